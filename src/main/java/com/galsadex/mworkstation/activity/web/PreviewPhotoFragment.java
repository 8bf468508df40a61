/*
 * Shows one photo, described by the JSON passed to setPhotoJson, in a zoomable PhotoView under a
 * dark title bar, and lets the user delete it through the web page. loadImage reads showDelete to
 * toggle the right icon and loads netUrl, or localUrl when netUrl is empty, with Glide. The delete
 * icon opens a confirmation dialog, then calls the page's deletePhoto bridge handler with fileId
 * and SysID and hides the fragment when the page answers "yes". The fragment is hidden rather than
 * removed, so the same instance reloads through onHiddenChanged when it is shown again with new
 * JSON.
 */
package com.galsadex.mworkstation.activity.web;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.widget.photoview.PhotoView;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPhotoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PreviewPhotoFragment";
    private View mView;
    private PhotoView mPhotoView;
    private JSONObject mPhotoJsonObject;//预览照片的json
    private String mFileId;
    private String mSysID;
    private TitleLayout mTitleLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_preview_photo, container, false);
        mTitleLayout = (TitleLayout) mView.findViewById(R.id.preview_photo_title);
        mPhotoView = (PhotoView) mView.findViewById(R.id.preview_photo_iv);
        loadImage();
        mTitleLayout.enableDarkBgTitle(true);
        mTitleLayout.setOnLeftImgClickListener(this);
        mTitleLayout.setOnRightImgCLickListener(this);
        return mView;
    }

    /**
     * 解析预览照片的json
     *
     * @param photoJson photoJson
     */
    public void setPhotoJson(final String photoJson) {
        // Empty input or invalid JSON leaves the previous mPhotoJsonObject in place, so the last
        // good photo would show again.
        if (!TextUtils.isEmpty(photoJson))
            try {
                mPhotoJsonObject = new JSONObject(photoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when shown again, so JSON set while the fragment was hidden gets displayed.
        if (!hidden)
            loadImage();
    }

    private void loadImage() {
        if (mPhotoJsonObject != null) {
            String url = null;
            boolean isShowDelete = true;
            try {
                // A missing or non-boolean showDelete throws and leaves the default true, so the
                // delete icon shows.
                isShowDelete = mPhotoJsonObject.getBoolean("showDelete");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTitleLayout.setRightImgShow(isShowDelete);
            try {
                // getString throws when netUrl is absent, so the catch skips localUrl too and url
                // stays null. localUrl is used only when netUrl is present but empty.
                url = mPhotoJsonObject.getString("netUrl");
                if (TextUtils.isEmpty(url))
                    url = mPhotoJsonObject.getString("localUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The SOURCE disk cache keeps the original download; the error drawable shows if
            // loading fails.
            Glide.with(this).load(url).error(R.drawable.bg_shape_chat_msg_rcv).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mPhotoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Reset so IDs from an earlier photo never carry over into this deletion.
                mFileId = null;
                mSysID = null;
                try {
                    // If fileId is read but SysID is missing, the exception leaves mSysID null and
                    // deletion still goes ahead with a null SysID.
                    mFileId = mPhotoJsonObject == null ? null : mPhotoJsonObject.getString("fileId");
                    mSysID = mPhotoJsonObject == null ? null : mPhotoJsonObject.getString("SysID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(mFileId)) {
                    ToastHint.getInstance().showHint("图片id缺失！");
                    return;
                }
                new MDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("您确定要删除这张图片吗？")
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callWebToDelete();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build().show();
                break;
        }
    }

    private void callWebToDelete() {
        // Assumes the host is a BaseWebActivity. The progress dialog stays up until the page
        // answers.
        final BaseWebActivity baseWebActivity = (BaseWebActivity) getActivity();
        baseWebActivity.showDialog("正在删除");
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("fileId", mFileId)
                    .put("SysID", mSysID);
            baseWebActivity.getWebView().callHandler("deletePhoto", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    baseWebActivity.hideDialog();
                    // Only the exact answer "yes" counts as deleted; any other data, including
                    // null, shows the failure hint.
                    if ("yes".equals(data)) {
                        onBackPressed();
                    } else {
                        ToastHint.getInstance().showHint("删除图片失败！");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        // Hides instead of removing, so this instance and its listeners survive for the next
        // preview.
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
