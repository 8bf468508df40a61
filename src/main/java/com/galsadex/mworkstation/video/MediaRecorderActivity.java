/*
 * Activity that records a short video: callers launch it through goSmallVideoRecorder, onCreate
 * copies the passed config into instance fields and static MediaRecorderBase settings, then binds
 * the views. onResume creates or re-prepares the recorder and starts the preview, and long-press
 * callbacks from the record button start and stop recording parts. Encode callbacks show a dialog
 * and, on completion, open VideoPlayerActivity with the output paths, duration and meId. onStop
 * releases the recorder and nulls it, so the next onResume builds a fresh one with a new output
 * directory.
 */
package com.galsadex.mworkstation.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.video.model.MediaObject;
import com.galsadex.mworkstation.video.model.MediaRecorderConfig;
import com.galsadex.mworkstation.video.widget.CircleButtonView;

import java.io.File;

public class MediaRecorderActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener,
        View.OnClickListener, MediaRecorderBase.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

    /**
     * 录制的配置参数
     */
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    /**
     * 录制的最大录制时间
     */
    public static final String MEDIA_RECORDER_MAX_TIME_KEY = "media_recorder_max_time_key";
    /**
     * 录制的最小录制时间
     */
    public static final String MEDIA_RECORDER_MIN_TIME_KEY = "media_recorder_min_time_key";
    /**
     * 视频录制完成后存放的位置
     */
    public static final String VIDEO_URI = "video_uri";
    /**
     * 视频截图的存放位置
     */
    public static final String VIDEO_SCREENSHOT = "video_screenshot";
    /**
     * 视频结束后，跳转的页面
     */
    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    /**
     * 缓存的文件夹
     */
    public static final String OUTPUT_DIRECTORY = "output_directory";

    /**
     * Null before the first onResume and after every onStop; handlers check for null before using
     * it.
     */
    private MediaRecorderBase mMediaRecorder;

private SurfaceView mSurfaceView;
    private ImageView mFinish;
    private CheckBox mCameraSwitch;

    private CircleButtonView mRecordController;

    /**
     * 录制最小时间
     */
    private int RECORD_TIME_MIN = 1500;

    /**
     * 录制最大时间
     */
    private int RECORD_TIME_MAX = 6000;

    /**
     * Assigned by initMediaRecorder from setOutputDirectory and read by the long-press handler and
     * onEncodeComplete.
     */
    private MediaObject mMediaObject;

    /**
     * 是否需要全屏录制，默认不用
     */
    private boolean NEED_FULL_SCREEN = false;

    private volatile boolean mPressedStatus;

    private volatile boolean mReleased;

    private static final int HANDLE_STOP_RECORD = 1;
    private boolean GO_HOME;
    /**
     * Forwarded unchanged to the player screen in onEncodeComplete.
     */
    private long meId;//我的Id  默认为-1

    /**
     * The extras use the same keys that initData reads back: the config under
     * MEDIA_RECORDER_CONFIG_KEY and the id under "meId".
     */
    public static void goSmallVideoRecorder(Activity $activity, MediaRecorderConfig $mediaRecorderConfig,long meId) {
        $activity.startActivity(new Intent($activity, MediaRecorderActivity.class).putExtra(MEDIA_RECORDER_CONFIG_KEY,
                $mediaRecorderConfig).putExtra("meId",meId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for the whole time this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before any recorder exists, because initMediaRecorder is only called later from
        // onResume and reads the static settings set here.
        initData();
        loadViews();

    }

    private void initData() {
        Intent intent = getIntent();
        MediaRecorderConfig config = intent.getParcelableExtra(MEDIA_RECORDER_CONFIG_KEY);
        // Without a config every default stays, and meId keeps its field default 0 because its
        // read comes after this return.
        if (config == null) {
            return;
        }
        NEED_FULL_SCREEN = config.getFullScreen();

        RECORD_TIME_MAX = config.getRecordTimeMax();
        RECORD_TIME_MIN = config.getRecordTimeMin();

        // These are static, so they are shared by every MediaRecorderBase instance and must be set
        // before the recorder is built.
        MediaRecorderBase.MAX_FRAME_RATE = config.getMaxFrameRate();
        MediaRecorderBase.NEED_FULL_SCREEN = NEED_FULL_SCREEN;
        MediaRecorderBase.MIN_FRAME_RATE = config.getMinFrameRate();
        MediaRecorderBase.SMALL_VIDEO_HEIGHT = config.getSmallVideoHeight();
        MediaRecorderBase.SMALL_VIDEO_WIDTH = config.getSmallVideoWidth();
        MediaRecorderBase.mVideoBitrate = config.getVideoBitrate();
        MediaRecorderBase.CAPTURE_THUMBNAILS_TIME = config.getCaptureThumbnailsTime();
        GO_HOME = config.isGO_HOME();
        meId = intent.getLongExtra("meId",-1);
    }

    private void loadViews() {
        mSurfaceView = (SurfaceView) findViewById(R.id.record_preview);
        mCameraSwitch = (CheckBox) findViewById(R.id.record_camera_switcher);
        mFinish = (ImageView) findViewById(R.id.record_delete);
        mFinish.setOnClickListener(this);
        mRecordController = (CircleButtonView) findViewById(R.id.cbv_record);

        // The switch button is hidden when no front camera is reported, so its click case never
        // fires.
        if (MediaRecorderBase.isSupportFrontCamera()) {
            mCameraSwitch.setOnClickListener(this);
        } else {
            mCameraSwitch.setVisibility(View.GONE);
        }

        mRecordController.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {

            @Override
            public void onLongClick() {
                // A press that arrives before onResume has built the recorder, or after onStop has
                // released it, is ignored.
                if (mMediaRecorder == null) {
                    return;
                }
                // Once the recorded duration reaches the maximum, further presses start no new
                // part.
                if (mMediaObject.getDuration() >= RECORD_TIME_MAX) {
                    //超出录制时间
                    return;
                }
                startRecord();
            }

            @Override
            public void onNoMinRecord(int duration) {
                // A press shorter than the button's minimum stops with isForce false and shows a
                // hint; a finished recording passes true instead.
                stopRecord(false);
                ToastHint.getInstance().showHint("拍摄时间不得少于1秒");
            }

            @Override
            public void onRecordFinishedListener() {
                stopRecord(true);
            }
        });

    }

    /**
     * 根据当前的参数，适配SurfaceView
     */
    private void initSurfaceView() {

        // Margins are cleared only in full-screen mode; otherwise the layout's own margins stay.
        // Called from onPrepared.
        if (NEED_FULL_SCREEN) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    private void initMediaRecorder() {

        mMediaRecorder = new MediaRecorderNative();
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);
        mMediaRecorder.setOnPreparedListener(this);


        // Creates the cache folder if it is missing, so the recorder has a directory to write
        // into.
        File f = new File(JianXiCamera.getVideoCachePath());
        if (!FileUtils.checkFile(f)) {
            f.mkdirs();
        }
        // The current time in milliseconds names both the media object and its folder, so key
        // 12345 gives the cache path plus "12345" and each new recorder writes to its own folder.
        String key = String.valueOf(System.currentTimeMillis());
        mMediaObject = mMediaRecorder.setOutputDirectory(key, JianXiCamera.getVideoCachePath() + key);
        // The surface must be attached before prepare so the preview has a target.
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recorder exists again after a pause without onStop, so only prepare is repeated.
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
        }
        mMediaRecorder.startPreview();
    }

    private void startRecord() {
        if (mMediaRecorder != null) {
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            // A null part means no recording started; nothing further is done either way.
            if (part == null) {
                return;
            }
        }
    }

    private void stopRecord(boolean isForce) {
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord(isForce);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_camera_switcher:
                if (mMediaRecorder != null) {
                    mMediaRecorder.switchCamera(); // 切换摄像头
                }
                break;
            case R.id.record_delete:
                finish();
                break;
        }
    }

    @Override
    public void onEncodeStart() {
        // A dialog covers the screen during encoding; onEncodeProgress ignores the progress
        // values.
        showDialog(null);
    }

    @Override
    public void onEncodeComplete() {
        hideDialog();
        // This activity stays open beneath the player, unlike the error path, which finishes.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("isFromRecord", true);
        intent.putExtra("path", mMediaObject.getOutputTempTranscodingVideoPath());
        intent.putExtra("thumb", mMediaObject.getOutputVideoThumbPath());
        intent.putExtra("duration",mMediaObject.getDuration());
        intent.putExtra("meId",meId);
        startActivity(intent);
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    @Override
    public void onEncodeError() {
        hideDialog();
        Toast.makeText(this, R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT).show();
        // On a transcoding failure the activity closes after the toast.
        finish();
    }

    @Override
    public void onAudioError(int what, String message) {

    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    protected void setScreenOrientation() {
    }

    @Override
    public void onPrepared() {
        initSurfaceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only the native recorder type gets activityStop, and it is called before release.
        if (mMediaRecorder instanceof MediaRecorderNative) {
            ((MediaRecorderNative) mMediaRecorder).activityStop();
        }

        // Removes an encoding dialog left open when the activity stops mid-encode.
        hideDialog();

        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }

        // Nulling makes the next onResume build a new recorder, and makes onDestroy skip a second
        // release.
        mMediaRecorder = null;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_media_recorder;
    }
}
