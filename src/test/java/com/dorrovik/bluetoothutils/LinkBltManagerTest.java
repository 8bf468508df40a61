package com.dorrovik.bluetoothutils;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** BltManager's scan and bond for the ID-card reader, as the new-case page runs them. */
@RunWith(RobolectricTestRunner.class)
public class LinkBltManagerTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static BluetoothDevice device(String mac, int bluetoothClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, bluetoothClass)));
        return device;
    }

    /** The new-case page with its ID-card button, Bluetooth on and no reader saved. */
    private static WebPage newCasePage() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharedPreferencesHelper.getInstance().setDekaMacStr("");
        Bundle extraData = new Bundle();
        extraData.putBoolean(WebUtil.EXTRA_DATA_SHOW_DEKA, true);
        return WebPage.start(host -> WebUtil.startWebActivity(host, "http://127.0.0.1/new.html",
                host.getString(R.string.create_new), 5, extraData)).finished();
    }

    /** J15: with no reader saved, the scan lists the readers first; the one picked is bonded, read and saved. */
    @Test
    public void scanPickBondAndRead() throws Exception {
        WebPage page = newCasePage();
        page.activity.findViewById(R.id.tv_deka_get_info).performClick();
        StandIn.idle();
        BluetoothDevice phone = device("00:11:22:33:44:55", 0x5A020C), reader = device("AA:BB:CC:DD:EE:01", 0x240404);
        shadowOf(reader).setCreatedBond(true);
        for (BluetoothDevice found : new BluetoothDevice[]{phone, reader, phone})
            MyApplication.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        StandIn.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        StandIn.idle();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        MyApplication.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));  // Android's answer
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        MyApplication.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, reader).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        StandIn.until(() -> "AA:BB:CC:DD:EE:01".equals(SharedPreferencesHelper.getInstance().getDekaMacStr()));
        assertEquals("张三", new JSONObject(page.lastMessage().getString("data")).getString("name"));
    }

    /** J15: a discovery still running (another screen's) is cancelled; its end does not end the reader scan. */
    @Test
    public void scanOverARunningDiscoveryKeepsListing() throws Exception {
        WebPage page = newCasePage();
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        page.activity.findViewById(R.id.tv_deka_get_info).performClick();
        MyApplication.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));  // the cancelled discovery's end
        StandIn.idle();
        MyApplication.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("AA:BB:CC:DD:EE:01", 0x240404)));
        StandIn.idle();
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
