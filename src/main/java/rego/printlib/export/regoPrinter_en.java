/*
 * Turns calls on a public printer API into work for per-connection print modules: each method
 * resolves a printer handle through a PrintModuleAdapter, packs its arguments either as strings
 * into the shared param list or as Integers into the shared m_dataPara array, and passes them with
 * a command key to SendCommand, setPageStart or DirectData, returning the module's int result.
 * Method groups target different command languages (CON, CPCL, ASCII, EPL, TSPL), while the DRAW
 * group renders shapes, text, pictures, barcodes and tables through a PrintDrawGraphic module and
 * reports success as 1 or 0. Most methods return 0 when no module exists for the handle; the
 * status queries use 4 and -1 instead. Driect_CPCLData parses a line-based label script and drives
 * the page-start, DRAW and page-end calls in that order, which is the sequence the page methods
 * expect.
 */
package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.Charset;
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

public class regoPrinter_en
{
	/**
	 * Owns the handle-to-module mapping; every printer-specific method goes through it, so a
	 * handle is only meaningful for the instance that created it.
	 */
	private PrintModuleAdapter mPrinterAdapter;
	/**
	 * Returned to callers as the array itself, not a copy, so a change made through
	 * CON_GetSupportPageMode is seen by every instance.
	 */
	private static final String[] mSupportPageMode = {"NONE", "RG-DT1", "RG-DT2"};	
	protected static boolean verify=false;		
	
	/**
	 * Shared by every string-parameter command. Each method clears it and refills it just before
	 * SendCommand, so its content holds only until the next such call.
	 */
	ArrayList<String> param = new ArrayList<String>();

	/**
	 * Shared Integer parameter buffer. Most ASCII and CON setters replace it with a new array
	 * sized for their command before sending.
	 */
	Integer m_dataPara[];
	
	/**
	 * The context goes into a static field of PrintModuleAdapter, so constructing another instance
	 * replaces the context for all of them.
	 */
	public regoPrinter_en(Context context)
	{
		mPrinterAdapter = new PrintModuleAdapter();
		PrintModuleAdapter.mContext = context;
	}
	
	public ArrayList<String> CON_GetSupportPrinters()
	{
		// The adapter's static list is returned directly, so the caller sees later changes to it.
		return PrintModuleAdapter.mSupportPrinters;
	}
	
	public String[] CON_GetSupportPageMode()
	{
		return mSupportPageMode;
	}
	
	// 0 = bluetooth, 1 = ethernet
	public ArrayList<String> CON_GetWirelessDevices(int cmdMode)
	{
		// Any mode other than 0 or 1 returns null instead of a list, so callers must check the
		// result before iterating.
		if( cmdMode == 0 )
			return BluetoothPort.GetBoundDevices();
		else if( cmdMode == 1 )
			return EthernetPort.GetBoundDevices();
		else
			return null;
	}
	
	public int CON_ConnectDevices(String printerName, String devicesName, int cmdMode)
	{
		// The handle returned here is the key that every other method uses to find the module.
		return mPrinterAdapter.CreatePrinterModule(printerName, devicesName, cmdMode);
	}
	
	public int CON_ConnectDevices2(String printerName, String devicesName, String userName, int cmdMode)
	{
		// The user name is appended after a semicolon, so "PRN01" with user "u1" reaches the
		// adapter as "PRN01;u1"; a null user name becomes the text "null".
		devicesName += (";" + userName);
		return mPrinterAdapter.CreatePrinterModule(printerName, devicesName, cmdMode);
	}
	
	public int CON_CloseDevices(int printerHandle)
	{
		return mPrinterAdapter.FreePrinterModule(printerHandle);
	}
	
public int CON_PageStart(int printerHandle, boolean vertical, int pageWidth, int pageHeight)
{
	// The two extra arguments are fixed at 0 and 1 in the five-argument setPageStart used by this
	// method.
	PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
	if (module != null)
		return module.setPageStart(vertical, pageWidth,pageHeight,0,1);	
	return 0;
}
	
	public int ASCII2_PageStart(int printerHandle, int pageWidth, int pageHeight, int updown, int leftright)
	{
		// Uses the four-argument setPageStart overload, which takes no vertical flag.
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			return module.setPageStart(pageWidth, pageHeight, updown, leftright);
		return 0;
	}
	
	public int CON_PageEnd(int printerHandle, int transferMode)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// The int transfer mode becomes a preDefiniation.TransferMode before it reaches the
		// module.
		if (module != null)
			return module.setPageEnd(preDefiniation.TransferMode.getEnum(transferMode));
		return 0;
	}
	
	public int CON_PageSend(int printerHandle)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			return module.setPageSend();
		return 0;
	}

	/**
	 * Sends "speed" with a single Integer, the value as given; no range check happens here.
	 */
	public int CON_SetSpeed(int printerHandle, int speedValue) {
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		m_dataPara = new Integer[1];
		m_dataPara[0] = speedValue;
		if (module != null)
			result = module.SendCommand("speed", m_dataPara, null, null);
		return result;
	}
	
	/**
	 * Same one-Integer pattern as CON_SetSpeed, sent with the "density" key.
	 */
	public int CON_SetDensity(int printerHandle, int densityValue) {
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		m_dataPara = new Integer[1];
		m_dataPara[0] = densityValue;
		if (module != null)
			result = module.SendCommand("density", m_dataPara, null, null);
		return result;
	}

	/**
	 * Same one-Integer pattern again, with the "direction" key.
	 */
	public int CON_SetPrintDirection(int printerHandle, int directValue)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		m_dataPara = new Integer[1];
		m_dataPara[0] = directValue;
		if (module != null)
			result = module.SendCommand("direction", m_dataPara, null, null);
		return result;
	}
		
	public int CON_QueryStatus(int printerHandle)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// 4 is the result reported when the handle has no module; otherwise the module's own
		// status code is returned.
		int result = 4;
		if (module != null)
			result = module.makeQueryPrinterStatus();
		return result;
	}
	
	public int CON_QueryStatus2(int printerHandle, int timeout)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// Same as CON_QueryStatus, except that the timeout is handed to the module's overload.
		int result = 4;
		if (module != null)
			result = module.makeQueryPrinterStatus(timeout);
		return result;
	}
	
	public int CON_QueryStatusTest(int printerHandle, byte[] writeBuffer, byte[] receiveBuffer, long timeout)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// -1 covers both a missing module and a short write. Otherwise the count from
		// directReceive is returned and receiveBuffer holds the reply bytes.
		int result = -1;
		if (module != null) {
			// The write must report exactly writeBuffer.length bytes sent, otherwise no receive is
			// attempted.
			if(module.DirectData(writeBuffer, 0, writeBuffer.length) != writeBuffer.length )
				return -1;
			result = module.directReceive(receiveBuffer, timeout);
			if( result > 0 ) {
				byte[] rcvData = new byte[result];
				for(int i = 0; i < result; i++ ) {
					rcvData[i] = receiveBuffer[i];
				}
			}
		}
		return result;
	}
		
	public int CON_QueryPrintStatus(int printerHandle, int printTaskID)
	{
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// Passes three zeros with the task id, so only the task id varies from the caller.
		int result = 0;
		if (module != null)
			result = module.makeQueryStatus(0, 0, 0, printTaskID);
		return result;
	}
	
	//CPCL
	public int CPCL_PageStart(int printerHandle, int pageWidth, int pageHeight, int updown, int leftright)
	{
		// The CPCL page start uses vertical = false and forwards the two offsets, unlike
		// CON_PageStart, which fixes them.
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			return module.setPageStart(false, pageWidth, pageHeight, updown, leftright);
		return 0;
	}
	
	public int CPCL_PreFeed(int printerHandle, int feedLines)
	{
		// Each CPCL setter follows one pattern: look up the module, put a single text parameter
		// into param, send a keyed command, and return its result or 0.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			// Appending the int to "" gives its decimal text, e.g. 3 becomes "3".
			param.add(feedLines + "");
			result = module.SendCommand("prefeed", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_PostFeed(int printerHandle, int backLines)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(backLines + "");
			result = module.SendCommand("postfeed", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_UnderLine(int printerHandle, int lineDots)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(lineDots + "");
			// The line-dot value goes out under the "rowspace" key, not under a key named for
			// underlining.
			result = module.SendCommand("rowspace", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_SetBold(int printerHandle, boolean bBold)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			// The boolean becomes the text "1" or "0".
			param.add(bBold ? "1" : "0");
			result = module.SendCommand("bold", param, null);
			return result;
		}
		else
			return result;
	}

	public int CPCL_InverseText(int printerHandle, boolean bDo)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(bDo ? "1" : "0");
			// Inverse text uses the "opposite" key, the same key the ASCII colour inversion uses
			// with an Integer parameter.
			result = module.SendCommand("opposite", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_FontSpace(int printerHandle, int space)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(space + "");
			// The spacing value goes out under the "chchar_spac" key.
			result = module.SendCommand("chchar_spac", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_AlignType(int printerHandle, int alignType)
	{
		int result = 0;
		// Any alignType other than 1 or 2, negatives included, falls back to "LEFT".
		String alignStr = "LEFT";
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			switch(alignType)
			{
			case 0:
				alignStr = "LEFT";
				break;
			case 1:
				alignStr = "CENTER";
				break;
			case 2:
				alignStr = "RIGHT";
				break;
				default:
					alignStr = "LEFT";
					break;
			}
			param.add(alignStr);
			result = module.SendCommand("align", param, null);
			return result;
		}
		else
			return result;
	}
	
	public int CPCL_PrintString(int printerHandle, int xMul, int yMul, int linePos, int offLeft,
			int offTop, int alignType, String textString, String codeType)
	{
		// Parameters are sent in a fixed order: top offset, align, combined horizontal position, x
		// multiplier, y multiplier, text.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		// A zero top offset is sent as an empty string instead of "0".
		param.add(offTop == 0 ? "" : Integer.toString(offTop));
		param.add(Integer.toString(alignType));
		// The line position is scaled by 16 and added to the left offset, e.g. linePos 2 with
		// offLeft 5 gives "37".
		param.add(Integer.toString(linePos * 16 + offLeft));
		param.add(Integer.toString(xMul));
		param.add(Integer.toString(yMul));
		param.add(textString);
		result = module.SendCommand("text", param, codeType);
		return result;
	}
	
	public int CPCL_Print1DBarcode(int printerHandle, int eBarcode, int rotate, int textLeft, int textTop,
			int textHeight, int barcoderWide, int showText, String barcodeData, String codeType)
	{
		// The enum from eBarcode picks the CPCL type name; any type not listed, the 2D types
		// included, is sent as "128".
		int result = 0;
		String barcodeTypeStr = null;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			// The switch runs only when a module exists; without one the method returns 0 before
			// any parameters are built.
			switch(preDefiniation.BarcodeType.getEnum(eBarcode))
			{
			case BT_UPCA:
				barcodeTypeStr = "UPCA";
				break;
			case BT_UPCE:
				barcodeTypeStr = "UPCE";
				break;
			case BT_EAN13:
				barcodeTypeStr = "EAN13";
				break;
			case BT_EAN8:
				barcodeTypeStr = "EAN8";
				break;
			case BT_CODE39:
				barcodeTypeStr = "39";
				break;
			case BT_CODEITF:
				barcodeTypeStr = "I2OF5";
				break;
			case BT_CODABAR:
				barcodeTypeStr = "CODABAR";
				break;
			case BT_CODE93:
				barcodeTypeStr = "93";
				break;
			case BT_CODE128:
				barcodeTypeStr = "128";
				break;
				default:
					barcodeTypeStr = "128";
					break;
			}
		}
		else
			return result;
		param.clear();
		// A showText of 0 sends an empty first parameter; any other value sends "V".
		param.add(showText == 0 ? "" : "V");
		param.add(barcodeTypeStr);
		param.add(Integer.toString(textTop));
		param.add(Integer.toString(textHeight));
		param.add(Integer.toString(barcoderWide));
		param.add(Integer.toString(rotate));
		param.add(Integer.toString(textLeft));
		param.add(barcodeData);
		result = module.SendCommand("barcode_1dprint", param, codeType);
		return result;
	}
	
	public int CPCL_Print2DBarcode(int printerHandle, int eBarcode, int textLeft, int textTop,
			int barcodeWide, int wideratio, int rotate, String barcodeData, String codeType)
	{
		String barcodeCmdStr = null;
		// The symbology is chosen before the module lookup, so the switch runs even for an unknown
		// handle; types other than PDF417 and DataMatrix become QR code.
		switch(preDefiniation.BarcodeType.getEnum(eBarcode))
		{
		case BT_PDF417:
			barcodeCmdStr = "barcode_2dPDF417";
			break;
		case BT_QRcode:
			barcodeCmdStr = "barcode_2dQRCODE";
			break;
		case BT_DATAMATIC:
			barcodeCmdStr = "barcode_2dMATRIX";
			break;
			default:
				barcodeCmdStr = "barcode_2dQRCODE";
				break;
		}
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		// The first parameter is always an empty string; position, width, rotation and data follow
		// in that order.
		param.add("");
		param.add(Integer.toString(textLeft));
		param.add(Integer.toString(textTop));
		param.add(Integer.toString(barcodeWide));
		param.add(Integer.toString(rotate));
		param.add(barcodeData);
		result = module.SendCommand(barcodeCmdStr, param, codeType);
		return result;
	}
	
	public int CPCL_PrintLine(int printerHandle, int startLeft, int startTop, int endLeft, int endTop, int lineWidth)
	{
		// Five coordinates and the width are sent as decimal strings in argument order under
		// "draw_line".
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(startLeft));
		param.add(Integer.toString(startTop));
		param.add(Integer.toString(endLeft));
		param.add(Integer.toString(endTop));
		param.add(Integer.toString(lineWidth));
		result = module.SendCommand("draw_line", param, null);
		return result;
	}
	
	public int CPCL_PrintRectangle(int printerHandle, int topLeftX, int topLeftY, int bottomRightX,
			int bottomRightY, int lineWidth)
	{
		// Same layout as CPCL_PrintLine, sent under the "draw_rectang" key.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(Integer.toString(topLeftX));
			param.add(Integer.toString(topLeftY));
			param.add(Integer.toString(bottomRightX));
			param.add(Integer.toString(bottomRightY));
			param.add(Integer.toString(lineWidth));
			result = module.SendCommand("draw_rectang", param, null);
			return result;
		}
		else
			return result;
	}
	
	
	
	
	
	//ASCII
	
	public int ASCII_CtrlPrintCRLF(int printerHandle, int lineNumber)
	{
		// The "crlf" command is sent lineNumber times and only the last result is kept; zero or a
		// negative count sends nothing and returns 0.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			for (int i = 0; i < lineNumber; i++)
				result = module.SendCommand("crlf", null, null, null);
		}
		return result;		
	}
	
	
	public int ASCII_CtrlCutPaper(int printerHandle, int cutType, int cutPoint)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// Cut type and cut point go out as two Integers in that order.
		m_dataPara = new Integer[2];
		m_dataPara[0] = cutType;
		m_dataPara[1] = cutPoint;
		if (module != null)
			result = module.SendCommand("cutpaper", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_CtrlBlackMark(int printerHandle)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		// Sends "blackmark" with no parameters.
		if (module != null)
			result = module.SendCommand("blackmark", null, null, null);
		return result;		
	}
	
	public int ASCII_PrintString(int printerHandle, String textString, String codeType)
	{
		// Passing a null command key makes SendCommand treat the text as the payload with no
		// command wrapper.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand(null, null, textString, codeType);
		return result;
	}
	
	public int ASCII_PrintString(int printerHandle, int xMul, int yMul, int linePos, int charPos,
			int alignType, String textString, String codeType)
	{
		// The nine Integers hold charPos, xMul, yMul, linePos and alignType, then charPos, yMul,
		// xMul and alignType again; in the second half the two multipliers swap places.
		int result = 0;
		m_dataPara = new Integer[9];
		m_dataPara[0] = charPos;
		m_dataPara[1] = xMul;
		m_dataPara[2] = yMul;
		m_dataPara[3] = linePos;
		m_dataPara[4] = alignType;
		m_dataPara[5] = charPos;
		m_dataPara[6] = yMul;
		m_dataPara[7] = xMul;
		m_dataPara[8] = alignType;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("text", m_dataPara, textString, codeType);
		return result;
	}
	
	public int ASCII_PrintString(int printerHandle, int linePos, int charPos, int xMul, int yMul,
			String textString, String codeType)
	{
		// The four-Integer "text" form: line, character position, then the x and y multipliers.
		int result = 0;
		m_dataPara = new Integer[4];
		m_dataPara[0] = linePos;
		m_dataPara[1] = charPos;
		m_dataPara[2] = xMul;
		m_dataPara[3] = yMul;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("text", m_dataPara, textString, codeType);
		return result;
	}
	
	
public int ASCII2_PrintString(int printerHandle, int leftmargin, int chinesemax, int chinesemode, int chineseFont, int englishFont, String textString, String codeType)
{
	// The ten Integers are sent under "text2"; entries 6 and 7 are fixed at 0.
	int result = 0;
	m_dataPara = new Integer[10];
	m_dataPara[0] = chineseFont;
	m_dataPara[1] = leftmargin;
	m_dataPara[2] = chinesemax;
	m_dataPara[3] = chinesemode;
	m_dataPara[4] = englishFont;
	m_dataPara[5] = chineseFont;
	m_dataPara[6] = 0;
	m_dataPara[7] = 0;		
	m_dataPara[8] = englishFont;
	// The last entry packs the left margin above the second value by scaling it by 16, e.g.
	// leftmargin 1 with chinesemax 4 gives 20.
	m_dataPara[9] = leftmargin*16+chinesemax;	
	PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
	if (module != null)
	{
		result = module.SendCommand("text2", m_dataPara, textString, codeType);
	}
	return result;
}
	
public int ASCII2_PrintLine(int printerHandle, int startLeft, int startTop, int endLeft, int endTop, int lineWidth)
{
	// Same string layout and "draw_line" key as CPCL_PrintLine.
	int result = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
	if (module == null)
		return result;
	param.clear();
	param.add(Integer.toString(startLeft));
	param.add(Integer.toString(startTop));
	param.add(Integer.toString(endLeft));
	param.add(Integer.toString(endTop));
	param.add(Integer.toString(lineWidth));
	result = module.SendCommand("draw_line", param, null);
	return result;
}
	
	public int ASCII_PrintBuffer(int printerHandle, byte[] buffer, int length)
	{
		// Writes length bytes of the buffer from offset 0 straight to the module without any
		// command wrapper, and returns the module's count.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.DirectData(buffer, 0, length);
		return result;				
	}
	
	public int ASCII_PrintFlashPic(int printerHandle, int picIndex)
	{
		int result = 0;
		// A local array is used here, so the shared m_dataPara is left as it was.
		Integer[] picPara = new Integer[1];
		picPara[0] = picIndex;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("printflsbitmap", picPara, null, null);
		return result;		
	}
	
	public int ASCII_Print1DBarcode(int printerHandle, int eBarcode, int printStyle, int barHigh, int barWide, int anPos, String barcodeData)
	{
		// The data is always encoded as gb2312 here.
		m_dataPara = new Integer[5];
		// The order in the array is style, height, text position, type, width; this differs from
		// the overload below, which puts the width first.
		m_dataPara[0] = printStyle;
		m_dataPara[1] = barHigh;
		m_dataPara[2] = anPos;
		m_dataPara[3] = eBarcode;
		m_dataPara[4] = barWide;

		PrintModules mModule = mPrinterAdapter.GetPrintModules(printerHandle);

		if (mModule != null)
			return mModule.SendCommand("barcode_1dprint", m_dataPara, barcodeData, "gb2312");
		else
			return 0;
	}
	
	
	public int ASCII_Print1DBarcode(int printerHandle, int eBarcode, int printStyle, int barHigh, int barWidth, String barcodeData)
	{
		// The type check runs before the length is taken, so for type 73 the last entry counts the
		// characters of the converted string, not of the caller's data.
		m_dataPara = new Integer[1];
		// 73 selects CODE128, whose data needs converting first
		if (eBarcode == 73)
		{
			barcodeData = Utils.MakeCode128String(barcodeData);
		}
		m_dataPara = new Integer[5];
		m_dataPara[0] = barWidth;
		m_dataPara[1] = barHigh;
		m_dataPara[2] = printStyle;
		m_dataPara[3] = eBarcode;
		// This is a character count from String.length(); non-ASCII data can encode to a different
		// number of bytes under gb2312.
		m_dataPara[4] = barcodeData.length();
		
		PrintModules mModule = mPrinterAdapter.GetPrintModules(printerHandle);
		
		if (mModule != null)
		{
			return mModule.SendCommand("barcode_1dprint", m_dataPara, barcodeData, "gb2312");
		}
		else
		{
			return 0;
		}
	}

		
	public int ASCII_Print2DBarcode(int printerHandle, int eBarcode, String barcodeData, int cw, int ch, int xt)
	{
		// The enum picks the command key; any type other than PDF417 or DataMatrix is sent as QR
		// code.
		String barcodeTypeStr = null;
		switch(preDefiniation.BarcodeType.getEnum(eBarcode))
		{
		case BT_QRcode:
			barcodeTypeStr = "barcode_2dQRCODE";
			break;
		case BT_PDF417:
			barcodeTypeStr = "barcode_2dPDF417";
			break;
		case BT_DATAMATIC:
			barcodeTypeStr = "barcode_2dMATRIX";
			break;
			default:
				barcodeTypeStr = "barcode_2dQRCODE";
				break;
		}
		Integer[] barcodePara = new Integer[5];
		barcodePara[0] = cw;
		barcodePara[1] = ch;
		barcodePara[2] = xt;
		// The gb2312 byte length is split into a low byte and a high byte, e.g. 300 bytes gives 44
		// and 1; each Chinese character counts as two bytes in this charset.
		barcodePara[3] = (barcodeData.getBytes(Charset.forName("gb2312")).length % 256);
		barcodePara[4] = (barcodeData.getBytes(Charset.forName("gb2312")).length / 256);
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			return module.SendCommand(barcodeTypeStr, barcodePara, barcodeData, "gb2312");
		else
			return 0;
	}
	
	public int ASCII_PrintTabString(int printerHandle, byte[] tabPos, ArrayList<String> printContent, String codeType)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null) {
			// The tab stops are copied with an extra trailing 0 entry, so three stops give a
			// four-entry array.
			m_dataPara = new Integer[tabPos.length + 1];
			for (int i = 0; i < tabPos.length; i++)
				m_dataPara[i] = tabPos[i] & 0xFF;
			m_dataPara[tabPos.length] = 0;
			result = module.SendCommand("tabposition", m_dataPara, null, null);
			// The text is sent only when the tab-stop command returned non-zero; otherwise that
			// result is returned.
			if (result != 0) {
				m_dataPara = new Integer[9];
				for (int i = 0; i < 9; i++)
					m_dataPara[i] = 0;
				// The first entry goes out as plain "text" with nine zero parameters and its
				// result is not kept; printContent must hold at least one entry or get(0) throws.
				module.SendCommand("text", m_dataPara, printContent.get(0), codeType);
				// Each later entry goes out under "tab", and the method returns the last of these
				// results; with a single entry it returns the tab-stop result.
				for (int i = 1; i < printContent.size(); i++)
					result = module.SendCommand("tab", null, printContent.get(i), codeType);
				return result;
			}
			return result;
		}
		else
		{
			return result;
		}
	}
	
	public int ASCII_CtrlReset(int printerHandle)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("init_printer", null, null, null);
		return result;		
	}
	
	public int ASCII_CtrlSetFont(int printerHandle, int fontSize, int xMagnification, int yMagnification)
	{
		int result = 0;
		m_dataPara = new Integer[2];
		m_dataPara[0] = fontSize;
		// The x factor is placed above the y factor by scaling it by 16, e.g. x 2 and y 3 give 35.
		m_dataPara[1] = xMagnification * 16 + yMagnification;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("font", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_CtrlFeedLines(int printerHandle, int feedLine)
	{
		int result = 0;
		m_dataPara = new Integer[1];
		// The feed count is sent as one Integer under "feedlines".
		m_dataPara[0] = feedLine;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("feedlines", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_CtrlPrintPosition(int printerHandle, int startLeftNotch, int printWidthNotch)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null) {
			// Both values are split into a low byte and a high byte, e.g. 600 gives 88 and 2; the
			// "leftmargin" result is dropped and only the "printwidth" result is returned.
			m_dataPara = new Integer[2];
			m_dataPara[0] = startLeftNotch % 256;
			m_dataPara[1] = startLeftNotch / 256;
			module.SendCommand("leftmargin", m_dataPara, null, null);
			m_dataPara[0] = printWidthNotch % 256;
			m_dataPara[1] = printWidthNotch / 256;
			result = module.SendCommand("printwidth", m_dataPara, null, null);
		}
		return result;
	}
	
	public int CON_SetBuzzer(int printerHandle, boolean state)
	{
		// Three raw bytes are written with DirectData, bypassing SendCommand; only the last byte
		// depends on state, 1 when true and 0 when false.
		byte [] rcvCommand = { 0x1b, 0x29, (byte)(state ? 0x01 : 0x00) };
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.DirectData(rcvCommand, 0, rcvCommand.length);
		return result;
	}	
	
	public int ASCII_CtrlOppositeColor(int printerHandle, boolean state)
	{
		int result = 0;
		// The boolean becomes 1 or 0 and is sent as one Integer under "opposite".
		int bState = state ? 1 : 0;
		m_dataPara = new Integer[1];
		m_dataPara[0] = bState;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("opposite", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_SetLineSpace(int printerHandle, int lineSpace)
	{
		int result = 0;
		m_dataPara = new Integer[1];
		// The spacing goes out unchanged as one Integer under "linespace".
		m_dataPara[0] = lineSpace;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("linespace", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_CtrlAlignType(int printerHandle, int alignType)
	{
		int result = 0;
		m_dataPara = new Integer[1];
		// The align value is passed through unchecked, unlike CPCL_AlignType, which maps it to
		// text.
		m_dataPara[0] = alignType;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("align", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_SetBold(int printerHandle, boolean state)
	{
		int result = 0;
		// Bold is sent under the "dupprint" key as 1 or 0.
		int bState = state ? 1 : 0;
		m_dataPara = new Integer[1];
		m_dataPara[0] = bState;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("dupprint", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_FloatPosition(int printerHandle, int x, int y)
	{
		int result = 0;
		// Coordinates are multiplied by 8 before the byte split, e.g. x 50 gives 400, sent as 144
		// and 1.
		m_dataPara = new Integer[4];
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			m_dataPara[0] = (x * 8) % 256;
			m_dataPara[1] = (x * 8) / 256;
			m_dataPara[2] = (y * 8) % 256;
			m_dataPara[3] = (y * 8) / 256;
			result = module.SendCommand("absoluteposition", m_dataPara, null, null);
		}
		return result;
	}
	
	public int ASCII2_AbsolutePosition( int printerHandle, int x, int y ) {
		int result = 0;
		// Same layout as ASCII_FloatPosition, but the coordinates are split into bytes without the
		// factor of 8.
		m_dataPara = new Integer[4];
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			m_dataPara[0] = x % 256;
			m_dataPara[1] = x / 256;
			m_dataPara[2] = y % 256;
			m_dataPara[3] = y / 256;
			result = module.SendCommand("absoluteposition", m_dataPara, null, null);
		}
		return result;
	}
	
	public int ASCII2_RelativePosition( int printerHandle, int x, int y ) {
		int result = 0;
		// Same byte split as ASCII2_AbsolutePosition, sent under "relativeposition".
		m_dataPara = new Integer[4];
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			m_dataPara[0] = x % 256;
			m_dataPara[1] = x / 256;
			m_dataPara[2] = y % 256;
			m_dataPara[3] = y / 256;
			result = module.SendCommand("relativeposition",m_dataPara, null, null);
		}
		return result;
	}
	
	public int ASCII2_CtrlLabelPage( int printerHandle ) {
		int result = 0;
		// Sends "label" with whatever m_dataPara holds when it is called; it builds no parameters
		// of its own.
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null) {
			result = module.SendCommand("label", m_dataPara, null, null);
		}
		return result;
	}
	
	public int ASCII_CtrlCashDraw(int printerHandle)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null) {
			// The default pulse uses pin 0 and 70 for both the high and the low time.
			m_dataPara = new Integer[3];
			m_dataPara[0] = 0;
			m_dataPara[1] = 70;
			m_dataPara[2] = 70;
			result = module.SendCommand("cashdraw", m_dataPara, null, null);
		}
		return result;		
	}
	
	public int ASCII_CtrlCashDraw(int printerHandle, int highTime, int lowTime)
	{
		int result = 0;
		// Pin 0 is fixed; the caller supplies both timings.
		m_dataPara = new Integer[3];
		m_dataPara[0] = 0;
		m_dataPara[1] = highTime;
		m_dataPara[2] = lowTime;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("cashdraw", m_dataPara, null, null);
		return result;
	}
	
	public int ASCII_CtrlCashDraw(int printerHandle, int pinNumber, int highTime, int lowTime)
	{
		int result = 0;
		// Pin, high time and low time are sent as given, with no range checks.
		m_dataPara = new Integer[3];
		m_dataPara[0] = pinNumber;
		m_dataPara[1] = highTime;
		m_dataPara[2] = lowTime;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("cashdraw", m_dataPara, null, null);
		return result;
	}
	
	
	
	
	
	//EPL
	
	public int EPL_PrintString(int printerHandle, int topLeftX, int topLeftY, int xMul, int yMul,
			int fontSize, boolean rotate, int fontPos, String textString, String codeType)
	{
		// EPL parameter order: x, y, font size, font position, x and y multipliers, "R" or "N" for
		// rotation, then the text.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(Integer.toString(fontSize));
		param.add(Integer.toString(fontPos));
		param.add(Integer.toString(xMul));
		param.add(Integer.toString(yMul));
		param.add(rotate ? "R" : "N");
		param.add(textString);
		result = module.SendCommand("text", param, codeType);
		return result;
	}
	
	public int EPL_Print1DBarcode(int printerHandle, int eBarcode, int x_location, int y_location, int hr_location,
			int eBarcodeOrient, int symbol_height, int bw_ratio, boolean show_hr, String barcodeString, String codeType)
	{
		// The enum picks an EPL type code; anything not listed becomes "1", the code used for
		// CODE128.
		int result = 0;
		String barcodeTypeStr = "";
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			switch (preDefiniation.BarcodeType.getEnum(eBarcode))
			{
			case BT_UPCA:
				barcodeTypeStr = "UA0";
				break;
			case BT_UPCE:
				barcodeTypeStr = "UE0";
				break;
			case BT_EAN13:
				barcodeTypeStr = "E30";
				break;
			case BT_EAN8:
				barcodeTypeStr = "E80";
				break;
			case BT_CODE39:
				barcodeTypeStr = "3";
				break;
			case BT_CODEITF:
				barcodeTypeStr = "2";
				break;
			case BT_CODABAR:
				barcodeTypeStr = "K";
				break;
			case BT_CODE93:
				barcodeTypeStr = "9";
				break;
			case BT_CODE128:
				barcodeTypeStr = "1";
				break;
			default:
				barcodeTypeStr = "1";
				break;
			}
		}
		else
			return result;
		// The orientation and the human-readable position are sent as numbers; show_hr becomes "B"
		// or "N".
		param.clear();
		param.add(Integer.toString(x_location));
		param.add(Integer.toString(y_location));
		param.add(Integer.toString(bw_ratio));
		param.add(barcodeTypeStr);
		param.add(Integer.toString(eBarcodeOrient));
		param.add(Integer.toString(hr_location));
		param.add(Integer.toString(symbol_height));
		param.add(show_hr ? "B" : "N");
		param.add(barcodeString);
		result = module.SendCommand("barcode_1dprint", param, codeType);
		return result;
	}
	
	public int EPL_Print2DBarcode(int printerHandle, int eBarcode, int x_location, int y_location,int symbol_width, int eOrient, int nUnitWidth, String barcodeString, String codeType)
	{
		String barcodeTypeStr = null;
		String orientStr = null;
		// Each 2D type pairs a command key with a letter prefix for the unit width; unlisted types
		// use QR code with "s".
		switch(preDefiniation.BarcodeType.getEnum(eBarcode))
		{
		case BT_PDF417:
			barcodeTypeStr = "barcode_2dPDF417";
			orientStr = "y";
			break;
		case BT_QRcode:
			barcodeTypeStr = "barcode_2dQRCODE";
			orientStr = "s";
			break;
		case BT_DATAMATIC:
			barcodeTypeStr = "barcode_2dMATRIX";
			orientStr = "h";
			break;
			default:
				barcodeTypeStr = "barcode_2dQRCODE";
				orientStr = "s";
				break;
		}
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(x_location));
		param.add(Integer.toString(y_location));
		// The prefix and the unit width are joined into one parameter, e.g. QR code with
		// nUnitWidth 4 gives "s4".
		param.add(orientStr + nUnitWidth);
		param.add(barcodeString);
		result = module.SendCommand(barcodeTypeStr, param, codeType);
		return result;
	}
	
	public int EPL_PrintLine(int printerHandle, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY)
	{
		// The EPL line takes four coordinates and no width parameter.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(Integer.toString(bottomRightX));
		param.add(Integer.toString(bottomRightY));
		result = module.SendCommand("draw_line", param, null);
		return result;
	}
	
	
	
	
	
//TSPL	
	public int TSPL_PrintString(int printerHandle, int topLeftX, int topLeftY, int xMul, int yMul,
			int fontPos, boolean rotate, int fontSize, String textString, String codeType)
	{
		// TSPL parameter order: x, y, font position, font, x and y multipliers, "R" or "N" for
		// rotation, then the text.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(Integer.toString(fontPos));
		// Sizes up to 8 are sent as numbers. Sizes 9 and 10 pick named font files, and any larger
		// size sends "K".
		if (fontSize > 8)
		{
			String fontPara = "K";
			switch(fontSize)
			{
			case 9:
				fontPara = "TST24.BF2";
				break;
			case 10:
				fontPara = "TSS24.BF2";
				break;
			}
			param.add(fontPara);
		}
		else
			param.add(Integer.toString(fontSize));
		param.add(Integer.toString(xMul));
		param.add(Integer.toString(yMul));
		param.add(rotate ? "R" : "N");
		param.add(textString);
		result = module.SendCommand("text", param, codeType);
		return result;
	}
	
	public int TSPL_Print1DBarcode(int printerHandle, int eBarcode, int topLeftX, int topLeftY, int eBarcodeOrient,
			int narrowPx, int widePx ,int barcodeHeight, int showChar, String barcodeString, String codeType)
	{
		// Same switch as the CPCL mapping, except that ITF becomes "ITF14" and Codabar becomes
		// "CODA"; the default is still "128".
		int result = 0;
		String barcodeTypeStr = null;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			switch (preDefiniation.BarcodeType.getEnum(eBarcode))
			{
			case BT_UPCA:
				barcodeTypeStr = "UPCA";
				break;
			case BT_UPCE:
				barcodeTypeStr = "UPCE";
				break;
			case BT_EAN13:
				barcodeTypeStr = "EAN13";
				break;
			case BT_EAN8:
				barcodeTypeStr = "EAN8";
				break;
			case BT_CODE39:
				barcodeTypeStr = "39";
				break;
			case BT_CODEITF:
				barcodeTypeStr = "ITF14";
				break;
			case BT_CODABAR:
				barcodeTypeStr = "CODA";
				break;
			case BT_CODE93:
				barcodeTypeStr = "93";
				break;
			case BT_CODE128:
				barcodeTypeStr = "128";
				break;
			default:
				barcodeTypeStr = "128";
				break;
			}
		}
		else
			return result;
		// The order differs from the argument list: the wide width comes before showChar and the
		// height, and the narrow width follows them.
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(barcodeTypeStr);
		param.add(Integer.toString(widePx));
		param.add(Integer.toString(showChar));
		param.add(Integer.toString(barcodeHeight));
		param.add(Integer.toString(narrowPx));
		param.add(Integer.toString(eBarcodeOrient));
		param.add(barcodeString);
		result = module.SendCommand("barcode_1dprint", param, codeType);
		return result;
	}
	
	public int TSPL_Print2DBarcode(int printerHandle, int eBarcode, int topLeftX, int topLeftY, int unitPx,
			String barcodeString, String codeType)
	{
		String barcodeTypeStr = null;
		// Unlisted types fall back to QR code, as in the other 2D methods.
		switch(preDefiniation.BarcodeType.getEnum(eBarcode))
		{
		case BT_PDF417:
			barcodeTypeStr = "barcode_2dPDF417";
			break;
		case BT_QRcode:
			barcodeTypeStr = "barcode_2dQRCODE";
			break;
		case BT_DATAMATIC:
			barcodeTypeStr = "barcode_2dMATRIX";
			break;
			default:
				barcodeTypeStr = "barcode_2dQRCODE";
				break;
		}
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		// Only the position, the unit size and the data are sent.
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(Integer.toString(unitPx));
		param.add(barcodeString);
		result = module.SendCommand(barcodeTypeStr, param, codeType);
		return result;
	}
	
	public int TSPL_PrintLine(int printerHandle, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY)
	{
		// Same four-coordinate layout as EPL_PrintLine.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module == null)
			return result;
		param.clear();
		param.add(Integer.toString(topLeftX));
		param.add(Integer.toString(topLeftY));
		param.add(Integer.toString(bottomRightX));
		param.add(Integer.toString(bottomRightY));
		result = module.SendCommand("draw_line", param, null);
		return result;
	}
	
	public int TSPL_PrintRectangle(int printerHandle, int topLeftX, int topLeftY, int bottomRightX,
			int bottomRightY, int lineWidth)
	{
		// Same layout and key as CPCL_PrintRectangle.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			param.clear();
			param.add(Integer.toString(topLeftX));
			param.add(Integer.toString(topLeftY));
			param.add(Integer.toString(bottomRightX));
			param.add(Integer.toString(bottomRightY));
			param.add(Integer.toString(lineWidth));
			result = module.SendCommand("draw_rectang", param, null);
			return result;
		}
		else
			return result;
	}
	
	
	
	
	
	
	//DRAW
	public int DRAW_SetRotate(int printerHandle, int rotateAir)
	{
		// Returns 1 only when a graphic module exists and SetRotate accepts the converted angle
		// enum.
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		return (module != null && module.SetRotate(preDefiniation.RotatAngle.getEnum(rotateAir))) ? 1 : 0;
	}
	
	public int DRAW_SetPostion(int printerHandle, int left, int top)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// Moves the drawing origin on the handle's graphic module; 0 means no module or a refused
		// position.
		return (module != null && module.SetPostin(left, top)) ? 1 : 0;
	}
	
	/**
	 * Line width, line style, fill mode and font are static settings on the draw helpers, so they
	 * apply to later drawing on every handle, and these setters return 1 whatever the value.
	 */
	public int DRAW_SetLineWidth(int width)
	{
		PrintDrawShape.SetLineWidth(width);
		return 1;
	}

	
	public int DRAW_SetLineStyle(Paint.Style style)
	{
		PrintDrawShape.SetLineStyle(style);
		return 1;
	}
	
	public int DRAW_SetFillMode(boolean fillMode)
	{
		PrintDrawShape.SetFillMode(fillMode);
		return 1;
	}
	
	public int DRAW_SetFont(boolean bBold, float textSize, boolean bEbedded, Typeface face, int fontWidth)
	{
		// A textSize of 0 and a null face are passed through as given, as Driect_CPCLData does
		// when toggling bold.
		PrintDrawFont.SetFont(bBold, textSize, bEbedded, face, fontWidth);
		return 1;
	}
	
	public int DRAW_PrintLine(int printerHandle, int startX, int startY, int endX, int endY)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// Uses the width last set through DRAW_SetLineWidth.
		return (module != null && PrintDrawShape.DrawALine(module, startX, startY, endX, endY)) ? 1 : 0;
	}
	
	public int DRAW_PrintCircle(int printerHandle, int centerX, int centerY, int radius)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// Each shape call is short-circuited, so no drawing happens when the handle has no graphic
		// module.
		return (module != null && PrintDrawShape.DrawACircle(module, centerX, centerY, radius)) ? 1 : 0;
	}
	
	public int DRAW_PrintRectangle(int printerHandle, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		return (module != null && PrintDrawShape.DrawARectangle(module, leftTopX, leftTopY, rightBottomX, rightBottomY)) ? 1 : 0;
	}
	
	public int DRAW_PrintOval(int printerHandle, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		return (module != null && PrintDrawShape.DrawAOval(module, leftTopX, leftTopY, rightBottomX, rightBottomY)) ? 1 : 0;
	}
	
	public int DRAW_PrintText(int printerHandle, int left, int baseLineY, String textString, int languageType)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// The baseline y is the text's base line, not its top edge.
		return (module != null && PrintDrawFont.DrawText(module, left, baseLineY, textString, languageType)) ? 1 : 0;
	}
	
	public int DRAW_PrintPicture(int printerHandle, String srcFile, int leftTopX, int leftTopY, int dstWidth, int dstHeight)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// Three overloads accept a file path, a stream or a Bitmap and differ only in the source
		// type handed to DrawPicture.
		return (module != null && PrintDrawMultShape.DrawPicture(module, srcFile, leftTopX, leftTopY, dstWidth, dstHeight)) ? 1 : 0;
	}
	
	public int DRAW_PrintPicture(int printerHandle, InputStream srcFile, int leftTopX, int leftTopY, int dstWidth, int dstHeight)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		return (module != null && PrintDrawMultShape.DrawPicture(module, srcFile, leftTopX, leftTopY, dstWidth, dstHeight)) ? 1 : 0;
	}
	
	public int DRAW_PrintPicture(int printerHandle, Bitmap srcFile, int leftTopX, int leftTopY, int dstWidth, int dstHeight)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		return (module != null && PrintDrawMultShape.DrawPicture(module, srcFile, leftTopX, leftTopY, dstWidth, dstHeight)) ? 1 : 0;
	}
	
	public int DRAW_Print1D2DBarcode(int printerHandle, int eBarcode, int leftTopX, int leftTopY, int dstWidth, int dstHeight, String barcodeString, int textPos)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// The int type becomes a BarcodeType enum here; textPos is passed through for the helper
		// to place the human-readable text.
		return (module != null && PrintDrawBarcode.DrawBarcode(module, preDefiniation.BarcodeType.getEnum(eBarcode), barcodeString, leftTopX, leftTopY, dstWidth, dstHeight, textPos)) ? 1 : 0;
	}
	
	public int DRAW_Print1D2DBarcode(int printerHandle, int eBarcode, int leftTopX, int leftTopY, int dstWidth, int dstHeight, String barcodeString)
	{
		// This overload uses a textPos of 0.
		return DRAW_Print1D2DBarcode(printerHandle, eBarcode, leftTopX, leftTopY, dstWidth, dstHeight, barcodeString, 0);
	}
	
	public int DRAW_Table(int printerHandle, int left, int top, int width, int height,
			int insideX, int insideY, int[] widthMultiple, int[] heightMultiple, int frameType)
	{
		// No module lookup happens here, so the result depends only on makeTableCell; note that
		// width and height move to after the two arrays.
		return (PrintDrawTable.makeTableCell(left, top, insideX, insideY,
                widthMultiple, heightMultiple, width, height, frameType)) ? 1 : 0;
	}
	
	public int DRAW_TableRow(int printerHandle, boolean[] isPicString, String[] pContent, int[] colSize,
			int[] hAlignType, int[] vAlignType)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		if (module != null) {
			// The int align codes become enum arrays of the same lengths before the row is drawn.
			preDefiniation.AlignType[] HAlign = new preDefiniation.AlignType[hAlignType.length];
			preDefiniation.ValignType[] Valign = new preDefiniation.ValignType[vAlignType.length];
			for (int i = 0; i < hAlignType.length; i++)
				HAlign[i] = preDefiniation.AlignType.getEnum(hAlignType[i]);
			for (int i = 0; i < vAlignType.length; i++)
				Valign[i] = preDefiniation.ValignType.getEnum(vAlignType[i]);
			return (PrintDrawTable.drawTableRow(module, isPicString, pContent, colSize, HAlign, Valign)) ? 1 : 0;
		}
		else
			return 0;
	}	
	
	public int DRAW_PrintPDF(int printerHandle, String pdfFileName, RectF srcRect, int dstX, int dstY, int dstWidth)
	{
		PrintDrawGraphic module = mPrinterAdapter.GetPrintModuleGraphic(printerHandle);
		// The helper's int is returned as is, not turned into 1 or 0.
		if (module != null)
			return PrintDrawMultShape.DrawPDF(module, pdfFileName, srcRect, dstX, dstY, dstWidth);
		else
			return 0;
	}
	
	
	// ASCII commands taking string parameter lists

	public int ASCII_PrintString(int printerHandle, ArrayList<String> cmdParam, String codeType)
	{
		// These list-based overloads send the caller's list itself instead of the shared param.
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("text", cmdParam, codeType);
		return result;
	}
	
	public int ASCII_Print1DBarcode(int printerHandle, ArrayList<String> cmdParam, String codeType)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand("barcode_1dprint", cmdParam, codeType);
		return result;
	}
	
	public int ASCII_Print2DBarcode(int printerHandle, int eBarcode, ArrayList<String> cmdParam, String codeType)
	{
		// Unlike the int-parameter version there is no QR case; QR and every other unlisted type
		// go to the default.
		String barcodeTypeStr = null;
		switch(preDefiniation.BarcodeType.getEnum(eBarcode))
		{
		case BT_PDF417:
			barcodeTypeStr = "barcode_2dPDF417";
			break;
		case BT_DATAMATIC:
			barcodeTypeStr = "barcode_2dMATRIX";
			break;
			default:
				barcodeTypeStr = "barcode_2dQRCODE";
				break;
		}
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
			result = module.SendCommand(barcodeTypeStr, cmdParam, codeType);
		return result;
	}
	
	public int ASCII_PrintLine(int printerHandle, ArrayList<String> cmdParam)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			// A five-entry list is turned into nine Integers: the first value unchanged, then each
			// of the four coordinates multiplied by 8 and split into low and high bytes.
			if (cmdParam.size() == 5)
			{
				m_dataPara = new Integer[9];
				m_dataPara[0] = Integer.parseInt(cmdParam.get(0));
				// For example "100" gives 800, sent as 32 and 3. Non-numeric text makes parseInt
				// throw NumberFormatException out of this method.
				m_dataPara[1] = (Integer.parseInt(cmdParam.get(1)) * 8) % 256;
				m_dataPara[2] = (Integer.parseInt(cmdParam.get(1)) * 8) / 256;
				m_dataPara[3] = (Integer.parseInt(cmdParam.get(2)) * 8) % 256;
				m_dataPara[4] = (Integer.parseInt(cmdParam.get(2)) * 8) / 256;
				m_dataPara[5] = (Integer.parseInt(cmdParam.get(3)) * 8) % 256;
				m_dataPara[6] = (Integer.parseInt(cmdParam.get(3)) * 8) / 256;
				m_dataPara[7] = (Integer.parseInt(cmdParam.get(4)) * 8) % 256;
				m_dataPara[8] = (Integer.parseInt(cmdParam.get(4)) * 8) / 256;
				result = module.SendCommand("draw_line", m_dataPara, null, null);
			}
			else
			{
				// Lists of any other length are sent unchanged as string parameters.
				result = module.SendCommand("draw_line", cmdParam, null);
			}
			return result;
		}
		else
			return result;
	}
	
	public int ASCII_PrintRectangle(int printerHandle, ArrayList<String> cmdParam)
	{
		int result = 0;
		PrintModules module = mPrinterAdapter.GetPrintModules(printerHandle);
		if (module != null)
		{
			// The caller's list is modified in place: a trailing null entry is appended before
			// sending.
			cmdParam.add(null);
			result = module.SendCommand("draw_rectang", cmdParam, null);
			return result;
		}
		else
			return result;
	}


	public int LCON_PageStart(int PrinterHandle,boolean bVerCal,int paperWidth,int paperLength,int UpDown,int LeftRight)
	{
		int ret = 0;
		// Page size and both offsets are forwarded with true as the vertical flag.
		PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
		if (module != null)
			return module.setPageStart(true,paperWidth, paperLength, UpDown, LeftRight);
		else
			return ret;		
	}
	
public int LASCII_PreFeed(int PrinterHandle,int FeedLines)
{
	int ret = 0;
	// The LASCII setters repeat the CPCL pattern: clear param, add the value as text, send the
	// key.
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{	
		param.clear();
		param.add(FeedLines + "");
		ret = module.SendCommand("prefeed", param, null);
		return ret;
	}
	else
		return ret;		
}

public int LASCII_PostFeed(int PrinterHandle,int BackLines)
{
	int ret = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();
		param.add(BackLines + "");
		ret = module.SendCommand("postfeed", param, null);
		return ret;
	}
	else
		return ret;			
}

public int LASCII_UnderLine(int PrinterHandle,int pt)
{
	int ret = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();
		// The value goes out under the "rowspace" key, like CPCL_UnderLine.
		param.add(pt + "");
	
		ret = module.SendCommand("rowspace", param, null);
		return ret;
	}
	else
		return ret;			
}

public int LASCII_SetBold(int PrinterHandle,int nSet)
{
	int ret = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();
		// The int is sent as given, so any value, not only 0 or 1, reaches the module.
		param.add(nSet + "");
		ret = module.SendCommand("bold", param, null);
		return ret;
	}
	else
		return ret;			
}

public int LASCII_InverseText(int PrinterHandle,int nSet)
{
	int ret = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();
		// Sent under "opposite" with the int as text.
		param.add(nSet + "");

		ret = module.SendCommand("opposite", param, null);
		return ret;
	}
	else
		return ret;			
}

public int LASCII_RowSpace(int PrinterHandle,int rowSpace)
{
	int ret = 0;
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();
		// Despite the method name, the value goes out under the "chchar_spac" key.
		param.add(rowSpace + "");
			
		ret = module.SendCommand("chchar_spac", param, null);
		return ret;
	}
	else
		return ret;			
}

public int LASCII_CtrlAlignType(int PrinterHandle,int alignType)
{
	int ret = 0;
	String value = "LEFT";
	PrintModules module = mPrinterAdapter.GetPrintModules(PrinterHandle);
	if (module != null)
	{
		param.clear();

		// Same mapping as CPCL_AlignType: 1 is CENTER, 2 is RIGHT, anything else LEFT.
		switch(alignType)
		{
		case 0:	value = "LEFT";break;
		case 1:value = "CENTER";break;
		case 2 :value = "RIGHT";break;
		default:value = "LEFT";break;		
		}
		param.add(value);
		
		ret = module.SendCommand("align", param, null);
		return ret;
	}
	else
		return ret;			
}

public int Driect_CPCLData(int handle, String sByte) 
{
	// The script is split on CRLF pairs, so lines ending with a bare line feed stay joined into
	// one entry.
	String[] temp = sByte.split("\r\n");
	int ret=0;
	
	// A handle of 0 returns 0 before any parsing.
	if (handle == 0 || temp == null) {
		return ret;
	}
	

	// Holds field 4 of the "!" header line and is later passed as the page height; the header must
	// come before PAGE-WIDTH or the height is 0.
	int width = 0;
	for( int i =0; i< temp.length; i++) {
		
		// Any exception in a line, such as a missing token or a non-numeric field, ends the whole
		// loop, and the method returns 0.
		try	{
		// Blank lines are skipped after trimming. The branches below are tested in order, and most
		// are substring matches, so a line containing an earlier keyword (e.g. a TEXT line holding
		// the word PRINT) takes that earlier branch.
		temp[i] = temp[i].trim();
		if (temp[i].length() == 0)
			continue;
		if (temp[i].charAt(0) == '!')
		{
			Log.d("REGOLIB", "! node start page");
            String labelSize[] = temp[i].split(" ");
            
            if (labelSize == null)
                throw new Exception();
            
        	// With the header "! 0 200 200 400 1" the tokens are indexed 0 to 5, and token 4 gives
        	// 400.
        	width = Integer.parseInt(labelSize[4].trim());
          
        } else if (temp[i].charAt(0) == ';')
    	{
    		// Lines starting with ';' are only logged.
    		Log.d("REGOLIB", "no use"); 
    	}else if (temp[i].contains("PAGE-WIDTH"))
    	{
    		Log.d("REGOLIB", "page width setting"); 
    		String labelSize[] = temp[i].split(" ");
    		
    		if (labelSize == null)
               throw new Exception();
    		
    		 // "PAGE-WIDTH 576" after that header starts a vertical page of 576 by 400; a 0 result
    		 // throws and ends parsing with 0.
    		 ret = this.CON_PageStart(handle, true, Integer.parseInt(labelSize[1].trim()), width);
    		 if( ret == 0 )
    			throw new Exception();

    		 // Drawing after the page start uses unfilled shapes.
    		 DRAW_SetFillMode(false);
    	}
    	else if (temp[i].contains("FORM")) 
    	{
    		Log.d("REGOLIB", "End page start print");
    		
    		// The page-end result becomes the return value unless a later step changes it.
    		ret = this.CON_PageEnd(handle, 0);

    		ASCII2_CtrlLabelPage(handle);
    		
    	} 
    	else if (temp[i].contains("PRINT")) 
    	{
    		Log.d("REGOLIB", "node PRINT");
    		// PRINT stops parsing; lines after it are ignored and ret keeps its last value.
    		break;
    	} 
    	else {
            // Tokens come from single spaces, so a double space yields an empty token and a failed
            // parse for numeric fields.
            String labelSize[]=temp[i].split(" ");
    		
    		if (labelSize == null)
               throw new Exception();

    		if (temp[i].contains("LINE"))
    		{
    			Log.d("REGOLIB", "Draw line");
    			int left,top,right,bottom;

    			left = Integer.parseInt(labelSize[1].trim());
    			top = Integer.parseInt(labelSize[2].trim());
    			right = Integer.parseInt(labelSize[3].trim());
    			bottom = Integer.parseInt(labelSize[4].trim());

    			DRAW_SetLineWidth(Integer.parseInt(labelSize[5].trim()));
    			DRAW_PrintLine(handle, left, top, right, bottom);

    		} 
    		else if (temp[i].charAt(0) == 'B' && temp[i].charAt(1) == ' ') 
    		{
    			Log.d("REGOLIB", "Draw barcode 128");
    			
    			if( labelSize[1].equalsIgnoreCase("128") ) {
    				// For "B 128 1 1 50 150 10 12345" this draws at 150,10 with width 1 and height
    				// 50, and token 7 is the data.
    				DRAW_Print1D2DBarcode(handle, preDefiniation.BarcodeType.BT_CODE128.getValue(), Integer.parseInt(labelSize[5].trim()), 
    						Integer.parseInt(labelSize[6].trim()), Integer.parseInt(labelSize[2].trim()), Integer.parseInt(labelSize[4].trim()), labelSize[7].trim());   				
    				
    			}else if ( labelSize[1].equalsIgnoreCase("QR") ) {
    				Log.d("REGOLIB", "Draw QR code");
    				// For "B QR 10 100 M 2 U 6" the position is 10,100 and token 7 gives both
    				// width and height, 6; the data comes from the next line, and a QR line that
    				// is last in the script throws.
    				DRAW_Print1D2DBarcode(handle, preDefiniation.BarcodeType.BT_QRcode.getValue(), Integer.parseInt(labelSize[2].trim()), 
    						Integer.parseInt(labelSize[3].trim()), Integer.parseInt(labelSize[7].trim()), Integer.parseInt(labelSize[7].trim()), temp[i+1].trim());
    				
    				
    				// skip the data line and the line after it
    				i += 2;
    			}
    			

    		} else if (temp[i].contains("BOX")) 
    		{
    			Log.d("REGOLIB", "Draw rectange");
    			int left,top,right,bottom;

    			// Same token layout as LINE, drawn as a rectangle.
    			left = Integer.parseInt(labelSize[1].trim());
    			top = Integer.parseInt(labelSize[2].trim());
    			right = Integer.parseInt(labelSize[3].trim());
    			bottom = Integer.parseInt(labelSize[4].trim());

    			DRAW_SetLineWidth(Integer.parseInt(labelSize[5].trim()));
    			DRAW_PrintRectangle(handle, left, top, right, bottom);


    		}else if (temp[i].contains("SETBOLD")) 
    		{
    			// Compares the first character of token 1 with 0x31, the character '1'; only that
    			// selects bold, any other value clears it.
    			if ((int)labelSize[1].charAt(0) == 0x31) {
    				DRAW_SetFont(true,0,false,null,0);
    			}else {
    				DRAW_SetFont(false,0,false,null,0);
    			}
    		}else if (temp[i].contains("TEXT")) 
    		{
    			Log.d("REGOLIB", "Draw text");
    			// For "TEXT 4 0 30 40 Hello" the text starts at x 30 on baseline 50, because 10 is
    			// added to token 4; only the single token 5 is printed, so words after a space are
    			// dropped.
    			DRAW_PrintText(handle, Integer.parseInt(labelSize[3].trim()), Integer.parseInt(labelSize[4].trim()) + 10, labelSize[5].trim(), 20);

    		}

    	}
    	
		}catch (Exception e) 
		{
			// Any exception resets the result to 0 and ends parsing, even if earlier lines were
			// already drawn.
			ret = 0;
			break;
		}
	}
	// The value comes from the last page start or page end; DRAW results do not affect it.
	return ret;

}
	
	
	
	public String CON_QueryVersion() {
		// A fixed string literal; no module is asked.
		return "3.01.02";
	}
	
public int DRAW_CreateRotalBlock(int handle, int top, int left, int bottom, int right, int rotat) 	
{	
	// Returns the handle unchanged; none of the block arguments are used.
	return handle;
}
	

}
