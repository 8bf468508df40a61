package com.alrilor.references;

/**
 * Callbacks from the reader driver.
 */
public class DCCallBack {

    /** Receives barcode text read by the reader's scanner. */
    public interface BarcodeCallBack {
        void Receive(String barcode);
    }
}
