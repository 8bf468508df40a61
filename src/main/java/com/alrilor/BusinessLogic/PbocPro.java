/*
 * Reads card data through the native BasicOper layer, either by blocking the caller (ReadPbocInfo)
 * or on an AsyncTask whose result reaches an OnPbocReadInfoListener on the main thread. Both paths
 * first poll the reader every 100 ms. Polling stops when a card is present, when the timeout in
 * seconds passes, or when CancelOperation clears the shared volatile isStop flag. They then build
 * a transaction-parameter string and call dc_GetArqc. The synchronous path decodes several
 * '|'-separated fields and returns a "code|message|data" string, while the async path hands the
 * raw native reply to the listener. The listener must be set before an async read or a cancel,
 * since both call it without a null check.
 */
package com.alrilor.BusinessLogic;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.alrilor.NDKMethod.BasicOper;
import com.alrilor.driver.utils.HexDump;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PBOC流程
 */

public class PbocPro {
    /**
     * Non-null only while an async read is running; ReadPbocInfoAsyn ignores new requests until
     * onPostExecute sets it back to null.
     */
    private PbocArqcAsyncTask pbocArqcAsyncTask;
    //是否继续操作，取消操作时置为false
    private volatile boolean isStop = true;
    /**
     * Receives every async result and every CancelOperation notice; it is called without a null
     * check.
     */
    private OnPbocReadInfoListener onPbocReadInfoListener;

    /**
     * 设置读pboc卡监听
     * @param onPbocReadInfoListener 监听对象
     */
    public void setOnPbocReadInfoListener(OnPbocReadInfoListener onPbocReadInfoListener) {
        this.onPbocReadInfoListener = onPbocReadInfoListener;
    }
    /**
     * 异步读取pbocARQC信息
     * @param operate_type 操作类型，1-接触式，2-非接触式
     * @param delay 超时时间，单位：秒
     */
    public void ReadPbocInfoAsyn(int operate_type,int delay) {
        // A call made while a task is still running does nothing: its operate_type and delay are
        // dropped and no callback is made for it.
        if (pbocArqcAsyncTask == null) {
            pbocArqcAsyncTask = new PbocArqcAsyncTask();
            // isStop is true while reads may go on. It starts true, only this line sets it true again and only
            // CancelOperation sets it false, so after a cancel the synchronous ReadPbocInfo also
            // stops waiting at once until the next async start. The amount passed to the task is
            // always 1.
            isStop = true;
            //参数依次为：操作类型、交易金额、超时时间
            pbocArqcAsyncTask.execute(operate_type,1,delay);
        }
    }

    /**
     *
     * @param operate_type  操作类型，1-接触式，2-非接触式
     * @param delay  超时时间，单位：秒
     * @return 操作结果，成功则返回0000|描述|数据，失败则返回操作错误代码及错误信息
     */
    public String ReadPbocInfo(int operate_type,int delay){
        // Delegates with amount 0, so the amount field of the parameter string carries twelve
        // zeros.
        return ReadPbocInfo(operate_type,0,delay);
    }

        /**
         * 读取PBOC数据
         *
         * @param operate_type
         *            操作类型，1-接触式，2-非接触式
         * @param amount
         *            交易金额
         * @param delay
         *            超时时间，单位：秒，倒计时结束则返回0002|操作超时
         * @return 成功则返回0000|描述|数据
         *         失败则返回操作错误代码及错误信息：
         *          0001|读数据错误
         *          0002|操作超时
         *          0004|类型参数错误
         */
    public String ReadPbocInfo(int operate_type,int amount,int delay) {
        // Cases 1 and 2 differ only in how card presence is polled; after that both build the same
        // parameter string and parse the reply the same way. Every path inside a case returns, so
        // control never falls through into the next case.
        switch (operate_type) {
            case 1:
                long currentTime = SystemClock.elapsedRealtime();
                String retCardStatus = BasicOper.dc_card_status().substring(0, 4);
                // Polls every 100 ms until the status starts with "0000", isStop is cleared, or
                // delay seconds pass; with delay 5 that is at most about 50 polls. Elapsed time
                // comes from elapsedRealtime, so changes to the wall clock do not shorten or
                // stretch the wait.
                while (SystemClock.elapsedRealtime() - currentTime <= delay * 1000) {
                    if (retCardStatus.equals("0000") || !isStop)
                        break;
                    SystemClock.sleep(100);
                    retCardStatus = BasicOper.dc_card_status().substring(0, 4);
                }
                // Only the last status read decides: anything but "0000" returns the timeout code.
                if (!retCardStatus.equals("0000")) {
                  return "0002|操作超时";
                }
                String strDefaultAmount = String.valueOf(amount);
                int k = strDefaultAmount.length();
                // An int prints as at most 11 characters including a minus sign, so this padding
                // always runs and leaves exactly 12 characters; amount 1 becomes "000000000001".
                if (k < 12) {
                    for (int j = 0; j < (12 - k); j++) {
                        strDefaultAmount = "0" + strDefaultAmount;
                    }
                }

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date curDate = new Date(System.currentTimeMillis());

                // Formatting with a space and splitting on it gives an 8-character date in [0] and
                // a 6-character time in [1], both taken from the same Date so they match.
                String[] strDateTime = formatter.format(curDate).split(" ");

                // Each letter is followed by a three-digit length and then that many characters:
                // P012 plus the 12-digit amount, Q012 plus twelve zeros, S008 plus the date and
                // U006 plus the time. All parts except the amount, date and time are fixed text.
                String strUseTransParam = "P012" + strDefaultAmount + "Q012000000000000R003156S008" + strDateTime[0] + "T00201U006" + strDateTime[1]+ "V0250000000000000000000000000";

                // The third argument is always empty here; dc_GetArqc returns an empty string on
                // failure, which the next check turns into 0001.
                String strData = BasicOper.dc_GetArqc(operate_type, strUseTransParam, "");

                /*判断是否读数据错误*/

                if (strData.equals("")){
                    return  "0001|读数据错误";
                }
                else {
                    // split without a limit drops trailing empty fields, so a reply that ends in
                    // empty fields can fall under the seven-field minimum and be reported as a
                    // read error.
                    String[] splitStrings = strData.split("\\|");
                    // Requiring seven fields guarantees that indices 0, 2, 3 and 5 exist and that
                    // the last index is at least 6, so none of the rewritten fields is the final
                    // one.
                    if (splitStrings.length < 7) {
                        return  "0001|读数据错误";
                    } else {
                        String track2Data = splitStrings[0].trim();
                        if (!track2Data.equals("")) {
                            // Keeps only what precedes the first 'F': "1234D5678F" becomes
                            // "1234D5678". A value with no 'F' is kept whole.
                            int FIndex = track2Data.indexOf('F');
                            if (FIndex >= 0)
                                track2Data = track2Data.substring(0, FIndex);
                        }



                        /*客户姓名，转为string显示*/
                        String customerName = splitStrings[2].trim();
                        if (!customerName.equals("")) {
                            // The field is hex text; it is turned into bytes and read as GBK. If
                            // GBK is unsupported, the name becomes empty and the read still
                            // succeeds.
                            byte[] tmp = HexDump.hexStringToByteArray(customerName);
                            try {
                                customerName = new String(tmp, "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                customerName = "";
                            }

                        }


                        /*客户证件号码, Hex转String显示*/
                        String customerId = splitStrings[3].trim();
                        if (!customerId.equals("")) {
                            byte[] tmp = HexDump.hexStringToByteArray(customerId);
                            // Decoded with the platform default charset, unlike the GBK name
                            // above.
                            customerId = new String(tmp);
                        }



                        /*证件有效期，D变成=号*/
                        String Expire_date = splitStrings[5].trim();
                        // Every 'D' becomes '=', so "12D34" becomes "12=34".
                        if (!Expire_date.equals(""))
                            Expire_date = Expire_date.replace('D', '=');

                        String data = "";
                        // Rebuilds the reply with fields 0, 2, 3 and 5 replaced by their decoded
                        // forms and all others copied. Fields are joined by '|' with no trailing
                        // separator, so the field count is unchanged.
                        for (int i = 0; i < splitStrings.length; i++) {
                            if (i == 0)
                                data += (track2Data + "|");
                            else if (i == 2)
                                data += (customerName + "|");
                            else if (i == 3)
                                data += (customerId + "|");
                            else if (i == 5)
                                data += (Expire_date + "|");
                            else if (i == (splitStrings.length - 1))
                                data += splitStrings[i];
                            else
                                data += splitStrings[i] + "|";
                        }
                        // Success is the code 0000, a message, then the rebuilt fields, all
                        // separated by '|'.
                        return "0000|读数据成功|"+data;
                    }
                }
            // Same as case 1, except that presence comes from dc_card_exist and the reply must
            // equal "0000|1010" exactly rather than only start with a code.
            case 2:
                long currentTime_nic = SystemClock.elapsedRealtime();
                String retNct = BasicOper.dc_card_exist();
                Log.i("retNct", retNct);
                while (SystemClock.elapsedRealtime() - currentTime_nic <= delay * 1000) {
                    if (retNct.equals("0000|1010") || !isStop)
                        break;
                    SystemClock.sleep(100);
                    retNct = BasicOper.dc_card_exist();
                }
                if (!retNct.equals("0000|1010")) {
                    return "0002|操作超时";
                }
                String strDefaultAmount_nic = String.valueOf(amount);
                int k_nic = strDefaultAmount_nic.length();
                if (k_nic < 12) {
                    for (int j = 0; j < (12 - k_nic); j++) {
                        strDefaultAmount_nic = "0" + strDefaultAmount_nic;
                    }
                }

                SimpleDateFormat formatter_nic = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date curDate_nic = new Date(System.currentTimeMillis());

                String[] strDateTime_nic = formatter_nic.format(curDate_nic).split(" ");

                String strUseTransParam_nic = "P012" + strDefaultAmount_nic + "Q012000000000000R003156S008" + strDateTime_nic[0] + "T00201U006" + strDateTime_nic[1]+ "V0250000000000000000000000000";

                String strData_nic = BasicOper.dc_GetArqc(operate_type, strUseTransParam_nic, "");

                /*判断是否读数据错误*/

                if (strData_nic.equals("")){
                    return  "0001|读数据错误";
                }
                else {
                    String[] splitStrings = strData_nic.split("\\|");
                    if (splitStrings.length < 7) {
                        return  "0001|读数据错误";
                    } else {
                        String track2Data = splitStrings[0].trim();
                        if (!track2Data.equals("")) {
                            int FIndex = track2Data.indexOf('F');
                            if (FIndex >= 0)
                                track2Data = track2Data.substring(0, FIndex);
                        }



                        /*客户姓名，转为string显示*/
                        String customerName = splitStrings[2].trim();
                        if (!customerName.equals("")) {
                            byte[] tmp = HexDump.hexStringToByteArray(customerName);
                            try {
                                customerName = new String(tmp, "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                customerName = "";
                            }

                        }


                        /*客户证件号码, Hex转String显示*/
                        String customerId = splitStrings[3].trim();
                        if (!customerId.equals("")) {
                            byte[] tmp = HexDump.hexStringToByteArray(customerId);
                            customerId = new String(tmp);
                        }



                        /*证件有效期，D变成=号*/
                        String Expire_date = splitStrings[5].trim();
                        if (!Expire_date.equals(""))
                            Expire_date = Expire_date.replace('D', '=');

                        String data = "";
                        for (int i = 0; i < splitStrings.length; i++) {
                            if (i == 0)
                                data += (track2Data + "|");
                            else if (i == 2)
                                data += (customerName + "|");
                            else if (i == 3)
                                data += (customerId + "|");
                            else if (i == 5)
                                data += (Expire_date + "|");
                            else if (i == (splitStrings.length - 1))
                                data += splitStrings[i];
                            else
                                data += splitStrings[i] + "|";
                        }
                        return "0000|读数据成功|"+data;
                    }
                }


            // Any operate_type other than 1 or 2 returns 0004 without touching the reader.
            default:
                return "0004|类型参数错误";
        }
    }
    /**
     * 取消读数据操作
     */
    public void CancelOperation(){
        // A dc_GetArqc call already in progress is not interrupted; the async task checks the flag
        // again after that call returns.
        isStop=false;
        // The listener is told of the cancel at once, on the calling thread, without waiting for a
        // running task to finish.
        onPbocReadInfoListener.onPbocReadInfoListener(3,"","操作取消");
    }


    /**
     * Params are Integer values in the order operate type, amount, timeout seconds; the result is
     * either a four-digit status code or the raw dc_GetArqc reply.
     */
    private class PbocArqcAsyncTask extends AsyncTask<Integer,Object,String> {
        @Override
        protected String doInBackground(Integer... types) {
            // types[0] picks contact (1) or contactless (2) polling, as in ReadPbocInfo.
            switch (types[0]){
                case 1:
                    String strArqcData = "";
                    long currentTime = SystemClock.elapsedRealtime();
                    String retCardStatus = BasicOper.dc_card_status().substring(0, 4);
                    while (SystemClock.elapsedRealtime() - currentTime <= types[2] * 1000) {
                        if (retCardStatus.equals("0000") || !isStop)
                            break;
                        SystemClock.sleep(100);
                        retCardStatus = BasicOper.dc_card_status().substring(0, 4);
                    }
                    // Cancel is checked before timeout, so a cancelled wait reports 0003 even when
                    // no card was found.
                    if (!isStop)
                        return "0003";
                    else if (!retCardStatus.equals("0000")) {
                        return "0002";
                    } else {
                        String strDefaultAmount = String.valueOf(types[1]);
                        int k = strDefaultAmount.length();
                        if (k < 12) {
                            for (int j = 0; j < (12 - k); j++) {
                                strDefaultAmount = "0" + strDefaultAmount;
                            }
                        }

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String tTime = formatter.format(curDate);

                        // Only the date comes from the clock here. The value after T002 and the
                        // time after U006 are fixed, whereas the synchronous path sends "01" and
                        // the current time.
                        String strUseTransParam = "P012" + strDefaultAmount + "Q012000000000000R003156S008" + tTime + "T00296U006115139V0250000000000000000000000000";
                        strArqcData = BasicOper.dc_GetArqc(types[0], strUseTransParam, "");
                    }
                    // Rechecked after dc_GetArqc, so a cancel made during the native call still
                    // ends as 0003 and any data read is discarded.
                    if (!isStop)
                        return "0003";
                    else if (strArqcData.equals(""))
                        return "0001";
                    else
                        return strArqcData;
                case 2:
                    String strArqcData_nic = "";
                    long currentTime_nic = SystemClock.elapsedRealtime();
                    String retNct = BasicOper.dc_card_exist();
                    Log.i("retNct", retNct);
                    while (SystemClock.elapsedRealtime() - currentTime_nic <= types[2] * 1000) {
                        if (retNct.equals("0000|1010") || !isStop)
                            break;
                        SystemClock.sleep(100);
                        retNct = BasicOper.dc_card_exist();
                    }
                    // Same order as the contact case: cancel wins over timeout.
                    if (!isStop)
                        return "0003";
                    else if (!retNct.equals("0000|1010")) {
                        return "0002";
                    } else {
                        String strDefaultAmount_nic = String.valueOf(types[1]);
                        int k_nic = strDefaultAmount_nic.length();
                        if (k_nic < 12) {
                            for (int j_nic = 0; j_nic < (12 - k_nic); j_nic++) {
                                strDefaultAmount_nic = "0" + strDefaultAmount_nic;
                            }
                        }

                        SimpleDateFormat formatter_nic = new SimpleDateFormat("yyyyMMdd");
                        Date curDate_nic = new Date(System.currentTimeMillis());//获取当前时间
                        String tTime_nic = formatter_nic.format(curDate_nic);

                        String strUseTransParam_nic = "P012" + strDefaultAmount_nic + "Q012000000000000R003156S008" + tTime_nic + "T00296U006115139V0250000000000000000000000000";
                        strArqcData_nic = BasicOper.dc_GetArqc(types[0], strUseTransParam_nic, "");
                    }
                    if (!isStop)
                        return "0003";
                    else if (strArqcData_nic.equals(""))
                        return "0001";
                    else
                        return strArqcData_nic;

                default:
                    return "";
            }
        }

        @Override
        protected void onPostExecute(String strArqcData) {
            super.onPostExecute(strArqcData);
            // Runs on the main thread. The three codes map to listener results 1, 2 and 3;
            // anything else is passed on as success data. The async listener therefore sees the
            // raw '|'-separated reply, not the decoded form that ReadPbocInfo returns.
            if(strArqcData.equals("0001"))
                onPbocReadInfoListener.onPbocReadInfoListener(1, "", "读数据错误");
            else if(strArqcData.equals("0002"))
                onPbocReadInfoListener.onPbocReadInfoListener(2, "", "操作超时");
            else if(strArqcData.equals("0003"))
                onPbocReadInfoListener.onPbocReadInfoListener(3, "", "操作取消");
            else
                onPbocReadInfoListener.onPbocReadInfoListener(0, strArqcData, "读数据成功");
            // Clearing the reference lets the next ReadPbocInfoAsyn start a new task. It happens
            // after the callback, so a read started from inside the callback is ignored.
            pbocArqcAsyncTask=null;
        }
    }

}
