/*
 * Base class for video-call screens. It gives subclasses access to the application's worker thread
 * and its RTC engine, config and event handler. It runs initUIandEvent once, after the first
 * layout pass. 500 ms after creation it starts a chained permission request for audio, then
 * camera, then storage. Each step is asked only after the one before it is granted, and any
 * refusal closes the screen. The worker thread is started once the camera permission is held.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.agora.openvcall.model.EngineConfig;
import com.galsadex.mworkstation.agora.openvcall.model.MyEngineEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;
import com.galsadex.mworkstation.utils.ToastHint;

import io.agora.rtc.RtcEngine;

public abstract class VideoBaseActivity extends BaseActivity {
    /**
     * These request codes let onRequestPermissionsResult tell which step of the chain has
     * answered.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 2;
    private static final int PERMISSION_REQ_ID_CAMERA = 3;
    private static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 4;

    protected abstract void initUIandEvent();
    /**
     * This accessor and the three below look up the worker thread through MyApplication on every
     * call instead of keeping their own copy.
     */
    protected RtcEngine rtcEngine() {
        return MyApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return MyApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig config() {
        return MyApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return MyApplication.getInstance().getWorkerThread().eventHandler();
    }

    /**
     * showLongToast shows the message through the shared ToastHint with a long duration.
     */
    public final void showLongToast(final String msg) {
        ToastHint.getInstance().showHint(msg, Toast.LENGTH_LONG);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View layout = findViewById(android.R.id.content);
        final ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        // The hardware volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // initUIandEvent waits for the first layout pass, so subclasses see measured views. The
        // listener removes itself first so that it runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 on. Older releases only offer
                // the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                initUIandEvent();
            }
        });
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay the activity may already be closing; in that case no
                // permission dialog is raised.
                if (isFinishing()) return;

                // The && chain stops at the first permission that is missing and requests only
                // that one. The rest follow one by one from onRequestPermissionsResult.
                checkSelfPermissions();
                int llCalculateVideoResolutionVisibility;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    llCalculateVideoResolutionVisibility = View.GONE;
                } else {
                    llCalculateVideoResolutionVisibility = View.VISIBLE;
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private boolean checkSelfPermissions() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) &&
                checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA) &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Continues the chain. Granted audio leads to the camera request, and granted camera leads to
     * the storage request. Any refusal finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: 
                // An empty grantResults array means the request was interrupted, and it is treated
                // as a refusal.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA);
                }else {
                    finish();
                }
                break;
            case PERMISSION_REQ_ID_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
                    // initWorkerThread is also called here because, when the camera was granted
                    // through the dialog, checkSelfPermission returned false without starting the
                    // worker.
                    MyApplication.getInstance().initWorkerThread();
                } else {
                    finish();
                }
                break;
            case PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE:
                // A granted storage permission ends the chain with nothing more to do.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true when the permission is already held. Otherwise it requests the permission under
     * requestCode and returns false, and the answer arrives later in onRequestPermissionsResult. A
     * camera permission that is already held starts the worker thread at once.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(this,permission)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return  false;
        }else if(Manifest.permission.CAMERA.equals(permission)){
            MyApplication.getInstance().initWorkerThread();
        }
        return true;
    }

    /**
     * Returns the height in pixels of the on-screen navigation keys: the full display height minus
     * the height left for apps. For example, 1920 minus 1794 gives 126.
     */
    protected int virtualKeyHeight() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getApplication());
        boolean menu = ViewConfigurationCompat.hasPermanentMenuKey(viewConfiguration);

        DisplayMetrics metrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();

        // getRealMetrics exists from API 17 on. On older releases both readings come from
        // getMetrics, so the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }

        int screenHeight = metrics.heightPixels;
        // This call overwrites the same metrics object, so screenHeight has to be read before it.
        display.getMetrics(metrics);
        int withoutVirtualButton = metrics.heightPixels;

        return  screenHeight - withoutVirtualButton;
    }

}
