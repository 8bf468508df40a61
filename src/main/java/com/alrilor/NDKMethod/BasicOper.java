/*
 * Exposes the reader's native library as static methods, plus a few Java helpers. The helpers find
 * and request a USB reader, list serial ports, turn the '|'-separated ID-card strings from native
 * calls into IDCard objects, and relay barcode bytes to a single registered callback. The static
 * initializer loads the native libraries when the class is first used, so every method depends on
 * that load. Many of the String-returning calls document success as a reply starting with "0000";
 * dc_open, dc_exit and dc_setLanguageEnv return int instead. PbocPro polls dc_card_status and
 * dc_card_exist, then calls dc_GetArqc and splits its reply on '|'.
 */
package com.alrilor.NDKMethod;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.alrilor.driver.utils.HexDump;
import com.alrilor.driver.utils.SerialPortFinder;
import com.alrilor.entitys.IDCard;
import com.alrilor.references.DCCallBack;

import java.util.Iterator;

/**
 * 底层驱动相关方法
 */
public class BasicOper {
    /**
     * Shared by all callers; only the most recent dc_SetBarcodeCallback registration receives
     * data.
     */
    private static DCCallBack.BarcodeCallBack mBaBarcodeCallBack;

    static {
        // On API 17 and below, two extra libraries are loaded first; dc_mobile_mate is loaded on
        // every version. An error thrown here aborts class initialization, which leaves every
        // method in the class unusable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            System.loadLibrary("dcrf32");
            System.loadLibrary("wlt2bmp");
        }
        System.loadLibrary("dc_mobile_mate");
    }

    /**
     * 申请USB设备权限
     *
     * @param context 上下文
     * @return 0：已有权限或已发起申请  -1：获取UsbManager失败  -2：未找到支持的设备
     */
    public static int dc_AUSB_ReqPermission(Context context) {
        // A null manager leads to the -1 return below.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The permission result arrives as a broadcast with action "com.alrilor.usb". A receiver
        // for that action is needed to learn whether access was granted.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.alrilor.usb").setPackage(context.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        if (usbManager != null && permissionIntent != null) {
            UsbDevice device = null;
            // Takes the first attached device whose vendor and product IDs match one of the listed
            // pairs; when several match, the iteration order of the device map decides.
            Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
            while (iterator.hasNext()) {
                UsbDevice candidate = iterator.next();
                int vendorId = candidate.getVendorId();
                int productId = candidate.getProductId();
                //查找第一个支持的读卡器
                if ((vendorId == 9595 && (productId == 12305 || productId == 12306 || productId == 12304))
                        || (vendorId == 1137 && (productId == 28674 || productId == 28675 || productId == 41234))) {
                    device = candidate;
                    break;
                }
            }
            // -2 means no attached device matched; no permission request is made.
            if (device == null) {
                return -2;
            }
            // requestPermission is asynchronous, so 0 is returned at once whether access was
            // already held or the user is still being asked. A 0 result does not yet mean access
            // is granted.
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, permissionIntent);
            }
            return 0;
        }
        return -1;
    }

    /**
     * 获取所有串口路径
     * @return 串口路径数组
     */
    public static String[] dc_getSerialPortPaths() {
        // Returns whatever SerialPortFinder reports; no filtering is done here.
        return new SerialPortFinder().getAllDevicesPath();
    }

    /**
     * 读取身份证信息
     * @param type 读卡类型，2时只返回附加数据，3时另外返回附加数据
     * @return 成功：返回身份证信息, 失败：返回null
     */
    public static IDCard dc_SamAReadCardInfo(int type) {
        // A reply that does not start with "0000" yields null; otherwise its '|'-separated fields
        // are read by position.
        String result = dc_SamAReadCardInfoString(type);
        if (result.startsWith("0000")) {
            // Limit -1 keeps trailing empty fields, so positional indices stay fixed even when the
            // last fields are blank.
            String[] fields = result.split("\\|", -1);
            IDCard card = new IDCard();
            // With type 2 the layout branch is skipped: fields[1] is stored as extra data and
            // nothing else is set.
            if (type != 2) {
                // fields[1] selects the layout. 0 reads fields 2 to 12, 1 reads fields 2 to 15,
                // and with type 3 the extra data follows at 13 or 16. Any other value returns a
                // card with no fields set. The array must reach these indices, or an
                // ArrayIndexOutOfBoundsException is thrown.
                if (fields[1].equals("0")) {
                    //居民身份证
                    card.setType(0);
                    card.setName(fields[2]);
                    card.setSex(fields[3]);
                    card.setNation(fields[4]);
                    card.setBirthday(fields[5]);
                    card.setAddress(fields[6]);
                    card.setId(fields[7]);
                    card.setOffice(fields[8]);
                    card.setStartTime(fields[9]);
                    card.setEndTime(fields[10]);
                    card.setPhotoDataHexStr(fields[11]);
                    // Photo data is kept both as the hex text and as the bytes decoded from it.
                    card.setPhotoData(HexDump.hexStringToByteArray(fields[11]));
                    card.setFingerprintData(HexDump.hexStringToByteArray(fields[12]));
                    if (type == 3) {
                        card.setExtraData(fields[13]);
                    }
                } else if (fields[1].equals("1")) {
                    //外国人永久居留证
                    card.setType(1);
                    card.setForeign_name(fields[2]);
                    card.setForeign_sex(fields[3]);
                    card.setForeign_id(fields[4]);
                    card.setForeign_citizenship(fields[5]);
                    card.setForeign_chinese_name(fields[6]);
                    card.setForeign_expire_start_day(fields[7]);
                    card.setForeign_expire_end_day(fields[8]);
                    card.setForeign_birth_day(fields[9]);
                    card.setForeign_version_number(fields[10]);
                    card.setForeign_department_code(fields[11]);
                    card.setForeign_type_sign(fields[12]);
                    card.setForeign_reserved(fields[13]);
                    card.setPhotoDataHexStr(fields[14]);
                    card.setPhotoData(HexDump.hexStringToByteArray(fields[14]));
                    card.setFingerprintData(HexDump.hexStringToByteArray(fields[15]));
                    if (type == 3) {
                        card.setExtraData(fields[16]);
                    }
                }
                return card;
            }
            card.setExtraData(fields[1]);
            return card;
        }
        return null;
    }

    /**
     * 读取身份证原始信息
     * @return 成功：返回身份证信息, 失败：返回null
     */
    public static IDCard dc_get_i_d_raw_info() {
        // The "0000" prefix rule is the same as in dc_SamAReadCardInfo, and limit -1 again keeps
        // trailing blank fields.
        String result = dc_get_i_d_raw_string();
        if (result.startsWith("0000")) {
            String[] fields = result.split("\\|", -1);
            IDCard card = new IDCard();
            // The raw layout has no type field, so values start at index 1 and run to index 10,
            // and setType is never called.
            card.setName(fields[1]);
            card.setSex(fields[2]);
            card.setNation(fields[3]);
            card.setBirthday(fields[4]);
            card.setAddress(fields[5]);
            card.setId(fields[6]);
            card.setOffice(fields[7]);
            card.setStartTime(fields[8]);
            card.setEndTime(fields[9]);
            card.setPhotoData(HexDump.hexStringToByteArray(fields[10]));
            card.setPhotoDataHexStr(fields[10]);
            return card;
        }
        return null;
    }

    /**
     * 设置条码数据回调
     * @param mBaBarcodeCallBack 回调对象
     */
    public static void dc_SetBarcodeCallback(DCCallBack.BarcodeCallBack mBaBarcodeCallBack) {
        // Replaces any earlier callback; passing null makes dc_BardCodeReceive drop incoming data.
        BasicOper.mBaBarcodeCallBack = mBaBarcodeCallBack;
    }

    /**
     * 接收条码数据并转发给回调
     * @param data 条码数据
     */
    public static void dc_BardCodeReceive(byte[] data) {
        // With no callback registered, the data is discarded. Otherwise the bytes are decoded with
        // the platform default charset before delivery.
        if (mBaBarcodeCallBack != null) {
            String barcode = new String(data);
            mBaBarcodeCallBack.Receive(barcode);
        }
    }

    /**
     * 打开串口或USB设备
     *
     * @param dev_type
     *            设备类型
     * @param context
     *            当前调用的Activity实体
     * @param connect_str
     *            连接参数
     *
     * @param baudrate
     *            串口模式时的波特率<br>
     * @return 返回码：0成功,错误返回<0
     */
    public static native int dc_open(String dev_type, Context context, String connect_str, int baudrate);

    /**
     * 复位读卡，如果有延时请在子线程调用
     *
     * @return 0000：设备值正确  其他：没读到卡
     */
    public static native String dc_reset();

    /**
     * 停止运作设备
     */
    public static native int dc_exit();

    /**
     * 关闭连接
     */
    public static native String dc_reset_close();


    /**
     * 控制蜂鸣器
     *
     * @param millisecond
     *            间隔时间毫秒
     * @return 成功：无错误   其他：错误信息
     */
    public static native String dc_beep(int millisecond);
    /**
     * machtype 卡类型 请求参数 0：IDLE卡或休眠，1：ALL全部卡，2：Mifare卡类型 3：ONLY Mifare卡类型
     *         4：0x84指令后的卡类型。
     * */
    //请求A卡,typAB=='A'
    public static native String dc_request(int machtype);
    //请求B卡,typAB=='B'
    public static native String dc_request_b_hex(byte machtype,byte afi);
    /**
     * Returns int, unlike the String-returning request calls around it.
     */
    public static native int dc_setLanguageEnv(int machtype);


    /**
     * 取当前N系列射频卡UID
     * @return 成功：返回正确值   其他：错误信息
     */
    public static native String dc_card_n_hex(int anticollType);
    //B卡防假功能
    public static native String dc_card_b_hex();
    /*获取A卡状态 */
    public static native String dc_typeab_card_status();


    /**
     * 取当前RF卡UID
     * @return 成功：返回正确值   其他：错误信息
     */
    public static native String dc_card_hex(int mode);

    /**
     * 防冲突获取M1卡UID
     * @return 成功：返回正确值   其他：错误信息
     */
    public static native String dc_anticoll(int anticollType);

    /**
     * Takes the same single int parameter as dc_anticoll.
     */
    public static native String dc_anticoll2(int anticollType);

    /**
     * 选定M1卡
     * @return 成功：返回0000|   失败：返回错误码
     */
    public static native String dc_select(String uid);


    /**
     * 验证M1卡密码
     * @return 成功：返回0000   失败：返回错误码
     */
    public static native String dc_authentication(int status,int address);

    /**
     * M1卡读一块
     * @return 成功：返回数据, 其他：错误信息
     */
    public static native String dc_read_hex(int address);

    /**
     * M1卡写一块
     * @return 成功：返回0000, 失败：返回错误码（同验证密码）
     */
    public static native String dc_write_hex(int address,String data);

    /**
     * M1卡初始化块
     * @return 成功：返回0000, 失败：返回错误码（同验证密码）
     */
    public static native String dc_initval(int address,int sectorValue);


    /**
     * M1卡读块数值
     * @return 成功：返回data, 失败：返回错误码（同验证密码）
     */
    public static native String dc_readval(int address);
    /**
     * M1卡减块数值
     * @return 成功：返回data, 失败：返回错误码（同验证密码）
     */
    public static native String dc_decrement(int address,int sectorValue);
    /**
     * M1卡增块数值
     * @return 成功：返回data, 失败：返回错误码（同验证密码）
     */
    public static native String dc_increment(int address,int sectorValue);

    public static native String dc_restore(int address);

    public static native String dc_transfer(int address);

    public static native String dc_load_key_hex (int mode,int sector,String key);

    /**
     * The _ml value calls take a value but no block address, unlike dc_initval, dc_readval and
     * dc_decrement above.
     */
    public static native String dc_initval_ml (int value);

    public static native String dc_readval_ml();

    public static native String dc_decrement_ml (int value);

/*********************************CPU卡********************************************************/
    /**
     * CPU卡复位
     * @return 成功：返回CPU复位数据, 其他：错误信息
     */
    public static native String dc_cpureset_hex();

    public static native String dc_setcpu(int mode);

    /**
     * CPU卡指令交互
     * @param hexCommand 输入cpu命令
     * @return 成功：返回CPU交互数据, 其他：错误信息
     */
    public static native String dc_cpuapdu_hex(String hexCommand);
    /**
     * Same single hex-command parameter as dc_cpuapdu_hex.
     */
    public static native String dc_cpuapduInt_hex(String hexCommand);
    public static native String dc_setcpupara(int mode, int bidiv, int cidiv);



/*********************************加密算法********************************************************/
    public static native String dc_des_hex(String data,int mode,String key);
    /**
     * Same data, mode, key parameter order as dc_des_hex.
     */
    public static native String dc_tripledes_hex(String data,int mode,String key);

/*********************************超级终端********************************************************/
    /**
     * 返回版本号
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String dc_getver();

    /**
     * 返回机器序列号
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String dc_readdevsnr();

    /**
     * 返回当前动态库版本号
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String dc_getSdkver();

    /**
     * 清屏
     * @param mode 模式
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String dc_lcdclrscrn(int mode);

    /**
     * 液晶显示
     * @param line   显示第几行
     * @param column 第几列
     * @param disp   显示内容
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_dispinfo(int line, int column, String disp);

    /**
     * Byte-array variant of dc_dispinfo: the caller passes already-encoded bytes instead of a Java
     * String.
     */
    public static native String dc_dispinfoSrc(int line, int column, byte[] disp);

    /**
     * 打开背光
     * @param flag false-关闭  true-打开
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_ctlbacklight(boolean flag);

    /**
     * 控制LED灯
     * @param led   需要控制的led灯
     * @param state 需要控制的状态
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_ctlled(int led, int state);

    /**
     * 固定显示内容的LED
     * @param mode 控制模式
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_LedControl(int mode);


    /**
     * RGB灯控制
     * @param x X坐标
     * @param y Y坐标
     * @param color 灯光颜色
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_LedDisplay(int x,int y,int color);
    /**
     * 返回卡状态
     * @return 成功：返回4位卡状态, 其他：错误信息
     */
    public static native String  dc_card_status();

    /**
     * 休眠设备
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String  dc_halt();

    /**
     * 暂停
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String  dc_pro_halt();

    /**
     * 返回卡类型
     * @return 成功：返回"0000|"+16进制 ,其他：错误信息
     */
    public static native String dc_RfGetCardType();



    /**
     * 取当前RF卡UID,卡类型,UID长度,型号
     * @return 成功：返回0000,UID,卡类型,UID长度, 其他：错误信息
     */
    public static native String dc_config_card(int mode);




/***********************************IO卡***************************************************/

    /**
     * 获取指纹数据
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String dc_getfingerdata();

    public static native String dc_pro_resetInt_hex();

    public static native String dc_pro_resethex();

    public static native String dc_pro_commandsource_int(String command_str, int data_format);

    /**
     * 返回通信命令
     * @param command_str  指令字符串
     * @param data_format  数据格式
     */
    public static native String dc_pro_commandhex(String command_str, int data_format);
    /**
     * Same command_str and data_format parameters as dc_pro_commandhex.
     */
    public static native String dc_procommandInt_hex(String command_str, int data_format);


    /**
     * 关闭电源
     * @return 成功：返回0000, 其他：错误信息
     */
    public static native String dc_cpudown();

    /**
     * 读取10Y 4428卡
     * @param add 扇区地址
     * @param len 数据长度
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_read_4428_hex(int add,int len);

    /**
     * 4442 counterpart of dc_read_4428_hex with the same add and len parameters.
     */
    public static native String  dc_read_4442_hex(int add,int len);

    /**
     * 读取10Y卡
     * @param add 扇区地址
     * @param len 数据长度
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_srd_eeprom_hex(int add,int len);

    /**
     * 写入10Y 4428卡
     * @param add 扇区地址
     * @param len 数据长度
     * @param hexCommand 写入数据
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_write_4428_hex(int add,int len,String hexCommand);

    /**
     * 4442 counterpart of dc_write_4428_hex with the same add, len and hex data parameters.
     */
    public static native String  dc_write_4442_hex(int add,int len,String hexCommand);

    /**
     * 写入10Y卡
     * @param add 扇区地址
     * @param hexCommand 写入数据
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_swr_eeprom_hex(int add, String hexCommand);

    /**
     * 校验10Y卡密码
     * @param hexCommand 写入数据
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_verifypin_4442_hex(String hexCommand);

    /**
     * 4428 counterpart of dc_verifypin_4442_hex; takes the same single hex string.
     */
    public static native String  dc_verifypin_4428_hex(String hexCommand);

    /**
     * 10Y卡重新设密码
     * @param hexCommand 写入数据
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_changepin_4442_hex(String hexCommand);

    /**
     * 4428 counterpart of dc_changepin_4442_hex; takes the same single hex string.
     */
    public static native String  dc_changepin_4428_hex(String hexCommand);

    /**
     * Unlike the verify and change calls, the readpin calls take no arguments.
     */
    public static native String  dc_readpin_4442_hex();

    public static native String  dc_readpin_4428_hex();
    /**
     * 检测10Y卡类型
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_Check_4442();

    /**
     * 4428 counterpart of dc_Check_4442, also without arguments.
     */
    public static native String  dc_Check_4428();

    /**
     * 返回校验剩余次数
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_readpincount_4442();

    /**
     * 4428 counterpart of dc_readpincount_4442.
     */
    public static native String  dc_readpincount_4428();

    /**
     * 读加密区
     * @param address 块地址
     * @param len 长度
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_readprotect_4442_hex(int address,int len);
    /**
     * 4428 counterpart of dc_readprotect_4442_hex with the same address and len parameters.
     */
    public static native String  dc_readprotect_4428_hex(int address,int len);

    /**
     * Write counterpart of dc_readprotect_4442_hex; it adds a data string after address and len.
     */
    public static native String  dc_writeprotect_4442_hex(int address,int len,String data);

    public static native String  dc_writeprotect_4428_hex(int address,int len,String data);

    /**
     * 读磁条卡
     * @return 成功：返回data, 其他：错误信息
     */
    public static native String  dc_readmag();

    /**
     * Takes no arguments and returns a String, like dc_readmag above; dc_stopreadmag below has the
     * same shape.
     */
    public static native String  dc_startreadmag();
    public static native String  dc_stopreadmag();


    /**
     * 加密字符串
     * @param mode 模式
     * @param data_len data_len值
     * @param data data数据
     */
    public static native String dc_CreatDesData(int mode,int data_len, String data);
    /**
     * ECB variant with the same mode, data_len and data parameters as dc_CreatDesData.
     */
    public static native String dc_CreatDesDataECB(int mode,int data_len, String data);

    public static native String dc_ICCardInfo(String cardslot,String datagroup);


    /**
     * 获取序列号信息
     *
     * @return	执行结果
     */
    public static native String dc_getuid_i_d();

    /********************打印机*********************/
    public static native String dc_setprint(int prn_flag,int lineheight,int gford,int zford,int HZjx,int ZMjx);

    /**
     * Takes raw bytes, so the caller chooses the text encoding before the call.
     */
    public static native String dc_printcharacter(byte[] data);

    public static native String dc_checkprint();

    /**
     * 返回值0000 - 打印机正常，1000 - 打印机缺纸或打印机工作异常
     */
    public static native String dc_printstatus();

    /**
     * data_length is passed separately from the array; nothing here derives it from data.length,
     * so the caller keeps the two consistent.
     */
    public static native String dc_printOnedimensional(int data_length,int data_type,int barcode_type,byte[] data);

    /**
     * Position, size, format and picture bytes are passed through as given; no check is made here
     * that pic_data matches print_width and print_height.
     */
    public static native String dc_printPicture(int x_coord,int y_coord,int print_width,int print_height,int vor_mat,byte[] pic_data);

    //行数
    public static native String dc_printenter(int data);

    /*********************************其他********************************************************/
    public static native String SD_IFD_GetPIN();

    public static native String dc_ActivateCard(String data);

    public static native String dc_CheckCard();

    public static native String dc_Config2DBarcode(int mode, int value);

    /**
     * Same mode, data_len and data parameters as dc_CreatDesDataECB.
     */
    public static native String dc_CreatMacDataECB(int mode,int data_len, String data);

    /**
     * SM4 counterpart with the same mode, data_len and data parameters as dc_CreatDesData.
     */
    public static native String dc_CreatSm4Data(int mode,int data_len, String data);

    /**
     * ECB variant with the same parameters as dc_CreatSm4Data.
     */
    public static native String dc_CreatSm4DataECB(int mode,int data_len, String data);

    /**
     * 获取ARQC数据
     * @param type 卡类型
     * @param transParam 交易参数
     * @param data 附加数据
     * @return 成功：返回以"|"分隔的数据, 失败：返回空字符串
     */
    public static native String dc_GetArqc(int type, String transParam, String data);

    public static native String dc_GetBatteryValue();

    public static native String dc_GetEnPass(int mode, String data);

    public static native String dc_GetInputPass(int mode);

    public static native String dc_InstallKbKey(int mode, int keyid, String key);

    public static native String dc_PassCancel();

    public static native String dc_PassGet();

    public static native String dc_PassIn(int mode);

    public static native String dc_QpbocDebit(String data, String param);

    public static native String dc_RequestMultiCard();

    public static native String dc_RestDevice();

    //读取身份证信息原始字符串
    private static native String dc_SamAReadCardInfoString(int type);

    /**
     * dc_Scan2DBarcode, dc_Scan2DBarcodeStart, dc_Scan2DBarcodeGetData and dc_Scan2DBarcodeExit
     * form one group; only the first and the start call take a mode.
     */
    public static native String dc_Scan2DBarcode(int mode);

    public static native String dc_Scan2DBarcodeExit();

    public static native String dc_Scan2DBarcodeGetData();

    public static native String dc_Scan2DBarcodeStart(int mode);

    /**
     * Eject, inject and move each take the same mode and value pair.
     */
    public static native String dc_SelfServiceDeviceCardEject(int mode, int value);

    public static native String dc_SelfServiceDeviceCardInject(int mode, int value);

    public static native String dc_SelfServiceDeviceCardMove(int mode, int value);

    public static native String dc_SelfServiceDeviceCardStatus();

    public static native String dc_SelfServiceDeviceCheckCardType();

    /**
     * The four Config calls each take only a mode.
     */
    public static native String dc_SelfServiceDeviceConfig(int mode);

    public static native String dc_SelfServiceDeviceConfigBack(int mode);

    public static native String dc_SelfServiceDeviceConfigFront(int mode);

    public static native String dc_SelfServiceDeviceConfigPlace(int mode);

    public static native String dc_SelfServiceDeviceReset();

    public static native String dc_SelfServiceDeviceSensorStatus();

    public static native String dc_SetKbKeyID(int keyid);

    public static native String dc_TtsVoiceConfig(int mode, int value);

    public static native String dc_TtsVoicePlay(int mode, byte[] data);

    public static native String dc_WakeDevice();

    public static native String dc_attrib(String uid, int cid);

    public static native String dc_auth_ulc_hex(String key);

    //检测非接触卡是否存在
    public static native String dc_card_exist();

    /**
     * The sector, both key strings and the five single-byte values are passed straight to native
     * code without checks here.
     */
    public static native String dc_changeb3_hex(int sector, String keyA, byte b0, byte b1, byte b2, byte b3, byte bk,
            String keyB);

    public static native String dc_changekey_ulc_hex(String key);

    public static native String dc_disp_str(String disp);

    public static native String dc_down_4428();

    public static native String dc_down_4442();

    //读取身份证原始信息字符串
    public static native String dc_get_i_d_raw_string();

    public static native String dc_pass_key_value(int mode);

    public static native String dc_pass_key_value2(int mode);

    public static native String dc_readmagcardall(int mode);

    /**
     * Same uid parameter as dc_select.
     */
    public static native String dc_select2(String uid);
}
