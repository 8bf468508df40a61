/*
 * Routes application calls to a printer connection chosen by an integer index. The constructor
 * puts the Android Context into a static field of PrintModuleAdapter. CON_ConnectDevices then
 * creates a module and returns its index. Most other methods look up the PrintModules for that
 * index, pack their arguments into the shared Integer array m_dataPara or the shared string list
 * param, and pass them to SendCommand under a command key. DRAW_ methods instead draw through the
 * PrintDrawGraphic of the connection. When no module exists for the index, most methods return 0
 * and the status queries return 4.
 */
package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.printlib.printcontentorganizer.graphic.PrintDrawBarcode;
import rego.printlib.printcontentorganizer.graphic.PrintDrawFont;
import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printcontentorganizer.graphic.PrintDrawMultShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawTable;
import rego.printlib.printdeviceorganizer.command.PrintModuleAdapter;
import rego.printlib.printdeviceorganizer.command.PrintModules;
import rego.printlib.printdeviceorganizer.interacion.BluetoothPort;
import rego.printlib.printdeviceorganizer.interacion.EthernetPort;
import rego.printlib.printutil.Utils;

public class regoPrinter {
	/**
	 * Returned as-is by CON_GetSupportPageMode, so every caller gets this same array instance and
	 * a write by one caller is seen by all later callers.
	 */
	private static final String[] mSupportPageMode = {"NONE", "RG-DT1", "RG-DT2",};
	
	/**
	 * The Context goes into a static field of PrintModuleAdapter, not into this instance, so the
	 * most recently constructed regoPrinter decides the Context used by all of them.
	 */
	public regoPrinter(Context mContext){
		PrintModuleAdapter.mContext = mContext;
	}

	/**
	 * Returns the adapter's static list itself, not a copy.
	 */
	public ArrayList<String> CON_GetSupportPrinters(){
		return PrintModuleAdapter.mSupportPrinters;
	}
	
	public String[] CON_GetSupportPageMode(){
		return mSupportPageMode;
	}
	/**
	 * 0 selects bound Bluetooth devices and 1 selects Ethernet devices. Any other value returns
	 * null, so callers must check for null before iterating.
	 */
	public ArrayList<String> CON_GetWirelessDevices(int ConnectMothod){
		if(ConnectMothod == 0){
			return BluetoothPort.GetBoundDevices();
		}else if( ConnectMothod == 1){
			return EthernetPort.GetBoundDevices();
		}else{
			return null;
		}
	}
	
	/**
	 * Owns the connection modules. Every method that takes ConnectIndex resolves it through this
	 * adapter, by GetPrintModules for command output or by GetPrintModuleGraphic for drawing.
	 */
	private PrintModuleAdapter mPrinterAdapter = new PrintModuleAdapter();
	/**
	 * Static, so it is shared by all instances. Only CON_ConnectDevices sets it, and only when the
	 * returned index is positive; nothing in this class clears it.
	 */
	public static boolean verify = false;
	/**
	 * One argument list shared by the string-based command builders. Each builder clears it before
	 * adding its values, so the list holds only the arguments of the most recent call on this
	 * instance.
	 */
	ArrayList<String> param = new ArrayList<String>();
	/**
	 * Integer arguments for SendCommand, reallocated by most Integer-based methods. Several
	 * methods fill it before the module lookup, so it is overwritten even when the call then
	 * returns 0.
	 */
	Integer[] m_dataPara;
	/**
	 * Records the model name in printname and asks the adapter to create a module. A positive
	 * result is both the success signal that sets verify and the ConnectIndex to pass to every
	 * other method.
	 */
	public int CON_ConnectDevices(String model,String macAddress,int connectMode){
		printname=model;
		int ConnectIndex  = mPrinterAdapter.CreatePrinterModule(model, macAddress, connectMode);
		if(ConnectIndex > 0 ){
			verify= true;
		}
		return ConnectIndex;
	}
	
	/**
	 * Joins the two addresses with a semicolon into one address string, so addresses A and B
	 * become "A;B". Unlike CON_ConnectDevices, it does not set printname or verify.
	 */
	public int CON_ConnectDevices2(String model,String macAddress,String ipAddress,int connectMode){
		return mPrinterAdapter.CreatePrinterModule(model, macAddress + ";" +ipAddress, connectMode);
	}
	
	/**
	 * Passes the index to the adapter and returns its result unchanged.
	 */
	public int CON_CloseDevices(int ConnectIndex){
		return mPrinterAdapter.FreePrinterModule(ConnectIndex);
	}
	
	/**
	 * Uses the five-argument setPageStart, with 0 and 1 as the last two values. Returns 0 when the
	 * index has no module.
	 */
	public int CON_PageStart(int ConnectIndex,boolean isfilter,int HighSize,int Distance){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageStart(isfilter, HighSize, Distance,0,1);
		}
			return 0;
	}
	
	/**
	 * Uses the four-argument setPageStart overload. There is no filter flag here.
	 */
	public int ASCII2_PageStart(int ConnectIndex,int width, int setDistance, int dispDistance,int pageRot){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageStart( width,setDistance,  dispDistance, pageRot);
		}
			return 0;
	}
	
	/**
	 * Converts the int page value to a TransferMode through getEnum before ending the page.
	 */
	public int CON_PageEnd(int ConnectIndex,int page){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageEnd(preDefiniation.TransferMode.getEnum(page));
		}
			return 0;
	}
	
	/**
	 * Returns 0 when the index has no module; otherwise it returns the module's setPageSend
	 * result.
	 */
	public int CON_PageSend(int ConnectIndex){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageSend();
		}
			return 0;
	}
	/**
	 * One-element Integer array under the key "speed", with no text and no charset.
	 */
	public int CON_SetSpeed(int ConnectIndex,int para){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		m_dataPara = new Integer[1];
		m_dataPara[0] = para;
		if(mPrintModules != null){
			return mPrintModules.SendCommand("speed", m_dataPara, null, null);
		}
			return 0;
	}
	
	/**
	 * Same shape as CON_SetSpeed, but under the key "density".
	 */
	public int CON_SetDensity(int ConnectIndex,int para){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		m_dataPara = new Integer[1];
		m_dataPara[0] = para;
		if(mPrintModules != null){
			return mPrintModules.SendCommand( "density", m_dataPara, null, null);
		}
			return 0;
	}
	
	/**
	 * One value under the key "direction". This is the same key that EPL_SetPrintDirection uses.
	 */
	public int CON_SetPrintDirection(int ConnectIndex,int para){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		m_dataPara = new Integer[1];
		m_dataPara[0] = para;
		if(mPrintModules != null){
			return mPrintModules.SendCommand("direction", m_dataPara, null, null);
		}
			return 0;
	}
	
	/**
	 * Returns 4 when the index has no module, unlike the 0 that most methods here use for that
	 * case.
	 */
	public int CON_QueryStatus(int ConnectIndex){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.makeQueryPrinterStatus();
		}
			return 4;
	}
	
	/**
	 * Passes polling on to the module's status query. Returns 4 when the index has no module.
	 */
	public int CON_QueryStatus2(int ConnectIndex,int polling){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.makeQueryPrinterStatus(polling);
		}
			return 4;
	}
	
	/**
	 * Writes sendBuff raw and reads a reply into pSource only if every byte was written. It
	 * returns the received count, or -1 after a short write, or -1 when there is no module.
	 * Received bytes are left in pSource, which must be large enough for the reply.
	 */
	public int CON_QueryStatusTest(int ConnectIndex,byte[] sendBuff,byte[] pSource,long getTime){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		int RecvRetVal = -1;
		if(mPrintModules != null){
			// DirectData returns the number of bytes it wrote. Comparing that number with
			// sendBuff.length is the test for a complete write.
			int DataLen = mPrintModules.DirectData(sendBuff, 0, sendBuff.length);
			if( DataLen == (sendBuff.length)){
				RecvRetVal = mPrintModules.directReceive(pSource, getTime);
				if(RecvRetVal > 0){
					byte[] Data = new byte[RecvRetVal];
					for(int i=0;i<RecvRetVal;i++){
						Data[i]= pSource[i];
					}
					return RecvRetVal;
				}else{
					return RecvRetVal;
				}
			}else{
				return -1;
			}
		}
		return RecvRetVal;
	}
	
	/**
	 * Passes isfilter and the query type to makeQueryStatus. Returns 0 when the index has no
	 * module.
	 */
	public int CON_QueryPrintStatus(int ConnectIndex,int querytype,boolean isfilter){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.makeQueryStatus(isfilter,querytype);
		}
			return 0;
	}
	
	/**
	 * Overload that passes the page geometry together with the query code.
	 */
	public int CON_QueryPrintStatus(int ConnectIndex,int query,int width, int setDistance, int dispDistance){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.makeQueryStatus(query, width,setDistance, dispDistance);
		}
			return 0;
	}
	
	/**
	 * Builds a three-byte sequence 0x1b 0x29 n, where n is 1 to enable and 0 to disable. It writes
	 * the bytes directly through DirectData instead of SendCommand, so the return value is
	 * DirectData's result.
	 */
	public int CON_SetBuzzer(int ConnectIndex,boolean enable){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			byte[] DataBuf = new byte[3];
			DataBuf[0]= 0x1b;
			DataBuf[1]=0x29;
			if(enable){
				DataBuf[2] = 0x01;
			}else{
				DataBuf[2] = 0x00;
			}
			return mPrintModules.DirectData(DataBuf, 0, DataBuf.length);
		}
			return 0;
	}
	
	/**
	 * Same five-argument setPageStart as CON_PageStart, but the filter flag is always false and
	 * the caller supplies the last two values.
	 */
	public int CPCL_PageStart(int ConnectIndex,int width, int setDistance, int dispDistance,int pageRot){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageStart(false, width,setDistance,dispDistance, pageRot);
		}	
		return 0;
	}
	
	/**
	 * The CPCL helpers that follow each send one string argument under an "l_" prefixed key. Here
	 * the offset is turned to text, for example 24 becomes "24".
	 */
	public int CPCL_PreFeed(int ConnectIndex,int Offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(Offset +"");
			return mPrintModules.SendCommand("l_prefeed", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the distance as text under "l_postfeed".
	 */
	public int CPCL_PostFeed(int ConnectIndex,int Distance){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(Distance +"");
			return mPrintModules.SendCommand("l_postfeed", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the offset under the key "l_rowspace".
	 */
	public int CPCL_UnderLine(int ConnectIndex,int offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(offset +"");
			return mPrintModules.SendCommand("l_rowspace", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends "1" for true and "0" for false. Compare LASCII_SetBold, which sends its int argument
	 * as text.
	 */
	public int CPCL_SetBold(int ConnectIndex,boolean enable){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(enable ?"1":"0");
			return mPrintModules.SendCommand( "l_bold", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends "1" or "0" under "l_opposite".
	 */
	public int CPCL_InverseText(int ConnectIndex,boolean enable){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(enable ?"1":"0");
			return mPrintModules.SendCommand( "l_opposite", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the offset under "l_chchar_spac".
	 */
	public int CPCL_FontSpace(int ConnectIndex,int offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(offset+"");
			return mPrintModules.SendCommand("l_chchar_spac", param, null);
		}
		return 0;
	}
	
	/**
	 * 0 maps to LEFT, 1 to CENTER and 2 to RIGHT. Any other value, negative ones included, falls
	 * back to LEFT.
	 */
	public int CPCL_AlignType(int ConnectIndex,int type){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			String srtType = "LEFT";
			switch(type){
				case 0: srtType = "LEFT"; break;
				case 1: srtType = "CENTER"; break;
				case 2: srtType = "RIGHT"; break;
				default: srtType = "LEFT"; break;
			}
			param.add(srtType);
			return mPrintModules.SendCommand("l_align", param, null);
		}
		return 0;
	}
	
	/**
	 * Builds six arguments in the order font, width, style, x, y, text. Font 0 is sent as an empty
	 * string. The style packs type into the high nibble and rot into the low one, so type 1 with
	 * rot 2 gives "18".
	 */
	public int CPCL_PrintString(int ConnectIndex, int ax, int ay, int type, int rot, int font, int Width,String text, String charset) {
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules == null){
			return 0;
		}
		if(mPrintModules != null){
			param.clear();
		}
			param.add((font ==0) ? "" : Integer.toString(font));
			param.add(Integer.toString(Width));
			param.add(Integer.toString((type*16) + rot));
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(text);
			return mPrintModules.SendCommand("l_text", param, charset);
	}
	
	/**
	 * Maps the BarcodeType to a symbology name, with unknown types becoming "128". A nonzero rot
	 * puts "V" in the first argument and 0 leaves it empty. The argument order is flag, symbology,
	 * bar length, width, showText, x, y, data.
	 */
	public int CPCL_Print1DBarcode(int ConnectIndex,int type,int ax,int ay, int barLen, int width,int showText, int rot, String data,String charset) {
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules == null){
			return 0;
		}
		String strSymUpcaEan = null;
		if(mPrintModules != null){
			switch(preDefiniation.BarcodeType.getEnum(type)){
			case BT_UPCA: strSymUpcaEan = "UPCA"; break;
			case BT_UPCE: strSymUpcaEan = "UPCE"; break;
			case BT_EAN13: strSymUpcaEan = "EAN13"; break;
			case BT_EAN8: strSymUpcaEan = "EAN8"; break;
			case BT_CODE39: strSymUpcaEan = "39"; break;
			case BT_CODEITF: strSymUpcaEan = "I2OF5"; break;
			case BT_CODABAR: strSymUpcaEan = "CODABAR"; break;
			case BT_CODE93: strSymUpcaEan = "93"; break;
			case BT_CODE128: strSymUpcaEan = "128"; break;
			default: strSymUpcaEan = "128"; break;
			}
		}
			param.clear();
			param.add((rot==0)?"":"V");
			param.add(strSymUpcaEan);
			param.add(Integer.toString(barLen));
			param.add(Integer.toString(width));
			param.add(Integer.toString(showText));
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(data);
			return mPrintModules.SendCommand("l_barcode_1dprint", param, charset);
	}
	
	/**
	 * The barcode type chooses the command key itself rather than an argument, and unknown types
	 * use the QR key. The argument list starts with an empty string, followed by x, y, XMul, Width
	 * and data.
	 */
	public int CPCL_Print2DBarcode(int ConnectIndex,int type,int ax,int ay, int XMul, int Level,int Width, String data,String charset) {
		String srtType = null;
		switch(preDefiniation.BarcodeType.getEnum(type)){
		case BT_PDF417: srtType = "l_barcode_2dPDF417"; break;
		case BT_QRcode: srtType = "l_barcode_2dQRCODE"; break;
		case BT_DATAMATIC: srtType = "l_barcode_2dMATRIX"; break;
		default: srtType = "l_barcode_2dQRCODE"; break;
		}
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules == null){
			return 0;
		}
		if(mPrintModules != null){
			param.clear();
		}
			param.add("");
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(Integer.toString(XMul));
			param.add(Integer.toString(Width));
			param.add(data);
			return mPrintModules.SendCommand(srtType, param, charset);
	}
	
	/**
	 * Sends the two end points and the width as five strings under "l_draw_line". Returns 0 when
	 * the index has no module.
	 */
	public int CPCL_PrintLine(int ConnectIndex,int ax,int ay, int bx, int by,int Width) {
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules == null){
			return 0;
		}
		if(mPrintModules != null){
			param.clear();
		}
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(Integer.toString(bx));
			param.add(Integer.toString(by));
			param.add(Integer.toString(Width));
			return mPrintModules.SendCommand("l_draw_line", param, null);
	}
	
	/**
	 * Same five-value layout as CPCL_PrintLine, but under "l_draw_rectang".
	 */
	public int CPCL_PrintRectangle(int ConnectIndex,int  ax,int ay, int bx, int by,int Width) {
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(Integer.toString(bx));
			param.add(Integer.toString(by));
			param.add(Integer.toString(Width));
			return mPrintModules.SendCommand("l_draw_rectang", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends "crlf" once for each row and returns the result of the last send. A RowOffset of zero
	 * or less sends nothing and returns 0, even on a live connection.
	 */
	public int ASCII_CtrlPrintCRLF(int ConnectIndex,int RowOffset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		int ret =0;
		if(mPrintModules != null){
			for(int i =0;i<RowOffset;i++){
				ret = mPrintModules.SendCommand("crlf", null, null, null);
			}
			return ret;
		}
		return 0;
	}
	
	/**
	 * Two Integer values, the cut type and then the added lines, under "cutpaper".
	 */
	public int ASCII_CtrlCutPaper(int ConnectIndex,int cutType,int addline){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		m_dataPara = new Integer[2];
		m_dataPara[0] = cutType;
		m_dataPara[1] = addline;
		if(mPrintModules != null){
			return mPrintModules.SendCommand("cutpaper", m_dataPara, null,null);
		}
		return 0;
	}
	
	/**
	 * Sends "blackmark" with no arguments. Returns 0 when the index has no module.
	 */
	public int ASCII_CtrlBlackMark(int ConnectIndex){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand("blackmark", null, null,null);
		}
		return 0;
	}
	
	/**
	 * A null command key with non-null data makes the module send the text as plain content in the
	 * given charset.
	 */
	public int ASCII_PrintString(int ConnectIndex,String data,String charset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand(null, null, data,charset);
		}
		return 0;
	}
	
	/**
	 * Nine Integer values: dpi, y, x, dot, mode, then dpi, x, y, mode again. In the second half x
	 * comes before y. Both halves go out with the text under "text".
	 */
	public int ASCII_PrintString(int ConnectIndex,int y,int x, int pDot, int pDpi, int pMode, String data,String charset){
		m_dataPara = new Integer[9];
		m_dataPara[0] = pDpi;
		m_dataPara[1] = y;
		m_dataPara[2] = x;
		m_dataPara[3] = pDot;
		m_dataPara[4] = pMode;
		m_dataPara[5] = pDpi;
		m_dataPara[6] = x;
		m_dataPara[7] = y;
		m_dataPara[8] = pMode;
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand("text", m_dataPara, data,charset);
		}
			return 0;
	}
	
	/**
	 * Four-value variant of the "text" command, in the order y, x, ax, ay.
	 */
	public int ASCII_PrintString(int ConnectIndex,int y,int x, int ax , int ay,String data,String charset){
		m_dataPara = new Integer[4];
		m_dataPara[0] = y;
		m_dataPara[1] = x;
		m_dataPara[2] = ax;
		m_dataPara[3] = ay;
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand("text", m_dataPara, data,charset);
		}
			return 0;
	}
	
	/**
	 * Same string layout as CPCL_PrintLine, but under the plain "draw_line" key.
	 */
	public int ASCII2_PrintLine(int ConnectIndex,int ax,int ay, int bx, int by,int Width) {
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules == null){
			return 0;
		}
		if(mPrintModules != null){
			param.clear();
		}
			param.add(Integer.toString(ax));
			param.add(Integer.toString(ay));
			param.add(Integer.toString(bx));
			param.add(Integer.toString(by));
			param.add(Integer.toString(Width));
			return mPrintModules.SendCommand("draw_line", param, null);
}
	
	/**
	 * Writes the first dLen bytes of buf unchanged. dLen must not exceed buf.length.
	 */
	public int ASCII_PrintBuffer(int ConnectIndex,byte[] buf,int dLen){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.DirectData(buf,0,dLen);
		}
			return 0;
	}
	
	/**
	 * A one-element array built inline, so the shared m_dataPara is left untouched.
	 */
	public int ASCII_PrintFlashPic(int ConnectIndex,int mode){
		Integer[] dataPara = {mode};
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand("printflsbitmap", dataPara, null,null);
		}
			return 0;
	}
	
	/**
	 * The Integer order is x, width, decode, y, height. The text is always encoded as gb2312,
	 * whatever charset the other methods use.
	 */
	public int ASCII_Print1DBarcode(int ConnectIndex,int y,int x,int pWidth,int pHeight,int pDecode, String data){
		m_dataPara = new Integer[5];
        m_dataPara[0] = x;
        m_dataPara[1] = pWidth;
        m_dataPara[2] = pDecode;
        m_dataPara[3] = y;
        m_dataPara[4] = pHeight;
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
	        return mPrintModules.SendCommand("barcode_1dprint", m_dataPara, data,"gb2312");
		}
			return 0;
	}
		// Type 73 is CODE128; its data is converted before sending.
		public int ASCII_Print1DBarcode(int ConnectIndex,int Type,int y,int x, int Width, String data){
			// The conversion runs before m_dataPara[4] is set, so for type 73 the length sent is
			// that of the converted string and not of the caller's data. The order is Width, x, y,
			// Type, length.
			m_dataPara = new Integer[1];
			if(73==Type){
				data = Utils.MakeCode128String(data);
			}
			m_dataPara = new Integer[5];
			m_dataPara[0] = Width;
			m_dataPara[1] = x;
			m_dataPara[2] = y;
			m_dataPara[3] = Type;
			m_dataPara[4] = data.length();
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("barcode_1dprint", m_dataPara, data, "gb2312");
			}
				return 0;
		}
		
		/**
		 * Only PDF417 and DataMatrix get their own keys. Every other type, QR included, uses the
		 * QR key.
		 */
		public int ASCII_Print2DBarcode(int ConnectIndex,int type,String data,int XMul, int Level,int Width) {
			String strType = null;
			switch(preDefiniation.BarcodeType.getEnum(type)){
			case BT_PDF417: strType =  "barcode_2dPDF417"; break;
			case BT_DATAMATIC: strType = "barcode_2dMATRIX"; break;
			default: strType = "barcode_2dQRCODE"; break;
			}
			Integer[] dataPara = new Integer[5];
			dataPara[0] = XMul;
			dataPara[1] = Level;
			dataPara[2] = Width;
			// The gb2312 byte length is split into a low and a high byte, so 300 bytes gives 44
			// and 1. If the encoding is unavailable, both slots stay null and the command is still
			// sent.
			try {
				dataPara[3] = data.getBytes("gb2312").length%256;
				dataPara[4] = data.getBytes("gb2312").length/256;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			int ret = 0;
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				ret = mPrintModules.SendCommand(strType, dataPara, data, "gb2312");
			}
			return ret;
		}
		
		/**
		 * Sets the tab stops and then prints the strings across them. The first string goes out
		 * through "text" and each later one through "tab". printContent must hold at least one
		 * element.
		 */
		public int ASCII_PrintTabString(int ConnectIndex,byte[] Tabs, ArrayList<String> printContent,String charset){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara = new Integer[Tabs.length+1];
				for(int i=0; i< Tabs.length; i++){
					// Masking with 0xFF reads each tab byte as unsigned, so the byte -56 becomes
					// 200. A trailing 0 then ends the list, so empty Tabs sends just [0].
					m_dataPara[i] = (((int)Tabs[i])&0xFF);
				}
				
				m_dataPara[Tabs.length] = 0;
				int ret = 0;
				ret = mPrintModules.SendCommand("tabposition", m_dataPara, null,null);
				// The strings are printed only when "tabposition" returned nonzero. Otherwise that
				// result is returned as is.
				if(ret != 0){
					// All-zero parameters for the leading "text" command, in the nine-value layout
					// of the dpi/position overload.
					m_dataPara = new Integer[9];
					m_dataPara[0] = 0; m_dataPara[1] = 0;m_dataPara[2] = 0;
					m_dataPara[3] = 0;m_dataPara[4] = 0;m_dataPara[5] = 0;
					m_dataPara[6] = 0;m_dataPara[7] = 0;m_dataPara[8] = 0;
					
					mPrintModules.SendCommand("text", m_dataPara, printContent.get(0),charset);
					for(int i=1; i<printContent.size(); i++){
						ret = mPrintModules.SendCommand("tab", null, printContent.get(i), charset);
					}
					// This is the result of the last "tab" send. With a single string no "tab" is
					// sent, so the "tabposition" result comes back.
					return ret;
				}else{
					return ret;
				}
			}
				return 0;
		}
	
		/**
		 * Sends "init_printer" with no arguments. Returns 0 when the index has no module.
		 */
		public int ASCII_CtrlReset(int ConnectIndex){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("init_printer", null, null,null);
			}
				return 0;
		}
	
		/**
		 * Packs width into the high nibble and height into the low one, so w=1, h=1 gives 17.
		 */
		public int ASCII_CtrlSetFont(int ConnectIndex,int size,int w,int h){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			m_dataPara = new Integer[2];
			m_dataPara[0]=size;
			m_dataPara[1]=(w * 16) +h;
			if(mPrintModules != null){
				return mPrintModules.SendCommand("font", m_dataPara, null, null);
			}
				return 0;
		}
	
		/**
		 * One value, the line count, under "feedlines".
		 */
		public int ASCII_CtrlFeedLines(int ConnectIndex, int lines){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			m_dataPara = new Integer[1];
			m_dataPara[0] = lines;
			if(mPrintModules != null){
				return mPrintModules.SendCommand("feedlines", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Sends the left margin and then the print width, each split into low and high bytes, so
		 * 300 becomes 44 and 1. The same array is reused for the second command. The margin result
		 * is discarded, and only the width result is returned.
		 */
		public int ASCII_CtrlPrintPosition(int ConnectIndex,int start,int width){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara = new Integer[2];
				m_dataPara[0] = start%256;
				m_dataPara[1] = start/256;
				mPrintModules.SendCommand("leftmargin", m_dataPara, null, null);
				
				m_dataPara[0] = width%256;
				m_dataPara[1] = width/256;
				return mPrintModules.SendCommand("printwidth", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Sends 1 when isOpposite is true and 0 otherwise, under "opposite".
		 */
		public int ASCII_CtrlOppositeColor(int ConnectIndex,boolean isOpposite){
			m_dataPara = new Integer[1];
			m_dataPara[0] = (isOpposite?1:0);
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("opposite", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * One value, the line spacing, under "linespace".
		 */
		public int ASCII_CtrlSetLineSpace(int ConnectIndex,int value){
			m_dataPara = new Integer[1];
			m_dataPara[0] = value;
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("linespace", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Unlike CPCL_AlignType, the type is sent as the raw number without being checked or
		 * mapped.
		 */
		public int ASCII_CtrlAlignType(int ConnectIndex,int type){
			m_dataPara = new Integer[1];
			m_dataPara[0] = type;
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("align", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Bold is sent as 1 or 0 under the key "dupprint".
		 */
		public int ASCII_SetBold(int ConnectIndex,boolean isBold){
			m_dataPara = new Integer[1];
			m_dataPara[0] = (isBold?1:0);
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("dupprint", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Multiplies by 8 before splitting into bytes, so x=40 becomes 320, which is sent as 64
		 * and 1.
		 */
		public int ASCII_FloatPosition(int ConnectIndex, int x, int y){
			m_dataPara = new Integer[4];
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara[0] = (x*8)%256;
				m_dataPara[1] = (x*8)/256;
				m_dataPara[2] = (y*8)%256;
				m_dataPara[3] = (y*8)/256;
				return mPrintModules.SendCommand("floatposition", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * No scaling here, unlike ASCII_FloatPosition. x=300 is sent as 44 and 1.
		 */
		public int ASCII2_AbsolutePosition(int ConnectIndex, int x, int y){
			m_dataPara = new Integer[4];
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara[0] = x%256;
				m_dataPara[1] = x/256;
				m_dataPara[2] = y%256;
				m_dataPara[3] = y/256;
				return mPrintModules.SendCommand("absoluteposition", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Same byte split as ASCII2_AbsolutePosition, under "relativeposition".
		 */
		public int ASCII2_RelativePosition(int ConnectIndex, int x, int y){
			m_dataPara = new Integer[4];
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara[0] = x%256;
				m_dataPara[1] = x/256;
				m_dataPara[2] = y%256;
				m_dataPara[3] = y/256;
				return mPrintModules.SendCommand("relativeposition", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Passes the shared m_dataPara as it stands, so the arguments are whatever the previous
		 * call on this instance stored there.
		 */
		public int ASCII2_CtrlLabelPage(int ConnectIndex){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("label", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Fixed values: pin 0 and both pulse times 70.
		 */
		public int ASCII_CtrlCashDraw(int ConnectIndex){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				m_dataPara = new Integer[3];
				m_dataPara[0]= 0;
				m_dataPara[1]=70;
				m_dataPara[2]=70;
				return mPrintModules.SendCommand("cashdraw", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Pin is fixed at 0, and the caller gives the two times.
		 */
		public int ASCII_CtrlCashDraw(int ConnectIndex, int time1, int time2){
			m_dataPara = new Integer[3];
			m_dataPara[0]= 0;
			m_dataPara[1]= time1;
			m_dataPara[2]= time2;
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("cashdraw", m_dataPara, null, null);
			}
				return 0;
		}
		
		/**
		 * Fully specified form: pin, then the two times.
		 */
		public int ASCII_CtrlCashDraw(int ConnectIndex, int pin, int time1, int time2){
			m_dataPara = new Integer[3];
			m_dataPara[0]= pin;
			m_dataPara[1]= time1;
			m_dataPara[2]= time2;
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				return mPrintModules.SendCommand("cashdraw", m_dataPara, null, null);
			}
				return 0;
		}
	
		/**
		 * Same "direction" key and one-value layout as CON_SetPrintDirection.
		 */
		public int EPL_SetPrintDirection(int ConnectIndex,int dir){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			m_dataPara = new Integer[1];
			m_dataPara[0] = dir;
			if(mPrintModules != null){
				return mPrintModules.SendCommand("direction", m_dataPara, null,null);
			}
			return 0;
		}
		
		/**
		 * String order is x, y, dir, font, size, multiplier, then "R" for reverse or "N" for
		 * normal, then the text.
		 */
		public int EPL_PrintString(int ConnectIndex,int ax,int ay,int fontsize,int mul, int dir,boolean ropposite,int font, String text,String charset){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules == null){
				return 0;
			}
			if(mPrintModules != null){
				param.clear();	
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(dir));
				param.add(Integer.toString(font));
				param.add(Integer.toString(fontsize));
				param.add(Integer.toString(mul));
				param.add(ropposite?"R":"N");
				param.add(text);
				return mPrintModules.SendCommand("text", param, charset);
		}
		
		/**
		 * The EPL type codes differ from the CPCL names, and unknown types become "1". The
		 * vertical multiplier goes before the horizontal one. showtext becomes "B" or "N".
		 */
		public int EPL_Print1DBarcode(int ConnectIndex,int type,int ax,int ay,int mulx,int muly,int barheight,int rot,boolean showtext, String data,String charset){
			String strType = "";
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules == null){
				return 0;
			}
			if(mPrintModules != null){
				switch(preDefiniation.BarcodeType.getEnum(type)){
				case BT_UPCA: strType = "UA0"; break;
				case BT_UPCE: strType = "UE0"; break;
				case BT_EAN13: strType = "E30"; break;
				case BT_EAN8: strType = "E80"; break;
				case BT_CODE39: strType = "3"; break;
				case BT_CODEITF: strType = "2"; break;
				case BT_CODABAR: strType = "K"; break;
				case BT_CODE93: strType = "9"; break;
				case BT_CODE128: strType = "1"; break;
				default: strType = "1"; break;
				}
			}
				param.clear();
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(rot));
				param.add(strType);
				param.add(Integer.toString(muly));
				param.add(Integer.toString(mulx));
				param.add(Integer.toString(barheight));
				param.add(showtext ? "B":"N");
				param.add(data);
				return mPrintModules.SendCommand("barcode_1dprint", param, charset);
		}
		
		/**
		 * The level is prefixed with a symbology letter, so a QR code at level 2 sends "s2". The
		 * arguments are x, y, that token and the data.
		 */
		public int EPL_Print2DBarcode(int ConnectIndex,int type,int ax, int ay,int codeSize,int codeVersion,int level,String data, String charset){
			String strType = null,qrSymbolvalue = null;
			switch(preDefiniation.BarcodeType.getEnum(type)){
			case BT_PDF417: strType = "barcode_2dPDF417"; qrSymbolvalue= "y"; break;
			case BT_QRcode: strType = "barcode_2dQRCODE"; qrSymbolvalue= "s"; break;
			case BT_DATAMATIC: strType = "barcode_2dMATRIX"; qrSymbolvalue= "h"; break;
			default: strType = "barcode_2dQRCODE"; qrSymbolvalue= "s"; break;
			}
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(qrSymbolvalue+Integer.toString(level));
				param.add(data);
				return mPrintModules.SendCommand(strType, param, charset);
		}
		
		/**
		 * Four strings, the two end points, under "draw_line".
		 */
		public int EPL_PrintLine(int ConnectIndex,int ax,int ay, int bx, int by) {
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(bx));
				param.add(Integer.toString(by));
				return mPrintModules.SendCommand("draw_line", param, null);
		}
	
		/**
		 * String order is x, y, dir, font, size, multiplier, "R" or "N", text. Font numbers up to
		 * 8 are sent as numbers.
		 */
		public int TSPL_PrintString(int ConnectIndex,int ax,int ay, int size, int mul, int dir,boolean ropposite, int font, String text,String charset){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(dir));
				// font numbers above 8 select a named font
				if(font>8){
					// Above 8, 9 and 10 select the two named font files. Any other value, for
					// example 12, sends "K".
					String fontname = "K";
					switch(font){
					case 9: fontname = "TST24.BF2"; break;
					case 10: fontname= "TSS24.BF2"; break;
					}
					param.add(fontname);
				}else{
					param.add(Integer.toString(font));
				}
				param.add(Integer.toString(size));
				param.add(Integer.toString(mul));
				param.add(ropposite ? "R":"N");
				param.add(text);
				return mPrintModules.SendCommand("text", param, charset);
		}
		
		/**
		 * TSPL names ITF as "ITF14" and Codabar as "CODA". The order is x, y, symbology, height,
		 * narrow, showChars, wide, rot, data, so the two stroke widths are split around showChars.
		 */
		public int TSPL_Print1DBarcode(int ConnectIndex,int type,int ax,int ay,int rot,int wideStroke,int barHeight,int showChars,int narrowStroke, String data,String charset){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules == null){
				return 0;
			}
			String SymbolValue = null;
			if(mPrintModules != null){
				switch(preDefiniation.BarcodeType.getEnum(type)){
				case BT_UPCA: SymbolValue = "UPCA"; break;
				case BT_UPCE: SymbolValue = "UPCE"; break;
				case BT_EAN13: SymbolValue = "EAN13"; break;
				case BT_EAN8:SymbolValue =  "EAN8"; break;
				case BT_CODE39: SymbolValue =  "39"; break;
				case BT_CODEITF: SymbolValue =  "ITF14"; break;
				case BT_CODABAR: SymbolValue =  "CODA"; break;
				case BT_CODE93: SymbolValue =  "93"; break;
				case BT_CODE128: SymbolValue =  "128"; break;
				default: SymbolValue =  "128"; break;
				}
			}
				param.clear();
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(SymbolValue);
				param.add(Integer.toString(barHeight));
				param.add(Integer.toString(narrowStroke));
				param.add(Integer.toString(showChars));
				param.add(Integer.toString(wideStroke));
				param.add(Integer.toString(rot));
				param.add(data);
				return mPrintModules.SendCommand("barcode_1dprint", param, charset);
		}
		
		/**
		 * The type chooses the command key and unknown types use QR. The arguments are x, y, size
		 * and data.
		 */
		public int TSPL_Print2DBarcode(int ConnectIndex,int type,int ax,int ay,int codesize,String data,String charset){
			String SymbolValue = null;
			switch(preDefiniation.BarcodeType.getEnum(type)){
			case BT_PDF417: SymbolValue = "barcode_2dPDF417"; break;
			case BT_QRcode: SymbolValue = "barcode_2dQRCODE"; break;
			case BT_DATAMATIC: SymbolValue = "barcode_2dMATRIX"; break;
			default: SymbolValue = "barcode_2dQRCODE"; break;
			}
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(codesize));
				param.add(data);
				return mPrintModules.SendCommand(SymbolValue, param, charset);
		}
		
		/**
		 * Four strings, the two end points, under "draw_line".
		 */
		public int TSPL_PrintLine(int ConnectIndex,int ax,int ay, int bx, int by) {
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
			}
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(bx));
				param.add(Integer.toString(by));
				return mPrintModules.SendCommand("draw_line", param, null);
		}
		
		/**
		 * Five strings: the two corners and the line width. Returns 0 when the index has no
		 * module.
		 */
		public int TSPL_PrintRectangle(int ConnectIndex,int ax, int ay, int bx, int by, int lineWidth) {
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			if(mPrintModules != null){
				param.clear();
				param.add(Integer.toString(ax));
				param.add(Integer.toString(ay));
				param.add(Integer.toString(bx));
				param.add(Integer.toString(by));
				param.add(Integer.toString(lineWidth));
			}else{
				return 0;
			}
				return mPrintModules.SendCommand("draw_rectang", param, null);
		}
		
		/**
		 * The DRAW_ methods act on the connection's graphic canvas rather than its command stream.
		 * Each returns 1 only when the canvas exists and the drawing call reports success.
		 */
		public int DRAW_SetRotate(int ConnectIndex,int rotate){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && mPrintDrawGraphic.SetRotate(preDefiniation.RotatAngle.getEnum(rotate))) ? 1 : 0;
		}
		
		/**
		 * Returns 1 only when the canvas exists and SetPostin reports success.
		 */
		public int DRAW_SetPostion(int ConnectIndex,int x,int y){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && mPrintDrawGraphic.SetPostin(x, y)) ? 1 : 0;
		}
		
		/**
		 * Acts only when both the canvas and the module exist. It sets the threshold and also sets
		 * the module's photo flag.
		 */
		public void DRAW_SetPhotoThreshold(int ConnectIndex,int threshold){
			PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			if(mPrintDrawGraphic != null && mPrintModules != null){
				mPrintDrawGraphic.SetThreshold(threshold);
				mPrintModules.photo = true;
			}
		}
		
		/**
		 * Static setting on PrintDrawShape, so it affects every connection and always returns 1.
		 */
		public int DRAW_SetLineWidth(int width){
			PrintDrawShape.SetLineWidth(width);
			return 1;
		}
		
		/**
		 * Static setting on PrintDrawShape, shared by every connection, and always returns 1.
		 */
		public int DRAW_SetLineStyle(Paint.Style style){
			PrintDrawShape.SetLineStyle(style);
			return 1;
		}

		/**
		 * Static setting on PrintDrawShape, shared by every connection, and always returns 1.
		 */
		public int DRAW_SetFillMode(boolean isFillMode){
			PrintDrawShape.SetFillMode(isFillMode);
			return 1;
		}
		
		/**
		 * Static font state used by later DRAW_PrintText calls on any connection. Always returns
		 * 1.
		 */
		public int DRAW_SetFont(boolean isBold, float textSize,boolean isItalic, Typeface typeface,int Gravity){
			PrintDrawFont.SetFont(isBold, textSize, isItalic, typeface, Gravity);
			return 1;
		}
		
		/**
		 * Returns 1 only when the canvas exists and CreateRotateBlock succeeds.
		 */
		public int DRAW_CreateRotalBlock(int connectIndex,int angle,int left,int up,int width,int height){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(connectIndex);
			return (mPrintDrawGraphic != null && mPrintDrawGraphic.CreateRotateBlock(angle, left, up, width, height)) ? 1 : 0;
		}
		
		/**
		 * Draws with the current static line width and style.
		 */
		public int DRAW_PrintLine(int ConnectIndex,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawShape.DrawALine(mPrintDrawGraphic, left, up, right, down)) ? 1 : 0;
		}
		
		/**
		 * The circle is drawn from left, up and radius.
		 */
		public int DRAW_PrintCircle(int ConnectIndex,int radius,int left, int up,int right){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return mPrintDrawGraphic != null && PrintDrawShape.DrawACircle(mPrintDrawGraphic, left, up, radius) ? 1 : 0;
		}
		
		/**
		 * Uses the static line width, style and fill mode.
		 */
		public int DRAW_PrintRectangle(int ConnectIndex,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return mPrintDrawGraphic != null && PrintDrawShape.DrawARectangle(mPrintDrawGraphic, left, up, right, down) ? 1 : 0;
		}
		
		/**
		 * The oval is bounded by the four given edges.
		 */
		public int DRAW_PrintOval(int ConnectIndex,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawShape.DrawAOval(mPrintDrawGraphic, left, up, right, down)) ? 1 : 0;
		}
		
		/**
		 * Uses the static font settings from DRAW_SetFont.
		 */
		public int DRAW_PrintText(int ConnectIndex,int left,int up,String text,int Gravity){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawFont.DrawText(mPrintDrawGraphic, left, up, text, Gravity)) ? 1 : 0;
		}
		
		/**
		 * Loads the picture from a file path and scales it into the given rectangle.
		 */
		public int DRAW_PrintPicture(int ConnectIndex,String path,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, path, left, up, right, down)) ? 1 : 0;
		}
		
		/**
		 * Same as the path form, but the picture comes from a stream.
		 */
		public int DRAW_PrintPicture(int ConnectIndex,InputStream inputStream,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, inputStream, left, up, right, down)) ? 1 : 0;
		}
		
		/**
		 * Same as the path form, but the picture comes from a Bitmap already in memory.
		 */
		public int DRAW_PrintPicture(int ConnectIndex,Bitmap bitmap,int left,int up,int right,int down){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, bitmap, left, up, right, down)) ? 1 : 0;
		}
		
		/**
		 * Converts the int type to a BarcodeType before drawing it into the given rectangle.
		 */
		public int DRAW_Print1D2DBarcode(int ConnectIndex,int type,int left, int up,int right, int down,String BarContent,int rotate){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			return (mPrintDrawGraphic != null && PrintDrawBarcode.DrawBarcode(mPrintDrawGraphic, preDefiniation.BarcodeType.getEnum(type), BarContent, left, up, right, down, rotate))? 1 : 0;
		}
		
		/**
		 * Convenience form that uses rotation 0.
		 */
		public int DRAW_Print1D2DBarcode(int ConnectIndex,int type,int left, int up,int right, int down,String BarContent){
			return DRAW_Print1D2DBarcode(ConnectIndex,type, left,  up, right,  down, BarContent,0);
		}
		
		/**
		 * Works through PrintDrawTable.makeTableCell alone, with no canvas lookup, so its 1 or 0
		 * comes from that call whether or not the connection exists.
		 */
		public int DRAW_Table(int connectIndex,int rows,int cols,int left,int up,int UnitHeightMM,int UnitWidthMM,int[] TotalHeightMM,int[] TotalWidthMM,int Viscous){
			return (PrintDrawTable.makeTableCell(rows,cols,UnitHeightMM,UnitWidthMM,TotalHeightMM,TotalWidthMM,left,up,Viscous)) ? 1 : 0;
		}
		
		/**
		 * Converts each horizontal and vertical alignment number to its enum, one per entry,
		 * before drawing the row on the canvas.
		 */
		public int DRAW_TableRow(int ConnectIndex,boolean[] isTable,String[] content,int[] offset,int[] hAlign, int[] vAlign){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(ConnectIndex);
			if(mPrintDrawGraphic != null){
				preDefiniation.AlignType[] aligns = new preDefiniation.AlignType[hAlign.length];
				for(int i =0; i< hAlign.length; i++){
					aligns[i] = preDefiniation.AlignType.getEnum(hAlign[i]);
				}
				preDefiniation.ValignType[] valigns = new preDefiniation.ValignType[vAlign.length];
				for(int i =0; i<vAlign.length; i++){
					valigns[i] = preDefiniation.ValignType.getEnum(vAlign[i]);
				}
				return (PrintDrawTable.drawTableRow(mPrintDrawGraphic, isTable, content, offset, aligns, valigns)) ? 1 : 0;
			}else{
				return 0;
			}
		}
		
		/**
		 * Returns the int result of DrawPDF directly, and 0 when there is no canvas.
		 */
		public int DRAW_PrintPDF(int connectIndex, String path, RectF regionRect, int left, int up, int dpi){
			PrintDrawGraphic mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(connectIndex);
			if(mPrintDrawGraphic != null){
				return PrintDrawMultShape.DrawPDF(mPrintDrawGraphic, path, regionRect, left, up, dpi);
			}
				return 0;
		}
		
		/**
		 * Set by CON_ConnectDevices to the model name used for the connection.
		 */
		private String printname;
		/**
		 * Returns a constant string that does not depend on any connection.
		 */
		public String CON_QueryVersion(){
			return "3.01.02";
		}
	
/********************************Extend*************************************/	
	
	public int ASCII_PrintString(int ConnectIndex,ArrayList<String> data,String charset){
        // The caller supplies the complete string argument list for "text". Nothing is added or
        // reordered here.
        PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
        if(mPrintModules != null){
            return mPrintModules.SendCommand("text",data, charset);
        }
            return 0;
    }
	
	/**
	 * The caller's list goes unchanged under "barcode_1dprint".
	 */
	public int ASCII_Print1DBarcode(int ConnectIndex,ArrayList<String> data,String charset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
	        return mPrintModules.SendCommand("barcode_1dprint", data,charset);
		}
			return 0;
	}

	/**
	 * Same key mapping as the Integer overload: PDF417, DataMatrix, or QR for everything else.
	 */
	public int ASCII_Print2DBarcode(int ConnectIndex,int type,ArrayList<String> data,String charset) {
		String SymbolValue = null;
		switch(preDefiniation.BarcodeType.getEnum(type)){
		case BT_PDF417: SymbolValue = "barcode_2dPDF417"; break;
		case BT_DATAMATIC: SymbolValue = "barcode_2dMATRIX"; break;
		default: SymbolValue = "barcode_2dQRCODE"; break;
		}
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.SendCommand(SymbolValue, data, charset);
		}
			return 0;
	}
	
	/**
	 * A list of exactly five strings is taken as integer values. The first is passed through as
	 * is, and the other four are multiplied by 8 and split into low and high bytes, so "40"
	 * becomes 64 and 1. A non-numeric entry throws NumberFormatException.
	 */
	public int ASCII_PrintLine(int ConnectIndex,ArrayList<String> data) {
        PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
        if(mPrintModules != null){
    		if(data.size() == 5){
    			m_dataPara = new Integer[9];
    			m_dataPara[0] = Integer.parseInt(data.get(0));
    			m_dataPara[1] = (Integer.parseInt(data.get(1)))*8%256;
    			m_dataPara[2] = (Integer.parseInt(data.get(1)))*8/256;
    			m_dataPara[3] = (Integer.parseInt(data.get(2)))*8%256;
    			m_dataPara[4] = (Integer.parseInt(data.get(2)))*8/256;
    			m_dataPara[5] = (Integer.parseInt(data.get(3)))*8%256;
    			m_dataPara[6] = (Integer.parseInt(data.get(3)))*8/256;
    			m_dataPara[7] = (Integer.parseInt(data.get(4)))*8%256;
    			m_dataPara[8] = (Integer.parseInt(data.get(4)))*8/256;
    			return mPrintModules.SendCommand("draw_line", m_dataPara, null,null);
    		}else{
    			// Lists of any other size go out unchanged as strings.
    			return mPrintModules.SendCommand("draw_line", data, null);
    		}
        }
            return 0;
	}

	/**
	 * The caller's list, with a null appended to a copy, goes out under "draw_rectang".
	 */
	public int ASCII_PrintRectangle(int ConnectIndex,ArrayList<String> data) {
        PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
        if(mPrintModules != null){
            // A copy of the caller's list gets a trailing null, so the caller's list is not changed.
            ArrayList<String> args = new ArrayList<String>(data);
            args.add(null);
            return mPrintModules.SendCommand("draw_rectang", args, null);
        }
            return 0;
	}
/****************************Label with Cpcl****************************************/
	
	
	public int LCON_PageStart(int ConnectIndex,boolean isfilter,int HighSize,int Distance, int hor_mul, int vip_mul){
		// Calls the five-argument setPageStart with filter false, HighSize, Distance and the two
		// multipliers.
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			return mPrintModules.setPageStart(false, HighSize,Distance, hor_mul, vip_mul);
		}	
		return 0;
	}
	
	/**
	 * Sends the offset under the same "l_prefeed" key as CPCL_PreFeed.
	 */
	public int LASCII_PreFeed(int ConnectIndex,int Offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(Offset +"");
			return mPrintModules.SendCommand("l_prefeed", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the distance under "l_postfeed".
	 */
	public int LASCII_PostFeed(int ConnectIndex,int Distance){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(Distance +"");
			return mPrintModules.SendCommand("l_postfeed", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the offset under "l_rowspace", like CPCL_UnderLine.
	 */
	public int LASCII_UnderLine(int ConnectIndex,int offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(offset +"");
			return mPrintModules.SendCommand("l_rowspace", param, null);
		}
		return 0;
	}
	
	/**
	 * The int is sent as text unchanged, so 2 becomes "2", where the boolean CPCL form sends only
	 * "1" or "0".
	 */
	public int LASCII_SetBold(int ConnectIndex,int enable){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(enable +"");
			return mPrintModules.SendCommand( "l_bold", param, null);
		}
		return 0;
	}
	
	/**
	 * The int is sent as text unchanged under "l_opposite".
	 */
	public int LASCII_InverseText(int ConnectIndex,int enable){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(enable +"");
			return mPrintModules.SendCommand( "l_opposite", param, null);
		}
		return 0;
	}
	
	/**
	 * Sends the offset under "l_chchar_spac", like CPCL_FontSpace.
	 */
	public int LASCII_RowSpace(int ConnectIndex,int offset){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			param.add(offset+"");
			return mPrintModules.SendCommand("l_chchar_spac", param, null);
		}
		return 0;
	}
	
	/**
	 * Same mapping as CPCL_AlignType, with unknown values falling back to LEFT.
	 */
	public int LASCII_CtrlAlignType(int ConnectIndex,int type){
		PrintModules mPrintModules = mPrinterAdapter.GetPrintModules(ConnectIndex);
		if(mPrintModules != null){
			param.clear();
			String srtType = "LEFT";
			switch(type){
				case 0: srtType = "LEFT"; break;
				case 1: srtType = "CENTER"; break;
				case 2: srtType = "RIGHT"; break;
				default: srtType = "LEFT"; break;
			}
			param.add(srtType);
			return mPrintModules.SendCommand("l_align", param, null);
		}
		return 0;
	}
	/*************************** Experiment*********************************/
	public int Driect_CPCLData(int ConnectIndex,String SrcData){
		// Reads CPCL-style text line by line and replays each recognised line through the DRAW_
		// and page methods of this class. Parsing stops at a PRINT line, and any exception ends it
		// with a result of 0.
		int RetVal = 0;
		int DefaultPageH = 0;
		// Splits only on CRLF, so lines separated by a bare LF stay joined and are parsed as one
		// line.
		String SrcDataTrimed[] = SrcData.split("\r\n");
	
		// An index of 0 is treated as no connection, and nothing is parsed.
		if(ConnectIndex != 0 && SrcDataTrimed  != null){
			try{
				for(int i =0; i < SrcDataTrimed.length ;i++){
					SrcDataTrimed[i] = SrcDataTrimed[i].trim();
					// Blank lines, including lines of only whitespace after trim, are skipped.
					if(SrcDataTrimed[i].length()==0){ continue;}
					// A line starting with '!' is a page header, and its fifth space-separated
					// token becomes the default page height.
					if(SrcDataTrimed[i].charAt(0) == '!'){
						Log.d("REGOLIB","! node start page");
						String[] Header = SrcDataTrimed[i].split(" ");
						if(Header != null){
							// For "! 0 200 200 210 1" the token at index 4 is "210". Repeated
							// spaces produce empty tokens and shift this index, which then makes
							// parseInt throw.
							DefaultPageH  = Integer.parseInt(Header[4].trim());
						}else{ throw new Exception();}
					}else if(SrcDataTrimed[i].charAt(0) == ';'){
						Log.d("REGOLIB","no use");
					}else if(SrcDataTrimed[i].contains("PAGE-WIDTH")){
						Log.d("REGOLIB","page width setting");
						String[] PageSet = SrcDataTrimed[i].split(" ");
						if(PageSet  != null){
							// The second token is passed as the page size and the header height as
							// the distance, so "PAGE-WIDTH 576" after the header above starts a
							// page with 576 and 210. A zero result ends parsing with 0, and
							// success turns fill mode off.
							RetVal  = CON_PageStart(ConnectIndex, true, Integer.parseInt(PageSet[1].trim()), DefaultPageH);
							if(RetVal == 0){ throw new Exception();}
							DRAW_SetFillMode(false);
						}else{ throw new Exception();}
					}else if(SrcDataTrimed[i].contains("FORM")){
						Log.d("REGOLIB","End page start print");
						// Matched by substring, so any line containing FORM ends the page and then
						// sends the label command.
						RetVal = CON_PageEnd(ConnectIndex, 0);
						ASCII2_CtrlLabelPage(ConnectIndex);
					}else if(SrcDataTrimed[i].contains("PRINT")){
						// Also a substring match that comes before the drawing checks, so any
						// later line containing PRINT, even inside text, stops parsing there.
						Log.d("REGOLIB","node PRINT");
						break;
					}else{
						String[] Node = SrcDataTrimed[i].split(" ");
						if(Node != null){
							if(SrcDataTrimed[i].contains("LINE")){
								Log.d("REGOLIB","Draw line");
								// Tokens 1 to 4 are the end points and token 5 is the line width,
								// which is set as the static width before the line is drawn.
								int xStart = Integer.parseInt(Node[1].trim());
								int yStart = Integer.parseInt(Node[2].trim());
								int xEnd = Integer.parseInt(Node[3].trim());
								int yEnd = Integer.parseInt(Node[4].trim());
								DRAW_SetLineWidth(Integer.parseInt(Node[5].trim()));
								DRAW_PrintLine(ConnectIndex, xStart, yStart, xEnd, yEnd);
							}else if((SrcDataTrimed[i].charAt(0)=='B') &&(SrcDataTrimed[i].charAt(1)==' ')){
								// For "B 128 1 1 50 10 20 DATA", the barcode is drawn with left
								// 10, up 20, right 1, down 50 and content "DATA".
								Log.d("REGOLIB","Draw barcode 128");
								if(Node[1].equalsIgnoreCase("128")){
									DRAW_Print1D2DBarcode(ConnectIndex, preDefiniation.BarcodeType.BT_CODE128.getValue(), 
											Integer.parseInt(Node[5].trim()), Integer.parseInt(Node[6].trim()),   
											Integer.parseInt(Node[2].trim()), Integer.parseInt(Node[4].trim()), Node[7].trim() );
									
								}else if(Node[1].equalsIgnoreCase("QR")){
									// Tokens 2 and 3 give left and up, and token 7 is used for
									// both right and down. The content is the next line, so that
									// line must exist.
									Log.d("REGOLIB","Draw QR code");
									DRAW_Print1D2DBarcode(ConnectIndex,  preDefiniation.BarcodeType.BT_QRcode.getValue(),
													Integer.parseInt(Node[2].trim()), Integer.parseInt(Node[3].trim()), 
													Integer.parseInt(Node[7].trim()), Integer.parseInt(Node[7].trim()), 
													SrcDataTrimed[i+1].trim());
									
									// skip the data line and the line after it
									i += 2;
								}
							}else if(SrcDataTrimed[i].contains("BOX")){
								// Tokens 1 to 4 are the corners and token 5 is the line width,
								// which is set before the rectangle is drawn.
								Log.d("REGOLIB","Draw rectange");
								DRAW_SetLineWidth(Integer.parseInt(Node[5].trim()));
								DRAW_PrintRectangle(ConnectIndex, Integer.parseInt(Node[1].trim()), Integer.parseInt(Node[2].trim()),
										Integer.parseInt(Node[3].trim()), Integer.parseInt(Node[4].trim()));
							}else if(SrcDataTrimed[i].contains("SETBOLD")){
								// Only the first character of token 1 counts, so "1" or "10" turns
								// bold on. Font size 0, non-italic and no typeface are passed in
								// both cases.
								if(Node[1].charAt(0)=='1'){
									DRAW_SetFont(true,0, false, null, 0);
								}else{
									DRAW_SetFont(false,0, false, null, 0);
								}
							}else if(SrcDataTrimed[i].contains("TEXT")){
								Log.d("REGOLIB","Draw text");
								// Tokens 3 and 4 give the position, with 10 added to y, and
								// gravity 20 is fixed. For "TEXT 4 0 30 40 Hello" the text "Hello"
								// is drawn at 30, 50. Only the first word after the position is
								// printed.
								DRAW_PrintText(ConnectIndex,Integer.parseInt(Node[3].trim()), Integer.parseInt(Node[4].trim())+10, Node[5].trim(), 20);
							}
						}
					}
				}
			}catch(Exception e){
				// Drawing already done before the failing line stays on the canvas, but the method
				// reports 0.
				Log.e("REGOLIB","CPCL parse stopped", e);
				RetVal = 0;
			}
		}else{
			// This branch changes nothing, so with an index of 0 the method returns 0.
			try{ throw new Exception(); }catch(Exception e){}
		}
			// On a full parse this is the result of the last page start or page end, or 0 if the
			// text contained neither.
			return RetVal;
	}
}
