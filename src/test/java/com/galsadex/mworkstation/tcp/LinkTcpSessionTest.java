package com.galsadex.mworkstation.tcp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The two TCP sessions against the stand-in server when the server or the network goes away. */
@RunWith(RobolectricTestRunner.class)
public class LinkTcpSessionTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** J2: after a server restart the data session logs in again for the next message, which is delivered. */
    @Test
    public void dataSessionLogsInAgainAfterServerRestart() throws Exception {
        StandInServer server = standIn.server;
        standIn.login(12);
        server.addEmergency(500, "李四", 12);
        List<SosMsgList> results = new CopyOnWriteArrayList<>();
        DataSendHelper.getInstance().registerSendDataListener(results::add);
        DataSender.getInstance().sendTxtMsg(SosMsgCreator.getInstance().createTextSos(12, 500, "一"));
        until(() -> results.size() == 1);
        int http = server.httpPort(), tcp = server.tcpPort();
        server.stop();
        server.start(http, tcp);
        Field login = DataSendHelper.class.getDeclaredField("isDataLogin");
        login.setAccessible(true);
        until(() -> !login.getBoolean(DataSendHelper.getInstance()));
        DataSender.getInstance().sendTxtMsg(SosMsgCreator.getInstance().createTextSos(12, 500, "二"));
        until(() -> results.size() == 2);
        assertEquals(0, (int) results.get(1).getErrorCode());
        assertEquals(2, server.frames(0x13).size());
        assertEquals(2, server.emergencies.get(500L).messages.size());
    }

    /** J2: a data login the server refuses (the password was changed) is reported with the message; nothing is sent. */
    @Test
    public void refusedDataLoginIsReported() throws Exception {
        StandInServer server = standIn.server;
        standIn.login(12).md5 = "0";
        server.addEmergency(500, "李四", 12);
        List<SosMsgList> results = new CopyOnWriteArrayList<>();
        DataSendHelper.getInstance().registerSendDataListener(results::add);
        DataSender.getInstance().sendTxtMsg(SosMsgCreator.getInstance().createTextSos(12, 500, "一"));
        until(() -> results.size() == 1);
        assertEquals(Arrays.asList(2, " 密码错误", 101), Arrays.asList(results.get(0).getErrorCode(), results.get(0).getErrorMsg(),
                results.get(0).getMsglst().get(0).getType()));
        assertEquals(0, server.frames(0x12).size());
    }

    /** J4: losing the network closes the push session, its return logs in again, once. */
    @Test
    public void networkLossAndReturn() throws Exception {
        StandInServer server = standIn.server;
        standIn.online(12);
        until(() -> !server.frames(0x11).isEmpty());  // the session is up: heartbeats run
        network(NetworkInfo.State.DISCONNECTED);
        until(() -> !server.online(12));
        network(NetworkInfo.State.CONNECTED);
        until(() -> server.online(12));
        Thread.sleep(200);  // time for a second login, which must not come
        assertEquals(2, server.frames(0x10).size());
    }

    /** J4: on a Wi-Fi-only device (no mobile network info) losing Wi-Fi closes the push session too. */
    @Test
    public void wifiOnlyNetworkLoss() throws Exception {
        StandInServer server = standIn.server;
        standIn.online(12);
        until(() -> !server.frames(0x11).isEmpty());
        network(null);
        until(() -> !server.online(12));
    }

    /** Android's view of the network: Wi-Fi off, mobile in the given state (null: no mobile info); then its broadcast. */
    private static void network(NetworkInfo.State mobile) {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(mobile == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        MyApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.idle();
    }
}
