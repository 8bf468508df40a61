package com.galsadex.mworkstation.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galsadex.mworkstation.takephoto.model.CropOptions;
import com.galsadex.mworkstation.takephoto.model.TImage;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link TakePhoto} for an activity: starts the camera, gallery and crop screens and reads their results.
 * A picture to crop is cropped by the system crop screen where there is one (unless the options ask for
 * the app's own crop), else the app cuts the centre of the picture to the aspect ratio itself.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 7001;
    private static final int REQUEST_CAPTURE_CROP = 7002;
    private static final int REQUEST_GALLERY = 7003;
    private static final int REQUEST_GALLERY_CROP = 7004;
    private static final int REQUEST_CROP = 7005;
    private static final String CROP_ACTION = "com.android.camera.action.CROP";
    private static final int OWN_CROP_MAX_SIDE = 2048;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private File tempFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            String tempPath = savedInstanceState.getString("tempFile");
            tempFile = tempPath == null ? null : new File(tempPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putString("tempFile", tempFile == null ? null : tempFile.getPath());
    }

    @Override
    public void onPickMultiple(int limit) {
        startPick(REQUEST_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        startCapture(new File(outPutUri.getPath()), REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        tempFile = newTempFile();
        startCapture(tempFile, REQUEST_CAPTURE_CROP);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        startPick(REQUEST_GALLERY_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < REQUEST_CAPTURE || requestCode > REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    success(new File(outPutUri.getPath()));
                    break;
                case REQUEST_CAPTURE_CROP:
                    crop(tempFile);
                    break;
                case REQUEST_GALLERY:
                    success(copyToTempFile(data));
                    break;
                case REQUEST_GALLERY_CROP:
                    crop(copyToTempFile(data));
                    break;
                default:
                    success(new File(outPutUri.getPath()));
                    break;
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), e.toString());
        }
    }

    private void startCapture(File file, int requestCode) {
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startPick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    private void crop(File source) throws IOException {
        File target = new File(outPutUri.getPath());
        target.getParentFile().mkdirs();
        if (!cropOptions.isWithOwnCrop()) {
            Uri targetUri = shareableUri(target);
            Intent intent = new Intent(CROP_ACTION);
            intent.setDataAndType(shareableUri(source), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", cropOptions.getAspectX());
            intent.putExtra("aspectY", cropOptions.getAspectY());
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
            intent.setClipData(ClipData.newRawUri(null, targetUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            }
        }
        cropCentre(source, target);
        success(target);
    }

    /** Cuts the largest centred part with the options' aspect ratio out of source into target (JPEG). */
    private void cropCentre(File source, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= OWN_CROP_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            float ratio = (float) cropOptions.getAspectX() / cropOptions.getAspectY();
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        try (OutputStream out = new FileOutputStream(target)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private File copyToTempFile(Intent data) throws IOException {
        if (data == null || data.getData() == null) {
            throw new IOException("no picture picked");
        }
        File file = newTempFile();
        file.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("can't read " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }

    private File newTempFile() {
        return new File(new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "takephoto"),
                System.currentTimeMillis() + ".jpg");
    }

    /** A URI another app may open: a FileProvider URI from Android 7.0 on. */
    private Uri shareableUri(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, TConstant.getFileProviderName(activity), file) : Uri.fromFile(file);
    }

    private void success(File file) {
        if (file.isFile() && file.length() > 0) {
            listener.takeSuccess(TResult.of(TImage.of(file.getPath())));
        } else {
            listener.takeFail(TResult.of(null), "no picture at " + file);
        }
    }
}
