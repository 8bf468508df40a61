/*
 * Holds one shared regoPrinter and the connection handle it returns, and opens and closes the
 * printer connection by device address. It also reads printer and print status. getInstence
 * creates the single instance on first use. connect stores a positive handle and saves the port,
 * the other library calls are skipped while the handle is 0, and a successful closeConnection
 * resets it. queryPrintStatus turns the job status into a boolean and broadcasts an out-of-paper
 * or interruption intent for the failing cases.
 */
package com.galsadex.mworkstation.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import rego.printlib.export.regoPrinter;

public class BqfjPrinterConnector {
    //打印机接口
    private regoPrinter mPrinter;
    private int iObjectCode;
    /* Common Error */
    public static final int PS_OK = 0;						// Last printing is complete
    public static final int PS_NETWORK_ERROR = 1;			// Network exception
    public static final int PS_SERVER_STAUS_ERROR = 2;		// Printer service exception
    public static final int PS_OUT_OF_PAPER = 3;			// Paper shortage
    public static final int PS_NOT_CONNECTED = 4;			// Not connected to the printer
    //打印状态
    public static final int PS_PRINT_NOT_CONNECTED = 0;	// Not connected
    public static final int PS_PRINT_OUT_TIME = 1;			// Printer timeout
    public static final int PS_PRINT_FINISH = 2;			// Printing is finished
    public static final int PS_PRINT_OUT_OF_PAPER = 3; 	// Out of paper
    public static final int PS_PRINT_EXCEPTION = 4;		// Printing exception

    private Context mContext;
    private BluetoothAdapter mBtAdapter;
    private BluetoothDevice mPrinterDevice;
    private static BqfjPrinterConnector instence;

    //创建单例
    public static BqfjPrinterConnector getInstence() {
        // Checked again under the class lock, so two callers arriving at the same time do not both
        // construct an instance.
        if (instence == null) {
            synchronized (BqfjPrinterConnector.class) {
                if (instence == null)
                    instence = new BqfjPrinterConnector();
            }
        }
        return instence;
    }

    //构造函数
    private BqfjPrinterConnector(){
        mContext = MyApplication.getInstance();
        // One regoPrinter serves the life of the instance, and BqfjPrinter takes it from here.
        mPrinter = new regoPrinter(mContext);
    }

    /**
     * 获取、设置mPrinter
     */
    public regoPrinter getmPrinter() {
        return mPrinter;
    }
    public void setmPrinter(regoPrinter mPrinter) {
        // Replacing the printer or the handle affects only BqfjPrinter instances built afterwards,
        // since each one copies both in its constructor.
        this.mPrinter = mPrinter;
    }
    /**
     * 获取、设置iObjectCode（code值 是打印机的连接后的code值）
     */
    public int getiObjectCode() {
        return iObjectCode;
    }
    public void setiObjectCode(int iObjectCode) {
        this.iObjectCode = iObjectCode;
    }

    /**
     * 通过蓝牙连接打印机
     * @param deviceAddress
     */
    public boolean connect(String deviceAddress) {
        boolean mFlag = false;
        try {
            // This overload always uses this fixed model string. connect(model, input) lets the
            // caller choose the model, with the same 200 argument.
            String mModel = "RG-MTP80B";
            iObjectCode = mPrinter.CON_ConnectDevices(mModel, deviceAddress, 200);                //打开设备(连接)
            // A positive handle means connected, and only then is the address saved as the printer
            // port. A zero or negative result, like an exception, resets iObjectCode to 0.
            if (iObjectCode > 0) {                                                                      //连接成功会返回一个句柄用于后续的操作，大于0则说明连接成功
                SharedPreferencesHelper.getInstance().setPrinterPort(deviceAddress);
                mFlag = true ;
                Log.e("ContentValues", "connect: success");
            } else {
                iObjectCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            iObjectCode = 0;
        }
        return mFlag;
    }


    /**
     * EditText 输入蓝牙地址 连接打印机
     * @param editText_input
     */
    public boolean connect(String model,String editText_input) {
        // Same flow as connect(String), but with the caller's model. The entered text is passed to
        // the library as is, and saved as the port only on success.
        boolean mFlag = false;
        try {
            Log.e("ContentValues", "connect: " + model +"--" + editText_input);
            String mModel =  model;                                                     //打印机型号
            String mPort_2 = editText_input;    //打印机端口
            iObjectCode = mPrinter.CON_ConnectDevices(mModel, mPort_2, 200);// 打开设备(连接)
            if (iObjectCode > 0) {                                                                    // 连接成功会返回一个句柄用于后续的操作，大于0则说明连接成功
                SharedPreferencesHelper.getInstance().setPrinterPort(editText_input);
                mFlag = true;
            } else {
                iObjectCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            iObjectCode = 0;
        }
        return mFlag;
    }

    /**
     * 关闭打印机(断开连接)
     */
    public boolean closeConnection() {
        boolean mFlag = false;
        // With no handle this returns false without calling the library.
        if (mPrinter != null && iObjectCode != 0) {
            try {
                int iRet = mPrinter.CON_CloseDevices(iObjectCode);                                           //关闭打印设备
                // A result of 1 means closed. Any other value keeps the handle and returns false,
                // while an exception drops the handle anyway.
                if (iRet == 1) {                                                                        //关闭成功后重置句柄
                    iObjectCode = 0;
                    mFlag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                iObjectCode = 0;
            }
        }
        return mFlag;
    }

    /**
     * 查询打印机的状态
     */
    public int  queryPrinterStatus() {
        // Defaults to PS_NOT_CONNECTED, which is returned when there is no handle or the query
        // throws. Otherwise the library's own value is returned unchanged.
        int ret = PS_NOT_CONNECTED;
        if (mPrinter != null && iObjectCode != 0) {
            try {
                ret = mPrinter.CON_QueryStatus(iObjectCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 查询打印机打印的状态
     */
    public boolean queryPrintStatus() {
        if (mPrinter != null && iObjectCode != 0) {
            try {
                // Only PS_PRINT_FINISH yields true, which onPrintStart uses to decide whether to
                // close the connection.
                int status = mPrinter.CON_QueryPrintStatus(iObjectCode, 500, false);
                Log.e("print", "status: " + status);
                switch (status) {
                    case PS_PRINT_FINISH:
                        Log.e("ContentValues","PS_PRINT_FINISH");
                        return true;
                    // Out of paper gets its own broadcast and returns before the interrupted
                    // broadcast below.
                    case PS_PRINT_OUT_OF_PAPER:
                        Log.e("ContentValues","PS_PRINT_OUT_OF_PAPER");
                        //缺纸就发送停止打印的广播
                        Context mContext = MyApplication.getInstance().getApplicationContext();
                        Intent intent = new Intent();
                        intent.setAction("mhealth.print.out.of.parer");
                        mContext.sendBroadcast(intent);
                        return false;
                    case PS_PRINT_NOT_CONNECTED:
                        Log.e("ContentValues","PS_PRINT_NOT_CONNECTED");
                        break;
                    case PS_PRINT_OUT_TIME:
                        Log.e("ContentValues","PS_PRINT_OUT_TIME");
                        break;
                    case PS_PRINT_EXCEPTION:
                        Log.e("ContentValues","PS_PRINT_EXCEPTION");
                        break;
                    default:
                        break;
                }
                //其他状态发送打印中断的广播
                Context mContext_end = MyApplication.getInstance().getApplicationContext();
                Intent intent_end = new Intent();
                intent_end.setAction("mhealth.print.Interrupted");
                mContext_end.sendBroadcast(intent_end);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 返回保存在 sharepreferences 设置好的打印机端口号，蓝牙连接使用
     * @return port
     */
    public String getPrinterPort() {
        // Holds the address saved by the last successful connect call.
        return SharedPreferencesHelper.getInstance().getPrinterPort();
    }

    /**
     * 判断打印机当前状态，目前始终返回 PS_OK
     * @param ret 打印机返回当前状态
     * @return PS_OK
     */
    public int judgePrinterStatus(int ret){
        return PS_OK;
    }
}
