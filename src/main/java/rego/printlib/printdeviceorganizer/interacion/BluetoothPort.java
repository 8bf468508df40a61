/*
 * Implements a PortObjects port over a Bluetooth RFCOMM socket to a device that is already paired.
 * OpenPort looks up a name or MAC address in the bonded set through GetBTDevicesMAC. It then
 * creates a socket for the fixed service UUID, connects it, stores its streams in the inherited
 * mInputStream and mOutputStream, and sets mPortOpened. Writes and reads use those streams
 * directly, so OpenPort must succeed before either is called. The adapter is kept in a static
 * field shared by all instances and is first fetched when a port is constructed.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class BluetoothPort extends PortObjects {

	/**
	 * Service record UUID passed to createRfcommSocketToServiceRecord; the remote device must
	 * offer a matching record for connect to succeed.
	 */
	private final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Shared by every instance and filled lazily by getLocalAdapter; it stays null on hardware
	 * without Bluetooth.
	 */
	private static BluetoothAdapter mBluetoothAdapter = null; // 本地蓝牙适配器
	private BluetoothSocket mSocket = null; // 蓝牙套接字
	private BluetoothDevice mDevice = null; // 远程蓝牙设备

	public BluetoothPort() {
		mPortOpened = false;
		// Fetches the adapter early so GetBTDevicesMAC, which only reads the static field, can see
		// the bonded list; whether the adapter is enabled is ignored here.
		getLocalAdapter();
	}

	/**
	 * @brief 判断端口是否已经被打开
	 * @return 0 失败，1 成功
	 */
	public boolean IsConnected() {
		return mPortOpened;
	}

	/**
	 * @brief 获取本地蓝牙适配器
	 * @return 0 失败，1 成功
	 */
	private static boolean getLocalAdapter() {
		// The adapter is looked up only once, but whether it is enabled is checked again on every
		// call, so OpenPort fails while Bluetooth is switched off.
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
			return true;
		else
			return false;
	}

	/**
	 * @brief 打开端口，并对端口进行相关的配置
	 * @param localpath 蓝牙设备名称或MAC地址
	 * @return 0 失败，1 成功
	 */
	public int OpenPort(String localpath) {
		int bRet = 0;

		/* 连接已打开 */
		if (mPortOpened == true) {
			// If the port is already open, success is returned without reconnecting, so a second
			// OpenPort naming another device keeps the first connection.
			bRet = 1;
			return bRet;
		}

		// localpath may be a paired device's name or its address; an unpaired target resolves to
		// null and the method returns 0.
		try {
			/* 获取蓝牙设备MAC地址 */
			localpath = GetBTDevicesMAC(localpath);
			if (localpath == null)
				throw new IOException();

			/* 打开蓝牙适配器 */
			if (!getLocalAdapter())
				throw new IOException();

			mDevice = mBluetoothAdapter.getRemoteDevice(localpath);
			mSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
		} catch (IllegalArgumentException e1) {
			return bRet;
		} catch (IOException e1) {
			return bRet;
		} finally {
			// Discovery is cancelled whether or not socket creation succeeded, and always before
			// connect is attempted.
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.cancelDiscovery();
		}

		// connect blocks until the link is up or fails; on failure the socket is closed,
		// mPortOpened stays false and the method returns 0.
		try {
			/* 连接 */
			mSocket.connect();

			/* 获取管道流 */
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();

			mPortOpened = true;
			bRet = 1;

		} catch (IOException e1) {
			try {
				mSocket.close();
			} catch (IOException e2) {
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
		try {
			// Only an open socket is closed; calling ClosePort on a closed port still returns 1.
			if (mPortOpened) {
				mSocket.close();
				mPortOpened = false;
			}
			bRet = 1;
		} catch (IOException e1) {

		}
		return bRet;
	}

	/**
	 * @brief 将字节数组中指定开始位置和长度的数据写入到串口中
	 * @param writeBytes 要写入的字节数组
	 * @param offset 写入位置的偏移量
	 * @param count 要写入的字节数
	 * @return 写入数据的长度
	 */
	public int WriteToPort(byte[] writeBytes, int offset, int count) {

		int wLen = count;

		// write gives back no length, so success reports the full count and any IOException
		// reports 0.
		try {
			mOutputStream.write(writeBytes, offset, count);
		} catch (IOException e) {
			e.printStackTrace();
			wLen = 0;
		}

		return wLen;
	}

	/**
	 * @brief 从串口中读指定长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes) {

		int count = 0;
		int temp = 0;
		// available() is polled up to 10 times, 100 ms apart, so the method gives up after about
		// one second with no data and returns 0.
		int TimeOutNumber = 10;

		try {
			/* 等待数据到达，超时后不再等待 */
			while (true) {
				temp = mInputStream.available();

				if (temp != 0 || count >= TimeOutNumber) {
					break;
				}

				count++;

				Thread.sleep(100);
			}

			if (temp == 0) {
				return 0;
			}

			// A single read fills at most the array length and may return fewer bytes than have
			// arrived.
			return mInputStream.read(readBytes, 0, readBytes.length);

		} catch (IOException e) {
			return 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * @brief 从串口中读最多为MaxLength长度的数据到字节数组中
	 * @param readBytes 读取数据的字节数组
	 * @return 读取数据的长度
	 */
	public int ReadFromPort(byte[] readBytes, int MaxLength) {

		int count = 0;
		int rLen = 0;
		int temp = 0;
		int TimeOutNumber = 10;

		try {
			while (true) {
				// Waits up to about one second like the single-argument read, then makes one read
				// of at most MaxLength bytes into the start of readBytes; for example, 40 waiting
				// bytes with MaxLength 64 can return 40.
				temp = mInputStream.available();

				if (temp != 0) {
					break;
				}

				if (count >= TimeOutNumber) {
					return 0;
				}

				count++;

				Thread.sleep(100);
			}

			temp = mInputStream.read(readBytes, rLen, MaxLength - rLen);

			rLen += temp;

			if (rLen == temp) {
				return rLen;
			} else {
				return 0;
			}

		} catch (IOException e) {
			return 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * @brief 根据指定的蓝牙设备名称获取其MAC地址
	 * @param deviceName 蓝牙设备名称或MAC地址
	 * @return 蓝牙设备MAC地址
	 */
	public String GetBTDevicesMAC(String deviceName) {

		// Stays null when the adapter was never obtained or when no paired device matches.
		String localPath = null;

		/* 蓝牙适配器不为空 */
		if (mBluetoothAdapter != null) {
			/* 获取已配对的蓝牙列表 */
			Set<BluetoothDevice> paired = mBluetoothAdapter.getBondedDevices();
			
			if (paired.size() > 0) {
				// Names are compared case-insensitively, and a device with a null name can match
				// only by address; the loop stops at the first hit, so duplicate names resolve to
				// whichever device the set yields first.
				for (BluetoothDevice device : paired) {
					/* 判断设备名称 */
					if ((device.getName() != null && device.getName().equalsIgnoreCase(deviceName))
							|| device.getAddress().equalsIgnoreCase(deviceName)) {

						localPath = device.getAddress();
						break;
					}
				}
			}
		}

		return localPath;
	}

	/**
	 * @brief 获取蓝牙列表
	 * @return  蓝牙设备名称和MAC地址
	 */
	public static ArrayList<String> GetBoundDevices() {

		ArrayList<String> pairedDevices = new ArrayList<String>();

		// Looks up its own adapter, so this works without any BluetoothPort instance.
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();

		if (btAdapt != null) {
			// 获得已配对的蓝牙列表
			Set<BluetoothDevice> paired = btAdapt.getBondedDevices();

			for (BluetoothDevice device : paired) {
				// Each entry has the form "name,address;" with the semicolon included; a device
				// without a name produces the text null.
				pairedDevices.add(device.getName() + "," + device.getAddress() + ";");
			}
		}

		return pairedDevices;
	}
}
