package com.galsadex.mworkstation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.AlertMessaeActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.SettingsActivity;
import com.galsadex.mworkstation.database.manager.CallUploadUrlManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's TCP link and its push dispatchers (MyApplication), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreLinkTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;
    private EmergencyListActivity main;

    @Before
    public void loggedInOnTheMainScreen() throws Exception {
        server = standIn.server;
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        standIn.online(12);
        server.addEmergency(500, "李四", 13, 12);
        main = Robolectric.buildActivity(EmergencyListActivity.class).setup().get();
        until(() -> MyApplication.getInstance().notReadNumList != null);
    }

    /** J1: the bound TCP service logs in when the network comes up, beats, and the alarm checks the socket. */
    @Test
    public void startLinksToTheServer() throws Exception {
        assertEquals("doc12", server.frames(0x10).get(0).payload);
        until(() -> !server.frames(0x11).isEmpty());
        assertEquals("12", server.frames(0x11).get(0).docid);
        MyApplication.getInstance().sendBroadcast(new Intent(TCPCommunicationService.TCP_ACTION));
        until(() -> !server.frames(0x14).isEmpty());
    }

    /** J2: a message for a chat that is not open is stored, counted as unread and notified. */
    @Test
    public void pushForAClosedChatIsStoredCountedAndNotified() throws Exception {
        server.push(500, 13, 101, "患者已到达");
        until(() -> SosMsgManager.queryNewestSosMsgId(500L) != null && MyApplication.getInstance().getEmergencyNotRead(500L) == 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
    }

    /** J2: the chat's emergency (its screens open below) ends: no copy, the screens above the chat's close. */
    @Test
    public void endOfTheOpenChatsEmergency() throws Exception {
        MyApplication.sosid = 500;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        server.push(500, 13, 207, null);
        until(settings::isFinishing);
        assertFalse(main.isFinishing());
        assertNull(SosMsgManager.queryNewestSosMsgId(500L));
        assertEquals(0, MyApplication.getInstance().getEmergencyNotRead(500L));
    }

    /** J27 (W1): a dealt notice makes the app fetch the open ones; the alert lists others', "处理" deals one by
     * TCP; being removed from a group fetches them again. */
    @Test
    public void oneKeyAlert() throws Exception {
        server.addDoctor(14, "li", "pw", "3");
        server.emergencies.get(500L).members.add(14);
        server.push(500, 13, 121, "一键通知");
        server.push(500, 12, 121, "自己的通知");
        server.push(500, 14, 122, "" + server.oneKey.get(1).noteid);
        ShadowApplication app = shadowOf(MyApplication.getInstance());
        until(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent().getClassName().equals(AlertMessaeActivity.class.getName()));
        Intent intent = app.getNextStartedActivity();
        ArrayList<AlertMessaeEntity> list = intent.getParcelableArrayListExtra("AlertMessageList");
        assertEquals(1, list.size());
        assertEquals(server.oneKey.get(0).noteid, (int) list.get(0).getNoteId());
        AlertMessaeActivity alert = Robolectric.buildActivity(AlertMessaeActivity.class, intent).setup().get();
        RecyclerView rows = alert.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.tv_sure).performClick();
        until(alert::isFinishing);
        assertTrue(server.oneKey.get(0).done.contains(12));
        server.push(500, 13, 107, null, 12);
        until(() -> server.calls.stream().filter(c -> c.method.equals("GetOneKeyNotificationList")).count() == 2);
    }

    /** J27: a notice to the doctor's office reaches him outside the group: the notice (123) addressed to him fetches it, the alert shows it. */
    @Test
    public void oneKeyAlertToTheChosenOffice() throws Exception {
        server.doctors.get(12).officeid = 7;
        server.doctors.get(13).officename = "心内科";
        server.addEmergency(501, "赵五", 13);
        server.push(501, 13, 121, "疑似胸痛患者", 7);
        ShadowApplication app = shadowOf(MyApplication.getInstance());
        until(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent().getClassName().equals(AlertMessaeActivity.class.getName()));
        AlertMessaeActivity alert = Robolectric.buildActivity(AlertMessaeActivity.class, app.getNextStartedActivity()).setup().get();
        View row = ((RecyclerView) alert.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("赵五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("由 心内科王医生 发起一键通知", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
    }

    /** J7: pushes count up; a refresh recounts from the server's message count less the messages seen. */
    @Test
    public void unreadCounters() throws Exception {
        server.push(500, 13, 101, "一");
        server.push(500, 13, 101, "二");
        until(() -> MyApplication.getInstance().getEmergencyNotRead(500L) == 2);
        UnReadMessagesManager.updateSingleMsgNum(500L, 1L);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.emergency_list_swipe_refresh_l))).onRefresh();
        until(() -> MyApplication.getInstance().getEmergencyNotRead(500L) == 1);
    }

    /** J4: "created" pushed to its creator binds the default monitor by TCP; the answer names the device. */
    @Test
    public void autoDeviceBinding() throws Exception {
        server.addDevice("R3A0042", "1", "心电监护仪", "");
        server.addEmergency(501, "赵五", 12);
        ScanHistoryEntity monitor = new ScanHistoryEntity();
        monitor.setDeivceId("R3A0042");
        monitor.setDeviceName("心电监护仪");
        monitor.setIsDefault(true);
        ScanHistoryManager.insertScanHistory(monitor);
        server.push(501, 12, 200, null);
        until(() -> !ManualInputManager.queryByDocId("12").isEmpty());
        assertEquals("心电监护仪", ManualInputManager.queryByDocId("12").get(0).getDeviceName());
        assertTrue(server.frames(0x12).get(0).payload.contains("<type>105</type><dataset><datadevice>R3A0042</datadevice>"));
    }

    /** J5: the record created offline is uploaded once the call's doctors are added (106), to the set address if any. */
    @Test
    public void offlineCallUpload() throws Exception {
        SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("来院方式", "救护车"));
        Emergency emergency = new Gson().fromJson(server.emergencies.get(500L).fields, Emergency.class);
        MyApplication.getInstance().addEmergencyToCallUpload(emergency);
        server.push(500, 13, 106, null, 12);
        until(() -> server.uploads.size() == 1);
        JsonObject upload = JsonParser.parseString(server.uploads.get(0)).getAsJsonObject();
        assertEquals(500, upload.get("MEID").getAsInt());
        assertEquals("救护车", upload.getAsJsonObject("SaveInfo").get("来院方式").getAsString());
        assertEquals("API/Medical/Upload", server.call("Upload").path);
        CallUploadUrlManager.save(new CallUploadUrl("http://localhost:" + server.httpPort() + "/His", "12"));
        server.push(500, 13, 106, null, 14);
        MyApplication.getInstance().addEmergencyToCallUpload(emergency);
        until(() -> server.uploads.size() == 2);
        assertEquals("His/API/Medical/Upload", server.call("Upload").path);
    }

    /** J6: logged in elsewhere (kick) → logged out, screens closed, login screen. */
    @Test
    public void kickForcesReLogin() throws Exception {
        server.kick(12);
        ShadowApplication app = shadowOf(MyApplication.getInstance());
        Intent[] login = new Intent[1];
        until(() -> {  // the TCP reader thread closes the screens, then starts the login screen
            for (Intent next; login[0] == null && (next = app.getNextStartedActivity()) != null; )
                if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) login[0] = next;
            return login[0] != null;
        });
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
    }
}
