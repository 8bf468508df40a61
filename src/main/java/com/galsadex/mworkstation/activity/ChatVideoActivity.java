/*
 * Runs a multi-party video call. On setup it reads the channel, the invited participants and the
 * starting camera state from the launching intent, fills mUidsList with one tile per participant
 * plus the local user, configures and joins the RTC channel, and starts a 20 s heartbeat on a
 * background looper. Engine callbacks are moved onto the UI thread with runOnUiThread, where they
 * attach renderer surfaces or update mute and volume state. Ring messages pushed over TCP add or
 * remove participants and then post message 0 to mHandler, which redraws the grid and can end the
 * call. isStartSever tells onDestroy whether the channel still has to be left and a hang-up sent.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.agora.openvcall.model.AGEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.ConstantApp;
import com.galsadex.mworkstation.agora.openvcall.ui.GridVideoViewContainer;
import com.galsadex.mworkstation.agora.openvcall.ui.VideoViewEventListener;
import com.galsadex.mworkstation.agora.propeller.UserStatusData;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.FlipButton;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatVideoActivity extends VideoBaseActivity implements AGEventHandler, TCPCommunicationService.PushDataRingListener, TCPCommunicationService.PushDataListener {
    private static final String Tag = "ChatVideoActivity";

    private String channelName;

    /**
     * Participants as doctor records. The list is passed to SelectVideoDoctorActivity2 and to the
     * floating call service, and is kept in step with mUidsList when users join or leave.
     */
    private ArrayList<OurDoctor> videoGroup = new ArrayList<>();

    /**
     * Flipped on each tap; while true the bottom control bar is hidden.
     */
    private boolean isFirstTouch = false;
    private GridVideoViewContainer mGridVideoViewContainer;
    /**
     * Tile state keyed by user id, including the local user under docid. The grid shows this map
     * whenever no tile is full screen.
     */
    private final HashMap<Integer, UserStatusData> mUidsList = new HashMap<>();

    /**
     * Holds at most one entry: the user shown full screen while swithVideoView is true.
     */
    private final HashMap<Integer, UserStatusData> mbigVUidsList = new HashMap<>();
    /**
     * While true, the redraws in mHandler skip the full grid so the full-screen tile stays.
     */
    private boolean swithVideoView = false;
    /**
     * Set to true on paths that have already left the channel or handed the call to the floating
     * service. Set to false where onDestroy must still leave, drop the event handler and send the
     * hang-up message.
     */
    private boolean isStartSever = false;
    private LinearLayout bottom_container;
    private FlipButton openCamera;
    /**
     * Whether the local camera stream is sent. It starts from the "videostate" extra, defaulting
     * to true, follows openCamera, and is passed on to the floating call.
     */
    private boolean videoState = true;
    private String docid;
    private Handler looperHandler;
    private boolean heartbeating = true;
    private Runnable heartbeatRunnable = null;

    /**
     * A flip to true mutes the local stream and marks the local tile as having no video. A flip to
     * false does the reverse. videoState mirrors the tile, but only when the local tile exists.
     */
    FlipButton.OnFlipListener onFlipListener = new FlipButton.OnFlipListener() {

        @Override
        public void onFlipStart(boolean newState) {
            Log.e("swichAandV", "onFlipStart : " + newState);
            rtcEngine().muteLocalVideoStream(newState);
            UserStatusData localUser = mUidsList.get(Integer.parseInt(docid));
            if (localUser != null) {
                localUser.setHave(!newState);
                videoState = !newState;
                Log.e("swichAandV", "onFlipStart 222: " + localUser.isHave());
                mGridVideoViewContainer.muteNotifyChangedByUid();

            }
        }

        @Override
        public void onFlipEnd(FlipButton ctr) {
        }
    };

    /**
     * Created without a looper argument while the activity is constructed, so messages are handled
     * on the main thread. Message 1 only redraws; message 0 redraws and then ends the call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (!swithVideoView) {
                        mGridVideoViewContainer.initViewContainer(ChatVideoActivity.this, mUidsList, false);
                    }
                    // the call ends once no remote user is left
                    if (mUidsList.size() != 1 && mUidsList.size() != 0) {
                        break;
                    }
                    ToastHint.getInstance().showHint("视频通话结束");
                    // Leaving is done here, so isStartSever is set to true to stop onDestroy from
                    // leaving again and sending a hang-up.
                    isStartSever = true;
                    doLeaveChannel();
                    event().removeEventHandler(ChatVideoActivity.this);
                    sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending"));
                    finish();
                    break;
                }
                case 1:
                    if (!swithVideoView) {
                        mGridVideoViewContainer.initViewContainer(ChatVideoActivity.this, mUidsList, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.chat_voice)
    public void onSwichAAndV() {
        openCamera.toggleFlip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("swichAandV", "onCreate");
        // Both push listeners are unregistered in onDestroy.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        MyApplication.getInstance().registerPushListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_agora_chat;
    }


    @Override
    protected void setScreenOrientation() {
    }

    @Override
    protected void initUIandEvent() {
        // Global flag marking an open video call. It is cleared in onDestroy.
        MyApplication.CHATVIDEO = true;
        event().addEventHandler(this);

        docid = SharedPreferencesHelper.getInstance().getDocid();

        // This thread only carries the heartbeat. Its looper is quit in onDestroy.
        HandlerThread thread = new HandlerThread("ChatVideoActivity");
        thread.start();
        looperHandler = new Handler(thread.getLooper());
        Intent i = getIntent();
        channelName = i.getStringExtra("ecHANEL");
        videoState = i.getBooleanExtra("videostate", true);
        MyApplication.getInstance().setCurrentChannelName(channelName);


        videoGroup.clear();
        ArrayList<OurDoctor> video = getIntent().getParcelableArrayListExtra("video");
        if (video != null) {
            videoGroup.addAll(video);
        }

        // Invited users start with no view and no video. Each one gets a surface only when its
        // first remote frame is decoded.
        for (OurDoctor data : videoGroup) {
            mUidsList.put(data.getDocid(), new UserStatusData(data.getDocid(), null, false, data.getDocpic(), 0));
        }

        // The engine is configured with empty keys before any local video setup, preview or join.
        doConfigEngine("", "");

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        // A double click on a tile that has video switches between that tile full screen and the
        // whole grid. A double click on a tile without video does nothing.
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                UserStatusData user = (UserStatusData) item;
                if (!user.have) {
                    return;
                }
                if (swithVideoView) {
                    swithVideoView = false;
                    setSwithDefalut(swithVideoView);
                } else {
                    swithVideoView = true;
                    swichFullScreenVideo(user, swithVideoView);
                }

            }

            @Override
            public void onItemsingleClick() {
                if (isFirstTouch) {
                    isFirstTouch = false;
                    bottom_container.setVisibility(View.VISIBLE);
                } else {
                    isFirstTouch = true;
                    bottom_container.setVisibility(View.GONE);
                }
            }

        });
        // Returns false so the touch is not consumed and normal view handling still runs.
        mGridVideoViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isFirstTouch) {
                        isFirstTouch = false;
                        bottom_container.setVisibility(View.VISIBLE);
                    } else {
                        isFirstTouch = true;
                        bottom_container.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Looked up after the listeners are set; they read it only when a touch arrives.
        bottom_container = (LinearLayout) findViewById(R.id.bottom_container);

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, 0));
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);


        // The local user may already be in the map if docid was among the invited. Otherwise a new
        // entry is made. Either way it gets the local surface and is marked as having video.
        UserStatusData me = mUidsList.get(Integer.valueOf(docid));
        if (me == null) {
            me = new UserStatusData(Integer.valueOf(docid), null, false, "", 0);
        }
        me.setHave(true);
        me.setmView(surface);
        mUidsList.put(Integer.valueOf(docid), me);

        mGridVideoViewContainer.initViewContainer(this, mUidsList, swithVideoView);

        optional();

        // heartbeatRunnable must be built before it is posted. It first runs at once, then re-posts itself
        // every 20 * 1000 ms, which is 20 s, on the background looper.
        initHeartbeat();

        looperHandler.postDelayed(heartbeatRunnable, 0);

        openCamera = (FlipButton) findViewById(R.id.openCamera);
        openCamera.setOnFlipListener(onFlipListener);
        // The preview starts before the join, on the same surface given to setupLocalVideo.
        worker().preview(true, surface, 0);
        worker().joinChannel(channelName, Integer.valueOf(docid));
        Log.e("swichAandV", "initUIandEvent videoState : " + videoState);
    }

    /**
     * Replaces mbigVUidsList with just this user and redraws the grid from it alone.
     */
    public void swichFullScreenVideo(UserStatusData me, boolean swithVideoView) {
        mbigVUidsList.clear();
        mbigVUidsList.put(me.getmUid(), me);
        mGridVideoViewContainer.initViewContainer(this, mbigVUidsList, swithVideoView);
    }

    /**
     * Empties the full-screen map and redraws every tile from mUidsList.
     */
    public void setSwithDefalut(boolean swithVideoView) {
        mbigVUidsList.clear();
        mGridVideoViewContainer.initViewContainer(this, mUidsList, swithVideoView);
    }

    private void optional() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Volume keys then control the voice-call stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("swichAandV", "onDestroy");
        // If the doctor picker is on top, it is finished along with the call.
        String className = AppManager.getInstance().getTopActivity().getClass().getSimpleName();
        if (className.equals("SelectVideoDoctorActivity2")) {
            AppManager.getInstance().getTopActivity().finish();
        }
        if (!isStartSever) {
            doLeaveChannel();
            event().removeEventHandler(this);
            hand_down();
        }
        // Stops the heartbeat in three steps: the flag blocks a run already taken, removeCallbacks
        // drops the queued one, and quitting the looper ends the thread.
        heartbeating = false;
        isStartSever = false;
        mUidsList.clear();
        videoGroup.clear();
        mHandler.removeCallbacksAndMessages(null);
        looperHandler.removeCallbacks(heartbeatRunnable);
        looperHandler.getLooper().quit();
        MyApplication.CHATVIDEO = false;
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        MyApplication.getInstance().unregisterPushListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the call is left only through the buttons or the push and engine
        // events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.button_vide)
    public void onVoiceMuteClicked() {
        // Opens the doctor picker with the current group and channel, flagged as calling.
        Intent intent = new Intent(this, SelectVideoDoctorActivity2.class);
        intent.putParcelableArrayListExtra("video", videoGroup);
        intent.putExtra("calling", true);
        intent.putExtra("ecHANEL", channelName);
        startActivity(intent);
    }

    /**
     * The stored profile index defaults to 2. A value past the last index of VIDEO_PROFILES is
     * reset to 2 and written back; for example, with 5 profiles a stored 7 is above 4 and becomes
     * 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int index = pref.getInt("pref_profile_index", 2);
        if (index > ConstantApp.VIDEO_PROFILES.length - 1) {
            index = 2;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", index);
            editor.apply();
        }
        return index;
    }

    private void doConfigEngine(String vendorKey, String channelKey) {
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];

        worker().configEngine(vProfile, vendorKey, channelKey);
    }


    @OnClick(R.id.chat_custom)
    public void onCustomizedFunctionClicked() {
        onSwitchCameraClicked();
    }

    private void onSwitchCameraClicked() {
        rtcEngine().switchCamera();
    }

    /**
     * Leaves the channel and stops the local preview.
     */
    private void doLeaveChannel() {
        worker().leaveChannel(channelName);
        worker().preview(false, null, 0);
    }

    @OnClick(2131296317)
    public void onEndCallClicked() {
        // isStartSever is false, so onDestroy still removes the event handler, stops the preview
        // and sends the hang-up message.
        isStartSever = false;
        worker().leaveChannel(channelName);
        Intent intent = new Intent("com.galsadex.mworkstation.video.msg.ending");
        sendBroadcast(intent);
        finish();

    }

    /**
     * Sends a type 4 message with leavedoc set to this user. receiverPushRingData handles type 4
     * by removing the leavedoc user, so peers running this code drop this tile.
     */
    public void hand_down() {
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(4);
        videoMsg.setRoomid(channelName);
        videoMsg.setLeavedoc(Integer.valueOf(docid));
        DataSender.getInstance().sendRingData(videoMsg);
    }

    @OnClick(R.id.button_hide)
    public void onVoiceChatClicked() {
        // The call moves to a floating window only when the overlay permission check passes.
        if (CommonUtil.checkOverlayPermission(ChatVideoActivity.this)) {
            needWindow();
        }
    }

    public void needWindow() {
        // The call carries on in the floating service. isStartSever is set to true so onDestroy
        // neither leaves the channel nor sends a hang-up. A running service is reused; otherwise a
        // new one is started with the group, channel and video state.
        isStartSever = true;
        event().removeEventHandler(this);
        MyApplication.getInstance().stopWorkerThread();
        if (MyApplication.getInstance().getVoipFloatService() == null) {
            MyApplication.getInstance().stratVoipServer(videoGroup, channelName, videoState);
        } else {
            MyApplication.getInstance().getVoipFloatService().startServerViewAndVideo(videoGroup, channelName, videoState);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("swichAandV", "onNewIntent");
        ArrayList<OurDoctor> data = intent.getParcelableArrayListExtra("video");
        // Only lists with more than one doctor are merged. Ids already in mUidsList are skipped,
        // so repeated intents add no duplicate tiles.
        if (data != null && data.size() > 1) {
            for (OurDoctor ourDoctor : data) {
                if (!mUidsList.containsKey(Integer.valueOf(ourDoctor.getDocid()))) {
                    mUidsList.put(ourDoctor.getDocid(), new UserStatusData(ourDoctor.getDocid(), null, false, ourDoctor.getDocpic(), 0));
                    videoGroup.add(ourDoctor);
                }
            }
            mGridVideoViewContainer.initViewContainer(this, mUidsList, false);
        }

    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // The first decoded frame of a remote user is the point at which its surface is created
        // and bound.
        doRenderRemoteUi(uid);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        // Acts only when the call started with video off. On the first local frame it marks the
        // local tile as having no video, sets the button to match and mutes the local stream.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!videoState) {
                    Log.e("swichAandV", Thread.currentThread().getName());
                    UserStatusData localUser = mUidsList.get(Integer.parseInt(docid));
                    Log.e("swichAandV", "更新before : " + localUser.isHave());
                    if (localUser != null) {
                        localUser.setHave(videoState);
                    }
                    Log.e("swichAandV", "更新after : " + localUser.isHave());
                    if (mGridVideoViewContainer != null) {
                        Log.e("swichAandV", "更新");
                        mGridVideoViewContainer.muteNotifyChangedByUid();
                    }
                    openCamera.notifyUISet(videoState);
                    rtcEngine().muteLocalVideoStream(!videoState);

                }
            }
        });

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * An unknown uid gets a new tile, and a doctor entry with an empty picture is added to
     * videoGroup. The tile is then given the surface and marked as having video. Message 1 redraws
     * the grid.
     */
    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());

                UserStatusData user = mUidsList.get(uid);
                if (user == null) {
                    user = new UserStatusData(uid, null, false, "", 0);

                    OurDoctor ourDoctor = new OurDoctor();
                    ourDoctor.setDocid(uid);
                    ourDoctor.setDocpic("");
                    videoGroup.add(ourDoctor);
                }

                user.setmView(surface);
                user.setHave(true);
                mUidsList.put(uid, user);

                surface.setZOrderOnTop(false);
                surface.setZOrderMediaOverlay(false);
                rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));

                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        doRemoveRemoteUi(uid);
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        // Engine callbacks arrive off the UI thread. The work is posted to it and dropped once the
        // activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                doHandleExtraCallback(type, data);
            }
        });
    }

    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;
        boolean muted;

        switch (type) {
            // data holds the peer uid and a muted flag. The grid is refreshed only if that user
            // already has a surface.
            case 6: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                Log.e("swichAandV", "onMuteuserNotify : " + muted + "---userid : " + peerUid);
                UserStatusData user = mUidsList.get(peerUid);
                if (user != null) {
                    user.setHave(!muted);
                    if (user.mView != null) {
                        mGridVideoViewContainer.muteNotifyChangedByUid();
                    }
                }
                break;
            }
            case 8: {
                if (((IRtcEngineEventHandler.AudioVolumeInfo[]) data[0]).length == 1
                        && ((IRtcEngineEventHandler.AudioVolumeInfo[]) data[0])[0].uid == 0) {
                    // local guy, ignore it
                    break;
                }

                // Volumes are keyed by uid, with uid 0 left out. For example, entries {0,30} and
                // {101,80} give {101:80}.
                HashMap<Integer, Integer> volume = new HashMap<>();

                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                    int uid = each.uid;
                    int vol = each.volume;
                    if (uid != 0) {
                        volume.put(uid, vol);
                    }
                }

                mGridVideoViewContainer.notifyUiChanged(mUidsList, volume);

                break;
            }
            default:
                break;
        }
    }

    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Only the offline event for this user's own id finishes the activity. Other users
                // are removed by the ring messages in receiverPushRingData.
                if (uid == Integer.valueOf(docid)) {
                    isStartSever = false;
                    finish();
                }
            }
        });
    }

    public void removeDoctor(int doctorid) {
        // Removing through the iterator drops every entry with this id in one pass without a
        // ConcurrentModificationException.
        Iterator<OurDoctor> iterator = videoGroup.iterator();
        while (iterator.hasNext()) {
            OurDoctor data = iterator.next();
            if (doctorid == data.getDocid()) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds a reply that copies the room id and doctor list from the incoming message and is sent
     * from this user.
     */
    public void sendMessage(int type, String replytext, int reply, VideoMsg data) {
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(replytext);
        videoMsg.setRoomid(data.getRoomid());
        videoMsg.setDoclst(data.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);
    }

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        if (videoMsg == null) {
            return;
        }
        // Type 0 carries only errors. For any other type, a message for another room or of type 1
        // gets a type 2 reply with reply 3 when its type is 1 or 3, and is then ignored.
        if (videoMsg.getType() != 0) {
            if (!videoMsg.getRoomid().equals(channelName) || videoMsg.getType() == 1) {
                if (videoMsg.getType() == 1 || videoMsg.getType() == 3) {
                    sendMessage(2, "用户正在其他会议中", 3, videoMsg);
                }
                return;
            }
            //这个回复房间名也是这个，是因为到这步的时候，已经一定是一间房了
            if (videoMsg.getRoomid().equals(channelName)) {
                // Type 2 with a reply other than 1 removes the sender. Type 4 removes leavedoc and
                // leaves full screen if that user was shown. Type 3 adds the listed doctors.
                if (videoMsg.getType() == 2 && videoMsg.getReply() != 1) {
                    removeDoctor(videoMsg.getDocid());

                    if (mUidsList.containsKey(videoMsg.getDocid())) {
                        mUidsList.remove(Integer.valueOf(videoMsg.getDocid()));
                    }
                } else if (videoMsg.getType() == 4) {
                    removeDoctor(videoMsg.getLeavedoc());

                    if (mUidsList.containsKey(videoMsg.getLeavedoc())) {
                        mUidsList.remove(Integer.valueOf(videoMsg.getLeavedoc()));
                    }
                    /*去掉那个自动平铺的状态*/
                    if (mbigVUidsList.containsKey(videoMsg.getLeavedoc())) {
                        mbigVUidsList.remove(Integer.valueOf(videoMsg.getLeavedoc()));
                        swithVideoView = false;
                    }
                } else if (videoMsg.getType() == 3) {
                    dataArrayComment(videoMsg.getDoclst());
                }
            }
            // Posted for every non-ignored message of this room, including heartbeats. The redraw
            // ends the call when at most one tile remains.
            mHandler.obtainMessage(0).sendToTarget();
        } else {
            // Error code 12 ends the call the same way as an empty room. Other errors only show
            // their text, and only when it is not empty.
            if (videoMsg.getErrorCode() == 12) {
                ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                isStartSever = true;
                doLeaveChannel();
                event().removeEventHandler(this);
                Intent intent = new Intent("com.galsadex.mworkstation.video.msg.ending");
                sendBroadcast(intent);
                finish();
            } else {
                if (!TextUtils.isEmpty(videoMsg.getErrMsg())) {
                    ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                }
            }
        }
    }

    /**
     * Each id not yet in mUidsList gets a tile without a view and a doctor entry with an empty
     * picture. Known ids are left as they are.
     */
    public void dataArrayComment(List<Integer> doctids) {
        for (int doctid : doctids) {
            if (!mUidsList.containsKey(Integer.valueOf(doctid))) {
                OurDoctor ourDoctor = new OurDoctor();
                ourDoctor.setDocid(doctid);
                ourDoctor.setDocpic("");
                mUidsList.put(doctid, new UserStatusData(doctid, null, false, ourDoctor.getDocpic(), 0));
                videoGroup.add(ourDoctor);
            }
        }
    }

    public void initHeartbeat() {
        if (heartbeatRunnable == null) {
            // Built only once, so repeated calls do not make a second runnable. Each run sends a
            // heartbeat and queues itself again.
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    sendHeartDocList();
                    looperHandler.postDelayed(this, 20 * 1000);
                }
            };
        }
    }

    public void sendHeartDocList() {
        // heartbeating is cleared in onDestroy, so a run already taken off the queue sends nothing
        // after the activity is gone.
        if (!heartbeating) {
            return;
        }
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        // A type 5 message whose doctor list holds only this user's id.
        videoMsg.setType(5);
        videoMsg.setRoomid(channelName);
        List<Integer> doclsts = new ArrayList<>();
        doclsts.add(Integer.valueOf(docid));
        videoMsg.setDoclst(doclsts);
        DataSender.getInstance().sendRingData(videoMsg);
    }

    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        // Error code 4 finishes the call with isStartSever false, so onDestroy leaves the channel
        // and sends the hang-up message.
        if (sosMsgList.getErrorCode().intValue() == 4) {
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
            isStartSever = false;
            finish();
        }
    }

}
