/*
 * Drives automatic discovery, pairing and connection of a device whose Bluetooth class passes
 * BluetoothDeviceType.isC30Device, through one shared instance. It registers itself with
 * BltMonitorManager as scan and bond listener, then starts a scan through MyBluetoothManager. A
 * matching scan result is paired if unbonded or connected through BltConnectModeManager if already
 * bonded, and a completed bond also leads to a connection. Each scan and bond stage is reported to
 * BltConnectStateManager so listeners can follow progress. onDestory unregisters the monitor and
 * clears the MAC filter.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.BltMonitorManager;
import com.galsadex.mworkstation.bluetooth.MyBluetoothManager;
import com.galsadex.mworkstation.bluetooth.listener.OnBltBondStateChangedListener;
import com.galsadex.mworkstation.bluetooth.listener.OnBltScanListener;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;

import java.util.List;

public class BltAutoPairManager implements OnBltScanListener , OnBltBondStateChangedListener{

    /**
     * Set when a matching device is found during the current scan; onScanFinished reads it to
     * decide whether to report ScanFailure.
     */
    public boolean isScanSuccess =false;
    /**
     * Set by onScanStarted, so a finish event without a preceding start is not reported as a
     * failure.
     */
    public boolean isScanStart = false;
    private static BltAutoPairManager instance;
    /**
     * Optional MAC filter for scan results; null or empty accepts any matching device. It is
     * cleared when a scan finishes and on onDestory.
     */
    private String tempBltMacStr;
    private BltAutoPairManager(){}
    public static BltAutoPairManager getInstance() {
        if (instance == null) {
            instance = new BltAutoPairManager();
        }
        return instance;
    }

    // 自动搜索和绑定
    public boolean autoScanBondAndConnect(Context context) {
        BltMonitorManager.getInstance().registerBltMonitor(context, this , this);
        // 开启搜索
       return MyBluetoothManager.getInstance().startScan();
    }

    // 自动搜索和绑定
    public boolean autoScanBondAndConnect(Context context,String bltMac) {
        // The filter is stored before the monitor is registered and the scan started, so even the
        // first results are checked against it.
        this.tempBltMacStr = bltMac;
        BltMonitorManager.getInstance().registerBltMonitor(context, this , this);
        // 开启搜索
        return MyBluetoothManager.getInstance().startScan();
    }

    // 自动配对
    public void autoBondAndConnect(Context context, String bltMac) {
        // Registers only the bond listener, because no scan runs here: the device is looked up by
        // MAC and paired directly, and onBondBonded then connects it.
        BltMonitorManager.getInstance().registerBltMonitor(context, this);
        BluetoothDevice bluetoothDevice = MyBluetoothManager.getInstance().getBluetoothAdapter().getRemoteDevice(bltMac);
        MyBluetoothManager.getInstance().bondDeviceWithReflectPair(bluetoothDevice);
    }

    public void onDestory(Context context){
        BltMonitorManager.getInstance().unregisterBltMonitor(context);
        tempBltMacStr =null;
    }

    // 取消搜索
    public void cancelDiscovery(){
        MyBluetoothManager.getInstance(). stopScan();
    }

    @Override
    public void onScanResult(BluetoothDevice bluetoothDevice, List<BluetoothDevice> mBluetoothDeviceList) {
        String mc = bluetoothDevice.getAddress();
        android.bluetooth.BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        // With a filter set, every device whose address differs is ignored, so an empty filter
        // means the first device that passes the class check wins.
        if (!TextUtils.isEmpty(tempBltMacStr) && !mc.equals(tempBltMacStr)){
            return;
        }
        if (BluetoothDeviceType.isC30Device(bluetoothClass)) {
            // The flag is set before the scan is stopped, so the onScanFinished that follows sees
            // a success and skips ScanFailure.
            isScanSuccess = true;
            cancelDiscovery();
            Log.e("onScanResult","state: "+bluetoothDevice.getBondState());
            // BOND_NONE starts pairing, and the connection follows in onBondBonded. BOND_BONDED
            // connects at once. A device still bonding takes neither branch and waits for the bond
            // callbacks.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                MyBluetoothManager.getInstance().bondDeviceWithReflectPair(bluetoothDevice);
            } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                BltConnectModeManager.getInstance().immediateConnectBlt(null, bluetoothDevice);
            }
            // The values from here on are computed only for the diagnostic log line below and do
            // not affect pairing or connection.
            bluetoothDevice.getUuids();
            BluetoothClass bluetoothClass1 = bluetoothDevice.getBluetoothClass();
            int mClass = bluetoothClass1.hashCode();
            int deviceClass = bluetoothClass1.getDeviceClass();
            int majorDeviceClass = bluetoothClass1.getMajorDeviceClass();
            int hasService = mClass & 0xffe000;
            Log.e("c30Class", "bondState: " + bluetoothDevice.getBondState() + " bluetoothClass: " + bluetoothClass1 + " mClass: " + mClass + " hasService: " + hasService + " deviceClass: " + deviceClass + " majorDeviceClass： " + majorDeviceClass);
        }
    }

    @Override
    public void onScanStarted() {
        // Resets success at each start so a match from an earlier scan cannot hide a failure in
        // this one.
        isScanStart = true;
        isScanSuccess = false;
        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.ScanStarted);
    }

    @Override
    public void onScanFinished() {
        // Listeners see ScanFailure and then ScanFinished, in that order, when a started scan
        // ended without a match.
        if(!isScanSuccess && isScanStart){
            BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.ScanFailure);
        }
        // Clearing the flags and the filter here means the next scan starts unfiltered unless a
        // MAC is passed again.
        isScanSuccess = false;
        isScanStart =false;
        tempBltMacStr = null;
        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.ScanFinished);
    }

    @Override
    public void onBoundBonding(BluetoothDevice device) {
        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.BoundBonding);
    }

    @Override
    public void onBondBonded(BluetoothDevice device) {
        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.BondBonded);
        // After pairing succeeds the device is connected straight away. A null MAC makes
        // immediateConnectBlt use the device object.
        BltConnectModeManager.getInstance().immediateConnectBlt(null, device);
    }

    @Override
    public void onBondCancel(BluetoothDevice device) {
        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.BondCancel);
    }
}
