/*
 * Shows and edits the signed-in user's profile as a list of rows, then submits the changes to the
 * server. onCreate first hands the saved state to the TakePhoto helper, builds the row entities
 * from a string array, creates the adapter and wires the row taps. Row 0 picks a new avatar from
 * the camera or gallery with a square crop, row 1 chooses online or invisible, and row 9 opens the
 * password screen. If no PersonalInfo came with the intent, it is fetched from the server, with
 * the local database as fallback, and reaches the adapter through mHandler on the main thread.
 * Submitting sends the adapter's map, saves the reply locally and returns it to the caller as the
 * personalInfo extra.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.PersonalInfoAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.listener.OnItemClickListener;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.utils.luban.Luban;
import com.galsadex.mworkstation.utils.luban.OnCompressListener;
import com.galsadex.mworkstation.database.manager.PersonalInfoManager;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.PersonalInfoItemEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.app.TakePhotoImpl;
import com.galsadex.mworkstation.takephoto.model.CropOptions;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.permission.InvokeListener;
import com.galsadex.mworkstation.takephoto.permission.PermissionManager;
import com.galsadex.mworkstation.takephoto.permission.TakePhotoInvocationHandler;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息界面
 * <p>
 * <p>
 * 1.头像可自由显示编辑
 * <p>
 * <p>
 * 2.获取手机本地文件，用于头像选择
 * <p>
 * <p>
 * 3.在线状态，可读取并显示，也可以新增，编辑，显示在线，隐身等
 */
public class PersonalInfoActivity extends BaseActivity implements
        TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Message codes for mHandler: a success message carries a PersonalInfo in obj, and a failure
     * message carries the text to toast.
     */
    private static final int REQUEST_PERSONAL_INFO_SUCCESS = 0x15;
    private static final int REQUEST_PERSONAL_INFO_FAILED = 0x16;
    @BindView(R.id.personal_title)
    protected TitleLayout mTitle;
    @BindView(R.id.personal_recyclerview)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.personal_submit)
    protected Button mSubmitBtn;
    @BindView(R.id.rl_parent)
    protected RelativeLayout rl_parent;

    /**
     * 数据源
     */
    private List<PersonalInfoItemEntity> list = new ArrayList<>();
    /**
     * Holds only the last row entity built in initData; every row is also kept in list.
     */
    private PersonalInfoItemEntity mPersonalInfoItemEntity;
    /**
     * Last option text picked from a popup for a row other than the avatar row.
     */
    String selectStr="";
    /**
     * Target file for the next camera or gallery pick, set by getImageUri just before each pick.
     */
    Uri imageUri;
    String checkedValue="";
    /**
     * Profile shown and edited here. It starts as the intent extra and is replaced by server or
     * cached data and by a successful submit.
     */
    private PersonalInfo mPersonalInfo;
    private PersonalInfoAdapter mPersonalInforAdpter;
    /**标记在onBackpressed之前是否需要将mPersonalInfo封装到intent中并setResult(-1,intent)*/
    private boolean mNeedTransPersonalInfoOnBackPressed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getTakePhoto creates the helper here, before anything else, so the takePhoto field used
        // by getFromCapture and getFromGallery is set from now on, and the helper receives the
        // saved state.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // initData must run before initView, because the adapter is built from list and
        // mPersonalInfo.
        initData();
        initView();
        initMonitor();
    }

    private void initData() {
        // One row per entry of this array; the row index also decides the row type and, in
        // initMonitor, what a tap does.
        String[] itemName = getResources().getStringArray(R.array.personal_information_items);
        mPersonalInfo = getIntent().getParcelableExtra("personalInfo");
        if (mPersonalInfo == null) {
            // The request starts while mPersonalInfo is still null, so the adapter starts without
            // a profile and is refreshed when mHandler receives the result.
            getPersonalInfoFromServer();
        }
        for (int i = 0; i < itemName.length; i++) {
            //普通型
            int type = 1;
            // Type by index: 0 gives 0, 2 gives 4, and 5 and 8 give 3 (case 5 falls through to
            // case 8); all other rows keep 1. For example, the row at index 5 is created as
            // PersonalInfoItemEntity(3, itemName[5]).
            switch (i) {
                case 0:
                    type = 0;
                    break;
                case 2:
                    type = 4;
                    break;
                case 5:
                    //绑定型
                case 8:
                    type = 3;
                    break;
            }
            mPersonalInfoItemEntity = new PersonalInfoItemEntity(type, itemName[i]);
            list.add(mPersonalInfoItemEntity);
        }
    }

    /**
     * Starts an asynchronous profile request for the stored docid and reports through mHandler
     * rather than through the return value. It returns an empty PersonalInfo without any request
     * when no docid is stored, and null after sending the request.
     */
    private PersonalInfo getPersonalInfoFromServer() {
        /*-------------------个人信息获取请求START----------------------*/
        if(SharedPreferencesHelper.getInstance().getDocid() == null) return new PersonalInfo();
        showDialog("正在获取个人信息...");
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getPersonInfo(map, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error, use the copy saved in the local database by an earlier
                // successful fetch, and mirror its status, names, office and notice flag into
                // shared preferences.
                PersonalInfo personinfo = PersonalInfoManager.queryPersonalInfo(SharedPreferencesHelper.getInstance().getDocid());
                if(personinfo != null){
                    mHandler.obtainMessage(REQUEST_PERSONAL_INFO_SUCCESS, personinfo).sendToTarget();
                    SharedPreferencesHelper.getInstance().updateOnline(personinfo.getStatus(), personinfo.getDocname(), personinfo.getOfficename(),
                            personinfo.getOfficeid());
                    // A notice value of 2 switches case update notices on; any other value
                    // switches them off.
                    SharedPreferencesHelper.getInstance().setCaseUpdateNotice(personinfo.getNotice() == 2);
                }else {
                    mHandler.obtainMessage(REQUEST_PERSONAL_INFO_FAILED, "获取个人信息失败").sendToTarget();
                }
                hideDialog();
            }

            @Override
            public void onResponse(PersonalInfo response) {
                // Only errorCode 0 counts as success. The reply then updates preferences, is
                // shown, and is stored locally for the offline fallback.
                if (response != null && response.getErrorCode() == 0) {
                    SharedPreferencesHelper.getInstance().updateOnline(response.getStatus(), response.getDocname(), response.getOfficename(),
                            response.getOfficeid());
                    SharedPreferencesHelper.getInstance().setCaseUpdateNotice(response.getNotice() == 2);
                    mHandler.obtainMessage(REQUEST_PERSONAL_INFO_SUCCESS, response).sendToTarget();
                    PersonalInfoManager.insertPersonalInfo(response);
                } else {
                    // When the server refused or sent nothing, fall back to the local copy. Only
                    // if that copy is missing is the server's message, or a generic one, shown.
                    PersonalInfo personinfo = PersonalInfoManager.queryPersonalInfo(SharedPreferencesHelper.getInstance().getDocid());
                    if(personinfo != null){
                        SharedPreferencesHelper.getInstance().updateOnline(personinfo.getStatus(), personinfo.getDocname(), personinfo.getOfficename(),
                                personinfo.getOfficeid());
                        SharedPreferencesHelper.getInstance().setCaseUpdateNotice(personinfo.getNotice() == 2);
                        mHandler.obtainMessage(REQUEST_PERSONAL_INFO_SUCCESS, personinfo).sendToTarget();
                    }else {
                        String errorMsg = response != null ? response.getErrorMsg() : "获取个人信息失败";
                        mHandler.obtainMessage(REQUEST_PERSONAL_INFO_FAILED, errorMsg).sendToTarget();
                    }
                }
                hideDialog();
            }
        });
        //------------------------个人信息获取请求END-------------------

        return null;
    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs later on the main
     * thread, after onCreate has returned and mPersonalInforAdpter exists, even if the request
     * finished during onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_PERSONAL_INFO_SUCCESS:
                    mPersonalInfo = (PersonalInfo) msg.obj;
                    mPersonalInforAdpter.refreshPersonalInfo(mPersonalInfo);
                    break;
                case REQUEST_PERSONAL_INFO_FAILED:
                    ToastHint.getInstance().showHint((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    private void initView() {
        // The back arrow goes through onBackPressed, so it returns the same result as the system
        // back key.
        mTitle.setOnLeftImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list and the current mPersonalInfo, which may still be
        // null while the server request is pending.
        mPersonalInforAdpter = new PersonalInfoAdapter(context, list, mPersonalInfo);
        mRecyclerView.setAdapter(mPersonalInforAdpter);
    }


    private void initMonitor() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = null;
                // Only rows 0, 1 and 9 react to a tap; the popups for rows 0 and 1 receive the row
                // position as their type.
                switch (position) {
                    case 0:
                        String[] item = {"拍照", "从手机里选取"};
                        showListPopupWndow(item,position);
                        break;
                    case 1:
                        String[] item1 = {"在线", "隐身"};
                        showListPopupWndow(item1,position);
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:

                        break;
                    case 6:

                        break;
                    case 7:
                        break;
                    case 8:

                        break;
                    case 9:
                        // Only this case sets intent, so only the password row starts another
                        // screen, which enters from the bottom.
                        intent = new Intent(context, ModifyPasswordActivity.class);
                        break;
                    case 10:

                        break;
                    case 11:
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }
            }
        });
    }

    /**
     * type is the tapped row position. For any row other than 0, the chosen text goes into that
     * row through setInfixText; for example, choosing the second option on row 1 calls
     * setInfixText(1, itemStr[1]). For row 0, a fresh image file is prepared first; then the
     * camera is used unless a video session is busy, and the other option opens the gallery.
     */
    public void showListPopupWndow(final String[] itemStr,
                                   final int type) {
        KeyboardUtils.getInstance().hide(PersonalInfoActivity.this);
        new CommonListPopupWindow(context, rl_parent, itemStr,
                new CommonListPopupWindow.OnPopuWidowItemClickListener() {

                    @Override
                    public void OnItemClick(int arg0, String item) {
                        if (type != 0) {
                            selectStr = itemStr[arg0];
                            mPersonalInforAdpter.setInfixText(type,selectStr);
                        }else {
                            getImageUri();
                            if (item.equals("拍照")){
                                if (MyApplication.getInstance().isVideoBusy()) {
                                    ToastHint.getInstance().showHint(R.string.video_busy_tip);
                                } else {
                                    getFromCapture();
                                }
                            }else {
                                getFromGallery();
                            }
                        }
                    }

                }).show();
    }
    /**
     * Builds a new jpg path in Constant.IMAGE_DIR, named by the current time in milliseconds. It
     * creates the folder when missing and stores the file's Uri in imageUri for the next pick.
     */
    public void getImageUri() {

        File passFile = new File(Constant.IMAGE_DIR, System.currentTimeMillis()+".jpg");
        ViseLog.e("---"+Environment.getExternalStorageDirectory());

        if (!passFile.getParentFile().exists()) {
            passFile.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(passFile);

    }

    public void getFromCapture() {
        // Uses the takePhoto field directly, relying on getTakePhoto having run in onCreate.
        takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }

    public void getFromGallery() {
        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
    }

    private CropOptions getCropOptions() {
        // Aspect 1 by 1 gives a square avatar crop.
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
    }


    @Override
    protected int getViewLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto keeps its own state across recreation, so it saves that state alongside the
        // activity and gets it back in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, gallery and crop results come back here and are passed to TakePhoto so it can
        // finish the pick.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes or ends the pick that invoke parked in invokeParam while the permission request
        // was pending.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created lazily once. The TakePhotoImpl is wrapped through
            // TakePhotoInvocationHandler, built from this activity, which also serves as the
            // InvokeListener whose invoke method checks permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 选择单张照片完成回调
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // The image file TakePhoto returned is compressed with Luban, and only the compressed
        // file's path goes to the adapter as the new avatar. A compression error shows the same
        // toast as a failed pick.
        String compressPath = result.getImage().getOriginalPath();
        Luban.with(this).load(new File(compressPath)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String imgUrl = file.getPath();
                mPersonalInforAdpter.setHeaderImage(imgUrl);
            }

            @Override
            public void onError(Throwable e) {
                ToastHint.getInstance().showHint("图片获取失败");
            }
        }).launch();
    }


    /**
     * 获取图片失败
     *
     * @param result
     * @param msg
     */
    @Override
    public void takeFail(TResult result, String msg) {
        ToastHint.getInstance().showHint("图片获取失败");
    }

    /**
     * 取消获取图片
     */
    @Override
    public void takeCancel() {
        ToastHint.getInstance().showHint("操作被取消");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission prompt is pending, so the request is kept for
        // onRequestPermissionsResult; any other result goes straight back to the caller.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @OnClick(R.id.personal_submit)
    public void submitUpdate() {
        // A null map stops the submit before any dialog or request is shown.
        HashMap<String, String> content = mPersonalInforAdpter.generateSubmitMap();
        if (content == null) {
            return;
        }
        ViseLog.e("content-map: " + content);
        showDialog("正在提交数据");
        MyApplication.getInstance().getRequestManager().updateUserInfo(content, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("提交更新失败");
            }

            @Override
            public void onResponse(PersonalInfo response) {
                // On errorCode 0 the reply is saved locally first. Only when that insert succeeds
                // does the screen update preferences, hand the reply back with RESULT_OK as the
                // personalInfo extra, and close.
                if (response != null && response.getErrorCode() == 0) {
                    ViseLog.e("response: " + response);
                    boolean result = PersonalInfoManager.insertPersonalInfo(response);
                    if (result) {
                        mPersonalInfo = response;
                        SharedPreferencesHelper.getInstance().updateOnline(response.getStatus(), response.getDocname(), response.getOfficename(), response.getOfficeid());
                        ToastHint.getInstance().showHint("提交更新成功");
                        setResult(Activity.RESULT_OK, new Intent().putExtra("personalInfo", response));
                        finish();
                    }else {
                        ToastHint.getInstance().showHint("更新失败");
                    }
                } else {
                    // Any other reply shows the server's message, or a generic one when the reply
                    // is null, and the screen stays open.
                    String errorMsg = response != null ? response.getErrorMsg() : "提交更新失败";
                    ToastHint.getInstance().showHint(errorMsg);
                }
                hideDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, the caller receives mPersonalInfo with RESULT_OK under the same
        // personalInfo extra key that submitUpdate uses.
        if (mNeedTransPersonalInfoOnBackPressed) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("personalInfo", mPersonalInfo));
        }
        super.onBackPressed();
    }
}
