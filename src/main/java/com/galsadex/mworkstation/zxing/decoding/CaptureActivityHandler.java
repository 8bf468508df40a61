package com.galsadex.mworkstation.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.zxing.activity.CaptureFragment;
import com.galsadex.mworkstation.zxing.camera.CameraManager;
import com.galsadex.mworkstation.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop on the main thread: asks the camera for a preview frame, decodes it with
 * ZXing on a worker thread, and asks for the next frame until one holds a code, which goes to
 * CaptureFragment.handleDecode. Scanning then waits for R.id.restart_preview.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureFragment fragment;
    private final ViewfinderView viewfinderView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean scanning;

    /**
     * @param decodeFormats formats to look for; null for all that ZXing reads
     * @param characterSet  text encoding of the codes; null to let ZXing guess
     */
    public CaptureActivityHandler(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, ViewfinderView viewfinderView) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.viewfinderView = viewfinderView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == R.id.restart_preview) {
            if (!scanning) {
                restartPreviewAndDecode();
            }
        } else if (msg.what == DECODE_SUCCEEDED) {
            scanning = false;
            Pair<Result, Bitmap> decoded = (Pair<Result, Bitmap>) msg.obj;
            fragment.handleDecode(decoded.first, decoded.second);
        } else if (msg.what == DECODE_FAILED && scanning) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // leave the thread to finish by itself
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        scanning = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        viewfinderView.drawViewfinder();
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Rect rect = CameraManager.get().getFramingRectInPreview();
        if (CameraManager.get().isPortrait()) {
            // The sensor is landscape: turn the luminance plane upright, 90 degrees clockwise.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = rotated;
            int swap = width;
            width = height;
            height = swap;
        }
        if (rect == null || !rect.intersect(0, 0, width, height)) {
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, Pair.create(result, barcode)).sendToTarget();
        } catch (ReaderException e) {
            sendEmptyMessage(DECODE_FAILED);
        } finally {
            reader.reset();
        }
    }
}
