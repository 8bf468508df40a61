package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.utils.MD5;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens of the drawer, logged in as doctor 12, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreSettingsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer.Doctor doctor;

    @Before
    public void loggedIn() {
        doctor = standIn.login(12);
    }

    /** J19: the sort mode is picked from the popup; advanced settings open only with today's date. */
    @Test
    public void settings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.ll_emergency_list_sort);
        pick("时间排序");
        assertEquals("create_time_sort", SharedPreferencesHelper.getInstance().getEmergencySortMode());
        assertEquals("时间排序", ((TextView) settings.findViewById(R.id.tv_emergency_list_sort_mode_tag)).getText().toString());
        for (String password : new String[]{"12345678", TimeForUtils.getTime(new Date(), "yyyyMMdd")}) {
            click(settings, R.id.tv_advanced_settings);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.ll_content)).getChildAt(0)).setText(password);
            dialog.findViewById(R.id.btn_ok).performClick();
            idle();
        }
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsAdvancedActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** J20: the case-update notice is set at the server first; a refusal turns the switch back. */
    @Test
    public void caseUpdateNotice() throws Exception {
        SettingsAdvancedActivity advanced = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup().get();
        TextSwitch notice = advanced.findViewById(R.id.ts_case_update_notice);
        notice.setChecked(true);
        until(() -> SharedPreferencesHelper.getInstance().isCaseUpdateNotice());
        assertEquals(2, doctor.notice);
        standIn.server.doctors.remove(12);
        notice.setChecked(false);
        until(() -> notice.isChecked());
        assertTrue(SharedPreferencesHelper.getInstance().isCaseUpdateNotice());
    }

    /** J21: another network of the login's list becomes the app's server and the current entry. */
    @Test
    public void networkSwitch() throws Exception {
        Gson gson = new Gson();
        NetworkSwitchEntity inner = gson.fromJson(standIn.server.addNetwork("内网", "127.0.0.1", standIn.server.httpPort(), standIn.server.tcpPort()), NetworkSwitchEntity.class);
        NetworkSwitchEntity outer = gson.fromJson(standIn.server.addNetwork("外网", "localhost", standIn.server.httpPort(), standIn.server.tcpPort()), NetworkSwitchEntity.class);
        NetworkSwitchManager.updateAllNetwork(new ArrayList<>(Arrays.asList(inner.setCurrentNetwork(true), outer)));
        SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("内网", ((TextView) settings.findViewById(R.id.tv_switch_network_tag)).getText().toString());
        click(settings, R.id.ll_switch_network);
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        NetworkSwitchActivity screen = Robolectric.buildActivity(NetworkSwitchActivity.class, request).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        assertEquals("外网", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_network_tag)).getText().toString());
        rows.getChildAt(3).performClick();
        click(screen, R.id.tv_network_switch_ok);
        assertTrue(screen.isFinishing());
        assertEquals("http://localhost:" + standIn.server.httpPort() + "/", NetConfig.getBasePath());
        assertEquals("localhost", SharedPreferencesHelper.getInstance().getIp());
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("外网", ((TextView) settings.findViewById(R.id.tv_switch_network_tag)).getText().toString());
    }

    /** J22: a mismatched repeat sends nothing, a wrong old password is refused, a change logs the user out. */
    @Test
    public void changePassword() throws Exception {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        for (String[] entry : new String[][]{{"pw12", "newpass1", "newpass2"}, {"wrong1", "newpass1", "newpass1"}, {"pw12", "newpass1", "newpass1"}}) {
            type(screen, R.id.et_old_password, entry[0]);
            type(screen, R.id.et_new_password, entry[1]);
            type(screen, R.id.et_new_password_again, entry[2]);
            click(screen, R.id.bt_modify_password);
            if (entry[2].equals("newpass2")) assertNull(standIn.server.call("UpdateDocPass"));
            if (entry[0].equals("wrong1")) until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        until(screen::isFinishing);
        assertEquals(MD5.getMD5("newpass1"), doctor.md5);
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(MyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J23: a feedback needs a type; it is sent as "type,text" and closes the form. */
    @Test
    public void feedback() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(screen, R.id.et_description, "列表刷新慢");
        click(screen, R.id.bt_submit);
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.ll_feedback_type);
        pick("新需求");
        click(screen, R.id.bt_submit);
        until(screen::isFinishing);
        assertEquals("12:新需求,列表刷新慢", standIn.server.feedback.get(0));
    }

    /** J24: the update-XML address is checked, gets "http://" when missing, and can be restored. */
    @Test
    public void updateXmlAddress() throws Exception {
        UpdateXmlLoadPathConfigActivity screen = Robolectric.buildActivity(UpdateXmlLoadPathConfigActivity.class).setup().get();
        String standard = "http://127.0.0.1:" + standIn.server.httpPort() + "/xml/updateinfo.xml";
        assertEquals(standard, ((EditText) screen.findViewById(R.id.et_update_xml_path)).getText().toString());
        type(screen, R.id.et_update_xml_path, "not an address");
        click(screen, R.id.save_xmlpath);
        assertEquals(standard, SharedPreferencesHelper.getInstance().getDownloadXmlPath());
        type(screen, R.id.et_update_xml_path, "update.example.org/app/updateinfo.xml");
        click(screen, R.id.save_xmlpath);
        assertEquals("http://update.example.org/app/updateinfo.xml", SharedPreferencesHelper.getInstance().getDownloadXmlPath());
        click(screen, R.id.bt_restore_default);
        assertEquals(standard, ((EditText) screen.findViewById(R.id.et_update_xml_path)).getText().toString());
        assertEquals(standard, SharedPreferencesHelper.getInstance().getDownloadXmlPath());
    }

    /** J25, J26: the screen shows the version and opens the protocol page, the drawer the privacy page; clearing the cache empties the database. */
    @Test
    public void helpAndClearCache() throws Exception {
        Emergency emergency = new Gson().fromJson(standIn.server.addEmergency(500, "李四", 12).fields, Emergency.class);
        assertTrue(EmergencyManager.insertEmergency(emergency, false, "12"));
        UseHelpActivity screen = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertEquals("V" + version + " 版本", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        click(screen, R.id.ll_use_protocol);
        UseProtocolActivity protocol = Robolectric.buildActivity(UseProtocolActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/use_protocol.html", ((WebView) protocol.findViewById(R.id.wv_protocol)).getUrl());
        PriActivity privacy = ScreensFixture.fromDrawer(R.id.nav_pri);
        assertEquals("file:///android_asset/doc_pri.html", ((WebView) privacy.findViewById(R.id.wv_pri)).getUrl());
        try (Scanner page = new Scanner(privacy.getAssets().open("doc_pri.html"), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("急救工作站隐私政策"));
        }
        click(screen, R.id.ll_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        until(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(EmergencyManager.queryEmergency(500));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the row of the list popup that the screen opened. */
    private static void pick(String item) {
        ViewGroup sheet = (ViewGroup) ((ViewGroup) shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View row = sheet.getChildAt(i);
            if (((TextView) row).getText().toString().equals(item)) row.performClick();
        }
        idle();
    }
}
