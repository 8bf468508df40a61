/*
 * Takes text from a web page, either passed in through handleAlertMessage or pulled by calling the
 * page's JsSendMonitorData function, and handles it on a worker thread. If the text is a
 * "PrintData:" JSON payload, the worker saves the parsed parameters, connects to the saved printer
 * address, checks the printer status and prepares the numeric print data. Any other text is shown
 * in a plain dialog. The worker never touches the UI itself: it posts message codes to a Handler
 * on the main looper, and printer status codes share that switch. The context must be a
 * BaseActivity for the dialog calls and a BaseWebActivity for the JavaScript pull.
 */
package com.galsadex.mworkstation.print;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.entity.PrintParameter;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnJsAlertHandler {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Delay in milliseconds, passed to sendEmptyMessageDelayed, so each status text stays on
     * screen for 1500 ms before ON_HIDE_DIALOG hides it.
     */
    private final int timeDelay = 1500;
    private Context context;
    /**
     * A cached pool reuses idle threads and creates new ones as needed, so several alert messages
     * can be handled in parallel.
     */
    private ExecutorService mThreadPool;
    /**
     * This is final and false, so logEPrint writes nothing while it stays this way.
     */
    private final boolean isLogPrint = false;


    /**
     * These are message codes for MainHandler; they must stay distinct from the
     * BqfjPrinterConnector status values, which the worker also posts as message codes.
     */
    private static final int SCAN_QRCODE = 100;
    private static final int PRINT_DATA = 101;
    private static final int BIND_DEVICE = 102;
    private static final int ON_JS_ALERT = 103;
    private static final int ON_PRINTER_CONNECT_DIALOG = 104;
    private static final int ON_START_PREPARE_DATA = 105;
    private static final int ON_PREPARE_DATA_FAILURE = 106;
    private static final int ON_PREPARE_DATA_SUCCESS = 107;
    private static final int ON_PRINTER_CONNECT_DIALOG_ALERT = 108;

    private static final int ON_SHOW_DIALOG = 0x1001;
    private static final int ON_HIDE_DIALOG = 0x1002;
    private final static int ON_LOGOUT_ALERT = 0x1003;

    private Handler mMainHandler;

    private AlertMessageThread alertMessageThread;

    /**
     * The context is stored as given, and every UI helper later casts it to an activity type.
     */
    public OnJsAlertHandler(Context context) {
        this.context = context;
        mThreadPool = Executors.newCachedThreadPool();
        mMainHandler = new MainHandler(Looper.getMainLooper());
    }

    private static final String PRINT_DATA_PREFIX = "PrintData:";

    /**
     * Runs on the main thread via MainHandler; a context that is not a BaseActivity makes the cast
     * throw ClassCastException.
     */
    public void showDialog(String msg) {
        if (context != null) {
            ((BaseActivity) context).showDialog(msg);
        }
    }

    /**
     * Asks the page to hand over its print data. The answer comes back through the ValueCallback
     * and is fed into handleAlertMessage. Below KitKat, only a "data format error" hint is shown.
     */
    public void jsLoadMonitorData() {
        //调JS把打印信息传给APP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (context != null && context instanceof BaseWebActivity && ((BaseWebActivity) context).getWebView() != null) {
                // The retry path calls this from a worker thread, but evaluateJavascript must run
                // on the UI thread, so the call reposts itself and the second pass gets past this
                // check.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    ((BaseWebActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsLoadMonitorData();
                        }
                    });
                    return;
                }
                ((BaseWebActivity) context).getWebView().evaluateJavascript("javascript:JsSendMonitorData()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //返回的数据value为空时不处理
                        if (TextUtils.isEmpty(value) || "null".equals(value)) {
                            return;
                        }
                        //去掉首尾引号并还原转义的"和\
                        String s = value.substring(1, value.length() - 1).replace("\\\\", "\\").replace("\\\"", "\"");
                        String lenInfo = TextUtils.isEmpty(value) ? "null" : "len: " + value.length();
                        // isFirstLoad is false here, so a second malformed payload ends with a
                        // hint instead of triggering another reload.
                        handleAlertMessage(s, false);
                        logEPrint("jsalert", "s.length: " + lenInfo);
                        logEPrint("jsalert", "s: " + value);
                    }
                });
            }
        } else {
            ToastHint.getInstance().showHint("数据格式有误");
        }
    }

    public void hideDialog() {
        if (context != null) {
            ((BaseActivity) context).hideDialog();
        }
    }

    /**
     * Returns at once; the parsing, printer I/O and UI posts all happen in a new
     * AlertMessageThread on the pool.
     */
    public void handleAlertMessage(String alertMsg, boolean isFirstLoad) {
        mThreadPool.execute(new AlertMessageThread(alertMsg, isFirstLoad));
    }

    /**
     * Has three outcomes: null for an empty string or text without the prefix, which is then
     * treated as a plain alert; an object with successData false when JSON parsing fails; or the
     * parsed and saved parameters.
     */
    public PrintParameter splitPrintData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (!data.startsWith(PRINT_DATA_PREFIX)) {
            return null;
        }
        try {
            // The 10-character prefix is cut off, so "PrintData:{...}" leaves "{...}". For
            // "PrintData:" alone, Gson returns null for empty input, so the next line throws and
            // the catch returns the failure object.
            String splitStr = data.substring(PRINT_DATA_PREFIX.length(), data.length());
            logEPrint(TAG, "splitStr: " + splitStr);
            Gson gson = new Gson();
            PrintParameter printParameter = gson.fromJson(splitStr, PrintParameter.class);
            printParameter.setSuccessData(true);
            // The parameters are saved before any printer check, so they are stored even when the
            // connection later fails.
            SharedPreferencesHelper.getInstance().savePrintParameter(printParameter);
            logEPrint("BaseWebActivity", "printParameter: " + printParameter);
            return printParameter;
        } catch (Exception e) {
            e.printStackTrace();
            PrintParameter printParameter = new PrintParameter();
            printParameter.setSuccessData(false);
            return printParameter;
        }
    }

    /**
     * Reads values by position and ignores key names. For example,
     * "BindDevice:strType=1&strAccountID=42" splits into "BindDevice" and
     * "strType=1&strAccountID=42", then yields {strType=1, strAccountID=42}.
     */
    public HashMap<String, String> splitBindDevice(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String[] tempStr = data.split(":");
            if (tempStr[0].equals("BindDevice")) {
                String[] params = tempStr[1].split("&");
                String[] params1 = params[0].split("=");
                String[] params2 = params[1].split("=");
                HashMap<String, String> map = new HashMap<>();
                map.put("strType", params1[1]);
                map.put("strAccountID", params2[1]);
                logEPrint("BaseWebActivity", "map: " + map);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Input with too few ":", "&" or "=" parts throws an index exception, which ends here
            // with null, as does any other leading tag.
            return null;
        }
        return null;
    }

    /**
     * Carries one message and its first-load flag. run is synchronized on this instance only; each
     * handleAlertMessage call creates a new instance, so separate messages are not serialized
     * against each other.
     */
    private class AlertMessageThread implements Runnable {

        private String alertMsg;
        private boolean isFirstLoad;

        public AlertMessageThread() {
        }

        public AlertMessageThread(String alertMsg, boolean isFirstLoad) {
            this.alertMsg = alertMsg;
            this.isFirstLoad = isFirstLoad;
        }

        public String getAlertMsg() {
            return alertMsg;
        }

        public void setAlertMsg(String alertMsg) {
            this.alertMsg = alertMsg;
        }

        @Override
        public synchronized void run() {
            String alertMsg = this.alertMsg;
            logEPrint(TAG, "thread: use " + alertMsg);

            if (alertMsg == null) {
                logEPrint(TAG, "message数据为空");
                return;
            }

            // A null result means the text is not a print payload and falls through to the plain
            // alert dialog.
            PrintParameter printParameter = splitPrintData(alertMsg);
            if (printParameter != null) {
                logEPrint(TAG, "printParameter: " + printParameter.toString());
                // On the first load, a malformed payload makes the worker ask the page for its
                // data once more; that reply comes back with isFirstLoad false, so at most one
                // reload happens.
                if (!printParameter.isSuccessData() && isFirstLoad) {
                    logEPrint(TAG, "数据格式有误...重新加载");
                    jsLoadMonitorData();
                    return;
                } else if (!printParameter.isSuccessData() && !isFirstLoad) {
                    ToastHint.getInstance().showHint("数据格式有误");
                    return;
                }
                // An empty saved address sends the user straight to the printer configuration
                // screen.
                String printerIpPort = SharedPreferencesHelper.getInstance().getPrinterPort();
                if (TextUtils.isEmpty(printerIpPort)) {
                    mMainHandler.obtainMessage(ON_PRINTER_CONNECT_DIALOG, "请先配置打印机IP地址和端口号").sendToTarget();
                    return;
                }

                // connect blocks this worker thread, which is why the progress text is posted to
                // the main thread before the call.
                mMainHandler.obtainMessage(ON_SHOW_DIALOG, "正在连接打印机...").sendToTarget();
                boolean isConnectSuccess = BqfjPrinterConnector.getInstence().connect(printerIpPort);
                if (isConnectSuccess) {
                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机连接成功").sendToTarget();
                    // A status query is made only when the connector reports an object code above
                    // zero; otherwise the generic abnormal-status text is shown.
                    if (BqfjPrinterConnector.getInstence().getiObjectCode() > 0) {
                        int printerStatus = BqfjPrinterConnector.getInstence().queryPrinterStatus();
                        logEPrint(TAG, "printerStatus: " + printerStatus);
                        // The raw status is also posted as a message code, so MainHandler shows a
                        // short status toast alongside the dialog text set below.
                        mMainHandler.obtainMessage(printerStatus).sendToTarget();
                        if (printerStatus == BqfjPrinterConnector.PS_NOT_CONNECTED) {
                            logEPrint(TAG, "printerStatus: PS_NOT_CONNECTED");
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机断开连接，请重新打印!").sendToTarget();
                            // Each failure branch shows its text and then hides the dialog after
                            // timeDelay.
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        } else if (printerStatus == BqfjPrinterConnector.PS_OUT_OF_PAPER) {
                            logEPrint(TAG, "printerStatus: PS_OUT_OF_PAPER");
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机缺纸，请装纸后重试!").sendToTarget();
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        } else if (printerStatus == BqfjPrinterConnector.PS_SERVER_STAUS_ERROR) {
                            logEPrint(TAG, "printerStatus: PS_SERVER_STAUS_ERROR");
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印服务器状态错误,请检查打印机和网络!").sendToTarget();
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        } else if (printerStatus == BqfjPrinterConnector.PS_NETWORK_ERROR) {
                            logEPrint(TAG, "printerStatus: PS_NETWORK_ERROR");
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "网络错误,请检查网络!").sendToTarget();
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        } else if (printerStatus == BqfjPrinterConnector.PS_OK) {
                            logEPrint(TAG, "printerStatus: PS_OK");
                            //准备数据
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "开始准备数据...").sendToTarget();
                            PrepareData prepareDatas = new PrepareData();
                            // A null array means preparation failed; in that case nothing reaches
                            // the printer.
                            Float[][] numArr = prepareDatas.getPrintData(printParameter);

                            if (numArr == null) {
                                logEPrint(TAG, "printData: failure");
                                mMainHandler.obtainMessage(ON_SHOW_DIALOG, "数据准备失败，请重新打印!").sendToTarget();
                                mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                return;
                            }
                            logEPrint(TAG, "printData: success");
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "数据准备完成!").sendToTarget();
                            Float[][] objects = numArr;
                            // The prepared rows go to the main thread, where MainHandler hands
                            // them to BqfjPrinter.
                            mMainHandler.obtainMessage(PRINT_DATA, objects).sendToTarget();
                        } else {
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机状态异常，请重新打印!").sendToTarget();
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        }
                    } else {
                        mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机状态异常，请重新打印!").sendToTarget();
                        mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                    }
                } else {
                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机连接失败").sendToTarget();
                    Message msg = Message.obtain();
                    msg.what = ON_PRINTER_CONNECT_DIALOG_ALERT;
                    msg.obj = "请检查打印机是否已连接到网络\n或者重新配置打印机IP地址和端口号";
                    // The alert and the hide both fire after the same 1500 ms. The alert was
                    // queued first, so it runs first, while the "connection failed" text stays
                    // visible until then.
                    mMainHandler.sendMessageDelayed(msg, timeDelay);
                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                }

            } else {
                mMainHandler.obtainMessage(ON_JS_ALERT, alertMsg).sendToTarget();
            }
        }
    }

    /**
     * The FromWeb extra set to true is passed to the configuration screen, which is started from
     * the stored context.
     */
    public void showPrinterNetConfigActivity() {
        Intent intent = new Intent(context, PrinterNetConfigActivity.class);
        intent.putExtra("FromWeb", true);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper, so every dialog, toast and activity start requested by the worker
     * runs on the UI thread.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Printer status values and this class's own codes share one switch, so a new code
            // must not reuse any of those values.
            switch (msg.what) {
                // 0-4: printer status codes
                case BqfjPrinterConnector.PS_OK:
                    ToastHint.getInstance().showHint("状态正常");
                    break;
                case BqfjPrinterConnector.PS_NETWORK_ERROR:
                    ToastHint.getInstance().showHint("网络错误");
                    break;
                case BqfjPrinterConnector.PS_SERVER_STAUS_ERROR:
                    ToastHint.getInstance().showHint("打印服务器状态错误");
                    break;
                case BqfjPrinterConnector.PS_OUT_OF_PAPER:
                    ToastHint.getInstance().showHint("打印机缺纸");
                    break;
                case BqfjPrinterConnector.PS_NOT_CONNECTED:
                    ToastHint.getInstance().showHint("不存在打印对象未连接");
                    break;
                case PRINT_DATA:
                    Float[][] data = (Float[][]) msg.obj;
                    showDialog("开始打印数据...");
                    BqfjPrinter tempPrinter = new BqfjPrinter();
                    // The print job is handed to an inner PrintData of a fresh BqfjPrinter; the
                    // instance is not kept afterwards.
                    tempPrinter.new PrintData(data);
                    break;
                case BIND_DEVICE:
                    break;
                case ON_SHOW_DIALOG:
                    showDialog((String) msg.obj);
                    break;
                case ON_HIDE_DIALOG:
                    hideDialog();
                    break;
                case ON_JS_ALERT:
                    // Shows a plain page alert. It can be cancelled, and its confirm button adds
                    // no action of its own.
                    new MDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage((String) msg.obj)
                            .setCancelable(true)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .build().show();
                    break;
                // Reached when no printer address is saved: shows the hint, closes the progress
                // dialog and opens the configuration screen.
                case ON_PRINTER_CONNECT_DIALOG:
                    logEPrint(TAG, "ON_PRINTER_CONNECT_DIALOG: ");
                    ToastHint.getInstance().showHint((String) msg.obj);
                    hideDialog();
                    showPrinterNetConfigActivity();
                    break;
                case ON_PRINTER_CONNECT_DIALOG_ALERT:
                    logEPrint(TAG, "ON_PRINTER_CONNECT_DIALOG_ALERT: ");
                    // Reached after a failed connection: pressing confirm opens the printer
                    // configuration screen so the address can be corrected.
                    new MDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage((String) msg.obj)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    showPrinterNetConfigActivity();
                                }
                            })
                            .build().show();
                    break;
                case ON_START_PREPARE_DATA:
                    showDialog("开始准备数据");
                    break;
                case ON_PREPARE_DATA_FAILURE:
                    hideDialog();
                    ToastHint.getInstance().showHint("数据准备失败 " + msg.obj);
                    break;
                case ON_PREPARE_DATA_SUCCESS:
                    showDialog("数据准备完成");
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
            // Handler's base handleMessage does nothing, so this call has no extra effect.
            super.handleMessage(msg);
        }
    }

    /**
     * All logging goes through here, so the isLogPrint flag controls every log line in this class.
     */
    private void logEPrint(String tag, String msg) {
        if (isLogPrint) {
            Log.e(tag, msg);
        }
    }
}
