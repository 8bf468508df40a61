/*
 * Implements a PortObjects port on a serial device node through a native library loaded when the
 * class is first used. OpenPort parses a path:baud[:access[:mode]] string and may try to make the
 * node readable and writable through su. It then asks the native open for a FileDescriptor and
 * wraps it in the inherited input and output streams. Writes and timed reads go through those
 * streams, ClosePort calls the native close, and each step is logged through LogOutFile.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rego.printlib.printutil.LogOutFile;

public class SerialPort extends PortObjects {

	static {
		System.loadLibrary("serialportprinter");
	}

	/**
	 * Returns null when the native side cannot open the node; OpenPort always passes 0 as the
	 * flags argument.
	 */
	private static native FileDescriptor open(String path, int baudrate, int flags, int ConvertValue);

	/**
	 * Takes no argument; ClosePort calls it whether or not a port is open.
	 */
	private static native void close();

	/**
	 * @brief 判断端口是否已经被打开
	 * @return 0 失败，1 成功
	 */
	public boolean IsConnected() {

		return mPortOpened;
	}

	/**
	 * @brief 在给定路径上打开指定的串口设备
	 * @param localpath 串口设备的路径
	 * @return 0 失败，1 成功
	 */
	public int OpenPort(String localpath) {

		int bRet = 0;
		mPortOpened = false;

		/* 对字符串进行校验，提取有效信息 */
		String[] ConfigPort = localpath.split(":");
		// At least a path and a baud rate are needed, such as node:9600; fewer parts return 0. A
		// non-numeric field throws NumberFormatException out of OpenPort.
		if (ConfigPort == null || ConfigPort.length < 2) {

			bRet = 0;
			return bRet;
		}

		/* 设备节点 */
		File path = new File(ConfigPort[0]);

		/*波特率*/
		int baudrate = Integer.parseInt(ConfigPort[1].trim());

		/* 访问方式，默认为1 */
		int iAccess = 1;
		if (ConfigPort.length >= 3) {
			iAccess = Integer.parseInt(ConfigPort[2].trim());
		}

		/* 转换模式，默认为0 */
		int convterMode = 0;
		// The mode is read only when there are exactly four parts; with five or more parts it
		// stays 0.
		if (ConfigPort.length == 4) {
			convterMode = Integer.parseInt(ConfigPort[3].trim());
		}

		/* 访问方式为1时检查读写权限 */
		if (iAccess == 1) {
			/* 如果当前没有权限，那么通过su的方式来获取权限 */
			if (!(path.canRead() && path.canWrite())) {
				// With access mode 1 and missing permissions, runs su to chmod the node and then
				// checks again. If su fails or the node is still not readable and writable, a
				// SecurityException escapes instead of a return value of 0.
				try {
					/* 模拟命令行执行命令，这要看是否有root权限 */
					java.lang.Process su = Runtime.getRuntime().exec("/system/bin/su");
					String cmd = "chmod 777 " + path.getAbsolutePath() + "\n" + "exit\n";
					su.getOutputStream().write(cmd.getBytes());
					if ((su.waitFor() != 0) || !path.canRead() || !path.canWrite()) {

						 LogOutFile.d("open", "open-------' su '-------SecurityException\r\n");
						 
						throw new SecurityException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					LogOutFile.d("open", "open-------' su '-------SecurityException\r\n");
					
					throw new SecurityException();
				}
			}
		}

		// mPortOpened was cleared at the top, so a failed native open leaves the port marked
		// closed.
		FileDescriptor mfd = open(path.getAbsolutePath(), baudrate, 0, convterMode);

		if (mfd == null) {

			LogOutFile.d("open", "open-------' " + localpath + " '-------fail\r\n");

			return bRet;
		}

		/* 给流赋值 */
		mInputStream = new FileInputStream(mfd);
		// Both streams wrap the same descriptor.
		mOutputStream = new FileOutputStream(mfd);

		mPortOpened = true;

		bRet = 1;

		LogOutFile.d("open", "open-------' " + localpath + " '-------ok\r\n");

		return bRet;
	}

	/**
	 * @brief 关闭端口
	 * @return 0 失败，1 成功
	 */
	public int ClosePort() {
		int bRet = 0;
		close();

		mPortOpened = false;

		bRet = 1;

		LogOutFile.d("close", "close-------'  '-------ok\r\n\r\n");

		return bRet;
	}

	/**
	 * @brief 将字节数组中指定开始位置和长度的数据写入到串口中
	 * @param writeBytes ,要写入的字节数组
	 * @param offset ,写入位置的偏移量
	 * @param count ,要写入的字节数
	 * @return 写入数据的长度
	 */
	public int WriteToPort(byte[] writeBytes, int offset, int count) {

		int wLen = 0;

		// Writes nothing and returns 0 unless OpenPort succeeded; a successful write returns
		// count.
		if (mPortOpened) {
			try {
				mOutputStream.write(writeBytes, offset, count);

				 LogOutFile.d("write", "length------' " + count + " '-------ok\r\n");

				 wLen = count;

			} catch (IOException e) {
				 LogOutFile.d("write", "exception-------' " + e.getMessage() + " '-------fail\r\n");
				
				e.printStackTrace();

				wLen = 0;
			}
		}

		return wLen;
	}

	/**
	 * @brief 从串口中读指定长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes) {
		
		// The single-argument read is not supported on this port and always reports 0 bytes.
		return 0;
	}

	/**
	 * @brief 从串口中读MaxLength长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度，超时返回0
	 */
	public int ReadFromPort(byte[] readBytes, int MaxLength) {

		int count = 0;
		int rLen = 0;
		// Up to 50 waits of 100 ms are shared across the whole call, about 5 s in total. If 30
		// waits pass before the first bytes arrive, only 20 remain for the rest, and a timeout
		// returns 0 even after a partial read.
		int TimeOutNumber = 50;

		try {
			while (true) {
				/* 等待数据到达，总等待次数不超过TimeOutNumber */
				if (mInputStream.available() == 0 && count < TimeOutNumber) {

					count++;

					Thread.sleep(100);

					continue;
				}

				if (count >= TimeOutNumber) {
					return 0;
				}

				// Each read appends to readBytes after the bytes already received, and the loop
				// repeats until exactly MaxLength bytes have been collected.
				rLen += mInputStream.read(readBytes, rLen, MaxLength - rLen);

				if (rLen == MaxLength) {
				
					 LogOutFile.d("read", "read-------' " + rLen + " '-------ok\r\n");
				
					return rLen;
				}
			}

		} catch (IOException e) {
						
			return 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * @brief 获取设备列表，串口不提供，返回null
	 */
	public ArrayList<String> GetBoundDevice() {

		return null;
	}
}
