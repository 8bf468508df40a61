package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

/**
 ******************************************************************************
 *  @file      PrintDrawShape.java 
 *  @brief    图形生成类。 
 *  @note      
 *  @attention 按照设定的画笔进行画图操作，画笔的宽度和风格，都可以在本类实现。
 *            
 *  
 ******************************************************************************
 */
public class PrintDrawShape {
	/**
	 * One Paint is shared by every static draw method and every PrintDrawGraphic. Width and style
	 * stay set between calls, so set the ones a shape needs before drawing it.
	 */
	private static Paint mPaint = new Paint();

	/*
	 * 静态属性
	 * 
	 * 
	 * 方法 应该包括以下功能： 1.画直线(支持虚线) 2.画圆
	 */

	public PrintDrawShape() {

	}

	/**
	 ******************************************************************************
	 * @brief  	（1）设置线宽
	 *     
	 * @param   threshold 线宽 
	 * 
	 * @return 
	 * 
	 ******************************************************************************
	 */
	public static void SetLineWidth(int threshold) {
		// Android draws a stroke width of 0 as a one-pixel hairline, so no line is ever invisible.
		mPaint.setStrokeWidth(threshold);
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）设置线风格，风格可以为（空心，黑色），（实心，黑色）
	 * 
	 * @note    （1）线条颜色不能改变，只能为黑色
	 *     
	 * @param   lineStyle，线条风格（空心，实心）
	 * 
	 * @return 
	 * 
	 ******************************************************************************
	 */
	public static void SetLineStyle(Style lineStyle) {
		// Colour is reset to black on every style change; this class offers no other colour.
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(lineStyle);
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）常规绘图的填充参数
	 * 
	 * @note    （1）默认方式保存在静态变量中
	 * 					 （2）用于线/圆/矩形等的绘制
	 *     
	 * @param   bFillMode true填充,false不填充
	 * 
	 * @return 
	 * 
	 ******************************************************************************
	 */
	public static void SetFillMode(boolean bFillMode) {
		// This replaces any style set by SetLineStyle. FILL paints the interior only, STROKE the
		// outline only.
		if (bFillMode == true) {
			mPaint.setStyle(Style.FILL);
		} else {
			mPaint.setStyle(Style.STROKE);
		}
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）画直线
	 * 
	 * @note    （1）线宽虽自定义，显示的最细为1个像素，即没有线宽为0的情况。
	 *     
	 * @param   startx,直线的x坐标
	 * @param   starty,直线的y坐标
	 * @param   stopx, 直线的xx坐标
	 * @param   stopy，直线的yy坐标
	 * 
	 * @return  
	 * 
	 ******************************************************************************
	 */
	public static boolean DrawALine(PrintDrawGraphic pg, int startx, int starty,
			int stopx, int stopy) {
		pg.mBK_Path.moveTo(pg.GetPosX(startx), pg.GetPosY(starty));
		pg.mBK_Path.lineTo(pg.GetPosX(stopx), pg.GetPosY(stopy));
		pg.mBK_Canvas.drawPath(pg.mBK_Path, mPaint);
		// The Path belongs to pg and is reused by every shape. It is reset after drawing so the
		// next shape does not redraw this segment.
		pg.mBK_Path.reset();

		return true;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）画虚直线
	 * 
	 * @note    （1）线宽虽自定义，显示的最细为1个像素，即没有线宽为0的情况。
	 *     
	 * @param   startx,直线的x坐标
	 * @param   starty,直线的y坐标
	 * @param   stopx, 直线的xx坐标
	 * @param   stopy，直线的yy坐标
	 * 
	 * @return  
	 * 
	 ******************************************************************************
	 */

	public static boolean DrawADotLine(PrintDrawGraphic pg, int startx,
			int starty, int stopx, int stopy, int i1, int i2, int i3, int i4,
			float f1) {
		// Intervals alternate on and off lengths (i1 on, i2 off, i3 on, i4 off), and f1 shifts the
		// start into the pattern. For example {4,2,4,2} with phase 0 gives 4-unit dashes with
		// 2-unit gaps.
		DashPathEffect effect = new DashPathEffect(new float[] { i1, i2, i3, i4 }, f1);
		// The effect is cleared from the shared Paint after drawing, so later lines and shapes are
		// solid.
		mPaint.setPathEffect(effect);

		pg.mBK_Path.moveTo(pg.GetPosX(startx), pg.GetPosY(starty));
		pg.mBK_Path.lineTo(pg.GetPosX(stopx), pg.GetPosY(stopy));
		pg.mBK_Canvas.drawPath(pg.mBK_Path, mPaint);
		mPaint.setPathEffect(null);
		pg.mBK_Path.reset();

		return true;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）以x0，y0为圆心，radio为半径画圆。
	 *     
	 * @param   x0,圆心的x坐标
	 * @param   y0,圆心的y坐标
	 * @param   radio，画圆的半径
	 * 
	 * @return  true获得，否则失败
	 * 
	 ******************************************************************************
	 */

	public static boolean DrawACircle(PrintDrawGraphic pg, int x0, int y0,
			int radio) {
		// Only the centre goes through GetPosX/GetPosY; the radius is used unchanged.
		pg.mBK_Path.addCircle(pg.GetPosX(x0), pg.GetPosY(y0), radio,
				Path.Direction.CCW);
		pg.mBK_Canvas.drawPath(pg.mBK_Path, mPaint);
		pg.mBK_Path.reset();

		return true;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）以x1,y1为左上角顶点，x2，y2为右下角顶点，绘制矩形
	 *     
	 * @param   x1,顶点x坐标
	 * @param   y1,顶点y坐标
	 * @param   x2,矩形的xx坐标
	 * @param   y2,矩形的yy坐标
	 * 
	 * @return  true获得，否则失败
	 * 
	 ******************************************************************************
	 */

	public static boolean DrawARectangle(PrintDrawGraphic pg, int x1, int y1,
			int x2, int y2) {
		RectF _RectF = new RectF();

		_RectF.left = pg.GetPosX(x1);
		_RectF.top = pg.GetPosY(y1);
		_RectF.right = pg.GetPosX(x2);
		_RectF.bottom = pg.GetPosY(y2);

		pg.mBK_Path.addRect(_RectF, Path.Direction.CCW);

		pg.mBK_Canvas.drawPath(pg.mBK_Path, mPaint);
		pg.mBK_Path.reset();

		return true;
	}

	/**
	 * Draws the ellipse inscribed in the corners (x1,y1) and (x2,y2), mapped the same way as
	 * DrawARectangle.
	 */
	public static boolean DrawAOval(PrintDrawGraphic pg, int x1, int y1,
			int x2, int y2) {
		RectF _RectF = new RectF();

		_RectF.left = pg.GetPosX(x1);
		_RectF.top = pg.GetPosY(y1);
		_RectF.right = pg.GetPosX(x2);
		_RectF.bottom = pg.GetPosY(y2);

		pg.mBK_Path.addOval(_RectF, Path.Direction.CCW);

		pg.mBK_Canvas.drawPath(pg.mBK_Path, mPaint);
		pg.mBK_Path.reset();

		return true;
	}

}
