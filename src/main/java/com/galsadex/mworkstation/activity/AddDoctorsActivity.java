/*
 * Lists the hospital's offices with their doctors and sends a request to add the chosen doctors to
 * one emergency. On create it reads the emergency and its present doctors from the intent, loads
 * the offices over HTTP and registers for send results. Confirming collects the selected doctors
 * that are not already present, builds an add-doctor SosMsg and sends it through DataSender. The
 * reply arrives in sendDataResult, which posts a code to mHandler; the handler sets the activity
 * result, shows a toast and usually closes the screen. Tapping a doctor's child view places a
 * phone call once CALL_PHONE is granted.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddDoctorsAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.OurDoctorComparator;
import com.galsadex.mworkstation.entity.OurHospital;
import com.galsadex.mworkstation.entity.OurOffice;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AddDoctorsActivity extends BaseActivity implements DataSendHelper.SendDataListener {
    /**
     * Codes that sendDataResult posts to mHandler. The values are only compared with one another.
     */
    public static final int ADD_DOCTORS_SUCCESS = 0x100;
    public static final int ADD_DOCTORS_FAILURE = 0x101;
    public static final int ADD_DOCTORS_EXIST = 0x111;
    public static final int NOT_IN_EMERGENCY_LIST = 0x110;
    @BindView(R.id.rv_doctors)
    protected RecyclerView mRecyclerDoctors;

    /**
     * Offices returned by the server; entries with item type 0 are treated as OurOffice, with
     * their doctors as sub-items. The adapter is built on this same list, and onConfirmClick scans
     * it again.
     */
    private List<MultiItemEntity> mHospitals = new ArrayList<>();
    private AddDoctorsAdapter mAddDoctorsAdapter;
    private Emergency mEmergency;
    /**
     * Doctors sent in the last add request. sendDataResult matches the reply against this list,
     * and the success branch compares its size with the added count.
     */
    private ArrayList<OurDoctor> mAddDoctors;
    private ArrayList<OurDoctor> existDoctors;

    /**
     * Built while the activity is constructed, so messages are handled on the main thread and
     * sendDataResult never touches views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_DOCTORS_SUCCESS:
                    hideDialog();
                    ArrayList<OurDoctor> addDs = (ArrayList) msg.obj;
                    // Requested count minus confirmed count: sending 5 and getting 3 back gives
                    // existCount 2, and the toast reports both numbers.
                    int existCount = mAddDoctors.size() - addDs.size();
                    Intent intent = new Intent();
                    // The caller receives only the doctors the server confirmed, under addDoctors.
                    intent.putParcelableArrayListExtra("addDoctors", addDs);
                    setResult(RESULT_OK, intent);
                    if (existCount > 0) {
                        ToastHint.getInstance().showHint("已成功添加" + addDs.size() + "个医生"
                                + ",另外" + existCount + "个医生已经在群组");
                    } else {
                        ToastHint.getInstance().showHint("已成功添加" + addDs.size() + "个医生");
                    }
                    finish();
                    break;
                // Failure hides the progress dialog and shows the message but keeps the screen
                // open for another try.
                case ADD_DOCTORS_FAILURE:
                    hideDialog();
                    ToastHint.getInstance().showHint((String) msg.obj);
                    break;
                // These two outcomes also return RESULT_OK, but with a boolean flag instead of a
                // doctor list, and then close the screen.
                case ADD_DOCTORS_EXIST:
                    Intent intent2 = new Intent();
                    intent2.putExtra("addDoctorsExist", true);
                    setResult(RESULT_OK, intent2);
                    ToastHint.getInstance().showHint((String) msg.obj);
                    finish();
                    break;
                case NOT_IN_EMERGENCY_LIST:
                    Intent intent3 = new Intent();
                    intent3.putExtra("notInEmergencyList", true);
                    setResult(RESULT_OK, intent3);
                    ToastHint.getInstance().showHint((String) msg.obj);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // Registered here and unregistered in onDestroy, so sendDataResult is bound to this
        // screen's lifetime.
        DataSendHelper.getInstance().registerSendDataListener(this);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_add_doctors;
    }

    private void initView() {
        mRecyclerDoctors.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerDoctors.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAddDoctorsAdapter = new AddDoctorsAdapter(mHospitals);
        mRecyclerDoctors.setAdapter(mAddDoctorsAdapter);
    }

    private void initData() {
        // The emergency supplies the ID used in onConfirmClick. existDoctor is handed to the
        // adapter before any offices are loaded.
        mEmergency = getIntent().getParcelableExtra("emergency");
        existDoctors = getIntent().getParcelableArrayListExtra("existDoctor");
        mAddDoctorsAdapter.setExistDoctors(existDoctors);
        mAddDoctorsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<MultiItemEntity>() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<MultiItemEntity, ? extends BaseViewHolder> adapter, @NonNull View view, int position) {
                // The cast requires the clicked row to be a doctor rather than an office row.
                OurDoctor ourDoctor = (OurDoctor) adapter.getData().get(position);
                String docphone = ourDoctor.getDocphone();
                ViseLog.e("onItemChildClick: " + ourDoctor);
                // The permissions dispatcher calls onCallPhone directly when CALL_PHONE is already
                // granted; otherwise it requests the permission, possibly via showPermissionDialog
                // first.
                if (!TextUtils.isEmpty(docphone))
                    AddDoctorsActivityPermissionsDispatcher.onCallPhoneWithCheck((AddDoctorsActivity) context, docphone);
                else
                    ToastHint.getInstance().showHint("暂无联系方式");
            }
        });
        getDoctors();
    }

    @OnClick(R.id.tv_confirm)
    protected void onConfirmClick() {
        // Checks connectivity first, so no dialog is shown and nothing is sent when the network is
        // down.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        if (mHospitals != null && mHospitals.size() > 0) {
            ArrayList<OurDoctor> hs = new ArrayList<>();
            for (MultiItemEntity e : mHospitals) {
                // Selection is read from isShowDel on each doctor. Doctors flagged isExist are
                // skipped even when selected, and the office name is copied onto each chosen
                // doctor.
                if (e.getItemType() == 0) {
                    OurOffice office = (OurOffice) e;
                    String officeName = office.getOfficename();
                    if (office.getSubItems() != null && office.getSubItems().size() > 0) {
                        for (OurDoctor ourDoctor : office.getSubItems()) {
                            if (ourDoctor.isShowDel() && !ourDoctor.isExist()) {
                                ourDoctor.setOfficename(officeName);
                                hs.add(ourDoctor);
                            }
                            if (ourDoctor.isExist()) {
                                exist++;
                                ViseLog.e("exist++ " + exist + "个存在");
                            }
                        }
                    }
                }
            }
            // With nothing selected, a hint is shown and no request is sent.
            if (hs.size() <= 0) {
                ToastHint.getInstance().showHint("请选择医生");
                return;
            }
            showDialog(getResources().getString(R.string.add_doctor_load));
            // The operator id is the stored doctor id; Integer.parseInt throws
            // NumberFormatException if that value is not numeric.
            int operatorId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
            List<Doctor> doctors = new ArrayList<Doctor>();
            // Only docid, as a string, and docname go into the message; sendDataResult matches the
            // reply on exactly these two fields.
            for (OurDoctor od : hs) {
                Doctor doctor = new Doctor();
                doctor.setDocid(String.valueOf(od.getDocid()));
                doctor.setDocname(od.getDocname());
                doctors.add(doctor);
            }
            SosMsg addDocMsg = SosMsgCreator.getInstance().createAddDocMsg(operatorId, mEmergency.getID(), doctors);
            // Stored before sending so that sendDataResult can match the reply against it.
            mAddDoctors = hs;
            DataSender.getInstance().sendAddDocMsg(addDocMsg);
        } else {
            ToastHint.getInstance().showHint("没有科室");
        }


    }

    private void getDoctors() {
        // The dialog stays up until onError or onResponse hides it.
        showDialog(getResources().getString(R.string.docs_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());

        MyApplication.getInstance().getRequestManager().getLocalHositalDocList(params, new OkHttpClientManager.ResultCallback<OurHospital>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(OurHospital response) {
                if (response.getErrorCode() == 0) {
                    List<OurOffice> mOffices = response.getOfficelist();
                    if (mOffices != null && mOffices.size() > 0) {
                        List<OurOffice> mS = new ArrayList<OurOffice>();
                        for (OurOffice o : mOffices) {
                            // Offices without a name are dropped. Offices without doctors are
                            // still kept, but no sub-items are set on them.
                            if (o == null || o.getOfficename() == null) continue;
                            ArrayList<OurDoctor> mOurDoctorList = o.getDoclist();
                            if (mOurDoctorList != null && mOurDoctorList.size() > 0) {
                                Collections.sort(mOurDoctorList, new OurDoctorComparator());
                                o.setSubItems(mOurDoctorList);
                                ViseLog.e("第mOffices: " + mS.size() + " 个---mOurDoctorList。size:  " + mOurDoctorList.size());
                            }

                            mS.add(o);

                        }
                        ViseLog.e("mOffices.size: " + mS.size() + " 个科室");
                        // Appends rather than replaces. mHospitals is the list the adapter was
                        // built on, and setNewData refreshes the view from it.
                        mHospitals.addAll(mS);
                        mAddDoctorsAdapter.setNewData(mHospitals);
                    } else {
                        ToastHint.getInstance().showHint("请求科室数据为空");
                    }

                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
                hideDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    @Override
    public void sendDataResult(@Nullable SosMsgList sosMsgList) {
        // Only the first message in msglst is examined. Error code 0 leads to the type 106 check,
        // and a type other than 106 posts nothing. Codes 109 and 134 map to NOT_IN_EMERGENCY_LIST
        // and ADD_DOCTORS_EXIST. Anything else, including a null list, is posted as a failure.
        if (sosMsgList != null && sosMsgList.getErrorCode() == 0 && sosMsgList.getMsglst() != null && sosMsgList.getMsglst().get(0) != null) {
            SosMsg msg = sosMsgList.getMsglst().get(0);
            List<Doctor> addDocLst = msg.getDoclst();
            int type = msg.getType();
            if (type == 106 && addDocLst.size() > 0) {
                ArrayList<OurDoctor> added = new ArrayList<>();
                String thisHospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
                for (Doctor d : addDocLst) {
                    // Each reply doctor is compared with every requested doctor by docid and
                    // docname, and every requested doctor has its selection and exist flags
                    // cleared, matched or not. Example: requesting A, B and C with a reply of A
                    // and C gives added [A, C].
                    for (OurDoctor od : mAddDoctors) {
                        od.setShowDel(false);
                        od.setExist(false);
                        if (d.getDocid().equals(String.valueOf(od.getDocid())) && d.getDocname().equals(od.getDocname())) {
                            // When a hospital id is stored, it is written as operatorid on each
                            // matched doctor.
                            if (!TextUtils.isEmpty(thisHospitalId)) od.setOperatorid(thisHospitalId);
                            added.add(od);
                        }
                    }
                }
                mHandler.obtainMessage(ADD_DOCTORS_SUCCESS, added).sendToTarget();


            } else if (type == 106) {
                mHandler.obtainMessage(ADD_DOCTORS_FAILURE, "医生添加失败").sendToTarget();
            }
        } else if (sosMsgList != null && sosMsgList.getErrorCode() == 109) {
            mHandler.obtainMessage(NOT_IN_EMERGENCY_LIST, sosMsgList.getErrorMsg()).sendToTarget();
        } else if (sosMsgList != null && sosMsgList.getErrorCode() == 134) {
            mHandler.obtainMessage(ADD_DOCTORS_EXIST, sosMsgList.getErrorMsg()).sendToTarget();
        } else {
            mHandler.obtainMessage(ADD_DOCTORS_FAILURE, sosMsgList != null ? sosMsgList.getErrorMsg() : "医生添加失败").sendToTarget();
        }

    }


    @SuppressWarnings("MissingPermission")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void onCallPhone(String phone) {
        Intent intent = new Intent();
        // ACTION_CALL dials at once rather than opening the dialer, which is why CALL_PHONE is
        // required.
        intent.setData(Uri.parse("tel://" + phone));
        intent.setAction(Intent.ACTION_CALL);

        startActivity(intent);
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    public void showPermissionDialog(final PermissionRequest request) {
        MDialog mDialog = new MDialog.Builder(this)
                .setMessage(R.string.allow_call_phone)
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
                }).build();
        mDialog.show();
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void onPermissionDenied() {
        ToastHint.getInstance().showHint(R.string.not_allow_call_phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which then calls onCallPhone or onPermissionDenied.
        AddDoctorsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every close, including the finish calls from mHandler.
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    /**
     * Count of already-present doctors seen by onConfirmClick; it is never reset and is only used
     * in a log line.
     */
    int exist = 0;
}
