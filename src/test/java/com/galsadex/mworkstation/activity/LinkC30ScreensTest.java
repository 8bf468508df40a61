package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.LinkC30;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The C30 screens: connecting a monitor (C30ConnectActivity on BluePermissionActivity) and its server's address. */
@RunWith(RobolectricTestRunner.class)
public class LinkC30ScreensTest {
    @Rule
    public final LinkC30 link = new LinkC30();

    /** The connect screen as a screen starts it. */
    private static C30ConnectActivity start(String mac, String type) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        C30ConnectActivity.startC30ConnectActivity(from, mac, type);
        return AppHost.startNext(from);
    }

    /** What Android broadcasts about the C30 (found, pairing, bonding). */
    private void bond(String action, int state) {
        MyApplication.getInstance().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, link.c30)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        idle();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).getText().toString();
    }

    /** J6 (from the chat, with the MAC of a bound monitor): bond with PIN 0000, connect, tell each step, close. */
    @Test
    public void bondThenConnect() throws Exception {
        link.bltService();
        C30ConnectActivity screen = start(LinkC30.MAC, C30ConnectActivity.AutoBondAndConnectC30Blt);
        assertEquals("正在连接蓝牙设备", dialogText());
        bond(BluetoothDevice.ACTION_PAIRING_REQUEST, 0);
        assertArrayEquals("0000".getBytes(), shadowOf(link.c30).getPin());
        bond(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDING);
        assertEquals("蓝牙设备配对中,请稍等", dialogText());
        shadowOf(link.c30).setBondState(BluetoothDevice.BOND_BONDED);
        bond(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED);
        until(() -> "蓝牙设备连接成功".equals(dialogText()));
        assertTrue(BltConnectModeManager.judgeBltSeviceConnected(LinkC30.MAC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());
    }

    /** J6 (Settings ▸ Advanced): a scan that finds no C30 (a phone is not one) says so and closes. */
    @Test
    public void scanFindsNoMonitor() throws Exception {
        SettingsAdvancedActivity settings = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup().get();
        settings.findViewById(R.id.tv_auto_scan_bond_connect_blt).performClick();
        C30ConnectActivity screen = AppHost.startNext(settings);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        for (Intent event : new Intent[]{new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone),
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)})
            MyApplication.getInstance().sendBroadcast(event);
        idle();
        assertEquals("未发现蓝牙设备,连接失败", dialogText());
        assertEquals(BluetoothDevice.BOND_NONE, phone.getBondState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());
    }

    /** J6 (Settings ▸ Advanced): a scan that finds the C30 bonds with it and connects. */
    @Test
    public void scanFindsTheMonitorAndConnects() throws Exception {
        link.bltService();
        SettingsAdvancedActivity settings = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup().get();
        settings.findViewById(R.id.tv_auto_scan_bond_connect_blt).performClick();
        AppHost.startNext(settings);
        MyApplication.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        bond(BluetoothDevice.ACTION_FOUND, BluetoothDevice.BOND_NONE);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        shadowOf(link.c30).setBondState(BluetoothDevice.BOND_BONDED);
        bond(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED);
        until(() -> dialogText().startsWith("蓝牙设备连接"));
        assertEquals("蓝牙设备连接成功", dialogText());
        assertTrue(BltConnectModeManager.judgeBltSeviceConnected(LinkC30.MAC));
    }

    /** J8: with Bluetooth off the user is asked to switch it on, then the scan starts; a refused location permission closes with failure. */
    @Test
    public void bluetoothOffAndPermissionRefused() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        C30ConnectActivity screen = start("", C30ConnectActivity.AutoScanBondAndConnectC30Blt);
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        shadowOf(MyApplication.getInstance()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        C30ConnectActivity refused = start("", C30ConnectActivity.AutoScanBondAndConnectC30Blt);
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals(BluePermissionActivity.BLUETOOTH_OPEN_FAILURE, shadowOf(refused).getResultIntent().getIntExtra("bluetooth_open", 0));
    }

    /** J8: the permission screen started by its own launcher, with Bluetooth on, closes at once with success. */
    @Test
    public void permissionScreenAloneReportsBluetoothOn() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BluePermissionActivity.startBluePermissionActivity(from, true, 1);
        BluePermissionActivity screen = AppHost.startNext(from);
        assertTrue(screen.isFinishing());
        assertEquals(BluePermissionActivity.BLUETOOTH_OPEN_SUCCESS, shadowOf(screen).getResultIntent().getIntExtra("bluetooth_open", 0));
    }

    /** J7 (Settings ▸ Advanced): the address shows split, a bad port is refused, a good one is kept; refused while a C30 is connected. */
    @Test
    public void serverAddress() throws Exception {
        SettingsAdvancedActivity settings = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup().get();
        settings.findViewById(R.id.tv_c30_server_config).performClick();
        C30NetConfigActivity config = AppHost.startNext(settings);
        EditText ip = config.findViewById(R.id.et_c30_ip), port = config.findViewById(R.id.et_c30_port);
        assertEquals("127.0.0.1:" + link.relay.port(), ip.getText() + ":" + port.getText());
        ip.setText("localhost");
        port.setText("70000");
        config.findViewById(R.id.bt_c30_net_config_submit).performClick();
        idle();
        assertEquals("请输入有效的端口号", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isFinishing());
        port.setText("8312");
        config.findViewById(R.id.bt_c30_net_config_submit).performClick();
        assertTrue(config.isFinishing());
        assertEquals("localhost:8312", SharedPreferencesHelper.getInstance().getC30ServerIpAndPort());
        assertEquals("localhost:8312", NetConfig.getBaseC30TcpIp() + ":" + NetConfig.getBaseC30TcpPort());

        link.bltService();
        BltConnectModeManager.getInstance().immediateConnectBlt(null, link.c30);
        until(() -> BltConnectModeManager.judgeBltSeviceConnected(""));
        settings.findViewById(R.id.tv_c30_server_config).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("C30设备已连接\n\n请先断开设备后再重新配置",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }
}
