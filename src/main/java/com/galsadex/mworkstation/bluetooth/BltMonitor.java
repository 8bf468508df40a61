package com.galsadex.mworkstation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galsadex.mworkstation.bluetooth.listener.OnBltBondStateChangedListener;
import com.galsadex.mworkstation.bluetooth.listener.OnBltListener;
import com.galsadex.mworkstation.bluetooth.listener.OnBltScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the system's discovery, bond and pairing broadcasts and hands each to the listeners
 * of the matching type. One instance serves the app; BltMonitorManager registers it.
 */
public class BltMonitor extends BroadcastReceiver {

    private static final BltMonitor INSTANCE = new BltMonitor();

    private final List<OnBltListener> listeners = new ArrayList<>();
    private final List<BluetoothDevice> foundDevices = new ArrayList<>();

    public static BltMonitor obtainBltManager() {
        return INSTANCE;
    }

    static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        return filter;
    }

    void setListeners(OnBltListener... bltListeners) {
        listeners.clear();
        for (OnBltListener listener : bltListeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            MyBluetoothManager.getInstance().setPairingPin(device);
            return;
        }
        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            foundDevices.clear();
        } else if (BluetoothDevice.ACTION_FOUND.equals(action) && !foundDevices.contains(device)) {
            foundDevices.add(device);
        }
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        for (OnBltListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof OnBltScanListener) {
                OnBltScanListener scanListener = (OnBltScanListener) listener;
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    scanListener.onScanStarted();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    scanListener.onScanResult(device, foundDevices);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    scanListener.onScanFinished();
                }
            }
            if (listener instanceof OnBltBondStateChangedListener && BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                OnBltBondStateChangedListener bondListener = (OnBltBondStateChangedListener) listener;
                if (bondState == BluetoothDevice.BOND_BONDING) {
                    bondListener.onBoundBonding(device);
                } else if (bondState == BluetoothDevice.BOND_BONDED) {
                    bondListener.onBondBonded(device);
                } else {
                    bondListener.onBondCancel(device);
                }
            }
        }
    }
}
