/*
 * Encodes a string as a square QR code using the UTF-8 character set and paints it into an
 * ARGB_8888 Bitmap, with set modules opaque black and every other pixel left transparent.
 */
package com.galsadex.mworkstation.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public final class EncodingHandler {
    private static final int BLACK = 0xff000000;

    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // The size is read back from the matrix, not taken from widthAndHeight, so the pixel array
        // and the bitmap match what the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Unset entries stay 0, which in ARGB is fully transparent, so only set modules are
        // written. The index is row-major: with width 200, x 5 and y 2 give 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y))
                    pixels[y * width + x] = BLACK;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
