package com.galsadex.mworkstation.zxing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.zxing.camera.CameraManager;
import com.galsadex.mworkstation.zxing.encoding.EncodingHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone under the scan screen: camera and storage granted, a camera with a flash, the
 * ringer silent (Robolectric's MediaPlayer plays no beep file), and the camera's preview frames.
 */
final class CaptureScreen {

    private CaptureScreen() {
    }

    static CaptureActivity start(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        return AppHost.start(intent);
    }

    static CaptureActivity start(int scanMode) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scanmode", scanMode));
    }

    static CaptureFragment camera(CaptureActivity activity) {
        return (CaptureFragment) activity.getFragmentManager().findFragmentById(R.id.fl_zxing_container);
    }

    /** The preview surface comes up: the screen opens the camera and starts scanning. */
    static Camera surfaceCreated(CaptureActivity activity) {
        SurfaceView preview = camera(activity).getView().findViewById(R.id.preview_view);
        camera(activity).surfaceCreated(preview.getHolder());
        return CameraManager.get().getCamera();
    }

    /** The camera sees a QR code of text (made by the app's EncodingHandler) inside the scan frame: the frame goes to the waiting one-shot callback, if any. */
    static void see(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = CameraManager.get().getFramingRectInPreview();  // in the upright (portrait) frame
        int side = Math.min(frame.width(), frame.height());
        Bitmap qr = EncodingHandler.createQRCode(text, side);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 0xFF);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80);
        for (int column = 0; column < side; column++) {
            for (int row = 0; row < side; row++) {
                if (qr.getPixel(column, row) != 0) {  // the sensor lies turned by 90 degrees
                    nv21[(size.height - 1 - frame.left - column) * size.width + frame.top + row] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        camera.setOneShotPreviewCallback(null);  // a one-shot callback gets one frame
    }

    /** The decoder hands a code to the screen, as CaptureActivityHandler does. */
    static void decoded(CaptureActivity activity, String text) {
        camera(activity).handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        StandIn.idle();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txt_msg);
        return message == null ? null : message.getText().toString();
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.idle();
    }

    static List<View> showing(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** Taps the view showing text inside root. */
    static void tap(View root, String text) {
        showing(root, text).get(0).performClick();
        StandIn.idle();
    }

    /** A finger slides the row to the left, opening its swipe menu, and taps the menu's first item. */
    static void swipeAndTapMenu(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 5, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() / 2f, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getLeft() + 5, y);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 5, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 5, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 5, y);
        StandIn.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
