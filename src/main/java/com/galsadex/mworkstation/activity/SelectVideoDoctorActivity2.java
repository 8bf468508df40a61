/*
 * Lets the signed-in doctor choose who joins a multi-person video call, either to start a new call
 * or to add people to a call already running, as set by the "calling" extra held in videoing.
 * onCreate reads the room and any preset members from the intent, builds a horizontal strip of
 * chosen doctors and a hospital, office and doctor tree fetched from the server, and registers for
 * ring pushes from the TCP service. Ticks in the tree reach onItemSelected, which edits
 * imageDoctor (and newList when adding to a running call), and the OK button sends a VideoMsg
 * through DataSender. Replies come back through receiverPushRingData and are posted to mhandler,
 * which updates imageDoctor and the tree flags on the main thread or opens ChatVideoActivity.
 * onDestroy unregisters the listener and clears the lists.
 */
package com.galsadex.mworkstation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddVideoDoctorAdapter2;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.LevelDoctor;
import com.galsadex.mworkstation.entity.LevelHospital;
import com.galsadex.mworkstation.entity.LevelOffice;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.OurDoctorComparator;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registered with the TCP service for ring pushes in onCreate and unregistered in onDestroy, and
 * set as the tree adapter's selection listener in initView.
 */
public class SelectVideoDoctorActivity2 extends VideoBaseActivity implements TCPCommunicationService.PushDataRingListener,
        AddVideoDoctorAdapter2.OnItemSelectedListener {
    private static final String TAG = "SelectVideoDoctor";

    @BindView(R.id.aid_video_title)
    protected TitleLayout mTitleLayout;

    /**
     * The OK button starts disabled in initView. onItemSelected enables or disables it by a rule
     * that depends on videoing.
     */
    @BindView(R.id.select_ok)
    TextView bt_ok;

    private AddVideoDoctorAdapter2 mAddVideoDoctorAdapter;
    /**
     * Draws the chosen doctors as a horizontal row of avatars. It wraps the imageDoctor list
     * object itself, so every change to that list must be followed by a notify call on this
     * adapter.
     */
    private RemovedDoctorsAdapter mRemovedAdapter;

    /**
     * Only a value from the "room" extra. A value of 0 means that extra was absent.
     */
    private long room;
    /**
     * Room id as a string, sent as "meid" when fetching doctors and as the roomid of each
     * VideoMsg; pushes for any other room are ignored.
     */
    private String roomid;
    /**
     * The signed-in doctor's id as a string, turned into an int with Integer.valueOf wherever it
     * is compared or sent.
     */
    private String docid;

    /**
     * Top level of the selection tree. Only LevelHospital entries are added, each holding
     * LevelOffice and then LevelDoctor children.
     */
    private ArrayList<MultiItemEntity> mLevelList = new ArrayList<>();
    /**
     * The chosen members, in order. It is shared with the avatar strip, handed to
     * ChatVideoActivity, and changed both by ticks and by push replies.
     */
    private volatile ArrayList<OurDoctor> imageDoctor = new ArrayList<>();

    /**
     * True when adding people to a running call, false when starting a new call.
     */
    private boolean videoing;//判断是视频呼叫还是申请成员加入

    /**
     * Besides these two codes, what 1 opens the call screen, and any other what, such as the empty
     * message posted after an error, only hides the dialog.
     */
    private static final int WHAT_DELETE_VIDEO_DOCTOR = 2;
    private static final int WHAT_ADD_VIDEO_DOCTOR = 3;
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message before the switch, so the progress dialog is closed even for
            // codes no case handles.
            hideDialog();
            switch (msg.what) {
                case 1:
                    nextChatVideo();
                    break;
                case WHAT_DELETE_VIDEO_DOCTOR:
                    VideoMsg videoMsg2 = (VideoMsg) msg.obj;
                    int type2 = videoMsg2.getType();
                    int reply2 = videoMsg2.getReply();
                    int deleteDocId2 = 0;
                    // A type 2 reply of 2, 3 or 4 is a refusal named by docid. A type 4 message
                    // names a leaver in leavedoc.
                    if (type2 == 2 && (reply2 == 2 || reply2 == 3 || reply2 == 4)) {     /*会议中添加人员---不同意*/
                        deleteDocId2 = videoMsg2.getDocid();
                    } else if (type2 == 4) {/*会议中医生确认离会*/
                        deleteDocId2 = videoMsg2.getLeavedoc();
                    }
                    // Zero means neither pattern matched, so nothing is removed.
                    if (deleteDocId2 == 0)
                        return;
                    // Drops every entry with this id from the chosen list before the tree flags
                    // are cleared below.
                    removeDoctor(deleteDocId2);
                    mRemovedAdapter.notifyDataSetChanged();
                    // Clears the tick on the first tree entry with this docid and stops there. The
                    // tree adapter is refreshed only when such an entry is found.
                    for (MultiItemEntity hospitalEntity : mLevelList) {
                        if (hospitalEntity instanceof LevelHospital) {
                            List<LevelOffice> officeEntities = ((LevelHospital) hospitalEntity).getSubItems();
                            for (LevelOffice officeEntity : officeEntities) {
                                List<LevelDoctor> levelDoctorEntities = officeEntity.getSubItems();
                                for (LevelDoctor doctorEntity : levelDoctorEntities) {
                                    if (doctorEntity.getOurDoctor().getDocid() == deleteDocId2) {
                                        doctorEntity.getOurDoctor().setShowDel(false);
                                        doctorEntity.getOurDoctor().setExist(false);
                                        mAddVideoDoctorAdapter.notifyDataSetChanged();
                                        mRemovedAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case WHAT_ADD_VIDEO_DOCTOR:
                    VideoMsg videoMsg3 = (VideoMsg) msg.obj;
                    int type3 = videoMsg3.getType();
                    int reply3 = videoMsg3.getReply();
                    List<Integer> addDoctorIds = new ArrayList<>();
                    // A type 2 reply of 1 is a single acceptance. Type 3 is a batch acceptance,
                    // and it takes the message's own doclst list, which the loop below then
                    // shrinks.
                    if (type3 == 2 && reply3 == 1) {   /*会议中添加人员---同意*/
                        addDoctorIds.add(videoMsg3.getDocid());
                    } else if (type3 == 3) { /*会议中批量添加人员---同意*/
                        addDoctorIds = videoMsg3.getDoclst();
                    }

                    for (MultiItemEntity hospitalEntity : mLevelList) {
                        if (hospitalEntity instanceof LevelHospital) {
                            List<LevelOffice> officeEntities = ((LevelHospital) hospitalEntity).getSubItems();
                            for (LevelOffice officeEntity : officeEntities) {
                                List<LevelDoctor> levelDoctorEntities = officeEntity.getSubItems();
                                for (LevelDoctor doctorEntity : levelDoctorEntities) {
                                    // Each id found in the tree and not yet chosen is removed from
                                    // addDoctorIds. For example, with doclst [5, 9], finding 5
                                    // leaves [9], and finding 9 later empties the list and ends
                                    // the walk early.
                                    for (Iterator<Integer> it = addDoctorIds.iterator(); it.hasNext(); ) {
                                        int doctorId = it.next();
                                        if (doctorId == doctorEntity.getOurDoctor().getDocid()) {
                                            // Uses OurDoctor.equals, so a doctor already in the
                                            // strip is neither added again nor taken off
                                            // addDoctorIds, and the walk then runs to the end of
                                            // the tree.
                                            if (!imageDoctor.contains(doctorEntity.getOurDoctor())) {
                                                imageDoctor.add(doctorEntity.getOurDoctor());
                                                doctorEntity.getOurDoctor().setShowDel(true);
                                                doctorEntity.getOurDoctor().setExist(true);
                                                it.remove();
                                                mAddVideoDoctorAdapter.notifyDataSetChanged();
                                                mRemovedAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // Checked after each doctor node so the rest of the tree is
                                    // skipped once every id has been placed.
                                    if (addDoctorIds.size() == 0) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    @BindView(R.id.select_recycle)
    protected RecyclerView mSelectRecyclerView;
    @BindView(R.id.image_recycle)
    protected RecyclerView imageRecycle;
    /**
     * Only filled while videoing. In that mode the OK request sends these ids alone, not the
     * members already in the call.
     */
    private ArrayList<OurDoctor> newList = new ArrayList<>();  //记录添加的新成员


    @Override
    protected int getViewLayout() {
        return R.layout.activity_select_video_doctor;
    }

    /**
     * Does nothing; setup runs from onCreate.
     */
    @Override
    protected void initUIandEvent() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. initData sets roomid and preset members before getDoctors uses them,
        // and initView creates the tree adapter that initMonitor and the push handlers rely on.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initMonitor();
        getDoctors();
        // Registered last, after the adapters exist, since a push can reach mhandler, which uses
        // both adapters.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
    }

    private void initData() {
        room = getIntent().getLongExtra("room", 0);     //视频指定成员界面
        docid = SharedPreferencesHelper.getInstance().getDocid();
        videoing = getIntent().getBooleanExtra("calling", false);
        // With no "room" extra, the id comes from the "ecHANEL" string extra instead, which can
        // leave roomid null.
        if (room != 0) {
            roomid = String.valueOf(room);
        } else {
            roomid = getIntent().getStringExtra("ecHANEL");
        }
        ArrayList<OurDoctor> listExtra = getIntent().getParcelableArrayListExtra("video");
        // Preset members are used only when adding to a running call. For a new call the list
        // starts empty, and getDoctors adds the signed-in doctor.
        if (null != listExtra && videoing) {
            imageDoctor.clear();
            imageDoctor.addAll(listExtra);  //直接添加进入视频调到指定成员界面的默认成员
        }
    }

    private void initView() {
        bt_ok.setClickable(false);
        bt_ok.setTextColor(getResources().getColor(R.color.gray));
        //RecyclerView横轴显示
        mRemovedAdapter = new RemovedDoctorsAdapter(imageDoctor);
        imageRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycle.setAdapter(mRemovedAdapter);

        mSelectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddVideoDoctorAdapter = new AddVideoDoctorAdapter2(mLevelList);
        mAddVideoDoctorAdapter.setOnItemSelectedListener(this);
        mSelectRecyclerView.setAdapter(mAddVideoDoctorAdapter);
    }

    private void initMonitor() {
        // Both click listeners do nothing. Selection reaches this activity only through
        // onItemSelected.
        mAddVideoDoctorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<MultiItemEntity>() {
            @Override
            public void onItemClick(BaseQuickAdapter<MultiItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
            }
        });
        mAddVideoDoctorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<MultiItemEntity>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<MultiItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
            }
        });

    }

    @OnClick(R.id.select_ok)
    protected void onOkClicked() {
        showDialog("正在发起视频,请稍后...");//正在请求
        if (!videoing) {
            // For a new call, a single chosen member is rejected with a hint.
            if (imageDoctor.size() == 1) {
                ToastHint.getInstance().showHint("请选择其他视频成员");
                return;
            } else {
                // Type 1 starts a call and lists the id of every chosen doctor, the sender
                // included if selected.
                VideoMsg videoMsg = new VideoMsg();
                videoMsg.setDocid(Integer.valueOf(docid));
                videoMsg.setType(1);
                videoMsg.setRoomid(roomid);
                List<Integer> docListId = new ArrayList<>();
                for (OurDoctor doctor : imageDoctor) {
                    docListId.add(doctor.getDocid());
                }
                videoMsg.setDoclst(docListId);//将选中的医生加入多人视频
                DataSender.getInstance().sendRingData(videoMsg);
            }
        } else {
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            // Type 3 asks to add people to the running call. It needs a room id, so a null roomid
            // closes the dialog and stops here.
            videoMsg.setType(3);//视频会议中添加人员
            if (roomid == null) {
                hideDialog();
                ToastHint.getInstance().showHint("数据缺失");
                return;
            }
            videoMsg.setRoomid(roomid);
            List<Integer> docListId = new ArrayList<>();
            for (OurDoctor doctor : newList) {
                docListId.add(doctor.getDocid());
            }
            videoMsg.setDoclst(docListId);//将选中的医生加入多人视频
            DataSender.getInstance().sendRingData(videoMsg);
        }
    }

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        if (videoMsg == null)
            return;
        if (videoMsg.getType() != 0) {
            if (videoing) {
                // 忽略其他房间的消息和自己发起的呼叫消息
                if (!videoMsg.getRoomid().equals(roomid) || videoMsg.getType() == 1) {
                    Log.e("videoLine", "=====start");
                    return;
                }
                if (videoMsg.getRoomid().equals(roomid)) {
                    int type = videoMsg.getType();
                    if (type == 2) {
                        /*会议中添加人员---同意*/
                        int reply = videoMsg.getReply();
                        // Refusals become removals and acceptances become additions. Other reply
                        // values are ignored.
                        if (reply == 3 || reply == 2|| reply == 4) {     /*会议中添加人员---不同意*/
                            mhandler.obtainMessage(WHAT_DELETE_VIDEO_DOCTOR, videoMsg).sendToTarget();
                        } else if (reply == 1) {
                            mhandler.obtainMessage(WHAT_ADD_VIDEO_DOCTOR, videoMsg).sendToTarget();
                        }
                    } else if (type == 3) {
                        /*会议中批量添加人员---同意*/
                        mhandler.obtainMessage(WHAT_ADD_VIDEO_DOCTOR, videoMsg).sendToTarget();
                    } else if (type == 4) {
                        /*会议中医生确认离会*/
                        //只处理已选成员中的离会医生
                        for (OurDoctor ourdocd : imageDoctor) {
                            // A leave notice counts only if the leaver is in the chosen list. One
                            // message is posted for each chosen entry that matches.
                            if (ourdocd.getDocid() == videoMsg.getLeavedoc()) {
                                mhandler.obtainMessage(WHAT_DELETE_VIDEO_DOCTOR, videoMsg).sendToTarget();
                            }
                        }
                    }
                }
            }
        } else {
            if (videoMsg.getErrorCode() == 0) {
                if (videoMsg.getHeartType() == 1) {
                    mhandler.obtainMessage(1).sendToTarget();
                }
            } else {
                ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                mhandler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 获取医生成员
     */
    private void getDoctors() {
        HashMap<String, String> params = new HashMap<>();
        // The server is asked for the doctors of this room, as seen by the signed-in doctor.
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
                // Errors, a null body and a non-zero errorCode all close the dialog. An empty
                // doctor list closes it without a hint.
                if (response != null && response.getErrorCode() == 0) {
                    final List<OurDoctor> doctorList = response.getDocList();
                    if (doctorList != null && doctorList.size() > 0) {

                        Log.e(TAG, "server response : doctorList.size: " + doctorList.size() + " 个医生");

                        List<LevelHospital> level0Entity = new ArrayList<>();
                        // Sorted with OurDoctorComparator before grouping, so hospitals, offices
                        // and doctors show up in the order they first appear in the sorted list.
                        Collections.sort(doctorList, new OurDoctorComparator());
                        for (OurDoctor doc : doctorList) {
                            // With nothing preset, only the signed-in doctor is ticked and added.
                            // Once added, the list is no longer empty, so this check fails for
                            // every later doctor, and it stays empty if that doctor is not in the
                            // list.
                            if (imageDoctor.size() == 0) {       //初始化都为false,当第一次进来时，自己是是必有成员要给自己选中
                                if (doc.getDocid() == Integer.valueOf(docid)) {
                                    doc.setShowDel(true);//true是选中状态
                                    doc.setExist(true);//显示打勾
                                    imageDoctor.add(doc);
                                }
                            }
                            // Ticks each fetched doctor whose id matches a chosen one, so preset
                            // members and the signed-in doctor show as selected in the tree.
                            for (OurDoctor doc2 : imageDoctor) {       //已选成员标记为选中
                                if (doc.getDocid() == doc2.getDocid()) {
                                    doc.setShowDel(true);
                                    doc.setExist(true);
                                }
                            }
                            LevelDoctor level2 = new LevelDoctor(doc);
                            // The office node takes the doctor's operatorid and officename, and
                            // the hospital node takes operatorid and operatorname. Matching below
                            // depends on how these entity classes define equals.
                            LevelOffice level1 = new LevelOffice(doc.getOperatorid(), doc.getOfficename());
                            LevelHospital level0 = new LevelHospital(doc.getOperatorid(), doc.getOperatorname());

                            // A new hospital gets a new office and the doctor. A known hospital
                            // gets the doctor under its existing office or a new one. For example,
                            // two doctors with the same hospital but different offices produce one
                            // hospital with two offices.
                            if (!level0Entity.contains(level0)) {
                                level1.addSubItem(level2);
                                level0.addSubItem(level1);
                                level0Entity.add(level0);
                            } else if (level0Entity.contains(level0)) {
                                LevelHospital hospitalEntity0 = level0Entity.get(level0Entity.indexOf(level0));
                                List<LevelOffice> officeEntities1 = hospitalEntity0.getSubItems();
                                if (!officeEntities1.contains(level1)) {
                                    level1.addSubItem(level2);
                                    officeEntities1.add(level1);
                                } else if (officeEntities1.contains(level1)) {
                                    LevelOffice officeEntity1 = officeEntities1.get(officeEntities1.indexOf(level1));
                                    List<LevelDoctor> doctorEntities2 = officeEntity1.getSubItems();
                                    if (!doctorEntities2.contains(level2)) {
                                        doctorEntities2.add(level2);
                                    }
                                }
                            }
                        }


                        // Appended to the tree, and every entry is then cast to LevelHospital. The
                        // nested loop only logs counts.
                        mLevelList.addAll(level0Entity);
                        for (int i = 0; i < mLevelList.size(); i++) {
                            LevelHospital hospitalEntity0 = (LevelHospital) mLevelList.get(i);
                            List<LevelOffice> officeEntities1 = hospitalEntity0.getSubItems();
                            int size = officeEntities1.size();
                            Log.e(TAG, hospitalEntity0.getHospitalName() + "有科室：" + size);
                            for (int j = 0; j < officeEntities1.size(); j++) {
                                LevelOffice officeEntity1 = officeEntities1.get(j);
                                int size2 = officeEntity1.getSubItems().size();
                                Log.e(TAG, "    " + officeEntity1.getOfficeName() + "有医生：" + size2);
                            }
                        }
                        Log.e(TAG, "有医院：" + mLevelList.size());

                        mAddVideoDoctorAdapter.setNewData(mLevelList);
                        // The strip is refreshed because the signed-in doctor may have just been
                        // added to imageDoctor.
                        mRemovedAdapter.notifyDataSetChanged();
                        hideDialog();
                    } else {
                        hideDialog();
                    }
                } else {
                    hideDialog();
                    ToastHint.getInstance().showHint(response != null ? response.getErrorMsg() : "获取医生列表失败");
                }
            }
        });

    }

    @Override
    public void onItemSelected(int position, boolean selected, OurDoctor doctor) {

        // Changes that arrive while the tree list is scrolling are dropped.
        if (mSelectRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (selected) {
            if (imageDoctor.contains(doctor)) {
                return;         //进来会混乱顺序
            }
            // Seven is the cap on chosen members, the signed-in doctor included. The eighth tick
            // is undone by clearing showDel and redrawing that row.
            if (imageDoctor.size() >= 7) {  //参与视频的总人数上限
                doctor.setShowDel(false);
                mAddVideoDoctorAdapter.notifyItemChanged(position);
                ToastHint.getInstance().showHint("视频聊天仅允许7人");
                return;
            }
            imageDoctor.add(doctor);
            if (videoing) {
                newList.add(doctor);
                if (newList.size() > 0) {
                    bt_ok.setClickable(true);
                    bt_ok.setTextColor(getResources().getColor(R.color.cc));
                }
            }
            // A new doctor always goes at the end, so only that position is inserted in the strip.
            mRemovedAdapter.notifyItemInserted(imageDoctor.size() - 1);
        } else {
            if (!imageDoctor.contains(doctor)) {
                return;//进入重复点击，不点击效果
            }
            // Removes by OurDoctor.equals and then redraws the whole strip, because the removed
            // position is not known.
            imageDoctor.remove(doctor);
            if (videoing) {
                newList.remove(doctor);
                if (newList.size() == 0) {
                    //不可点击按钮
                    bt_ok.setClickable(false);
                    bt_ok.setTextColor(getResources().getColor(R.color.gray));
                }
            }
            mRemovedAdapter.notifyDataSetChanged();
        }
        // For a new call, OK is enabled with two or more members and disabled with exactly one.
        // Zero members leaves the button as it was.
        if (!videoing && imageDoctor.size() > 1) {
            bt_ok.setClickable(true);
            bt_ok.setTextColor(getResources().getColor(R.color.cc));
        } else if (!videoing && imageDoctor.size() == 1) {
            bt_ok.setClickable(false);
            bt_ok.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * The only adapter method shown loads each chosen doctor's picture from
     * NetConfig.getBasePath() plus docpic as a circle, using the default header icon as
     * placeholder and on error.
     */
    private class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {
        RemovedDoctorsAdapter(List<OurDoctor> data) {
            super(R.layout.activity_remove_doctor_item_horizontal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OurDoctor item) {
            Glide.with(mContext).load(NetConfig.getBasePath() + item.getDocpic()).fitCenter().placeholder(R.mipmap.ic_header).error(R.mipmap.ic_header)
                    .bitmapTransform(new GlideCircleTransform(mContext)).crossFade()
                    .into((ImageView) helper.getView(R.id.iv_head));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        newList.clear();
        imageDoctor.clear();
        mLevelList.clear();
        videoing = false;
        roomid = null;
        mhandler.removeCallbacksAndMessages(null);
    }

    public void removeDoctor(int deleteDocId2) {
        // Uses the iterator's own remove so entries can be deleted mid-loop without a
        // ConcurrentModificationException. Every entry with the id is removed.
        for (Iterator<OurDoctor> it = imageDoctor.iterator(); it.hasNext(); ) {
            OurDoctor name = it.next();
            int docId = name.getDocid();
            if (deleteDocId2 == docId) {
                it.remove();
            }
        }
    }

    /**
     * Hands the chosen list under "video" and the room under "ecHANEL", the same keys initData
     * reads, then opens the call screen.
     */
    public void nextChatVideo() {
        finish();
        Intent intent = new Intent(this, ChatVideoActivity.class);
        intent.putParcelableArrayListExtra("video", imageDoctor);
        intent.putExtra("ecHANEL", roomid);
        startActivity(intent);
    }
}
