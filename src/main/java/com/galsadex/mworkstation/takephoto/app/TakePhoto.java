package com.galsadex.mworkstation.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galsadex.mworkstation.takephoto.model.CropOptions;
import com.galsadex.mworkstation.takephoto.model.TResult;

/**
 * Takes a picture with the camera or picks one from the gallery, optionally cropped; the result
 * goes to the {@link TakeResultListener}. The screen hands on its lifecycle calls.
 */
public interface TakePhoto {

    /** Picks up to limit pictures from the gallery (the first one is reported). */
    void onPickMultiple(int limit);

    /** Takes a picture into outPutUri (a file URI). */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
