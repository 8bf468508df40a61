/*
 * Thin facade over one UsbDrive that turns a missing drive into neutral results (null, 0 or -70).
 * It recreates the drive when init or getUsbPermission runs after close.
 */
package com.alrilor.driver.usb;

import android.content.Context;

import com.alrilor.driver.usb.drive.UsbDrive;
import com.alrilor.driver.utils.LogUtil;

public class UsbPortJManage {

    private UsbDrive drive ;

    public UsbPortJManage() {

        if (drive == null)
            drive = new UsbDrive();
    }

    public int init(Object context, String usb_desc) {

        if (drive == null)
            drive = new UsbDrive();

        int res =  drive.open((Context) context,usb_desc);
        LogUtil.info("init : " + res);

        return res;
    }

    public byte[] read(int len, int timeout) {

        if (drive == null)
            return null;

        return drive.read(len, timeout);
    }

    public int write(byte[] data,int timeout) {

        if (drive == null)
            return -70;

        return drive.write(data,timeout);
    }

    public int release() {

        if (drive == null)
            return 0;

        return drive.release();
    }

    /**
     * 关闭
     *
     * @return 0 表示关闭成功
     */
    public int close() {

        if (drive == null)
            return 0;

        // UsbDrive.close reports false whenever a channel existed, because channel disconnect
        // always returns false, so this yields 0 then; with no channel it yields -1. The drive is
        // dropped either way.
        boolean bTmp = drive.close();
        drive = null;
        return bTmp == true ? -1 : 0 ;
    }

    public void clear() {

        if (drive == null)
            return ;

        drive.clear();
    }

    public int available(){

        if (drive == null)
            return 0;

        return drive.available();
    }

    /**
     * Only starts the system permission request and does not wait for the grant. An init made
     * before the user answers fails with -1 in the channel's permission check.
     */
    public void getUsbPermission(Object context){

        if (context == null)
            return ;

        if (drive == null)
            drive = new UsbDrive();

        drive.requestPermission((Context)context);
    }
}
