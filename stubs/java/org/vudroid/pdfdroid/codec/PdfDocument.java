// Stand-in for vudroid's PdfDocument: a document opened with android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;

public class PdfDocument {

    private final PdfRenderer renderer;

    PdfDocument(PdfRenderer renderer) {
        this.renderer = renderer;
    }

    /** Only one page may be open at a time; recycle it before getting the next. */
    public PdfPage getPage(int index) {
        return new PdfPage(renderer.openPage(index));
    }

    public void recycle() {
        renderer.close();
    }
}
