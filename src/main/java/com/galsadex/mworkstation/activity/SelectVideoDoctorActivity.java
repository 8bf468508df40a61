/*
 * Lets a doctor choose who joins a video call, either to start a new call or to invite more people
 * into a call already running. onCreate reads the room and mode from the intent, wires two lists
 * over shared data, and loads the group's doctors from the server in the background. imageDoctor
 * holds the current selection; both adapters, the click handler and the push callbacks all read or
 * change it. Pressing OK sends a ring message over TCP, and pushed replies are passed to mhandler,
 * which either opens ChatVideoActivity or re-syncs the rows after a member leaves.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddVideoDoctorAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择视频成员
 */
public class SelectVideoDoctorActivity extends VideoBaseActivity implements TCPCommunicationService.PushDataRingListener {
    /**
     * Starts disabled in initView and is enabled or disabled by each selection change.
     */
    @BindView(R.id.select_ok)
    TextView bt_ok;
    @BindView(R.id.aid_video_title)
    protected TitleLayout mTitleLayout;
    private String docid;
    @BindView(R.id.select_recycle)
    protected RecyclerView selectRecycle;
    @BindView(R.id.image_recycle)
    protected RecyclerView imageRecycle;
    /**
     * Current selection, shown as avatars by mRemovedAdapter, so every change must be followed by
     * a notify on that adapter; passed on to ChatVideoActivity when the call opens.
     */
    private ArrayList<OurDoctor> imageDoctor = new ArrayList<>();
    private RemovedDoctorsAdapter mRemovedAdapter;
    private AddVideoDoctorAdapter addVideoDoctorAdapter;
    /**
     * Every doctor of the group, filled by getDoctors; adapter positions index straight into this
     * list.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    /**
     * Filled only while videoing, so an invite carries just the added doctors and not the existing
     * members.
     */
    private ArrayList<OurDoctor> newList = new ArrayList<>();  //视频中新邀请的成员
    private long room;
    /**
     * String room id sent in every message and compared with the room of each pushed message.
     */
    private String roomid;
    /**
     * True when opened from a running call ("calling" extra), which switches OK from starting a
     * call to inviting.
     */
    private boolean videoing;

    @Override
    protected int getViewLayout() {
        return R.layout.select_video_doctor;
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before getDoctors, because the request uses roomid and the callback
        // reads docid and the seeded selection.
        initData();
        initView();
        getDoctors();
        addVideoDoctorAdapter.notifyDataSetChanged();
        // Removed again in onDestroy, so pushes never reach a destroyed screen.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);

    }

    private void initView() {

        bt_ok.setClickable(false);
        bt_ok.setTextColor(getResources().getColor(R.color.gray));

        mRemovedAdapter = new RemovedDoctorsAdapter(imageDoctor);
        imageRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        imageRecycle.setAdapter(mRemovedAdapter);

        addVideoDoctorAdapter = new AddVideoDoctorAdapter(mDoctors);
        selectRecycle.setLayoutManager(new LinearLayoutManager(this));
        addVideoDoctorAdapter.setOnItemSelectedListener(new AddVideoDoctorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, boolean isChecked) {
                // Toggles are ignored unless the list is idle (scroll state 0).
                if (selectRecycle.getScrollState() != 0) {
                    return;
                }
                if (isChecked) {
                    // Already selected, so a repeated check does not add a duplicate.
                    if (imageDoctor.contains(mDoctors.get(pos))) {
                        return;
                    }
                    // Caps the call at 7 members, caller included; the row's showDel flag is
                    // cleared and the row rebound, and nothing is added.
                    if (imageDoctor.size() >= 7) {
                        addVideoDoctorAdapter.getItem(pos).setShowDel(false);
                        addVideoDoctorAdapter.notifyItemChanged(pos);
                        ToastHint.getInstance().showHint("视频聊天允许7人");
                        return;
                    }
                    imageDoctor.add(mDoctors.get(pos));
                    // In invite mode one new doctor is enough to enable OK.
                    if (videoing) {
                        newList.add(mDoctors.get(pos));
                        if (newList.size()>0){
                            bt_ok.setClickable(true);
                            bt_ok.setTextColor(getResources().getColor(R.color.cc));
                        }
                    }
                    // The doctor was appended, so only the last position is inserted.
                    mRemovedAdapter.notifyItemInserted(imageDoctor.size() - 1);
                } else {
                    if (!imageDoctor.contains(mDoctors.get(pos))) {
                        return;
                    }
                    imageDoctor.remove(mDoctors.get(pos));
                    if (videoing) {
                        newList.remove(mDoctors.get(pos));
                        if (newList.size()==0){
                            bt_ok.setClickable(false);
                            bt_ok.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                    // Full refresh, because the removed avatar's index is not tracked.
                    mRemovedAdapter.notifyDataSetChanged();
                }
                // In start mode the caller is always selected, so OK needs more than one member:
                // caller plus one other gives size 2 and enables it, and unchecking back to 1
                // disables it. Size 0 leaves the button as it is.
                if (!videoing && imageDoctor.size() > 1) {
                    bt_ok.setClickable(true);
                    bt_ok.setTextColor(getResources().getColor(R.color.cc));
                } else if (!videoing && imageDoctor.size() == 1) {
                    bt_ok.setClickable(false);
                    bt_ok.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
        selectRecycle.setAdapter(addVideoDoctorAdapter);
    }

    private void initData() {

        // 0 means the extra is absent; the string extra "ecHANEL" is then used as the room id.
        room = getIntent().getLongExtra("room", 0);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        videoing = getIntent().getBooleanExtra("calling", false);
        if (room != 0) {
            roomid = room + "";
        } else {
            roomid = getIntent().getStringExtra("ecHANEL");
        }
        ArrayList<OurDoctor> docidList = getIntent().getParcelableArrayListExtra("video");
        // The existing members are seeded only in invite mode; in start mode getDoctors adds the
        // caller instead.
        if (docidList != null && videoing) {
            imageDoctor.clear();
            imageDoctor.addAll(docidList);
        }

    }

    @OnClick(R.id.select_ok)
    protected void onOkClicked() {
        // The dialog is hidden later by mhandler when a push reply arrives.
        showDialog("正在发起视频,请稍后...");
        if (!videoing) { //发起视频
            if (imageDoctor.size() == 1) {
                ToastHint.getInstance().showHint("请选择其他视频成员");
                return;
            }
            VideoMsg videoMsg = new VideoMsg();
            // Integer.valueOf throws if the stored docid is not numeric.
            videoMsg.setDocid(Integer.valueOf(docid));
            // Type 1 starts a call and lists every selected doctor, the caller included.
            videoMsg.setType(1);
            videoMsg.setRoomid(roomid);
            List<Integer> doctorList = new ArrayList<>();
            for (OurDoctor doctor : imageDoctor) {
                doctorList.add(doctor.getDocid());
            }
            videoMsg.setDoclst(doctorList);
            DataSender.getInstance().sendRingData(videoMsg);
        } else {  //邀请医生
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            // Type 3 invites into the existing room and lists only newList.
            videoMsg.setType(3);
            if (roomid == null) {
                hideDialog();
                ToastHint.getInstance().showHint("数据缺失");
                return;
            }
            videoMsg.setRoomid(roomid);
            List<Integer> doctorList = new ArrayList<>();
            for (OurDoctor doctor : newList) {
                doctorList.add(doctor.getDocid());
            }
            videoMsg.setDoclst(doctorList);
            DataSender.getInstance().sendRingData(videoMsg);
        }

    }

    /**
     * Builds a reply of the given type and reply code, copying the room and doctor list from a
     * received message.
     */
    public void sendMessage(int type, String replyText, int reply, VideoMsg voiceMsg) {

        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(replyText);
        videoMsg.setRoomid(voiceMsg.getRoomid());
        videoMsg.setDoclst(voiceMsg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);
    }

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        if (videoMsg == null) {
            return;
        }
        if (videoMsg.getType() != 0) {
            if (videoing) {
                if (videoMsg.getRoomid().equals(roomid) && videoMsg.getType() != 1) {
                    if (videoMsg.getRoomid().equals(roomid)) {
                        if (videoMsg.getType() == 2) {
                            // Type 2 with reply 2, 3 or 4, or type 4, drops the sender from the
                            // selection, then message 2 resyncs the row flags.
                            if (videoMsg.getReply() == 3 || videoMsg.getReply() == 2 || videoMsg.getReply() == 4) { //移除
                                removeDoctor(videoMsg.getDocid());
                                mhandler.obtainMessage(2).sendToTarget();
                            }
                        }
                        if (videoMsg.getType() == 4) { //移除
                            removeDoctor(videoMsg.getDocid());
                            mhandler.obtainMessage(2).sendToTarget();
                        }
                    }
                } else {
                    Log.e("videoLine", "=====start");
                }
            }
        } else {
            // A successful reply with heartType 1 sends message 1, which opens the call. An error
            // shows its text and sends message 0, which only hides the dialog.
            if (videoMsg.getErrorCode() == 0) {
                if (videoMsg.getHeartType() == 1) { //心跳回复
                    mhandler.obtainMessage(1).sendToTarget();
                }
            } else {
                ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                mhandler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Draws each selected doctor as a circular avatar loaded from the base path plus docpic, with
     * ic_header while loading or on failure.
     */
    class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

        RemovedDoctorsAdapter(List<OurDoctor> list) {
            super(R.layout.activity_remove_doctor_item_horizontal, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, OurDoctor list) {

            Glide.with(mContext)
                    .load(NetConfig.getBasePath() + list.getDocpic())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_header)
                    .error(R.mipmap.ic_header)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade()
                    .into((ImageView) baseViewHolder.getView(R.id.iv_head));
        }
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the progress dialog first, including the default case.
            hideDialog();
            switch (msg.what) {
                case 1:
                    nextChatVideo();
                    break;
                case 2:
                    // The inner loop sets the flags false on each mismatch and true then stops on
                    // a match, so they end true only if the doctor is still selected. For a
                    // selection [A, B] and doctor B, A sets false and B sets true. An empty
                    // selection leaves the flags unchanged.
                    for (OurDoctor list : mDoctors) {
                        for (OurDoctor item : imageDoctor) {
                            if (list.getDocid() == item.getDocid()) {
                                list.setShowDel(true);
                                list.setExist(true);
                                break;
                            } else {
                                list.setShowDel(false);
                                list.setExist(false);
                            }
                        }
                    }
                    addVideoDoctorAdapter.notifyDataSetChanged();
                    mRemovedAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns an empty list at once; the fetched doctors arrive later in onResponse and are added
     * to mDoctors.
     */
    private List<OurDoctor> getDoctors() {
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", roomid);
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        showDialog(getResources().getString(R.string.docs_loading));
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                hideDialog();
                if (response == null) {
                    return;
                }
                if (response.getErrorCode() == 0) {
                    List<OurDoctor> mList = response.getDocList();
                    if (mList != null && mList.size() > 0) {
                        for (OurDoctor doctor : mList) {
                            // Skips doctors already listed, so a repeated response adds no
                            // duplicate rows.
                            if (!mDoctors.contains(doctor)) {
                                mDoctors.add(doctor);
                            }
                            // In start mode with nothing seeded, the caller is selected as soon as
                            // their own entry appears; after that the size is 1 and this branch no
                            // longer runs.
                            if (imageDoctor.size() == 0) {
                                if (doctor.getDocid() == Integer.valueOf(docid)) {
                                    doctor.setShowDel(true);
                                    doctor.setExist(true);
                                    imageDoctor.add(doctor);
                                }
                            }
                            // Flags every fetched doctor who is already selected, so seeded
                            // members show as checked.
                            for (OurDoctor item : imageDoctor) {
                                if (doctor.getDocid() == item.getDocid()) {
                                    doctor.setShowDel(true);
                                    doctor.setExist(true);
                                }
                            }
                        }
                        addVideoDoctorAdapter.notifyDataSetChanged();
                        mRemovedAdapter.notifyDataSetChanged();
                        hideDialog();
                    }
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
        return new ArrayList<>();
    }

    /**
     * Closes this screen and opens the call with the full selection and room id.
     */
    public void nextChatVideo() {
        finish();
        Intent intent = new Intent(this, ChatVideoActivity.class);
        intent.putParcelableArrayListExtra("video", imageDoctor);
        intent.putExtra("ecHANEL", roomid);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        newList.clear();
        imageDoctor.clear();
        mDoctors.clear();
        videoing = false;
        roomid = null;
        // Drops pending messages so none can start a call or touch cleared lists after
        // destruction.
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the iterator so removal during the scan does not throw ConcurrentModificationException;
     * every entry with that id is removed.
     */
    public void removeDoctor(int docid) {
        Iterator<OurDoctor> iterator = imageDoctor.iterator();
        while (iterator.hasNext()) {
            if (docid == iterator.next().getDocid()) {
                iterator.remove();
            }
        }
    }
}
