package com.galsadex.mworkstation;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dorrovik.bluetoothutils.BltManager;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.utils.EmergencyListSort;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.galsadex.mworkstation.zxing.activity.CaptureFragment;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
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

    /** As if the app were uninstalled: its services are unbound, so Android destroys them (the TCP link and recorders stop). */
    @Override
    protected void after() {
        DataSendHelper.getInstance().resetData();
        Application app = MyApplication.getInstance();
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) app.unbindService(connection);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            try {
                main.runOneTask();
            } catch (RuntimeException leftOver) {  // a broadcast to a screen the test closed: Robolectric still delivers it
            }
        }
        BltManager.getInstance().scanUnRegisterCallback();
        BltManager.getInstance().bondUnRegisterCallback();
        PollingOneKeyNotification.getInstance().cancel();
        server.stop();
        SharedPreferencesHelper.getInstance().getsp().edit().clear().commit();
        try {
            Path storage = Paths.get(Constant.FILE_DIR);  // the app's files on external storage go with it
            if (Files.exists(storage)) Files.walk(storage).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What an earlier test left in process-wide state (a new process on a device): singletons that
     * hold a context, preferences or sockets, static flags and paths, ButterKnife's click debounce.
     * Constant's storage folders are fixed at the first use, so external storage goes back there.
     */
    private static void reset() throws Exception {
        DaoManager.getInstance().closeDataBase();
        String app = "com.galsadex.mworkstation.";
        Object[][] fields = {{app + "database.util.DaoManager", "mDaoMaster", null}, {app + "utils.SharedPreferencesHelper", "instance", null},
                {app + "tcp.DataSendHelper", "mInstance", null}, {app + "tcp.DataSender", "mInstance", null}, {app + "utils.ToastHint", "sMe", null},
                {app + "audio.UPlayer", "instance", null}, {app + "widget.CustomLoadingView", "instance", null},
                {app + "utils.WindowHelper", "mInstance", null}, {app + "config.NetConfig", "baseWebApiPath", null},
                {app + "config.NetConfig", "baseH5Path", null}, {app + "config.NetConfig", "netConfigTag", null},
                {app + "activity.web.WebUtil", "sLatestClickTime", 0L}, {"butterknife.internal.DebouncingOnClickListener", "enabled", true}};
        for (Object[] field : fields) {
            Field f = Class.forName((String) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, field[2]);
        }
        NetConfig.setBaseC30TcpPort("", "");
        EmergencyListSort.getInstance().setCurrentSortMode(null);
        WebUtil.HANDLING_OFFLINE_MEDICAL = WebUtil.OFFLINE_MEDICAL_DONE = EmergencyTypeDrawable.sGetFromServer = false;
        CaptureFragment.firstTimeLoad = true;
        MyApplication.getInstance().deleteDatabase("Emergency.db");
        AppManager.getInstance().clear();
        MyApplication.aidShow = false;
        MyApplication.sosid = 0;
        MyApplication.currentShowID = -1;
        MyApplication.CALLRING = MyApplication.CHATVIDEO = MyApplication.WINDOWFLOAT = false;
        File storage = new File(Constant.FILE_DIR).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** Runs the main looper until the condition holds (15 s at most: slow machines). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
            idle();
        }
    }
}
