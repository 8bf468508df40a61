package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.adapter.PersonalInfoAdapter;
import com.galsadex.mworkstation.database.manager.PersonalInfoManager;
import com.galsadex.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J6: the own profile, opened from the main screen's drawer header. */
@RunWith(RobolectricTestRunner.class)
public class ScreensProfileTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Status, phone and a gallery picture (the camera is refused during a call) go to the server; sex stays; the profile returns to the drawer. */
    @Test
    public void ownProfileEdited() throws Exception {
        StandInServer.Doctor me = standIn.login(12);
        me.docname = "张医生";
        me.sex = 1;
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmergencyListActivity main = start(EmergencyListActivity.class, new Intent());
        until(() -> main.mPersonalInfo != null);
        tap(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0));
        Intent open = shadowOf(main).peekNextStartedActivity();
        PersonalInfoActivity profile = AppHost.startNext(main);
        RecyclerView rows = profile.findViewById(R.id.personal_recyclerview);

        touch(rows, child(rows, 1));
        choose("隐身");
        ((EditText) child(rows, 5).findViewById(R.id.et_input_msg)).setText("13900000000");
        touch(rows, child(rows, 9));
        next(profile, ModifyPasswordActivity.class);

        MyApplication.CHATVIDEO = true;
        touch(rows, child(rows, 0));
        choose("拍照");
        assertEquals(profile.getString(R.string.video_busy_tip), toast());
        MyApplication.CHATVIDEO = false;
        touch(rows, child(rows, 0));
        choose("从手机里选取");
        File picture = new File(profile.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> ((PersonalInfoAdapter) rows.getAdapter()).getHeadUrl() != null);

        tap(profile.findViewById(R.id.personal_submit));
        until(profile::isFinishing);
        Map<String, String> sent = standIn.server.call("UpdateDocInfo").params;
        assertEquals("0", sent.get("status"));
        assertEquals("1", sent.get("docsex"));
        assertEquals("13900000000", me.phone);
        assertFalse(me.docpic.isEmpty());
        assertEquals("0", PersonalInfoManager.queryPersonalInfo("12").getStatus());
        shadowOf(main).receiveResult(open, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals(me.docpic, main.mPersonalInfo.getDocpic());
    }
}
