package com.galsadex.mworkstation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.RingCallPlayer;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Incoming video call screen: rings, answers or refuses, and follows ring pushes for the same room
 * until the call ends.
 */
public class CallRingActivity extends VideoBaseActivity implements
        View.OnClickListener, TCPCommunicationService.PushDataRingListener{

    @BindView(R.id.image_refuse)
    protected ImageButton refuse;
    @BindView(R.id.image_call)
    protected ImageButton entry;
    @BindView(R.id.caller_name)
    protected TextView caller_name;
    @BindView(R.id.video_caller)
    protected ImageView video_caller;
    private VideoMsg videoMsg;
    private String docid;
    private Handler handler;
    private Handler mHandler;
    private ArrayList<OurDoctor> imageDoct = new ArrayList<OurDoctor>();
    private ArrayList<Integer> statuedoc = new ArrayList<Integer>();
    private static final String Tag = "CallRingActivity";

    @Override
    protected int getViewLayout() {
        return R.layout.call_ring;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new NewHandler(this);
        // Asks any open search dialog to close before the ring screen shows.
        sendBroadcast(new Intent("com.galsadex.mworkstation.action_dismiss_search_dialog"));
    }

    @Override
    protected void initUIandEvent() {
        // CALLRING stays true only while this screen lives; onDestroy sets it back to false.
        MyApplication.CALLRING=true;
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        HandlerThread ht = new HandlerThread("CallRingActivity");
        ht.start();
        mHandler = new Handler(ht.getLooper());

        // initData must run before the timeout and getDoctors, since both read videoMsg.
        initData();
        initView();
        RingCallPlayer.getinstance().startCallRing();

        // Unanswered for 40000 ms (40 s): the runnable stops the ring, sends reply 4 and closes.
        mHandler.postDelayed(runnable, 40000);
        getDoctors();
    }

    private void initData(){
        //每次来电关闭SCO并切换至A2DP
        BluetoothUtils.getInstance().stopSco();
        BluetoothUtils.getInstance().switchA2DP();

        docid = SharedPreferencesHelper.getInstance().getDocid();
        // The caller must pass a VideoMsg under "videomsg"; the code below reads its doctor list
        // straight away.
        videoMsg = (VideoMsg) getIntent().getSerializableExtra("videomsg");
        imageDoct.clear();
        for(Integer i:videoMsg.getDoclst()){
            OurDoctor bean=new OurDoctor();
            bean.setDocid(i);
            bean.setDocpic("");
            imageDoct.add(bean);
        }
        // statuedoc holds the doctors still in the call; when it empties, the meeting is treated
        // as over.
        if(!statuedoc.contains(videoMsg.getDocid())) {
            statuedoc.add(videoMsg.getDocid());
        }
    }

    private void initView(){
        entry.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the call can only be accepted, refused or time out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The ring stops before either reply is sent.
        RingCallPlayer.getinstance().stopCallRing();
        switch (v.getId()) {
            case R.id.image_call:
                //同意
                sendMessage(2, "同意", 1, videoMsg);
                nextChat();
                break;
            case R.id.image_refuse:
                //拒绝
                sendMessage(2, "用户主动拒绝", 2, videoMsg);
                ToastHint.getInstance().showHint("已挂断");
                sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending"));
                finish();
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Stopping SCO here covers every exit: accept, refuse, timeout and meeting end.
        BluetoothUtils.getInstance().stopSco();
    }


    @Override
    public void receiverPushRingData(VideoMsg video) {
        if(video==null){
            return;
        }
        // A type 0 message carries only an error code and message.
        if(video.getType()!=0){
            // Only this room's messages other than type 1 change state. Any type 1, and a type 3
            // from another room, get busy reply 3.
            if(videoMsg.getRoomid().equals(video.getRoomid())&&!(video.getType()==1)){
                // Reply 1 adds the doctor to statuedoc without a duplicate check; any other reply
                // removes that doctor.
                if (video.getType() == 2) {
                    if (video.getReply()!=1)
                        removeDoctor(video.getDocid());
                    else if(video.getReply()==1)
                        statuedoc.add(video.getDocid());
                } else if (video.getType() == 4) {
                    removeDoctor(video.getLeavedoc());
                } else if(video.getType()==3){
                    // Type 3 replaces the doctor list, with pictures reset to empty.
                    imageDoct.clear();
                    for(Integer i:video.getDoclst()){
                        OurDoctor bean=new OurDoctor();
                        bean.setDocid(i);
                        bean.setDocpic("");
                        imageDoct.add(bean);
                    }
                }
                // Once no doctor is left, the meeting has ended without this user answering.
                if (statuedoc.size() == 0) {
                    RingCallPlayer.getinstance().stopCallRing();
                    ToastHint.getInstance().showHint("视频会议结束");
                    sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending"));
                    finish();
                }
            }else{
                if(video.getType()==1||video.getType()==3)
                    sendMessage(2, "用户正在其他会议中", 3, video);
            }
        }else{
            if(video.getErrorCode()!=0){
                ToastHint.getInstance().showHint(video.getErrMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        imageDoct.clear();
        statuedoc.clear();
        // removeCallbacksAndMessages(null) also clears the timeout, so it cannot fire after
        // destroy.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
        handler.removeCallbacksAndMessages(null);
        MyApplication.CALLRING=false;
        RingCallPlayer.getinstance().stopCallRing();
    }
    public void sendMessage(int type, String replytext, int reply, VideoMsg videoMsg1) {
        VideoMsg videoMsg = new VideoMsg();
        // The stored docid must be numeric, or Integer.valueOf throws NumberFormatException.
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(replytext);
        videoMsg.setRoomid(videoMsg1.getRoomid());
        videoMsg.setDoclst(videoMsg1.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);

    }

    public void nextChat() {
        finish();
        Intent intentJion = new Intent(this, ChatVideoActivity.class);
        intentJion.putExtra("ecHANEL", videoMsg.getRoomid());
        intentJion.putParcelableArrayListExtra("video", imageDoct);
        startActivity(intentJion);
    }

    /**
     * Removes every entry with this id. The statuedoc entry is removed inside the loop, so it is
     * only removed when imageDoct has at least one entry.
     */
    public void removeDoctor(int docid) {
        for (Iterator<OurDoctor> it = imageDoct.iterator(); it.hasNext();) {
            OurDoctor image =it.next();
            if (docid==image.getDocid()) {
                it.remove();
            }
            if (statuedoc.contains(docid)) {
                // Integer.valueOf picks remove(Object); a bare int would be taken as an index.
                statuedoc.remove(Integer.valueOf(docid));
            }
        }
    }

    //超时未响应，结束会议
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            RingCallPlayer.getinstance().stopCallRing();
            sendMessage(2, "用户超时未接听", 4, videoMsg);
            sendBroadcast(new Intent("com.galsadex.mworkstation.video.msg.ending"));
            finish();
        }
    };

    /**
     * Looks up the caller's name and picture. The result reaches the views only through the
     * handler; the returned list is always empty.
     */
    private List<OurDoctor> getDoctors() {
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", videoMsg.getRoomid());
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {

            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                if (response == null) {
                    return;
                }
                if (response.getErrorCode() == 0) {
                    List<OurDoctor> docLst = response.getDocList();
                    if (docLst != null && docLst.size() > 0) {
                        for (OurDoctor ourDoctor :
                                docLst) {
                            if (ourDoctor.getDocid() == videoMsg.getDocid()) {
                                // The message goes to the handler created on the main thread in
                                // onCreate, so the views are updated there.
                                handler.obtainMessage(0, ourDoctor).sendToTarget();
                            }
                        }
                    }
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
        return new ArrayList<>();
    }

    @SuppressLint("HandlerLeak")
    class NewHandler extends Handler {
        private WeakReference<CallRingActivity> mActivity;
        public NewHandler(CallRingActivity activity){
            mActivity = new WeakReference<CallRingActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            OurDoctor ourDoctor = (OurDoctor) msg.obj;
            if (ourDoctor != null) {
                if (caller_name != null && video_caller != null) {
                    caller_name.setText(
                            TextUtils.isEmpty(ourDoctor.getDocname()) ? "" : ourDoctor.getDocname()
                    );
                    Glide.with(CallRingActivity.this).load(NetConfig.getBasePath() + ourDoctor.getDocpic())
                            .fitCenter()
                            .placeholder(R.mipmap.ic_header)
                            .error(R.mipmap.ic_header)
                            .bitmapTransform(new GlideCircleTransform(CallRingActivity.this))
                            .crossFade()
                            .into(video_caller);
                }
            }

        }
    }
}
