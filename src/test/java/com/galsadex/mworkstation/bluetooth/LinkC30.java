package com.galsadex.mworkstation.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltService;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectStateManager;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInC30Server;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit rule: StandIn plus a logged-in doctor, location granted, Bluetooth on, a C30 monitor in
 * reach (MAC, class of a C30) and the C30 relay server's stand-in at the address the app is set to.
 */
public class LinkC30 extends StandIn {
    public static final String MAC = "00:15:83:6A:6A:97";
    public final StandInC30Server relay = new StandInC30Server();
    public BluetoothDevice c30;
    private ActivityController<EmergencyListActivity> main;

    @Override
    protected void before() throws Throwable {
        super.before();
        login(12);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        c30 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(c30).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x981F00)));
        relay.start(0);
        SharedPreferencesHelper.getInstance().setC30ServerIpAndPort("127.0.0.1:" + relay.port());
        NetConfig.setBaseC30TcpPort("127.0.0.1", "" + relay.port());
    }

    @Override
    protected void after() {
        idle();
        BltConnectModeManager.getInstance().onDestory(MyApplication.getInstance());  // what a destroyed connect screen leaves
        BltConnectStateManager.getInstance().mNotiyAutoConnectBltStateListenerList.clear();
        if (main != null) main.destroy();  // unbinds the Bluetooth service
        idle();
        relay.stop();
        super.after();
    }

    /** The Bluetooth service that the app binds as the main list opens. */
    public BltService bltService() throws Exception {
        main = Robolectric.buildActivity(EmergencyListActivity.class).setup();
        until(() -> MyApplication.getInstance().getBltService() != null);
        return MyApplication.getInstance().getBltService();
    }

    /** The RFCOMM socket a client link to the C30 gets (Robolectric hands every device the same one). */
    public BluetoothSocket clientSocket() throws Exception {
        return c30.createRfcommSocketToServiceRecord(BltConfig.SERVICE_UUID);
    }

    /** The C30 sends each chunk as one write, read by the app in one read. */
    public static void send(BluetoothSocket socket, byte[]... chunks) throws Exception {
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        for (byte[] chunk : chunks) {
            out.write(chunk);
            out.flush();
            Thread.sleep(50);
        }
    }

    /** An MPM package of the given size: 55 00 00 .. type 0 .. 00, u32 LE size, payload (no 55 in it), 12 34 56 78. */
    public static byte[] mpm(int size, int seed) {
        byte[] p = new byte[size];
        for (int i = 12; i < size - 4; i++) p[i] = (byte) (seed + i % 64);
        p[0] = 0x55;
        p[8] = (byte) size;
        p[9] = (byte) (size >> 8);
        System.arraycopy(new byte[]{0x12, 0x34, 0x56, 0x78}, 0, p, size - 4, 4);
        return p;
    }

    public static byte[] join(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }
}
