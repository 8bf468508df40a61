/*
 * Sends chat and SOS data and delegates session actions. SOS messages are serialized to XML and
 * sent through DataSendHelper on this class's own HandlerThread. Record data goes through
 * DataSendHelper on the caller's thread. Login, logout and video ring data go to the application's
 * TCPCommunicationService.
 */
package com.galsadex.mworkstation.tcp;

import android.os.Handler;
import android.os.HandlerThread;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;

import org.xmlpull.v1.XmlSerializer;

public class MsgSender {

    private XmlSerializer serializer;

    private DataSendHelper dataSendHelper = DataSendHelper.getInstance();

    /**
     * Taken once at construction and possibly null if the service does not exist yet, so each
     * method fetches it again when null.
     */
    private TCPCommunicationService mTcp = MyApplication.getInstance().getTcpService();
    
    private static final String TAG = MsgSender.class.getSimpleName();

    private final Handler mHandler;

    public void sendSosMsgData(SosMsg sosMsg){
       // SOS messages queue on one background thread, so they are serialized and sent in posting
       // order, off the caller's thread.
       mHandler.post(new SendTask(sosMsg));
    }

    public void sendRecordMsg(byte[] recordData,SosMsg sosMsg){
        // Runs synchronously on the caller's thread, resetting the helper's message state first as
        // SendTask does.
        dataSendHelper.resetMsg();
        dataSendHelper.sendDataToServer(recordData, sosMsg);
    }

    private String int2String(int number){
        return String.valueOf(number);
    }
   
    public MsgSender(){
    	HandlerThread thread = new HandlerThread(
    			TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }
    
    /**
     * 登入
     */
    public void login(){
    	 if(mTcp == null){
    	      mTcp = MyApplication.getInstance().getTcpService();
    	      mTcp.login();
    	 }
    	 else
    		 mTcp.login();
    }
    
    /**
     * 登出
     */
    public void logout(){
    	// Clears the helper's data before the session ends.
    	DataSendHelper.getInstance().resetData();
   
    	if(mTcp == null){
   	      mTcp = MyApplication.getInstance().getTcpService();
   	      mTcp.logout();
   	    }
    	
    	else
    		mTcp.logout();
    }
    
    /**
     * 发送视频通话数据
     */
    public void sendVideoRingData(byte[] ringData,int timestamp){
    	if(mTcp == null)
    		mTcp = MyApplication.getInstance().getTcpService();
    	mTcp.sendRingData(ringData,timestamp);
    }

    public class SendTask implements Runnable{
        private volatile SosMsg mSosMsg;
        
        public SendTask(SosMsg sosMsg) {
        	mSosMsg = sosMsg;
		}

        @Override
        public void run() {
            dataSendHelper.resetMsg();

            String msg = XmlProxy.getInstance().msgSerealizeXml(mSosMsg);
            // getBytes uses the platform default charset.
            byte[] sendData = msg.getBytes();
            dataSendHelper.sendDataToServer(sendData, mSosMsg);
        }
    }
}
