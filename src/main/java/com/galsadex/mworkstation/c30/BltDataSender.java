/*
 * Streams decoded C30 health data to a server over a socket, gated by a device-info handshake and
 * a heartbeat. setConnect(true) starts one sender thread that drains a blocking queue into the
 * transmitter, then enqueues a device-info packet carrying the MAC. A device-info reply marks the
 * link usable, reports TransferNormal and starts a 10 s heartbeat timer; only then does
 * sendC30Data batch decoded bytes into data packets. A failed send or reply, three unanswered
 * heartbeats or a disconnect zero the counters, empty the queue and report TransferError. While
 * still connected, the device-info packet is then retried every 10 s until a reply arrives.
 */
package com.galsadex.mworkstation.c30;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.c30.question.DiskLogStrategy;
import com.galsadex.mworkstation.tcp.C30EmergencySockPacketTransmitter;
import com.galsadex.mworkstation.tcp.EmergencyMessageHeader;
import com.galsadex.mworkstation.tcp.EmergencyMessageHeader.EmergencyMessageHeaderFormat;
import com.galsadex.mworkstation.tcp.EmergencyNetworkConnectivityListener;
import com.galsadex.mworkstation.tcp.EmergencyPacketRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

public class BltDataSender implements EmergencyPacketRequester,C30MpmDecoder.DataDecodedListener, EmergencyNetworkConnectivityListener.NetStatuscallback{
    public static final String TAG = "BltDataSender";
    public static final int SUCCESS = 0;
    public static final int PT_DEVICE_INFO = 0x1;
    public static final int PT_DATA = 0x2;
    public static final int PT_HEARTBEAT = 0x3;
    /**
     * Period of the device-info retry timer: 10 * 1000 = 10 000 ms, with the first run at once.
     */
    private static final long delayMillis = 10 * 1000l;
    private static final int OFFEST = 7;
    private static final int PEEIOD_HEART_PACKGE = 2;
    /**
     * heartID rises per enqueued heartbeat and falls per heartbeat reply; heartIDREDUE snapshots
     * it at each reply, so heartID - heartIDREDUE counts heartbeats unanswered since the last
     * reply.
     */
    private volatile int heartID = 0;
    private volatile int heartIDREDUE = 0;
    private volatile String currentMac;
    /**
     * Shared sequence for device-info and data packets; it advances only when an offer succeeds
     * and returns to 0 in resetHeartWhenError, while heartbeats always carry packet_id 0.
     */
    private int packgeID = 0;
    private HandlerThread heartThread = null;
    /**
     * Sole hand-off between the producers (both timers, the decoder callback, setConnect) and the
     * sender thread.
     */
    private volatile LinkedBlockingQueue<byte[]> quene = new LinkedBlockingQueue<>();
    public C30TransferState c30TransferState;
    private SendTimer sendTimer;
    private Timer timer;
    private Timer heartTimer;
    private TimerTask heartTimerTask;
    private Set<String> macSet;
    C30EmergencySockPacketTransmitter dataTransmitter;
    private EmergencyMessageHeaderFormat c30Format;
    private EmergencyMessageHeader c30Header;
    private EmergencyMessageHeaderFormat deviceInfoFormat;
    private EmergencyMessageHeader deviceInfoHeader;
    private EmergencyMessageHeaderFormat heartFormat;
    private EmergencyMessageHeader heartHeader;
    public List<NotifyC30TransferState> notifyC30TransferStateList = new ArrayList<>();
    byte[] IDENTIFIER = {-1,-2};
    private volatile boolean isConnect= false;
    private Thread sendThread = null;
    private SendTask task = null;
    private static final Object OBJECT = new Object();
    public C30TransferState getC30TransferState() {
        return c30TransferState;
    }

    /**
     * A null argument is reported to listeners as TransferError without being stored; otherwise
     * listeners hear only real changes, so repeating the current state is silent.
     */
    public void setC30TransferState(C30TransferState c30TransferState) {
        if (c30TransferState == null){
            notifyAllNotifyC30TransferState(C30TransferState.TransferError);
            return;
        }
        if (this.c30TransferState != c30TransferState){
            this.c30TransferState = c30TransferState;
            notifyAllNotifyC30TransferState(this.c30TransferState);
        }
    }
    public BltDataSender() {
        MyApplication.getInstance().getNetworkListener().registerNetCallBack(this);
        this.macSet = new TreeSet<String>();
        dataTransmitter = new C30EmergencySockPacketTransmitter();
        dataTransmitter.registerRequester(this);
        dataTransmitter.initsendTask();
        // 设备信息包格式定义
        deviceInfoFormat =  EmergencyMessageHeaderFormat.makeFormat("emergency.c30.header");
        deviceInfoHeader = new EmergencyMessageHeader(deviceInfoFormat);
        // 数据包格式定义
        c30Format =  EmergencyMessageHeaderFormat.makeFormat("emergency.c30.header");
        c30Header = new EmergencyMessageHeader(c30Format);
        // 心跳包格式定义
        heartFormat =  EmergencyMessageHeaderFormat.makeFormat("emergency.c30.header.header_c30_heart");
        heartHeader = new EmergencyMessageHeader(heartFormat);
    }

    public void notifyAllNotifyC30TransferState(C30TransferState c30TransferState){
        C30Log.e(TAG,"notifyAllNotifyC30TransferState: " + notifyC30TransferStateList.size());

        for (NotifyC30TransferState notifyC30TransferState:notifyC30TransferStateList){
            notifyC30TransferState.notifyC30TransferState(c30TransferState);
            C30Log.e(TAG,"notifyAllNotifyC30TransferState...1");
        }
    }
    /**
     * Forces the stored state to TransferError without notifying, so a later TransferError is not
     * delivered while TransferNormal is; a listener already in the list is not added twice.
     */
    public void registerNotifyC30TransferState(NotifyC30TransferState notifyC30TransferState){
        c30TransferState = C30TransferState.TransferError;
        if (!notifyC30TransferStateList.contains(notifyC30TransferState)){
            notifyC30TransferStateList.add(notifyC30TransferState);
        }
    }
    public void unregisterNotifyC30TransferState(NotifyC30TransferState notifyC30TransferState){
        if (notifyC30TransferStateList.contains(notifyC30TransferState)) {
            notifyC30TransferStateList.remove(notifyC30TransferState);
        }
        c30TransferState = C30TransferState.TransferError;
    }
    /**
     * Does nothing while a timer exists, so the several failure paths that call it never stack
     * timers; the task runs until cancelSendDevicePacketTimer, which the device-info reply or a
     * failed offer triggers.
     */
    public synchronized void startSendDevicePacketTimer() {
        if(null == timer) {
            timer = new Timer();
            sendTimer = new SendTimer();
            timer.schedule(sendTimer, 0, delayMillis);
        }
    }

    public synchronized void cancelSendDevicePacketTimer() {
        if(sendTimer!=null) {
            // Timer.cancel does not stop a run already under way, so clearing isContinue also
            // stops a tick that has not yet reached its check.
            sendTimer.isContinue=false;
        }
        if(timer!=null) {
            timer.cancel();
        }
        sendTimer = null;
        timer = null;
    }

    private class SendTimer extends TimerTask {
        public boolean isContinue = true;
        @Override
        public void run() {
        	// Needs the MAC stored by setConnect(true); without it a tick sends nothing.
        	if(isContinue&&!TextUtils.isEmpty(currentMac)) {
                C30Log.e("testSendpackge","timer 中发送设备信息包");
                onSendDeviceInfoPackge(currentMac);
        	}
        }
    }
    /**
     *  从quene中取出数据写入socket，quene为空时阻塞等待
     * **/
    private boolean writeSocketNativeBuffer() {
        try {
            // Blocks while the queue is empty; an interrupt from resetSendThread throws here and
            // the method returns false.
            byte[] data = quene.take();
            if (data==null){
                return false;
            }
            C30Log.e("testSendpackge","writeSocketNativeBuffer 开始写入数据了");
            return dataTransmitter.sendDataToServer(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     *  c30传送状态
     * **/
    public static enum C30TransferState{
        TransferNormal,//c30正常传送
        TransferError,//c30异常传送
        NetworkDisconnected,//c30网络连接断开
    }
    /**
     *  c30传送状态监听
     * **/
    public interface NotifyC30TransferState{
        void notifyC30TransferState(C30TransferState c30TransferState);
    }
    public void sendC30LinkHeartPackgeAtTime() {
        startC30LinkHeartTimer();
    }
    /**
     * 启动心跳包 timer
     * 以10s进行发送
     */
    private Handler heartBeatHandler = null;
    /**
     * Same single-timer guard as the device-info timer; the first heartbeat is queued at once,
     * then every 10 000 ms.
     */
    public synchronized void startC30LinkHeartTimer(){
        if(heartTimer == null) {
            heartTimer = new Timer();
            heartTimerTask = new HeartTimerTask();
            heartTimer.schedule(heartTimerTask, 0, 10000);
            C30Log.e("testSendpackge","心跳包Timer开始执行");
        }
    }
    private class HeartTimerTask extends TimerTask{
        @Override
        public void run() {
            // Heartbeats start only after a device-info reply set isLinkUse, and stop being queued
            // once the link is reset or the device disconnects.
            if (isConnect()&&isLinkUse) {
                DiskLogStrategy.writerC30HttpLog("准备一个心跳包进入队列");
                C30Log.e("testSendpackge","准备一个心跳包进入队列");
                sendC30LinkHeart();
            }
        }
    }
    /**
     * 停止心跳包
     */
    public synchronized void stopC30LinkHeartTimer(){
        if(heartTimerTask != null) {
            heartTimerTask.cancel();
            heartTimerTask = null;
        }
        if(heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
            C30Log.e("testSendpackge","心跳包Timer关闭");
        }
    }
    /**
     *  发送心跳包
     * **/
    public void sendC30LinkHeart() {
        heartHeader.clear();
        heartHeader.packField("emergency.header.field.identifier", IDENTIFIER);
        heartHeader.packField("emergency.header.field.package_length", 0);
        heartHeader.packField("emergency.header.field.deviceToken", 1);
        heartHeader.packField("emergency.header.field.packet_id", 0);
        heartHeader.packField("emergency.header.field.packet_type", PT_HEARTBEAT);
        // package_length is first packed as 0, then, with every field in place, set to the full
        // header length less OFFEST (7).
        heartHeader.packField("emergency.header.field.package_length",  heartHeader.getLength() - OFFEST);
        boolean retValue = taskIntoQuene(heartHeader.getBytes(),"heart");
        C30Log.e("testSendpackge","sendC30Heart : heartID : " + heartID + "----heartIDREDUE : " + heartIDREDUE + "---data--"+ Arrays.toString(heartHeader.getBytes()));
        if (retValue){
            heartID ++;
            DiskLogStrategy.writerC30HttpLog("心跳包成功进入发送队列----当前自增Id为 ： " + heartID);
        }
        // Each reply brings the difference back to 0; with no replies it reads 1, 2, 3 on
        // successive heartbeats, so the reset fires on the third unanswered one, 20 s after the
        // first at 10 s spacing.
        if ((heartID - heartIDREDUE) > 2){
            DiskLogStrategy.writerC30HttpLog("心跳包计数器超过限制值---需要重置并发送设备信息包---heardId : " + heartID + "---heartIDREDUE ：" + heartIDREDUE);
            C30Log.e("testSendpackge","心跳包计数器超过限制值---需要重置并发送设备信息包---heardId : " + heartID + "---heartIDREDUE ：" + heartIDREDUE);
            // Stops this heartbeat timer from inside its own task, then hands recovery to the
            // device-info timer.
            resetHeartWhenError();//需要重置发送设备信息包
            if (heartBeatHandler!=null){
                heartBeatHandler.removeCallbacksAndMessages(null);
            }
            dataTransmitter.reset();
            if (isConnect){
                startSendDevicePacketTimer();
            }
        }

    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean isConnect,String currentMac) {
        this.isConnect = isConnect;
        C30Log.e("testSendpackge",String.format("c30设备 %s",this.isConnect ? "已连接":"断开连接"));
        // The sender thread is stopped before the reset; currentMac is kept and a running
        // device-info timer is not cancelled here.
        if (!this.isConnect){
            DiskLogStrategy.writerC30HttpLog("蓝牙设备断开连接----重置");
            resetSendThread();
            C30Log.e("resetHeartWhenError","resetHeartWhenError: setConnect");
            resetHeartWhenError();
            dataTransmitter.reset();
        }else {
            this.currentMac = currentMac;
            // Only one sender thread per connection; resetSendThread nulls both fields so the next
            // connect starts a fresh one.
            if (sendThread == null || task==null){
                task = new SendTask();
                sendThread = new Thread(task);
                sendThread.start();
            }
            DiskLogStrategy.writerC30HttpLog("蓝牙连接----开始发送设备信息包  : " + this.currentMac);
            // The handshake starts immediately; the retry timer is started only by the failure and
            // network paths.
            onSendDeviceInfoPackge(this.currentMac);
        }
    }

    public class SendTask implements Runnable {
        public volatile boolean isWork=true;
        @Override
        public void run() {
            // isWork is read between packets; each pass may block in take until data or an
            // interrupt arrives.
            while (isWork){
                writeSocketNativeBuffer();
            }
        }
    }
    /**
     * 任务放入队列
     * **/
    public boolean taskIntoQuene(byte[] data,String tag){
        C30Log.e("testSendpackge","新消息进来 : " + tag);
        // offer never blocks; on this unbounded queue it returns false only once Integer.MAX_VALUE
        // entries are waiting.
        return quene.offer(data);
    }
    public void onSendDeviceInfoPackge(String currentMac){
        try {
            // The link is marked unusable and the queue emptied first, so heartbeats and data
            // queued for the old link are dropped and sendC30Data discards new input until a
            // reply.
            isLinkUse = false;
            removeALLMsg();
            DiskLogStrategy.writerC30HttpLog("准备封装一个设备信息包---清空队列---" + quene.size());
            // With an empty MAC the queue is still cleared and the link left unusable.
            if (TextUtils.isEmpty(currentMac)) {
                return;
            }
            deviceInfoHeader.clear();
            C30Log.e("testSendpackge","发送设备信息包 ： " + currentMac);
            // The MAC's UTF-8 bytes become xml_data with their count in xml_data_length; a
            // 17-character ASCII MAC gives 17.
            byte[] dataRaw = currentMac.getBytes("UTF-8");
            deviceInfoHeader.packField("emergency.header.field.identifier",IDENTIFIER);
            deviceInfoHeader.packField("emergency.header.field.package_length", 0);
            deviceInfoHeader.packField("emergency.header.field.deviceToken", 1);
            deviceInfoHeader.packField("emergency.header.field.packet_id",packgeID);
            deviceInfoHeader.packField("emergency.header.field.packet_type",PT_DEVICE_INFO);
            deviceInfoHeader.packField("emergency.header.field.xml_data_length",dataRaw.length);
            deviceInfoHeader.packField("emergency.header.field.xml_data",dataRaw);
            deviceInfoHeader.packField("emergency.header.field.package_length", deviceInfoHeader.getLength() - OFFEST);

            if (taskIntoQuene(deviceInfoHeader.getBytes(),"device")){
                packgeID ++ ;
                DiskLogStrategy.writerC30HttpLog("设备信息包进入队列成功------");
                C30Log.e("testSendpackge","设备信息包进入队列成功------");
            }else {
                // A failed offer stops the retry timer, so no further attempt is made until a
                // failure or network path restarts it.
                cancelSendDevicePacketTimer();
            }
        } catch (Exception e) {
            // Any exception while packing leaves the link unusable and packgeID unchanged.
            isLinkUse = false;
            e.printStackTrace();
        }

    }

    public void removeALLMsg(){//移除消息队列中的全部数据
        quene.clear();
    }
    public void insertAndUpdata(String mac){
       // OBJECT is static, so every instance shares this lock; remove-then-add leaves one copy of
       // mac, and mac must be non-null because a natural-order TreeSet rejects null.
       synchronized (OBJECT) {
           if (macSet == null) {
                macSet = new TreeSet<String>();
                macSet.add(mac);
            }
           macSet.remove(mac);
           macSet.add(mac);
       }
    }

    //send data pacakge
    private boolean isLinkUse = false;
    private BUFFER mBuffer = new BUFFER();
    public void sendC30Data(byte[] receiveData){
        // Bytes arriving before the handshake completes or after a disconnect are dropped, not
        // buffered.
        if (!isConnect||!isLinkUse){
            return;
        }
        // Chunks accumulate until the total exceeds 1000 bytes; four 300-byte chunks give 300,
        // 600, 900, then 1200, sent as one packet.
        if (mBuffer.isCanSend(receiveData)){
            C30Log.e("sendDataPackge","start send data len"+mBuffer.currentPackgeLength());
            sendC30DataPackge(mBuffer.getBuffer());
        }
    }

    public class BUFFER{
        private static final int CAPACITY = 4096;//最大缓存区长度
        private static final int MIN_PACKET_SIZE = 1000;//最小打包长度
        private int mOffest = 0;//偏移量
        private byte[] mData = null;//缓存区

        public BUFFER(){
            mOffest = 0;
            mData = new byte[CAPACITY];
        }

        public void reset(){
            this.mOffest = 0;
        }

        /**
         *  添加数据至缓存区
         *
         * **/
        public void appendData(byte[] receiveData){
            //拼装需要打包的数据
            System.arraycopy(receiveData,0,mData,mOffest,receiveData.length);
            mOffest += receiveData.length;
        }
        /**
         *  得到拼装好的数据
         *
         * **/
        public byte[] getBuffer(){
            // Copies exactly mOffest bytes into a new array, then rewinds so the same backing
            // array is refilled.
            byte[] packgeData = new byte[mOffest];
            System.arraycopy(mData,0,packgeData,0,mOffest);
            reset();
            return packgeData;
        }
        /**
         *  是否可以发送数据
         * @return true：大于MIN_PACKET_SIZE，可发送
         * **/
        public boolean isCanSend(byte[] receiveData){
            // Each call needs receiveData.length <= CAPACITY - mOffest, or System.arraycopy throws
            // IndexOutOfBoundsException and nothing is appended.
            appendData(receiveData);
            // Strictly greater: a total of exactly 1000 keeps waiting, while a single 1001-byte
            // chunk is sent at once.
            return mOffest > MIN_PACKET_SIZE;
        }

        public int  currentPackgeLength(){
            return  mOffest;
        }
    }
    public void sendC30DataPackge(byte[] packgeData){
        C30Log.e("sendDataPackge","sendC30DataPackge");
        c30Header.clear();
        c30Header.packField("emergency.header.field.identifier",IDENTIFIER);
        c30Header.packField("emergency.header.field.package_length", 0);
        c30Header.packField("emergency.header.field.deviceToken",1);
        // Data packets continue the packet_id sequence used by device-info packets.
        c30Header.packField("emergency.header.field.packet_id",packgeID);
        c30Header.packField("emergency.header.field.packet_type",PT_DATA);
        c30Header.packField("emergency.header.field.xml_data_length",packgeData.length);
        c30Header.packField("emergency.header.field.xml_data",packgeData);
        c30Header.packField("emergency.header.field.package_length", c30Header.getLength() - OFFEST);
        boolean retValue = taskIntoQuene(c30Header.getBytes(),"data");
        C30Log.e("testSendpackge","sendC30DataPackge : packgeID : " + packgeID + "-----receivec3oDatalen : " + packgeData.length + " --sendPackgeLen : " + c30Header.getLength());
        if (retValue){
            packgeID ++ ;
        }
    }
    @Override
    public void onPacketSent(int errorCode) {
        C30Log.e("testSendpackge","onPacketSent ："+errorCode);
        if(errorCode == SUCCESS) {
            // Success is passed on to the transmitter's receivePacket; only failures are handled
            // here.
            dataTransmitter.receivePacket(SUCCESS,false);
        } else {
            DiskLogStrategy.writerC30HttpLog("数据发送失败---开始重置---发送设备信息包");
            // Same recovery as a heartbeat overrun, except that the retry timer also requires
            // MyApplication to report the network available.
            isLinkUse = false;
            resetHeartWhenError();
            dataTransmitter.reset();
            if (heartBeatHandler!=null){
                heartBeatHandler.removeCallbacksAndMessages(null);
            }
            if (isConnect && MyApplication.getInstance().isNetAvailable()){
                startSendDevicePacketTimer();
            }
        }
    }
    @Override
    public void onPacketReceived(int errorCode, byte[] response) {
        // A null response counts as a failure. The reply is parsed through its own header in the
        // heartbeat format, so heartHeader is left to the heartbeat timer thread.
        if(errorCode == SUCCESS && response != null) {
            C30Log.e("testSendpackge","接受心跳包成功");
            EmergencyMessageHeader replyHeader = new EmergencyMessageHeader(heartFormat);
            replyHeader.clear();
            replyHeader.setBytes(response);
            int packgeType = replyHeader.getIntField("emergency.header.field.packet_type");
            C30Log.e("testSendpackge","onPacketReceived : packgeType : " + packgeType);
            // Example: heartIDREDUE 0, heartID 2 after two unanswered heartbeats; a reply gives
            // heartID 1 and heartIDREDUE 1, difference 0.
            if (packgeType == PT_HEARTBEAT){
                heartID --;
                heartIDREDUE = heartID;
                DiskLogStrategy.writerC30HttpLog("心跳包接收成功---ID--" + heartID);
            }
            // Stops device-info retries, opens the link for data and starts heartbeats; reply
            // types other than 1 and 3 change nothing.
            if (packgeType == PT_DEVICE_INFO) {
                C30Log.e("testSendpackge","收到了设备信息包 ： " + packgeType);
                cancelSendDevicePacketTimer();
                DiskLogStrategy.writerC30HttpLog("数据接收成功---重置isLinkUse为true");
                isLinkUse =  true;
                setC30TransferState(C30TransferState.TransferNormal);
                C30Log.e("testSendpackge","收到设备信息包，开始发送心跳包");
                DiskLogStrategy.writerC30HttpLog("收到设备信息报后、设备信息包进入队列成功---开始心跳包机制");
                sendC30LinkHeartPackgeAtTime();
            }
        } else {
            // A failed or null reply triggers the same reset, and the retry timer depends only on
            // the device still being connected.
            isLinkUse = false;
            DiskLogStrategy.writerC30HttpLog("数据接收失败---重置isLinkUse为false---开始发送设备信息包");
            C30Log.e("testSendpackge","数据接收失败---重置isLinkUse为false---开始发送设备信息包");
            resetHeartWhenError();
            dataTransmitter.reset();
            if (heartBeatHandler!=null){
                heartBeatHandler.removeCallbacksAndMessages(null);
            }
            if(isConnect) {
                startSendDevicePacketTimer();
            }
        }

    }

    /**
     * 重置发送任务
     * **/
    public void resetSendThread(){
        // isWork is cleared before the interrupt so that when take throws, the loop exits instead
        // of waiting again.
        if(task!=null){
            task.isWork = false;
            C30Log.e("testSendpackge","***************发送线程重置*************"+task.isWork);
            task = null;
        }
        if(sendThread!=null){
            sendThread.interrupt();
            sendThread = null;
        }
        DiskLogStrategy.writerC30HttpLog("重置发送线程");
    }
    /**
     * 重置心跳包机制
     * **/
    public void resetHeartWhenError(){
        DiskLogStrategy.writerC30HttpLog("***********resetHeartWhenError***************");
        C30Log.e("testSendpackge","resetHeartWhenError---isconnect : " + isConnect);
        // Zeros both heartbeat counters and packgeID, empties the queue, reports TransferError and
        // stops heartbeats; the device-info timer and isLinkUse are left to callers.
        heartIDREDUE = 0;
        heartID = 0;
        packgeID = 0;
        removeALLMsg();
        setC30TransferState(C30TransferState.TransferError);
        stopC30LinkHeartTimer();
    }
    @Override
    public void onHealthDataDecoded(byte[] data) {
        // Every decoded chunk goes through the isLinkUse and size gating in sendC30Data.
        sendC30Data(data);
    }

    @Override
    public void networkAvailable(int netWorkType) {
        C30Log.e("testSendpackge","networkAvailable");
        DiskLogStrategy.writerC30HttpLog("1:networkAvailable(),netType: " + netWorkType + "_isConnect: " + isConnect + "_isLinkUse: " + isLinkUse + "_currentMac: " + currentMac);
        // Restarts the handshake only for a connected device with a known MAC whose link is not
        // yet confirmed.
        if (isConnect && !TextUtils.isEmpty(currentMac) && !isLinkUse){
            DiskLogStrategy.writerC30HttpLog("2:networkAvailable(),netType: " + netWorkType+ "_isConnect: " + isConnect + "_isLinkUse: " + isLinkUse+"_currentMac: " + currentMac);
            startSendDevicePacketTimer();
        }
    }
    public void onDestroy(){
        // Releases the network callback, both timers and the sender thread.
        MyApplication.getInstance().getNetworkListener().unregisterNetCallBack(this);
        cancelSendDevicePacketTimer();
        stopC30LinkHeartTimer();
        resetSendThread();
    }
    @Override
    public void networkError() {
        C30Log.e("testSendpackge","networkAvailable，isLinkUse： " + isLinkUse);
        // Only a link still waiting for its device-info reply is reported as TransferError; an
        // established link keeps its state until a send or reply fails.
        if (!isLinkUse) {
            setC30TransferState(C30TransferState.TransferError);
        }
    }

}
