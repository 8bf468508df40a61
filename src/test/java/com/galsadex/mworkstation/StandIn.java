package com.galsadex.mworkstation;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit rule: the app as a fresh install pointed at its own stand-in server (prefs serverIP,
 * serverPort and serverTcpPort, then NetConfig.updateConfigPath()). The process-wide singletons
 * that hold a test's context, preferences or sockets are dropped before and after the test.
 */
public class StandIn extends ExternalResource {
    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        reset();
        server.start(0, 0);
        SharedPreferencesHelper.getInstance().updateNetConfig(true, "127.0.0.1", "" + server.httpPort(), "" + server.tcpPort());
        NetConfig.updateConfigPath();
        idle();
    }

    @Override
    protected void after() {
        TCPCommunicationService tcp = MyApplication.getInstance().getTcpService();
        if (tcp != null) tcp.checkOut();
        DataSendHelper.getInstance().resetData();
        server.stop();
        SharedPreferencesHelper.getInstance().getsp().edit().clear().commit();
        try {
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops what an earlier test left in process-wide singletons and static flags. */
    private static void reset() throws Exception {
        DaoManager.getInstance().closeDataBase();
        for (String[] field : new String[][]{{"com.galsadex.mworkstation.database.util.DaoManager", "mDaoMaster"},
                {"com.galsadex.mworkstation.utils.SharedPreferencesHelper", "instance"},
                {"com.galsadex.mworkstation.tcp.DataSendHelper", "mInstance"}, {"com.galsadex.mworkstation.tcp.DataSender", "mInstance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        MyApplication.getInstance().deleteDatabase("Emergency.db");
        AppManager.getInstance().clear();
        MyApplication.aidShow = false;
        MyApplication.sosid = 0;
        MyApplication.CALLRING = MyApplication.CHATVIDEO = MyApplication.WINDOWFLOOD = false;
    }

    /** A doctor of hospital 3 logged in as the login screen leaves it (without the screen). */
    public StandInServer.Doctor login(int docid) {
        StandInServer.Doctor doctor = server.doctors.containsKey(docid) ? server.doctors.get(docid) : server.addDoctor(docid, "doc" + docid, "pw" + docid, "3");
        LoginDocInfo info = new Gson().fromJson("{\"docid\":\"" + docid + "\",\"opid\":\"" + doctor.hospitalId + "\"}", LoginDocInfo.class);
        SharedPreferencesHelper.getInstance().updateLoginInfo(info, doctor.name, doctor.md5, true);
        SharedPreferencesHelper.getInstance().setOperatorRule(doctor.operatorRule);
        return doctor;
    }

    /** Android's network-change broadcast: the TCP link (re)connects and logs in when logged in. */
    public void networkUp() throws Exception {
        MyApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** login + networkUp, then waits until the push session is logged in at the server. */
    public StandInServer.Doctor online(final int docid) throws Exception {
        StandInServer.Doctor doctor = login(docid);
        networkUp();
        until(() -> server.online(docid));
        return doctor;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
            idle();
        }
    }
}
