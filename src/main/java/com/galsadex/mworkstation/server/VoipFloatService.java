/*
 * Keeps a conference alive in a small draggable overlay window while the user is outside the call
 * screen, and tracks which participants are still present. A bound client gets the service through
 * LocalBinder and calls startServerViewAndVideo, which copies the group, registers for engine
 * events, adds the overlay and starts a 20-second heartbeat. stopVoipServerAndDissView undoes
 * these steps and leaves the channel. Engine callbacks, TCP ring pushes and SOS pushes update the
 * shared mUidsList and videoGroup, then post message 1 to mHander, which ends the conference once
 * too few participants remain. Tapping the overlay reopens ChatVideoActivity with the same
 * channel, group and video flag, then tears the overlay down.
 */
package com.galsadex.mworkstation.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.ChatVideoActivity;
import com.galsadex.mworkstation.agora.openvcall.model.AGEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.EngineConfig;
import com.galsadex.mworkstation.agora.openvcall.model.MyEngineEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.utils.handler.HandlerUtil;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the bound service and as the listener for engine events, TCP ring pushes and SOS
 * pushes, so all three sources feed the same participant state.
 */
public class VoipFloatService extends Service implements AGEventHandler, TCPCommunicationService.PushDataRingListener, TCPCommunicationService.PushDataListener {
    private static final String TAG = " FloatService";
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private View mFloatView;
    /**
     * Overlay size and start offset in pixels; createWindowManager computes them on each start.
     */
    private int mFloatWinWidth;
    private int mFloatWinHeight;
    private int mFloatWinMarginTop;
    private int mFloatWinMarginRight;
    /**
     * mLastX/mLastY hold the previous raw touch point for incremental dragging. mStartX/mStartY
     * hold the ACTION_DOWN point so a tap can be told apart from a drag.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    private int mStartX = 0;
    private int mStartY = 0;
    /**
     * Uids treated as present in the call, mixing doctor ids from addDoctor with engine uids. Its
     * size drives the end check in message 1. It is a synchronized list because engine callbacks,
     * TCP pushes and UI-thread code all touch it.
     */
    private List<Integer> mUidsList = Collections.synchronizedList(new ArrayList<Integer>());
    private String channelName;
    private ImageView call_image;
    private TextView call_status;
    /**
     * Owned copy of the caller's group. It shrinks when a doctor declines or leaves, grows on
     * invites, and is handed to ChatVideoActivity.
     */
    private ArrayList<OurDoctor> videoGroup = new ArrayList<>();
    private boolean videoState = true;
    /**
     * Own doctor id as a string. It is parsed with Integer.valueOf in several places, so it must
     * hold a decimal number or those calls throw NumberFormatException.
     */
    private String docid;
    /**
     * Decides whether stopVoipServerAndDissView tells the server this doctor left. It is true for
     * stopServer, own-uid offline and SOS code 4; false for a tap, the automatic end and error 12.
     */
    private boolean isSendPack;
    /**
     * Extra key put on the ending broadcast so receivers can tell the end came from this service.
     */
    public static final String FROM_SERVICE = "VIDEO_MSG_ENDING_FROM_SERVICE";

    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners are registered for the whole service lifetime, not per call; onDestroy removes
        // them. Pushes arriving between calls are filtered by MyApplication.WINDOWFLOAT.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        MyApplication.getInstance().registerPushListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initEvent(ArrayList<OurDoctor> videoGroup, String channelName) {
        // Seeds mUidsList with the group's doctor ids before any engine callback arrives. A
        // postDelayed of 0 runs the first heartbeat on the next loop pass; the runnable then
        // reschedules itself.
        addDoctor(videoGroup);
        initHeartbeat();
        mHander.postDelayed(heartbeatRunnable, 0);
    }

    private void doLeaveChannel() {
        // Leaves the channel named in the engine config and turns off the local preview.
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the LocalBinder so clients can call the public methods of this instance
        // directly.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void startServerViewAndVideo(ArrayList<OurDoctor> videoGroup, String channelName, boolean isVideo) {
        // heartbeating must be true before initEvent posts the heartbeat, or the first beat and
        // every later beat would return without sending.
        heartbeating=true;
        this.videoGroup.clear();
        this.videoGroup.addAll(videoGroup);
        this.channelName = channelName;
        this.videoState = isVideo;
        // Subscribes to engine callbacks through event(), which creates the worker thread only if
        // it is missing.
        event().addEventHandler(this);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        createWindowManager();
        // WINDOWFLOAT gates both push handlers, so pushes are only acted on while the overlay is
        // up.
        MyApplication.WINDOWFLOAT = true;
        initEvent(this.videoGroup, channelName);
    }

    /**
     * 视频会议结束时，释放清空资源
     */
    public void stopVoipServerAndDissView() {
        // Teardown order: stop engine callbacks first, then clear the participant list and remove
        // the window. Clearing the handler with null drops the pending heartbeat and any queued
        // 0/1 messages, so no UI update runs against a removed view.
        event().removeEventHandler(this);
        mUidsList.clear();
        removeFloatView();
        mHander.removeCallbacksAndMessages(null);
        mHander.removeCallbacks(heartbeatRunnable);
        //发送通知
        if (isSendPack) {
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            // Type 4 is the same leave type that receiverPushRingData handles using getLeavedoc.
            videoMsg.setType(4);
            videoMsg.setRoomid(channelName);
            videoMsg.setLeavedoc(Integer.valueOf(docid));
            DataSender.getInstance().sendRingData(videoMsg);
        }
        doLeaveChannel();
        // Clearing WINDOWFLOAT and heartbeating makes later pushes and any already running
        // heartbeat do nothing.
        MyApplication.WINDOWFLOAT = false;
        heartbeating=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate.
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        MyApplication.getInstance().unregisterPushListener(this);
    }

    private void createWindowManager() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // The shorter screen side is used, so the size does not change with orientation. For
        // example, a 1080-wide display falls in the middle branch: 360 × 450. A 720 display gives
        // 240 × 320, and a 1440 display gives 360 × 450.
        int screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        if (screenWidth <= 720) {
            mFloatWinWidth = screenWidth / 3;
            mFloatWinHeight = mFloatWinWidth * 4 / 3;
        } else if (screenWidth > 720 && screenWidth <= 1080) {
            mFloatWinWidth = screenWidth / 3;
            mFloatWinHeight = mFloatWinWidth * 5 / 4;
        } else if (screenWidth > 1080) {
            mFloatWinWidth = screenWidth / 4;
            mFloatWinHeight = mFloatWinWidth * 5 / 4;
        }
        mFloatWinMarginTop = (int) getResources().getDimension(R.dimen.rkcloud_av_floatwin_margintop);
        mFloatWinMarginRight = (int) getResources().getDimension(R.dimen.rkcloud_av_floatwin_marginright);
        mLayoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable plus not touch-modal lets keys and touches outside the overlay reach
        // whatever is underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With TOP|RIGHT gravity, x is the distance from the right edge, which is why dragging
        // subtracts the horizontal delta.
        mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
        mLayoutParams.x = mFloatWinMarginRight;
        mLayoutParams.y = mFloatWinMarginTop;
        mLayoutParams.width = mFloatWinWidth;
        mLayoutParams.height = mFloatWinHeight;
        createFloatView();
    }

    private void createFloatView() {
        mFloatView = LayoutInflater.from(this).inflate(R.layout.foolt_window_view, null);
        call_image = (ImageView) mFloatView.findViewById(R.id.foolt_flag);
        call_status = (TextView) mFloatView.findViewById(R.id.foolttext);
        // Adds the overlay to the window manager before the shadow is bound and the status message
        // is posted.
        mWindowManager.addView(mFloatView, mLayoutParams);

        ShadowViewHelper.bindShadowHelper(
                new ShadowProperty()
                        .setShadowColor(getResources().getColor(R.color.help_button_view))
                        .setShadowRadius(10)
                        .setShadowDx(10)
                        .setShadowDy(10)
                , mFloatView);

        // Message 0 switches the overlay to the calling icon and green status text.
        mHander.obtainMessage(0).sendToTarget();

        // DOWN and MOVE return false so the view can still produce a click. On UP, a move of more
        // than 5 px on either axis returns true, consuming the event so onClick does not fire
        // after a drag.
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mStartX = mLastX = (int) event.getRawX();
                    mStartY = mLastY = (int) event.getRawY();
                } else if (MotionEvent.ACTION_UP == action) {
                    int deltaX = (int) event.getRawX() - mStartX;
                    int deltaY = (int) event.getRawY() - mStartY;
                    if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == action) {
                    int x = (int) event.getRawX() - mLastX;
                    int y = (int) event.getRawY() - mLastY;
                    // Dragging 20 px to the right decreases x by 20, because x counts from the
                    // right edge; y counts from the top, so its delta is added.
                    mLayoutParams.x = mLayoutParams.x - x;
                    mLayoutParams.y = mLayoutParams.y + y;
                    mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                }
                return false;
            }
        });
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the full call screen is not a leave, so no type 4 message is sent.
                isSendPack = false;
                doLeaveChannel();
                maxZoom2WebRtcActivity();
                stopVoipServerAndDissView();
            }
        });
    }

    private void removeFloatView() {
        if (mFloatView != null && mWindowManager != null) {
            // Ends also come from the TCP read thread; the window is removed on the UI thread.
            final View floatView = mFloatView;
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.removeViewImmediate(floatView);
                }
            });
        }
    }

    private void maxZoom2WebRtcActivity() {
        Intent intent = new Intent(this, ChatVideoActivity.class);
        intent.putExtra("ecHANEL", channelName);
        intent.putParcelableArrayListExtra("video", videoGroup);
        intent.putExtra("videostate", videoState);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Assumes the worker thread already exists; only event() creates it.
     */
    protected final WorkerThread worker() {
        return MyApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig config() {
        return MyApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    /**
     * Returns the event handler of the app's worker thread, creating the thread only if it does
     * not exist yet, so an ongoing channel is kept.
     */
    protected final MyEngineEventHandler event() {
        if (MyApplication.getInstance().getWorkerThread() == null) {
            MyApplication.getInstance().initWorkerThread();
        }
        return MyApplication.getInstance().getWorkerThread().eventHandler();
    }


    /**
     * Created during service construction, so it runs on the main looper. Message 0 updates the
     * status UI; message 1 checks whether the conference should end.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    call_image.setBackgroundResource(R.mipmap.calling);
                    call_status.setText("正在通话");
                    call_status.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 1:
                    // The call ends only when mUidsList holds at most one uid and videoGroup at
                    // most one doctor. For example, with list [own uid] and one doctor it ends;
                    // with two doctors in videoGroup it continues even if the list is empty.
                    if ((mUidsList.size() == 1 || mUidsList.size() == 0) && !(videoGroup.size() > 1)) {
                        ToastHint.getInstance().showHint("视频会议结束");
                        isSendPack = false;
                        stopVoipServerAndDissView();
                        // Tells other components the conference is over; the FROM_SERVICE extra
                        // marks the sender.
                        sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending")
                                .putExtra(FROM_SERVICE, true));
                    }
                    break;
            }
        }
    };
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Log.e("chatVideo", "==onFirstRemoteVideoDecoded" + "+++server");
        doRenderRemoteUi(uid);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.e("chatVideo", "==onJoinChannelSuccess" + "++server");
        // Adds the own uid on a successful join, skipping duplicates, and shows the calling
        // status.
        if (!mUidsList.contains(uid)) {
            mUidsList.add(uid);
        }
        mHander.obtainMessage(0).sendToTarget();
    }


    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.e("chatVideo", "==onUserOffline" + "++server");
        doRemoveRemoteUi(uid);
    }

    private void doRemoveRemoteUi(int uid) {
        // Only the own doctor's uid going offline ends the call here. Integer.valueOf(docid) is
        // unboxed for the comparison. Other uids going offline do not change mUidsList.
        if (uid == Integer.valueOf(docid)) {
            isSendPack = true;
            stopVoipServerAndDissView();
        }
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        Log.e("chatVideo", "==onExtraCallback" + "++server");
        // Engine callbacks may arrive off the main thread, so handling is moved to the UI thread.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandleExtraCallback(type, data);
            }
        });
    }

    private void doHandleExtraCallback(int type, Object... data) {
        switch (type) {
            case 3:
                break;
            case 13:
                break;
        }
    }

    /**
     * Runs on the UI thread; a uid already in the list returns early, so message 1 is posted once
     * per new uid.
     */
    private void doRenderRemoteUi(final int uid) {
        HandlerUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (mUidsList.contains(uid)) {
                    return;
                }
                mUidsList.add(uid);
                mHander.obtainMessage(1).sendToTarget();
            }
        });
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void addDoctor(ArrayList<OurDoctor> doctors) {
        for (OurDoctor doctor : doctors) {
            // Skips ids already present so repeated calls do not inflate the size checked in
            // message 1.
            if (!mUidsList.contains(doctor.getDocid())) {
                mUidsList.add(doctor.getDocid());
            }
        }
    }

    public void removeDoctor(int docid) {
        // Removes through the iterator so deleting during the loop does not throw
        // ConcurrentModificationException; every matching entry is removed.
        for (Iterator i = videoGroup.iterator(); i.hasNext(); ) {
            OurDoctor doctor = (OurDoctor) i.next();
            if (docid == doctor.getDocid()) {
                i.remove();
            }
        }
    }

    public void sendMessage(int type, String replyText, int replyState, VideoMsg videoMsg) {
        // Builds a reply with the own docid as sender, copying the room and doctor list from the
        // incoming message.
        VideoMsg videoMsg1 = new VideoMsg();
        videoMsg1.setDocid(Integer.valueOf(docid));
        videoMsg1.setType(type);
        videoMsg1.setReply(replyState);
        videoMsg1.setReplytext(replyText);
        videoMsg1.setRoomid(videoMsg.getRoomid());
        videoMsg1.setDoclst(videoMsg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg1);

    }

    @Override
    public void receiverPushRingData(VideoMsg data) {
        Log.e("viopserver", "voipserver== receiverPushRingData" + data);
        // Ignores pushes when no overlay call is active.
        if (!MyApplication.WINDOWFLOAT) {
            return;
        }
        if (data == null) {
            return;
        }
        // Type 0 carries an error; only code 12 ends the call, without sending a leave message.
        if (data.getType() == 0) {//错误信息通知
            if (data.getErrorCode() == 12) {
                ToastHint.getInstance().showHint(data.getErrMsg());
                isSendPack = false;
                stopVoipServerAndDissView();
                //发送通知
                sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending")
                        .putExtra(FROM_SERVICE, true));
            }
        } else {
            // Messages for this room other than type 1 update membership. Type 2 without reply 1
            // removes the replying doctor, type 4 removes leavedoc, and type 3 adds invitees;
            // message 1 then re-checks whether the call should end.
            if (data.getRoomid().equals(channelName) && !(data.getType() == 1)) {
                if (data.getRoomid().equals(channelName)) {
                    if (data.getType() == 2 && data.getReply() != 1) {
                        removeDoctor(data.getDocid());
                        if (mUidsList.contains(data.getDocid())) {
                            // Boxing with Integer.valueOf makes List.remove delete by value rather
                            // than by index.
                            mUidsList.remove(Integer.valueOf(data.getDocid()));
                        }
                    } else if (data.getType() == 4) {//离开会议
                        removeDoctor(data.getLeavedoc());
                        if (mUidsList.contains(data.getLeavedoc())) {
                            mUidsList.remove(Integer.valueOf(data.getLeavedoc()));
                        }
                    } else if (data.getType() == 3) {//多人邀请
                        dataArrayComment(data.getDoclst());
                    }
                }
                mHander.obtainMessage(1).sendToTarget();
            } else {
                if (data.getType() == 1 || data.getType() == 3) {
                    // An invite of type 1 or 3 for another room is answered with type 2, reply 3,
                    // and text saying the user is in another meeting.
                    sendMessage(2, "用户正在其他会议中", 3, data);
                }
            }
        }
    }

    /**
     * Adds a placeholder doctor with an empty picture for each invited id not in mUidsList. Only
     * videoGroup grows, which keeps message 1 from ending the call while more than one doctor is
     * listed.
     */
    public void dataArrayComment(List<Integer> data) {
        for (int i : data) {
            if (!mUidsList.contains(i)) {
                OurDoctor doctor = new OurDoctor();
                doctor.setDocid(i);
                doctor.setDocpic("");
                videoGroup.add(doctor);
            }
        }

    }

    Runnable heartbeatRunnable;
    public void initHeartbeat() {
        // The runnable is created once and reused across calls. Each run sends a beat and reposts
        // itself after 20000 ms until the handler is cleared.
        if (heartbeatRunnable == null) {
            heartbeatRunnable =  new Runnable(){

                @Override
                public void run() {
                    sendHeartDocList();
                    mHander.postDelayed(this, 20000);
                }

            };
        }

    }

    public void sendHeartDocList() {
        Log.e("viopserver", "====sendHeartDocList");
        // Beats stop once teardown clears this flag, even if a run is already posted.
        if(!heartbeating){
            return;
        }
        // Type 5 heartbeat for this room with the own id as the only entry in doclst.
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(5);
        videoMsg.setRoomid(channelName);
        List<Integer> intlist = new ArrayList<>();
        intlist.add(Integer.valueOf(docid));
        videoMsg.setDoclst(intlist);
        DataSender.getInstance().sendRingData(videoMsg);
    }

    private boolean heartbeating=true;
    public void stopServer() {
        // External end of the call that does notify the server with a type 4 leave message.
        isSendPack = true;
        stopVoipServerAndDissView();
    }

    @Override
    public void receiverPushData(SosMsgList data) {
        if (!MyApplication.WINDOWFLOAT) {
            return;
        }
        // SOS error code 4 ends the video call, sends the leave message, and broadcasts the end.
        if (data.getErrorCode() == 4) {
            ToastHint.getInstance().showHint("视频通话结束");
            isSendPack = true;
            stopVoipServerAndDissView();
            //发送通知
            sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending")
                    .putExtra(FROM_SERVICE, true));
        }
    }


    /**
     * Local binder giving in-process clients direct access to this instance.
     */
    public class LocalBinder extends Binder {
        public VoipFloatService getService() {
            return VoipFloatService.this;
        }

    }
}
