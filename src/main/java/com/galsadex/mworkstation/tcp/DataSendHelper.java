/*
 * Keeps one session with the server over an EmergencySockPacketTransmitter. It logs in with
 * credentials read from SharedPreferencesHelper, frames SosMsg payloads into data packets and
 * reports each outcome to registered SendDataListener objects as a SosMsgList. sendDataToServer is
 * the entry point: while the isDataLogin flag is false, it queues the message and sends a login
 * packet instead. The transmitter calls back onPacketSent, which starts the receive for the reply,
 * and then onPacketReceived, which reads the packet type and routes the reply to the login handler
 * or the data handler. A successful login reply sets isDataLogin and drains the queue through
 * sendDataPacket; failures clear the flag through resetData and raise an error result.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Registers itself with its own transmitter as the requester, so the send and receive callbacks
 * for every packet it writes come back to this instance.
 */
public class DataSendHelper implements EmergencyPacketRequester {
    /**
     * Values the server returns in the error_code field. checkErrorCode turns each of them into a
     * user message, and only SUCCESS (0) lets a reply through to its handler.
     */
    public static final int ErrorCode_UserName = 1;
    public static final int ErrorCode_Password = 2;
    public static final int ErrorCode_Data = 3;
    public static final int ErrorCode_Dropline = 4;
    public static final int ErrorCode_Web = 5;
    public static final int ErrorCode_Packet = 6;
    public static final int ErrorCode_Busy = 7;
    public static final int ErrorCode_Login = 8;
    public static final int ErrorCode_PacketType = 9;
    public static final int ErrorCode_PacketVerSion = 10;
    public static final int SUCCESS = 0;
    /**
     * Values written into packet_type. msgDispense routes only replies of type 18 and 19, so
     * replies of any other type produce no result.
     */
    private static final int PACKET_TYPE_HEARTBEAT = 17;
    private static final int PACKET_TYPE_DATA = 18;
    private static final int PACKET_TYPE_DATA_LOGIN = 19;
    /**
     * Capacity of the pending-message queue; once this many messages are waiting, offer returns
     * false and the new message is not queued.
     */
    private static final int MAX_BLOKNUM = 1000;
    private static final String TAG = "reciveXml";
    private static final String Tag = "DataSendHelper";

    /**
     * Session flag. It becomes true only after a login reply with error code 0. It is cleared by
     * resetData, by an empty payload, or when the probe in checkConnect reports no live socket.
     */
    private boolean isDataLogin = false;
    private boolean is2File = true;
    private static volatile DataSendHelper mInstance;
    private TCPCommunicationService tcp;
    private String mUsername;
    private String mPwd;
    private String mDocid;
    private String deviceUuid;
    private Gson mGson;
    private List<SendDataListener> mSendDataListeners;
    private EmergencySockPacketTransmitter dataSender;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginFormat;
    private EmergencyMessageHeader loginheadHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat dataFormat;
    private EmergencyMessageHeader dataHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat dataRspFormat;
    private EmergencyMessageHeader dataRspHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginRspFormat;
    private EmergencyMessageHeader loginheadRspHeader;
    /**
     * Incremented after each login packet, so successive login attempts carry ids 0, 1, 2 and so
     * on.
     */
    private int mLoginPacketID;
    private LinkedBlockingQueue<SosMsg> queue;
    /**
     * Last message of type 101, 102, 103, 104, 113 or 119 passed to sendDataToServer. Error
     * results raised in callbacks and reply handlers attach this message; resetMsg clears it.
     */
    private SosMsg sosMsg;

    private CheckSocketPacket checkSocketPacket;

    /**
     * Creates the single instance lazily with double-checked locking; mInstance is volatile, so
     * other threads see only a fully built instance.
     */
    public static DataSendHelper getInstance() {
        if (mInstance == null) {
            synchronized (DataSender.class) {
                if (mInstance == null) {
                    mInstance = new DataSendHelper();
                }
            }
        }
        return mInstance;
    }

    public void resetMsg(){
        sosMsg=null;
    }

    private DataSendHelper() {
        onCreat();
    }

    /**
     * 设置ＴＣＰ服务实例
     *
     * @param tcp
     */
    public void setTcp(TCPCommunicationService tcp) {
        this.tcp = tcp;
    }

    /**
     * Builds every header from its named format once and then reuses it, which is why each header
     * is cleared before it is packed again. The transmitter is registered and its send task
     * started here, before any packet can be sent.
     */
    private void onCreat() {
        deviceUuid = new DeviceUuidUtil(MyApplication.getInstance().getApplicationContext()).getDeviceUuid();
        mGson = new Gson();
        mSendDataListeners = new ArrayList<SendDataListener>();
        queue = new LinkedBlockingQueue<SosMsg>(MAX_BLOKNUM);


        loginFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat(
                "emergency.header.header_user_login");
        loginheadHeader = new EmergencyMessageHeader(loginFormat);

        /**登录返回包*/
        loginRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat(
                "emergency.header.header_response_user_login");
        loginheadRspHeader = new EmergencyMessageHeader(loginRspFormat);

        /***提交数据包*/
        dataSender = new EmergencySockPacketTransmitter();
        dataSender.registerRequester(this);
        dataSender.initsendTask();

        dataFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat(
                "emergency.header.header_send_data");
        dataHeader = new EmergencyMessageHeader(dataFormat);

        /***提交数据包返回包*/
        dataRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat(
                "emergency.header.header_response_data");
        dataRspHeader = new EmergencyMessageHeader(dataRspFormat);

        checkSocketPacket = new CheckSocketPacket();

    }

    /**
     * 发送数据包到服务器
     *
     * @param content
     */
    public void sendDataToServer(byte[] content, SosMsg sosMsg) {
        // Only these message types replace the remembered sosMsg; other types are still sent, but
        // error results keep attaching the previous message.
        if (null != sosMsg && (102 == sosMsg.getType() || 101 == sosMsg.getType()
                || 103 == sosMsg.getType() || 113 == sosMsg.getType()
                || 119 == sosMsg.getType() || 104 == sosMsg.getType())) {
            this.sosMsg = sosMsg;
        }
        // Runs before the payload check so that a stale connection clears isDataLogin, which sends
        // this message down the queue-and-login path below.
        checkConnect();//判断是否连接正常
        if (null == content || content.length == 0) {
            dataErrorMsg(ErrorCode_Data, "数据格式错误,请稍候重试!", sosMsg);
            isDataLogin = false;
            return;
        }
        byte[] b = new byte[content.length];
        System.arraycopy(content, 0, b, 0, content.length);

        // Without a session, the message is queued after any entry with the same packet id or
        // status -1 is removed, and a login is sent; sendCacheMsg sends it once the login reply
        // succeeds. The bytes in content are not kept: the queued message is serialized again
        // through XmlProxy.
        if (!isDataLogin) {
            deleteFailMsgCache(sosMsg);
            queue.offer(sosMsg);
            login(sosMsg);
            return;
        }


        sendDataPacket(b, sosMsg.getPacketid());


    }


    /**
     * Time of the previous checkConnect call in milliseconds; it is 0 until the first call, so the
     * first call never probes.
     */
    private long sendTime;
    /**
     * Removes queued messages whose status is -1 or whose packet id equals that of the given
     * message, so a resend replaces its entry instead of adding a second one; a null argument
     * removes nothing. The iterator of LinkedBlockingQueue is weakly consistent, so removing
     * during the loop does not throw.
     */
    public void deleteFailMsgCache(SosMsg sosMsg) {
        for (SosMsg msg : queue) {
            if (sosMsg!=null&&msg != null) {
                if(msg.getStatus() == -1 || sosMsg.getPacketid() == msg.getPacketid()){
                    queue.remove(msg);
                }
            }
        }
    }


    public void checkConnect() {

        long nowTime=System.currentTimeMillis();
        // Example: calls at 10 000 ms and 45 000 ms are 35 s apart, so the probe packet built from
        // mDocid is sent and its result becomes the session flag; calls 20 s apart skip the probe.
        // sendTime is updated on every call, whether or not it probes.
        if (sendTime != 0&&nowTime - sendTime > (30 * 1000)) {//距上次发送超过30秒则检测连接
            isDataLogin=dataSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid));
        }
        sendTime=nowTime;
    }


    /**
     * Without a session, this starts a login for the remembered sosMsg and returns false without
     * storing b. With a session, it fills the shared data header and hands its bytes to the
     * transmitter; true means only that the packet was handed over, since the server's answer
     * arrives later through onPacketReceived.
     */
    public boolean sendDataPacket(byte[] b, int packetId) {
        if (!isDataLogin) {
            login(sosMsg);
            return false;
        }
        if (b != null && b.length > 0) {
            // packGenericHeaderFields writes packet_type 17 and packet_id 0 as defaults, which the
            // next two calls overwrite.
            packGenericHeaderFields(dataHeader, true);


            dataHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_DATA);
            dataHeader.packField("emergency.header.field.packet_id", packetId);
            dataHeader.packField("emergency.header.field.xml_data_length", b.length);
            dataHeader.packField("emergency.header.field.xml_data", b);
            // The length field is written last, once the header's total size is known, and is 2
            // less than that size; for example, a 120-byte header stores 118.
            dataHeader.packField("emergency.header.field.package_length", dataHeader.getLength() - 2);
            dataSender.sendPacket(dataHeader.getBytes());
            return true;
        } else {
            dataErrorMsg(ErrorCode_Data, "数据上传未成功,请重试 ", sosMsg);
        }
        return false;
    }


    /**
     * Clears the reused header and writes the common fields in order. The docid fields are written
     * only when a docid is stored, and the credentials are reloaded first if none is cached. Any
     * exception is caught and passed to log2File, so the caller still sends whatever fields were
     * packed before it.
     */
    private void packGenericHeaderFields(EmergencyMessageHeader header, boolean packToken) {
        try {
            header.clear();
            header.packField("emergency.header.field.identifier", 0x7AA7);
            header.packField("emergency.header.field.package_length", 0);
            header.packField("emergency.header.field.version", 0x01);
            header.packField("emergency.header.field.unused ", 0);
            header.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            header.packField("emergency.header.field.packet_id", 0);
            if (packToken) {
                byte[] deviceTokenArray = deviceUuid.getBytes("UTF-8");
                header.packField("emergency.header.field.deviceToken_length", deviceTokenArray.length);
                header.packField("emergency.header.field.deviceToken", deviceTokenArray);

            }
            if (mDocid == null) getUser();
            if (mDocid != null) {
                byte[] docIDArray = mDocid.getBytes("UTF-8");
                header.packField("emergency.header.field.docid_length", docIDArray.length);
                header.packField("emergency.header.field.docid", docIDArray);
            }
        } catch (Exception e) {
            log2File(Tag, "sendLoginPacket", e);
        }
    }

    /**
     * The isLogin flag in preferences decides the path. If it is true, the session is reset and a
     * login packet is sent; if it is false, an error result is raised for the given message and
     * the session is still reset. Passing null raises results with no message attached.
     */
    public void login(SosMsg sosMsg) {
        if (getUser()) {
            resetData();
            sendLoginPacket();
        } else {
            dataErrorMsg(ErrorCode_Data, "当前网络不通,请稍候重试!", sosMsg);
            resetData();
        }
    }

    /**
     * 发送登录数据包
     */
    public void sendLoginPacket() {

        // The reply to this packet comes back through onPacketSent, which starts the receive, and
        // then onPacketReceived, which routes type 19 to receiveDataLoginRspFromServer.
        try {
            packGenericHeaderFields(loginheadHeader, true);

            loginheadHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_DATA_LOGIN);
            loginheadHeader.packField("emergency.header.field.packet_id", mLoginPacketID++);


            if (mUsername == null || mPwd == null) getUser();

            if (mUsername != null) {//用户名
                byte[] buffer = mUsername.getBytes("UTF-8");
                loginheadHeader.packField("emergency.header.field.username_length", buffer.length);
                loginheadHeader.packField("emergency.header.field.username", buffer);
            }
            if (mPwd != null) {//密码


                byte[] buff = mPwd.getBytes("UTF-8");
                loginheadHeader.packField("emergency.header.field.password_md5_digest", buff);
                loginheadHeader.packField("emergency.header.field.password_MD5_digest_length", buff.length);
            }

            loginheadHeader.packField("emergency.header.field.package_length", loginheadHeader.getLength() - 2);

            int length = loginheadHeader.getLength();//数据包总长
            byte[] b = loginheadHeader.getBytes();//包的动态数组
            dataSender.sendPacket(b);

        } catch (Exception e) {
        }
    }

    @Override
    public void onPacketSent(int ret) {
        // A nonzero result ends the session and reports a network error. On success, it starts the
        // receive for the reply, so each packet sent is followed by one receive.
        if (ret != 0) {
            //数据发送失败
            resetData();
            dataErrorMsg(ErrorCode_Data, "网络连接错误，请稍后重试", sosMsg);
        } else {
            dataSender.receivePacket(30000, true);
        }

    }

    @Override
    public void onPacketReceived(int ret, byte[] data) {

        // The bytes go into the login reply header first because that header is used to read
        // packet_type for either kind of reply; msgDispense loads them again into the data reply
        // header when the type is 18.
        if (ret == 0 && data != null) {// 数据接收成功
            loginheadRspHeader.setBytes(data);//设置数据包
            msgDispense(loginheadRspHeader, data);

        } else {//数据接收失败
            // On failure, the transmitter thread is reset and the session dropped. An error result
            // is raised only while messages are still queued, so a failed receive with an empty
            // queue reports nothing.
            dataSender.resetThread();
            resetData();
            if(queue.size()>0) {
                dataErrorMsg(ErrorCode_Data, "网络连接错误，请稍后重试！", sosMsg);
            }
        }

    }

    /**
     * Builds a result holding the code, the text and, when not null, the affected message, and
     * hands it to the send listeners.
     */
    public void dataErrorMsg(int code, String msg, SosMsg sosMsg) {

        SosMsgList sosMsgList = new SosMsgList();
        sosMsgList.setErrorCode(code);
        sosMsgList.setErrorMsg(msg);
        if(sosMsg!=null){
            sosMsgList.getMsglst().add(sosMsg);
        }
        notifySendPacketResult(sosMsgList);
    }

    /**
     * 消息分派
     */
    public void msgDispense(EmergencyMessageHeader head, byte[] data) {


        // The type is read from the login reply header that onPacketReceived just loaded, not from
        // head.
        int packetType = loginheadRspHeader.getIntField("emergency.header.field.packet_type");


        switch (packetType) {
            case PACKET_TYPE_DATA:
                dataRspHeader.clear();
                dataRspHeader.setBytes(data);
                //数据返回
                receiveDataRspFromServer(dataRspHeader);
                break;
            case PACKET_TYPE_DATA_LOGIN:
                receiveDataLoginRspFromServer(loginheadRspHeader);
                break;
        }
    }

    /**
     * 接收登记包返回
     *
     * @param head
     */
    private void receiveDataLoginRspFromServer(EmergencyMessageHeader head) {
        // checkErrorCode has already raised the error result for a nonzero code, so the failure
        // branch only resets the session.
        boolean ok = checkErrorCode(head);
        if (ok) {
            isDataLogin = true;
            sendCacheMsg();
        } else {
            resetData();
        }
    }

    /**
     * 发送被阻塞的包
     */
    public synchronized void sendCacheMsg() {
        // Synchronized, so two drains do not interleave. Each message is serialized with XmlProxy
        // and sent with its own packet id. If sendDataPacket finds no session, it starts a login,
        // and the polled message is not put back.
        if (queue == null || queue.size() <= 0) {
            return;
        }
        while (true) {
            SosMsg sosMsg = queue.poll();
            if (sosMsg == null) {
                return;
            }
            String xml = XmlProxy.getInstance().msgSerealizeXml(sosMsg);
            byte[] data = xml.getBytes();
            sendDataPacket(data, sosMsg.getPacketid());
        }
    }

    /**
     * Kept between replies, and cleared when a reply fails to parse.
     */
    SosMsgList sosMsgList = null;

    /**
     * Reads a JSON SosMsgList from the error_description field of a reply whose error code is 0.
     * It stamps the first message with the reply's packet id and passes the list to the listeners;
     * a list with a nonzero error code or no messages is reported as an error instead. A reply
     * with an empty description produces no result.
     */
    private void receiveDataRspFromServer(EmergencyMessageHeader head) {
        try {
            boolean ok = checkErrorCode(head);
            if (ok) {
                byte[] response = head.getByteArrayField("emergency.header.field.error_description");
                int packetId = head.getIntField("emergency.header.field.packet_id");
                if (response != null && response.length > 0) {
                    ViseLog.e(new String(response, "UTF-8"));
                    try {


                        Log.e("C30Device","c30: "+(new String(response, "UTf-8")));
                        // A parse failure clears sosMsgList and reports a data error for the
                        // remembered message.
                        sosMsgList = mGson.fromJson(new String(response, "UTf-8"), SosMsgList.class);
                    }catch ( Exception e){
                        sosMsgList = null;
                        dataErrorMsg(ErrorCode_Data, "数据上传未成功,请重试 ", sosMsg);
                        return;
                    }

                    if (sosMsgList.exist()) {
                        // Example: a reply with packet_id 42 sets 42 on the first message of the
                        // parsed list, so the result carries the id the server replied to.
                        sosMsgList.getMsglst().get(0).setPacketid(packetId);
                    }
                    if (sosMsgList.getErrorCode() != 0 || !sosMsgList.exist()) {
                        dataErrorMsg(sosMsgList.getErrorCode(),sosMsgList.getErrorMsg(),sosMsg);
                    } else {
                        notifySendPacketResult(sosMsgList);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("getSocketData", "helper 发送录音结果报异常 ：  " + e.toString() + (sosMsgList == null ? "" : "  code : " + sosMsgList.getErrorCode() + "  msg : " + sosMsgList.getErrorMsg()));

            // An exception becomes a result only when sosMsgList, which may still hold an earlier
            // reply, has error code 109; other exceptions are only logged.
            if(sosMsgList!=null&&sosMsgList.getErrorCode()==109){
                dataErrorMsg(sosMsgList.getErrorCode(),sosMsgList.getErrorMsg(),sosMsg);
            }
        }
    }


    /**
     * Copies the listener list under its lock and calls the copy outside it, so a listener that
     * registers or unregisters during a call does not change who is notified in this round.
     */
    public void notifySendPacketResult(SosMsgList sosMsgList) {
        SendDataListener[] lsarray;
        synchronized (mSendDataListeners) {
            lsarray = new SendDataListener[mSendDataListeners.size()];
            mSendDataListeners.toArray(lsarray);
        }
        for (SendDataListener l : lsarray) {
            l.sendDataResult(sosMsgList);
        }
    }

    public interface SendDataListener {
        public void sendDataResult(SosMsgList sosMsgList);
    }

    /**
     * Null listeners and listeners already in the list are ignored.
     */
    public void registerSendDataListener(SendDataListener listener) {
        if (listener != null && !mSendDataListeners.contains(listener)) {
            synchronized (mSendDataListeners) {
                mSendDataListeners.add(listener);
            }
        }
    }

    public void unregisterSendDataListener(SendDataListener listener) {
        if (listener != null && mSendDataListeners.contains(listener)) {
            synchronized (mSendDataListeners) {
                mSendDataListeners.remove(listener);
            }
        }
    }

    /**
     * Returns true only for SUCCESS. Every other listed code raises an error result, and codes 6,
     * 8, 9 and 10 also start a new login with no message attached; code 6 empties the queue first.
     * Codes 6 and 7 are reported as ErrorCode_Data, and code 8 as ErrorCode_Dropline. A code
     * outside the list returns false without raising a result.
     */
    public boolean checkErrorCode(EmergencyMessageHeader head) {
        int errorCode = head.getIntField("emergency.header.field.error_code");
        switch (errorCode) {
            case ErrorCode_UserName:
                //用户名错误
                dataErrorMsg(ErrorCode_UserName, "用户名不存在", sosMsg);
                break;
            case ErrorCode_Password:
                //密码错误
                dataErrorMsg(ErrorCode_Password, " 密码错误", sosMsg);
                break;
            case ErrorCode_Data:
                //数据上传失败
                dataErrorMsg(ErrorCode_Data, " 数据上传失败 ", sosMsg);
                break;
            case ErrorCode_Dropline:
                //掉线
                log2File("ErrorCode_Dropline", "掉线");
                dataErrorMsg(ErrorCode_Dropline, " 请重新登录", sosMsg);
                break;
            case ErrorCode_Web:
                //WebService调用失败
                dataErrorMsg(ErrorCode_Web, " WebService调用失败", sosMsg);
                break;
            case ErrorCode_Packet:
                //数据包破坏
                dataErrorMsg(ErrorCode_Data, "数据上传未成功,请重试 ", sosMsg);
                queue.clear();
                resetData();
                login(null);
                break;
            case ErrorCode_Busy:
                //服务器忙，传输失败（包含数据库操作失败
                dataErrorMsg(ErrorCode_Data, " 服务器忙，传输失败（包含数据库操作失败", sosMsg);
                break;
            case ErrorCode_Login:
                //未登录
                login(null);
                log2File("Data", "用户未登录");
                dataErrorMsg(ErrorCode_Dropline, " 请重新登录", sosMsg);
                break;
            case ErrorCode_PacketType:
                //数据包类型错误
                login(null);
                log2File("Data", "数据包类型错误");
                dataErrorMsg(ErrorCode_Data, " 数据包类型错误 ", sosMsg);
                break;
            case ErrorCode_PacketVerSion:
                //数据包版本错误
                login(null);
                log2File("Data", "数据包版本错误");
                dataErrorMsg(ErrorCode_Data, "数据包版本错误 ", sosMsg);
                break;
            case SUCCESS:
                //操作成功
                return true;
        }
        return false;
    }

    protected void log2File(String tag, String msg) {
    }

    protected void log2File(String tag, String msg, Exception e) {
    }

    /**
     * Reloads the username, password and docid from preferences on every call and returns the
     * stored login flag; callers act on the flag, not on the fields.
     */
    private boolean getUser() {
        mUsername = SharedPreferencesHelper.getInstance().getDocName();
        mPwd = SharedPreferencesHelper.getInstance().getPassword();
        mDocid = SharedPreferencesHelper.getInstance().getDocid();
        return SharedPreferencesHelper.getInstance().isLogin();
    }


    /**
     * Clears the session flag and resets the transmitter; the queue and the remembered message are
     * left as they are.
     */
    public void resetData() {
        isDataLogin = false;
        dataSender.reset();
    }


}
