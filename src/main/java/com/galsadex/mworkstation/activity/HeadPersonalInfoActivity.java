/*
 * Shows one doctor's profile (head image, name, gender icon, title, phone, hospital, office and
 * skill) and lets the user phone that doctor. A parcelable "Doctor" extra is shown at once;
 * without it, a "doctorId" extra triggers a fetch through the application's request manager. A
 * successful fetch fills the same views, copies the reply into an OurDoctor kept in mOurDoctor and
 * saves it through OurDoctorManager. mOurDoctor is the state that callPhone reads, so dialling
 * only works once a doctor is present. Tapping the call icon goes through
 * HeadPersonalInfoActivityPermissionsDispatcher, which reaches callPhone only when CALL_PHONE is
 * granted, and otherwise the rationale dialog or the denial hint.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 头像，个人信息
 */
@RuntimePermissions
public class HeadPersonalInfoActivity extends BaseActivity{
    /**
     * These views are assigned by HeadPersonalInfoActivity_ViewBinding and set back to null by its
     * unbind, so they can only be used while the binding is in place.
     */
    @BindView(R.id.iv_head)
    ImageView headIv;
    @BindView(R.id.tv_username)
    TextView userNameTv;
    @BindView(R.id.iv_gender)
    ImageView sexIv;
    @BindView(R.id.tv_doc_title)
    TextView docTitleTv;
    @BindView(R.id.tv_phone)
    TextView phoneTv;
    @BindView(R.id.tv_hospital)
    TextView hospitalTv;
    @BindView(R.id.tv_office)
    TextView officeTv;
    @BindView(R.id.tv_skill)
    TextView skillTv;
    @BindView(R.id.iv_call_phone)
    protected ImageView mCallPhone;

    /**
     * Set from the intent extra or from a successful fetch. It stays null while a fetch is
     * pending, after a failed one, or when neither extra is given, and callPhone then does
     * nothing.
     */
    private OurDoctor mOurDoctor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        mOurDoctor = getIntent().getParcelableExtra("Doctor");
        // -1 marks a missing extra: with no "Doctor" and doctorId -1, nothing is loaded and the
        // views keep what the layout gives them. emergencyId stays -1 when absent and is copied
        // as-is into the saved OurDoctor.
        final int doctorId = getIntent().getIntExtra("doctorId", -1);
        final long emergencyId = getIntent().getLongExtra("emergencyId", -1);
        if(mOurDoctor != null){
            loadWithGlide(mOurDoctor.getDocpic());
            userNameTv.setText(mOurDoctor.getDocname());
            // Only docsex 1 (male icon) and 2 (female icon) show the gender view. Any other value,
            // such as 0, hides it.
            if(1 == mOurDoctor.getDocsex() || 2 == mOurDoctor.getDocsex()){
                sexIv.setVisibility(View.VISIBLE);
                sexIv.setImageResource(1 == mOurDoctor.getDocsex() ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
            }else{
                sexIv.setVisibility(View.GONE);
            }
            // An empty title is shown as blank, while an empty phone or skill is shown as "无".
            docTitleTv.setText(!TextUtils.isEmpty(mOurDoctor.getDoctitle()) ? mOurDoctor.getDoctitle() : "");
            phoneTv.setText(!TextUtils.isEmpty(mOurDoctor.getDocphone()) ? mOurDoctor.getDocphone() : "无");
            // The call icon is hidden when there is no number, so onCallPhoneClicked is only
            // reachable when a number exists.
            mCallPhone.setVisibility(TextUtils.isEmpty(mOurDoctor.getDocphone()) ? View.GONE : View.VISIBLE);
            hospitalTv.setText(mOurDoctor.getOperatorname());
            officeTv.setText(mOurDoctor.getOfficename());
            skillTv.setText(!TextUtils.isEmpty(mOurDoctor.getDocskill()) ? mOurDoctor.getDocskill() : "无");
        }else{
            if(doctorId != -1) {
                Map<String, String> params = new HashMap<>();
                params.put("docid", String.valueOf(doctorId));
                MyApplication.getInstance().getRequestManager().getPersonInfo(params, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHint.getInstance().showHint("获取医生信息失败");
                    }

                    @Override
                    public void onResponse(PersonalInfo response) {
                        // An error code of 0 is taken as success. Any other code, a null reply or
                        // onError leaves the views unchanged and mOurDoctor null.
                        if (response != null && 0 == response.getErrorCode().intValue()) {
                            userNameTv.setText(response.getDocname());
                            if(1 == response.getDocsex() || 2 == response.getDocsex()){
                                sexIv.setVisibility(View.VISIBLE);
                                sexIv.setImageResource(1 == response.getDocsex() ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
                            }else{
                                sexIv.setVisibility(View.GONE);
                            }
                            docTitleTv.setText(!TextUtils.isEmpty(response.getDoctitle()) ? response.getDoctitle() : "");
                            phoneTv.setText(!TextUtils.isEmpty(response.getDocphone()) ? response.getDocphone() : "无");
                            hospitalTv.setText(response.getOperatorname());
                            officeTv.setText(response.getOfficename());
                            skillTv.setText(!TextUtils.isEmpty(response.getDocskill())? response.getDocskill() : "无");
                            // The reply is copied into an OurDoctor so callPhone has a number and
                            // the doctor can be stored locally. docid and status arrive as
                            // strings; Integer.parseInt throws NumberFormatException if either is
                            // not numeric, and the steps after it are then skipped.
                            OurDoctor ourDoctor = new OurDoctor();
                            ourDoctor.setDocpic(response.getDocpic());
                            ourDoctor.setEmergencyId(emergencyId);
                            ourDoctor.setDocid(Integer.parseInt(response.getDocid()));
                            ourDoctor.setDocname(response.getDocname());
                            ourDoctor.setDocsex(response.getDocsex());
                            ourDoctor.setDocskill(response.getDocskill());
                            ourDoctor.setOfficename(response.getOfficename());
                            ourDoctor.setOperatorname(response.getOperatorname());
                            ourDoctor.setStatus(Integer.parseInt(response.getStatus()));
                            ourDoctor.setDocphone(response.getDocphone());
                            mOurDoctor = ourDoctor;
                            loadWithGlide(mOurDoctor.getDocpic());
                            // Saves the fetched doctor locally through OurDoctorManager; this
                            // happens only on the fetch path, not when the doctor came from the
                            // intent.
                            OurDoctorManager.insertOurDoctor(ourDoctor);
                        }
                    }
                });
            }
        }
    }

    /**
     * The image URL is NetConfig.getBasePath() followed directly by docPic, so docPic must be a
     * path relative to that base. ic_head_default shows while loading and on failure, and the
     * image is cropped by GlideCircleTransform with a 1000 ms fade.
     */
    private void loadWithGlide(String docPic){
        Glide.with(context)
                .load(NetConfig.getBasePath() + docPic)
                .error(R.mipmap.ic_head_default)
                .placeholder(R.mipmap.ic_head_default) //error,placeholder,bitmapTransform可以使用 图片资源ID
                .bitmapTransform(new GlideCircleTransform(this))//此处放入自定义的Transformation即可
                .crossFade(1000)
                .into(headIv);
    }

    @OnClick(R.id.iv_call_phone)
    protected void onCallPhoneClicked(){
        // Goes through the dispatcher rather than calling callPhone directly, so the CALL_PHONE
        // check happens first.
        HeadPersonalInfoActivityPermissionsDispatcher.callPhoneWithCheck(HeadPersonalInfoActivity.this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it the dispatcher never learns the user's answer, so
        // neither callPhone nor onPermissionDenied runs after the system prompt.
        HeadPersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(
                HeadPersonalInfoActivity.this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher once CALL_PHONE is held, either at once or after a
     * grant.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void callPhone(){
        // Re-checks the number because the permission prompt can finish before a fetch has set
        // mOurDoctor.
        if(mOurDoctor != null && !TextUtils.isEmpty(mOurDoctor.getDocphone())){
            Intent phoneIntent = new Intent();
            phoneIntent.setData(Uri.parse("tel://" + mOurDoctor.getDocphone()));
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is needed.
            phoneIntent.setAction(Intent.ACTION_CALL);
            startActivity(phoneIntent);
        }
    }

    /**
     * Shown when the system says a rationale is due. "Allow" asks the system again via proceed,
     * and "Not allow" routes to onPermissionDenied via cancel.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    public void showPermissionDialog(final PermissionRequest request) {

        new MDialog.Builder(this)
                .setMessage(R.string.allow_call_phone)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener(){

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

    /**
     * Reached when the user refuses in the system prompt or taps "Not allow" in the rationale
     * dialog.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void onPermissionDenied() {
        ToastHint.getInstance().showHint(R.string.not_allow_call_phone);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_head_personal_info;
    }
}
