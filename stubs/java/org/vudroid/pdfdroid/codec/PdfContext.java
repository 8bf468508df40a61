// Stand-in for vudroid's PDF codec (org.vudroid.pdfdroid.codec, not on any registry): opens
// documents with Android's own android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfContext {

    public PdfDocument openDocument(String path) throws IOException {
        return new PdfDocument(new PdfRenderer(
                ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY)));
    }

    public void recycle() {
    }
}
