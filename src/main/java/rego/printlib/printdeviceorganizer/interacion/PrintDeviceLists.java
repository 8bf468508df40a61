package rego.printlib.printdeviceorganizer.interacion;

/**
 * Static lists of recognised printers: USB vendor/product id pairs and serial model names.
 */
public class PrintDeviceLists {

	// Vendor Id,Product Id
	
	private static final int mRows = 3;
	
	/**
	 * Each row is {vendor id, product id}. mRows must equal the number of rows, because
	 * getValidUSB loops to mRows.
	 */
	private static int[][] mListDevice = {
		{ 1659, 8963 }, 
		{ 4070, 33054 }, 
		{ 1155, 22304 }
	};
	
	private static final String[] strPrint = new String[] {
		"MPT-II", 
		"MPT-III", 
		"RG-E48", 
		"E48", 
		"RG-E80", 
		"E80", 
		"RG-E112", 
		"E112", 
		"RG-POS88V", 
		"POS88V", 
		"EPT-561"
	};
	
	/**
	 * @brief 校验当前USB设备是不是有效设备
	 * @param vendorid VID
	 * @param productid PID
	 * @return false: 无效 true: 有效
	 */
	public static boolean getValidUSB(final int vendorid, final int productid) {
		
		boolean bRet = false;
		
		// Vendor Id,Product Id
		for (int pos = 0; pos < mRows; pos++) {

			if (mListDevice[pos][0] == vendorid && mListDevice[pos][1] == productid) {

				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * @brief 校验当前的串口设备是不是有效设备
	 * @param modelName
	 * @return false: 无效 true: 有效
	 */
	public static boolean getValidSerial(final String modelName) {
		
		boolean bRet = false;
		
		/* 识别已知设备名称 */
		for (int pos = 0; pos < strPrint.length; pos++) {
			
			// Names are compared ignoring case. modelName must not be null.
			if (modelName.equalsIgnoreCase(strPrint[pos])) {
				
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
}
