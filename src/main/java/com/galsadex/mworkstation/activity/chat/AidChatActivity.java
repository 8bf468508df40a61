/*
 * Runs the chat screen for one emergency case. It loads the case's messages from the local
 * database, and from the server on refresh or reconnect, into a RecyclerView whose adapter wraps
 * the presenter model's own list. It sends text, @-mentions, press-to-talk voice, compressed
 * photos and one-key notices through AidChatPresenter. The presenter answers through the
 * IAidChatView callbacks, which issue the adapter notifications after each change to that shared
 * list. Voice clips play through the UPlayer singleton, and currentSos marks the clip whose row
 * animates, including chained auto-play.
 */
package com.galsadex.mworkstation.activity.chat;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.AssistInfoActivity;
import com.galsadex.mworkstation.activity.AtDoctorsActivity;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.C30ConnectActivity;
import com.galsadex.mworkstation.activity.HeadPersonalInfoActivity;
import com.galsadex.mworkstation.activity.SelectVideoDoctorActivity2;
import com.galsadex.mworkstation.activity.adapter.AidChatAdapter;
import com.galsadex.mworkstation.activity.adapter.AidChatMoreFunctionAdapter;
import com.galsadex.mworkstation.activity.chat.presenter.AidChatPresenter;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.activity.fragment.OneKeyNotifyFragment;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.audio.AudioRecordManager;
import com.galsadex.mworkstation.audio.UPlayer;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.utils.luban.Luban;
import com.galsadex.mworkstation.utils.luban.OnCompressListener;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.ChatBottomItem;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.SendOneKeyNotify;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.kpswitch.util.KPSwitchConflictUtil;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.pickerview.listener.CustomListener;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.app.TakePhotoImpl;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.permission.InvokeListener;
import com.galsadex.mworkstation.takephoto.permission.PermissionManager;
import com.galsadex.mworkstation.takephoto.permission.TakePhotoInvocationHandler;
import com.galsadex.mworkstation.tcp.EmergencyNetworkConnectivityListener;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.share.IShareUtil;
import com.galsadex.mworkstation.utils.share.QQShareUtil;
import com.galsadex.mworkstation.video.MediaRecorderActivity;
import com.galsadex.mworkstation.video.model.MediaRecorderConfig;
import com.galsadex.mworkstation.widget.AidChatMenuPopupWindow;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.DividerGridItemDecoration;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.MProgressDialog;
import com.galsadex.mworkstation.widget.SharePopupWindow;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.widget.WraptLinearLayoutManager;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 急救聊天界面
 */
@RuntimePermissions
public class AidChatActivity extends BaseActivity implements IAidChatView, TakePhoto.TakeResultListener, InvokeListener,
        AidChatMenuPopupWindow.OnChatMenuItemClickedListener, SwipeRefreshLayout.OnRefreshListener,
        EmergencyNetworkConnectivityListener.NetStatuscallback,AudioServer.FileCreateFailListener {

    /**
     * Broadcast action for a sent small-video message; mReceiver appends the SosMsg carried in its
     * "sosMsg" extra to the chat list and scrolls to it.
     */
    public static final String ON_VIDEO_SENT="com.galsadex.mworkstation.onvideosent";
    /** Signature permission that a sender of ON_VIDEO_SENT must hold. */
    public static final String ON_VIDEO_SENT_PERMISSION="com.galsadex.mworkstation.permission.VIDEO_SENT";
    /**
     * Request code for the device-binding scanner started from onBottomFunctionSectionClick;
     * onActivityResult handles no special case for it and passes it on to TakePhoto, the Tencent
     * SDK and super.
     */
    public static final int START_CAPTURE = 0x100;
    public static final String TAG = AidChatActivity.class.getSimpleName();
    /**
     * Request code for AssistInfoActivity; a RESULT_OK reply finishes this chat screen in
     * onActivityResult.
     */
    public static final int START_ASSIST_INFO = 0x200;
    /**
     * Request code for AtDoctorsActivity, opened when "@" is typed; its reply adds the chosen
     * doctors to atDoctors and their names to the input box.
     */
    public static final int SELECT_AT_DOCTOR = 0x300;
    /**
     * Message "what" that startReocrderTimer uses to post the remaining seconds to
     * mRecorderHandler.
     */
    private static final int RECORD_MSG = 0x01;
    /**
     * With the 20-second threshold in startReocrderTimer, the dialog counts down 10, 9 … 0, and
     * the recording is stopped when 0 arrives.
     */
    private static final int MAX_RECORD_TIME = 30;          // 最长录音时间，单位秒
    /**
     * Delay in milliseconds before mRunnable hides the progress dialog shown when a one-key notice
     * is handled.
     */
    private static final int DIALOG_DELAY_TIMES = 3000;   // dialog的隐藏的延迟

    /**
     * Bluetooth MAC address from the "BltMacStr" extra; when it is non-empty, onCreate and
     * onNewIntent start C30ConnectActivity with the "AutoBondAndConnectC30Blt" action.
     */
    public String bltDeviceMacStr;

    @BindView(R.id.btn_record)
    protected TextView mRecord;
    @BindView(R.id.et_input)
    protected EditText mEdit;
    @BindView(R.id.iv_add)
    protected ImageView mAdd;
    @BindView(R.id.iv_voice)
    protected ImageView mVoice;
    @BindView(R.id.aid_title)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.panel_layout)
    protected KPSwitchPanelLinearLayout mPanelLayout;
    @BindView(R.id.rv_bottom)
    protected RecyclerView mBottomFunction;
    @BindView(R.id.rv_aid_chat)
    protected RecyclerView mAidChat;
    @BindView(R.id.srl_chat)
    protected SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_send)
    protected TextView mSendTv;
    @BindView(R.id.aid_chat_review_case_tv)
    protected TextView mReviewCaseTv;
    @BindView(R.id.ll_chat_input)
    protected LinearLayout mChatInputLayout;

    /**
     * Row view of the last long-pressed message, set in initPopup; the "自动播放" menu item looks up
     * its voice_image and does nothing if there is none.
     */
    private View mView;
    /**
     * Owns the message model; the adapter is built on the model's list, so list changes happen
     * there and are announced through the notify callbacks of this activity.
     */
    private AidChatPresenter mAidChatPresenter;
    private AidChatAdapter mAdapter;
    /**
     * Vertical layout manager for the chat list; playComplete reads its last visible position for
     * logging.
     */
    private WraptLinearLayoutManager LinearLayoutManager;
    /**
     * Case shown on this screen; initData replaces it only when an intent carries an "emergency"
     * extra.
     */
    private Emergency mEmergency;
    private TakePhoto takePhoto;
    private Uri uri;
    /**
     * Held while TakePhoto waits for a permission answer, so onRequestPermissionsResult can hand
     * it back to PermissionManager and resume the call.
     */
    private InvokeParam invokeParam;
    /**
     * Long-press menu; a new one is built per long press and dismissed on drag, on a menu choice
     * and in smoothScrollToPosition.
     */
    private AidChatMenuPopupWindow mPopupWindow;
    private Handler mHandler = new Handler();
    /**
     * Posted with DIALOG_DELAY_TIMES after a one-key notice is handled, so the progress dialog
     * closes 3000 ms later.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideDialog();
        }
    };
    /**
     * Example: a title bar 150 px tall gives 250; a message whose top is at screen y 200 gives 200
     * - 250 < 0, so the menu opens below the message.
     */
    private int OFFEST = 100; //只有TitleLayout的高度+OFFEST,PopubWidow才会显示在消息的上方，否则在下方
    /**
     * Set before each UPlayer.start and cleared on completion, failed start or stop; onScrolled
     * uses it to give the playing animation to the row's current view.
     */
    private SosMsg currentSos = null; //记录当前正在播放的sosmsg

    /**
     * Player callbacks registered in initRecyclerView. playComplete drives sequential auto-play:
     * when mVoiceMode is in auto-play mode, the finished clip leads to the next one the presenter
     * picks.
     */
    UPlayer.PlayListener playListener = new UPlayer.PlayListener() {
        @Override
        public void playStop() {
            // After a stop, when the saved preference is not speaker playback,
            // setPlayWithSpeakerOn is called on mVoiceMode.
            if (!SharedPreferencesHelper.getInstance().isPlayWithSpeaker()) {
                mVoiceMode.setPlayWithSpeakerOn();
            }
        }

        @Override
        public void playStart(SosMsg msg) {
        }

        @Override
        public void playComplete(SosMsg playedSosMsg) {
            Log.e("getViewPos","playComplete: "+playedSosMsg.getMp3().getLocalUrl());
            // Cleared first so the finished clip is no longer treated as playing; it is set again
            // only if a next clip is started below.
            currentSos = null;
            if (mVoiceMode.isAutoPlay() ){
                SosMsg sosMsg = checkNextPlay(playedSosMsg);
                // Only message types 103 and 113 continue the chain; any other next message, or
                // none, ends auto-play here.
                if (sosMsg != null && (sosMsg.getType() == 103|| sosMsg.getType() == 113)) {  // 103  113为语音消息
                    int viewPos = mAidChatPresenter.getViewPosBySosMsg(sosMsg);
                    Log.e("getViewPos","view pos : "+viewPos);
                    // A negative position means the presenter cannot place the message in the
                    // shown list, so the chain stops.
                    if ( viewPos< 0)
                        return;
                    ImageView voiceImageView;
                    currentSos = sosMsg;

                    int lastVisilityPos = LinearLayoutManager.findLastVisibleItemPosition();
                    View itemView = mAdapter.getViewByPosition(mAidChat, viewPos, R.id.dig_voice_lay);
                    // When the row is off screen the adapter returns no view, so playback starts
                    // with a null image; onScrolled attaches the animation once the row is shown.
                    if (itemView == null) {
                        Log.e("getViewPos","view ==null---lastVisilityPos  ： "+lastVisilityPos);
                        voiceImageView = null;
                    } else {
                        voiceImageView = (ImageView) itemView.findViewById(R.id.voice_image);
                    }
                    mVoiceMode.checkAudioOutput();
                    // With no local file the clip is streamed from NetConfig's base path plus its
                    // relative url, with the stream flag true; otherwise the local file is played
                    // with the flag false.
                    if (TextUtils.isEmpty(sosMsg.getMp3().getLocalUrl())) {
                        UPlayer.getInstance().start(AidChatActivity.this, NetConfig.getBasePath() + sosMsg.getMp3().getUrl(), sosMsg, voiceImageView, 0x01, true,null);
                    } else {
                        UPlayer.getInstance().start(AidChatActivity.this, sosMsg.getMp3().getLocalUrl(), sosMsg, voiceImageView, 0x01, false,null);
                    }
                }
            }
            if (!SharedPreferencesHelper.getInstance().isPlayWithSpeaker()) {
                mVoiceMode.setPlayWithSpeakerOn();
            }
        }
    };

    /**
     * 按删除键时，光标前是"@昵称 "则整体删除
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes each delete-key press while the cursor is past position 0 and deletes from
            // getDeltePos up to the cursor; only the selection start is used. Example: "hi @Li "
            // with the cursor at 7 removes "@Li " in one press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                int selectionStart = mEdit.getSelectionStart();
                if (selectionStart > 0) {
                    int deletePos = getDeltePos(mEdit.getText().toString(), selectionStart);
                    if (deletePos >= 0) {
                        mEdit.getText().delete(deletePos, selectionStart);
                        return true;
                    }
                }
            }
            return false;
        }
    };
    private Timer mRecordTimer;
    private int count = 0;
    private boolean isRecordAvailable;
    private ClipboardManager mClipboardManager;
    private int selectedPosition;
    private List<OurDoctor> atDoctors = new ArrayList<>();
    private long timeMills;
    private SosMsg ecgSosMsg;
    private TimePickerView pvCustomLunar;
    private AidChatMoreFunctionAdapter bottomAdapter;
    private SharePopupWindow mSharePopupWindow;
    private MDialog mOneKeyNoticeDialog;
    @BindView(R.id.ll_chat_all_is_visibility)
    protected LinearLayout isVisibilityLayout;
    private boolean isHistory;
    /**
     * History cases are read-only: the input area and the title's right button are hidden.
     * Otherwise both are shown again, which matters when onNewIntent switches from a history case
     * to a live one.
     */
    private void initIsHistory() {
        if (isHistory) {
            isVisibilityLayout.setVisibility(View.GONE);
            mTitleLayout.findViewById(R.id.iv_right).setVisibility(View.GONE);
        } else {
            isVisibilityLayout.setVisibility(View.VISIBLE);
            mTitleLayout.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto receives the saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // mVoiceMode must exist before initRecyclerView and the player callbacks use it.
        mVoiceMode = new VoiceMode(this);
        // Fills mEmergency, isHistory and bltDeviceMacStr, which the presenter and every init step
        // below read.
        initData(null);
        Log.e("small_vedio","AidChatActivity  onCreate");
        mAidChatPresenter = new AidChatPresenter(this, this);
        mEdit.setOnKeyListener(mOnKeyListener);
        initIsHistory();
        // initRecyclerView builds the adapter on the presenter model's list, so the presenter must
        // be created first.
        initRecyclerView();
        initTitle();
        initPanel();
        initBottomFunction();
        initRecording();
        // 录音文件保存路径
        AudioRecordManager.getInstance(getApplicationContext()).setAudioSavePath(Constant.AUDIO_DIR);
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Starts the first database load; results arrive through notifyDataSetChanged with mode
        // "fist_db_load".
        getSosMsgs();
        // Only senders holding ON_VIDEO_SENT_PERMISSION reach mReceiver; onDestroy unregisters it.
        registerReceiver(mReceiver,new IntentFilter(ON_VIDEO_SENT),ON_VIDEO_SENT_PERMISSION,null);
        initLunarPicker();
        CommonUtil.isPad(MyApplication.getInstance());
        if (!TextUtils.isEmpty(bltDeviceMacStr)) {
            C30ConnectActivity.startC30ConnectActivity(this,bltDeviceMacStr,"AutoBondAndConnectC30Blt");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows the refresh spinner and asks the presenter for the newest 10 stored messages. The mode
     * string must match notifyDataSetChanged's check exactly, or the first-load scroll and read
     * marking are skipped. It also registers for network changes, so networkAvailable can fetch
     * from the server later.
     */
    private void getSosMsgs() {
        mRefreshLayout.setRefreshing(true);
        mAidChatPresenter.getSosMsgFromDB(mEmergency.getID(), 10, "fist_db_load");
        MyApplication.getInstance().getNetworkListener().registerNetCallBack(this);
    }


    /**
     * Reads the case from the given intent, or from getIntent when null. A missing "emergency"
     * extra keeps the previous mEmergency, so the first intent must carry one because the title is
     * set from it right away. The voice-records url is copied over from the application's current
     * emergency when one exists.
     */
    private void initData(Intent intent) {
        Intent mIntent = intent == null ? getIntent() : intent;
        Emergency emergency = mIntent.getParcelableExtra("emergency");
        if (emergency != null) {
            if (MyApplication.getInstance().getCurrentEmergency() != null) {
                emergency.setVoiceRecordsUrl(MyApplication.getInstance().getCurrentEmergency().getVoiceRecordsUrl());
            }
            mEmergency = emergency;
        }
        mTitleLayout.setTitle(mEmergency.getAccountName());
        isHistory = mIntent.getBooleanExtra("IsHistory", false);
        CommonUtil.isPad(MyApplication.getInstance());
        bltDeviceMacStr = mIntent.getStringExtra("BltMacStr");
    }

    /**
     * Remembers the row in mView and places the menu above the row unless that would overlap the
     * title bar plus OFFEST.
     */
    private void initPopup(View viewType, int position) {
        mView = viewType;
        int[] location = new int[2];
        viewType.getLocationOnScreen(location);
        int offest = mTitleLayout.getHeight() + OFFEST;
        boolean isTop = true;
        if (location[1] - offest < 0) {
            isTop = false;
        }

        // The message comes from the model list at the adapter position, with the case template
        // name, history flag and mVoiceMode passed to the menu.
        mPopupWindow = new AidChatMenuPopupWindow(this, mEmergency.getTempletName(),
                isTop, mAidChatPresenter.getAidChatModel().getSosMsgList().get(position), this, mVoiceMode,isHistory);

        mPopupWindow.show(viewType);
    }

    /**
     * 收到通知消息进入时
     *
     * @param intent Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mOneKeyNoticeDialog!=null&&mOneKeyNoticeDialog.isShowing()){
            mOneKeyNoticeDialog.dismiss();
        }
        // setIntent makes later getIntent calls return this intent, so the recreated screen state
        // matches the new case.
        setIntent(intent);
        initData(intent);
        if (mAidChatPresenter != null) {
            // The model is switched to the new case and cleared before the reload below, so
            // messages of the previous case do not stay in the list.
            mAidChatPresenter.getAidChatModel().onNewIntent(mEmergency);
            mAidChatPresenter.clearData();
        }
        initIsHistory();
        // Bottom items depend on the case's operator id and voice-records url, so they are rebuilt
        // for the new case.
        initBottomFunction();
        MyApplication.getInstance().cancalNotification(mEmergency.getID());

        getSosMsgs();
        CommonUtil.isPad(MyApplication.getInstance());
        if (!TextUtils.isEmpty(bltDeviceMacStr)) {
            C30ConnectActivity.startC30ConnectActivity(this,bltDeviceMacStr,"AutoBondAndConnectC30Blt");
        }
    }


    @Override
    protected int getViewLayout() {
        return R.layout.activity_aid_chat;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cancels this case's notification each time the screen is returned to.
        MyApplication.getInstance().cancalNotification(mEmergency.getID());
    }

    @Override
    protected void onDestroy() {
        // Stops playback, turns auto-play off and detaches the listeners given to UPlayer, the
        // network listener and the record server, then resets MyApplication.sosid to 0.
        super.onDestroy();
        MyApplication.sosid = 0L;
        UPlayer.getInstance().stopPlay();
        UPlayer.getInstance().setPlayListener(null);
        playListener = null;
        if (mVoiceMode!=null){
            mVoiceMode.setAutoPlay(false);
        }
        if (mAidChatPresenter != null) {
            mAidChatPresenter.onDestroy();
        }
        MyApplication.getInstance().getNetworkListener().unregisterNetCallBack(this);
        MyApplication.getInstance().getRecordServer().setFileCreateFailListener(null);
        MyApplication.getInstance().getRecordServer().setChatRecordingLisener(null);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the application flags that mark this case as open in front, and sets the record
        // server's case id to -1.
        MyApplication.isJoin = -1L;
        MyApplication.aidShow = false;
        MyApplication.getInstance().getRecordServer().setMyMeid(-1L);
        mDialog.dismiss();
        // Ends any press-to-talk recording in progress; rawY 0 keeps the recording rather than
        // cancelling it.
        stopRecording(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirror of onPause: publishes this case id and the shown flag on MyApplication and gives
        // the record server this case id.
        MyApplication.isJoin = mEmergency.getID();
        MyApplication.aidShow = true;
        MyApplication.sosid = mEmergency.getID();
        if (MyApplication.getInstance().getRecordServer() != null) {
            MyApplication.getInstance().getRecordServer().setMyMeid(mEmergency.getID());
        }
        if (bottomAdapter!=null) {
            // Redraws the bottom item at index 3 so it reflects state that may have changed while
            // the screen was hidden.
            bottomAdapter.notifyItemChanged(3);
        }
    }

    /**
     * 顺序播放时，获取下一条要播放的消息
     */
    public SosMsg checkNextPlay(SosMsg msg) {
        return mAidChatPresenter.getNextPlay(msg);
    }


    private void initRecyclerView() {

        // Orientation 1 is vertical, and false keeps top-to-bottom order, so the newest message is
        // at the end.
        LinearLayoutManager = new WraptLinearLayoutManager(this, 1, false);  // 垂直方向
        // Registers playListener with the shared player; onDestroy removes it.
        UPlayer.getInstance().setPlayListener(playListener);
        mAidChat.setLayoutManager(LinearLayoutManager);
        mAidChat.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //拖动时让气泡消失
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rows are recycled while scrolling, so the playing clip's row is looked up again
                // and its voice_image handed to UPlayer.notifyAnima; item types above 10000 use
                // style 2, the rest style 1.
                if (currentSos != null) {
                    int viewPos = mAidChatPresenter.getViewPosBySosMsg(currentSos);
                    if (viewPos > 0) {
                        View itemView = mAdapter.getViewByPosition(mAidChat, viewPos, R.id.dig_voice_lay);
                        if (itemView != null) {
                            Log.e("getViewPos","onScrolled view type : "+ itemView.toString()+"--pos : "+viewPos);
                            ImageView view = (ImageView) itemView.findViewById(R.id.voice_image);
                            if (view!=null&&currentSos!=null){
                                UPlayer.getInstance().notifyAnima(view,currentSos.getItemType()>10000?2:1);
                            }
                        }
                    }
                }
            }
        });
        List<SosMsg> sosMsgList = mAidChatPresenter.getAidChatModel().getSosMsgList();
        // The adapter wraps the model's list object itself, so presenter changes to it show after
        // the matching notify call.
        mAdapter = new AidChatAdapter(sosMsgList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<SosMsg>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<SosMsg, ? extends BaseViewHolder> adapter, final View view, final int position) {
                // Dispatches on the id of the child view that was clicked inside the row.
                switch (view.getId()) {
                    case R.id.image:
                        mAidChatPresenter.goToPhotoView(AidChatActivity.this, position);
                        break;
                    case R.id.dig_voice_lay:
                        // Tapping a clip turns auto-play off, so only this clip plays.
                        mVoiceMode.setAutoPlay(false);
                        mVoiceMode.checkAudioOutput();
                        SosMsg msg = adapter.getData().get(position);
                        currentSos = msg;
                        // play ends up true when UPlayer.start returned false, i.e. when the clip
                        // did not start.
                        boolean play = false;
                        if (TextUtils.isEmpty(msg.getMp3().getLocalUrl())){
                            play = !UPlayer.getInstance().start(AidChatActivity.this, NetConfig.getBasePath() + msg.getMp3().getUrl(), msg, (ImageView) view.findViewById(R.id.voice_image), adapter.getItem(position).getItemType() > 10000 ? 2 : 1,true,null);
                        }else {
                            play = !UPlayer.getInstance().start(AidChatActivity.this, msg.getMp3().getLocalUrl(), msg, (ImageView) view.findViewById(R.id.voice_image), adapter.getItem(position).getItemType() > 10000 ? 2 : 1,false,null);
                        }
                        // 播放失败时清除当前播放记录
                        if (play){
                            currentSos = null;
                        }
                        break;
                    case R.id.iv_fail:
                        KeyboardUtil.hideKeyboard(mEdit);
                        // A one-entry menu ("重新发送") that resends the failed message at this
                        // position.
                        String[] array = new String[]{"重新发送"};
                        new CommonListPopupWindow(AidChatActivity.this, mPanelLayout, array, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                            @Override
                            public void OnItemClick(int index, String msg) {
                                mAidChatPresenter.reSendMsg(position);
                            }
                        }).show();
                        break;
                    case R.id.chat_portrait:
                        OurDoctor ourDoctor = OurDoctorManager.queryOurDoctor(adapter.getData().get(position).getDocid(), mEmergency.getID());
                        // Sender docid 1 is refused with a toast; any other sender opens
                        // HeadPersonalInfoActivity with the doctor stored for this case, the docid
                        // and the case id.
                        if (1 == mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getDocid()) {
                            ToastHint.getInstance().showHint("不能查看系统管理员信息");
                        }else {

                            Intent intent = new Intent(AidChatActivity.this, HeadPersonalInfoActivity.class);
                            intent.putExtra("Doctor", ourDoctor);
                            intent.putExtra("doctorId", mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getDocid());
                            intent.putExtra("emergencyId", mEmergency.getID());
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_click://实时数据的点击
                        final TextView textView = (TextView)view;
                        // Rows whose label already reads data_revert_already are ignored.
                        if (getResources().getString(R.string.data_revert_already).equals(textView.getText().toString().trim()))
                            return;
                        final SosMsg item = adapter.getItem(position);
                        if (item!=null&&item.getMonitor()!=null){
                            String dataurl = item.getMonitor().getDataurl();

                            if (!TextUtils.isEmpty(dataurl)){
                                // dataurl gets docid, meid and opid appended with "&", so it is
                                // expected to hold a query string already. An empty dataurl does
                                // nothing, while a missing item or monitor shows url_empty_tip.
                                WebUtil.startWebActivity(AidChatActivity.this,item.getMonitor().getDataurl()+"&docid="+SharedPreferencesHelper.getInstance().getDocid()+"&meid="+mEmergency.getID()+"&opid="+SharedPreferencesHelper.getInstance().getHospitalId(),"实时监测");
                            }
                        }else {
                            ToastHint.getInstance().showHint(R.string.url_empty_tip);
                        }
                        break;
                    case R.id.tv_like_apoplexy_msg://点击卒中通知分析
                        // Notices on a finished case cannot be handled.
                        if (isHistory){
                            ToastHint.getInstance().showHint("该急救已经结束，无法进行操作");
                            return;
                        }
                        final View v = LayoutInflater.from(AidChatActivity.this).inflate(R.layout.dialog_apoplexy_notice, null);
                        final TextView patient_name = (TextView) v.findViewById(R.id.tv_name);
                        final TextView emergency_type = (TextView) v.findViewById(R.id.tv_emergency_type);
                        final TextView patient_id = (TextView) v.findViewById(R.id.tv_patient_id);
                        final TextView content = (TextView) v.findViewById(R.id.tv_content);
                        final SosMsg sosMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(position);
                        final Content mcontent = mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getContent();
                        patient_name.setText(mcontent.getNotename());
                        emergency_type.setText(mcontent.getNotetemplet());
                        patient_id.setText("患者ID："+mcontent.getNoteaccount());
                        content.setText(mcontent.getNote());
                        // The dialog shows the notice's name, template, patient id and note;
                        // Cancel only closes it.
                        mOneKeyNoticeDialog = new MDialog.Builder(AidChatActivity.this)
                                .setContentView(v)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //不用处理
                                    }
                                })
                                .setPositiveButton(R.string.deal, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The progress dialog is closed by mRunnable after
                                        // DIALOG_DELAY_TIMES. The sent text is built from the
                                        // user's office, nickname and the case's template
                                        // sub-name, and Integer.parseInt needs a numeric stored
                                        // docid.
                                        showDialog("正在处理一键通知");
                                        mHandler.postDelayed(mRunnable, DIALOG_DELAY_TIMES);
                                        SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
                                        String msg = instance.getOfficeName() + instance.getNickname() + "已处理一次"+mEmergency.getTempletNameSub()+"通知";
                                        mAidChatPresenter.sendDealOneKeyNoticeMsg(mEmergency.getID(),Integer.parseInt(instance.getDocid()),mcontent.getNoteid(),msg);
                                    }
                                })
                                .build();
                        mOneKeyNoticeDialog.show();
                        break;
                }
            }
        });

        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener<SosMsg>() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter<SosMsg, ? extends BaseViewHolder> adapter, View view, int position) {
                // Set on every long press; onChatMenuItemClicked later reads the message at this
                // position.
                selectedPosition = position;
                switch (view.getId()) {
                    case R.id.chat_portrait:
                        // Long-pressing a portrait mentions its sender. This is ignored on history
                        // cases and on one's own messages; otherwise the sender goes into
                        // atDoctors and "@name " is appended. The trailing space keeps
                        // onEditChanged from opening the doctor picker, because the text no longer
                        // ends with "@".
                        if (isHistory)
                            return true;
                        selectedPosition = position;
                        SosMsg sosMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                        int myId = Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid());
                        if (myId == sosMsg.getDocid())
                            return true;
                        OurDoctor ourDoctor = new OurDoctor();
                        ourDoctor.setDocid(sosMsg.getDocid());
                        ourDoctor.setDocname( TextUtils.isEmpty(sosMsg.getDocname()) ? "" : sosMsg.getDocname() );
                        atDoctors.add(ourDoctor);
                        mEdit.append("@" + (TextUtils.isEmpty(sosMsg.getDocname()) ? "" : sosMsg.getDocname()) + " ");
                        break;
                    default:
                        // Any other child view opens the message menu, above or below the row.
                        initPopup(view, position);
                        break;

                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        mAidChat.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initTitle() {
        // The right button opens AssistInfoActivity for a result; the second right button opens
        // the time-node page after RECORD_AUDIO is granted.
        mTitleLayout.setOnRightImgCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AidChatActivity.this, AssistInfoActivity.class);
                intent.putExtra("emergency", mEmergency);
                startActivityForResult(intent, START_ASSIST_INFO);
            }
        });
        mTitleLayout.setOnSecondRightImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AidChatActivityPermissionsDispatcher.startTimeNodeWithCheck(AidChatActivity.this);
            }
        });
        changeAidChatPageTitle();
    }

    /**
     * 更改标题
     */
    private void changeAidChatPageTitle() {
        if (mTitleLayout != null && mTitleLayout.getTitle() != null) {
            // The listener is never removed, so changeAidChatPageTitleWidth runs on every layout
            // pass of the title bar.
            mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTitleLayout.changeAidChatPageTitleWidth();
                }
            });
        }
    }

    private void initPanel() {
        // Links the add button and input box to the panel. Switching to the panel puts the input
        // row back into text mode, with the input shown and press-to-talk hidden; switching back
        // gives the input focus.
        KPSwitchConflictUtil.attach(mPanelLayout, mAdd, mEdit, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    mEdit.clearFocus();
                    mVoice.setImageResource(R.mipmap.ic_voice);
                    mEdit.setVisibility(View.VISIBLE);
                    mRecord.setVisibility(View.GONE);
                } else {
                    mEdit.requestFocus();
                }
            }
        });
    }

    /**
     * 根据编辑框中的光标来获取@昵称所需要删除的字符
     */
    public int getDeltePos(String text, int cursorPos) {
        // Returns where deletion starts, from a cursor that is at least 1. Example: "hi @Li " at 7
        // gives 3, so the whole mention goes; "ab" at 2 gives 1, so one character goes.
        int deletePos = cursorPos;
        // A cursor at 1 deletes just the first character; returning here also keeps
        // charAt(cursorPos - 2) from reading index -1.
        if (cursorPos == 1)
            return --deletePos;

        // A space before the cursor may end a mention. Two spaces delete only one of them;
        // otherwise the text is scanned back for "@". Example: "a b " at 4 meets a space before
        // any "@", so only the space at 3 goes.
        if (' ' == text.charAt(cursorPos - 1)) {
            if (' ' == text.charAt(cursorPos - 2))
                return --deletePos;
            if (getBeforeAtPosition(text, --cursorPos) == -1)
                return cursorPos;
            else
                return getBeforeAtPosition(text, cursorPos);
        }
        // Any other character before the cursor is deleted on its own.
        return --deletePos;
    }

    /**
     * Scans left from cursorPos - 1 and returns the index of the first "@", or -1 when a space or
     * the text start comes first. A mention therefore counts only as "@" followed by non-space
     * characters.
     */
    private int getBeforeAtPosition(String text, int cursorPos) {
        int tempCucrsorPos = cursorPos;
        char[] array = text.toCharArray();
        while (tempCucrsorPos > 0) {
            if (' ' == array[tempCucrsorPos - 1]) {
                return -1;
            } else if ('@' == array[tempCucrsorPos - 1]) {
                return tempCucrsorPos - 1;
            }
            tempCucrsorPos--;
        }
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or size change closes the panel and keyboard and rebuilds the bottom grid for
        // the new width.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
        initBottomFunction();
    }

    /**
     * Added to mBottomFunction only once; the null check keeps repeated initBottomFunction calls
     * from stacking dividers.
     */
    private DividerGridItemDecoration mBottomDivider;

    private void initBottomFunction() {
        // Column count: 4 on screens up to 360 dp, otherwise one column per 100 dp but at least 4,
        // capped at 10. Example: 1080 px at density 3 is 360 dp, which gives 4; 800 dp gives 8;
        // 1600 dp gives 16, capped to 10.
        int mostNumber = 4;
        if (DisplayUtil.getScreenWidth(this) > DisplayUtil.dip2px(this, 360)) {
            mostNumber = Math.max(DisplayUtil.px2dip(this, DisplayUtil.getScreenWidth(this)) / 100, 4);
        }
        mostNumber = Math.min(mostNumber, 10);
        mBottomFunction.setLayoutManager(new GridLayoutManager(this, mostNumber));
        if (mBottomDivider == null) {
            mBottomDivider = new DividerGridItemDecoration(this, false);
            mBottomFunction.addItemDecoration(mBottomDivider);
        }
        // A comma-separated list of item titles. When it is empty the method returns before
        // building an adapter, so any earlier adapter stays in place.
        String operatorRule = SharedPreferencesHelper.getInstance().getOperatorRule();
        if (TextUtils.isEmpty(operatorRule))
            return;
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose remove
        // would throw.
        List<String> titleList = new ArrayList<>(Arrays.asList(operatorRule.split(",")));
        final List<ChatBottomItem> mItems = new ArrayList<>();

        // 非本院的急救不显示一键通知
        if (mEmergency.getOperatorID() != Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId())
                ) {
            titleList.remove("一键通知");
        }


        for (int i = 0; i < titleList.size(); i++) {
            ChatBottomItem mItem = new ChatBottomItem(titleList.get(i), false);
            mItems.add(mItem);
        }

        ChatBottomItem voiceCaseItem = new ChatBottomItem("语音病历",false);
        // contains and remove depend on ChatBottomItem.equals matching these new items against the
        // built ones. The voice-case item stays only when the case has a voice-records url, and
        // the voice-timeline item is always dropped.
        if (mItems.contains(voiceCaseItem) && TextUtils.isEmpty(mEmergency.getVoiceRecordsUrl())) {
            mItems.remove(voiceCaseItem);
        }

        ChatBottomItem voiceTimelineItem = new ChatBottomItem("语音时间轴",false);
        if (mItems.contains(voiceTimelineItem)) {
            mItems.remove(voiceTimelineItem);
        }

        // mItems is captured by the click listener. startRecording and onFileCreateFail rewrite an
        // item's title between "开始录音" and "停止录音", and both titles reach the same case below.
        bottomAdapter = new AidChatMoreFunctionAdapter(mItems, mEmergency);
        bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ChatBottomItem>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ChatBottomItem, ? extends BaseViewHolder> adapter, View view, int position) {
                Intent intent;
                // Dispatches on the title text, so titles from operatorRule must match these case
                // labels exactly; unknown titles do nothing.
                switch (mItems.get(position).getTitle()) {
                    case "拍摄":
                        // Capture is refused during a video call; a running record-server
                        // recording is stopped before the camera permission check.
                        if (MyApplication.getInstance().isVideoBusy()) {
                            ToastHint.getInstance().showHint(R.string.video_busy_tip);
                            return;
                        }
                        if (MyApplication.getInstance().getRecordServer().isRecording()) {
                            MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                        }
                        AidChatActivityPermissionsDispatcher.startVideoWithCheck(AidChatActivity.this);
                        break;
                    case "图片":
                        // Picks a single image; the result returns through takeSuccess.
                        takePhoto.onPickMultiple(1);
                        break;
                    case "视频":
                        // Stops playback, then refuses while the record server records or while
                        // MyApplication.WINDOWFLOAT is set. Otherwise it stops bluetooth SCO and
                        // switches to A2DP before opening SelectVideoDoctorActivity2 with this
                        // case id as "room".
                        UPlayer.getInstance().stopPlay();
                        mVoiceMode.setAutoPlay(false);
                        currentSos = null;
                        if (MyApplication.getInstance().getRecordServer().isRecording()) {
                            ToastHint.getInstance().showHint(MyApplication.getInstance().getRecordingEmergency().getAccountName() + "正在录音，请在停止录音后重试!");
                        } else if (MyApplication.WINDOWFLOAT) {
                            ToastHint.getInstance().showHint("正在视频通话中，无法重新发起新的视频!");
                        } else {
                            BluetoothUtils.getInstance().stopSco();
                            BluetoothUtils.getInstance().switchA2DP();
                            intent = new Intent(AidChatActivity.this, SelectVideoDoctorActivity2.class);
                            intent.putExtra("room", mEmergency.getID());
                            startActivity(intent);
                        }
                        break;
                    case "一键通知":
                        // Asks the presenter for the offices tied to the case's template id.
                        mAidChatPresenter.getOfficesForOneKeyNotify(String.valueOf(mEmergency.getTempletInfoID()));
                        break;
                    case "语音病历":
                        AidChatActivityPermissionsDispatcher.startVoiceCaseWithCheck(AidChatActivity.this);
                        break;
                    case "开始录音":
                    case "停止录音":
                        if (MyApplication.getInstance().isVideoBusy()) {
                            ToastHint.getInstance().showHint(R.string.video_busy_tip);
                        } else {
                            UPlayer.getInstance().stopPlay();
                            mVoiceMode.setAutoPlay(false);
                            currentSos = null;
                            // true selects the bottom-item branch of startRecording.
                            AidChatActivityPermissionsDispatcher.startRecordingWithCheck(AidChatActivity.this, bottomAdapter, mItems, position, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mBottomFunction.setAdapter(bottomAdapter);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void startVoiceCase() {
        if (UPlayer.getInstance().isPlaying()) {
            UPlayer.getInstance().stopPlay();
            mVoiceMode.setAutoPlay(false);
        }
        WebUtil.startVoiceCase(this, mEmergency);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void startTimeNode() {
        if (UPlayer.getInstance().isPlaying()) {
            UPlayer.getInstance().stopPlay();
            mVoiceMode.setAutoPlay(false);
        }
        WebUtil.startTimeNode(this, mEmergency, isHistory ? WebUtil.FromPage.HISTORY : WebUtil.FromPage.MAIN);
    }


    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startVideo() {
        MediaRecorderActivity.goSmallVideoRecorder(
                this,
                new MediaRecorderConfig.Buidler()
                        .fullScreen(true)
                        .smallVideoWidth(0)
                        .smallVideoHeight(480)
                        .recordTimeMax(1000 * 10)
                        .recordTimeMin(1500)
                        .maxFrameRate(20)
                        .videoBitrate(5800 * 100)
                        .captureThumbnailsTime(1)
                        .build(), mEmergency.getID());
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPhotoDialog(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_camera_or_not)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).build().show();
    }


    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void startRecording(AidChatMoreFunctionAdapter bottomAdapter, List<ChatBottomItem> mItems, int position, boolean isNotEquipMent) {
        if (MyApplication.getInstance().isVideoBusy()){
            ToastHint.getInstance().showHint(R.string.video_busy_tip);
            return;
        }
        if (isNotEquipMent){
            // No record window showing is taken as no recording running: the item turns into
            // "停止录音", this case becomes the recording case and recording starts with this screen
            // as the file-failure listener.
            if (!MyApplication.getInstance().getRecordServer().isWindowShowing()) {
                mItems.get(position).setSelected(true);
                mItems.get(position).setTitle("停止录音");
                MyApplication.getInstance().setRecordingEmergency(mEmergency);
                MyApplication.getInstance().getRecordServer().setFileCreateFailListener(AidChatActivity.this);
                MyApplication.getInstance().getRecordServer().startRecord(mEmergency.getID());
            } else {
                // A running recording can only be stopped from its own case; another case gets a
                // toast naming the case that is recording.
                if (mEmergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                    mItems.get(position).setTitle("开始录音");
                    mItems.get(position).setSelected(false);
                    MyApplication.getInstance().getRecordServer().stopRecord(true, false);
                } else {
                    ToastHint.getInstance().showHint(MyApplication.getInstance().getRecordingEmergency().getAccountName() + "急救正在录音");
                }
            }
            bottomAdapter.notifyItemChanged(position);
        }else {
            // Press-to-talk mode: the input is hidden and cleared, the record button shown, the
            // icon set to keyboard, and the panel and keyboard closed.
            mEdit.setVisibility(View.GONE);
            mRecord.setVisibility(View.VISIBLE);
            mVoice.setImageResource(R.mipmap.ic_keyboard);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
            mEdit.setText("");
        }
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecoreing(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage(R.string.allow_micro)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).build().show();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onDenyRecording() {
        ToastHint.getInstance().showHint(R.string.not_allow_micro);
    }

    private void endSOS() {
        new MDialog.Builder(this).setMessage(R.string.end_emergency_alert)
                .setPositiveButton(R.string.next_step, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new MDialog.Builder(AidChatActivity.this).setMessage(R.string.end_emergency_confirm)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //NOTHING OT DO
                                    }
                                })
                                .setCancelable(false).build().show();
                    }
                })
                .setCancelable(false).build().show();
    }

    @OnClick(R.id.ll_chat_all_is_visibility)
    public void showBottom() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
    }

    private void initRecording() {
        // The recording dialog cannot be closed by touching outside it. If the audio folder is
        // missing and cannot be created, a toast is shown and the screen still opens.
        mDialog = new MProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        // 录音文件保存路径
        File recordFileDir = new File(Constant.AUDIO_DIR);
        if (!recordFileDir.exists()) {
            if (!recordFileDir.mkdirs()) {
                ToastHint.getInstance().showHint("初始化录音路径失败");
            }
        }
    }

    @OnTouch({R.id.ll_chat_all_is_visibility, R.id.aid_title, R.id.srl_chat})
    public boolean onChatRecyclerViewTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the one-key fragment is present, keys take the default path, so back pops that
        // fragment's back-stack entry.
        Fragment fragment = getFragmentManager().findFragmentByTag(OneKeyNotifyFragment.class.getSimpleName());
        if (fragment != null) {
            return super.dispatchKeyEvent(event);
        }
        // Back on key up with the panel open only closes the panel and keyboard and consumes the
        // event.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mPanelLayout.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
                mVoice.setImageResource(R.mipmap.ic_add);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onEditChangedListener(Editable editable) {
        // Non-empty input shows the send button in place of the add button.
        if (editable.length() > 0) {
            mAdd.setVisibility(View.GONE);
            mSendTv.setVisibility(View.VISIBLE);
        } else {
            mAdd.setVisibility(View.VISIBLE);
            mSendTv.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onEditChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // count > before means characters were added, and the whole text must end with "@".
        // Example: typing "@" at the end opens AtDoctorsActivity; deleting back to text ending in
        // "@" does not.
        if (length > 0 && count > before && "@".equals(String.valueOf(s.subSequence(length - 1, length)))) {
            Intent intent = new Intent(this, AtDoctorsActivity.class);
            intent.putExtra("emergencyId", mEmergency.getID().longValue());
            startActivityForResult(intent, SELECT_AT_DOCTOR);
        }
    }

    @OnClick(R.id.iv_voice)
    public void onVoiceButtonClicked() {
        // From text mode, press-to-talk mode is entered after RECORD_AUDIO is granted; from
        // press-to-talk mode, text mode comes back with the keyboard shown.
        if (mEdit.getVisibility() == View.VISIBLE) {
            AidChatActivityPermissionsDispatcher.startRecordingWithCheck(this, null, null, 0, false);
        } else {
            mEdit.setVisibility(View.VISIBLE);
            mRecord.setVisibility(View.GONE);
            mVoice.setImageResource(R.mipmap.ic_voice);
            KPSwitchConflictUtil.showKeyboard(mPanelLayout, mEdit);
        }
    }

    /**
     * 开始录音计时器，计时满20秒后显示剩余时间
     */
    public void startReocrderTimer() {
        // The timer ticks on its own thread once a second after a one-second delay, so results go
        // to the main thread through mRecorderHandler.
        mRecordTimer = new Timer();
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count++;
                // Example: at count 20 it posts 10, at 25 it posts 5, at 30 it posts 0; later
                // ticks give negative values, which are not posted.
                if (count >= 20) {
                    int time = MAX_RECORD_TIME - count;
                    if (time >= 0) {
                        mRecorderHandler.obtainMessage(RECORD_MSG, time).sendToTarget();
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Created on the main thread during construction, so it runs on the main looper and may touch
     * the dialog.
     */
    private Handler mRecorderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORD_MSG) {
                int time = (int) msg.obj;
                mDialog.setProgressMessage(time);
                // At 0 seconds left, the recording ends as kept (rawY 0) and the dialog closes.
                if (time == 0) {
                    stopRecording(0);
                    mDialog.dismiss();
                }
            }
        }
    };

    /**
     * Raw Y of the finger at ACTION_DOWN, compared in stopRecording to detect an upward swipe that
     * cancels.
     */
    private float downY;

    @OnTouch(R.id.btn_record)
    public boolean onRecording(View view, MotionEvent event) {
        // Any touch on the record button stops playback and auto-play first.
        UPlayer.getInstance().stopPlay();
        mVoiceMode.setAutoPlay(false);
        currentSos = null;
        // While the record server's case recording runs, press-to-talk is blocked; the toast shows
        // once per press and every event is consumed.
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            Log.e("onRecording","event : "+event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                ToastHint.getInstance().showHint("请先停止蓝牙录音");
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within 1000 ms of the last stop is ignored. Example: a stop at t and a
                // press at t + 600 ms does nothing.
                if (System.currentTimeMillis() - timeMills < 1000) {
                    return true;
                }
                startReocrderTimer();
                isRecordAvailable = true;
                mRecord.setTextColor(Color.parseColor("#ffffff"));
                mRecord.setBackgroundResource(R.drawable.shape_aid_chat_voice_pressed);
                mRecord.setText(R.string.realse_to_end);
                mDialog.show();
                downY = event.getRawY();
                // The listener is replaced on each press. recordingTimeShort only closes the
                // dialog, and recordingVolume animates it.
                MyApplication.getInstance().getRecordServer().setChatRecordingLisener(new AudioServer.ChatRecordingLisener() {
                    @Override
                    public void recordingViewShow() {
                        mDialog.show();
                    }

                    @Override
                    public void recordingFinish(String filePath,int audioTime) {
                        // Sends the finished file only if the gesture was not cancelled by an
                        // upward swipe.
                        if (isRecordAvailable) {
                            mAidChatPresenter.sendVoiceMsg(Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid()), mEmergency.getID(), filePath,audioTime);
                        }
                    }

                    @Override
                    public void recordingVolume(double volume) {
                        mDialog.volunmAnimation(volume);
                    }

                    @Override
                    public void recordingTimeShort() {
                        mDialog.dismiss();
                    }
                });
                MyApplication.getInstance().getRecordServer().startChatRecord();
                break;
            case MotionEvent.ACTION_UP:
                // Finger lift passes its raw Y so stopRecording can tell a cancel swipe from a
                // normal release.
                stopRecording(event.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the recording as kept (rawY 0) and closes the dialog.
                stopRecording(0);
                mDialog.dismiss();
                break;
        }
        return true;
    }

    private void stopRecording(float rawY) {
        // Acts only while the record server's stop flag is set, and clears it, so repeated calls
        // after a stop do nothing.
        if (MyApplication.getInstance().getRecordServer().getStopRecoderFlag()) {
            if (rawY == 0) {
                isRecordAvailable = true;
            } else if ((downY - rawY) > 200) {
                isRecordAvailable = false;
                ToastHint.getInstance().showHint("已取消");
            }
            MyApplication.getInstance().getRecordServer().setStopFlag(false);
            mRecord.setTextColor(Color.parseColor("#979797"));
            mRecord.setBackgroundResource(R.drawable.shape_aid_chat_voice_normal);
            mRecord.setText(R.string.press_to_speak);
            mDialog.dismiss();
            if (mRecordTimer!=null)
                mRecordTimer.cancel();
            count = 0;
            // Recorded for the 1000 ms press debounce in onRecording.
            timeMills = System.currentTimeMillis();
            // isRecordAvailable is already decided when the chat recording is stopped here.
            MyApplication.getInstance().getRecordServer().stopChatRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4096 with a "path" extra comes from the video/photo capture path. The file
        // is compressed with Luban, and AidChatCompressListener sends the result as a picture
        // message.
        if (resultCode == 4096 && data != null) {
            String path = data.getStringExtra("path");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(new File(path).getAbsolutePath(),options);

            int mSampleSize = computeSize(options.outWidth, options.outHeight);
            Log.e("compress","before : "+new File(path).length()+"   mSampleSize : " + mSampleSize);
            Luban.with(this).load(new File(path)).setCompressListener(new AidChatCompressListener(this)).launch();
        }
        // A RESULT_OK from the assist-info screen closes this chat too.
        if (requestCode == START_ASSIST_INFO && resultCode == RESULT_OK) {
            finish();

        } else if (requestCode == SELECT_AT_DOCTOR && resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("type", -1);
            if (type != -1) {
                switch (type) {
                    // Choosing everyone appends "所有人 " and adds every returned doctor except the
                    // current user to atDoctors.
                    case AtDoctorsActivity.ALL:
                        mEdit.append("所有人 ");
                        List<OurDoctor> selectedDoctors = data.getParcelableArrayListExtra("selectedDoctors");
                        deleteSelfFromAll(selectedDoctors);
                        atDoctors.addAll(selectedDoctors);
                        break;
                    // A single choice appends the name without "@", since the user already typed
                    // it before the picker opened.
                    case AtDoctorsActivity.ONE:
                        OurDoctor selectedDoctor = data.getParcelableExtra("selectedDoctor");
                        atDoctors.add(selectedDoctor);
                        mEdit.append(selectedDoctor.getDocname() + " ");

                        break;
                    default:
                        break;
                }
            }
        }
        // Every result is also passed to TakePhoto, the Tencent SDK and super, so each handles its
        // own request codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, QQShareUtil.getListener());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the current user from the list in place, matching docid as a string. Only the last
     * matching entry is removed, and an empty stored docid or a null list does nothing.
     */
    public void deleteSelfFromAll(List<OurDoctor> selectedDoctors) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        if (TextUtils.isEmpty(docid) || selectedDoctors == null)
            return;
        int position = -1;
        for (int i = 0; i < selectedDoctors.size(); i++) {
            if (docid.equals(String.valueOf(selectedDoctors.get(i).getDocid())))
                position = i;
        }
        if (position != -1) {
            selectedDoctors.remove(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        AidChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void takeCancel() {
    }


    @Override
    public void takeSuccess(TResult result) {
        // A null result, image or original path is ignored.
        if (result == null || result.getImage() == null || result.getImage().getOriginalPath() == null) {
            return;
        }
        Log.e("compress","maxMemory : "+Runtime.getRuntime().maxMemory()/1024/1024);
        String path = result.getImage().getOriginalPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // inJustDecodeBounds reads only the image size into options, without loading pixels.
        BitmapFactory.decodeFile(new File(path).getAbsolutePath(),options);
        int mSampleSize = computeSize(options.outWidth, options.outHeight);
        Log.e("compress","before : "+new File(path).length()+"   mSampleSize : " + mSampleSize);
        Luban.with(this).load(new File(path)).setCompressListener(new AidChatCompressListener(this)).launch();
    }



    /**
     * 使用斜率计算方式
     */
    private int  computeSize(int currentWidth,int currentHeight){
        // Rounds odd sides up to even and orients them so width is the short side, then picks a
        // factor from the side ratio. A failed bounds read gives -1 for both, which Java's %
        // leaves unrounded, so scale is 1.0 and the result is 1.
        int width = currentWidth%2==1?currentWidth+1:currentWidth;
        int height = currentHeight%2==1?currentHeight+1:currentHeight;
        int longSide = Math.max(width, height);
        width = Math.min(width, height);
        height = longSide;
        double scale =(double) width/(double) height;
        // Ratios above 0.5625 step by the long side. Example: 3000x4000 gives scale 0.75 and
        // height 4000, which falls in 1664–4990, so the factor is 2.
        if(scale<=1 &&scale>0.5625){
            if(height<1664){
                return 1;
            }else if(height>=1664&&height<4990){
                return 2;
            }else if(height>=4990&&height<10240){
                return 4;
            }else {
                int multiple = height/1280;
                return multiple==0?1:multiple;
            }
        }
        else if(scale<=0.5625&&scale>0.5){
            // Ratios above 0.5 and up to 0.5625 use height / 1280, at least 1. Example: 1080x1920
            // gives 1.
            int multiple = height/1280;
            return multiple==0?1:multiple;
        }
        else{
            // Very long images use ceil(height * scale / 1280). Example: 1000x4000 gives scale
            // 0.25 and ceil(4000 / 5120) = 1.
            return (int) Math.ceil(height/(1280.0/scale));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastHint.getInstance().showHint("图片获取失败");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the answer is WAIT, the param is kept until onRequestPermissionsResult arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        // Created lazily and wrapped by TakePhotoInvocationHandler, so permission checks run
        // before each TakePhoto call; onCreate calls this before super.onCreate.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @OnClick(R.id.tv_send)
    protected void sendTxtMsg() {
        // The presenter gets the raw text and the doctors gathered from mentions; atDoctors is
        // emptied right after so they do not carry into the next message.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        mAidChatPresenter.diffAtMsg(docId, mEmergency.getID(), mEdit.getText().toString(), atDoctors);
        atDoctors.clear();
    }

    @Override
    public void notifyItemInserted(int position) {
        Log.e("getpushmsg", "notifyItemInserted : "+position);
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public boolean getLastVisibility() {
        if (mAidChat==null){
            return  false;
        }else {
            // True when the visible extent plus the scroll offset reaches the full range, i.e. the
            // list is at the bottom. Example: range 2000, extent 800, offset 1200 gives true.
            return mAidChat.computeVerticalScrollExtent() + mAidChat.computeVerticalScrollOffset() >= mAidChat.computeVerticalScrollRange();
        }
    }

    @Override
    public void notifyAccountName(String accountName) {
        if (mTitleLayout != null) {
            mTitleLayout.setTitle(accountName);

        }
    }

    @Override
    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void loadNotData(String msg) {
            ToastHint.getInstance().showHint(msg);
    }

    @Override
    public void notifyDataSetChanged(int start, int end, String mode) {
        mAdapter.notifyItemRangeInserted(start, end);
        if ("first_load".equals(mode) || "fist_db_load".equals(mode)) {
            MyApplication.getInstance().cancalNotification(mEmergency.getID());
            MyApplication.getInstance().setEmergencyNotRead(mEmergency.getID(), -1L);
            if (mAidChat!=null){
                mAidChat.scrollToPosition(end - 1);
            }
        }
        if ("newwork_load".equals(mode)) {
            MyApplication.getInstance().setEmergencyNotRead(mEmergency.getID(), -1L);
        }
    }

    @Override
    public Emergency getEmergency() {
        return mEmergency;
    }

    @Override
    public void clearEditText() {
        mEdit.setText("");
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The menu is anchored to a row that moves with the scroll, so it is dismissed.
        mAidChat.smoothScrollToPosition(position);
        if (mPopupWindow!=null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        mAidChat.scrollToPosition(position);
    }

    @Override
    public void stopRefreshing() {
        // Guarded because the presenter may call this when no refresh is showing or before the
        // view is bound.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void notifyVoiceMsg(SosMsg sosMsg, final int position) {
        if (mVoiceMode.isAutoPlay()) {
            if (UPlayer.getInstance().isPlaying() || currentSos != null) {
                voiceScorllAndShow(position);
            } else {
                currentSos = sosMsg;
                View itemView = mAdapter.getViewByPosition(mAidChat, position, R.id.dig_voice_lay);
                ImageView view = itemView == null ? null : (ImageView) itemView.findViewById(R.id.voice_image);
                if (TextUtils.isEmpty(sosMsg.getMp3().getLocalUrl())) {
                    if (!UPlayer.getInstance().start(AidChatActivity.this, NetConfig.getBasePath() + sosMsg.getMp3().getUrl(), sosMsg, view, 1, true,new UPlayer.PlayState() {
                        @Override
                        public void startPlay() {
                            voiceScorllAndShow(position);
                        }
                    })) {
                        voiceScorllAndShow(position);
                    }

                } else {
                    if (!UPlayer.getInstance().start(AidChatActivity.this, sosMsg.getMp3().getLocalUrl(), sosMsg, view, 1, false,new UPlayer.PlayState() {
                        @Override
                        public void startPlay() {
                            voiceScorllAndShow(position);
                        }
                    })) {
                        voiceScorllAndShow(position);
                    }
                }
            }
        } else {
            voiceScorllAndShow(position);
        }
    }

    private void voiceScorllAndShow(int position) {
        // Inserts the row and follows it only if the list was at the bottom, so reading older
        // messages is not interrupted.
        mAdapter.notifyItemInserted(position);
        if (getLastVisibility()) {
            mAidChat.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onRefresh() {
        if (MyApplication.getInstance().isNetAvailable()){
            mAidChatPresenter.getSosMsgFromServer(mEmergency.getID(), "refresh_load", 10);
        }else {
            mAidChatPresenter.getSosMsgFromDB(mEmergency.getID(),  10, "refresh_db_load");
        }
    }

    @OnClick({R.id.aid_chat_device_attach_tv, R.id.aid_chat_monitor_data_tv, R.id.aid_chat_review_case_tv})
    public void onBottomFunctionSectionClick(View view) {
        // Device binding opens the scanner in BIND_DEVICE mode unless a video call is busy.
        // Monitor data opens the case's test-data url with addParams, and the review button opens
        // the case record page.
        switch (view.getId()) {
            case R.id.aid_chat_device_attach_tv:
                if (MyApplication.getInstance().isVideoBusy()) {
                    ToastHint.getInstance().showHint(R.string.video_busy_tip);
                }else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("scanmode", CaptureActivity.BIND_DEVICE);
                    // meid is narrowed from the case's long id to int for the scanner.
                    intent.putExtra("meid", (int) mEmergency.getID().longValue());
                    intent.putExtra("emergency",mEmergency);
                    startActivityForResult(intent, START_CAPTURE);
                }
                break;
            case R.id.aid_chat_monitor_data_tv:
                if (!TextUtils.isEmpty(mEmergency.getTestDataUrl())) {
                    hideSoftInput();
                    WebUtil.startWebActivity(this, addParams(mEmergency.getTestDataUrl()), getResources().getString(R.string.monitor_data));
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
                break;
            case R.id.aid_chat_review_case_tv:
                hideSoftInput();
                WebUtil.startFirstaidCase(this, mEmergency, WebUtil.FromPage.MAIN);
                break;
        }
    }

    @Override
    public void networkAvailable(int networkType) {
        ToastHint.getInstance().showHint(R.string.network_connected);
        mAidChatPresenter.getSosMsgFromServer(mEmergency.getID(), "newwork_load", 10);
    }

    @Override
    public void networkError() {
        ToastHint.getInstance().showHint(R.string.network_error);
    }

    /**
     * @param url 附加参数 docid、meid、OperatorID
     */
    private String addParams(String url) {
        SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
        // Starts the query with "?", so url must have none. Example: a url with no query becomes
        // url?docid=7&meid=12&OperatorID=3 for docid 7, case 12 and hospital 3.
        String resultUrl = url + "?docid=" + instance.getDocid()
                + "&meid=" + mEmergency.getID()
                + "&OperatorID=" + instance.getHospitalId();
        return resultUrl;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAidChatPresenter != null) {
            // Lets the presenter stop its work while the screen is hidden.
            mAidChatPresenter.onStop();
        }
    }

    @Override
    public void onFileCreateFail() {
        // Runs only if this case owns the recording. It finds the first bottom item whose title
        // contains "录音", resets it to "开始录音", and stops the record server; such an item must
        // exist, or the scan runs past the list.
        if (mEmergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
            int position = 0;
            while (!bottomAdapter.getItem(position).getTitle().contains("录音")) position++;
            bottomAdapter.getItem(position).setTitle("开始录音");
            bottomAdapter.getItem(position).setSelected(false);
            MyApplication.getInstance().getRecordServer().stopRecord(false, false);
            bottomAdapter.notifyItemChanged(position);
        }
        // The file-failure notice shows whichever case was recording.
        new MDialog.Builder(this)
                .setTitle("提示")
                .setMessage("创建文件失败，请打开权限或重启手机！")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).build().show();
    }
    @Override
    public void onChatMenuItemClicked(int index, final String title) {
        mPopupWindow.dismiss();
        switch (title) {
            case "撤回":
                int myId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                // Withdraw sends the message id as the current user; parseInt needs a numeric
                // stored docid.
                mAidChatPresenter.sendWithdrawMsg(myId, mEmergency.getID(), mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition).getMsgid());
                break;
            case "重发":
                mAidChatPresenter.reSendMsg(selectedPosition);
                break;
            case "删除":
                mAidChatPresenter.getAidChatModel().deleteMsg(mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition));
                break;
            case "复制":
                SosMsg msg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                // 101、119类型消息的内容为Base64编码
                if(msg.getType() == 101 || msg.getType() == 119){
                    // A decode failure is swallowed and leaves the clipboard unchanged, and the
                    // copied toast still shows.
                    try {
                        mClipboardManager.setText(new String( Base64.decode(msg.getText().getBytes(),Base64.NO_WRAP)));
                    } catch (Exception e) {}
                }else {
                    mClipboardManager.setText(msg.getText());
                }
                ToastHint.getInstance().showHint("内容已经复制到粘贴板！");
                break;
            case "粘贴到输入框":
                String textPaste = "";
                SosMsg msg2 = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                // Same decoding as copy; the input is replaced only when the text is non-empty,
                // and the cursor moves to its end.
                if(msg2.getType() == 101 || msg2.getType() == 119){
                    try {
                        textPaste = new String( Base64.decode(msg2.getText().getBytes(),Base64.NO_WRAP));
                    } catch (Exception e) {}
                }else {
                    textPaste = msg2.getText();
                }
                if (!TextUtils.isEmpty(textPaste)) {
                    mEdit.setText(textPaste);
                    mEdit.setSelection(textPaste.length());
                }
                break;
            case "扬声器播放":
                mVoiceMode.setPlayWithSpeaker(true);
                break;
            case "听筒播放":
                mVoiceMode.setPlayWithSpeaker(false);
                break;
            case "设为心电图":
                ecgSosMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                // A non-zero ptype means the message is already an ECG. Otherwise the picker opens
                // on the message's submit time, parsed as "yyyy/MM/dd HH:mm:ss", or on now when it
                // has none.
                if (ecgSosMsg.getContent() != null && ecgSosMsg.getContent().getPtype() != 0) {
                    ToastHint.getInstance().showHint("已经设置过心电图了");
                } else {
                    if (!TextUtils.isEmpty(ecgSosMsg.getMsgsubmitTime()))  // 默认使用消息的发送时间
                        pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                    else
                        pvCustomLunar.setDate(Calendar.getInstance());
                    pvCustomLunar.show();
                }
                break;
            case "自动播放":
                // Auto-play needs the long-pressed row to hold a voice_image. It turns auto-play
                // on and plays the selected clip, and playListener then chains the following
                // clips.
                if (mView == null)
                    return;
                ImageView viewById = (ImageView) mView.findViewById(R.id.voice_image);
                if (viewById == null)
                    return;
                mVoiceMode.setAutoPlay(true);
                mVoiceMode.checkAudioOutput();
                SosMsg autoPlayMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                currentSos = autoPlayMsg;
                if (TextUtils.isEmpty(autoPlayMsg.getMp3().getLocalUrl())) {
                    UPlayer.getInstance().start(this, NetConfig.getBasePath() + autoPlayMsg.getMp3().getUrl(), autoPlayMsg, viewById, 0x01, true,null);
                } else {
                    UPlayer.getInstance().start(this, autoPlayMsg.getMp3().getLocalUrl(), autoPlayMsg, viewById, 0x01, false,null);
                }
                break;
            case "停止自动播放":
                mVoiceMode.setAutoPlay(false);
                UPlayer.getInstance().stopPlay();
                currentSos = null;
                break;
            case "分享":
                // The popup is created once and reused; the chosen share helper gets this message
                // and case.
                final SosMsg sosMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                if (mSharePopupWindow==null){
                    mSharePopupWindow = new SharePopupWindow(this);
                }
                mSharePopupWindow.showShare(new SharePopupWindow.ShareAppConfirmListener() {
                    @Override
                    public void onShareAppConfirmed(IShareUtil shareUtil) {
                        shareUtil.shareAidChat(AidChatActivity.this,sosMsg,mEmergency);
                    }
                });
                break;
        }
    }

    private void initLunarPicker() {
        // Calendar months are zero-based, so months 0 and 11 are the first and last month of the
        // allowed range.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2070, 11, 31);

        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, int pickResult, View v) {
                // 1 comes from rb_before and 2 from rb_inner through tvSubmit; the time is sent as
                // "yyyy-MM-dd HH:mm" for the message stored in ecgSosMsg.
                if (pickResult > 0) {   // 1 或 2
                    if (ecgSosMsg != null) {
                        mAidChatPresenter.sendSetFirstEcgMsg(ecgSosMsg.getDocid(), mEmergency.getID(), ecgSosMsg.getMsgid(), pickResult, TimeForUtils.getTime(date, "yyyy-MM-dd HH:mm"));
                    } else {
                        ToastHint.getInstance().showHint("未知错误，请重新设置");
                    }
                }

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final RadioGroup rgFirstEcg = (RadioGroup) v.findViewById(R.id.rg_first_ecg);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm requires an ECG type; the chosen value goes to
                                // pvCustomLunar.returnData before the picker closes.
                                if (rgFirstEcg.getCheckedRadioButtonId() == -1) {
                                    ToastHint.getInstance().showHint("请选择心电图类型");
                                } else {
                                    int pickResult = rgFirstEcg.getCheckedRadioButtonId() == R.id.rb_before ? 1 : 2;
                                    pvCustomLunar.returnData(pickResult);
                                    pvCustomLunar.dismiss();
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                        rgFirstEcg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                                // Choosing a type moves the picker to the stored time for that
                                // type if it is valid; otherwise it falls back to the message's
                                // submit time.
                                switch (checkedId) {
                                    case R.id.rb_before:
                                        if (ecgSosMsg.getContent() != null && !TextUtils.isEmpty(ecgSosMsg.getContent().getPtime_pre())&& CommonUtil.isDateCorrect(ecgSosMsg.getContent().getPtime_pre()))
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getContent().getPtime_pre(), "yyyy-MM-dd HH:mm"));
                                        else
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                                        break;
                                    case R.id.rb_inner:
                                        if (ecgSosMsg.getContent() != null && !TextUtils.isEmpty(ecgSosMsg.getContent().getPtime_in())&& CommonUtil.isDateCorrect(ecgSosMsg.getContent().getPtime_in()))
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getContent().getPtime_in(), "yyyy-MM-dd HH:mm"));
                                        else
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                                        break;
                                }
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .setOnShowListener(new TimePickerView.OnShowListener() {
                    @Override
                    public void onShow() {
                        // The type choice is cleared each time the picker opens, so a choice from
                        // a previous message never carries over.
                        RadioGroup rgFirstEcg = (RadioGroup) pvCustomLunar.findViewById(R.id.rg_first_ecg);
                        rgFirstEcg.clearCheck();
                    }
                })
                .build();
    }

    /**
     * Static and holding the activity through a WeakReference, so a pending compression does not
     * keep a destroyed screen alive.
     */
    private static class AidChatCompressListener implements OnCompressListener {

        private WeakReference<AidChatActivity> mReference;

        public AidChatCompressListener(AidChatActivity reference) {
            mReference = new WeakReference<AidChatActivity>(reference);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            // Reads the compressed file's size without decoding pixels and sends it as a picture
            // message with width and height as strings. Nothing is sent once the activity is gone.
            String path = file.getPath();
            Log.e("compress","after : "+new File(path).length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path,options);
            int currentWidth = options.outWidth;
            int currentHeight = options.outHeight;
            if (mReference.get() != null) {
                mReference.get().mAidChatPresenter.sendPictureMsg(Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid()), mReference.get().mEmergency.getID(), path,String.valueOf(currentWidth),String.valueOf(currentHeight));
            }
        }

        @Override
        public void onError(Throwable e) {
            ToastHint.getInstance().showHint("图片获取失败");
        }

    }

    public void dismissTheOneKeyNotifyFragment(){
        // Pops the back-stack entry added in showOneKeyNotifyFragment.
        getFragmentManager().popBackStack();
    }

    public void showOneKeyNotifyFragment(ArrayList<SendOneKeyNotify> list){
        // Passes the office list as "officeList" to the fragment. Confirming shows a progress
        // dialog and sends a notice to the chosen office ids.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("officeList",list);
        OneKeyNotifyFragment fragment = new OneKeyNotifyFragment();
        fragment.setArguments(bundle);
        fragment.setOnConfirmListener(new OneKeyNotifyFragment.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> opids) {
                showDialog("正在发起一键通知");
                SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
                mAidChatPresenter.sendOneKeyNoticeMsg(mEmergency.getID(),Integer.parseInt(instance.getDocid()),"有疑似"+mEmergency.getTempletNameSub()+"患者",instance.getOfficeName() + instance.getNickname() + "发起了一次"+mEmergency.getTempletNameSub()+"通知",opids);
            }
        });
        // The tag is what dispatchKeyEvent looks up, and the back-stack entry lets back and
        // dismissTheOneKeyNotifyFragment remove it.
        getFragmentManager().beginTransaction().add(R.id.aid_chat_root,fragment, OneKeyNotifyFragment.class.getSimpleName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(OneKeyNotifyFragment.class.getSimpleName()).commit();
    }

    /**
     * Recording and progress dialog, created in initRecording and also reused by showDialog-driven
     * flows through mRunnable.
     */
    private MProgressDialog mDialog;

    /**
     * Holds the speaker/earpiece and auto-play state shared by the menu, the player callbacks and
     * click handlers; created first in onCreate.
     */
    private VoiceMode mVoiceMode;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-null sosMsg is appended to the model list, then announced and scrolled to as
            // the last row.
            if (ON_VIDEO_SENT.equals(intent.getAction())){
                SosMsg sms = intent.getParcelableExtra("sosMsg");
                if (sms!=null ){
                    mAidChatPresenter.getAidChatModel().getSosMsgList().add(sms);

                    notifyItemInserted(mAidChatPresenter.getAidChatModel().getSosMsgList().size()-1);
                    smoothScrollToPosition(mAidChatPresenter.getAidChatModel().getSosMsgList().size()-1);
                }
            }
        }
    };
}
