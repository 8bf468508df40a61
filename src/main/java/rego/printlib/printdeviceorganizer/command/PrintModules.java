/*
 * Drives one named printer model over a port chosen from a device string. ConnectDevice picks a
 * Bluetooth, Ethernet, serial or USB port object from the string's shape and the interfaces listed
 * in the model's XML configuration, opens it, and runs the handshake check that the configuration
 * names. Page output is buffered: setPageStart creates the command list, SendCommand appends
 * encoded commands, and setPageEnd adds any rendered graphic and the end command, then hands the
 * list to a PageModules sender chosen by transfer mode. Status and identity queries write straight
 * to the port and compare the reply bytes. The port object, command list, last sender and state
 * field carry over between these calls.
 */
package rego.printlib.printdeviceorganizer.command;

import android.text.format.Time;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import rego.printlib.export.preDefiniation;
import rego.printlib.export.regoPrinter;
import rego.printlib.printcontentorganizer.ascii.PrintTextCmds;
import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printcontentorganizer.pageprint.PageModules;
import rego.printlib.printcontentorganizer.pageprint.PageModulesDTV1;
import rego.printlib.printcontentorganizer.pageprint.PageModulesDTV2;
import rego.printlib.printcontentorganizer.pageprint.PageModulesNone;
import rego.printlib.printdeviceorganizer.interacion.BluetoothPort;
import rego.printlib.printdeviceorganizer.interacion.EthernetPort;
import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printdeviceorganizer.interacion.SerialPort;
import rego.printlib.printdeviceorganizer.interacion.USBPort;
import rego.printlib.printutil.Utils;
import rego.printlib.printutil.XMLParser;

public class PrintModules {
	private String mPrintName;
	
	private PortObjects mPortObjects;
	private PrintTextCmds mPrintTextCmds;

	private PrintConfigure mPrintConfigure;
	/**
	 * Holds the last result of an identity query, and at times a raw write or read count. It
	 * starts at 2, so the first makeQueryStatus(int,int,int,int) call skips draining the port.
	 */
	private int state = 2;
	/**
	 * Tells setPageEnd whether to append the "labelend" command. It is false after a text-mode
	 * start (height 0) and true after photo or label starts.
	 */
	private boolean labelStarted = false;
	
	/**
	 * Null until the first setPageStart call. SendCommand appends to it without a null check, so a
	 * page must be started before commands are queued.
	 */
	private ArrayList<byte[]> mBtCmdList;
	
	/**
	 * Set by makeQueryStatus(boolean,int) when it sends a new identity request. A later call with
	 * needFeedback true builds its expected reply from these same values.
	 */
	Integer[] cmdParas;
	/**
	 * Canvas for a photo page. It is non-null only after setPageStart with isPhoto and a non-zero
	 * height, and setPageEnd renders it into bytes.
	 */
	public PrintDrawGraphic m_graPrint;
	/**
	 * When true, setPageEnd renders the canvas with GetBuffer1 and then clears this flag, so it
	 * applies to a single page.
	 */
	public boolean photo = false;
	public PrintModules(String printname)
	{
		mPrintName = printname;
		mPortObjects = null;
		mPrintTextCmds = new PrintTextCmds();

		// PrintConfigure reads mPrintName in its constructor, so the name must be assigned before
		// this line.
		mPrintConfigure = new PrintConfigure();
		mBtCmdList = null;
	}
	
	public String getPrintName() {
		return mPrintName;
	}
	/**
	 * Returns name encoded in the charset named by str. It returns null if either argument is null
	 * or the charset is unsupported.
	 */
	public byte[] GetStringBuffer(String name,String str)
	{
		byte[] bBuff = null;
		if(name != null&& str != null)
		{
		try {
			bBuff= name.getBytes(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return bBuff;
	}
	
	// 3: device path, 2: usb, 1: address with port, 0: anything else
	private int DeviceTypeFromName(String str)
	{
		// The path test comes first, so "/dev/ttyUSB0" gives 3 (serial) even though it contains
		// "USB".
		if (str.contains("/dev") || str.contains("/DEV"))
		{
			return 3;
		}
		else if (str.contains("usb") || str.contains("USB"))
		{
			return 2;
		}
		else
		{
			int pc = 0, mc = 0;
			for (int i = 0; i < str.length(); ++i)
			{
				if(str.charAt(i) == '.')
				{
					pc += 1;
				}
				
				if (str.charAt(i) == ':')
				{
					mc += 1;
				}
			}
			
			if (pc == 3 && mc == 1)
				return 1;
		}

		return 0;
	}
	String[]portCheck;
	String check = null;
	/**
	 * Returns the OpenPort result, which is 1 on success. It returns 0 when no port object exists
	 * or the configured check fails.
	 */
	public int ConnectDevice(String str)
	{
		int	mConnectState = 0;
		// A string such as "addr;code" is split so that the part before the first ';' is the
		// device and the last part is the check string for GetPrinterV3/V4. Without ';', portCheck
		// and check keep their values from an earlier call.
		if (str.contains(";"))
		{
			portCheck = str.split(";");
			str = portCheck[0];
			check = portCheck[portCheck.length-1];
		}
		int deviceNameType = DeviceTypeFromName(str);

		// When the configuration does not list the needed interface, mPortObjects is left as it
		// was before this call.
		switch(deviceNameType)
		{
			case 0:
			{
				if (mPrintConfigure.GetSupportInterface("bluetooth"))
					mPortObjects = new BluetoothPort();
			}
			break;
			case 1:
			{
				if (mPrintConfigure.GetSupportInterface("ethernet"))
					mPortObjects = new EthernetPort();
			}
			break;
			case 3:
			{
				if (mPrintConfigure.GetSupportInterface("serial"))
					mPortObjects = new SerialPort();
			}
			break;
			case 2:
			{
				if (mPrintConfigure.GetSupportInterface("usb"))
					mPortObjects = new USBPort();
			}
			break;
			default:
			{
				mPortObjects = null;
			}
			break;
		}

		if (mPortObjects != null)
			mConnectState = mPortObjects.OpenPort(str);

		// The check runs only after a successful open. The first of "v2", "v3" or "v4" found in
		// the check setting wins. The v2 and v4 checks are skipped once regoPrinter.verify is
		// true, only a v2 pass sets it, and v3 runs on every connect. On failure the port is
		// closed and 0 returned.
		if (mConnectState == 1)
		{

			if (mPrintConfigure.GetSupportCheck("v2"))
			{
				if (!regoPrinter.verify)
				{
					if (!GetPrinterV2())
					{
						mPortObjects.ClosePort();
						return 0;
					}
					regoPrinter.verify = true;
				}
			}
			else if (mPrintConfigure.GetSupportCheck("v3"))
			{
				if (!GetPrinterV3(check))
				{
				    mPortObjects.ClosePort();
					return 0;
				}
			}
			else if (mPrintConfigure.GetSupportCheck("v4"))
			{
				if (!regoPrinter.verify)
				{				    
					if (!GetPrinterV4(check))
					{
						mPortObjects.ClosePort();
						return 0;
					}
				}
			}
		}
		
		return mConnectState;
	}
	
	/**
	 * Returns the ClosePort result, or 0 when nothing is open. Clearing the reference makes later
	 * calls that test mPortObjects return early.
	 */
	public int CloseDevice()
	{
		int iRet = 0;
		if (mPortObjects != null)
		{
			iRet = mPortObjects.ClosePort();
			mPortObjects = null;
		}
		return iRet;
	}
	
	
	/**
	 * Nothing reaches the port here; bytes are queued in mBtCmdList and sent by setPageEnd. It
	 * returns 1 only when a named command yields bytes. With a null cmdName, strParam is queued
	 * raw in the given encoding and the result stays 0.
	 */
	public int SendCommand(String cmdName, Integer []nParam, String strParam, String coding)
	{
		if(mPortObjects == null)
			return 0;
		
		int iRet = 0;
		if (cmdName != null)
		{
			byte[] cmdBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, cmdName, nParam, strParam, coding);
			
			if (cmdBuff != null)
			{
				mBtCmdList.add(cmdBuff);
				iRet = 1;
			}
		}
		else
		{
			try{
				mBtCmdList.add(strParam.getBytes(coding));
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		return iRet;
	}
	
	/**
	 * List-parameter variant. It has no raw-text path, so a null cmdName queues nothing and
	 * returns 0.
	 */
	public int SendCommand(String cmdName,ArrayList<String> list,String str)
	{
		if(mPortObjects == null)
			return 0;
		
		int iRet = 0;
		if (cmdName != null)
		{
			byte[] cmdBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, cmdName, list, str);
			
			if (cmdBuff != null)
			{
				mBtCmdList.add(cmdBuff);
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Chooses one of three page modes and always returns 1. Height 0 is text mode:
	 * "labelstartascii" is queued and no end command follows. isPhoto queues the same start and
	 * creates a canvas. Otherwise a sized "labelstartpage" is queued. Each call drops any earlier
	 * canvas.
	 */
	public int setPageStart(boolean isPhoto,int width,int height,int gaptype,int gapvalue)
	{
		m_graPrint = null;
		if (mBtCmdList == null)
			mBtCmdList = new ArrayList<byte[]>();

		if (height == 0)
		{
			labelStarted = false;
			byte[] labelBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartascii", null, null, null);
			if (labelBuff != null)
				mBtCmdList.add(labelBuff);
		}
		else if(isPhoto)
		{
			labelStarted = true;
			byte[] labelBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartascii", null, null, null);
			if (labelBuff != null)
				mBtCmdList.add(labelBuff);
			
			// The stretch setting is "w,h" as two floats. For example, "2,1" passes stretchWidth
			// 2.0 and stretchHeight 1.0, and without the setting both stay 1.0.
			float stretchWidth = 1.0f, stretchHeight = 1.0f;
			if(mPrintConfigure.mStretch != null)
			{
				String[] data = mPrintConfigure.mStretch.split(",");
				stretchWidth = Float.parseFloat(data[0]);
				stretchHeight = Float.parseFloat(data[1]);
			}
			
			m_graPrint = PrintDrawGraphic.GetInterfaceObject(width, height, stretchWidth, stretchHeight);
		}
		else
		{
			labelStarted = true;
			Integer []cmdParas = null;
			// This model takes four parameters in the order gap type, height, gap value, width;
			// other models take only width and height.
			if (mPrintName.equalsIgnoreCase("RG-MLP80A"))
			{
				cmdParas = new Integer[4];
				cmdParas[0] = gaptype;
				cmdParas[1] = height;
				cmdParas[2] = gapvalue;
				cmdParas[3] = width;
			}
			else
			{
				cmdParas = new Integer[2];
				cmdParas[0] = width;
				cmdParas[1] = height;
			}
			byte[] labelBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartpage", cmdParas, null, null);
			if (labelBuff != null)
				mBtCmdList.add(labelBuff);
		}
		
		return 1;
	}
	
	/**
	 * Splits each value into a low byte and a high byte, for example width 576 becomes 576%256=64
	 * and 576/256=2. Unlike the other overload, it does not create the list, set labelStarted or
	 * clear the canvas, so it relies on an earlier setPageStart. It returns 0 if either size is
	 * zero.
	 */
	public int setPageStart(int width,int height,int gaptype,int gapvalue)
	{
		if (height == 0 | width == 0)
			return 0;

		Integer []cmdParas = new Integer[8];
		cmdParas[0] = gaptype % 256;
		cmdParas[1] = (gaptype == 0) ? 0 : gaptype / 256;
		cmdParas[2] = gapvalue % 256;
		cmdParas[3] = (gapvalue == 0) ? 0 : gapvalue / 256;
		cmdParas[4] = width % 256;
		cmdParas[5] = width / 256;
		cmdParas[6] = height % 256;
		cmdParas[7] = height / 256;

		byte[] labelBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartpage", cmdParas, null, null);
		if (labelBuff != null)
			mBtCmdList.add(labelBuff);
		
		return 1;
	}
	
	public int setPageEnd(preDefiniation.TransferMode tMode)
	{
		// mPortObjects is dereferenced here, so an open device is needed as well as a started
		// page.
		if(mBtCmdList == null || !mPortObjects.IsConnected())
			return 0;

		byte[] graBuff = null;
		if (m_graPrint != null)
		{
			// The version is the first of v1–v6 or v9 found in the configured graphic string,
			// defaulting to 1.
			int graVersion = 1;
			if (mPrintConfigure.GetSupportGraphic("v1"))
				graVersion = 1;
			else if (mPrintConfigure.GetSupportGraphic("v2"))
				graVersion = 2;
			else if (mPrintConfigure.GetSupportGraphic("v3"))
				graVersion = 3;
			else if (mPrintConfigure.GetSupportGraphic("v4"))
				graVersion = 4;
			else if (mPrintConfigure.GetSupportGraphic("v5"))
				graVersion = 5;
			else if (mPrintConfigure.GetSupportGraphic("v6"))
			{	
				graVersion = 6;
			}
			else if (mPrintConfigure.GetSupportGraphic("v9"))
				graVersion = 9;
			if(photo)
			{
				 graBuff = m_graPrint.GetBuffer1(graVersion);
				 photo = false;
			}
			else
			{
				   // Version 5 streams the image straight to the port through GetBuffer2 using the
				   // transfer mode value, leaving graBuff null, so nothing is added to the list
				   // for it.
				   if(graVersion == 5)
				   {
					m_graPrint.GetBuffer2(graVersion,mPortObjects,tMode.getValue());
				   }
				   else{
			       graBuff = m_graPrint.GetBuffer(graVersion);
				}
			}
			
			
			if (graBuff != null)
				mBtCmdList.add(graBuff);
		}

		byte[] labelBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelend", null, null, null); 
		// The end command is looked up every time but queued only for label or photo pages.
		if (labelStarted && labelBuff != null)
				mBtCmdList.add(labelBuff);
		int iRet = 0;
		
		// Unknown modes fall back to PageModulesNone. The sender is kept in pm for setPageSend and
		// is given the same list object, which this method does not clear.
		switch(tMode)
		{
			case TM_NONE:
				pm = new PageModulesNone(mPortObjects, mBtCmdList);
				break;
			case TM_DT_V1:
				pm = new PageModulesDTV1(mPortObjects, mBtCmdList);
				break;
			case TM_DT_V2:
				pm = new PageModulesDTV2(mPortObjects, mBtCmdList);
				break;
			default:
				pm = new PageModulesNone(mPortObjects, mBtCmdList);
				break;
		}
		
		iRet = pm.SendPage(0);
		
		if(iRet != 0)
			return 1;
		else
			return 0;
	}
	

	PageModules pm = null;
	/**
	 * Resends through the sender built by the last setPageEnd. pm is null until then.
	 */
	public int setPageSend()
	{
		int iRet = 0;
		iRet = pm.SendPage(0);
		if(iRet != 0)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Drains pending input, writes the challenge from PrintPort, waits 100 ms and reads 8 bytes.
	 * Fewer than 8 bytes returns false. The reply is deciphered twice, and the first four bytes of
	 * m_btCode must equal the result reversed: m_btCode[0] against tmpCardID[7] down to
	 * m_btCode[3] against tmpCardID[4].
	 */
	private boolean GetPrinterV2()
	{
		byte[] tmpSend;
		PrintPort pp;
		pp = new PrintPort();
		tmpSend = pp.GetEncipherCodeV2();
		
		int iRet = 0;
		byte[] tmpRecv = new byte[16];
		byte[] clearRecv = new byte[256];
		byte[] midRecv = new byte[8];
		byte[] tmpCardID = new byte[8];

		try{
			iRet = mPortObjects.ReadFromPort(clearRecv);
			iRet = mPortObjects.WriteToPort(tmpSend, 0, tmpSend.length);
			Log.d("REGOLIB",Utils.byte2HexStr(tmpSend,tmpSend.length));
			Thread.sleep(100);
			iRet = mPortObjects.ReadFromPort(tmpRecv, 8);
			if (iRet >= 8){
				pp.DecipherFromJNI(tmpRecv, midRecv);
				pp.DecipherFromJNI(midRecv, tmpCardID);
			}
			else
				return false;
		}
		catch (InterruptedException ex){
			ex.printStackTrace();
			return false;
		}
		catch (IndexOutOfBoundsException ex){
			ex.printStackTrace();
			return false;
		}

		try{
			for (int j = 0; j < 4; ++j){
				if (pp.m_btCode[j] != tmpCardID[7 - j]){
					return false;
				}
			}
		}
		catch (IndexOutOfBoundsException ex){
			ex.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Same exchange as GetPrinterV2, except there is no drain first, exactly 8 bytes are required
	 * and only one decipher pass is made before the reversed comparison.
	 */
	private boolean GetPrinterV1()
	{
		byte[] tmpSend;
		PrintPort pp;
		pp = new PrintPort();
		tmpSend = pp.GetEncipherCodeV1();
		int iRet = 0;
		byte[] tmpRecv = new byte[8];
		byte[] midRecv = new byte[8];

		try
		{
			iRet = mPortObjects.WriteToPort(tmpSend, 0, tmpSend.length);
			Thread.sleep(100);
			iRet = mPortObjects.ReadFromPort(tmpRecv, 8);
			if (iRet == 8)
			{
				pp.DecipherFromJNI(tmpRecv, midRecv);
			}
			else
				return false;
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
			return false;
		}
		catch (IndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
			return false;
		}

		try
		{
			for (int j = 0; j < 4; ++j){
				if (pp.m_btCode[j] != midRecv[7 - j])
				{
					return false;
				}
			}
		}
		catch (IndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Makes up to lTime/10 read attempts; for example, lTime 1000 allows 100 reads, and under 10
	 * allows none. Each read asks only for the bytes still missing, so the copy always fits. It
	 * stops once buffer is full and returns the count gathered.
	 */
	public int directReceive(byte[] buffer, long lTime)
	{
		if(mPortObjects == null)
			return 0;
		
		int iRet = 0;   

		byte[] tmpBuff = new byte[buffer.length];
		for (int k = 0; k < lTime / 10; ++k)
		{
		    int nRead = mPortObjects.ReadFromPort(tmpBuff,buffer.length - iRet);
		    if (nRead > 0)
		    {
		    	System.arraycopy(tmpBuff, 0, buffer, iRet, nRead);
		    	iRet += nRead;
		    }
		    if (iRet == buffer.length)
		    	break;
		}

		return iRet;
	}
	

	/**
	 * The parameter shadows the state field. The sequence is: drain, write status_cmd, wait 1 s,
	 * read up to 10 bytes, then send the sub-command 2, 3 or 4 in cmd2[2]. It returns 1 with no
	 * port, an unknown state or an exception. The finally block writes stop_cmd after every
	 * attempt, including the normal return.
	 */
	public int makeQueryPrinterStatus(int state){
		int status = 1;
		if (mPortObjects == null){
			return 1;
		}
		else{
			byte[] clearRecv = new byte[256];
			int iRet = -1;
			int i,nIndex,status1,status2,status3;
			String strASCLL;
			iRet = mPortObjects.ReadFromPort(clearRecv);
			byte[] status_cmd = new byte[]{0x1d,0x1a,0x1b,0x1c,0x1d,0x4d,0x4f,0x44,0x45,0x00};
			byte[] cmd2 = new byte[]{0x1d,(byte)0x84,(byte)0x02};
			byte[] tmpSend = new byte[]{0x1d,(byte)0x84,(byte)0x01};
			byte[] stop_cmd = new byte[]{0x1d,0x1a,0x1b,0x1c,0x1d,0x4d,0x4f,0x44,0x45,0x02};
			byte[] success = new byte[]{ 0x31, 0x31, 0x36, 0x30, 0x30, 0x30, 0x00 };
			try {
					iRet = mPortObjects.WriteToPort(status_cmd, 0, status_cmd.length);
					Thread.sleep(1000);
					iRet = mPortObjects.ReadFromPort(clearRecv,10);
					strASCLL = new String(clearRecv,"gb2312");
					Log.d("read", strASCLL+"-----clearRecv1");
				switch (state){
					case 2:
						cmd2[2] = 0x02;
						iRet = mPortObjects.WriteToPort(cmd2, 0, cmd2.length);
						Thread.sleep(1000);
						strASCLL = new String(clearRecv,"gb2312");
						Log.d("read", strASCLL+"-----clearRecv2");
						if(iRet > 0){
							// Reads up to 12 bytes and needs at least 7. Walking back from the
							// last byte received, only a mismatch at index 5 sets the result. For
							// example, with 7 bytes, buf0[5] = 0x33 gives 0x33 - 0x30 = 3, while a
							// match there leaves 0.
							byte[] buf0 = new byte[success.length + 5];
		                    iRet = 0;
		                    iRet = mPortObjects.ReadFromPort(buf0,buf0.length);
		                    if(iRet >= success.length){
		                    	Log.d("read", iRet+"-----iRet");
		                    	status = 0;
		                    	// compare the reply tail with the expected bytes; only position 5 carries the status
		                    	for (i = success.length-1; i >= 0; i--) {
		                    		--iRet;
		                    		if ( success[i] != buf0[iRet] && i == 5 ){
										status3 = buf0[iRet];
										status = status3 - 0x30;
										break;
									}
								}	
							}
						}
						break;
					case 3:
						cmd2[2] = 0x03;
						iRet = mPortObjects.WriteToPort(cmd2, 0, cmd2.length);
						Thread.sleep(1000);
						strASCLL = new String(clearRecv,"gb2312");
						Log.d("read", strASCLL+"-----clearRecv2");
						if(iRet > 0){
							byte[] nStatus2 = new byte[2];
							iRet = mPortObjects.ReadFromPort(nStatus2,nStatus2.length);
							if(iRet >= nStatus2.length){
								
								// The two reply bytes are read big-endian as unsigned values:
								// 0x01, 0x2C gives 1*256 + 44 = 300.
								status2 = (nStatus2[0]&0xff) * 256 + (nStatus2[1]&0xff);
							Log.d("read", (nStatus2[0]*256+nStatus2[1]&0xff)+"-------sedai -----");
								status = status2; 
							}
							
						}
						break;
					case 4:
						cmd2[2] = 0x04;
						iRet = mPortObjects.WriteToPort(cmd2, 0, cmd2.length);
						Thread.sleep(1000);
						strASCLL = new String(clearRecv,"gb2312");
						Log.d("read", strASCLL+"-----clearRecv2");
						if(iRet > 0){
							byte[] buf0 = new byte[4];
		                    iRet = 0;
		                    iRet = mPortObjects.ReadFromPort(buf0,buf0.length);
		                    if(iRet >= buf0.length){
		                    	status = 0;
		                    	// An all-zero reply gives 0. If any byte is non-zero, the four
		                    	// bytes are echoed back after a three-byte prefix, and the result
		                    	// is their big-endian value, so 00 00 01 00 gives 256.
		                    	for (nIndex = 0; nIndex < buf0.length; nIndex++) {
		                    	status1 = buf0[nIndex];
		                    	if (status1 != 0x00) {
           					 	tmpSend = new byte[7];
                            	tmpSend[0] = 0x1d;
                            	tmpSend[1] = (byte) 0x84;
                            	tmpSend[2] = 0x06;
                            	tmpSend[3] = buf0[0];
                            	tmpSend[4] = buf0[1];
                            	tmpSend[5] = buf0[2];
                            	tmpSend[6] = buf0[3];
                            	mPortObjects.WriteToPort(tmpSend, 0, tmpSend.length);
                            	status2 = 0;
                            	// big-endian value of the four reply bytes
                            	for (i = 0; i < 4; i++)
                            	{
                            		status3 = buf0[i]&0xff;
                                  	int status4 = status3 << (3 - i) * 8;
                                   	status2 = status2 + status4;
                            	}
                            	status = status2;
                            	break;
                       		 }
		                    	}
							}
						}
						break;
					default:
						status = 1;
						break;
				}
				return status;
			}catch (UnsupportedEncodingException e) {
				status =  1;
				e.printStackTrace();
			}catch (InterruptedException ex){
				status =  1;
				ex.printStackTrace();
			}finally{
				mPortObjects.WriteToPort(stop_cmd, 0, stop_cmd.length);
			}
			return status;
		}
		
	}

	/**
	 * Drains input, sends the configured "status" command and reads as many bytes as "statusreply"
	 * has. It returns 1 when either command is missing, the write fails or the reply is short. It
	 * returns 3 when a mismatching byte equals 114, and 0 otherwise, including on a full match.
	 */
	public int makeQueryPrinterStatus(){
		int status = 0;

		if (mPortObjects == null)
			status = 1;
		else
		{
			byte[] clearRecv = new byte[256];
			mPortObjects.ReadFromPort(clearRecv);

			
			byte[] dataSend = mPrintTextCmds.GetCommandBuffer(mPrintName, "status", null, null, null);
			byte[] dataRecv = mPrintTextCmds.GetCommandBuffer(mPrintName, "statusreply", null, null, null);

			if (dataSend == null || dataRecv == null)
				status = 1;
			else
			{
				byte[] dataRecvTemp = new byte[dataRecv.length * 2];
				int iRet = mPortObjects.WriteToPort(dataSend, 0, dataSend.length);
				
				if(iRet <= 0)
					status = 1;
				else
				{
					iRet = mPortObjects.ReadFromPort(dataRecvTemp,dataRecv.length);
					if(iRet >= dataRecv.length)
					{
						Log.d("read", dataRecvTemp[0]+"-----dataRecv[0]");
						for (int i = 0; i < dataRecv.length; ++i)
						{
							if (dataRecv[i] != dataRecvTemp[i])
							{
								if (dataRecvTemp[i] == 114) 
								{
									status = 3;
									break;
								}
							}
						}
					}
					else
						status = 1;
				}
			}
		}

		return status;
	}
	
	/**
	 * With needFeedback false, this sends an "id" request with four random values in 32..126
	 * (nextInt(95)+32) and returns 0 if the write fails. With true, it only listens, using the
	 * earlier cmdParas. It returns 2 when the reply matches and 1 after the polls run out.
	 */
	public int makeQueryStatus(boolean needFeedback,int iTime){
		Random random = new Random();
		Time curTime = new Time();
		int n1, n2, n3, n4;
		int status = 1;
		byte[] clearRecv = new byte[14];
		byte[] dataRecvTemp = new byte[14];
		
		if (!needFeedback)
		{
			curTime.setToNow();
			n1 = random.nextInt(95) + 32;
			n2 = random.nextInt(95) + 32;
			n3 = random.nextInt(95) + 32;
			n4 = random.nextInt(95) + 32;
			
			if (mPortObjects == null)
				return 1;
			else
			{
				cmdParas = new Integer[4];
				cmdParas[0] = n1;
				cmdParas[1] = n2;
				cmdParas[2] = n3;
				cmdParas[3] = n4;
				byte[] cmdBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "id", cmdParas, null, null);
				
				if (cmdBuff != null)
				{
					state = mPortObjects.WriteToPort(cmdBuff, 0, cmdBuff.length);
					if(state <= 0)
					{
						status = 0;
						state = status;
						return state;
					}
				}
			}
		}
		
		// Both sides are decimal digit strings: the reply bytes are appended as their signed
		// decimal values. Parameters 65, 66, 67, 68 give the expected string "553465666768".
		String strExp = "5534" + cmdParas[0] + cmdParas[1] + cmdParas[2] + cmdParas[3];
		String strRead = "";
		
		int count = 0;
		int i = 0, j = count;
		int iRet = 0;

		// Polls iTime/500 times with 50 ms sleeps; for example, iTime 3000 gives 6 reads. A match
		// is tested only after more than 6 bytes have arrived.
		while (i < (iTime / 500))
		{
			try{
				Thread.sleep(50);
			} catch (InterruptedException e){
				state = 4;
			}
			
			iRet = mPortObjects.ReadFromPort(clearRecv, clearRecv.length);
			i += 1;
			
			if (iRet != 0)
			{
				for (int k = 0; k < iRet; ++k)
				{
					if (j < dataRecvTemp.length)
						dataRecvTemp[j] = clearRecv[k];
					strRead += clearRecv[k];
					j += 1;
				}
			}
			
			count += iRet;
			
			if (count > 6)
			{
				if (strRead.contains(strExp))
				{
					status = 2;
					state = status;
					return state;
				}
			}
		}
		
		if (i >= (iTime / 500))
		{
			status = 1;
			state = status;
		}
			
		return state;
	}
	
	/**
	 * Returns 2 when the identity reply matches. On a mismatch it returns the result of
	 * makeQueryPrinterStatus() (0, 1 or 3). It returns 1 with no command or a failed write. Input
	 * is drained first unless the previous state was 2.
	 */
	public int makeQueryStatus(int n1,int n2,int n3,int n4)
	{
		if (mPortObjects == null)
			return 1;
		
		Integer []cmdParas = new Integer[4];
		cmdParas[0] = n1;
		cmdParas[1] = n2;
		cmdParas[2] = n3;
		cmdParas[3] = n4;
		
		byte[] cmdBuff = mPrintTextCmds.GetCommandBuffer(mPrintName, "id", cmdParas, null, null);
		String strExp = "5534" + cmdParas[0] + cmdParas[1] + cmdParas[2] + cmdParas[3];
		String strRead = "";

		if (cmdBuff != null)
		{
			byte[] clearRecv = new byte[14];
			if(state != 2)
				mPortObjects.ReadFromPort(clearRecv);
			state = mPortObjects.WriteToPort(cmdBuff, 0, cmdBuff.length);
				
			if (state > 0)
			{
				// Up to 7 bytes land in a 14-byte buffer, but all 14 entries, including unread
				// zeros, are appended to strRead, so the match is a substring test.
				state = mPortObjects.ReadFromPort(clearRecv,7);

				for (int i = 0; i < clearRecv.length; ++i)
					strRead += clearRecv[i];
				
				Log.d("read", strRead+"-----"+strExp);
				if (!strRead.contains(strExp))
					state = makeQueryPrinterStatus();
					else
					state = 2;
			}
			else
				state = 1;
			
		}
		else
			state = 1;
		
		return state;
	}
	
	/**
	 * Writes straight to the port, bypassing the command list, and needs an open device.
	 */
	public int DirectData(byte[] bBuff, int offset, int nLen)
	{
		return mPortObjects.WriteToPort(bBuff, offset, nLen);
	}
	public int directSend(byte[] data){
		return 0;
	}
	
	/**
	 * Runs only when a check string exists and does not end with the device part of the connect
	 * string; otherwise it returns false. After the 2-byte request, it needs a 48-byte reply.
	 * Bytes 38..46 must equal the 9 deciphered bytes: j=47 compares tmpRecv[46] with midRecv[8],
	 * and j=39 compares tmpRecv[38] with midRecv[0].
	 */
	private boolean GetPrinterV3(String printMode)
	{
		byte[] tmpSend = {0x1b, 0x76};
		PrintPort pp;
		pp = new PrintPort();
		
		int iRet = 0;
		byte[] tmpRecv = new byte[48];
		byte[] midRecv = new byte[9];
		
		if (printMode != null && !printMode.endsWith(portCheck[0]))
		{
			byte[] btRecv = Utils.stringToHex(printMode);
			try
			{
				iRet = mPortObjects.WriteToPort(tmpSend, 0, tmpSend.length);
				Thread.sleep(100);
				iRet = mPortObjects.ReadFromPort(tmpRecv, 48);
				if (iRet == 48)
				{
					pp._Decipher1(btRecv, midRecv);
					
					boolean bRet = true;
					for (int j = 47; j > 38; --j)
					{
						if (tmpRecv[j - 1] != midRecv[j - 39])
						{
							bRet = false;
							break;
						}
					}

					return bRet;
				}
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			catch (IndexOutOfBoundsException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * A null or empty check string fails at once. After the 5-byte request and a 100 ms wait,
	 * exactly 17 bytes must arrive, and the first 12 must equal the check string deciphered from
	 * its hex form. A pass here does not set regoPrinter.verify.
	 */
	private boolean GetPrinterV4(String printMode)
	{
		byte[] tmpSend = {0x1b, 0x40, 0x1d, (byte) 0x80, 0x01};
		PrintPort pp;
		pp = new PrintPort();
		
		int iRet = 0;
		byte[] tmpRecv = new byte[17];
		byte[] midRecv = new byte[12];
		
		if (printMode == null || printMode.equals(""))
			return false;
		
		byte[] btRecv = Utils.stringToHex(printMode);
		try
		{
			iRet = mPortObjects.WriteToPort(tmpSend, 0, tmpSend.length);
			Thread.sleep(100);
			iRet = mPortObjects.ReadFromPort(tmpRecv, 17);
			if (iRet == 17)
			{
				pp._Decipher1(btRecv, midRecv);
				
				boolean bRet = true;
				for (int j = 0; j < midRecv.length; ++j)
				{
					if (tmpRecv[j] != midRecv[j])
					{
						bRet = false;
						break;
					}
				}

				return bRet;
			}
			else
				return false;
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
			return false;
		}
		catch (IndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}


	/**
	 * An inner class, so it reads the outer mPrintName; the model's settings come from the XML
	 * configuration keyed by that name. The getters are substring tests, so a check setting such
	 * as "v2,v3" makes GetSupportCheck("v2") true. If the "pagewidth" text is not an integer,
	 * parseInt throws and the PrintModules constructor fails.
	 */
	private class PrintConfigure
	{
	 
	    public String mPageMode;
	    public String mPaperSource;
	    public String mInterface;
	    public String mGraphic;
	    public String mCheck;
	    public int mPrintWidth;
	    public String mStretch;
		public PrintConfigure()
		{            
			XMLParser xml = new XMLParser();
			xml.SetParserType(XMLParser.ParserType.PT_CONFIG);
			mPrintWidth = Integer.parseInt(xml.GetXMLText(mPrintName, "pagewidth"));
			mPageMode = xml.GetXMLText(mPrintName, "pagemode");
		    mPaperSource = xml.GetXMLText(mPrintName, "paper");
		    mInterface = xml.GetXMLText(mPrintName, "interface");
		    mGraphic = xml.GetXMLText(mPrintName, "praphic");
		    mCheck = xml.GetXMLText(mPrintName, "check");
		    mStretch =  xml.GetXMLText(mPrintName, "stretch");
		}
		
		public boolean GetSupportPageMode(String name)
		{
			return mPageMode.contains(name);
		}
		
		public boolean GetSupportPaperSource(String name)
		{
			return mPaperSource.contains(name);
		}
		
		public boolean GetSupportInterface(String name)
		{
			return mInterface.contains(name);
		}
		
		public boolean GetSupportGraphic(String name)
		{
			return mGraphic.contains(name);
		}
		
		public boolean GetSupportCheck(String name)
		{
			return mCheck.contains(name);
		}
	}
}
