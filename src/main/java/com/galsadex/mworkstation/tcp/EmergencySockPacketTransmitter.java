/*
 * Sends and receives framed packets over one lazily opened TCP socket to the host and port from
 * NetConfig. Sends are copied and queued to a HandlerThread created by initsendTask. Receiving
 * runs on a single reader thread that splits the byte stream into packets, each starting with 0xa7
 * 0x7a followed by a 4-byte little-endian length. Both paths call socketInit to connect on demand,
 * and reset tears the connection down. Results and packets go to the registered
 * EmergencyPacketRequester as integer codes, with 0 meaning success.
 */
package com.galsadex.mworkstation.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.galsadex.mworkstation.config.NetConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

public class EmergencySockPacketTransmitter implements EmergencyPacketTransmitter{

	private static final String TAG = "EmergencySockPacketTransmitter";
	/**
	 * CARDINAL_NUMBER + 1 = 6 is the 2 header bytes plus the 4 length bytes, the least needed
	 * before a packet length can be read.
	 */
	private static final int CARDINAL_NUMBER=5;
	private static final int BUFFER_CAPABILITY=1024;
	
	//IO出错
	private static final int SOCKET_TIMEOUT_EXCEPTION = -1;
	
   //数据流异常
   public static final int STREAM_CORRUPTED_EXCEPTION = -5;
   
   //无法连接服务器
   public static final int FAIL_TO_CONNECT_SERVER_EXCEPTION = -6;
   
   //未知主机
   private static final int UNKNOWN_HOST_NAME_EXCEPTION = -7;
	
   //空包
   private static final int PACKET_NULL_EXCEPTION = -9;
	
   //中途退出异常
   private static final int QUIT_PROCESS_EXCEPTION = -10;
   
   /**
    * Created by initsendTask. All sends run one at a time on its single thread.
    */
   private Handler sendService;
   /**
    * Non-null while a reader owns the connection. receivePacket starts a reader only when it is
    * null, and it is cleared by clearReadThread on an early failure or by resetThread during
    * reset.
    */
   private volatile Thread readThread;
	
	//输入流
	private InputStream mInputStream;

	//输出流
	private OutputStream mOutputStream;

	private Socket mSocket;
	
	public EmergencyPacketRequester mRequester;
	
	@Override
	public void registerRequester(EmergencyPacketRequester requester) {
	    mRequester=requester;
	}
	
    /**
     * sendPacket posts to the handler created here, so this must run first; each call starts
     * another thread.
     */
    public void initsendTask() {
    	HandlerThread thread = new HandlerThread(
		"EmergencySockPacketTransmittersendThread");
         thread.start();
         sendService = new Handler(thread.getLooper());
    }
	
	public android.os.Handler getSendHandler() {
		return this.sendService;
	}
	
	@Override
	public void sendPacket(byte[] data) {
	    // The write happens later on the send thread, so the copy lets the caller reuse its array
	    // as soon as this returns.
	    byte[] sendData = new byte[data.length];
        System.arraycopy(data, 0, sendData, 0, data.length); 
		SendTask task = new SendTask(sendData);
		sendService.post(task);
	}  
	
	 public class SendTask implements Runnable {
			private byte[] sendData=null;
			
			public SendTask(byte[] sendData){
				this.sendData=sendData;
			}

			@Override
			public void run() {
				sendDataToServer(sendData);
			}
			
		}
	
	@Override
	public void receivePacket(int timeout,boolean isHitReturn) {
		// At most one reader runs; while it does, later calls and their timeout values are
		// ignored.
		if(readThread == null){
			ReceiveTask task = new ReceiveTask(timeout,isHitReturn);
			readThread = new Thread(task);
			readThread.setName("readThread");
			readThread.start();
		}
	}
	
	/**
	 * 初始化Socket
	 */
	private int socketInit()
	 {
     	Socket s;
         // Only the lookup is locked. The connect below runs outside the lock, so reset and the
         // other synchronized methods are not blocked for up to the 30-second connect timeout.
         synchronized (this) {
        	 Log.e("switchtcp","mSocket is null "+(mSocket  == null));
        	 s = mSocket;
		}
        if (checkSocket(s)) {
             try {
     		   String host=NetConfig.getBASEPATHIP();
     		 // An empty host returns -7 without trying to connect.
     		 if("".equals(host)){
    	        	 return UNKNOWN_HOST_NAME_EXCEPTION;
    	         }
     		   Log.e("switchtcp", "socketInit host : " + host);
    	         Socket new_socket = new Socket();
 			   
    	         // A port that fails to parse lands in the catch and returns -6, like any connect
    	         // failure.
    	         SocketAddress addr = new InetSocketAddress(host, Integer.parseInt(NetConfig.getBASETCPPORT()));
    	         new_socket.connect(addr, 30000);

    	         InputStream is = new_socket.getInputStream();
    	         OutputStream os = new_socket.getOutputStream();
    	         synchronized (this) {
    	        	 // Another thread may have connected while this one was connecting. The socket
    	        	 // already installed is kept, this one is closed, and 0 is returned because a
    	        	 // usable connection exists.
    	        	 if (!checkSocket(mSocket)) {
    	        		 try { new_socket.close(); } catch (IOException ignored) { }
    	        		 return 0;
    	        	 }
    	        	 mSocket = new_socket;
    	        	 mInputStream = is;
    	        	 mOutputStream = os;
    	         }
    		} catch (Exception e) {
    		     reset();
    		      return FAIL_TO_CONNECT_SERVER_EXCEPTION;
    		}
         }
	    return 0;
	 }
	
	/**
	 * 检查连接是否断开
	 */
	private boolean checkSocket(Socket s) {
		// True means the socket cannot be used (absent, closed, unconnected or half shut down),
		// which is what makes socketInit reconnect.
		if (s == null || s.isClosed()	|| !s.isConnected() || s.isOutputShutdown() || s.isInputShutdown()) {
			return true;
		} else
			return false;
	}
	
	 /**
     * 发送数据服务器端
     */
	 public boolean sendDataToServer(byte[] sendData) {
		 // Connects on demand, so the first send, and the first send after a reset, opens a new
		 // socket.
		 int res = socketInit();
		 if(res != 0){
			 // onPacketSent receives the socketInit code here; otherwise 0 after a write, -9 for
			 // null data, -5 with no stream, or -1 after a failed write.
			 if(mRequester != null)
		    	 mRequester.onPacketSent(res);
		    	 return false;
		 }
		 
		 OutputStream os;
		 Socket sock;
		 // The stream and socket are read once under the lock. If another thread resets in
		 // between, the write fails on the closed stream and takes the IOException path.
		 synchronized (this) {
			 os = mOutputStream;
			 sock = mSocket;
		}
		 
		 if(os == null && mRequester != null){
			 mRequester.onPacketSent(STREAM_CORRUPTED_EXCEPTION);
			 return false;
		 }
		 
	     try {
	    	 if(sendData != null){
	    		 Log.e("switchtcp", "sendDataToServer socketip : " + (sock != null ? sock.getInetAddress().getHostAddress() : null));
	    		 os.write(sendData);
	    		 if(mRequester != null){
	    			 mRequester.onPacketSent(0);
	    		 }
	    		 return true;
	    	 }else{
	    		 if(mRequester != null)
	    			 mRequester.onPacketSent(PACKET_NULL_EXCEPTION);
	    		 return false;
	    	 }

	     } catch (IOException e) {
	    	 log2File(TAG, "Error :", e);
	    	 // The connection is dropped before the failure is reported, so the next send
	    	 // reconnects.
	    	 reset();
	    	 
	    	 if(mRequester != null)
		    	 mRequester.onPacketSent(SOCKET_TIMEOUT_EXCEPTION);
	    	 return false;
	     }      
	 }
	
	 /*
     * 从服务器接收数据
     *
     */
    private void receiveDataFromServer(int timeOut,boolean isHitReturn) {
	    	byte[] buffer = null;
	    	int res = socketInit();
	    	
	    	if(res != 0 && mRequester != null){
	    		clearReadThread();
	    		mRequester.onPacketReceived(res,null);  
				return;
	    	}
	    	
		    InputStream is;
		    
		    try {
		    	 synchronized (this) {
		    		 // Once the read timeout is set, a silent link longer than timeOut makes read
		    		 // throw SocketTimeoutException. The catch at the bottom then resets and
		    		 // reports -5; a timeOut of 0 waits indefinitely.
		    		 mSocket.setSoTimeout(timeOut);
		    	}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	    	byte[] readbuffer = new byte[BUFFER_CAPABILITY*5];
	    	
	    	synchronized (this) {
	    		is = mInputStream;
	    	}
	    	
	    	if((is == null || mSocket.isInputShutdown()) && mRequester != null){
			    clearReadThread();
			    mRequester.onPacketReceived(STREAM_CORRUPTED_EXCEPTION,null);
				 return;
	    	}
	        // hasp is true while buffer holds the start of a packet whose remainder has not
	        // arrived. packetLength holds that packet's length once 6 bytes are buffered, and -1
	        // until then.
	        boolean hasp = false;
	        int packetLength=-1;
	       
	        try {
	        		int readlen;
	        		// Each pass reads up to 5120 bytes. The end of the stream (read returns -1) is
	        		// a broken link, reported like a read error.
	        		do {
					readlen = is.read(readbuffer, 0, BUFFER_CAPABILITY * 5);
					if(readlen>0){
				       // Scanning starts past the end of a packet completed from an earlier read.
				       int start=0;
				       if(hasp) {
				    	   int offset=buffer.length;
					        buffer=expand(buffer,buffer.length+readlen);
					        System.arraycopy(readbuffer, 0, buffer, offset, readlen);
					        // While fewer than 6 bytes are buffered, the length stays -1 and the
					        // next read is awaited.
					        if(buffer.length>=CARDINAL_NUMBER+1)
					            packetLength=checkedLength(buffer, 0);
					        //数据长度不完整
					        if(packetLength==-1) 
					        	continue;
					        //数据长度不完整
					        if(buffer.length<packetLength+2)
					            continue;
					        	
				            // Exactly packetLength + 2 bytes are reported; any extra bytes belong
				            // to the next packet and are rescanned from readbuffer below.
				            mRequester.onPacketReceived(0, buffer.length==packetLength+2 ? buffer : Arrays.copyOf(buffer, packetLength+2));
					        if(buffer.length==packetLength+2){
					        	buffer = null;
					        	hasp = false;
					        	packetLength=-1;
					        	continue;
					        }
					        else{
					        	//接收到多个数据包的处理
					        	start=packetLength+2-offset;
					        	// start indexes the first byte in readbuffer after the completed
					        	// packet. With 4 bytes buffered before, packetLength 10 and a
					        	// 20-byte read, the 12-byte packet ends at readbuffer index 7, so
					        	// scanning resumes at 8.
					        	buffer = null;
					        	hasp = false;
					        	packetLength=-1;
					        }
				        }
				          //处理缓冲区的数据
				        for(int i=start;i<readlen;i++){
				             // Bytes that do not begin a header are skipped one at a time until a
				             // header is found, and i + 1 < readlen keeps both header bytes inside
				             // this read.
				             if (i+1<readlen && checkHead(readbuffer, i)) {
				            	 int pktlen=-1;
				            	 // The length is read only when all 6 header and length bytes lie
				            	 // in this read.
				            	 if(i+CARDINAL_NUMBER+1<=readlen)
				            		 pktlen=checkedLength(readbuffer, i);
				                //数据长度不完整
					            if(pktlen==-1||pktlen+2>readlen-i)
					            {
					            	hasp = true;
					            	buffer = new byte[readlen-i];
					                System.arraycopy(readbuffer, i, buffer, 0, buffer.length);
				                    break;
				            	}
				            // Length bytes 0A 00 00 00 give pktlen 10, so 12 bytes, header
				            // included, are copied and reported.
				            byte[] data = new byte[pktlen+2];
				            System.arraycopy(readbuffer, i, data, 0, data.length);
				            i=i+pktlen;
				            mRequester.onPacketReceived(0,data);
				            }
				        }
				      }
				}while (readlen > -1);
				throw new IOException("closed by the server");
	          } catch (Exception e) {
	    	    // A reader left over from a reset socket stops silently. The socket is reset before
	    	    // the report, so it cannot close the connection the requester opens in answer.
	    	    if (readThread != Thread.currentThread())
	    	    	return;
	    	    reset();
	    	    if(mRequester != null)
			    	 mRequester.onPacketReceived(STREAM_CORRUPTED_EXCEPTION,null);
	    	 }
	
	}
	
    class ReceiveTask implements Runnable{
		/**
		 * 30 seconds, used when the constructor is given no timeout.
		 */
		private int timeOut = 30*1000;
	    private boolean hitReturn = false;
	    public ReceiveTask(){};
	    
		public ReceiveTask(int timeOut){
			this.timeOut = timeOut;
		}
		
		public ReceiveTask(int timeOut,boolean hitReturn){
			this.timeOut = timeOut;
			this.hitReturn = hitReturn;
		}
		
		/**
		 * The setters matter only before run, which reads the fields once.
		 */
		public void setTimeOut(int timeOut){
			this.timeOut = timeOut;
		}
		@Override
		public void run() {   
		    	receiveDataFromServer(timeOut,hitReturn);
		}
		
		public void setisHitReturn(boolean hitReturn){
			
			this.hitReturn = hitReturn;
		}
		
	}
    
	@Override
	public synchronized void reset() {
		if (mInputStream != null) {
			try {
				// 断开接受线程
				resetThread();
				if (mSocket != null) {
					mSocket.shutdownInput();
				}

				mInputStream.close();
				mInputStream = null;
			} catch (Exception e) {

			}
		}
		if (mOutputStream != null) {
			try {
				if (mSocket != null) {

					mOutputStream.close();
				}
				mOutputStream = null;
			} catch (Exception e) {

			}
		}
		if (mSocket != null) {
			Log.e("switchtcp","reset socket : " + mSocket.getInetAddress().getHostAddress());
			try {

				mSocket.close();
				mSocket = null;
			} catch (Exception e) {

			}
		}
		
	}
	
	public void resetThread(){
		//断开接收线程
		if(readThread != null){
			readThread.interrupt();
			readThread = null;
		}
	}
	
	private synchronized void clearReadThread() {
		// Only the reader itself clears the field, so a stale reader cannot drop a newer reader's
		// reference.
		if (readThread == Thread.currentThread())
			readThread = null;
	}
	
	private boolean checkHead(byte[] ar,int i){
		
		// The caller must make sure index i + 1 is inside the array.
		byte v1=(byte) 0xa7;
		byte v2=(byte) 0x7a;
		
		byte va1=ar[i];
		byte va2=ar[i+1];
		
		if(va1==v1&&va2==v2)
	        return true;
	    else
	        return false;

	}
	
	/**
     * 首部计算，获取全部数据包长度
     */
    public int getlength(byte[] ar, int position) {
        // The four bytes after the header are read little-endian: 10 01 00 00 gives 16 + 256 =
        // 272. A byte of 0x80 or more in the last place makes the result negative. The array must
        // hold position + 6 bytes.
        int length=0;
        byte[] dst = new byte[4];
        System.arraycopy(ar, position+2, dst, 0, dst.length); // 跳过两个字节的包头
        for (int i = 0; i < dst.length; i++) {// 将每个byte依次搬运到int相应的位置

            // 填充源
            // 例如： 数据源dst先取出第0个字节，在shl（逻辑左移）运算，向左移8 * i
            length += (dst[i] & 0xFF) << (8 * i);
        }
        return length;
    }
	
    private int checkedLength(byte[] ar, int position) throws IOException {
        int length = getlength(ar, position);
        // This rejects the negative values that the high byte can produce, and the upper bound
        // keeps length + 2 from overflowing. The thrown exception ends the reader through its
        // catch: reset, then -5.
        if (length < 0 || length > Integer.MAX_VALUE - 2) {
            throw new IOException("Invalid packet length: " + length);
        }
        return length;
    }

    /**
     * 扩充
     */
    private byte[] expand(byte[] src, int newLength) {
        // The result is never shorter than src; callers always pass a larger size.
        byte[] buf = new byte[Math.max(src.length, newLength)];
        System.arraycopy(src, 0, buf, 0, src.length);
        return buf;
    }
    
    /**
	 * 检测包是否存活
	 */
	public boolean socketSurvival(byte[] respheartdata) {
		try {
			// No reconnect is attempted: false when the socket is unusable. Otherwise the bytes
			// are written directly on the calling thread.
			if(checkSocket(mSocket)) {
				return false;
			}
			mOutputStream.write(respheartdata);
			return true;
			
		} catch (Exception e) {
			log2File(TAG + Thread.currentThread().getName(), "Error :", e);
			reset();
			return false;
		}
	}

     protected void log2File(String tag, String errContent, Exception e) {
		
	}

}
