/*
 * Receives the result of a data send and reads the first message's device info, and formats a
 * 12-character MAC into colon-separated pairs. onDestory forwards teardown to
 * BltConnectModeManager, which unregisters the auto-pair monitor.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.content.Context;
import android.util.Log;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.utils.CommonUtil;

public class BltC30DeviceBondManager  implements DataSendHelper.SendDataListener {
    private Context context;
    public BltC30DeviceBondManager(Context context){
        this.context = context;
    }

    /**
     * Prints the formatting of a MAC without separators and of one that already has colons; the
     * second is returned unchanged when CommonUtil.isBluetoothMac accepts it.
     */
    public static void main(String [] args){
        System.out.print(getMacStr("0015836A6A97"));
        System.out.print(getMacStr("00:15:83:6A:6A:97"));
    }

    @Override
    public void sendDataResult(SosMsgList result) {
        // Only a non-null result with error code 0 and a non-empty message list is read, and then
        // only its first message.
        if(result!=null && result.getErrorCode()==0 && result.getMsglst()!=null && result.getMsglst().size()>0) {
            SosMsg sosMsg = result.getMsglst().get(0);
            String deviceMAC = sosMsg.getDevice().getDeviceInfo();
            Log.e("C30Device","sosMsg: "+sosMsg.toString());

        }
    }

    public void onDestory() {
        BltConnectModeManager.getInstance(). onDestory(context);
    }


    // 将不带分隔符的 MAC 每两位插入冒号
    public static String getMacStr(String macStr){
        // Input that already passes CommonUtil.isBluetoothMac is returned as is, so a formatted
        // MAC is not split again.
        if(CommonUtil.isBluetoothMac(macStr)){
            return macStr;
        }
        String str = "";
        char [] macChars = macStr.toCharArray();
        for(int i=0; i<macChars.length;i++){
            char c = macChars[i];
            str = str+String.valueOf(c);
            // A colon follows every second character except the last. For example, "0015836A6A97"
            // becomes "00:15:83:6A:6A:97", and an odd-length "ABC" becomes "AB:C".
            if((i+1)%2==0){
                if(i<macChars.length-1)
                str= str+":";
            }
        }
        return  str;
    }

    private static final int C30_DEVICE_TYPE =13;

}
