/*
 * Implements a PortObjects port over a TCP socket to an address given as host:port. OpenPort
 * starts ConnectThread, which parses the address, connects with a 5 s timeout and sets
 * mPortOpened. OpenPort checks that flag every 50 ms for up to 100 rounds; once it is set,
 * OpenPort creates the shared receive list and starts ConnectedThread. ConnectedThread queues a
 * copy of every chunk read from the socket in mRecvBuff, and both ReadFromPort methods drain it
 * while holding a lock on that list. Writes go through ConnectedThread.write, so OpenPort must
 * have succeeded first.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public class EthernetPort extends PortObjects {
	
	private Socket mSocket;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	public String strPortName; /* 端口名称 */
	/**
	 * Queue of received chunks, each an exact-sized copy of one socket read; every access, by
	 * ConnectedThread or by either read method, is synchronized on the list itself.
	 */
	private ArrayList<byte[]> mRecvBuff;

	/** 构造函数，初始化类变量 */
	public EthernetPort() {
		mPortOpened = false;
	}

	/**
	 * @brief 判断端口是否已经被打开
	 * @return 0 失败，1 成功
	 */
	public boolean IsConnected() {
		return mPortOpened;
	}

	/**
	 * @brief 连接指定地址的网络设备
	 * @param localpath 设备地址，格式为 主机:端口
	 * @return 0 失败，1 成功
	 */
	public int OpenPort(String localpath) {

		int bRet = 0;

		// ConnectThread reads the address from this field rather than from a parameter, so the
		// field must be set before start.
		strPortName = localpath;
		mConnectThread = new ConnectThread();
		mConnectThread.start();

		// mPortOpened is set by ConnectThread; 100 checks 50 ms apart allow about 5 s, which
		// matches the connect timeout.
		for (int i = 0; i < 100; i++) {

			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			// The receive list is created here, before ConnectedThread starts, because the thread
			// adds to it as soon as data arrives.
			if (mPortOpened) {

				/* 创建一个接收缓冲区 */
				mRecvBuff = new ArrayList<byte[]>();

				/* 开始管理连接 */
				mConnectedThread = new ConnectedThread(mSocket);
				mConnectedThread.start();

				bRet = 1;
				return bRet;
			}
		}

		// Reaching this point means the flag never came up within the wait, and 0 is returned.
		return bRet;
	}

	/**
	 * @brief 关闭端口
	 * @return 0 失败，1 成功
	 */
	public int ClosePort() {

		int bRet = 0;

		// Closing the streams and then the socket through cancel makes the blocking read in
		// ConnectedThread throw, which ends its loop.
		try {
			// 关闭与打印机的连接
			if (mOutputStream != null) {
				mOutputStream.close(); // 关闭输出流
			}
			if (mInputStream != null) {
				mInputStream.close(); // 关闭输入流
			}
			if (mConnectedThread != null) {
				mConnectedThread.cancel();
			}
			strPortName = null;
			
			mPortOpened = false;
			bRet = 1;
		} catch (IOException e) {
			return bRet;
		}
		return bRet;
	}

	/**
	 * @brief 将字节数组中指定开始位置和长度的数据写入到端口中
	 * @param writeBytes 要写入的字节数组
	 * @param offset 写入位置的偏移量
	 * @param count 要写入的字节数
	 * @return 写入数据的长度
	 */
	public int WriteToPort(byte[] writeBytes, int offset, int count) {

		int wLen = 0;

		// Returns either count or 0, never a partial length.
		if (mConnectedThread.write(writeBytes, offset, count)) {
			wLen = count;
		}

		return wLen;
	}

	/**
	 * @brief 将接收缓冲区中已有的数据读到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes) {

		// Copies every queued chunk in order into readBytes from index 0, then empties the queue;
		// readBytes must hold the whole backlog, so chunks of 3 and 5 bytes need room for 8 and
		// return 8.
		synchronized (mRecvBuff) {
			if (mRecvBuff.isEmpty()) {
				return 0;
			}

			int rLen = 0;

			for (int pos = 0; pos < mRecvBuff.size(); pos++) {

				byte[] bData = mRecvBuff.get(pos);

				for (int posNext = 0; posNext < bData.length; posNext++, rLen++) {
					readBytes[rLen] = bData[posNext];
				}
			}

			mRecvBuff.clear();

			return rLen;
		}
	}

	/**
	 * @brief 从端口中读最多为MaxLength长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes, int MaxLength) {

		int rLen = 0;
		int timeNumber = 50;

		// Checks the queue 50 times, sleeping 100 ms before each check, so the wait lasts up to
		// about 5 s. It returns early only once MaxLength bytes have been copied; otherwise it
		// returns what it collected, possibly 0.
		for (int i = 0; i < timeNumber; i++) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			// 读取数据
			synchronized (mRecvBuff) {
				if (mRecvBuff.isEmpty()) {
					continue;
				}

				while (!mRecvBuff.isEmpty() && rLen < MaxLength) {

					byte[] bData = mRecvBuff.remove(0);
					int n = Math.min(bData.length, MaxLength - rLen);

					System.arraycopy(bData, 0, readBytes, rLen, n);
					rLen += n;

					// 未读完的部分留在缓冲区
					if (n < bData.length) {
						// The unused tail goes back to the head of the queue so byte order is
						// kept; for example, a 10-byte chunk with room for 4 copies 4 bytes and
						// requeues the other 6.
						mRecvBuff.add(0, Arrays.copyOfRange(bData, n, bData.length));
					}
				}
			}

			if (rLen >= MaxLength) {
				return rLen;
			}
		}

		return rLen;
	}

	/**
	 * @brief 获取设备列表，网口不提供，返回null
	 */
	public static ArrayList<String> GetBoundDevices() {

		return null;
	}

	/**
	 * @title ConnectThread
	 */
	private class ConnectThread extends Thread {

		public void run() {

			// 地址（由使用者提供）
			String addressListString = strPortName;

			// Cleared first so that OpenPort's polling cannot see a flag left over from an earlier
			// connection.
			mPortOpened = false;

			try {

				// Splits at the first colon; without one, nothing connects and the flag stays
				// false. A non-numeric port throws NumberFormatException, which the
				// IllegalArgumentException catch handles.
				int end = addressListString.indexOf(':');
				if (end != -1) {

					String dstAddress = addressListString.substring(0, addressListString.indexOf(':'));
					String dstPort = addressListString.substring(addressListString.indexOf(':') + 1, addressListString.length());

					int destPort = Integer.parseInt(dstPort);

					if (dstAddress != null && dstPort != null) {

						InetSocketAddress socketAddress = new InetSocketAddress(dstAddress, destPort);
						mSocket = new Socket();

						// Throws if the connection is refused, the host is unknown or 5 s pass
						// without a connection; each case is caught below and leaves mPortOpened
						// false.
						mSocket.connect(socketAddress, 5 * 1000); // 设置连接超时5秒

						mOutputStream = mSocket.getOutputStream();
						mInputStream = mSocket.getInputStream();

						strPortName = addressListString;

						mPortOpened = true;
					}
				}

			} catch (SocketException e1) {
				e1.getMessage();

			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();

			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();

			} catch (UnknownHostException e3) {
				e3.getMessage();
			} catch (IOException e4) {
				e4.getMessage();
			}
		}
	}

	/**
	 * @brief 管理连接
	 */
	private class ConnectedThread extends Thread {
		private final String TAG = "REGOLIB";

		/**
		 * The socket is kept only so that cancel can close it; the streams are fetched from it
		 * again here rather than taken from the outer fields.
		 */
		private final Socket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		/**
		 * @brief 构造函数
		 * @param socket 连接成功的套接字
		 */
		public ConnectedThread(Socket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// 创建输入输出流
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		@Override
		/** 重写run函数 */
		public void run() {
			// Each read takes up to 1024 bytes, and only the bytes actually read are copied into a
			// new array that is added to mRecvBuff.
			byte[] buffer = new byte[1024];
			int count = 0;

			// 把收到的数据放入缓冲区
			while (true) {

				try {
					// read blocks until data arrives, the stream ends or an error occurs; a result
					// of -1 means the peer has closed the connection and ends the thread.
					count = mmInStream.read(buffer);

					// 读到流末尾，连接已断开
					if (count < 0) {
						connectionLost();
						break;
					}

					// A zero-length read is skipped rather than queued as an empty chunk.
					if (count < 1) {
						continue;
					}

					synchronized (mRecvBuff) {
						byte[] bTemp = new byte[count];

						for (int i = 0; i < bTemp.length; i++) {
							bTemp[i] = buffer[i];
						}

						mRecvBuff.add(bTemp);
					}

				} catch (IOException e) {
					Log.e(TAG, "disconnected", e);
					connectionLost();
					break;
				}
			}
		}

		/**
		 * @brief 将字节数组中指定开始位置，指定长度的数据写入到端口
		 * @param buffer 要写入的字节数组
		 * @param offset 要写入数据的开始位置
		 * @param count 写入的数据长度
		 * @return false 失败，true 成功
		 */
		public boolean write(byte[] buffer, int offset, int count) {
			try {
				mmOutStream.write(buffer, offset, count);
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
			return false;
		}

		/** @brief 取消当前连接 */
		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}

	/** @brief 连接断开时的操作 */
	private void connectionLost() {

	}
}
