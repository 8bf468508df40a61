/*
 * Shows the members of one emergency group in a five-column grid and lets the user add or remove
 * members, switch do-not-disturb, and leave the group. The Emergency comes from the intent extra
 * "emergency". Doctors are first read from the local database and then replaced by the server
 * list, which is also written back to the database. Results from the add and remove screens are
 * merged into mDoctors, the list the adapter draws. Leaving sends a type-108 message through
 * DataSender; the reply comes back through sendDataResult (listener registered in onCreate,
 * removed in onDestroy) and is handed to mHandler, which may clear local records on a worker
 * thread.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AssistInfoAdapter;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.DividerGridItemDecoration;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 协作信息界面
 */

public class AssistInfoActivity extends BaseActivity implements DataSendHelper.SendDataListener {
    /**
     * LEAVE_GROUP is the handler message code. ADD_DOCTORS and REMOVE_DOCTORS are request codes
     * that onActivityResult uses to tell the two child screens' results apart.
     */
    public static final int LEAVE_GROUP = 0x112;
    private static final int ADD_DOCTORS = 0x111;
    private static final int REMOVE_DOCTORS = 0x100;

    @BindView(R.id.rv_doctors)
    protected RecyclerView mRecyclerDoctors;
    @BindView(R.id.tv_emergency_name)
    protected TextView mEmergencyName;
    @BindView(R.id.tv_finish)
    protected TextView mFinish;
    @BindView(R.id.btn_quit)
    protected Button mQuit;
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;
    @BindView(R.id.cb_no_disturb)
    protected CheckBox isDisturbCb;

    /**
     * The adapter draws this list directly, so every change to it is followed by a notify call on
     * the adapter. Cells past the last doctor act as the add and remove buttons.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    private AssistInfoAdapter adapter;

    /**
     * 1 means do-not-disturb is on, any other value means off. It only changes after the server
     * accepts a change.
     */
    private int isDisturb;//获取当前急救团队的免打扰状态

    private Emergency mEmergency;

    /**
     * sendDataResult posts leave-group replies here, so the screen finishes and shows toasts from
     * this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LEAVE_GROUP:
                    SosMsgList sosMsgList = (SosMsgList) msg.obj;
                    // Continues only when the reply has error code 0 and a non-null first message;
                    // otherwise it shows the server's error text, or a fixed failure text when the
                    // reply is null.
                    if (sosMsgList != null && sosMsgList.getErrorCode() == 0 && sosMsgList.getMsglst() != null && sosMsgList.getMsglst().get(0) != null) {

                        /**
                         * 关闭急救组
                         */
                        if (sosMsgList.getMsglst().get(0).getDoclst() != null && sosMsgList.getMsglst().get(0).getDoclst().size() == 0) {
                            DeleteOurDoctorRunnable deleteOurDoctorRunnable = new DeleteOurDoctorRunnable(null, true, mEmergency.getID());
                            deleteOurDoctorRunnable.setDeleteEmergency(true);
                            new Thread(deleteOurDoctorRunnable).start();

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        ToastHint.getInstance().showHint(sosMsgList != null ? sosMsgList.getErrorMsg() : "离开群组失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_assist_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initRecyclerView loads doctors by mEmergency's id.
        initData();
        initRecyclerView();
        DataSendHelper.getInstance().registerSendDataListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // getID is called on this value right away, so the caller must always pass an "emergency"
        // extra.
        mEmergency = getIntent().getParcelableExtra("emergency");
        // The checkbox state is shown through its background image, not its checked state, so the
        // image is set from the stored flag here.
        isDisturb = EmergencyManager.queryIsDisturb(mEmergency.getID());

        if (isDisturb == 1) {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_on);
        } else {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_off);
        }
    }

    private void initRecyclerView() {

        // Five cells per row; the add and remove cells follow the doctors in the same grid.
        mRecyclerDoctors.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerDoctors.addItemDecoration(new DividerGridItemDecoration(this, false));
        adapter = new AssistInfoAdapter(this, mDoctors);
        adapter.setOnItemClickListener(new AssistInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                // Cell positions map as follows: pos == size is the add cell and pos == size + 1
                // is the remove cell; anything lower is a doctor. Example: with 3 doctors, 0 to 2
                // open profiles, 3 adds and 4 removes.
                if (pos == mDoctors.size()) {
                    Intent intent = new Intent(AssistInfoActivity.this, AddDoctorsActivity.class);
                    intent.putExtra("emergency", mEmergency);
                    intent.putParcelableArrayListExtra("existDoctor", mDoctors);
                    startActivityForResult(intent, ADD_DOCTORS);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                } else if (pos == mDoctors.size() + 1) {
                    // With no members there is nothing to remove, so the remove screen never opens
                    // on an empty list.
                    if (mDoctors.size() == 0) {
                        return;
                    }
                    String docid = SharedPreferencesHelper.getInstance().getDocid();
                    String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
                    ArrayList newArrayList = new ArrayList();
                    // Removal candidates skip null entries and the current user. A doctor is kept
                    // only if their operator id equals this user's hospital id or their iswarkman
                    // value is 1.
                    for (OurDoctor doctor : mDoctors) {
                        if (doctor == null) {
                            continue;
                        }
                        if (docid.equals(String.valueOf(doctor.getDocid()))) {
                            continue;
                        }
                        if ((doctor.getOperatorid() != null && doctor.getOperatorid().equals(hospitalId)) || doctor.getIswarkman() == 1) {
                            newArrayList.add(doctor);
                        }
                    }
                    Intent intent = new Intent(AssistInfoActivity.this, RemoveDoctorActivity.class);
                    intent.putParcelableArrayListExtra("doctors", newArrayList);
                    intent.putExtra("emergency", mEmergency);
                    startActivityForResult(intent, REMOVE_DOCTORS);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                } else {
                    OurDoctor doctor = mDoctors.get(pos);
                    Intent intent = new Intent(context, HeadPersonalInfoActivity.class);
                    intent.putExtra("Doctor", doctor);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnDeleteClickListener(new AssistInfoAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClickListener(int pos) {
                // The position is checked against the list size before removal, so a stale
                // position past the end is ignored.
                if (pos < mDoctors.size()) {
                    mDoctors.remove(pos);
                    adapter.notifyItemRemoved(pos);
                }
            }
        });
        mRecyclerDoctors.setAdapter(adapter);

        // Cached rows show at once; getDoctors then fetches from the server and replaces them if
        // the server returns a non-empty list.
        getDoctorsFromDB();
        getDoctors();//从服务器上更新数据
    }

    /**
     * 设置消息免打扰
     *
     * @param isChecked
     */
    @OnCheckedChanged(R.id.cb_no_disturb)
    public void onChecked(final boolean isChecked) {
        // When offline, it returns before any request and leaves isDisturb and the image
        // unchanged.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }

        // Without an emergency id no request can be built, so the image is reset from the
        // unchanged flag.
        if (mEmergency == null || mEmergency.getID() == null) {
            hideDialog();
            judgeCheckBox(isDisturb);
            return;
        }
        int temp;

        // The request asks for the opposite of the current value; for example, isDisturb 1 sends
        // type=0.
        if (isDisturb == 1) {
            temp = 0;
        } else {
            temp = 1;
        }
        String params = "?meid=" + mEmergency.getID() + "&docid=" + SharedPreferencesHelper.getInstance().getDocid() + "&type=" + temp;
        showDialog(getResources().getString(R.string.seting_loading));
        // Every callback path redraws the image from isDisturb. A failed request therefore shows
        // the old state again, and a success shows the flipped one.
        MyApplication.getInstance().getRequestManager().getIsDisturb(params, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                judgeCheckBox(isDisturb);
                ToastHint.getInstance().showHint("设置失败");
            }

            @Override
            public void onResponse(BaseResponse response) {
                hideDialog();
                if (response != null && response.getErrorCode() == 0) {
                    // The flag is flipped only after the server returns error code 0. It is then
                    // stored through setRemind and the DAO update; a failed update still shows the
                    // new image but reports failure.
                    isDisturb = isDisturb == 1 ? 0 : 1;
                    mEmergency.setRemind(isDisturb);
                    boolean isUpdate = EmergencyManager.getEmergencyDao().update(mEmergency);
                    if (isUpdate) {
                        judgeCheckBox(isDisturb);
                        ToastHint.getInstance().showHint("设置成功");
                    } else {
                        judgeCheckBox(isDisturb);
                        ToastHint.getInstance().showHint("设置失败");
                    }

                } else {
                    judgeCheckBox(isDisturb);
                    ToastHint.getInstance().showHint("设置失败");
                }

            }
        });


    }

    /**
     * Maps 1 to the "on" image and any other value to "off".
     */
    private void judgeCheckBox(int isMsgDisrub) {
        if (isMsgDisrub == 1) {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_on);
        } else {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_off);
        }
    }

    @OnClick(R.id.rl_emergency_name)
    public void onEmergencyNameClicked() {
        ToastHint.getInstance().showHint("急救名称");
    }

    /**
     * 退出急救
     */
    @OnClick(R.id.btn_quit)
    public void quit() {
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }

        // There are three confirm dialogs. If a recording for this emergency is running, it is
        // stopped first. If the VoIP float service's channel name, parsed as a long, equals this
        // emergency id, VoIP is stopped. Otherwise the dialog just confirms. Each path sends a
        // type-108 message, whose reply arrives in sendDataResult.
        if (MyApplication.getInstance().getRecordServer().isRecording() && MyApplication.getInstance().getRecordingEmergency().getID().equals(mEmergency.getID())) {
            new MDialog.Builder(AssistInfoActivity.this).setMessage(R.string.quit_record_and_leavegroup).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);

                    // The stored doctor id string is parsed to an int for the outgoing message.
                    int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                    SosMsg outMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), 108);
                    DataSender.getInstance().sendCommonMsg(outMsg);// 离开群组
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build().show();
        } else if (MyApplication.WINDOWFLOAT && MyApplication.getInstance().getVoipFloatService() != null && MyApplication.getInstance().getVoipFloatService().getChannelName() != null && mEmergency.getID().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName()))) {
            new MDialog.Builder(AssistInfoActivity.this).setMessage(R.string.allow_logout).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.getInstance().stopVoipServer();

                    int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                    SosMsg outMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), 108);
                    DataSender.getInstance().sendCommonMsg(outMsg);// 离开群组
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build().show();

        } else {

            new MDialog.Builder(AssistInfoActivity.this).setMessage(R.string.leave_group_confirm_msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                    SosMsg outMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), 108);
                    DataSender.getInstance().sendCommonMsg(outMsg);// 离开群组
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build().show();
        }
    }

    private void getDoctorsFromDB() {
        // Loads the cached members of this emergency. The title shows the count only when the list
        // is not empty.
        List<OurDoctor> list = OurDoctorManager.queryOurDoctors(mEmergency.getID());
        mDoctors.addAll(list);
        adapter.notifyDataSetChanged();
        if (mDoctors.size() > 0) {
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
        } else {
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理");
        }
    }

    /**
     * 获取人员
     */
    private List<OurDoctor> getDoctors() {
        // The server looks up the group by emergency id (meid) and the requesting doctor (docid).
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", String.valueOf(mEmergency.getID()));
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());

        // A blocking loading dialog shows only when there is no cached data; otherwise the cached
        // list stays usable during the refresh.
        if (mDoctors.size() == 0) {
            showDialog(getResources().getString(R.string.docs_loading));//显示不能点击的加载框
        }
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {

                if (response == null) {
                    hideDialog();
                    return;
                }

                if (response.getErrorCode() == 0) {
                    ViseLog.e("response: " + response);
                    List<OurDoctor> docList = response.getDocList();
                    // A non-empty reply replaces mDoctors. Duplicates are dropped with contains,
                    // which relies on OurDoctor.equals, and each doctor is tagged with the
                    // emergency id. The emergency's rows are then deleted and reinserted. A null
                    // or empty list keeps the current data.
                    if (docList != null && docList.size() > 0) {
                        mDoctors.clear();
                        for (OurDoctor doctor : docList) {
                            if (!mDoctors.contains(doctor)) {
                                doctor.setEmergencyId(mEmergency.getID());
                                mDoctors.add(doctor);
                            } else {
                                ViseLog.e("exit---");
                            }
                        }
                        OurDoctorManager.deleteAllOurDoctors(mEmergency.getID());
                        OurDoctorManager.insertOurDoctors(mDoctors);
                        adapter.notifyDataSetChanged();

                        if (context != null && mTitle != null)
                            mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
                    }
                    hideDialog();
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    hideDialog();
                }
            }
        });
        // The result reaches mDoctors through the callback, so the returned list is always a new
        // empty one.
        return new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Doctors in "removedItems" are removed from mDoctors by equals, the title is updated, and
        // their database rows are deleted on a worker thread.
        if (requestCode == REMOVE_DOCTORS && resultCode == RESULT_OK && data != null) {
            ArrayList<OurDoctor> doctors = data.getParcelableArrayListExtra("removedItems");
            mDoctors.removeAll(doctors);
            adapter.notifyDataSetChanged();
            if (mDoctors.size() > 0) {
                if (context != null && mTitle != null)
                    mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
            } else {
                if (context != null && mTitle != null)
                    mTitle.setTitle("人员管理");
            }
            ViseLog.e("doctors:969- " + doctors.toString());
            DeleteOurDoctorRunnable deleteOurDoctorRunnable = new DeleteOurDoctorRunnable(doctors, false, mEmergency.getID());
            new Thread(deleteOurDoctorRunnable).start();
        }
        if (requestCode == ADD_DOCTORS && resultCode == RESULT_OK && data != null) {
            // When "notInEmergencyList" is true, all local doctor rows of this emergency are
            // cleared and the screen closes without reading any other extra.
            boolean isEmergencyExist = data.getBooleanExtra("notInEmergencyList", false);
            if (isEmergencyExist) {
                DeleteOurDoctorRunnable deleteOurDoctorRunnable = new DeleteOurDoctorRunnable(null, true, mEmergency.getID());
                new Thread(deleteOurDoctorRunnable).start();
                finish();
                return;
            }

            // When "addDoctorsExist" is true, the list is fetched again from the server instead of
            // merging the returned doctors.
            boolean addDoctorsExist = data.getBooleanExtra("addDoctorsExist", false);
            if (addDoctorsExist) {
                getDoctors();
                return;
            }
            // Otherwise the doctors in "addDoctors" are appended and the title shows the new
            // count.
            ArrayList<OurDoctor> doctors = data.getParcelableArrayListExtra("addDoctors");
            mDoctors.addAll(doctors);
            adapter.notifyDataSetChanged();
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so replies stop reaching this activity once it
        // is destroyed.
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        // 108: 离开群组消息
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist() && sosMsgList.getMsglst().get(0).getType() == 108) {
            mHandler.obtainMessage(LEAVE_GROUP, sosMsgList).sendToTarget();
        }
    }

    /**
     * Returns the index of the first doctor whose name equals the stored user name, or -1 if none
     * matches.
     */
    private int getMyPos() {
        for (int i = 0; i < mDoctors.size(); i++) {
            if (SharedPreferencesHelper.getInstance().getDocName().equals(mDoctors.get(i).getDocname())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs database deletes off the main thread in one of two modes: deleteAll with an id clears
     * all of the emergency's doctors, otherwise only the given doctors are deleted.
     */
    private class DeleteOurDoctorRunnable implements Runnable {
        List<OurDoctor> doctors;
        Boolean deleteAll;
        Long emergencyId;

        /**
         * Used only in deleteAll mode, and only when set through setDeleteEmergency before the
         * thread starts.
         */
        Boolean isDeleteEmergency;

        public DeleteOurDoctorRunnable(List<OurDoctor> doctors, Boolean deleteAll, Long emergencyId) {
            this.doctors = doctors;
            this.deleteAll = deleteAll;
            this.emergencyId = emergencyId;
        }

        @Override
        public void run() {
            // In deleteAll mode it removes every doctor of the emergency; if isDeleteEmergency is
            // true, it also deletes the emergency row when one is found. It returns without
            // touching the doctors list.
            if (deleteAll && emergencyId != null) {
                OurDoctorManager.deleteAllOurDoctors(emergencyId);
                if (isDeleteEmergency != null && isDeleteEmergency) {
                    Emergency emergency = EmergencyManager.queryEmergency(emergencyId);
                    if (emergency != null) {
                        EmergencyManager.delete(emergency);
                    }
                }
                return;
            }
            // Each doctor gets the emergency id before deletion. A null or empty list, or a null
            // id, deletes nothing.
            if (doctors != null && doctors.size() > 0 && emergencyId != null) {
                for (OurDoctor doctor : doctors) {
                    doctor.setEmergencyId(emergencyId);
                }
                OurDoctorManager.deleteOurDoctors(doctors);
            }
        }

        public void setDeleteEmergency(Boolean deleteEmergency) {
            isDeleteEmergency = deleteEmergency;
        }
    }

}
