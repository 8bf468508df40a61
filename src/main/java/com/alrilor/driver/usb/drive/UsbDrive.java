/*
 * Finds one supported USB device from a fixed vendor/product list, configures a UsbDriveChannel
 * from a colon-separated description, and forwards reads, writes and buffer calls to it. open
 * takes a first-time path that resolves manager and device and checks permission, or a reopen path
 * that discards the old channel. close clears all three fields so the next open starts fresh,
 * while requestPermission fills manager and device, so a following open takes the reopen path.
 */
package com.alrilor.driver.usb.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.alrilor.driver.utils.LogUtil;

public class UsbDrive {

    private final String TAG = "UsbDrive";
    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private UsbDriveChannel channel;

    public UsbDrive() {
    }

    /**
     * Parses VID:PID:receive mode:send mode:read size:write size, with ids in hex and sizes in
     * decimal. For example, "1234:ABCD:control:interrupt:64:32" gives vid 0x1234, 64-byte control
     * reads and 32-byte interrupt writes. Null, empty or a different vid/pid gives false, and
     * missing fields or non-numeric parts throw.
     */
    private boolean matchDeviceTable(String deviceTable) {

        if (deviceTable == null || deviceTable.length() == 0)
            return false;

        // VID:PID:接收方式(none/interrupt/control):发送方式(none/interrupt/control):读包长:写包长

        String[] varArray = deviceTable.split(":");
        int vid = Integer.parseInt(varArray[0],16);
        int pid = Integer.parseInt(varArray[1],16);

        LogUtil.verbose(TAG,"compareVidPid : " + " table vid =" +  Integer.toHexString(vid) + " pid= " +  Integer.toHexString(pid));
        LogUtil.verbose(TAG,"compareVidPid : " + " device vid =" +  Integer.toHexString(usbDevice.getVendorId()) + " pid= " +  Integer.toHexString(usbDevice.getProductId()));

        if( vid == usbDevice.getVendorId() &&  pid == usbDevice.getProductId()) {
            LogUtil.verbose(TAG, "compareVidPid : OK " + " vid =" + Integer.toHexString(vid) + " pid= " + Integer.toHexString(pid));

            // Modes and sizes apply only to an existing channel, which is why open builds the
            // channel before calling this. An unrecognised mode string becomes none.
            if(channel != null){

                String receiverModeAsString = varArray[2];
                String sendModeAsString = varArray[3];

                if (receiverModeAsString.equalsIgnoreCase(UsbDriveChannel.TransferType.control.name()))
                    channel.setReceiveMode(UsbDriveChannel.TransferType.control);
                else if(receiverModeAsString.equalsIgnoreCase(UsbDriveChannel.TransferType.interrupt.name()))
                    channel.setReceiveMode(UsbDriveChannel.TransferType.interrupt);
                else
                    channel.setReceiveMode(UsbDriveChannel.TransferType.none);

                if (sendModeAsString.equalsIgnoreCase(UsbDriveChannel.TransferType.control.name()))
                    channel.setSendMode(UsbDriveChannel.TransferType.control);
                else if(sendModeAsString.equalsIgnoreCase(UsbDriveChannel.TransferType.interrupt.name()))
                    channel.setSendMode(UsbDriveChannel.TransferType.interrupt);
                else
                    channel.setSendMode(UsbDriveChannel.TransferType.none);

                // Both sizes must be positive, since the channel's receive and send divide by
                // them.
                int max_packet_incoming = Integer.parseInt(varArray[4]);
                int max_packet_outgoing = Integer.parseInt(varArray[5]);

                channel.setReadPacketSize(max_packet_incoming);
                channel.setWritePacketSize(max_packet_outgoing);
            }

            return true;
        } else {
            LogUtil.verbose(TAG,"compareVidPid : failed " + " vid =" +  Integer.toHexString(usbDevice.getVendorId()) + " pid= " +  Integer.toHexString(usbDevice.getProductId()));
            return false;
        }

    }

    /**
     * Returns the first attached device whose vendor/product pair is one of the six listed, or
     * null; the device map's iteration order decides between several matches.
     */
    private UsbDevice findDevice() {
        LogUtil.info("--------------------->usb count =" + usbManager.getDeviceList().size());

        for (UsbDevice device : usbManager.getDeviceList().values()) {

            LogUtil.info("--------------------->" + "  vid:" + String.format("%04X", device.getVendorId()) + " Pid:" + String.format("%04X", device.getProductId()));
            if (device.getVendorId() == 0x257B && device.getProductId() == 0x3011
                    || device.getVendorId() == 0x257B && device.getProductId() == 0x3010
                    || device.getVendorId() == 0x257B && device.getProductId() == 0x3012
                    || device.getVendorId() == 0x0471 && device.getProductId() == 0x7002
                    || device.getVendorId() == 0x0471 && device.getProductId() == 0x7003
                    || device.getVendorId() == 0x0471 && device.getProductId() == 0xA112) {

                return device;
            }
        }

        return null;
    }

    /**
     * Returns 0 when the description matches and the channel opens; && claims the interface only
     * after a match. The first-time path gives -4 without a supported device, -3 without
     * permission and -2 on mismatch or failed open. The reopen path gives -1, leaving the
     * permission check to channel.open.
     */
    public int open(Context context, String usb_desc) {

        if (usbManager == null || usbDevice == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            usbDevice = findDevice();

            if (usbDevice != null) {
                if (!usbManager.hasPermission(usbDevice))
                    return -3;

                channel = new UsbDriveChannel(usbManager, usbDevice);
                if (matchDeviceTable(usb_desc) && channel.open())
                    return 0;
                else
                    return -2;
            } else {
                return -4;
            }

        } else {

            if (channel != null)
                channel.disconnect();

            channel = new UsbDriveChannel(usbManager, usbDevice);
            if (matchDeviceTable(usb_desc) && channel.open())
                return 0;
            else
                return -1;
        }
    }

    /**
     * Returns null without a channel or when fewer than len bytes arrived, so callers see all or
     * nothing.
     */
    public byte[] read(int len, int timeout) {

        if (channel != null) {

            byte[] data = new byte[len];

            int res = channel.receive(len, data, timeout);

            if (res < 0 || res < len)
                return null;
            else
                return data;
        }else{

            return null;
        }

    }

    public int available(){

        if (channel != null) {

            return channel.available();
        } else
            return 0;
    }

    public int write(byte[] data,int timeout) {

        if (channel != null) {

            return channel.send(data, timeout);
        }

        return -70;
    }

    /**
     * Refreshes manager and device, then asks for permission with a broadcast PendingIntent for
     * action com.alrilor.usb limited to this package. FLAG_MUTABLE is needed from Android 12 so
     * the system can add its result extras. Nothing is requested when no supported device is
     * attached or permission is already held.
     */
    public void requestPermission(Context context){

        if(usbManager != null){
            usbManager = null;
        }

        if (usbDevice != null) {
            usbDevice = null;
        }

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        PendingIntent mPermissionIntent =
                PendingIntent.getBroadcast(context, 0, new Intent("com.alrilor.usb").setPackage(context.getPackageName()),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        usbDevice = findDevice();

        if (usbManager != null && usbDevice != null && mPermissionIntent != null) {

            if (!usbManager.hasPermission(usbDevice)) {
                usbManager.requestPermission(usbDevice, mPermissionIntent);
            }
        }
    }

    public void clear() {

        if (channel == null)
            return;

        channel.clear();
    }

    /**
     * Returns true only when there was no channel; otherwise it returns the channel's disconnect
     * result, which is false.
     */
    public boolean close() {

        boolean bTmp = true;

        if (channel != null)
            bTmp = channel.disconnect();

        usbManager = null;
        usbDevice = null;
        channel = null;

        return bTmp;
    }

    public int release(){

        if(channel != null)
            channel.release();

        return 0;
    }
}
