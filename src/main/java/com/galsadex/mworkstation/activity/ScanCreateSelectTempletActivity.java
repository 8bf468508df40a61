/*
 * Lists the hospital's create types from the server and, when one is tapped, creates a case for
 * the scanned wristband or time-record id, then opens AidChatActivity with it. onCreate reads the
 * id and mode from the intent, wires the list adapter and starts getTypeList; onItemClick picks
 * scanQrCode or createByTimeRecord by the mode string. Both creation calls turn the server result
 * into an Emergency and hand it to ScanCreateSelectTempletActivityPermissionsDispatcher, which
 * checks storage permissions before startEmergencyByScan runs. Each network call shows a progress
 * dialog and hides it in both of its callbacks.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.ScanCreateSelectTempletAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ScanWristlet;
import com.galsadex.mworkstation.entity.ScanWristletResult;
import com.galsadex.mworkstation.entity.TimeRecord;
import com.galsadex.mworkstation.entity.TimeRecordResult;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ScanCreateSelectTempletActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener<CreateTypeItemEntity>{
    /**
     * One of the two mode values compared with equals in onItemClick; the caller passes it as the
     * type extra.
     */
    public static String TYPE_WRIST = "TYPE_WRIST";
    public static String TYPE_TIME_RECORD = "TYPE_TIME_RECORD";
    @BindView(R.id.select_templet_recyclerview)
    protected RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; it is changed in place, so the adapter must be notified
     * after each change.
     */
    private List<CreateTypeItemEntity> mList;
    private ScanCreateSelectTempletAdapter mAdapter;
    private String mWristBandSuffix;// 腕带id

    private String type;//选择类型：TYPE_WRIST 或 TYPE_TIME_RECORD

    /**
     * Puts the id and mode under the keys wristBandSuffix and type, which onCreate reads back; a
     * mode matching neither constant makes list taps do nothing.
     */
    public static void startSelectTempleteActivity(Activity activity, String wristBandSuffix, String type){
        Intent intent = new Intent(activity, ScanCreateSelectTempletActivity.class);
        intent.putExtra("wristBandSuffix", wristBandSuffix);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_create_select_templet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWristBandSuffix = getIntent().getStringExtra("wristBandSuffix");
        type = getIntent().getStringExtra("type");
        // The adapter is given this same list instance, which getTypeList later clears and
        // refills.
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ScanCreateSelectTempletAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Adds a gap of the dp_10 dimension under every item, read once when the decoration is
        // built.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = padding;
            }
        });

        // The list stays empty until the server replies.
        getTypeList();
    }

    private void getTypeList(){
        // The dialog is hidden in both callbacks, and on success before the null check, so it does
        // not stay open after a reply or an error.
        showDialog(getResources().getString(R.string.getcreatetype_loading));
        HashMap<String, String> params = new HashMap<>();
        // Types are requested for the hospital id kept in SharedPreferencesHelper.
        params.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());

        MyApplication.getInstance().getRequestManager().getCreateTypes(params, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a toast; the list keeps its previous content.
                ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                hideDialog();
            }

            @Override
            public void onResponse(CreateTypeEntity response) {
                hideDialog();
                // A null body ends here without any message.
                if (response == null)
                    return;
                if (response.getErrorCode() == 0) {
                    // Replaces the whole list, so a repeated reply does not duplicate entries.
                    mList.clear();
                    mList.addAll(response.getTypeList());
                    // Drops the first entry whose module name WebUtil treats as newborn rescue;
                    // the break is required because continuing the for-each after remove would
                    // throw ConcurrentModificationException, and it also means a second matching
                    // entry stays in the list. Example: [A, N, B] with N matching becomes [A, B].
                    for (CreateTypeItemEntity i : mList){
                        if (isNewBornResuce(i)){
                            mList.remove(i);
                            break;
                        }
                    }
                    // Checked after the filter, so a reply holding only the filtered entry also
                    // shows this hint.
                    if (mList.size() == 0){
                        ToastHint.getInstance().showHint("没有急救类型");
                    }
                    mAdapter.notifyDataSetChanged();
                }
                else
                    ToastHint.getInstance().showHint(response.getErrorMsg());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<CreateTypeItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        // The tapped position indexes mList, which is what the adapter shows; both paths send the
        // wristband id with the template's module id.
        if (type.equals(TYPE_WRIST))
            scanQrCode(mWristBandSuffix, mList.get(position).getModuleid());
        else if (type.equals(TYPE_TIME_RECORD))
            createByTimeRecord(mWristBandSuffix, mList.get(position).getModuleid());
    }

    //扫描创建抢救
    public void scanQrCode(String qrCode, int createtype){
        // Without a stored doctor id, creation is skipped silently with no dialog or toast.
        String docId = SharedPreferencesHelper.getInstance().getDocid();
        if (docId == null)
            return;
        showDialog("正在创建");
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", docId);
        params.put("id", qrCode);
        params.put("templetid", String.valueOf(createtype));
        // The map and template id go through CommonUtil.addDtParams, and its return value is what
        // gets sent.
        MyApplication.getInstance().getRequestManager().scanQrCode(CommonUtil.addDtParams(params,createtype), new OkHttpClientManager.ResultCallback<ScanWristlet>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("创建失败");
            }

            @Override
            public void onResponse(ScanWristlet response) {
                hideDialog();
                if (response == null){
                    ToastHint.getInstance().showHint("创建失败");
                    return;
                }
                // Error code 0 means the case was created; any other code shows the server
                // message.
                if (response.getErrorCode() == 0){
                    ScanWristletResult result = response.getResult();
                    Emergency emergency=new Emergency();
                    // The result's ID is converted to long for Emergency.
                    emergency.setID((long) result.getID());
                    emergency.setAccountID(result.getAccountID());
                    emergency.setAccountName(result.getAccountName());
                    emergency.setFirstaidCaseUrl(result.getFirstaidCaseUrl());
                    emergency.setCreateTime(result.getCreateTime());
                    emergency.setEndTime(result.getEndTime());
                    emergency.setTempletName(result.getTempletName());
                    // A hospital id that is not a number is logged and the operator id is not set;
                    // creation still continues.
                    try {
                        emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    emergency.setTestDataUrl(result.getTestDataUrl());
                    // The operator name is fixed here rather than taken from the result.
                    emergency.setOperatorName("本院");
                    emergency.setTimeNodeUrl(result.getTimeNodeUrl());
                    emergency.setVoiceRecordsUrl(result.getVoiceRecordsUrl());

                    // These fields are set to empty strings and a zero message count here, not
                    // read from the result.
                    emergency.setCreateName("");
                    emergency.setCurrentDoctorId("");
                    emergency.setMessages(0L);
                    emergency.setSex("");
                    emergency.setSeverity("");
                    emergency.setSosSymptom("");

                    // This screen closes once the permission outcome is known, so the result of
                    // the system prompt still reaches it.
                    // AidChatActivity opens at once if storage access is already granted.
                    // Otherwise the rationale dialog or system prompt decides later, and a denial
                    // shows a hint.
                    ScanCreateSelectTempletActivityPermissionsDispatcher.startEmergencyByScanWithCheck(ScanCreateSelectTempletActivity.this, emergency);
                }else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
    }

    /**
     * Runs only once both storage permissions are held, either straight from the dispatcher check
     * or from a pending request granted later.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergencyByScan(Emergency emergency)

    {
        // finish comes first, yet the startActivity call below still runs from this instance
        // because finish does not end the method.
        finish();
        Intent intent ;
        intent = new Intent(this, AidChatActivity.class);
        // The case travels as an intent extra under the key emergency.
        intent.putExtra("emergency",emergency);
        startActivity(intent);
        AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher grant the pending request or call onDenyStorage; without
        // it the system prompt's answer is lost.
        ScanCreateSelectTempletActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    // 向用户解释访问内存卡权限
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request){
        // Allow re-asks through the system prompt via request.proceed; Not allow calls
        // request.cancel, which ends in onDenyStorage.
        new MDialog.Builder(this)
                .setMessage(R.string.allow_sdcard)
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
                })
                .build().show();

    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage(){
        // A refusal closes this screen, so the created case is not opened from here.
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
        finish();
    }

    public void createByTimeRecord(String qrCode, int createtype){
        String docId = SharedPreferencesHelper.getInstance().getDocid();
        if (docId == null)
            return;
        showDialog("正在创建");
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", docId);
        params.put("id", qrCode);
        params.put("templetid", String.valueOf(createtype));
        // Unlike scanQrCode, this request also sends type 1, and the template id goes to
        // getUserInfoByTimeRecord as its own argument instead of through CommonUtil.addDtParams.
        params.put("type", "1");
        MyApplication.getInstance().getRequestManager().getUserInfoByTimeRecord(params,createtype, new OkHttpClientManager.ResultCallback<TimeRecord>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("创建失败");
            }

            @Override
            public void onResponse(TimeRecord response) {
                hideDialog();
                // A null reply shows the generic failure text; a non-zero error code shows the
                // server message.
                if (response == null || response.getErrorCode() != 0){
                    String msg = response == null ? "创建失败": response.getErrorMsg();
                    ToastHint.getInstance().showHint(msg);

                    return;
                }
                if ( response != null && response.getErrorCode()==0 ){
                    TimeRecordResult result = response.getResult();
                    // The result is logged at error level on every success.
                    Log.e("result","result: "+result);
                    Emergency emergency=new Emergency();
                    // The Emergency is built the same way as in scanQrCode, from TimeRecordResult
                    // fields.
                    emergency.setID((long) result.getID());
                    emergency.setAccountID(result.getAccountID());
                    emergency.setAccountName(result.getAccountName());
                    emergency.setFirstaidCaseUrl(result.getFirstaidCaseUrl());
                    emergency.setCreateTime(result.getCreateTime());
                    emergency.setEndTime(result.getEndTime());
                    emergency.setTempletName(result.getTempletName());
                    try {
                        emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    emergency.setTestDataUrl(result.getTestDataUrl());
                    emergency.setOperatorName("本院");
                    emergency.setTimeNodeUrl(result.getTimeNodeUrl());
                    emergency.setVoiceRecordsUrl(result.getVoiceRecordsUrl());

                    emergency.setCreateName("");
                    emergency.setCurrentDoctorId("");
                    emergency.setMessages(0L);
                    emergency.setSex("");
                    emergency.setSeverity("");
                    emergency.setSosSymptom("");
                    // Same permission-gated hand-off as in scanQrCode.
                    ScanCreateSelectTempletActivityPermissionsDispatcher.startEmergencyByScanWithCheck(ScanCreateSelectTempletActivity.this, emergency);
                }
            }
        });
    }

    /**
     * Matching is done by module name through WebUtil.isNewBornRescue, not by module id.
     */
    private boolean isNewBornResuce(CreateTypeItemEntity item){
        return WebUtil.isNewBornRescue(item.getModulename());
    }
}
