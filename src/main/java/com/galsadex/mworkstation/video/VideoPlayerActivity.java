package com.galsadex.mworkstation.video;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.OnMp4DownloadListener;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

/**
 * Plays a short video in a loop. Opened by the recorder (isFromRecord, with path, thumb, duration
 * in ms and meId) it offers "send": a type-104 message goes out over TCP and the chat is told via
 * AidChatActivity.ON_VIDEO_SENT. Opened from a chat message (MyApplication.getVideoMsg()) it plays
 * the local file, fetching it into the video cache first when needed.
 */
public class VideoPlayerActivity extends BaseActivity implements OnMp4DownloadListener {
    private VideoView mVideoView;
    private String mPath;
    private String mThumb;
    private int mDuration;
    private long mMeId;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = (VideoView) findViewById(R.id.vv_video_player);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        findViewById(R.id.iv_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View send = findViewById(R.id.tv_video_send);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isFromRecord", false)) {
            mPath = intent.getStringExtra("path");
            mThumb = intent.getStringExtra("thumb");
            mDuration = intent.getIntExtra("duration", 0);
            mMeId = intent.getLongExtra("meId", -1);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVideo();
                }
            });
            play(mPath);
        } else {
            send.setVisibility(View.GONE);
            SosMsg msg = MyApplication.getInstance().getVideoMsg();
            if (msg == null || msg.getMp4() == null) {
                finish();
                return;
            }
            downloadMp4(msg);
        }
    }

    private void downloadMp4(SosMsg msg) {
        String localPath = msg.getMp4().getLocalPath();
        if (FileUtils.isExists(localPath)) {
            onMp4DownloadSuccess(localPath);
            return;
        }
        showDialog("正在加载视频");
        MyApplication.getInstance().getRequestManager().getMp4(msg.getMp4(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                onMp4DownloadFailed(e);
            }

            @Override
            public void onResponse(String response) {
                onMp4DownloadSuccess(response);
            }
        }, FileUtils.getCacheFilePath("/mEmergency/videoCache/", getApplicationContext()));
    }

    @Override
    public void onMp4DownloadSuccess(String localPath) {
        hideDialog();
        if (context != null) play(localPath);
    }

    @Override
    public void onMp4DownloadFailed(Exception e) {
        hideDialog();
        ToastHint.getInstance().showHint("视频加载失败");
        finish();
    }

    private void play(String path) {
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    /**
     * The message carries the duration in whole seconds and the size of the thumbnail frame.
     */
    private void sendVideo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mThumb, options);
        int docid = Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid());
        String seconds = String.valueOf(Math.max(1, Math.round(mDuration / 1000f)));
        SosMsg msg = SosMsgCreator.getInstance().createMp4Msg(mMeId, docid, mPath, seconds, mThumb,
                String.valueOf(options.outWidth), String.valueOf(options.outHeight));
        // the chat lists the message before its send result can come back
        sendBroadcast(new Intent(AidChatActivity.ON_VIDEO_SENT).putExtra("sosMsg", msg),
                AidChatActivity.ON_VIDEO_SENT_PERMISSION);
        DataSender.getInstance().sendMp4Msg(msg);
        // closes the recorder too
        AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
