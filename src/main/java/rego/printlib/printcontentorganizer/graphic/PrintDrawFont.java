/*
 * Draws text onto a PrintDrawGraphic canvas using static paint state shared by all callers.
 * SetFont stores bold, skew, underline, typeface and wrap width for later calls. The first
 * DrawText lays text out with StaticLayout wrapped at that width. The boxed DrawText splits and
 * wraps text itself with a separate Paint and places each line by alignment. Because the state is
 * static, one call's settings carry over to the next.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;

import rego.printlib.export.preDefiniation;

public class PrintDrawFont {
	public static int rotate = 0;
	/**
	 * Wrap width for the StaticLayout version; 0 means the canvas bitmap width is taken on the
	 * next draw and then kept.
	 */
	private static int 		lineWidth 	= 0;
	private static boolean 	underline 	= false;
	/**
	 * mPaint1 receives every SetFont setting, whereas mPaint receives only the underline, so the
	 * boxed DrawText ignores bold, skew and typeface.
	 */
	private static TextPaint mPaint1 = new TextPaint();
	private static Paint 	mPaint = new Paint();
	/*
	 * 功能：设置字体
	 * 参数：	bold:是否加粗
	 * 		italic：斜体倾斜度
	 * 		underlined：下划线
	 * 		mTypeface：字库
	 * 		lineWidth：写完换行的行宽
	 */
	public static void SetFont(boolean	bold,float	italic,boolean	underlined, Typeface mTypeface,	int	lineWidth)
	{
		// A null typeface keeps whichever typeface was set before.
		PrintDrawFont.lineWidth = lineWidth;
		mPaint1.setFakeBoldText(bold);
		mPaint1.setTextSkewX(italic);
		underline = underlined;
		mPaint1.setUnderlineText(underline);
		mPaint.setUnderlineText(underline);
		if(mTypeface != null)
		{
			mPaint1.setTypeface(mTypeface);
		}
	}

	/*
	 * 功能：	画文字
	 * 参数：	x:起始位置
	 * 		y:起始位置
	 * 		text：写的字符串
	 * 		textSize：字号
	 * 返回值：	true写入图片成功
	 */
	public static boolean DrawText(PrintDrawGraphic mPrinter,int x, int y, String text,int textSize) 
	{
		// Replaces all flags with dithering and linear text, keeping only bold and underline from
		// SetFont, so anti-aliasing is off.
		mPaint1.setFlags(Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG | (mPaint1.getFlags() & (Paint.FAKE_BOLD_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG)));
		mPaint1.setColor(Color.BLACK);	
		mPaint1.setTextSize(textSize);
		mPaint1.setStyle(Paint.Style.FILL);
		// Integer division, so text sizes below 8 give a stroke width of 0.
		mPaint1.setStrokeWidth(textSize/8);
		
		//设置整行的宽度后会自动排版 
		if(lineWidth == 0)
		{
			lineWidth = mPrinter.mBK_bmp.getWidth();
		}
				
		//Alignment.ALIGN_NORMAL 为左对齐，Alignment.ALIGN_CENTER为居中对齐,Alignment.ALIGN_OPPOSITE 为右对齐
        StaticLayout sl = new StaticLayout(text, mPaint1, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        
        // The layout draws at the canvas origin, so the canvas is shifted to x, y and shifted back
        // to leave later drawing unaffected.
        mPrinter.mBK_Canvas.translate(x, y);
        sl.draw(mPrinter.mBK_Canvas);
        mPrinter.mBK_Canvas.translate(-x, -y);
		mPrinter.mBK_Path.reset();
		return true;
	}
	/*
	 * 功能：	画文字
	 * 参数：	x1:写入矩形框的起始位置
	 * 		y1:写入矩形框的起始位置 、
	 * 		x2:写入矩形框的结束位置  
	 * 		y2:写入矩形框的结束位置
	 * 		text：写的字符串
	 * 		textSize：字号
	 * 		AlignType：写入位置的水平对齐方式
	 * 		ValignType：写入位置的垂直对齐方式
	 * 返回值：	true：写入图片成功
	 */
	public static boolean DrawText(PrintDrawGraphic mPrinter,int x1, int y1,int x2,int y2, String text,int textSize, preDefiniation.AlignType HAlign, preDefiniation.ValignType VAlign)
	{
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(textSize);
		mPaint.setStyle(Paint.Style.FILL);
		
		String text1[] = null;
		int text2[] = null;
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Height of the whole text's bounds; it serves as the line step (plus 3 pixels) for every
		// line.
		int height = rect.height();
		if(text.indexOf("\n") != -1)
		{
			text1 = text.split("\n");
			text2 = new int[text1.length];
		}			
		else
		{
			text1 = new String[1];
			text1[0] = text;
			text2 = new int[1];
		}
		ArrayList<String> listArrayString = new ArrayList<String>();
		// Usable width is the box width less a 3-pixel margin. NewLine counts how many whole times
		// a line exceeds it, e.g. a 250-pixel line in a 103-wide box (100 usable) gives 2 cuts.
		int sumpixel = x2 - x1;
		sumpixel -= 3;
		for(int temp1 = 0;temp1 < text1.length; temp1++)
		{			
			mPaint.getTextBounds(text1[temp1], 0, text1[temp1].length(), rect);
			text2[temp1] = rect.width();
			int Temp=text2[temp1];
			int NewLine = Temp/sumpixel;
			if(NewLine>0)
			{
				int istart = 0;
				Temp = NewLine;
				for(int i =0;i <= text1[temp1].length(); i++)
				{
					// Grows the substring from istart until it is wider than the usable width,
					// then cuts two characters back. After NewLine cuts, the rest of the line
					// becomes the final piece.
					mPaint.getTextBounds(text1[temp1], istart, i, rect);
					if(rect.width() > sumpixel)
					{
						String item = text1[temp1].substring(istart, i - 2);
						listArrayString.add(item);
						if(--Temp == 0)
						{
							istart = i - 2;
							item = text1[temp1].substring(istart, text1[temp1].length());	
							listArrayString.add(item);
							break;
						}
						istart = i - 2;
					}
				}
			}
			else
			{
				listArrayString.add(text1[temp1]);
			}
		}		
		
		int i = listArrayString.size() -1;
		int nCount = 0;
		float x = 0,y = 0;
		preDefiniation.AlignType tmHalign = HAlign;
		preDefiniation.ValignType tmVAlign = VAlign;
		//逐行绘制文字
		for(String item : listArrayString)    {  
			//文字有多行
			if(i > 0)
			{
				// Once a line has others after it, alignment switches to left, and bottom switches
				// to middle, for the rest of the loop. So multi-line text is always left aligned,
				// and bottom alignment applies only to single lines.
				tmHalign = preDefiniation.AlignType.AT_LEFT;
				if(tmVAlign == preDefiniation.ValignType.VT_BOTTOM)
				{
					tmVAlign = preDefiniation.ValignType.VT_MIDDLE;
				}
			}
			if(tmHalign == preDefiniation.AlignType.AT_LEFT) 
			{
				x = x1+3;
			}
			else if (tmHalign == preDefiniation.AlignType.AT_CENTER) 
			{
				x = (x1+x2-text2[nCount])/2;
			} 
			else if(tmHalign == preDefiniation.AlignType.AT_RIGHT) 
			{
				x = x2-text2[nCount] - 3; 
			}
			
			if(tmVAlign == preDefiniation.ValignType.VT_TOP) 
			{
				y = y1+height+3;
			} 
			else if(tmVAlign == preDefiniation.ValignType.VT_MIDDLE) 
			{
				// Middle centres the block: for one line with y1=0, y2=100 and height 20 the
				// baseline is 60. Each further line moves the block up half a step, and because y1
				// and y2 grow by height+3 per line, later lines fall one step lower.
				y = (y1+y2+height)/2 - (listArrayString.size()-1)*(height+3)/2;
			} 
			else if(tmVAlign == preDefiniation.ValignType.VT_BOTTOM) 
			{
				// Reached only for single-line text (i is 0), putting the baseline half a line
				// height and 3 pixels above y2.
				y=(y2-(height/2)-3-i*height);
			}
			
			mPrinter.mBK_Canvas.drawText(item, x, y, mPaint);
			y1+=height+3;
			y2+=height+3;
			
			i--;
			nCount++;
		}  
		mPrinter.mBK_Path.reset();
		return true; 
	}
}
