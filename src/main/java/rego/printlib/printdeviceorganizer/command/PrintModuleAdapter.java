/*
 * Keeps the open printer modules in a list and gives callers each module's hashCode as its handle.
 * CreatePrinterModule connects and registers a module, the lookup methods find it by that handle,
 * and FreePrinterModule closes and drops it. Building an adapter also reloads the static list of
 * supported printer names from the configuration XML.
 */
package rego.printlib.printdeviceorganizer.command;

import android.content.Context;

import java.util.ArrayList;

import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printutil.XMLParser;

public class PrintModuleAdapter {

	/**
	 * Static, so each new adapter overwrites this list for every user of the class.
	 */
	public static ArrayList<String> mSupportPrinters;
	public static Context mContext;

	private XMLParser mXMLParser = new XMLParser();
	private ArrayList<PrintModules> mPrintModules = new ArrayList<PrintModules>();

	public PrintModuleAdapter() {
		GetSupporPrinters();
	}

	private void GetSupporPrinters() {
		mXMLParser.SetParserType(XMLParser.ParserType.PT_CONFIG);
		mSupportPrinters = mXMLParser.GetXMLAttribute("print", 0);
	}

	/**
	 * Linear search by handle that returns null for an unknown handle; if two modules share a
	 * hashCode, the first one added wins.
	 */
	public PrintModules GetPrintModules(int nHashCode) {
		PrintModules objPrint = null;

		for (PrintModules printer : mPrintModules) {
			objPrint = printer;
			if (nHashCode == objPrint.hashCode()) {
				return objPrint;
			}
		}

		return null;
	}

	/**
	 * Returns the m_graPrint of the module with that handle, or null if none matches.
	 */
	public PrintDrawGraphic GetPrintModuleGraphic(int nHashCode)
	{
		PrintDrawGraphic objGraphic = null;
		PrintModules objPrint = null;

		for (PrintModules printer : mPrintModules) {
			if (nHashCode == printer.hashCode()) {
				objPrint = printer;
				break;
			}
		}

		if (objPrint != null) {
			objGraphic = objPrint.m_graPrint;
		}

		return objGraphic;
	}

	/**
	 * Returns the new module's hashCode when ConnectDevice reports 1, and 0 otherwise; a module
	 * that fails to connect is not kept.
	 */
	public int CreatePrinterModule(String strConnectName, String strDevicePath,
								   int nConnectType) {
		int nResult = 0;
		PrintModules objPrint = new PrintModules(strConnectName);
		nResult = objPrint.ConnectDevice(strDevicePath);

		if (nResult == 1)
		{
			mPrintModules.add(objPrint);
			nResult = objPrint.hashCode();
		}
		else
		{
			nResult = 0;
		}

		return nResult;
	}

	/**
	 * The module stays registered when CloseDevice does not return 1, so the same handle can be
	 * freed again later.
	 */
	public int FreePrinterModule(int nHashCode) {
		int nResult = 0;
		PrintModules objPrint = GetPrintModules(nHashCode);

		if (objPrint == null)
			return nResult;

		nResult = objPrint.CloseDevice();

		if (nResult == 1) {
			mPrintModules.remove(objPrint);
			nResult = 1;
		} else {
			nResult = 0;
		}

		return nResult;
	}
}
