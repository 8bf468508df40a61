package com.dorrovik.dekalibrary.deka.mvp.deka;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Deka reader job (BaseWebActivity -> DekaPresenter -> DekaRepository -> DeKaManager chain ->
 * reader natives): the card on the stand-in reader is described by a card file (stubs/jni/card.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class DekaCardReadTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private File mCard;

    @After
    public void tearDown() {
        System.clearProperty("dc.reader.card");
        if (mCard != null) mCard.delete();
    }

    /** Opens a new-case page with the reader enabled, with a bonded reader saved, and lays the card on it. */
    private WebPage page(String... card) throws Exception {
        mCard = File.createTempFile("card", ".txt");
        Files.write(mCard.toPath(), String.join("\n", card).getBytes(StandardCharsets.UTF_8));
        System.setProperty("dc.reader.card", mCard.getPath());
        SharedPreferencesHelper.getInstance().setDekaMacStr(MAC);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setBondState(BluetoothDevice.BOND_BONDED);
        Bundle extraData = new Bundle();
        extraData.putBoolean(WebUtil.EXTRA_DATA_SHOW_DEKA, true);
        return WebPage.start(host -> WebUtil.startWebActivity(host, "http://127.0.0.1/new.html",
                host.getString(R.string.create_new), 5, extraData)).finished();
    }

    /** Taps 读卡 on the page's title bar, the reader being bonded; waits for the dialog's end text; returns what the page was sent. */
    private JSONObject read(WebPage page, String endText) throws Exception {
        if (dialogText() != null)  // the dialog of an earlier read
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).setText("");
        TextView button = page.activity.findViewById(R.id.tv_deka_get_info);
        assertTrue("读卡 shown", button.isShown() && "读卡".equals(button.getText().toString()));
        button.performClick();
        StandIn.until(() -> endText.equals(dialogText()));
        JSONObject message = page.lastMessage();
        return message != null && "showCSUserInfo".equals(message.optString("handlerName"))
                ? new JSONObject(message.getString("data")) : null;
    }

    private static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).getText().toString();
    }

    private static String age(int birthYear) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - birthYear);
    }

    @Test
    public void idCardIsSentToThePage() throws Exception {
        JSONObject shown = read(page("card=id", "name=张三", "sex=男", "id=11010119900307803X", "photo=", "finger="),
                "获取卡片信息成功");
        assertEquals("张三", shown.getString("name"));
        assertEquals("男", shown.getString("sex"));
        assertEquals(age(1990), shown.getString("age"));
        assertEquals("11010119900307803X", shown.getString("idCard"));
    }

    @Test
    public void socialSecurityCardOfVersion2MapsSexCodeAfterTheExtendedName() throws Exception {
        JSONObject shown = read(page("card=ss", "code=C", "class=1", "version=2.00", "org=ORG", "issued=20150101",
                "expires=20250101", "cardno=A1234567", "id=320583197512033610", "name=李四", "nameext=Li",
                "sex=1", "nation=01", "birthplace=320583", "birthday=19751203"), "获取卡片信息成功");
        assertEquals("李四", shown.getString("name"));
        assertEquals("男", shown.getString("sex"));
        assertEquals(age(1975), shown.getString("age"));
        assertEquals("320583197512033610", shown.getString("idCard"));
    }

    @Test
    public void citizenCardGivesAgeAndSexFromItsIdNumber() throws Exception {
        JSONObject shown = read(page("card=cs", "uid=A1B2C3D4", "number=12345678", "id=110101198001010029",
                "name=王五"), "获取卡片信息成功");
        assertEquals("王五", shown.getString("name"));
        assertEquals("女", shown.getString("sex"));
        assertEquals(age(1980), shown.getString("age"));
        assertEquals("110101198001010029", shown.getString("idCard"));
    }

    @Test
    public void citizenCardWithABadIdChecksumFailsAfterThreeTries() throws Exception {
        assertNull(read(page("card=cs", "uid=A1B2C3D4", "number=12345678", "id=320583197512033611", "name=王五"),
                "获取卡片信息失败"));
    }

    @Test
    public void readerOutOfReachTwiceClearsTheSavedReader() throws Exception {
        WebPage page = page("reader=off");
        assertNull(read(page, "与德卡设备连接失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MAC, SharedPreferencesHelper.getInstance().getDekaMacStr());
        assertNull(read(page, "与德卡设备连接失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", SharedPreferencesHelper.getInstance().getDekaMacStr());
        assertEquals("请重新选择读卡器", ShadowToast.getTextOfLatestToast());
    }
}
