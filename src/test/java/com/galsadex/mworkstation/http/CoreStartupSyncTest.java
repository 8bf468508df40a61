package com.galsadex.mworkstation.http;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.database.manager.EmergencyTypeColorManager;
import com.galsadex.mworkstation.database.manager.EmergencyTypeColorVersionManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen fetches when it opens: the update check, offline pages and type colours. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartupSyncTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void loggedIn() {
        standIn.login(12);
    }

    /** J28: a newer forced version opens the update dialog without cancel; confirming downloads and installs it. */
    @Test
    public void updateCheck() throws Exception {
        String apk = "http://127.0.0.1:" + standIn.server.httpPort() + "/Files/app-9.apk";
        standIn.server.files.put("Files/app-9.apk", new byte[]{'P', 'K', 3, 4});
        standIn.server.files.put("xml/updateinfo.xml", ("<update><appType id=\"5\"><version>9.0</version><versioncode>900</versioncode>"
                + "<url id=\"127.0.0.1\">" + apk + "</url><description>修复问题</description><ForceUpdating>1</ForceUpdating></appType></update>")
                .getBytes(StandardCharsets.UTF_8));
        EmergencyListActivity main = Robolectric.buildActivity(EmergencyListActivity.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(DownFilehelper.DESTDIR + "app-9.apk").length() == 4);
    }

    /** J29: a new offline-page version is downloaded, unzipped under files/offlinePage/<hospital> and recorded. */
    @Test
    public void offlineTemplateSync() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Prehospitaloffline.html"));
            out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        standIn.server.files.put("Offline/3/pages.zip", zip.toByteArray());
        standIn.server.offline.put("3", new String[]{"2", "/Offline/3/pages.zip"});
        Robolectric.buildActivity(EmergencyListActivity.class).setup();
        until(() -> WebUtil.OFFLINE_MEDICAL_DONE && !WebUtil.HANDLING_OFFLINE_MEDICAL);
        assertEquals("2", OfflineMedicalPathManager.getLocalOfflineMedicalVersion());
        assertTrue(new File(MyApplication.getInstance().getFilesDir(), "offlinePage/3/Prehospitaloffline.html").exists());
    }

    /** J29: a hospital without offline pages ends the sync, so pages it gets later are fetched when the main screen opens again. */
    @Test
    public void offlinePagesPublishedLaterAreFetchedOnTheNextStart() throws Exception {
        Robolectric.buildActivity(EmergencyListActivity.class).setup();
        until(() -> WebUtil.OFFLINE_MEDICAL_DONE);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Prehospitaloffline.html"));
        }
        standIn.server.files.put("Offline/3/pages.zip", zip.toByteArray());
        standIn.server.offline.put("3", new String[]{"2", "/Offline/3/pages.zip"});
        Robolectric.buildActivity(EmergencyListActivity.class).setup();
        until(() -> "2".equals(OfflineMedicalPathManager.getLocalOfflineMedicalVersion()));
    }

    /** J30: a newer colour version is stored with its colours; one bad colour keeps everything as it was. */
    @Test
    public void emergencyTypeColourSync() throws Exception {
        standIn.server.colorVersion = 4;
        standIn.server.colors.add(colour(1, "#FF0000"));
        standIn.server.colors.add(colour(2, "not a colour"));
        Robolectric.buildActivity(EmergencyListActivity.class).setup();
        until(() -> EmergencyTypeDrawable.sGetFromServer);
        assertEquals(-1, EmergencyTypeColorVersionManager.getVersionCodeByHospital());
        standIn.server.colors.remove(1);
        EmergencyTypeDrawable.sGetFromServer = false;
        MyApplication.getInstance().getRequestManager().getEmergencyTypeColor();
        until(() -> EmergencyTypeColorVersionManager.getVersionCodeByHospital() == 4);
        assertEquals(0xFFFF0000, EmergencyTypeColorManager.getColorByHospital().get(0).getColorInt());
    }

    private static JsonObject colour(int templetId, String colour) {
        JsonObject json = new JsonObject();
        json.addProperty("TempletID", templetId);
        json.addProperty("Color", colour);
        return json;
    }
}
