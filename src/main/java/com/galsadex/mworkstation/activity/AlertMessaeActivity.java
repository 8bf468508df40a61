/*
 * Shows pending one-key notifications as a list in a resized window, and lights and unlocks the
 * screen and loops an alert sound while it is open. Items come from the "AlertMessageList" extra,
 * both at creation and on each new intent. Handling an item goes out over TCP, and the reply comes
 * to sendDataResult, which posts it to the handler; the handler removes the row recorded in
 * mDeleteNoteId, then opens the aid chat or closes. Ignoring an item uses an HTTP call instead,
 * and the activity finishes once the list is empty.
 */
package com.galsadex.mworkstation.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AlertMessaeAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.SetIgnoreOneKeyNotifyEntity;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertMessaeActivity extends BaseActivity implements DataSendHelper.SendDataListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private AlertMessaeAdapter mAlertMessaeAdapter;
    private final int DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS = 1;
    private final int DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE = 2;
    /**
     * Error code that sendDataResult treats as success alongside 0, so a notice reported this way
     * still has its row removed.
     */
    private final int THE_ONTIFICATION_HAS_BEEN_PROCESSED = 0x00B0;
    private final String TAG = AlertMessaeActivity.class.getSimpleName();
    /**
     * The same list instance the adapter is built on, so every change here must be followed by a
     * notify call on mAlertMessaeAdapter.
     */
    private List<AlertMessaeEntity> mList = new ArrayList<>();
    private SoundPool mSoundPools;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Sample id returned by load in initVoice and played once loading completes.
     */
    int soundId;

    /**
     * Note id of the row whose "sure" request is waiting for a TCP reply; -1 means none is
     * pending.
     */
    private int mDeleteNoteId = -1;

    /**
     * Created with the activity on the main thread, so it runs the UI work for results that
     * sendDataResult posts here, whatever thread delivers them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS:
                    //处理消息成功
                    sendBroadcast(new Intent("com.galsadex.mworkstation.action_dismiss_search_dialog"));
                    SosMsgList list1 = (SosMsgList) msg.obj;
                    // A pending note id removes only the first matching row. Example: noteIds [7,
                    // 9] with mDeleteNoteId 9 removes index 1, notifies position 1 and resets the
                    // id to -1. Without a pending id, the activity closes only if the list is
                    // already empty.
                    if (-1 != mDeleteNoteId && mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getNoteId() == mDeleteNoteId) {
                                mList.remove(i);
                                mAlertMessaeAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        mDeleteNoteId = -1;
                        ToastHint.getInstance().showHint(list1.getErrorMsg());
                        // Uses the emergencyId saved on the tap. When a local Emergency record
                        // exists, the chat opens and all activities except the main one and
                        // AidChatActivity are removed. Otherwise goBack closes the screen only if
                        // no rows remain.
                        if (jumpAidChat(emergencyId)) {
                            hideDialog();
                            AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
                        } else {
                            hideDialog();
                            goBack();
                        }
                    } else {
                        if (mList.size() <= 0) {
                            goBack();
                        }
                    }
                    break;
                case DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE:
                    hideDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If CallRingActivity is on top, this screen finishes at once and skips all setup.
        String name = AppManager.getInstance().getTopActivity().getClass().getSimpleName();
        if (name.equals("CallRingActivity")) {
            finish();
        } else {
            // Margins of 32 dp across and 60 dp down, centered, the same as the portrait layout in
            // initTopPadding.
            initStyle(32,60,Gravity.CENTER);
            initData();
            initVoice();
            initRecyclerView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets resize on rotation; initTopPadding does nothing on other devices.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            initTopPadding(true);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            initTopPadding(false);
        }
    }

    private void initTopPadding(boolean isLand){
        if(CommonUtil.isPad(context)){
            if(isLand){
                // Landscape tablets get a 120 dp side margin, a 32 dp vertical margin and bottom
                // gravity.
                initStyle(120,32, Gravity.BOTTOM );
            }else {
                initStyle(32,60, Gravity.CENTER);
            }
        }
    }


    private void initStyle(float paddingX,float paddingY,int gravity){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window size is the screen size less a margin converted from dp. Example: on a 1920
        // px tall screen where dip2px turns 60 into 120, the height becomes 1800 px.
        lp.height = DisplayUtil.getScreenHeight(context) - DisplayUtil.dip2px(context,paddingY);
        lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,paddingX);
        lp.gravity = gravity;
        // 屏幕亮度强制最大
        lp.screenBrightness = 1;
        window.setAttributes(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent -- intent: " + intent);
        wakeUpAndUnlock(context);
        // A null bundle leaves the current list untouched. A bundle whose list is missing or empty
        // clears the rows and closes the screen.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            ArrayList<AlertMessaeEntity> arrayList = bundle.getParcelableArrayList("AlertMessageList");
            mList.clear();
            if (null != arrayList && arrayList.size() > 0) {
                mList.addAll(arrayList);
                mAlertMessaeAdapter.notifyDataSetChanged();
            } else {
                goBack();
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_alert_message;
    }

    private void initData() {
        Log.e(TAG, "initData -- : ");
        // Registered first so that replies to "sure" reach sendDataResult; onDestroy removes the
        // registration.
        DataSendHelper.getInstance().registerSendDataListener(this);
        wakeUpAndUnlock(context);
        mList.clear();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            ArrayList<AlertMessaeEntity> arrayList = bundle.getParcelableArrayList("AlertMessageList");
            if (null != arrayList && arrayList.size() > 0) {
                mList.addAll(arrayList);
            } else {
                // Calling finish here does not stop onCreate, so initVoice and initRecyclerView
                // still run before the activity closes.
                goBack();
            }
        }
    }

    private void initRecyclerView() {
        Log.e(TAG, "initRecyclerView -- : ");
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mAlertMessaeAdapter = new AlertMessaeAdapter(mList);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAlertMessaeAdapter);

        mAlertMessaeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<AlertMessaeEntity>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<AlertMessaeEntity, ? extends BaseViewHolder> adapter,
                                         View view, int position) {
                //调用请求之前判断是否有网络
                if (!Network.isConnected(context)) {
                    ToastHint.getInstance().showHint("网络无法连接,请检查网络后重试");
                    return;
                }

                switch (view.getId()) {
                    case R.id.tv_sure:

                        // Cleared first so that no earlier id is taken for this request. It is set
                        // to this row's note id once the message is sent, and the handler later
                        // uses it to find the row to remove.
                        mDeleteNoteId = -1;
                        showDialog("正在处理中...");
                        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                        // The stored doctor id is a string, and a non-numeric value makes parseInt
                        // throw here.
                        int docId = Integer.parseInt(helper.getDocid());
                        // Kept in a field because the handler needs it after the reply, to look up
                        // the chat room in jumpAidChat.
                        emergencyId = mList.get(position).getMeId();
                        String meg = helper.getOfficeName() + helper.getNickname() + "已处理一次"+mList.get(position).getTypeNameSub() + "通知";
                        SosMsg msg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(emergencyId, docId, String.valueOf(mList.get(position).getNoteId()),meg);
                        DataSender.getInstance().sendDealOneKeyNoticeMsg(msg);
                        mDeleteNoteId = mList.get(position).getNoteId();
                        break;

                    case R.id.tv_ignore:
                        showDialog("正在处理中...");
                        AlertMessaeEntity entity = mList.get(position);
                        // The callback finds the row again by note id rather than by position,
                        // because the list can change before the response arrives.
                        final int ignoreNoteId = entity.getNoteId();
                        //点击忽略实现为请求接口,接口调用成功将这一条数据删除即可.
                        Map<String, String> map = new HashMap<>();
                        map.put("meid", String.valueOf(entity.getMeId()));
                        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
                        map.put("noteid", String.valueOf(ignoreNoteId));
                        map.put("type", "1");
                        MyApplication.getInstance().getRequestManager()
                                .setIgnoreOneKeyNotify(map, new OkHttpClientManager.ResultCallback<SetIgnoreOneKeyNotifyEntity>() {

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        hideDialog();
                                        ToastHint.getInstance().showHint("处理失败");
                                    }

                                    @Override
                                    public void onResponse(SetIgnoreOneKeyNotifyEntity response) {
                                        hideDialog();
                                        if (response != null) {
                                            // Error code 0 means success: the row with that note
                                            // id is removed, and goBack closes the screen only if
                                            // the list is now empty. Any other code shows the
                                            // server's message and keeps the row.
                                            if (response.getErrorCode() == 0) {
                                                ToastHint.getInstance().showHint("忽略成功");
                                                for (int i = 0; i < mList.size(); i++) {
                                                    if (mList.get(i).getNoteId() == ignoreNoteId) {
                                                        mList.remove(i);
                                                        mAlertMessaeAdapter.notifyItemRemoved(i);
                                                        goBack();
                                                    }
                                                }
                                            } else {
                                                ToastHint.getInstance().showHint(response.getErrorMsg());
                                            }
                                        } else {
                                            ToastHint.getInstance().showHint("处理失败");
                                        }
                                    }
                                });


                        break;
                }
            }
        });
    }


    private void initVoice() {
        Log.e(TAG, "initVoice -- : ");
        // API 21 and later build the pool with AudioAttributes on the system stream. Older
        // versions use the legacy constructor with the same stream, and both allow at most two
        // streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPools = builder.build();
        } else {
            mSoundPools = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        soundId = mSoundPools.load(context, R.raw.onekeynotification, 1);
        // load runs asynchronously, so playback starts here once the sample is ready. The null
        // check skips playback if the pool has already been released.
        mSoundPools.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (mSoundPools != null) {
                    // Plays at full volume on both channels at normal rate. Loop -1 repeats the
                    // sound without end until onDestroy releases the pool.
                    mSoundPools.play(soundId, 1, 1, 0, -1, 1);
                }
            }
        });

    }

    @Override
    public void sendDataResult(SosMsgList list) {
        Log.e("sendDataResult", "sendDataResult--------------???");
        // A null list counts as a failure and shows a default message; both outcomes go through
        // the handler.
        if (null != list && ((list.getErrorCode() == 0) || list.getErrorCode() == THE_ONTIFICATION_HAS_BEEN_PROCESSED)) {
            Log.e("sendDataResult", list.toString());
            handler.obtainMessage(DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS, list).sendToTarget();
        } else {
            ToastHint.getInstance().showHint(null != list ? list.getErrorMsg() : "通知处理失败");
            handler.obtainMessage(DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE, list).sendToTarget();
        }

    }

    @Override
    public void onBackPressed() {
        // goBack already calls finish when the list is empty. Otherwise the back press is ignored
        // and the alert stays open.
        boolean flag = goBack();
        if (flag) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键，不调用super
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only after calling finish, which needs an empty list and a non-null context.
     */
    private boolean goBack() {
        boolean flag = false;
        if (mList.size() <= 0) {
            if (null != context) {
                finish();
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("AlertMessaeActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("AlertMessaeActivity", "onRestoreInstanceState");
    }

    public void wakeUpAndUnlock(Context context) {
        Log.e(TAG, "wakeUpAndUnlock -- : ");
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // One KeyguardLock is created and then reused on later calls such as onNewIntent;
        // onDestroy re-enables it.
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("unLock");
        }
        //解锁
        keyguardLock.disableKeyguard();
        // 释放之前持有的唤醒锁，避免重复获取后无法释放
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        //获取PowerManager.WakeLock对象,参数|表示同时传入两个值,最后的是LogCat里用的Tag
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        //点亮屏幕
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        if (null != mSoundPools) {
            mSoundPools.release();
            mSoundPools = null;
        }

        // Undoes the listener registration made in initData.
        if (null != context) {
            DataSendHelper.getInstance().unregisterSendDataListener(this);
        }
    }


    @Override
    protected void onResume() {
        Log.e(TAG, "onResume -- : ");
        super.onResume();
        // Added on resume and cleared in onPause, so the screen-on flag applies only while the
        // activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Repeats the check from onCreate, closing this screen when CallRingActivity has come on
        // top.
        String name = AppManager.getInstance().getTopActivity().getClass().getSimpleName();
        if (name.equals("CallRingActivity")) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart -- : ");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause -- : ");
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop -- : ");
        super.onStop();
    }

    /**
     * Set when "sure" is tapped and read by the handler once the reply arrives.
     */
    private Long emergencyId;

    public boolean jumpAidChat(Long emergencyId) {
        Log.e(TAG, "jumpAidChat -- : ");
        //查询聊天房间id的信息获得数据
        Emergency emergency = EmergencyManager.queryEmergency(emergencyId);
        if (null == emergency) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(context, AidChatActivity.class);
        intent.putExtra("emergency", emergency);
        startActivity(intent);
        return true;
    }
}
