/*
 * Keeps one TCP client socket to the host and port from NetConfig. Outgoing packets are written
 * from a single handler thread and incoming bytes are read on a separate reader thread, and each
 * outcome goes to the registered EmergencyPacketRequester as 0 or a negative status code. Both
 * paths call socketInit first, which opens a socket only when the current one is missing, closed
 * or shut down, so the first send or receive connects lazily. The socket and its two streams are
 * shared state, swapped under the object's lock by socketInit and reset, and initsendTask must run
 * before sendPacket. The reader splits the byte stream into frames made of 0xFF 0xFE, a four-byte
 * little-endian length, the body and one more byte.
 */
package com.galsadex.mworkstation.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.galsadex.mworkstation.c30.question.DiskLogStrategy;
import com.galsadex.mworkstation.config.NetConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class C30EmergencySockPacketTransmitter implements EmergencyPacketTransmitter {
	//用于心跳包的发送与 socket 数据的接收
	private final static String TAG = "C30Transmitter";

	/**
	 * Reported by sendDataToServer for any IOException while writing, not only for timeouts.
	 */
	private static final int SOCKET_TIMEOUT_EXCEPTION = -1;
	//套接流
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	private Socket mSocket ;

	private static final int UNKNOWN_HOST_NAME_EXCEPTION = -7;//主机名称未知
	/**
	 * Used when the send-side output stream is null and when the reader fails or finds no usable
	 * input stream.
	 */
	public static final int STREAM_CORRUPTED_EXCEPTION = -5; //输出流被关闭
	public static final int FAIL_TO_CONNECT_SERVER_EXCEPTION =-6; //连接socket失败




	private static final int QUIT_PROCESS_EXCEPTION = -10;


	// 当传输数据为null 时候的状态码
	private static final int PACKET_NULL_EXCEPTION = -9;

	 //接受数据线程
	private Thread readThread;
	private Handler sendService; //异步发送

	/**
	 * Carries the read timeout into receiveDataFromServer on the reader thread; receivePacket
	 * always passes its own timeout, so the 30 000 ms default applies only through the other
	 * constructors.
	 */
	class ReceiveTask implements Runnable {
		private int timeOut =  30*1000;
		private boolean hitReturn =false;

		public ReceiveTask() {

		}

		public ReceiveTask(int timeOut) {
			this.timeOut = timeOut;
		}

		public ReceiveTask(int timeOut,boolean hitReturn) {
			this.timeOut = timeOut;
			this.hitReturn =hitReturn;
		}


		public void setTimeOut(int timeOut) {
			this.timeOut = timeOut;
		}

		@Override
		public void run() {

			receiveDataFromServer(timeOut,hitReturn);
		}

		public void setisHitReturn(boolean isHitReturn) {
			this.hitReturn =isHitReturn;
		}
	}



	/**
	 * Together with CARDINAL_NUMBER gives a 2048-byte buffer, the most that one read call can
	 * return.
	 */
	private final static int BUFFER_CAPABILITY = 1024;
	private final static int CARDINAL_NUMBER = 2;



	public  EmergencyPacketRequester mRequester;

	@Override
	public void registerRequester(EmergencyPacketRequester requester) {
		this.mRequester = requester;
	}

	/**
	 * Every SendTask runs on this looper thread, and a Handler runs posted tasks one at a time in
	 * order, so writes never overlap.
	 */
	public void initsendTask(){
		HandlerThread thread = new HandlerThread("C30Transmittersend" + "Thread");
		thread.start();
		sendService = new Handler(thread.getLooper());

	}
	public Handler getSendHandler(){
		return sendService;
	}


	@Override
	public void sendPacket(byte[] sendData){

		// Copies the caller's array so the caller may reuse or change it while the task still
		// waits in the queue.
		byte[] cmd = new byte[sendData.length];
		System.arraycopy(sendData,0,cmd,0,sendData.length);
		SendTask  sendTask = new SendTask(cmd);
		sendService.post(sendTask);
	}


	public class SendTask implements  Runnable{
		private  byte[] sendData = null;
		public  SendTask(byte[] sendData){
			this.sendData =sendData;
		}

		@Override
		public void run() {
			sendDataToServer(sendData);

		}
	}


	@Override
	public void receivePacket(int timeOut,boolean isHitReturn){
		// Starts at most one reader; readThread is cleared only by resetThread, so once a reader
		// ends on error or end of stream, a new one starts only after reset.
		if(readThread == null) {
			Log.e("testSendpackge", "C30Transmitter***开启接受线程*************");
			readThread = new Thread(new ReceiveTask(timeOut,isHitReturn));
			readThread.setName("readThread");
			readThread.start();
		}

	}

	/**
	 * socket  初始化  socket 客户端
	 */

	private int socketInit(){

		int state =0;
		OutputStream outputStream;
		InputStream inputStream;
		Socket socket;
		synchronized (this){
			//检查套接字
			socket = mSocket;
	}

		// checkSocket returns true when a new socket is needed, so a live socket skips straight to
		// returning 0.
		if(checkSocket(socket )){
			try {
				String  ip = NetConfig.getBaseC30TcpIp();
				if ("".equals(ip)) {
					state = UNKNOWN_HOST_NAME_EXCEPTION;

					return state;

				}

				// Connecting happens outside the lock, so a connect lasting up to 30 s does not
				// block reset; a non-numeric port makes parseInt throw, which the catch turns into
				// -6.
				socket = new Socket();
				socket.connect(new InetSocketAddress(ip, Integer.parseInt(NetConfig.getBaseC30TcpPort())), 30*1000);
				inputStream = socket.getInputStream();

				outputStream = socket.getOutputStream();
				synchronized (this){
					// Another thread may have connected meanwhile; its socket is kept and this one closed.
					if(!checkSocket(mSocket)){
						try {
							socket.close();
						} catch (IOException ignored) {
						}
						// state is still 0 here, because a usable socket now exists.
						return state;
					}
					mSocket = socket;
					mInputStream = inputStream;
					mOutputStream = outputStream;
					Log.e("testSendpackge",
							"赋予我新的生命 阿门 ： "+socket.hashCode()+"  reeder : "+mInputStream.hashCode());
				}
				Log.e("testSendpackge",
						String.format("连接服务器%s的%s端口号成功",
								NetConfig.getBASEPATHIP(),
								NetConfig.getBaseC30TcpPort()));

			} catch (Exception e) {

				Log.e("testSendpackge",
						String.format("连接服务器%s的%s端口号失败%s",
								NetConfig.getBASEPATHIP(), NetConfig.getBaseC30TcpPort(), e.toString()));
				state =  FAIL_TO_CONNECT_SERVER_EXCEPTION;
				return state;
			}

		}else{
			Log.e(TAG, "socketIni(),checkSocket no execute" );
		}
		return state ;
	}

	private boolean checkSocket( Socket socket){
		// True means renew: null, closed, never connected, or either direction shut down, which
		// covers what reset leaves behind.
		boolean needReNewSocket =  socket==null||socket.isClosed()||!socket.isConnected()
				||socket.isOutputShutdown()||socket.isInputShutdown();

		return needReNewSocket;
	}


	public boolean sendDataToServer(byte[] sendData){
		int state = socketInit();

		if(state !=0 ) {
			if (mRequester != null) {
				mRequester.onPacketSent(state);
			}
			return false;
		}
		OutputStream outputStream ;
		// Read under the lock because reset may null the field concurrently; if reset closes the
		// stream after this, the write throws and -1 is reported.
		synchronized (this){
			outputStream=mOutputStream;
		}
		if(outputStream == null){
			if (mRequester != null) {
				mRequester.onPacketSent(STREAM_CORRUPTED_EXCEPTION);
			}
			return false;
		}


		// A 12-byte payload is treated as a heartbeat, and the current socket is logged before
		// writing.
		if(sendData.length == 12){
			DiskLogStrategy.writerC30HttpLog("发送心跳包时候socket套接字信息 : " +((mSocket == null )? "socket is null" :  mSocket.toString())+
					"---hashcode ： "+(( mSocket == null )? "socket is null" :  String.valueOf( mSocket.hashCode())));
		}

		try {
			if(sendData != null) {
				 outputStream.write(sendData);

				if (mRequester != null) {
					mRequester.onPacketSent(0);
				}
				return true;
				
			}else{
				if(mRequester != null){
					mRequester.onPacketSent(PACKET_NULL_EXCEPTION);
				}
			}

		} catch (IOException e) {
			DiskLogStrategy.writerC30HttpLog("写入socket本地buffer时候出现异常-------套接字信息 ： "+mSocket.toString()+
					"---hashcode ： "+mSocket.hashCode());
			if(mRequester != null){
				mRequester.onPacketSent(SOCKET_TIMEOUT_EXCEPTION);
			}
			return false;
		}
	return false;
	}

	private void receiveDataFromServer(int timeOut,boolean hitReturn){
		//连接socket  
		int state = socketInit();
		if(state!=0){
			if(mRequester != null){
				mRequester.onPacketReceived(state,null);
				return ;
			}
		}
		
		try {
			//阻塞超时设置
			synchronized(this){
				// Each read below then blocks at most timeOut ms; on expiry read throws
				// SocketTimeoutException, which the outer catch reports as -5, ending this reader.
				mSocket.setSoTimeout(timeOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] bytes = new byte[BUFFER_CAPABILITY*CARDINAL_NUMBER];
		int readSize =0;
		byte[] trimmedBytes = null;
		// offset counts the bytes held in trimmedBytes, and size is the body length of the held
		// frame, -1 while unknown; both go back to 0 and -1 whenever trimmedBytes is dropped.
		int offset = 0, size = -1; //size 大于headl 然后加上 size 总长度 才是合适的 小于则等待

		DiskLogStrategy.writerC30HttpLog("给接受的赋值吧 ： "+(( mSocket == null )? "socket is null" :  mSocket.toString())+
				"---hashcode ： "+(( mSocket == null )? "socket is null" :  String.valueOf( mSocket.hashCode())));


		InputStream inputStream;
		synchronized (this){
			 inputStream = mInputStream;
		}

		if(inputStream==null || mSocket.isInputShutdown()  ){
			if(mRequester != null){
				mRequester.onPacketSent(STREAM_CORRUPTED_EXCEPTION);
				return;
			}
		}
		
		try{
		do {
			Log.e("testSendpackge","***************读取数据*************");
			DiskLogStrategy.writerC30HttpLog("谁在读取数据 ： "+(( mSocket == null )? "socket is null" :  mSocket.toString())+
					"---hashcode ： "+(( mSocket == null )? "socket is null" :  String.valueOf( mSocket.hashCode())));

			// Returns -1 at end of stream, which stops the loop; a positive count is framed below.
			readSize = inputStream.read(bytes, 0, bytes.length);
			Log.e("testSendpackge","C30Transmitter*****读完数据*************"+readSize);
			if(readSize > 0){
				byte []datapacket = new byte[readSize];
				System.arraycopy(bytes,0,datapacket,0,readSize);

				Log.e("testSendpackge",Arrays.toString(datapacket));
			}
			if (readSize > 0) {
				int scanStart = 0;
				// A frame left incomplete by the previous read is finished first, by appending the
				// whole new read to it.
				if (trimmedBytes != null) {
					//拼接上次剩余的不完整包
					offset = trimmedBytes.length;
					trimmedBytes = expand(trimmedBytes, readSize + trimmedBytes.length);
					System.arraycopy(bytes, 0, trimmedBytes, offset, readSize);
					offset += readSize;
					// The length is known only once six bytes, the header plus four length bytes,
					// are held; a negative length drops the held bytes.
					if (trimmedBytes.length >= 6) {
						size = getlength(trimmedBytes,0);
						if (size < 0) {
							trimmedBytes = null;
							size = -1;
							offset = 0;
							// In a do-while, continue jumps to the condition, which holds because
							// readSize is positive, so the next read follows.
							continue;
						}
					}

					if (size == -1) {
						continue;
					}

					// A whole frame is 2 header bytes, 4 length bytes, size body bytes and one
					// more, size + 7 in all; the long cast keeps the sum from overflowing.
					if (trimmedBytes.length >= ((long) size + 7)) {
						mRequester.onPacketReceived(0, Arrays.copyOf(trimmedBytes, size + 7));

	
						if (trimmedBytes.length == ((long) size + 7)) {
							offset = 0;
							size = -1;
							trimmedBytes = null;
							continue;
						} else {
							// Skips the new bytes the delivered frame used: offset counts old plus
							// new bytes, so 4 held bytes, size 10 and a 20-byte read give 20 - 24
							// + 17 = 13 = 17 - 4.
							scanStart = readSize - offset + size + 7;
							trimmedBytes = null;
							size = -1;
							offset = 0;
						}
					} else {
						continue;
					}
				}

				int start  =0;
				int  len = 0 ;
				int packetEnd = 0;
				for (int i = scanStart; i < readSize; i++) {

					// The i + 1 check keeps both header bytes inside this read.
					if (i + 1 < readSize && checkHead(bytes, i)) {
						start =i;
						 Log.e("testSendpackge","检查出包头 ： "+i);

						//包不完整，保存剩余数据等待下次读取
						if(i+6 > readSize){
							trimmedBytes = new byte[readSize -start];
							System.arraycopy(bytes,i,trimmedBytes,0,trimmedBytes.length);
							offset = trimmedBytes.length;
							break;
						}

						 len = getlength(bytes,i);
						Log.e("testSendpackge","包长度 ： "+len);
						if (len < 0) {
							// A negative length is taken as a false header, and scanning resumes
							// at the next byte.
							continue;
						}

						//包不完整，保存剩余数据等待下次读取
						if((long) i + 5 + len + 2 > readSize){
							trimmedBytes = new byte[readSize -start];
							System.arraycopy(bytes,i,trimmedBytes,0,trimmedBytes.length);
							offset = trimmedBytes.length;
							break;
						}

								packetEnd = i+len+6 ;
									byte[] datapacket = new byte[len +7];
									System.arraycopy(bytes,i,datapacket,0,datapacket.length);
								Log.e("testSendpackge","content ： "+datapacket.length);

								Log.e("testSendpackge","content contians : "+Arrays.toString(datapacket));
								mRequester.onPacketReceived(0,datapacket);

							// Moves to the frame's last byte; the loop's i++ resumes right after
							// it, so back-to-back frames in one read are each delivered.
							i=packetEnd;
					}
				}
			}
		} while (readSize > -1);
		}catch(Exception e) {
			// Any failure, including a read timeout or the socket closed by reset, lands here and
			// ends the reader.
			Log.e("testSendpackge", "接受数据的出现错误 : " + e.toString());
			if(mRequester != null){
				mRequester.onPacketReceived(STREAM_CORRUPTED_EXCEPTION,null);
			}
			DiskLogStrategy.writerC30HttpLog("读取数据的时候出现异常  : "+e.toString()+"套接字信息 ："+(( mSocket == null )? "mscoekt is null" :  mSocket.hashCode()));

		}
	}

	/**
	 * Holds the same lock as socketInit's field swaps, so a reconnect cannot install a socket
	 * midway through the teardown; input, then output, then the socket are shut and closed,
	 * leaving every field null so the next call reconnects.
	 */
	@Override
	public synchronized void reset() {
		Log.e("testSendpackge","reset");

		DiskLogStrategy.writerC30HttpLog("重新socket的时候检查套接字是否为空 : "+(this.mSocket == null));

		// Interrupting does not wake a thread blocked in a socket read; closing the socket below
		// is what makes that read throw.
		resetThread();
		InputStream reader = mInputStream;
		if (reader != null) {
			Log.e("testSendpackge","reset 111");

			try {
				if(mSocket!=null) {
					mSocket.shutdownInput();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "reset: mInputStream: "+e.toString());

			}finally {
				try {
					reader.close();
					DiskLogStrategy.writerC30HttpLog(String.format("成功关闭套接字%s输入流",  (this.mSocket== null )? "mscoekt is null" :  this.mSocket.hashCode()));

					Log.e("testSendpackge","mInputStream close");

				} catch (IOException e) {
					e.printStackTrace();
				}
				mInputStream  =null;
			}


			mInputStream = null;
		}


		OutputStream writer = mOutputStream;
		if (writer != null) {
			try {

				if(mSocket!=null) {
					mSocket.shutdownOutput();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("testSendpackge", "reset: mOutputStream: "+e.toString());
			}finally {
				try {

					writer.close();
					DiskLogStrategy.writerC30HttpLog(String.format("成功关闭套接字%s输出流",  ( this.mSocket == null ) ?"mscoekt is null" :  this.mSocket.hashCode()));

					Log.e("testSendpackge","mOutputStream close");

				} catch (IOException e) {
					e.printStackTrace();
				}
				mOutputStream = null;

			}
			mOutputStream = null;
			DiskLogStrategy.writerC30HttpLog("socket reset,mOutputStream == null ,mSocket is null: "+(this.mSocket== null));

		}


		Socket tmpSocket = this.mSocket;
		if(tmpSocket != null){
			
			try {
				if (this.mSocket != null) {
					mSocket.close();
					Log.e("testSendpackge","mSocket close : "+mSocket.toString() +"  port : "+mSocket.getLocalPort()+"  : code : "+mSocket.hashCode());
					DiskLogStrategy.writerC30HttpLog("成功关闭套接字 ： "+mSocket.hashCode()+"的本地端口号 ： "+mSocket.getLocalPort());

				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("testSendpackge", "reset: mSocket: "+e.toString());
			}
			this.mSocket = null;

		}

	}


	private void resetThread() {
		if(readThread != null){
			readThread.interrupt();
			readThread = null;
		}
	}


	//包头为 0xFF 0xFE
	private boolean checkHead(byte[] buffer,int staIndex){
		// Java bytes are signed, so 0xFF and 0xFE compare as -1 and -2.
		return (buffer[staIndex] == -1)&&(buffer[staIndex+1]==-2);
	}
	private byte[] expand(byte[] source, int size) {
		// Keeps the held bytes at the front; the caller copies the new read in after them.
		byte[] result = new byte[Math.max(source.length, size)];
		System.arraycopy(source, 0, result, 0, source.length);
		return result;
	}
	
	protected void log2File(String tag,String log,Exception e){
	}



	//包头后 4 字节小端序的长度
	public int getlength(byte [] bs,int offset){
		int  length = 0;
		byte[] tmp ;
		byte[] newbuffer = new byte[4];
		System.arraycopy(bs,offset+2,newbuffer,0,newbuffer.length);
		tmp = newbuffer;
		for(int i= 0 ; i<tmp.length ;i++){
			// Byte i is shifted by 8*i, so 0A 00 00 00 gives 10; a top byte of 0x80 or more sets
			// the sign bit and gives a negative length, which callers reject.
			length = length+ ((tmp[i]&0xff) << 8*i);
		}
		return length;
	}

}
