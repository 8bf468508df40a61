/*
 * Declares native social-security card operations: basic information, PIN reset, unblock, change
 * and verify, card value read and write, load records, loads and magnetic stripe reads. Every
 * method returns a long status and takes its output through byte arrays that the caller supplies;
 * native code cannot enlarge a Java array, so the caller has to size them. The _HSM_Step variants
 * split one operation into stages: early stages take an hsm_buffer array, and later stages take
 * String inputs such as client_cert or hsm_data. The class has no static initializer, so any call
 * throws UnsatisfiedLinkError unless a library exporting these symbols is already loaded.
 */
package com.alrilor.NDKMethod;

public class SSCardDriver {


    //通讯部分
    // 读接触式社保卡基本信息
    public static native long iReadCardBas(int cmdType, byte[] result_data);


    /**
     * First stage of the HSM form of iReadCardBas; this stage and Step1To2 take hsm_buffer, and
     * only Step2 takes the final result_data array.
     */
    public static native long iReadCardBas_HSM_Step1(int cmdType, byte[] hsm_buffer);

    public static native long iReadCardBas_HSM_Step1To2(int cmdType, String entity_cert, byte[] hsm_buffer);

    public static native long iReadCardBas_HSM_Step2(String client_cert, byte[] result_data);

    //控制部分
    //重置密码
    public static native long iReloadPIN(int cmdType, String AKSM1, byte[] result_data);


    /**
     * Three-stage form: Step1 and Step2 take hsm_buffer, and Step3 takes hsm_data and result_data.
     */
    public static native long iReloadPIN_HSM_Step1(int cmdType, String lgn_cmdal1, byte[] hsm_buffer);

    public static native long iReloadPIN_HSM_Step2(String client_cert, byte[] hsm_buffer);

    public static native long iReloadPIN_HSM_Step3(String hsm_data, byte[] result_data);

    //解锁密码
    public static native long iUnblockPIN(int cmdType, String AKSM, byte[] result_data);


    /**
     * Same three-stage shape as the iReloadPIN_HSM methods.
     */
    public static native long iUnblockPIN_HSM_Step1(int cmdType, String lgn_cmdal1, byte[] hsm_buffer);

    public static native long iUnblockPIN_HSM_Step2(String client_cert, byte[] hsm_buffer);

    public static native long iUnblockPIN_HSM_Step3(String hsm_data, byte[] result_data);

    //修改密码
    public static native long iChangePIN(int cmdType, byte[] result_data);

    //验证密码
    public static native long iVerifyPIN(int cmdType, byte[] result_data);

    //读取圈存记录
    public static native long iReadDebitRecord(int cmdType, byte[] result_data);

    //读卡值
    public static native long iReadCard(int cmdType, int appType, String AKSM, String KSM1, byte[] result_data);

    //扩展读接口
    public static native long iReadCardExt(int cmdType, String cmd, byte[] result_data);

    public static native long iReadCard_HSM_Step1(int cmdType, String lgn_cmdal1, String appType, byte[] hsm_buffer);

    public static native long iReadCard_HSM_Step1To2(int cmdType, String entity_cert, byte[] hsm_buffer);

    public static native long iReadCard_HSM_Step2(String client_cert, byte[] result_data);


    //写卡值
    public static native long iWriteCard(int cmdType, String buf_PINEncrypt_1, String buf_KeyEncrypt_2, String lgn_data, byte[] result_data);


    public static native long iWriteCard_HSM_Step1(int cmdType, String lgn_cmdal1, String appType, byte[] hsm_buffer);

    public static native long iWriteCard_HSM_Step1To2(int cmdType, String entity_cert, byte[] hsm_buffer);

    public static native long iWriteCard_HSM_Step2(String client_cert, String lgn_data, byte[] result_data);

    //圈存(控制)
    public static native long iDoDebit(int cmdType, String buf_lgn, String workkey, byte[] result_data);


    public static native long iDoDebit_HSM_Step1(int cmdType, String lgn_cmdal1, String Money, byte[] hsm_buffer);

    public static native long iDoDebit_HSM_Step2(String client_cert, byte[] result_data);

    //读取磁条卡
    public static native long iReadMagCard(int cmdType, byte[] result_buf1, byte[] result_buf2, byte[] result_buf3);


}
