/*
 * Draws a 12-lead ECG printout on the printer and connection handle held by BqfjPrinterConnector,
 * and runs the print job on a background thread. PrintData takes curve samples already grouped by
 * lead and starts a PrintThread. That thread waits while its flag is set, then calls onPrintStart.
 * The curves go onto four pages of three leads each, the first also carrying the gain mark. A
 * parameters page follows, the connector is asked whether printing finished, and onPrintEnd marks
 * the job finished. Progress is kept in the static printState, shared by every instance, and the
 * steps report to the rest of the app through broadcast intents.
 */
package com.galsadex.mworkstation.print;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.PrintParameter;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import rego.printlib.export.preDefiniation;
import rego.printlib.export.regoPrinter;

public class BqfjPrinter {

    /** BqfjPrinter 参数预设*/

    /* 12导联数据组合前：设备的坐标系 定义为原始坐标系（后面简称Original coordinates,OC）； 组合后：组合后的坐标系 定义为新的坐标系（后面简称New coordinates,NC）
    *  ----X   轴方向:设备屏幕(mDataIndex 增加方向)-->纸带打印的正方向（OC从上到下方向）
    *  ----Y   轴方向:设备屏幕(信号从BaseLine 大的地方开始)-->纸带打印的正方向(OC从左到右方向)
    *  ----Z   轴方向:设备屏幕的右手方向((mDataIndex%3): 0 --> 1 --> 2 ) -->纸带打印的正方向(OC从上到下方向)
    *  ----zone一个通道占用的坐标系部分
    *  ----逆时针旋转一定角度之前定义为旧的坐标系，旋转 《 逆时针90°-》之后定义为新的坐标系，或者最终的显示坐标系，定义为最终的坐标系（Final Coordinates ,FC）；
    * */
    private static final int paper_width = 576; // 纸带宽度

    // 12导联打印参数 begin
    private static final int parameter_area_width = 576;
    /**
     * Height passed to CON_PageStart for the parameters page, making it a 576 by 576 square with
     * the paper width.
     */
    private static final int parameter_area_height = 576;
    private static final int textSize_parameter = 25;
    private static final int space_row_parameter = 35; //行间距
    private static final int space_area_parameter = 30; //区域间距
    /**
     * Only the first parameter line uses this value. The later lines sit at literal y values 145,
     * 180, 215 and 250, which are 35 apart, the same as space_row_parameter.
     */
    private final int startPoint_Y_parameter = 80; //起始打印坐标
    // 12导联打印参数 end



    /** 12 组 +增益标志打印的坐标系 */
    //旋转角度之前的坐标系
    private static final int curve_group_height = 596; //12个曲线打印的高度 响应的默认值
    //旋转角度之后的坐标系
    public static final int gap_between_curve_parameter = 10; //按纸带打印的时候，12导联数据区域和 打印参数区域之间的宽度之间的间隔
    private static final int curve_height = 250;
    private int curveHeight;
    private int curveHeight_diff; //处理分辨率因素影响的 幅度校正因子

    /** 单条数据 打印坐标系的边界以及基线位置*/
    private final float RATE_RG_VS_PC = 1.6F; //数据幅度打印缩放因子 PC 1:1.6 的幅度打印到设备
    /**
     * Indexed by curveIndex, so the curves array must follow this lead order. curveIndex % 3 picks
     * the row, which puts I, II and III on the first page, aVR, aVL and aVF on the second, and so
     * on.
     */
    private static final String[] ECG_LEAD_SYMBOLS = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4",
            "V5", "V6"};
    // 3条线分别为I- III, aVR - aVF, v1- v3 , v4 - v6
    private final int axis_top = 106; //原始坐标系I,aVR,V1所在曲线的基线y坐标
    /**
     * The three baselines are 192 apart, the same step used for the lead labels, so each curve
     * gets a 192-high band of the 576-high page.
     */
    private final int axis_middle = 298; //原始坐标系II,aVL,V2 所在曲线的基线y坐标
    private final int axis_bottom = 490; //原始坐标系III,aVF,V3 所在曲线的基线y坐标


    /**
     * With 12 curves and 3 per page, print_multiCurve_horizontal starts and ends four curve pages.
     */
    public final static int curve_number = 12; //12导联的曲线条数
    public final static int curve_number_per_row = 3; //一个组合的曲线条数


    /** mPrinter */
    private regoPrinter mPrinter_rg;
    private int iObjectCode;
    private Context mContext;
    /** mPrintParameters */
    private PrintParameter mParameter;
    /** 滤波 增益*/
    private int mGain,mFilter;
    /** 滤波是否需要横坐标校正*/
    private boolean isNeedCorrectFilter;
    private int CORRECT_VALUE_FILTER_20HZ = 200;
    /** 增益的高度 */
    public final static int height_rect_gain5 =  250;// 5: 1 * 5 * 50 = 250;
    public final static int height_rect_gain10 = 2 * height_rect_gain5; // 10: 2 * 5 * 50 = 500;
    public final static int height_rect_gain20 = 20 * height_rect_gain5 / 5; // 20: 4 * 5  * 50 = 1000;


    /**
     * Static, so every BqfjPrinter and PrintData shares one state value.
     */
    public static PrintState printState;

    public enum PrintState{
        idle,prepare_data,prepare_data_failure,prepare_finished,start_connecting,printing,finished
    }

    //构造函数
    public BqfjPrinter() {
        // Each new instance resets the shared state to idle, whatever another job had set.
        printState = PrintState.idle;
        mPrinter_rg = BqfjPrinterConnector.getInstence().getmPrinter();
        // The handle is copied once as an int. A later connect or setiObjectCode on the connector
        // does not reach this instance, so the printer should be connected before construction.
        iObjectCode =  BqfjPrinterConnector.getInstence().getiObjectCode();
    }

    /**
     * 空曲线
     */
    public void printEmptyData() {
        Log.e("print", "printEmptyData----start---");

        // Starts a 10-high page, draws an empty string on it, then ends and sends the page at
        // once.
        mPrinter_rg.CON_PageStart(iObjectCode, true, paper_width, 10);
        Log.e("print", "printParameters----1---");
        mPrinter_rg.DRAW_SetFillMode(false);
        mPrinter_rg.DRAW_SetLineWidth(2);
        mPrinter_rg.DRAW_PrintText(iObjectCode, 0, 5, "", textSize_parameter);
        mPrinter_rg.CON_PageEnd(iObjectCode,0);
        mPrinter_rg.CON_PageSend(iObjectCode);
        Log.e("print", "printEmptyData----end---");
    }


    // 画增益标志
    public void printGainFalg(){
        // Integer division sets the mark size. Gain 10 gives val 2 and h 80, and gain 5 gives h
        // 40. Any gain below 5, including the 0 held before print_multiCurve_horizontal reads it,
        // gives h 0.
        int val = mGain / 5;
        int h = val * 40; //增益标志的高度

        int x = 40; //定准坐标系的原点旋转90°之后的Y位置
        // Centres the mark vertically on 202: with h 80, y is 162 and the mark spans y 162 to 242.
        int y = 202 - h / 2; //定准坐标系的原点旋转90°之后的X位置
        int w = 40;
        Log.e("changeHeight","--"+val);
        int pointA[] = {x, y};
        int pointB[] = {x + w, y};
        int pointC[] = {x, y + h};
        int pointD[] = {x - w, y + h};
        int pointE[] = {x + w, y + h};
        int pointF[] = {x + 2 * w, y + h};

        // The five lines trace a square pulse. D to C and E to F are the baselines at y + h, C to
        // A and B to E are the sides, and A to B is the top. With x 40 and w 40 the pulse spans x
        // 0 to 120.
        mPrinter_rg.DRAW_PrintLine(iObjectCode, pointA[0], pointA[1], pointB[0], pointB[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, pointA[0], pointA[1], pointC[0], pointC[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, pointC[0], pointC[1], pointD[0], pointD[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, pointB[0], pointB[1], pointE[0], pointE[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, pointE[0], pointE[1], pointF[0], pointF[1]);
    }


    //打印参数,12导联打印模式
    public void printParameters() {
        // Each call reloads the stored parameters, and the current time is set on the loaded
        // object before it is printed.
        mParameter = SharedPreferencesHelper.getInstance().getPrintParameter();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = fmt.format(new Date());
        mParameter.setPrintDate(date);
        try {
            Log.e("print", "printParameters----start---");

            // Text is drawn at x 10 (space_area_parameter / 3) on a square page, and the page is
            // rotated 90 degrees, like the curve pages, before CON_PageEnd.
            mPrinter_rg.CON_PageStart(iObjectCode, true, paper_width, parameter_area_height);
            Log.e("print", "printParameters----1---");
            mPrinter_rg.DRAW_SetFillMode(false);
            mPrinter_rg.DRAW_SetLineWidth(2);
            Log.e("print", "printParameters----2---");
            mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, startPoint_Y_parameter, "打印时间：" + mParameter.getPrintDate(), textSize_parameter);
            mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, 145, "患者姓名：" + mParameter.getName(), textSize_parameter);
            // A heart rate that is "0", empty or null prints as "- -", because TextUtils.isEmpty
            // is true for null.
            if (!"0".equals(mParameter.getHeartRate()) && !TextUtils.isEmpty(mParameter.getHeartRate())) {
                mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, 180, "心率：" + mParameter.getHeartRate(), textSize_parameter);
            } else {
                mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, 180, "心率：" + "- -", textSize_parameter);
            }
            mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, 215, "增益：" + mParameter.getGain(), textSize_parameter);
            mPrinter_rg.DRAW_PrintText(iObjectCode, space_area_parameter / 3, 250, "滤波：" + (TextUtils.isEmpty(mParameter.getFiltertype()) ? "- -" : mParameter.getFiltertype()), textSize_parameter);

            mPrinter_rg.DRAW_SetRotate(iObjectCode, preDefiniation.RotatAngle.RA_90.getValue());
            mPrinter_rg.CON_PageEnd(iObjectCode, 0);
            Log.e("print", "printParameters----end");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("print", "printParameters---exception  : " + e.toString());
        }
    }


    //打印12 组 + 增益标志，数据打印部分 横向打印模式
    public void print_multiCurve_horizontal(Float[][] curves) {
        //发送开始打印曲线的广播
        Context mContext = MyApplication.getInstance().getApplicationContext();
        // Sent before any drawing, so listeners learn that curve printing has begun.
        Intent intent = new Intent();
        intent.setAction("mhealth.printCurve");
        mContext.sendBroadcast(intent);

        //获取当前增益
        mGain = Integer.valueOf(SharedPreferencesHelper.getInstance().getGain());

        //设置走速
        mPrinter_rg.CON_SetSpeed(iObjectCode, 10);

        // The gain is parsed before this loop and outside any try, so a non-numeric stored gain
        // throws NumberFormatException to the caller before a page starts. Inside the loop, each
        // pass has its own try, so a failing curve is logged and the next one is still drawn.
        for (int i = 0; i < curve_number; i++) {
            try {
                // 每页打印 curve_number_per_row 条曲线，共 curve_number / curve_number_per_row 页
                if (i % curve_number_per_row == 0) {
                    //新建画布
                    mPrinter_rg.CON_PageStart(iObjectCode, true, Math.round(1032.0f), paper_width);
                    //设置不是填充模式 DrawBox 按照此模型决定
                    Log.e("print", "---print_multiCurve_horizontal----1---");
                    // Pages start at i 0, 3, 6 and 9, each 1032 by 576, and fill mode and line
                    // width are set again for every page.
                    mPrinter_rg.DRAW_SetFillMode(false);
                    mPrinter_rg.DRAW_SetLineWidth(2);
                    Log.e("print", "---print_multiCurve_horizontal----2---");
                }

                //一个通道画完之后，画下一个通道
                Log.e("print", "---print_multiCurve_horizontal----3---");
                if (i == 0) {
                    printGainFalg();
                }

                // Draws onto whichever page is open. Only i is passed, and its remainder by 3
                // picks the row.
                print_singleCurve_horizontal_test(curves[i],i);
                Log.e("print", "---print_multiCurve_horizontal----4---");

                //一页画完之后，提交纸张
                if ((i % curve_number_per_row) == (curve_number_per_row - 1)) {
                    // Ends a page after i 2, 5, 8 and 11. The 90-degree rotation lays the
                    // 1032-wide drawing along the 576-wide paper.
                    mPrinter_rg.DRAW_SetRotate(iObjectCode, preDefiniation.RotatAngle.RA_90.getValue());
                    mPrinter_rg.CON_PageEnd(iObjectCode, 0);
                }
            } catch (Exception e) {
                Log.e("print", "---print_multiCurve_horizontal-------" + e.toString());
                e.printStackTrace();
            }
        }
    }


    // 打印单个通道的曲线，curveIndex 取值 0 到 11
    public void print_singleCurve_horizontal_test(Float[] pos,int curveIndex) {
        int index, a, b, a_current, b_current, reference_point;
        try {
            // Row is chosen by curveIndex % 3. Indexes 0, 3, 6 and 9 use axis_top (106), indexes
            // 1, 4, 7 and 10 use axis_middle (298), and the rest use axis_bottom (490).
            if (curveIndex % 3 == 0) {
                reference_point = axis_top;
            } else if (curveIndex % 3 == 1) {
                reference_point = axis_middle;
            } else {
                reference_point = axis_bottom;
            }

            // Label y is 40, 232 or 424, always 66 above its row's baseline.
            index = curveIndex % 3 * 192;

            mPrinter_rg.DRAW_PrintText(iObjectCode, 20, index + 40, ECG_LEAD_SYMBOLS[curveIndex], 20);

            a = 40;
            // Positive values go up the page, since y = baseline - value * 1.6. For example, 20 on
            // the middle row gives 298 - 32 = 266.
            b = Math.round(reference_point - pos[0] * RATE_RG_VS_PC);
            // Each step joins the previous point to the next, so n samples give n - 1 lines. A
            // single sample draws nothing, and an empty or null array fails on pos[0] and is only
            // logged.
            for (int i = 0; i < pos.length - 1; i++) {
                // x comes from the sample index, not from a running sum, so rounding does not
                // accumulate. Sample 10 is at round(16) + 40 = 56, and sample 11 at round(17.6) +
                // 40 = 58. Since 992 / 1.6 = 620, samples past index 620 land beyond x 1032, the
                // page width.
                a_current = Math.round((i + 1) * RATE_RG_VS_PC) + 40;
                b_current = Math.round(reference_point - pos[i + 1] * RATE_RG_VS_PC);
                mPrinter_rg.DRAW_PrintLine(iObjectCode, a, b, a_current, b_current);

                Log.e("print", "---x---" + a_current + "---y---" + b_current + "--pos---" + pos[i + 1]);
                a = a_current;
                b = b_current;
            }
        } catch (Exception e) {
            Log.e("print", "---printParameters---other----" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 数据发送状态 切换 监听
     */
    public  interface BqfjPrintStateListener {
        void onPrintDataReadyFinished();                  // 打印数据准备完成，可以在此处创建连接
        void onPrintStart();                              // 打印开始
        void onPrintEnd();                                // 打印结束
    }

    /**
     * 打印数据
     */
    public class PrintData implements  BqfjPrintStateListener{
        public final int CURVE_NUMBER = BqfjPrinter.curve_number; //导联个数
        private int size;                                         // 每个通道的数据个数
        private float[] mData;
        private int mDataIndex;
        //保存处理完成的数据，按通道组织
        private Float[][] mMultiCurveData;
        /**
         * onPrintStart handles only 0. Any other value lets the thread end without printing or
         * reaching onPrintEnd.
         */
        public int print_orientation = 0;  // 纸张走向
        //发送数据的线程
        PrintThread printThread;

        /**
         * The thread starts right here, so printData must already hold the 12 lead arrays. Null
         * data sets prepare_data but starts no thread, and then onPrinterNotify and onPrinterWait
         * do nothing.
         */
        public PrintData(Float[][] printData){
            printState = PrintState.prepare_data;
            if (printData != null) {
                this.mMultiCurveData = printData;
                printThread = new PrintThread();
                printThread.start();
            }
        }

        //数据已经按照通道的顺序，形象处理完成，按照数据的格式，打印即可
        @Override
        public void onPrintDataReadyFinished() {
            Log.d("test","打印数据准备完成");
            // Only changes the state and broadcasts a request to connect. Drawing still starts
            // from PrintThread.
            printState = PrintState.start_connecting;
            //发送广播 创建打印机的连接
            Context mContext = MyApplication.getInstance().getApplicationContext();
            Intent intent = new Intent();
            intent.setAction("mhealth.printer.start.connect");
            mContext.sendBroadcast(intent);
        }

        //收到通知 获取打印状态，继续打印数据
        public void onPrinterNotify() {
            // Clears the flag and wakes the print thread, which waits in run() while it is set.
            if (printThread != null) {
                printThread.waitFlag = false;
                printThread.notifyPrintThread();
            }
        }

        //让打印线程进入等待
        public void onPrinterWait() {
            // Sets the flag only; the print thread waits on it before printing and resumes on
            // notifyPrintThread.
            if (printThread != null) {
                printThread.waitFlag = true;
            }
        }

        //打印数据的线程 数据已经组合成按照12导联的顺序组合好了
        @Override
        public void onPrintStart() {
            // Curves print before the parameters page. The connection is closed only when
            // queryPrintStatus reports finished, but onPrintEnd runs in every case.
            if (print_orientation == 0) {
                print_multiCurve_horizontal(mMultiCurveData);
                printParameters();
                //判断打印结束的状态
                if (BqfjPrinterConnector.getInstence().queryPrintStatus())
                    BqfjPrinterConnector.getInstence().closeConnection();
                onPrintEnd();
            }
        }

        @Override
        public void onPrintEnd() {
            //设置状态
            printState = PrintState.finished;
            //发送广播 获取发送的状态
            Context mContext = MyApplication.getInstance().getApplicationContext();
            // This broadcast is sent whatever the printer reported. Out-of-paper and interrupted
            // cases are broadcast separately by queryPrintStatus.
            Intent intent = new Intent();
            intent.setAction("mhealth.print.finished");
            mContext.sendBroadcast(intent);
        }

        /**
         * 打印数据的线程
         */
        private class PrintThread extends Thread {
            /**
             * Starts false, and the thread starts in the PrintData constructor. So it waits only
             * if onPrinterWait sets the flag before run reaches the check. Volatile so that writes
             * from other threads are seen.
             */
            public volatile boolean waitFlag = false;

            @Override
            public void run() {
                // Runs once: wait, then print. The thread ends when onPrintStart returns.
                waitPrintThread();
                onPrintStart();
            }

            public synchronized void notifyPrintThread() {
                // Wakes a thread waiting on this object. The while loop in waitPrintThread
                // rechecks waitFlag, so a wake while the flag is still true waits again.
                notify();
            }

            public synchronized void waitPrintThread() {
                try {
                    // An interrupt ends the wait early, and run then goes on to print.
                    while (waitFlag) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }




}
