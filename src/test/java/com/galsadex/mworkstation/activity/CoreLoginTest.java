package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (password, QR code) and the server address, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreLoginTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** J14: name and password checked by the server, login stored, TCP session logged in, main screen. */
    @Test
    public void passwordLogin() throws Exception {
        standIn.server.addDoctor(12, "zhang", "secret", "3").operatorRule = "2";
        LoginActivity login = loginWith("zhang", "secret");
        until(login::isFinishing);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        assertTrue(prefs.isLogin());
        assertEquals("12", prefs.getDocid());
        assertEquals("2", prefs.getOperatorRule());
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        until(() -> standIn.server.online(12));
    }

    /** J14: a wrong password is refused with the server's message; the remembered password is sent as stored. */
    @Test
    public void passwordRules() throws Exception {
        StandInServer.Doctor doctor = standIn.server.addDoctor(12, "zhang", "secret", "3");
        LoginActivity wrong = loginWith("zhang", "guess");
        until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
        until(loginWith("zhang", "secret")::isFinishing);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhang", text(again, R.id.et_username));
        assertEquals("**********", text(again, R.id.et_password));
        again.findViewById(R.id.bt_login).performClick();
        until(again::isFinishing);
        assertEquals(doctor.md5, standIn.server.call("DoctorNameLogin").params.get("strPassword"));
    }

    /** J15: the scanned code names server and account; the app logs in there and keeps its networks. */
    @Test
    public void qrCodeLogin() throws Exception {
        StandInServer server = standIn.server;
        StandInServer.Doctor doctor = server.addDoctor(12, "zhang", "secret", "3");
        server.addNetwork("内网", "127.0.0.1", server.httpPort(), server.tcpPort());
        server.addNetwork("外网", "localhost", server.httpPort(), server.tcpPort());
        SharedPreferencesHelper.getInstance().updateNetConfig(true, "server.example", "52348", "8298");
        NetConfig.updateConfigPath();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_scan_login).performClick();
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(265, scan.getIntExtra("scanmode", 0));
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, scanned("{\"ip\":\"127.0.0.1\",\"account\":\"zhang\"}"));
        idle();
        assertEquals("您扫描的信息有误", ShadowToast.getTextOfLatestToast());
        assertNull(server.call("DoctorNameLogin"));
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, scanned("{\"ip\":\"127.0.0.1\",\"port\":\"" + server.httpPort()
                + "\",\"tcpport\":\"" + server.tcpPort() + "\",\"account\":\"zhang\",\"pwd\":\"" + doctor.md5 + "\"}"));
        until(login::isFinishing);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        assertEquals("127.0.0.1:" + server.httpPort() + ":" + server.tcpPort(), prefs.getIp() + ":" + prefs.getPort() + ":" + prefs.getTcpPort());
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/", NetConfig.getBasePath());
        assertTrue(prefs.isSwitchNetworkConfigEnabled());
        assertEquals("内网", NetworkSwitchManager.queryCurrentNetwork().getConfig());
        until(() -> server.online(12));
    }

    /** J16: the address form refuses bad ports and same ports, restores the defaults, saves a valid address. */
    @Test
    public void serverAddress() throws Exception {
        NetConfigActivity screen = Robolectric.buildActivity(NetConfigActivity.class).setup().get();
        assertEquals("127.0.0.1", text(screen, R.id.et_ip));
        String http = "" + standIn.server.httpPort(), tcp = "" + standIn.server.tcpPort();
        for (String[] bad : new String[][]{{"localhost", "0800", tcp}, {"localhost", tcp, tcp}, {"a..b", http, tcp}}) {
            submit(screen, bad);
            assertFalse(screen.isFinishing());
        }
        assertEquals("127.0.0.1", SharedPreferencesHelper.getInstance().getIp());
        screen.findViewById(R.id.tv_restore_default).performClick();
        idle();
        assertEquals("server.example:52348:8298", text(screen, R.id.et_ip) + ":" + text(screen, R.id.et_port) + ":" + text(screen, R.id.et_tcp_port));
        submit(screen, new String[]{"localhost", http, tcp});
        assertTrue(screen.isFinishing());
        assertEquals("localhost", SharedPreferencesHelper.getInstance().getIp());
        assertEquals("http://localhost:" + http + "/", NetConfig.getBasePath());
    }

    private static LoginActivity loginWith(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private static Intent scanned(String json) {
        return new Intent().putExtra("result_type", 1).putExtra("result_string", json);
    }

    private static void submit(NetConfigActivity screen, String[] address) {
        ((EditText) screen.findViewById(R.id.et_ip)).setText(address[0]);
        ((EditText) screen.findViewById(R.id.et_port)).setText(address[1]);
        ((EditText) screen.findViewById(R.id.et_tcp_port)).setText(address[2]);
        screen.findViewById(R.id.bt_net_config_submit).performClick();
        idle();
    }
}
