/*
 * Draws images onto a PrintDrawGraphic canvas from a file path, an input stream or a ready bitmap,
 * and forwards PDF page drawing to the printer object. Each picture method decodes or takes the
 * bitmap and returns false when there is none. It scales the bitmap to the requested size when
 * both sizes are non-zero, draws it at the position converted by GetPosX and GetPosY, and resets
 * the printer's path.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

public class PrintDrawMultShape {
	/*
	 * 功能：打印图片（文件名）
	 * 参数：	PicPath:图片路径
	 * 		x:起始位置
	 * 		y:起始位置
	 * 		width:图片宽度
	 * 		height:图片高度
	 * 返回值：	true写入图片成功 ,false写入图片失败
	 */
	public static boolean DrawPicture(PrintDrawGraphic mPrinter,String	PicPath,	int	x,	int	y,int mWidth,	int	mHeight)
	{
		//Draw picture
		if(PicPath == null)
        	return false ;
		// A file BitmapFactory cannot decode yields null, so the method returns false with nothing
		// drawn.
		Bitmap bitmap = BitmapFactory.decodeFile(PicPath);
		if(bitmap == null)
        	return false ;
		// Scaling needs both sizes non-zero; if either is 0 the image is drawn at its own size.
		// Each axis is scaled separately, so the aspect ratio can change: a 200x100 image asked
		// for 100x100 gets factors 0.5 and 1.0.
		if(mWidth != 0 && mHeight != 0)
		{
		    Matrix matrix = new Matrix(); 
		    float a=(float)(mWidth)/bitmap.getWidth(); 
		    float b=(float)(mHeight)/bitmap.getHeight(); 
		    matrix.postScale(a,b); //长和宽放大缩小的比例 
		    // Filter false resizes without smoothing.
		    Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);    
	        mPrinter.mBK_Canvas.drawBitmap(resizeBmp, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}				
		else
		{
            mPrinter.mBK_Canvas.drawBitmap(bitmap, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}
		mPrinter.mBK_Path.reset();
		return true;
	}
	/*
	 * 功能：打印图片（数据流）
	 * 参数：	PicDate:图片数据流
	 * 		x:起始位置
	 * 		y:起始位置
	 * 		width:图片宽度
	 * 		height:图片高度
	 * 返回值：	true写入图片成功 ,false写入图片失败
	 */
	 public static boolean DrawPicture(PrintDrawGraphic mPrinter,InputStream PicDate,int x,int y,int mWidth, int mHeight)
	{
		if(PicDate == null)
        	return false ;
		// The stream is read by BitmapFactory but not closed here; the caller keeps ownership of
		// it.
		Bitmap bitmap = BitmapFactory.decodeStream(PicDate);
		if(bitmap == null)
        	return false ;
		if(mWidth != 0 && mHeight != 0)
		{
		    Matrix matrix = new Matrix(); 
		    float a=(float)(mWidth)/bitmap.getWidth(); 
		    float b=(float)(mHeight)/bitmap.getHeight(); 
		    matrix.postScale(a,b); //长和宽放大缩小的比例 
		    Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);    
	        mPrinter.mBK_Canvas.drawBitmap(resizeBmp,mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}				
		else
		{
			mPrinter.mBK_Canvas.drawBitmap(bitmap, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}
		mPrinter.mBK_Path.reset();
		return true;
	}
	/*
	 * 功能：打印图片（位图）
	 * 参数：	bitmap：图片位图
	 * 		x:起始位置
	 * 		y:起始位置
	 * 		width:图片宽度
	 * 		height:图片高度
	 * 返回值：	true：写入图片成功 ,false写入图片失败
	 */
	public static boolean DrawPicture(PrintDrawGraphic mPrinter,Bitmap bitmap, int x, int y,int mWidth,	int mHeight)
	{
		if(bitmap == null)
        	return false ;
		if(mWidth != 0 && mHeight != 0)
		{
			Matrix matrix = new Matrix();
		    float a=(float)(mWidth)/bitmap.getWidth(); 
		    float b=(float)(mHeight)/bitmap.getHeight(); 
		    matrix.postScale(a,b); //长和宽放大缩小的比例 
			Bitmap bitmapOrg = Bitmap.createBitmap(bitmap, 0, 0,
			bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			mPrinter.mBK_Canvas.drawBitmap(bitmapOrg, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}
		else
		{
			mPrinter.mBK_Canvas.drawBitmap(bitmap, mPrinter.GetPosX(x), mPrinter.GetPosY(y),new Paint());
		}
		mPrinter.mBK_Path.reset();
		return true;
	}
	/*
	 * 功能：	打印pdf
	 * 参数：	WholeFileName：pdf文件路径
	 * 		printRect：打印的矩形框起始和结束坐标
	 * 		pageNum：要打印第几页
	 * 		sx：缩放宽
	 * 		sy：缩放高
	 * 返回值：	绘制的结果
	 */
	public static int DrawPDF(PrintDrawGraphic mPrinter, String WholeFileName, RectF printRect, int pageNum, int sx, int sy)
	{
		// The result is whatever PrintDrawGraphic.DrawPDF reports for that file, rectangle, page
		// and scale.
		return mPrinter.DrawPDF(WholeFileName, printRect, pageNum, sx, sy);
	}

	
}
