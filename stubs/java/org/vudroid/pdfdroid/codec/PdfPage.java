// Stand-in for vudroid's PdfPage: renders one page with android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

public class PdfPage {

    private final PdfRenderer.Page page;

    PdfPage(PdfRenderer.Page page) {
        this.page = page;
    }

    /** Width in points. */
    public int getWidth() {
        return page.getWidth();
    }

    /** Height in points. */
    public int getHeight() {
        return page.getHeight();
    }

    /**
     * Renders the part of the page given by pageSlice (fractions 0..1 of width and height) into a
     * white width x height bitmap.
     */
    public Bitmap renderBitmap(int width, int height, RectF pageSlice) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-pageSlice.left * page.getWidth(), -pageSlice.top * page.getHeight());
        matrix.postScale(width / (pageSlice.width() * page.getWidth()), height / (pageSlice.height() * page.getHeight()));
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    public void recycle() {
        page.close();
    }
}
