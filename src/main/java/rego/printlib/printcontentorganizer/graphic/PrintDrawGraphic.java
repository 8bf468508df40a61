/*
 * Rasterizes drawn content or PDF page strips into monochrome printer command bytes.
 * GetInterfaceObject hands out a shared instance with a white canvas for callers to draw on.
 * GetBuffer or GetBuffer1 then run JoinBitmap to rotate and stretch that canvas, turn its pixels
 * into a 0/1 matrix and pick a byte encoder by version number. The PDF path works separately:
 * DrawPDF stores the file, page, width and area in fields and renders the first area. GetBuffer2
 * then packs rows into 24-row segments and sends each one to a port, rendering further
 * tenth-of-page strips through DrawPDF1 while the next flag holds, so DrawPDF must be called
 * before it.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

import rego.printlib.export.preDefiniation;
import rego.printlib.printcontentorganizer.pageprint.PageModulesNone;
import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printutil.Utils;

public class PrintDrawGraphic {

	/**
	 * Output of JoinBitmap: the canvas after rotation and any stretch; GetBuffer and GetBuffer1
	 * read pixels only from this, not from mBK_bmp.
	 */
	private Bitmap mAfterRotateBMP;
	/**
	 * Set by SetRotate and cleared by every GetInterfaceObject call, so a rotation applies only to
	 * the drawing session it was set in.
	 */
	private Matrix mMatrix;
	/**
	 * mBK_bmp is the canvas target, but DrawPDF and DrawPDF1 replace it with a rendered page strip
	 * without rebuilding mBK_Canvas; mBK_Rotate and mBK_Rotatewhite hold CreateRotateBlock's last
	 * pieces.
	 */
	public Bitmap mBK_Rotatewhite, mBK_bmp, mBK_Rotate;
	/**
	 * The one shared instance; GetInterfaceObject replaces it only when the rounded size changes.
	 */
	private static PrintDrawGraphic mGraphicObject;
	public Canvas mBK_Canvas;
	/**
	 * Shared path that DrawBackGround fills and then resets.
	 */
	public Path mBK_Path = new Path();

	/**
	 * Position set by SetPostin and written into the text headers of the version 3 and version 9
	 * encoders.
	 */
	private int x = 0;
	private int y = 0;
	private int mBitWidth = 0;
	private int mBitHeight = 0;
	/**
	 * GetPosX and GetPosY divide by these factors and JoinBitmap scales by them, so positions
	 * round-trip to the same printed spot.
	 */
	private float mXStretch = 1f;
	private float mYStretch = 1f;
	/**
	 * Gray cutoff for GetBuffer2 and for the native conversion in GetBuffer1; GetBuffer uses its
	 * own fixed cutoff.
	 */
	private int threshold = 128;

	float pdfHeight = 0;
	/**
	 * Current PDF strip as fractions of the page from 0 to 1; DrawPDF makes it the caller's own
	 * RectF and GetBuffer2 advances it.
	 */
	RectF rectR = new RectF(0, 0, 1, 1);

	/**
	 * Saved by DrawPDF so DrawPDF1 can reopen the same file and page at the same printer width.
	 */
	int pagestartR;
	String pathR;
	/**
	 * Lower edge of the whole requested area, kept apart from rectR.bottom because striping
	 * overwrites that.
	 */
	float bottom;
	int printerWideR;
	/**
	 * True while GetBuffer2 has further strips to render.
	 */
	boolean next = false;

	/**
	 * Private; instances come only from GetInterfaceObject, which rounds the size first.
	 */
	private PrintDrawGraphic(int mBitWidth, int mBitHeight, float mXStretch, float mYStretch) {
		this.mBitWidth = mBitWidth;
		this.mBitHeight = mBitHeight;
		this.mXStretch = mXStretch;
		this.mYStretch = mYStretch;
		mBK_bmp = Bitmap.createBitmap(this.mBitWidth, this.mBitHeight, Bitmap.Config.ARGB_4444);
		mBK_Canvas = new Canvas(mBK_bmp);
	}


	/**
	 * Returns the shared object sized for interfW by interfH after rounding each up to a multiple
	 * of 24, e.g. 100 becomes 120 and 48 stays 48. A new object is built on first use or when the
	 * rounded size differs. Every call wipes the canvas to white and clears any rotation, so
	 * earlier drawing does not carry over.
	 */
	public static PrintDrawGraphic GetInterfaceObject(int interfW, int interfH,
			float xRatio, float yRatio) {

		interfW = ( ((interfW + 23)/24) * 24 );
		interfH = ( ((interfH + 23)/24) * 24 );

		if (mGraphicObject == null) {
			mGraphicObject = new PrintDrawGraphic(interfW, interfH, xRatio,
					yRatio);
		} else {
			if (mGraphicObject.mBitWidth != interfW
					|| mGraphicObject.mBitHeight != interfH)
				mGraphicObject = new PrintDrawGraphic(interfW, interfH, xRatio,
						yRatio);
		}

		mGraphicObject.mBK_Canvas.drawRGB(255, 255, 255);
		mGraphicObject.DrawBackGround(mGraphicObject.mBitWidth,
				mGraphicObject.mBitHeight);
		mGraphicObject.mMatrix = null;

		return mGraphicObject;
	}

	/**
	 * Divides by the stretch because JoinBitmap multiplies back: with stretch 2, position 100
	 * draws at 50 on the canvas and prints at 100.
	 */
	public int GetPosX(float PosX) {
		return (int) (PosX / mXStretch);
	}

	public int GetPosY(float PosY) {
		return (int) (PosY / mYStretch);
	}

	public boolean SetPostin(int x, int y) {
		this.x = x;
		this.y = y;
		return true;
	}

	/**
	 * The rotation is only stored here and applied to the whole canvas later in JoinBitmap.
	 */
	public boolean SetRotate(preDefiniation.RotatAngle rotatAngle) {
		mMatrix = new Matrix();
		mMatrix.postRotate(rotatAngle.getValue());
		return true;
	}

	public boolean SetThreshold(int threshold) {
		this.threshold = threshold;
		return true;
	}

	/**
	 * Cuts the region X,Y,Width,Height out of the canvas rotated by RotatAngle degrees with
	 * filtering, then draws it back with its top-left at X,Y; a 90 or 270 degree turn swaps the
	 * block's width and height. The region must lie inside the canvas or createBitmap throws.
	 */
	public boolean CreateRotateBlock(int X, int Y, int Width, int Height,
			int RotatAngle) {

		Matrix matrix = new Matrix();
		matrix.postRotate(RotatAngle); // 旋转angle度
		mBK_Rotate = Bitmap.createBitmap(mBK_bmp, X, Y, Width, Height, matrix,
				true);

		mBK_Rotatewhite = Bitmap.createBitmap(Width, Height,
				Bitmap.Config.ARGB_4444);
		mBK_Canvas.drawBitmap(mBK_Rotatewhite, X, Y, null);
		mBK_Canvas.drawBitmap(mBK_Rotate, X, Y, null);

		return true;
	}

	/**
	 * Copies the whole canvas through mMatrix, which is null unless SetRotate ran since the last
	 * GetInterfaceObject, and then scales by the stretch factors only when either differs from 1.
	 * Both GetBuffer variants call it before reading pixels.
	 */
	public void JoinBitmap() {

		int C_Width = mBK_bmp.getWidth();
		int C_Height = mBK_bmp.getHeight();
		mAfterRotateBMP = Bitmap.createBitmap(mBK_bmp, 0, 0, C_Width,
				C_Height, mMatrix, true);

		if (mXStretch != 1.0f || mYStretch != 1.0f) {

			Matrix mMatrix_KP = new Matrix();
			mMatrix_KP.postScale(mXStretch, mYStretch);
			mAfterRotateBMP = Bitmap.createBitmap(mAfterRotateBMP, 0, 0, mAfterRotateBMP.getWidth(), mAfterRotateBMP.getHeight(), mMatrix_KP, true);
		}

	}

	/**
	 * Adds n/16 of an error value to each channel of an RGB pixel, clamps each to 0..255 and
	 * returns an opaque ARGB value. With red 200, ir 40 and n 7, red becomes 200 + 280/16 = 217;
	 * integer division truncates toward zero, so ir -40 gives -17.
	 */
	public int error(int pixel, int ir, int ig, int ib, int n) {
		int r, g, b;
		r = ((pixel >> 16) & 0xff);
		g = ((pixel >> 8) & 0xff);
		b = ((pixel) & 0xff);
		r = r + (ir * n) / 16;
		g = g + (ig * n) / 16;
		b = b + (ib * n) / 16;
		if (r > 255) {
			r = 255;

		} else {
			if (r < 0) {
				r = 0;
			}
		}
		if (g > 255) {
			g = 255;

		} else {
			if (g < 0) {
				g = 0;
			}
		}
		if (b > 255) {
			b = 255;

		} else {
			if (b < 0) {
				b = 0;
			}
		}
		return (0xff000000) | (r << 16) | (g << 8) | (b);
	}

	/**
	 * Drops leading all-zero byte columns from height rows of width bytes stored after offset
	 * header bytes. Returns source itself when the first column has data and null when every byte
	 * is zero. Otherwise it returns a shorter array whose first offset bytes are left zero for a
	 * header; two blank columns at height 24 make it 48 bytes shorter.
	 */
	private byte[] getLeftEmptyPos(byte[] source, int width, int height,
			int offset) {
		byte[] result;
		boolean isAllZero = true;
		int step = 0;
		// 左
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (source[width * j + offset + i] != 0) {
					isAllZero = false;
					break;
				}
			}
			if (!isAllZero) {
				break;
			}
			isAllZero = true;
			step++;
		}
		if (!isAllZero) {
			if (step == 0) {
				return source;
			}

			result = new byte[(width - step) * height + offset];
			int m = offset;
			for (int i = 0; i < height; i++) {
				for (int j = step; j < width; j++) {
					result[m] = source[width * i + offset + j];
					m++;
				}
			}
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Mirror of getLeftEmptyPos for trailing all-zero byte columns, with the same null and
	 * same-array returns.
	 */
	private byte[] getRightEmptyPos(byte[] source, int width, int height,
			int offset) {
		byte[] result;
		boolean isAllZero = true;
		int step = 0;
		// 右
		for (int i = width - 1; i >= 0; i--) {
			for (int j = 0; j < height; j++) {
				if (source[width * j + offset + i] != 0) {
					isAllZero = false;
					break;
				}
			}
			if (!isAllZero) {
				break;
			}
			isAllZero = true;
			step++;
		}
		if (!isAllZero) {
			if (step == 0) {
				return source;
			}

			result = new byte[(width - step) * height + offset];
			int m = offset;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width - step; j++) {
					result[m] = source[width * i + offset + j];
					m++;
				}
			}
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Reports whether the height bytes starting at offset + width*height are all zero. GetBuffer2
	 * passes the row count a_t as width and the row length use3 as height, so this tests the row
	 * just written.
	 */
	private boolean getTopEmptyPos(byte[] source, int width, int height,
			int offset) {
		for (int i = 0; i < height; i++) {

			if (source[width * height + offset + i] != 0) {

				return false;
			}
		}
		return true;
	}

	/**
	 * Renders the fraction _rect of page pagestartR from pathR into mBK_bmp, scaled so the bitmap
	 * width matches printerWideR. For a 612 by 792 page at full width, printer width 2880 and a
	 * 0.1 strip, the scale is about 4.71 and the strip about 372 rows. Returns 1 on success and
	 * also when pathR is null, leaving mBK_bmp as it was; returns -1 when anything is thrown.
	 */
	public int DrawPDF1(RectF _rect) {
		int res = -1;
		PdfContext context = null;
		PdfDocument doc = null;
		PdfPage page = null;

		try {
			if (pathR != null) {
				context = new PdfContext();
				doc = (PdfDocument) context.openDocument(pathR);
				page = (PdfPage) doc.getPage(pagestartR);
				float tempHeight = page.getHeight() * (_rect.bottom - _rect.top);
				float pdfWidth = page.getWidth() * (_rect.right - _rect.left);
				float pdftoPagePixel = printerWideR / pdfWidth;

				int pdfBitmpaWidth = (int) (pdfWidth * pdftoPagePixel);
				int pdfBitmapHeight = (int) (tempHeight * pdftoPagePixel);

				mBK_bmp = page
						.renderBitmap(pdfBitmpaWidth, pdfBitmapHeight, _rect);
			}
		} catch (Exception e) {
			return res;
		} catch (Throwable e) {
			// 渲染库抛出的错误按失败返回
			return res;
		} finally {
			if (page != null) {
				page.recycle();
			}
			if (doc != null) {
				doc.recycle();
			}
			if (context != null) {
				context.recycle();
			}
		}
		res = 1;
		return res;
	}

	/**
	 * Streams the PDF area set up by DrawPDF to iPort. Each strip in mBK_bmp is thresholded row by
	 * row into 24-row segments, and each segment is trimmed and sent with its own header. The next
	 * strip is then rendered until next is false, after which a single 0x0c byte is sent and the
	 * bitmap recycled. If next is false on entry, only that byte goes out. Version is not read,
	 * and the method always returns null.
	 */
	public byte[] GetBuffer2(int Version, PortObjects iPort, int ImageW) {

		byte[] CMD_1 = { 0x1b, 0x40, 0x1b, 0x28, 0x47, 0x01, 0x00, 0x01, 0x1b,
				0x28, 0x55, 0x01, 0x00, 0x0A, 0x1b, 0x72, 0x00, 0x1b, 0x19,
				0x30, 0x1b, 0x28, 0x43, 0x02, 0x00, 0x66, 0x10, 0x1b, 0x28,
				0x63, 0x04, 0x00, 0x00, 0x00, 0x66, 0x10, 0x0d, 0x1b, 0x72,
				0x00, 0x1b, 0x28, 0x56, 0x02, 0x00, 0x00, 0x00, 0x1B, 0x24,
				0x00, 0x00, 0x00, 0x00 };

		byte[] CMD_1e = { 0x1B, 0x28, 0x56, 0x02, 0x00, (byte) 0x00, 0x00,
				0x1B, 0x24, 0x00, 0x00 };

		ArrayList<byte[]> mBuff = null;

		if (mBK_bmp != null) {
			int C_Height = mBK_bmp.getHeight();

			int C_Width = mBK_bmp.getWidth();

			int use3 = (C_Width + 7) / 8;

			// Eight-byte raster header; bytes 6 and 7 hold the segment's dot width, low byte
			// first, rewritten for every segment.
			byte[] temp1 = new byte[8];
			temp1[0] = 0x1B;
			temp1[1] = 0x2E;
			temp1[2] = 0x00;
			temp1[3] = 10;
			temp1[4] = 10;

			temp1[5] = 24;

			temp1[6] = (byte) ((use3 * 8) % 256);
			temp1[7] = (byte) ((use3 * 8) / 256);

			// 首段带初始化指令头，之后每段只带定位指令头
			int off_t = CMD_1.length + temp1.length;
			// Segment buffer: header space followed by 24 rows of use3 bytes, one bit per pixel.
			byte[] temp = new byte[use3 * 24 + off_t];
			int ver1 = 0;
			boolean flag = true;
			// Blank rows skipped at a segment's start; they are added to ver1 so the vertical
			// position stays right.
			int allEmptyLines = 0;
			int a_t = 0;// 当前段已收集的行数
			int leftDots;
			int tempValue;
			int st1;
			while (next) {
				C_Height = mBK_bmp.getHeight();
				for (int j = 0; j < C_Height; j++) {
					for (int i = 0; i < C_Width; i++) {
						int re = mBK_bmp.getPixel(i, j);// 获取图片的颜色
						int r = (re & 0XFF0000) >> 16;// RGB提取，右移16位得r
						int g = (re & 0XFF00) >> 8;// g，G
						int b = (re & 0XFF);// b,B
						int r1 = (int) (((float) r) * 0.30 + ((float) g) * 0.59 + ((float) b) * 0.11);// 加权平均得灰度
						// A dot is set when gray is at or below threshold; bits are ORed in, which
						// relies on each buffer row starting at zero.
						tempValue = r1 <= threshold ? 1 : 0;
						// The leftmost pixel goes into the high bit: pixel 10 lands in byte 1, bit
						// 5.
						st1 = 7 - (i % 8);
						temp[off_t + a_t * use3 + (i / 8)] |= (byte) (tempValue << st1);
					}
					// 跳过段首的空白行
					if (flag) {
						// A blank row does not advance a_t, so the next row is ORed into the same
						// slot, which is still all zero.
						if (getTopEmptyPos(temp, a_t, use3, off_t)) {
							allEmptyLines++;
						} else {
							a_t++;
							flag = false;
						}
					} else {
						a_t++;
					}
					// A segment is flushed after 24 collected rows, or with fewer at the last row
					// of the last strip. a_t is only non-zero once a
					// non-blank row has cleared flag, so getLeftEmptyPos below never sees an
					// all-zero segment and never returns null here.
					if (a_t != 0 && (a_t % 24 == 0 || (j == C_Height - 1
							&& bottom <= Math.min(rectR.top + 0.1f, 1f)))) {
						mBuff = new ArrayList<byte[]>();

						byte[] temp_full = getLeftEmptyPos(temp, use3, 24, off_t);
						// Trimming removes step*24 bytes, so this yields step*8 dots: two blank
						// byte columns give 16.
						leftDots = (temp.length - temp_full.length) * 8 / 24;

						byte[] temp_full1 = getRightEmptyPos(temp_full,
								(temp_full.length - off_t) / 24, 24, off_t);
						// Dot width is the remaining bytes per row times 8, low then high: 90
						// bytes give 720, stored as 208 and 2.
						temp1[6] = (byte) ((temp_full1.length - off_t) * 8 / 24 % 256);
						temp1[7] = (byte) ((temp_full1.length - off_t) * 8 / 24 / 256);
						// ver1 becomes this segment's row position: rows already sent plus blank
						// rows skipped in front of it.
						ver1 += allEmptyLines;
						Log.d("pdf", "ver1:" + ver1);
						// off_t equals the short header size only after the first flush; before
						// that, the long header gets the values. In both, ver1 fills two bytes and
						// leftDots two more, low byte first, and the raster header follows.
						if (off_t == CMD_1e.length + temp1.length) {
							CMD_1e[5] = (byte) (ver1 % 256);
							CMD_1e[6] = (byte) (ver1 / 256);
							CMD_1e[9] = (byte) (leftDots % 256);
							CMD_1e[10] = (byte) (leftDots / 256);
							for (int m = 0; m < CMD_1e.length; m++)
								temp_full1[m] = CMD_1e[m];
							for (int m = 0; m < temp1.length; m++)
								temp_full1[CMD_1e.length + m] = temp1[m];
						} else {
							CMD_1[45] = (byte) (ver1 % 256);
							CMD_1[46] = (byte) (ver1 / 256);
							CMD_1[49] = (byte) (leftDots % 256);
							CMD_1[50] = (byte) (leftDots / 256);

							for (int m = 0; m < CMD_1.length; m++)
								temp_full1[m] = CMD_1[m];

							for (int m = 0; m < temp1.length; m++)
								temp_full1[CMD_1.length + m] = temp1[m];
						}

						if (off_t == CMD_1e.length + temp1.length) {
							CMD_1e[5] = (byte) (ver1 % 256);
							CMD_1e[6] = (byte) (ver1 / 256);
							CMD_1e[9] = (byte) (leftDots % 256);
							CMD_1e[10] = (byte) (leftDots / 256);
							for (int m = 0; m < CMD_1e.length; m++)
								temp_full1[m] = CMD_1e[m];
							for (int m = 0; m < temp1.length; m++)
								temp_full1[CMD_1e.length + m] = temp1[m];
						} else {
							CMD_1[45] = (byte) (ver1 % 256);
							CMD_1[46] = (byte) (ver1 / 256);
							CMD_1[49] = (byte) (leftDots % 256);
							CMD_1[50] = (byte) (leftDots / 256);

							for (int m = 0; m < CMD_1.length; m++)
								temp_full1[m] = CMD_1[m];

							for (int m = 0; m < temp1.length; m++)
								temp_full1[CMD_1.length + m] = temp1[m];
						}
						mBuff.add(temp_full1);

						// Each segment is sent as soon as it is complete instead of being
						// collected.
						PageModulesNone pageModulesNone = new PageModulesNone(
								iPort, mBuff);
						pageModulesNone.SendPage(ImageW);

						// ver1 advances by a full 24 rows per flushed segment.
						ver1 += 24;
						// Later segments reserve only the short header, and a fresh zeroed buffer
						// keeps the OR packing correct.
						off_t = CMD_1e.length + temp1.length;
						temp = new byte[use3 * 24 + off_t];
						a_t = 0;
						allEmptyLines = 0;
						flag = true;
					}
				}

				// 移到下一条页面区域
				rectR.top += 0.1f;
				// next stays true only while the saved bottom lies below the new top; the
				// following strip is one tenth tall, capped at the page edge.
				if (rectR.top > 1f) {
					rectR.top = 1f;
				}

				if (bottom > rectR.top) {
					next = true;
					rectR.bottom = rectR.top + 0.1f;
					if (rectR.bottom > 1f) {
						rectR.bottom = 1f;
					}

				} else {
					next = false;
				}

				// A failed render ends the loop after this pass.
				if (DrawPDF1(rectR) != 1) {
					next = false;
				}
			}

			// 一页结束指令
			mBuff = new ArrayList<byte[]>();
			mBuff.add(new byte[] { 0x0c });
			PageModulesNone pageModulesNone = new PageModulesNone(iPort,
					mBuff);
			pageModulesNone.SendPage(ImageW);

			// After recycling, DrawPDF must render again before GetBuffer2 can be used.
			if (null != mBK_bmp && !mBK_bmp.isRecycled()) {
				mBK_bmp.recycle();
				mBK_bmp = null;
				System.gc();
			}
		}
		return null;
	}

	/**
	 * Like GetBuffer, but pixels go through the native GetBufferFromJNI with threshold. Versions
	 * 1, 5 and 6 have encoders here, and any other number uses version 9.
	 */
	public byte[] GetBuffer1(int Version) {

		JoinBitmap();

		int[][] mBuff = null;

		int C_Height = 0;
		int C_Width = 0;

		if (mAfterRotateBMP != null) {
			C_Height = mAfterRotateBMP.getHeight();

			C_Width = mAfterRotateBMP.getWidth();
			int[][] GrayArray = new int[(((C_Height + 23) / 24) * 24)][C_Width];
			mBuff = GetBufferFromJNI(mAfterRotateBMP, threshold);

		}

		byte[] retVal = null;
		if (Version == 1) {
			retVal = GetVerion1Cmds(mBuff, C_Width, C_Height);
		} else if (Version == 6) {
			retVal = GetVerion6Cmds(mBuff, C_Width, C_Height);
		} else if (Version == 5) {
			retVal = GetVerion5Cmds(mBuff, C_Width, C_Height);
		} else
			retVal = GetVerion9Cmds(mBuff, C_Width, C_Height);

		return retVal;

	}

	/**
	 * Runs JoinBitmap and thresholds each pixel with its own weights and a fixed cutoff of 195
	 * into a 0/1 matrix; threshold is not used. It then encodes by Version: 1 to 6 each have an
	 * encoder and any other number uses version 9. Returns null when JoinBitmap produced no
	 * bitmap.
	 */
	public byte[] GetBuffer(int Version) {

		JoinBitmap();

		if (mAfterRotateBMP != null) {
			int C_Height = mAfterRotateBMP.getHeight();

			int C_Width = mAfterRotateBMP.getWidth();
			// Rows are rounded up to a multiple of 24 and the extra rows stay 0, so the band
			// encoders can read whole bands: height 100 gives 120 rows.
			int[][] GrayArray = new int[(((C_Height + 23) / 24) * 24)][C_Width];

			Log.d("REGOLIB", "Pic width: " + C_Width + " Pic height: " + C_Height
					+ " 2darray x:" + (((C_Height + 23) / 24) * 24)
					+ "2darray y: " + C_Width);
			for (int i = 0; i < C_Width; i++) {
				for (int j = 0; j < C_Height; j++) {

					int re = mAfterRotateBMP.getPixel(i, j);// 获取图片的颜色
					int r = (re & 0XFF0000) >> 16;// RGB提取，右移16位得r
					int g = (re & 0XFF00) >> 8;// g，G
					int b = (re & 0XFF);// b,B
					int r1 = (int) (((float) r) * 0.06 + ((float) g) * 0.77 + ((float) b) * 0.18);// 加权平均得灰度
					// White (255,255,255) weighs in at 257, above 195, so it gives no dot.
					if (r1 <= 195) {
						r1 = 1;
					} else {
						r1 = 0;
					}
					GrayArray[j][i] = r1;

				}
			}

			byte[] retVal = null;
			if (Version == 1) {
				retVal = GetVerion1Cmds(GrayArray, C_Width, C_Height);
			} else if (Version == 2) {
				retVal = GetVerion2Cmds(GrayArray, C_Width, C_Height);
			} else if (Version == 3) {
				retVal = GetVerion3Cmds(GrayArray, C_Width, C_Height);
			} else if (Version == 4) {
				retVal = GetVerion4Cmds(GrayArray, C_Width, C_Height);
			} else if (Version == 6) {
				retVal = GetVerion6Cmds(GrayArray, C_Width, C_Height);
			} else if (Version == 5) {
				retVal = GetVerion5Cmds(GrayArray, C_Width, C_Height);
			} else
				retVal = GetVerion9Cmds(GrayArray, C_Width, C_Height);

			return retVal;
		}

		return null;

	}

	/**
	 * Fills 0,0 to Width,Height white through mBK_Path, then resets the path so later calls start
	 * empty.
	 */
	public boolean DrawBackGround(int Width, int Height) {
		Paint AllPaint = new Paint();
		RectF BackRect;
		AllPaint.setStrokeWidth(1);
		AllPaint.setColor(Color.WHITE);
		AllPaint.setStyle(Paint.Style.FILL);
		BackRect = new RectF();
		BackRect.left = 0;
		BackRect.top = 0;
		BackRect.right = Width;
		BackRect.bottom = Height;
		mBK_Path.addRect(BackRect, Path.Direction.CCW);
		mBK_Canvas.drawPath(mBK_Path, AllPaint);
		mBK_Path.reset();

		return true;
	}

	/**
	 * Counts trailing columns that are zero in all height rows; callers subtract it from the width
	 * to get the columns to send, and an all-blank matrix returns width.
	 */
	private int getEmptyWidth(byte[][] source, int height, int width) {

		boolean isAllZero = true;
		int step = 0;
		// 右
		for (int i = width - 1; i >= 0; i--) {
			for (int j = 0; j < height; j++) {
				if (source[j][i] != 0) {
					isAllZero = false;
					break;
				}
			}
			if (!isAllZero) {
				break;
			}
			isAllZero = true;
			step++;
		}

		return step;
	}

	/**
	 * Counts leading all-zero columns plus the first column with data: columns 0 to 4 blank and 5
	 * set gives 6; an all-blank matrix gives width.
	 */
	private int getLeftEmptyPos(byte[][] source, int height, int width) {

		boolean isAllZero = true;
		int step = 0;
		// 左
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (source[j][i] != 0) {
					isAllZero = false;
					break;
				}
			}
			if (!isAllZero) {
				// 计数包含第一个非空列
				step++;
				break;
			}
			isAllZero = true;
			step++;
		}

		return step;
	}

	/**
	 * Column by column: the height bytes of column 0, then column 1, for the first width columns
	 * only, so a trimmed width drops the blank right side.
	 */
	private byte[] getOnedim4Twodim(byte[][] source, int height, int width) {
		byte[] result;
		result = new byte[height * width];
		int m = 0;

		// 按列展开
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				result[m] = source[j][i];
				m++;
			}
		}
		return result;

	}

	/**
	 * Row by row, width bytes per row.
	 */
	private byte[] getOnedim41Twodim(byte[][] source, int height, int width) {
		byte[] result;
		result = new byte[height * width];
		int m = 0;

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				result[m] = source[i][j];
				m++;
			}
		}
		return result;

	}

	/**
	 * Column by column starting at column offset, so the result holds width minus offset columns.
	 */
	private byte[] getOnedim4Twodim(byte[][] source, int height, int width,
			int offset) {
		byte[] result;
		result = new byte[(width - offset) * height];

		int m = 0;

		for (int i = offset; i < width; i++) {
			for (int j = 0; j < height; j++) {
				result[m * height + j] = source[j][i];
			}
			m++;
		}

		return result;

	}

	/**
	 * d8 becomes the high bit and only a value of exactly 1 sets a bit, so (1,0,0,0,0,0,0,1) gives
	 * 0x81.
	 */
	private byte GetHex(int d8, int d7, int d6, int d5, int d4, int d3, int d2,
			int d1) {
		return (byte) ((d8 == 1 ? 0x80 : 0)
				| (d7 == 1 ? 0x40 : 0)
				| (d6 == 1 ? 0x20 : 0)
				| (d5 == 1 ? 0x10 : 0)
				| (d4 == 1 ? 0x08 : 0)
				| (d3 == 1 ? 0x04 : 0)
				| (d2 == 1 ? 0x02 : 0) | (d1 == 1 ? 0x01 : 0));
	}

	/**
	 * Encodes 24-row bands: each column becomes three bytes, rows 0-7, 8-15 and 16-23, top row in
	 * the high bit. Blank right-hand columns are dropped, and a wholly blank band becomes a
	 * three-byte command instead of image data. fauto keeps the running length so the final array
	 * is filled exactly. Needs (C_height+23)/24*24 rows, which GetBuffer provides.
	 */
	private byte[] GetVerion1Cmds(int[][] temp, int C_width, int C_height) {
		int r = 0;

		int rn = 0;

		rn = (C_height + 23) / 24;

		List<byte[]> buff = new ArrayList<byte[]>();

		byte[] initpt = { 0x0a };
		byte[] CMD = { 0x1b, 0x33, 0x00 };

		byte[] EndIni = { 0x1b, 0x32 };
		int use3 = C_width;

		byte[][] ReMat = new byte[3][use3];

		buff.add(CMD);
		int fauto = CMD.length;

		for (r = 0; r < rn; r++) {

			for (int i = 0; i < C_width; i++) {
				ReMat[0][i] = GetHex(temp[r * 24 + 0][i], temp[r * 24 + 1][i],
						temp[r * 24 + 2][i], temp[r * 24 + 3][i],
						temp[r * 24 + 4][i], temp[r * 24 + 5][i],
						temp[r * 24 + 6][i], temp[r * 24 + 7][i]);

				ReMat[1][i] = GetHex(temp[r * 24 + 8][i], temp[r * 24 + 9][i],
						temp[r * 24 + 10][i], temp[r * 24 + 11][i],
						temp[r * 24 + 12][i], temp[r * 24 + 13][i],
						temp[r * 24 + 14][i], temp[r * 24 + 15][i]);

				ReMat[2][i] = GetHex(temp[r * 24 + 16][i],
						temp[r * 24 + 17][i], temp[r * 24 + 18][i],
						temp[r * 24 + 19][i], temp[r * 24 + 20][i],
						temp[r * 24 + 21][i], temp[r * 24 + 22][i],
						temp[r * 24 + 23][i]);

			}

			int k = getEmptyWidth(ReMat, 3, C_width);

			k = C_width - k;

			if (k == 0) {
				CMD = new byte[] { 0x1b, 0x4a, 24 };// 满空行快速换行

				buff.add(CMD);
				fauto = fauto + CMD.length;

			} else {
				// Column count low then high byte: 300 columns give 44 and 1.
				CMD = new byte[] { 0x1b, 0x2a, 0x21, (byte) (k % 256),
						(byte) (k / 256) };

				byte[] temp_full = getOnedim4Twodim(ReMat, 3, k);

				if (temp_full != null) {
					buff.add(CMD);
					buff.add(temp_full);
					buff.add(initpt);

					fauto = fauto + CMD.length + temp_full.length
							+ initpt.length;

				}
			}
		}

		buff.add(EndIni);

		byte[] CMDs = new byte[fauto + EndIni.length];

		int i = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[i] = arr[j];
				i++;
			}
		}

		return CMDs;
	}

	/**
	 * Same scheme as GetVerion1Cmds with 8-row bands, one byte per column and a different mode
	 * byte in the image header.
	 */
	private byte[] GetVerion2Cmds(int[][] temp, int C_width, int C_height) {
		int r = 0;

		int rn = 0;

		rn = (C_height + 7) / 8;

		List<byte[]> buff = new ArrayList<byte[]>();

		byte[] initpt = { 0x0a };
		byte[] CMD = { 0x1b, 0x33, 0x00 };

		byte[] EndIni = { 0x1b, 0x32 };
		int use3 = C_width;

		byte[][] ReMat = new byte[1][use3];

		buff.add(CMD);
		int fauto = CMD.length;

		for (r = 0; r < rn; r++) {

			for (int i = 0; i < C_width; i++) {
				ReMat[0][i] = GetHex(temp[r * 8 + 0][i], temp[r * 8 + 1][i],
						temp[r * 8 + 2][i], temp[r * 8 + 3][i],
						temp[r * 8 + 4][i], temp[r * 8 + 5][i],
						temp[r * 8 + 6][i], temp[r * 8 + 7][i]);
			}

			int k = getEmptyWidth(ReMat, 1, C_width);

			k = C_width - k;

			if (k == 0) {
				CMD = new byte[] { 0x1b, 0x4a, 8 };// 满空行快速换行

				buff.add(CMD);
				fauto = fauto + CMD.length;

			} else {
				CMD = new byte[] { 0x1b, 0x2a, 0x01, (byte) (k % 256),
						(byte) (k / 256) };

				byte[] temp_full = getOnedim4Twodim(ReMat, 1, k);

				if (temp_full != null) {
					buff.add(CMD);
					buff.add(temp_full);
					buff.add(initpt);

					fauto = fauto + CMD.length + temp_full.length
							+ initpt.length;

				}
			}
		}

		buff.add(EndIni);

		byte[] CMDs = new byte[fauto + EndIni.length];

		int i = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[i] = arr[j];
				i++;
			}
		}

		return CMDs;
	}

	/**
	 * Packs each row eight pixels per byte, leftmost in the high bit, then inverts so a dot
	 * becomes a 0 bit. A text header with bytes per row and row count precedes the data, and CR LF
	 * ends it.
	 */
	private byte[] GetVerion4Cmds(int[][] temp, int C_width, int C_height) {

		int use3 = (C_width + 7) / 8;
		byte[][] ReMat = new byte[C_height][use3];

		List<byte[]> buff = new ArrayList<byte[]>();

		byte[] CMD = new byte[C_height * C_width / 8];
		for (int i = 0; i < C_height; i++) {
			for (int j = 0; j < use3; j++) {
				ReMat[i][j] = GetHex(temp[i][j * 8], temp[i][j * 8 + 1],
						temp[i][j * 8 + 2], temp[i][j * 8 + 3],
						temp[i][j * 8 + 4], temp[i][j * 8 + 5],
						temp[i][j * 8 + 6], temp[i][j * 8 + 7]);

				CMD[i * C_width / 8 + j] = (byte) ~ReMat[i][j];
			}
		}

		String head = "BITMAP " + 0 + "," + 0 + "," + use3 + "," + C_height
				+ "," + 1 + ",";

		byte[] end = new byte[] { 0x0d, 0x0a };// 固定指令0d,0a

		buff.add(head.getBytes());
		buff.add(CMD);
		buff.add(end);

		byte[] CMDs = new byte[C_height * C_width / 8
				+ head.getBytes().length + end.length];

		int i = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[i] = arr[j];
				i++;
			}
		}

		return CMDs;
	}

	/**
	 * Encodes only height/24 whole bands; rows past the last full band are left out. Each band is
	 * packed row by row into 24 rows of k bytes, preceded by a header with dot width k*8 (k=40
	 * gives 64 and 1). Each band is followed by a command carrying n, which starts at 3 and grows
	 * by 24 per band.
	 */
	private byte[] GetVerion5Cmds(int[][] temp, int width, int height) {
		int k = (width + 7) / 8;
		int h = height / 24;
		int st1 = 24;
		List<byte[]> buff = new ArrayList<byte[]>();
		byte[][] ReMat = new byte[st1][k];
		byte[] CMD_1 = { 0x1b, 0x40, 0x1b, 0x28, 0x47, 0x01, 0x00, 0x01, 0x1b,
				0x28, 0x55, 0x01, 0x00, 0x0A, 0x1b, 0x72, 0x00, 0x1b, 0x19,
				0x30, 0x1b, 0x28, 0x43, 0x02, 0x00, 0x66, 0x10, 0x1b, 0x28,
				0x63, 0x04, 0x00, 0x00, 0x00, 0x66, 0x10, 0x0d, 0x1b, 0x72,
				0x00, 0x1b, 0x28, 0x56, 0x02, 0x00, (byte) 0x02, 0x00, 0x1B,
				0x24, (byte) 0xd0, 0x02, 0x00, 0x00 };
		byte[] CMD_5 = { 0x1b, 0x40, 0x1b, 0x1d, 0x1e, 0x06, 0x01, 0x00, 0x1b,
				0x1d, 0x1f

		};
		buff.add(CMD_1);

		int fauto = CMD_1.length;

		int n = 3;
		int st2 = 8;
		byte[] temp_full = null;
		for (int t = 0; t < h; t++) {
			for (int i = 0; i < 24; i++) {
				for (int j = 0; j < k; j++) {

					ReMat[i][j] = GetHex(temp[t * 24 + i][j * 8 + 0],
							temp[t * 24 + i][j * 8 + 1],
							temp[t * 24 + i][j * 8 + 2],
							temp[t * 24 + i][j * 8 + 3],
							temp[t * 24 + i][j * 8 + 4],
							temp[t * 24 + i][j * 8 + 5],
							temp[t * 24 + i][j * 8 + 6],
							temp[t * 24 + i][j * 8 + 7]);

				}
			}
			byte[] CMD_4 = { 0x1B, 0x28, 0x56, 0x02, 0x00, (byte) (n % 256),
					(byte) (n / 256), 0x1B, 0x24, (byte) 0xd0, 0x02 };
			byte[] CMD_2 = { 0x1b, 0x2E, 0x00, 10, 10, 24,
					(byte) (k * st2 % 256), (byte) (k * st2 / 256) };

			temp_full = getOnedim41Twodim(ReMat, 24, k);
			if (temp_full != null) {
				buff.add(CMD_2);
				buff.add(temp_full);
				buff.add(CMD_4);

				fauto = fauto + CMD_2.length + temp_full.length + CMD_4.length;
				n = n + 24;
			}
		}
		// The last band's trailing command is removed and its length taken off fauto, so the total
		// matches what is copied; 0x0c and CMD_5 then close the stream.
		fauto -= buff.remove(buff.size() - 1).length;
		buff.add(new byte[] { 0x0c });
		fauto += 1;
		buff.add(CMD_5);
		byte[] CMDs = new byte[fauto + CMD_5.length];
		int w = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[w] = arr[j];
				w++;
			}
		}
		return CMDs;
	}

	/**
	 * Like GetVerion2Cmds with 8-row bands and a trimmed right side, but with other start and end
	 * commands and a four-byte image header holding only the column count.
	 */
	private byte[] GetVerion6Cmds(int[][] temp, int C_width, int C_height) {
		int r = 0;

		int rn = 0;

		rn = (C_height + 7) / 8;

		List<byte[]> buff = new ArrayList<byte[]>();

		byte[] initpt = { 0x0a };
		byte[] CMD = { 0x1b, 0x31, 0x00 };

		byte[] EndIni = { 0x1b, 0x31, 0x06 };
		int use3 = C_width;

		byte[][] ReMat = new byte[1][use3];

		buff.add(CMD);
		int fauto = CMD.length;

		for (r = 0; r < rn; r++) {

			for (int i = 0; i < C_width; i++) {
				ReMat[0][i] = GetHex(temp[r * 8 + 0][i], temp[r * 8 + 1][i],
						temp[r * 8 + 2][i], temp[r * 8 + 3][i],
						temp[r * 8 + 4][i], temp[r * 8 + 5][i],
						temp[r * 8 + 6][i], temp[r * 8 + 7][i]);
			}

			int k = getEmptyWidth(ReMat, 1, C_width);

			k = C_width - k;

			if (k == 0) {
				CMD = new byte[] { 0x1b, 0x4a, 8 };// 满空行快速换行

				buff.add(CMD);
				fauto = fauto + CMD.length;

			} else {
				CMD = new byte[] { 0x1b, 0x4b, (byte) (k % 256),
						(byte) (k / 256) };

				byte[] temp_full = getOnedim4Twodim(ReMat, 1, k);

				if (temp_full != null) {
					buff.add(CMD);
					buff.add(temp_full);
					buff.add(initpt);

					fauto = fauto + CMD.length + temp_full.length
							+ initpt.length;

				}
			}
		}

		buff.add(EndIni);

		byte[] CMDs = new byte[fauto + EndIni.length];

		int i = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[i] = arr[j];
				i++;
			}
		}

		return CMDs;
	}

	/**
	 * Packs each row eight pixels per byte, leftmost in the high bit; pixelAt pads past the width,
	 * so width 10 gives two bytes per row. The result is text: a header with bytes per row, row
	 * count and the SetPostin position, then the bytes through Utils.byteToHexStr, then a space
	 * and CR LF.
	 */
	private byte[] GetVerion9Cmds(int[][] temp, int C_width, int C_height) {

		int use3_width = (C_width + 7) / 8;
		Integer[][] ReMat = new Integer[C_height][use3_width];

		Integer[] CMD_n = new Integer[C_height * use3_width];
		for (int i = 0; i < C_height; i++) {
			for (int j = 0; j < use3_width; j++) {
				ReMat[i][j] = (pixelAt(temp[i], j * 8 + 0, C_width) << 7)
						| (pixelAt(temp[i], j * 8 + 1, C_width) << 6)
						| (pixelAt(temp[i], j * 8 + 2, C_width) << 5)
						| (pixelAt(temp[i], j * 8 + 3, C_width) << 4)
						| (pixelAt(temp[i], j * 8 + 4, C_width) << 3)
						| (pixelAt(temp[i], j * 8 + 5, C_width) << 2)
						| (pixelAt(temp[i], j * 8 + 6, C_width) << 1) | (pixelAt(temp[i], j * 8 + 7, C_width));
				CMD_n[i * use3_width + j] = ReMat[i][j];
			}
		}

		String head = "EG " + use3_width + " " + C_height + " " + x + " " + y
				+ " ";

		String CMDs = head + Utils.byteToHexStr(CMD_n);

		CMDs += " \r\n";
		Log.d("string mes", CMDs);
		return CMDs.getBytes();
	}

	/**
	 * Returns 0 beyond the width so the last partial byte of a row is padded.
	 */
	private int pixelAt(int[] row, int col, int width) {
		return col < width ? row[col] : 0;
	}

	/**
	 * Same packing and inversion as GetVerion4Cmds, but the text header starts with the SetPostin
	 * position, followed by bytes per row and row count.
	 */
	private byte[] GetVerion3Cmds(int[][] temp, int C_width, int C_height) {

		int use3 = (C_width + 7) / 8;
		byte[][] ReMat = new byte[C_height][use3];

		List<byte[]> buff = new ArrayList<byte[]>();

		byte[] CMD = new byte[C_height * C_width / 8];
		for (int i = 0; i < C_height; i++) {
			for (int j = 0; j < use3; j++) {
				ReMat[i][j] = GetHex(temp[i][j * 8], temp[i][j * 8 + 1],
						temp[i][j * 8 + 2], temp[i][j * 8 + 3],
						temp[i][j * 8 + 4], temp[i][j * 8 + 5],
						temp[i][j * 8 + 6], temp[i][j * 8 + 7]);

				CMD[i * C_width / 8 + j] = (byte) ~ReMat[i][j];
			}
		}

		String head = "GW" + x + "," + y + "," + use3 + "," + C_height + ",";

		byte[] end = new byte[] { 0x0d, 0x0a };// 固定指令0d,0a

		buff.add(head.getBytes());
		buff.add(CMD);
		buff.add(end);

		byte[] CMDs = new byte[C_height * C_width / 8
				+ head.getBytes().length + end.length];

		int i = 0;
		for (byte[] arr : buff) {
			for (int j = 0; j < arr.length; j++) {
				CMDs[i] = arr[j];
				i++;
			}
		}

		return CMDs;
	}

	/**
	 * Stores path, page, printer width and area for DrawPDF1 and GetBuffer2, then renders the area
	 * into mBK_bmp scaled to printerWide dots across. When printerWide exceeds 800, isLine is -1
	 * and the area has height, only the top tenth is rendered and next is set. Returns 0 for a
	 * null path, -1 if rendering throws and 1 otherwise.
	 */
	public int DrawPDF(String path, RectF _rect, int pageStart, int printerWide, int isLine) {
		int res = -1;
		printerWideR = printerWide;
		pagestartR = pageStart;
		pathR = path;
		// rectR is the caller's RectF itself, so strip limits set here and in GetBuffer2 change
		// the caller's object; the full lower edge is saved in bottom first.
		rectR = _rect;
		bottom = _rect.bottom;
		rectR.bottom = bottom;

		if (path == null) {
			res = 0;
		} else {
			PdfContext context = null;
			PdfDocument doc = null;
			PdfPage page = null;
			try {
				context = new PdfContext();
				doc = (PdfDocument) context.openDocument(path);
				page = (PdfPage) doc.getPage(pageStart);
				float pageHeight = page.getHeight();
				float tempHeight = (_rect.bottom - _rect.top);
				float pdfWidth = page.getWidth() * (_rect.right - _rect.left);
				float pdftoPagePixel = printerWide / pdfWidth;
				// For an area from 0 to 1, the strip 0 to 0.1 is rendered, bottom stays 1, and
				// GetBuffer2 continues from 0.1.
				if (printerWide > 800 && isLine == -1) {
					if (_rect.bottom > _rect.top) {
						next = true;
						_rect.bottom = _rect.top + 0.1f;
						if (_rect.bottom > 1f) {
							_rect.bottom = 1f;
						}
					} else {
						next = false;
					}
				}
				pdfWidth = pdfWidth * pdftoPagePixel;
				tempHeight = page.getHeight() * (_rect.bottom - _rect.top)
						* pdftoPagePixel;
				mBK_bmp = page.renderBitmap((int) pdfWidth, (int) tempHeight,
						_rect);
			} catch (Exception e) {
				return res;
			} catch (Throwable e) {
				// 渲染库抛出的错误按失败返回
				return res;
			} finally {
				// Page, document and context are released whether or not a bitmap came back.
				if (page != null) {
					page.recycle();
				}
				if (doc != null) {
					doc.recycle();
				}
				if (context != null) {
					context.recycle();
				}
			}
			res = 1;
		}
		return res;
	}

	/**
	 * Native conversion from the PrintPort library; callers index the result by row, then column,
	 * and treat 1 as a dot, like GetBuffer's matrix.
	 */
	public native int[][] GetBufferFromJNI(Bitmap bmp, int shadeFactor);

	static {
		// Runs when the class is initialised; if the library cannot be loaded, initialisation
		// fails and no method here can be used.
		System.loadLibrary("PrintPort");
	}
}
