/*
 * Implements a PortObjects port through Android USB host APIs for printers whose vendor and
 * product ids appear in PrintDeviceLists. OpenPort gets the UsbManager from
 * PrintModuleAdapter.mContext and picks the first attached device on that list. If permission has
 * already been granted, it opens the device, claims an interface and records that interface's in
 * and out endpoints. Writes are split into bulk transfers of 50 bytes; reads send a control
 * transfer, wait 100 ms and then collect bulk-in data. Separately, checkSysConfig checks a system
 * permissions file for the USB host feature and may rewrite it.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import rego.printlib.printdeviceorganizer.command.PrintModuleAdapter;

@SuppressLint("NewApi")
public class USBPort extends PortObjects {

	private final String HEADHELD_CORE = "handheld_core_hardware.xml";
	private final String TABLET_CORE = "tablet_core_hardware.xml";
	/**
	 * The exact line searched for in the permissions file; if it is absent, checkPrimaryUSBStatus
	 * inserts it.
	 */
	private final String USB_FEATURE_HOST = "<feature name=\"android.hardware.usb.host\"/>";
	private String mRootPath = null;
	/**
	 * Set once the permissions file has been rewritten and never reset, so later checkSysConfig
	 * calls on this instance keep returning 1.
	 */
	private boolean mChangeFile = false;

	private UsbManager mManager = null;
	private UsbDeviceConnection mConnection;
	private UsbDevice mDevice = null;
	private UsbEndpoint end_in;
	private UsbEndpoint end_out;

	/**
	 * Passed as the force flag to claimInterface, which lets the claim detach a kernel driver
	 * already bound to the interface.
	 */
	private boolean mforceClaim = true;

	/** 构造函数，初始化类变量 */
	public USBPort() {

	}

	/**
	 * @breif 检查USB做主机的配置是否正确
	 * @return 0 配置正常 1 修改了配置 2 无法打开（异常）
	 */
	public int checkSysConfig() {

		// checkPrimaryUSBStatus reads files from this directory, so the path must be set before it
		// runs.
		mRootPath = Environment.getRootDirectory() + "/etc/permissions";

		/* 校验最初配置文件的状态 */
		if (!checkPrimaryUSBStatus()) {
			return 2;
		}

		/* 如果修改了配置文件要重启生效 */
		if (mChangeFile) {
			return 1;
		}

		return 0;
	}

	/**
	 * @breif 检查和修改主要的系统文件 返回：true 文件读取正常（必要时已修改） false 打开文件异常
	 */
	@SuppressLint("SdCardPath")
	private boolean checkPrimaryUSBStatus() {

		String headhold = USB_FEATURE_HOST;
		FileInputStream cis = null;
		File tempfile = null;
		File file0 = new File(mRootPath, HEADHELD_CORE);
		File file1 = new File(mRootPath, TABLET_CORE);
		int fileCount = 0;

		/* 两个文件都可读写时优先使用平板配置文件 */
		if (file1.canRead() && file1.canWrite()) {
			tempfile = file1;
			fileCount = 1;
		} else if (file0.canRead() && file0.canWrite()) {
			tempfile = file0;
			fileCount = 1;
		}

		if (fileCount == 1) {
			try {
				cis = new FileInputStream(tempfile);
				// The char buffer is sized from available() bytes and filled in one read.
				char[] buffer = new char[cis.available()];
				@SuppressWarnings("resource")
				BufferedReader br = new BufferedReader(new InputStreamReader(cis));
				br.read(buffer, 0, cis.available());
				// 判断是否存在Host模式配置，如果不存在，则增加相应的配置，并修改mChangeFile为true
				String content = new String(buffer);
				if (content.indexOf(headhold) == -1) {
					// The feature line is inserted two characters after the last "/>", which
					// places it just after the last self-closing tag in the file.
					int temp = content.lastIndexOf("/>");
					StringBuffer temBuffer = new StringBuffer(content);
					String id = "\n    <feature name=\"android.hardware.usb.host\"/>\n";

					temBuffer.insert(temp + 2, id);
					// Opened in overwrite mode, so the edited text replaces the whole file.
					FileOutputStream fos = new FileOutputStream(tempfile, false);
					try {
						fos.write(temBuffer.toString().getBytes());
						fos.flush();
					} finally {
						fos.close();
					}

					// 文件发生修改
					mChangeFile = true;
				}
			} catch (FileNotFoundException e) {
				Log.d("USBPRINT", "FileNotFoundException Error message: " + e.getMessage());
				return false;
			} catch (IOException e) {
				Log.d("USBPRINT", "IOException Error message: " + e.getMessage());
				return false;
			} catch (NullPointerException e) {
				Log.d("USBPRINT", "NullPointerException Error message: " + e.getMessage());
				return false;
			} catch (Throwable e) {
				// Any other error, such as a SecurityException, is treated the same as a file that
				// cannot be read.
				return false;
			} finally {
				if (cis != null) {
					try {
						cis.close();
					} catch (IOException e) {
						Log.d("USBPRINT", "IOException Error message: " + e.getMessage());
					}
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * @brief 检测USB是否有有效的打印机设备
	 * @return 0 无效 1 有效
	 * */
	private boolean checkValidPrinterDevice() {

		HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
		if (!deviceList.isEmpty()) {
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			while (deviceIterator.hasNext()) {
				UsbDevice se = deviceIterator.next();

				// Stops at the first attached device on the list and keeps it in mDevice; when
				// several listed printers are attached, the one chosen depends on the map's
				// iteration order.
				if (PrintDeviceLists.getValidUSB(se.getVendorId(), se.getProductId())) {
					mDevice = se;
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * @brief 访问打印机是否授权
	 * @return 0 失败，1 成功
	 */
	private boolean emitPrintPremission() {

		// 未授权
		if (!mManager.hasPermission(mDevice)) {
			// Only checks permission and never requests it, so without an earlier grant OpenPort
			// returns 0.
			return false;
		}

		return true;
	}

	/**
	 * @brief 打开连接
	 * @return 0 失败，1 成功
	 */
	@SuppressWarnings("deprecation")
	private boolean openConnection() {
		if (mDevice == null) {
			return false;
		}

		// 打开连接
		UsbInterface intf = null;
		int ifcount = mDevice.getInterfaceCount();

		// 遍历接口
		for (int i = 0; i < ifcount; i++) {
			intf = mDevice.getInterface(i);

			// 获取某个接口上端点的数量(输出/输入均包含在内)
			int count = intf.getEndpointCount();
			// 获得输出/入端点对象
			for (int vI = 0; vI < count; vI++) {
				// Every endpoint of the interface overwrites end_in or end_out, so the last in and
				// out endpoints of that interface are kept.
				UsbEndpoint tmpEndpoint = intf.getEndpoint(vI);
				if (tmpEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
					end_in = tmpEndpoint;
				} else if (tmpEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					end_out = tmpEndpoint;
				}
			}

			// If openDevice succeeds, the current interface is claimed and the loop ends here, so
			// later interfaces are examined only while the connection is null.
			mConnection = mManager.openDevice(mDevice);
			if (mConnection != null) {

				// 独占接口
				mConnection.claimInterface(intf, mforceClaim);
				mPortOpened = true;

				return true;
			}
		}

		return false;
	}

	/**
	 * @brief 关闭USB点连接
	 * @return 0 失败，1 成功
	 */
	private boolean closeConnection() {

		if (mConnection != null && mPortOpened) {

			// 释放所有 USB 资源
			UsbInterface intf = null;

			// 关闭连接
			int ifcount = mDevice.getInterfaceCount();
			// 遍历接口
			for (int i = 0; i < ifcount; i++) {
				// Every interface is released, not just the claimed one, before the connection is
				// closed.
				intf = mDevice.getInterface(i);
				mConnection.releaseInterface(intf);
			}

			// 关闭连接
			mConnection.close();

			mPortOpened = false;

		} else
			return true;

		return true;
	}

	/**
	 * @brief 获取字节数组中从指定位置开始指定长度的数据
	 * @param src 一个字节数组
	 * @param begin 开始位置
	 * @param count 长度
	 **/
	public byte[] subBytes(byte[] src, int begin, int count) {
		// Copies count bytes starting at begin into a new array; it throws if that range runs past
		// the end of src.
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	/**
	 * @brief 判断端口是否已经被打开
	 * @return 0 失败，1 成功
	 */
	public boolean IsConnected() {
		return mPortOpened;
	}

	/**
	 * @brief 打开有效的USB打印机设备
	 * @param localpath 未使用
	 * @return 0 失败，1 成功
	 */
	public int OpenPort(String localpath) {

		int bRet = 0;

		// PrintModuleAdapter.mContext must be set before OpenPort is called; localpath is not
		// used.
		mManager = (UsbManager) PrintModuleAdapter.mContext.getSystemService(Context.USB_SERVICE);

		if (mManager == null) {
			bRet = 0;
			return bRet;
		}

		/* 校验打印机设备是否有效和是否有权限的操作 */
		if (checkValidPrinterDevice()) {
			if (emitPrintPremission()) {
				if (openConnection()) {

					bRet = 1;
					mPortOpened = true;
				} else {
					bRet = 0;
				}
			}
		}

		return bRet;
	}

	/**
	 * @brief 关闭端口
	 * @return 0 失败，1 成功
	 */
	public int ClosePort() {

		int bRet = 0;

		if (closeConnection()) {
			bRet = 1;
		} else {
			bRet = 0;
		}
		mPortOpened = false;

		return bRet;
	}

	/**
	 * @brief 将字节数组中指定开始位置和长度的数据写入到端口中
	 * @param writeBytes 要写入的字节数组
	 * @param offset 写入位置的偏移量
	 * @param count 要写入的字节数
	 * @return 写入结束时的位置（偏移量加已写入长度）
	 */
	public int WriteToPort(byte writeBytes[], int offset, int count) {
		int TempOut = 0;
		// Returns the position reached rather than the number of bytes written: offset 10 with
		// count 120 sends frames of 50, 50 and 20 and returns 130.
		int Offsetlength = offset;

		// 通讯写入数据时长度太大需要分帧发送
		final int WRITEBUFFERLENTH = 50;

		while (true) {
			if (count <= WRITEBUFFERLENTH)
				TempOut = count;
			else
				TempOut = WRITEBUFFERLENTH;

			// 获取 bulkTransfer 发送帧的实现
			byte[] sendbyte = subBytes(writeBytes, Offsetlength, TempOut);

			// 1000ms 是超时时间
			int non = mConnection.bulkTransfer(end_out, sendbyte, TempOut, 1000);

			// A failed or empty transfer stops the loop and returns the position reached so far.
			if (non <= 0) {
				return Offsetlength;
			}

			Offsetlength += non;
			count -= non;

			if (count == 0) {
				break;
			}

		}
		return Offsetlength;
	}

	/**
	 * @brief 从端口中读数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes) {
		byte[] bbb = new byte[readBytes.length];

		// Any data the control transfer returns lands in readBytes; the bulk read that follows
		// then overwrites its first con bytes.
		mConnection.controlTransfer(0xC0, 0x03, readBytes.length, 0, readBytes, readBytes.length, 1000);

		// 增加短暂延时，保证数据能够在100ms后读取到，否则可能读取不到
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// bulkTransfer returns a negative value on failure, which skips the copy and is passed
		// back to the caller.
		int con = mConnection.bulkTransfer(end_in, bbb, bbb.length, 1000);

		for (int k = 0; k < con; k++) {
			readBytes[k] = bbb[k];
		}

		return con;
	}

	/**
	 * @brief 从端口中读最多为MaxLength长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes, int MaxLength) {

		// 为了减少传输时算法的繁琐度，使用字节数组，有利于传输中用到的方法
		byte[] bbb = new byte[MaxLength];

		/* 每次读取数据之前，传输一条消息为读取数据做准备 */
		mConnection.controlTransfer(0xC0, 0x03, MaxLength, 0, readBytes, MaxLength, 1000);

		/* 增加短暂延时，保证数据能够在100ms后读取到，否则可能读取不到 */
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		/* 将最长数量传递到缓冲区 */
		int con = 0;
		int offset = 0;
		boolean bRead = true;

		// Each bulk read lands at the start of bbb and is copied into readBytes at offset, so
		// chunks are appended in order; MaxLength 20 with reads of 8 and then 12 ends with con 20.
		// A result of -1 stops the loop and returns what was collected.
		while (bRead) {

			int tRead = mConnection.bulkTransfer(end_in, bbb, MaxLength - offset, 1000);
			if (tRead == -1) {
				break;
			}

			for (int k = offset; k < offset + tRead; k++) {
				readBytes[k] = bbb[k - offset];
			}

			con += tRead;

			if (con == MaxLength) {
				bRead = false;
				break;
			}

			offset += tRead;
		}

		return con;
	}
}
