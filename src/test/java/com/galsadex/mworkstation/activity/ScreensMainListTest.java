package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.adapter.MainAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.fragment.SearchDialogFragment;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.utils.EmergencyListSort;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.galsadex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.Collectors;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main list (EmergencyListActivity): rows, search, drawer, notices, toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ScreensMainListTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;
    private EmergencyListActivity main;

    @Before
    public void loggedIn() throws Exception {
        server = standIn.server;
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        standIn.login(12);
        server.addEmergency(500, "李四", 13, 12);
        server.addEmergency(501, "王五", 13, 12).fields.addProperty("EndTime", "2024-01-02 11:00:00");
        OfflineMedicalManager.save(new OfflineMedicalEntity(null, "{\"00000001\":\"赵六\",\"StartTime\":\"2024-01-01 08:00:00\"}", "12", 0));
    }

    /** The offline record page as the template download leaves it. */
    private static void offlinePages() throws Exception {
        File pages = new File(MyApplication.getInstance().getFilesDir(), "offlinePage/3");
        pages.mkdirs();
        new FileWriter(new File(pages, "Prehospitaloffline.html")).append("<html/>").close();
        OfflineMedicalPathManager.save(pages.getPath(), "1");
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.rv_main);
    }

    private void open() throws Exception {
        main = start(EmergencyListActivity.class, new Intent());
    }

    private void shows(int count) throws Exception {
        until(() -> rows().getAdapter().getItemCount() == count);
    }

    /** Running emergencies from the server (cached) with the offline records (reloaded when they change); without network, the cache. */
    @Test
    public void listFromServerAndCache() throws Exception {
        open();
        shows(2);
        row(rows(), R.id.tv_name, "李四");
        assertEquals(1, EmergencyManager.queryEmergencys(false).size());
        OfflineMedicalManager.save(new OfflineMedicalEntity(null, "{\"00000001\":\"钱八\"}", "12", 0));
        main.sendBroadcast(new Intent(BaseWebActivity.ACTION_OFFLINE_MEDICAL_CHANGED));
        shows(3);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        server.addEmergency(502, "孙七", 13, 12);
        open();
        shows(3);
        row(rows(), R.id.tv_name, "李四");
        assertEquals(1, server.calls.stream().filter(c -> c.method.equals("GetMedicalListForApp")).count());
    }

    /** A row opens the chat, its buttons the case and the time nodes; an offline record its offline page. */
    @Test
    public void rowsOpenChatCaseTimeNodeAndOfflinePage() throws Exception {
        offlinePages();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        open();
        shows(2);
        View row = row(rows(), R.id.tv_name, "李四");
        tap(row);
        assertEquals(500L, (long) ((Emergency) next(main, AidChatActivity.class).getParcelableExtra("emergency")).getID());
        webReady();
        click(row, R.id.tv_case);
        assertTrue(next(main, BaseWebActivity.class).getStringExtra("url").startsWith("http://127.0.0.1:" + server.httpPort() + "/AppService/H5/case.html?docid=12&meid=500&"));
        webReady();
        click(row, R.id.tv_time_node);
        assertEquals("患者李四的时间节点", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        webReady();
        tap(child(rows(), ((MainAdapter) rows().getAdapter()).getData().get(0).getID() == null ? 0 : 1));
        Intent offline = next(main, BaseWebActivity.class);
        assertTrue(offline.getStringExtra("url").contains("Prehospitaloffline.html?docid=12&OperatorID=3"));
        assertEquals("赵六", new JSONObject(((OfflineMedicalEntity) offline.getParcelableExtra("offlineMedicalEntity")).getJson()).getString("00000001"));
    }

    /** J18: the search dialog filters by name (offline records by their name key) and by a time range; cancel shows all again. */
    @Test
    public void search() throws Exception {
        server.emergencies.get(500L).fields.addProperty("CreateTime", "2020-01-01 08:00:00");
        server.addEmergency(502, "李五", 13, 12);
        open();
        shows(3);
        tap(main.findViewById(R.id.tv_search_tip));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_search_key)).setText("李");
        dialog(R.id.tv_confirm);
        until(() -> rows().getAdapter().getItemCount() == 2);
        assertEquals("搜索结果：2条", text(main, R.id.tv_search_tip));
        tap(main.findViewById(R.id.tv_search_tip));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("");
        tap(search.findViewById(R.id.rb_select_time));
        tap(search.findViewById(R.id.tv_start_date));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        tap(search.findViewById(R.id.tv_confirm));
        until(() -> rows().getAdapter().getItemCount() == 1);
        row(rows(), R.id.tv_name, "李五");
        tap(main.findViewById(R.id.tv_cancel_search));
        shows(3);
        tap(main.findViewById(R.id.tv_search_tip));
        main.sendBroadcast(new Intent(SearchDialogFragment.ACTION_DIMISS_SEARCH_DIALOG));
        StandIn.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A push that changes the doctor's emergencies (here: added to a new one) reloads the list; so does reopening it from a notification. */
    @Test
    public void pushReloadsTheList() throws Exception {
        standIn.networkUp();
        until(() -> server.online(12));
        open();
        shows(2);
        server.addEmergency(502, "孙七", 13);
        server.push(502, 13, 106, null, 12);
        until(() -> {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows().getAdapter().getItemCount() == 3;
        });
        row(rows(), R.id.tv_name, "孙七");
        server.addEmergency(503, "周九", 13, 12);
        main.onNewIntent(new Intent("com.galsadex.emergency.activity.EmergencyListActivity").putExtra("isexsit", 0));
        until(() -> rows().getAdapter().getItemCount() == 4);
    }

    /** Drawer: each entry opens its screen, the header the own profile; "退出登录" logs out at the server and opens login. */
    @Test
    public void drawerTargetsAndLogout() throws Exception {
        open();
        until(() -> main.mPersonalInfo != null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_history, R.id.nav_network_hospital, R.id.nav_settings, R.id.nav_use_help, R.id.nav_feedback, R.id.nav_guide};
        Class<?>[] screens = {HistoryActivity.class, NetworkHospitalActivity.class, SettingsActivity.class, UseHelpActivity.class,
                FeedBackActivity.class, GuideActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            StandIn.idle();
            next(main, screens[i]);
        }
        tap(nav.getHeaderView(0));
        assertEquals("doc12", ((PersonalInfo) next(main, PersonalInfoActivity.class).getParcelableExtra("personalInfo")).getDocname());
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        dialog(OK);
        until(() -> server.call("DoctorLogout") != null);
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(MyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Toolbar: scan opens the wristband scanner; the dynamic-data icon opens the address the server gives, a page of the hospital's running emergencies. */
    @Test
    public void scanAndDynamicData() throws Exception {
        grant(Manifest.permission.CAMERA);
        open();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_scan, 0);
        StandIn.idle();
        assertEquals(CaptureActivity.SCAN_WRIST, next(main, CaptureActivity.class).getIntExtra("scanmode", -1));
        webReady();
        tap(main.findViewById(R.id.iv_dynamic_data));
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        String url = next(main, BaseWebActivity.class).getStringExtra("url");
        assertTrue(url.startsWith("http://127.0.0.1:" + server.httpPort() + "/AppService/H5/dynamic.html?OperatorID=3"));
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("李四"));
            assertFalse(html.contains("王五"));
        }
    }

    /** A chat notification tapped: the main screen's receiver opens that chat. */
    @Test
    public void notificationTapOpensTheChat() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        standIn.networkUp();
        until(() -> server.online(12));
        open();
        shows(2);
        server.push(500, 13, 101, "患者已到达");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(500L, (long) ((Emergency) next(main, AidChatActivity.class).getParcelableExtra("emergency")).getID());
    }

    /** Another doctor's messages show their count on that emergency's row (redrawn as they come); the count goes once the chat was opened and closed. */
    @Test
    public void unreadCountBadge() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        standIn.networkUp();
        until(() -> server.online(12));
        server.addEmergency(502, "孙七", 13, 12);
        ActivityController<EmergencyListActivity> screen = Robolectric.buildActivity(EmergencyListActivity.class, new Intent()).setup();
        main = screen.get();
        shows(3);
        server.push(500, 13, 101, "患者已到达");
        server.push(500, 13, 101, "请会诊");
        until(() -> badge("李四").getVisibility() == View.VISIBLE && "2".equals(badge("李四").getText().toString()));
        assertNotEquals(View.VISIBLE, badge("孙七").getVisibility());
        tap(row(rows(), R.id.tv_name, "李四"));
        screen.pause();
        ActivityController<AidChatActivity> chat = Robolectric.buildActivity(AidChatActivity.class, next(main, AidChatActivity.class)).setup();
        until(() -> ((RecyclerView) chat.get().findViewById(R.id.rv_aid_chat)).getAdapter().getItemCount() == 2);
        chat.pause().stop().destroy();
        screen.resume();
        StandIn.idle();
        assertNotEquals(View.VISIBLE, badge("李四").getVisibility());
    }

    private TextView badge(String name) {
        return row(rows(), R.id.tv_name, name).findViewById(R.id.tv_not_read);
    }

    /** J20: "新建" lists the chest-pain types (a popup when several) and opens the picked one's create page; unreachable server with offline records on offers the offline page. */
    @Test
    public void createTypePopup() throws Exception {
        server.addType("3", 1, "胸痛急救", "AppService/H5/create.html");
        server.addType("3", 2, "胸痛随访", "AppService/H5/follow.html");
        server.addType("3", 3, "卒中急救", "AppService/H5/stroke.html");
        open();
        webReady();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_create, 0);
        until(() -> shadowOf(MyApplication.getInstance()).getLatestPopupWindow() != null);
        RecyclerView types = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_popup);
        assertEquals(2, types.getAdapter().getItemCount());
        tap(row(types, R.id.tv_item, "胸痛随访"));
        Intent page = next(main, BaseWebActivity.class);
        assertEquals("AppService/H5/follow.html?docid=12&OperatorID=3&moduleid=2", page.getStringExtra("url"));
        assertTrue(page.getBundleExtra("extraData").getBoolean("extraData"));

        offlinePages();
        SharedPreferencesHelper.getInstance().setOfflineCreateOn(true);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SharedPreferencesHelper.getInstance().updateNetConfig(true, "127.0.0.1", "" + closed.getLocalPort(), "" + server.tcpPort());
        NetConfig.updateConfigPath();
        webReady();
        toolbar.getMenu().performIdentifierAction(R.id.action_create, 0);
        until(() -> ShadowDialog.getLatestDialog() instanceof MDialog);
        dialog(OK);
        assertTrue(next(main, BaseWebActivity.class).getStringExtra("url").contains("Prehospitaloffline.html"));
    }

    /** Sort modes: "消息排序" keeps the server's order, newest message first (offline records first); "时间排序" puts the newest created first, offline records by their start time. */
    @Test
    public void sortModes() throws Exception {
        server.emergencies.get(500L).fields.addProperty("CreateTime", "2024-03-01 08:00:00");
        server.addEmergency(502, "孙七", 13, 12);
        server.emergencies.get(502L).fields.addProperty("CreateTime", "2024-01-01 08:00:00");
        server.push(500, 13, 101, "患者已到达");
        EmergencyListSort.getInstance().setCurrentSortMode("newest_sos_msg_sort");
        open();
        shows(3);
        assertEquals("[null, 500, 502]", shownIds());
        EmergencyListSort.getInstance().setCurrentSortMode(EmergencyListSort.CREATE_TIME_SORT);
        open();
        shows(3);
        assertEquals("[500, null, 502]", shownIds());
    }

    private String shownIds() {
        return ((MainAdapter) rows().getAdapter()).getData().stream().map(Emergency::getID).collect(Collectors.toList()).toString();
    }
}
