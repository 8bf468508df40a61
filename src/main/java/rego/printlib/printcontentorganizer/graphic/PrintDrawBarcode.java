/*
 * Renders barcode data onto the canvas of a PrintDrawGraphic. DrawBarcode maps the library's
 * barcode type to a ZXing format and encodes the data into a BitMatrix at the requested size. It
 * turns set modules into black pixels of an ARGB bitmap, rotates the bitmap and draws it at the
 * position converted by GetPosX and GetPosY, then resets the printer's path.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import rego.printlib.export.preDefiniation;

public class PrintDrawBarcode {
	/*
	 * 功能：	画条码
	 * 参数：	type:条码数据格式规范
	 * 		barcodeData:条码数据
	 * 		x:起始位置
	 * 		y:起始位置
	 * 		width:条码宽度
	 * 		height:条码高度
	 * 		rotate：绘画角度（顺时针）
	 * 返回值：	true画图成功
	 */
	public static boolean DrawBarcode(PrintDrawGraphic mPrinter, preDefiniation.BarcodeType type, String barcodeData, int x, int y, int width, int height,int rotate) {
		// QR code is used for any type the switch does not list.
		BarcodeFormat codeFormat = BarcodeFormat.QR_CODE;
		switch(type)
		{
		case BT_UPCA:
			codeFormat = BarcodeFormat.UPC_A;
			break;
		case BT_UPCE:
			codeFormat = BarcodeFormat.UPC_E;
			break;
		case BT_EAN13:
			codeFormat = BarcodeFormat.EAN_13;
			break;
		case BT_EAN8:
			codeFormat = BarcodeFormat.EAN_8;
			break;
		case BT_CODE39:
			codeFormat = BarcodeFormat.CODE_39;
			break;
		case BT_CODEITF:
			codeFormat = BarcodeFormat.ITF;
			break;
		case BT_CODABAR:
			codeFormat = BarcodeFormat.CODABAR;
			break;
		case BT_CODE93:
			codeFormat = BarcodeFormat.CODE_93;
			break;
		case BT_CODE128:
			codeFormat = BarcodeFormat.CODE_128;
			break;
		case BT_PDF417:
			codeFormat = BarcodeFormat.PDF_417;
			break;
		case BT_QRcode:
			codeFormat = BarcodeFormat.QR_CODE;
			break;
		case BT_DATAMATIC:
			codeFormat = BarcodeFormat.DATA_MATRIX;
			break;
		}
		try 
		{
			BitMatrix matrix = new MultiFormatWriter().encode(barcodeData, codeFormat, width, height);
			// Bitmap size is read from the matrix rather than assumed, since ZXing may produce a
			// matrix larger than the requested width and height.
			int oldwidth = matrix.getWidth();
			int oldHeight = matrix.getHeight();
			int[] pixels = new int[oldwidth * oldHeight];
			for (int y1 = 0; y1 < oldHeight; y1++) {
				for (int x1 = 0; x1 < oldwidth; x1++) {
					// Unset modules keep the array's default 0, which is fully transparent in
					// ARGB_8888, so only the bars are painted.
					if (matrix.get(x1, y1))
						pixels[y1 * oldwidth + x1] = 0xff000000;
				}
			}
			Bitmap barcodeBitmap = Bitmap.createBitmap(oldwidth, oldHeight, Bitmap.Config.ARGB_8888);
			barcodeBitmap.setPixels(pixels, 0, oldwidth, 0, 0,oldwidth, oldHeight);
			
			//rotate
			Matrix matrix1 = new Matrix();   
			// Degrees clockwise. createBitmap sizes the result to the rotated bounds, so angles
			// that are not multiples of 90 enlarge the image, and x, y mark the corner of that
			// box.
			matrix1.postRotate(rotate);
			barcodeBitmap = Bitmap.createBitmap(barcodeBitmap,0,0,barcodeBitmap.getWidth(),barcodeBitmap.getHeight(),matrix1, true);  
			
			mPrinter.mBK_Canvas.drawBitmap(barcodeBitmap, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
			mPrinter.mBK_Path.reset();
			return true;
		} catch (WriterException ex) {
			// An encoding failure reported as WriterException returns false with nothing drawn.
			return false;
		}
	}
}
