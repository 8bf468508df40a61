package com.galsadex.mworkstation.bluetooth;

import android.content.Context;

import com.galsadex.mworkstation.bluetooth.listener.OnBltListener;

/**
 * Registers the app's BltMonitor, on the application context, for the given listeners. A new
 * registration replaces the listeners of the previous one.
 */
public class BltMonitorManager {

    private static final BltMonitorManager INSTANCE = new BltMonitorManager();

    private boolean registered;

    public static BltMonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerBltMonitor(Context context, OnBltListener... listeners) {
        BltMonitor monitor = BltMonitor.obtainBltManager();
        monitor.setListeners(listeners);
        if (!registered) {
            context.getApplicationContext().registerReceiver(monitor, BltMonitor.getIntentFilter());
            registered = true;
        }
    }

    public synchronized void unregisterBltMonitor(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(BltMonitor.obtainBltManager());
            registered = false;
        }
    }
}
