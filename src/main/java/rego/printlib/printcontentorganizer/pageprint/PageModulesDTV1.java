/*
 * Sends one page over a WiFi packet protocol in 300-byte packets. SendPage first asks how many
 * packets the printer still holds and settles that count with an end packet. The printer's recount
 * then picks the first packet id. Each packet goes out as header, data and bottom. The reply after
 * each packet decides whether to go on, stop, or wait in WaitForFullBuffer. Every query reads into
 * the one shared wifiRecived buffer.
 */
package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

/**
 * 按300字节分包，通过WIFI协议发送一页命令数据。
 */
public class PageModulesDTV1 extends PageModules {
	/**
	 * CheckBufferValue compares a reply's used-size field against this, the same 300 as the packet
	 * size.
	 */
	private static final int MemoryLack = 300;
	private byte[] wifiQPacketNum, wifiQMemory, wifiQStatus, wifiRecived,
			wifiSendHeader, wifiSendEnd,
			wifiQPaper, wifiEscape, wifiSendBottom;

	public PageModulesDTV1(PortObjects mPO, ArrayList<byte[]> _Cmd) {
		super(mPO, _Cmd);
		// Each query is four bytes starting 0x1F; bytes 2 and 3 select the query and byte 1 stays
		// 0 from array initialisation.
		wifiQPacketNum = new byte[4];
		wifiQPacketNum[0] = 0x1F;
		wifiQPacketNum[2] = 0x14;

		wifiQMemory = new byte[4];
		wifiQMemory[0] = 0x1F;
		wifiQMemory[2] = 0x14;
		wifiQMemory[3] = 0x01;

		wifiQStatus = new byte[4];
		wifiQStatus[0] = 0x1F;
		wifiQStatus[2] = 0x14;
		wifiQStatus[3] = 0x02;

		wifiQPaper = new byte[4];
		wifiQPaper[0] = 0x1F;
		wifiQPaper[2] = 0x15;
		wifiQPaper[3] = 0x02;

		// Every read asks for all 0x42 bytes, so a shorter reply counts as failure.
		wifiRecived = new byte[0x42];

		wifiSendHeader = new byte[7];

		wifiSendEnd = new byte[5];

	}

	private void clearRecvBuffer() {
		// Zeroes the first 20 bytes, which covers bytes 0 to 4, the only ones the checks read.
		for (int i = 0; i < 20; i++) {
			wifiRecived[i] = 0;
		}
	}

	/**
	 * Reads a count from bytes 2 (low) and 3 (high): 0x2C, 0x01 gives 44 + 256 = 300. A reply
	 * without the 0x0F 0x01 header yields 0, the same as no pending packets. Masking with 0xff
	 * keeps signed bytes positive.
	 */
	private int checkPacketValue() {
		int iTemp = 0;
		if ((wifiRecived[0] == 0x0F) && (wifiRecived[1] == 0x01)) {
			int iLow = wifiRecived[2] & 0xff;
			int iHigh = wifiRecived[3] & 0xff;
			iHigh *= 256;
			iTemp = (iLow + iHigh);
		}

		return iTemp;
	}

	private int CheckMemorySize() {
		int iTemp = 0;
		if ((wifiRecived[0] == 0x0F) && (wifiRecived[1] == 0x01)) {
			int iLow = 0x000000FF & (int) wifiRecived[2];
			int iHigh = 0x000000FF & (int) wifiRecived[3];
			iHigh *= 256;
			iTemp = iHigh + iLow;
		}

		return iTemp;
	}

	/**
	 * Status 0 needs header 0x0F 0x01 and byte 2 zero; status 1 needs byte 0 equal to 0x12; any
	 * other status is false.
	 */
	private boolean CheckStatusValue(int status) {
		switch (status) {
		case 0: {
			if ((wifiRecived[0] == 0x0F) && (wifiRecived[1] == 0x01)
					&& (wifiRecived[2] == 0x00)) {
				return true;
			}
			break;
		}
		case 1: {
			if (wifiRecived[0] == 0x12) {
				return true;
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	private boolean EscapeFromProtocol() {
		clearRecvBuffer();
		if (mPortObject.WriteToPort(wifiEscape, 0, wifiEscape.length) != wifiEscape.length) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the used size from bytes 3 (low) and 4 (high). It returns 1 when byte 2 is zero, 0
	 * when the used size is at least 300, else 2. For example, 0x20, 0x00 gives 32, so 2.
	 */
	private int CheckBufferValue() {
		int iUseSize;
		int iFreeSize;
		int iResult = 0;
		int iLow = wifiRecived[3] & 0xff;
		int iHigh = wifiRecived[4] & 0xff;
		iHigh *= 256;
		iUseSize = iHigh + iLow;
		if (wifiRecived[2] == 0x00) {
			iResult = 1;
		} else {
			if (iUseSize >= MemoryLack) {
				iResult = 0;
			} else {
				iResult = 2;
			}
		}
		return iResult;
	}

	private boolean makeBottomPacket(int Dataleng) {
		wifiSendEnd[0] = 0x1F;
		wifiSendEnd[1] = 0x00;
		wifiSendEnd[2] = 0x13;
		// A count of 300 is sent low byte first as 0x2C, 0x01.
		wifiSendEnd[3] = (byte) (Dataleng % 256);
		wifiSendEnd[4] = (byte) (Dataleng / 256);
		return true;
	}

	/**
	 * Length and packet id are sent low byte first: length 300, id 2 gives 2C 01 02 00.
	 */
	private void makeBufferHeader(int Dataleng, int DataId) {
		wifiSendHeader[0] = 0x1F;
		wifiSendHeader[1] = 0x00;
		wifiSendHeader[2] = 0x11;
		wifiSendHeader[3] = (byte) (Dataleng % 256);
		wifiSendHeader[4] = (byte) (Dataleng / 256);
		wifiSendHeader[5] = (byte) (DataId % 256);
		wifiSendHeader[6] = (byte) (DataId / 256);
	}

	/**
	 * Polls the memory size once a second while it keeps rising, and succeeds only on exactly
	 * 2000. Readings 500, 1200, 2000 give true. Readings 500, 500 give false, as does any failed
	 * write or read.
	 */
	private boolean WaitForFullBuffer() {
		int iLastSize = 0;
		int iResult = 0;
		while (true) {
			clearRecvBuffer();
			if (mPortObject.WriteToPort(wifiQMemory, 0, wifiQMemory.length) != wifiQMemory.length) {
				break;
			}
			if (mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) != wifiRecived.length) {
				break;
			}

			iResult = CheckMemorySize();
			if (iResult == 2000) {
				return true;
			}

			if (iResult > iLastSize) {
				iLastSize = iResult;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			break;
		}
		return false;
	}

	public int GetPrinterStatus() {
		// 打印机状态
		// 准备中 0
		// 等待缓存失败 1
		// 网络错误 2
		// 纸张状态异常 3

		int int_result;
		clearRecvBuffer();
		mPortObject.WriteToPort(wifiQStatus, 0, wifiQStatus.length);
		if ((mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) == wifiRecived.length)
				&& CheckStatusValue(0)) {
			int_result = 0;
		} else {
			int_result = 2;
		}
		if (int_result == 1) {
			return int_result;
		}
		// The buffer wait and paper query set the final code: a failed wait gives 1, a short paper
		// reply 2, and a reply not starting 0x12 gives 3.
		if (WaitForFullBuffer()) {
			int_result = 0;
			clearRecvBuffer();
			mPortObject.WriteToPort(wifiQPaper, 0, wifiQPaper.length);
			if ((mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) == wifiRecived.length)) {
				if (!CheckStatusValue(1)) {
					int_result = 3;
				} else {
					int_result = 0;
				}

			} else {
				int_result = 2;
			}
		} else {
			int_result = 1;
		}
		return int_result;
	}

	@Override
	public int SendPage(int _start) {
		// 返回结果为 0 正常发送完成，1 发送时状态检测有误，无法发送。
		// 2 ，发送中途中断 ， 3，waitForFullBuffer 失败
		int tempCmdLen;
		int iPackNum;
		int mTotalStep;
		int mStep;
		int iNowPackId;
		int itemp;
		if (!mPortObject.IsConnected()) {
			return 1;
		}
		mStep = _start;

		if (_start != 0) {
			EscapeFromProtocol();
		}
		clearRecvBuffer();
		if (mPortObject.WriteToPort(wifiQPacketNum, 0, wifiQPacketNum.length) != wifiQPacketNum.length) {
			return 1;
		}

		if (mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) != wifiRecived.length) {
			return 1;
		}

		// Pending packet count from the printer; an unrecognised reply gives 0, which skips the
		// end-packet step.
		iPackNum = checkPacketValue();

		clearRecvBuffer();
		if (iPackNum > 0) { // 如果存在没有处理数据包，在这里处理这些数据。
			makeBottomPacket(iPackNum);
			itemp = mPortObject.WriteToPort(wifiSendEnd, 0, wifiSendEnd.length);
			if (itemp != -1) {
				mPortObject.ReadFromPort(wifiRecived, wifiRecived.length);
				clearRecvBuffer();
				// 再次确认数据包数目
				mPortObject.WriteToPort(wifiQPacketNum, 0, wifiQPacketNum.length);
				if (mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) != wifiRecived.length) {
					return 1;
				}

				tempCmdLen = checkPacketValue();
				// If the printer still reports packets, count × 300 becomes the new start unless
				// it reaches _start, which restarts at 0. With _start 900, a count of 2 starts at
				// 600 (packet 3) and a count of 3 starts at 0.
				if (tempCmdLen != 0) {
					mStep = tempCmdLen * 300;
					if (tempCmdLen * 300 >= _start) {
						mStep = 0;

					}
				}
			}
		}

		// Rounds up: mCmdLen 750 gives 3 packets, the last holding 150 bytes. mCmdLen 0 skips the
		// loop and returns 0.
		mTotalStep = (mCmdLen + 300 - 1) / 300;

		// Packet ids start at 1, so mStep 600 resumes at id 3, whose data starts at offset 600.
		for (iNowPackId = mStep / 300 + 1; iNowPackId <= mTotalStep; iNowPackId++) {
			if (iNowPackId == mTotalStep) {
				// 最后一包为剩余的全部字节
				tempCmdLen = mCmdLen - (iNowPackId - 1) * 300;
			} else {
				tempCmdLen = 300;
			}
			makeBufferHeader(tempCmdLen, iNowPackId);
			if (mPortObject.WriteToPort(wifiSendHeader, 0, wifiSendHeader.length) != wifiSendHeader.length) {
				return 1;
			}

			if (mPortObject.WriteToPort(mCmdBuffer, (iNowPackId - 1) * 300, tempCmdLen) != tempCmdLen) {
				return 1;
			}
			if (mPortObject.WriteToPort(wifiSendBottom, 0, wifiSendBottom.length) != wifiSendBottom.length) {
				return 1;
			}
			clearRecvBuffer();

			if (mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) != wifiRecived.length) {
				return 1;
			}
			// 这里需要检查缓存，是否有足够的空间在进行后续数据传送。
			switch (CheckBufferValue()) {
			case 0: {
				break;
			}
			case 1: {
				return 2;
			}
			case 2: {
				if (!WaitForFullBuffer()) {
					return 3;
				}
				break;
			}
			default: {
				break;
			}
			}
		}
		return 0;
	}
}
