/*
 * Lets the user pick doctors from a list passed in by the previous screen, shows the picks in a
 * horizontal strip, and sends a delete-doctor message for them. Selection callbacks keep
 * mRemovedDoctors, the strip's adapter and the delete button's count in step. The server reply
 * arrives in sendDataResult, which is registered in onCreate and unregistered in onDestroy. It
 * matches the returned doctors against the picks and posts a success or failure message to
 * mHandler. The handler hides the loading dialog, and on success it returns the removed doctors
 * under "removedItems" with RESULT_OK and closes the screen.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.RemoveDoctorAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  删除医生页面
 */

public class RemoveDoctorActivity extends BaseActivity implements DataSendHelper.SendDataListener {
    @BindView(R.id.rv_doctors)
    protected RecyclerView mRecyclerDoctors; // 代表 删除医生的列表
    @BindView(R.id.tv_delete)
    protected TextView mDelete; // 代表 删除按钮
    @BindView(R.id.rv_del_doctors)
    protected RecyclerView mRemovedDoctorsRecycler; // 代表 即将 删除的医生列表

    private RemoveDoctorAdapter mAdapter;
    private ArrayList<OurDoctor> mDoctors; // 代表 从上一个页面传入的医生列表
    private Emergency mEmergency; // 代表 紧急情况

    /**
     * Message codes that sendDataResult posts to mHandler to pick the success or failure branch.
     */
    public static final int REMOVE_DOCTOR_SUCCESS = 0x110;
    public static final int REMOVE_DOCTOR_FAILURE = 0x111;
    /**
     * Also the backing list of mRemovedAdapter, so every add or remove here must be followed by
     * the matching notify call.
     */
    private ArrayList<OurDoctor> mRemovedDoctors = new ArrayList<>();
    private RemovedDoctorsAdapter mRemovedAdapter;

    /** 收回 退场动画 */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses these animations instead of the default
        // ones.
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, because mAdapter wraps mDoctors.
        getDataFromLastActivity();
        DataSendHelper.getInstance().registerSendDataListener(this);
        mAdapter = new RemoveDoctorAdapter(mDoctors);
        mRecyclerDoctors.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerDoctors.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter.setOnItemSelectedListener(new RemoveDoctorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, boolean isSelected) {
                if (isSelected) { // 如果是选中 则 添加到即将被删除的医生列表
                    // A repeated "selected" event for a doctor already picked is ignored, so the
                    // same doctor is never added twice.
                    if (mRemovedDoctors.contains(mDoctors.get(position))) { // 去掉重复的点击选中
                        return;
                    }
                    mRemovedDoctors.add(mDoctors.get(position));
                    // The new item is always last, e.g. with two picks already present the third
                    // is inserted and scrolled to at position 2.
                    mRemovedAdapter.notifyItemInserted(mRemovedDoctors.size() - 1);
                    mRemovedDoctorsRecycler.scrollToPosition(mRemovedDoctors.size() - 1);
                } else { // 如果不是选中 则 在中 被删除的医生列表中删除
                    if (!mRemovedDoctors.contains(mDoctors.get(position))) { // 去掉重复的点击 不选中
                        return;
                    }
                    // The index is read before removal because indexOf no longer finds the doctor
                    // afterwards, and notifyItemRemoved needs the old position.
                    int index = mRemovedDoctors.indexOf(mDoctors.get(position)); // 要删除的索引
                    mRemovedDoctors.remove(mDoctors.get(position));
                    mRemovedAdapter.notifyItemRemoved(index);
                }
                // Shows the count when there are picks, e.g. "删除（3）" for three, and the plain
                // label when there are none.
                mDelete.setText(mRemovedDoctors.size() > 0 ? "删除（" + mRemovedDoctors.size() + "）" : "删除");
            }
        });
        mRecyclerDoctors.setAdapter(mAdapter);
        // Created after the listener is set; the listener only uses it on later user selections.
        mRemovedAdapter = new RemovedDoctorsAdapter(mRemovedDoctors);
        mRemovedDoctorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRemovedDoctorsRecycler.setAdapter(mRemovedAdapter);
    }

    /** 从上一个页面中获取数据 */
    private void getDataFromLastActivity() {
        Intent intent = getIntent();
        mDoctors = intent.getParcelableArrayListExtra("doctors");
        mEmergency = intent.getParcelableExtra("emergency");
    }

    /** 点击删除按钮 */
    @OnClick(R.id.tv_delete)
    protected void onDeleteClicked() {
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        // Only checked after the network check, so with no connection the network hint wins.
        if (mRemovedDoctors.size() <= 0) {
            ToastHint.getInstance().showHint("请选择需要删除的医生");
            return;
        }
        showDialog(getResources().getString(R.string.delete_doctor_loading));
        //----------------点击删除之后-----------------//
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        List<Doctor> doctorList = new ArrayList<>(); // 即将被删除的医生列表
        // Each pick is copied into a Doctor with its id as a string, which is the form
        // sendDataResult later compares against.
        for (OurDoctor ourDoctor : mRemovedDoctors) {
            Doctor tempDoctor = new Doctor();
            tempDoctor.setDocid(String.valueOf(ourDoctor.getDocid()));
            tempDoctor.setDocname(ourDoctor.getDocname());
            doctorList.add(tempDoctor);
        }
        SosMsg sosMsg = SosMsgCreator.getInstance().createDelDocMsg(docId, mEmergency.getID(), doctorList);
        DataSender.getInstance().sendDelDocMsg(sosMsg);
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that builds the
     * activity, so the UI calls below run there whatever thread delivers sendDataResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE_DOCTOR_SUCCESS:
                    hideDialog();
                    // The list of doctors built in sendDataResult; the toast count can be smaller
                    // than the number picked if the server returned fewer.
                    ArrayList<OurDoctor> removeSuccessDocs = (ArrayList<OurDoctor>) msg.obj;
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("removedItems", removeSuccessDocs);
                    setResult(RESULT_OK, intent);
                    ToastHint.getInstance().showHint("已成功删除" + removeSuccessDocs.size() + "个医生");
                    finish();
                    break;
                case REMOVE_DOCTOR_FAILURE:
                    hideDialog();
                    ToastHint.getInstance().showHint((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }; // 主线程交互

    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        ViseLog.e("sosMsgList_delete: " + sosMsgList);
        // Success needs a non-null reply, error code 0, a message list and a non-null first
        // message; only that first message is read.
        if (sosMsgList != null && sosMsgList.getErrorCode().intValue() == 0 && sosMsgList.getMsglst() != null && sosMsgList.getMsglst().get(0) != null) {
            // 响应成功 并且 消息列表不为空
            int type;
            List<Doctor> doctorList; // 服务器返回的医生列表
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            // 107: 删除医生的消息类型
            if (sosMsg.getType() != 107) {
                return;
            }
            doctorList = sosMsg.getDoclst();
            ViseLog.e("doctorList-server:" + doctorList);
            type = sosMsg.getType();
            if (type == 107 && doctorList.size() > 0) {
                ArrayList<OurDoctor> successDocs = new ArrayList<>();
                // A pick counts as removed only when both its id (as a string) and its name equal
                // a doctor in the reply, e.g. reply {"12", "A"} matches the pick with id 12 named
                // A.
                for (Doctor doctor : doctorList) {
                    for (OurDoctor ourDoctor : mRemovedDoctors) { // 即将被删除的医生列表
                        if (doctor.getDocid().equals(String.valueOf(ourDoctor.getDocid())) && doctor.getDocname().equals(ourDoctor.getDocname())) {
                            successDocs.add(ourDoctor);
                        }
                    }
                }
                mHandler.obtainMessage(REMOVE_DOCTOR_SUCCESS, successDocs).sendToTarget();
            } else if (type == 107 && doctorList.size() == 0) {
                mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, "不能删除该医生").sendToTarget();
            } else {
                mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, "医生删除失败").sendToTarget();
            }
        } else {
            // Uses the server's error text when a reply exists, otherwise a generic failure text.
            mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, sosMsgList != null ? sosMsgList.getErrorMsg() : "医生删除失败").sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of replies to this closed screen.
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_remove_doctor;
    }
}
