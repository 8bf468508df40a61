/*
 * Lets web pages in the Tencent SDK WebView pick an image for upload, either from the gallery or
 * from a new camera shot, and returns a processed file to the page. The page's request arrives
 * through openFileChooser, which has a single-Uri callback, or through onShowFileChooser, which
 * has a Uri-array callback. The callback is stored in a field and a chooser is started for result.
 * The owning activity must forward its onActivityResult here; that method finds the picked or
 * captured file and posts it to mHandler, where Luban runs on it and the stored callback is
 * answered once and then cleared. JavaScript alerts go to OnJsAlertHandler instead of a browser
 * dialog.
 */
package com.galsadex.mworkstation.activity.web;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.luban.Luban;
import com.galsadex.mworkstation.utils.luban.OnCompressListener;
import com.galsadex.mworkstation.print.OnJsAlertHandler;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class ChooserWebChromeClient extends WebChromeClient {
    /**
     * Message codes for mHandler: 20 and 21 run the Luban step for the single-Uri and Uri-array
     * callbacks, and 22 shows the file-failure dialog.
     */
    private static final int MSG_CODE_HANDLE_CALLBACK = 20;
    private static final int MSG_CODE_HANDLE_CALLBACK_OVER_5 = 21;
    private static final int MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG = 22;

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to pick
     * which stored callback to answer, so 101 pairs with mUploadMessage and 102 pairs with
     * mUploadMessageForAndroid5.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 102;

    private BaseWebActivity mActivity;
    /**
     * Pending callbacks from the page. Each is set when a chooser opens and is nulled right after
     * onReceiveValue, so it is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Static, so it is shared by every instance of this client. It is set each time a camera
     * intent is built and cleared once a capture is consumed or onDestroy runs. Its file exists
     * only if the camera app wrote to it, and that is how onActivityResult tells a capture from a
     * gallery pick.
     */
    private static File mOutputFile;
    private OnJsAlertHandler mOnJsAlertHandler;
    private boolean mIsCameraAllowed = true;

    public ChooserWebChromeClient(BaseWebActivity activity) {
        mActivity = activity;
        mOnJsAlertHandler = new OnJsAlertHandler(activity);
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        // Hands the alert text (the third argument) to the handler and cancels the JsResult.
        // Returning true tells the WebView the alert is handled, so it shows no dialog of its own.
        mOnJsAlertHandler.handleAlertMessage(s1, true);
        jsResult.cancel();
        return true;
    }

    /**
     * acceptType is ignored. The gallery pick is always offered, plus the camera unless a video
     * call is running, and the result comes back under request code 101.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
    }


    /**
     * Both this overload and the three-argument one funnel into the two-argument version; capture
     * is ignored.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    //returning true, then must call filePathCallback.onReceiveValue to call back to the WebView
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        // Opening goes through the activity's permissions dispatcher instead of calling
        // openFileChooserImplForAndroid5 directly, since that method needs permissions. The
        // callback stays stored until a result or onDenyFileChooser answers it.
        BaseWebActivityPermissionsDispatcher.openFileChooserImplForAndroid5WithCheck(mActivity);
        return true;
    }

    //此方法需要提供权限
    public void openFileChooserImplForAndroid5() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent = null;
        // With the camera allowed and no video call in progress, the camera intent is added as an
        // extra choice next to the gallery pick. Otherwise the chooser offers only the gallery.
        if (mIsCameraAllowed && !isVideoChattingNow(false)) {
            intent = createChooserIntent(createCameraIntent());
        } else {
            //ivc正在视频聊天中
            intent = new Intent(Intent.ACTION_CHOOSER);
            intent.putExtra(Intent.EXTRA_TITLE, "请选择");
        }
        // Sets the gallery pick as the chooser's main target in both branches.
        intent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    //提示不能选择摄像头
    public void onDenyFileChooser() {
        ToastHint.getInstance().showHint("拒绝了摄像头和读写外部存储权限");
        // Answers null so the page's request is ended rather than left pending.
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Builds the same chooser as openFileChooserImplForAndroid5 but does not check
     * mIsCameraAllowed. It serves the single-Uri path, which skips the permissions dispatcher.
     */
    private Intent createDefaultOpenableIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent;
        if (isVideoChattingNow(false)) {
            //ivc正在视频聊天中 在视频聊天中不能调用摄像头
            intent = new Intent(Intent.ACTION_CHOOSER);
            intent.putExtra(Intent.EXTRA_TITLE, "请选择");
        } else {
            //combine camera
            intent = createChooserIntent(createCameraIntent());
        }
        intent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        return intent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // Intents in EXTRA_INITIAL_INTENTS are shown alongside the EXTRA_INTENT target that
        // callers add afterwards.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStorageDirectory();
        File cameraDataDir = new File(externalDataDir, "images");
        // Creates the images folder if it is absent; a folder that already exists is fine.
        cameraDataDir.mkdirs();
        // Each call makes a new target, for example <external storage>/images/<millis>.jpg, and
        // overwrites the static mOutputFile, so only the latest camera intent's file is checked
        // later.
        mOutputFile = new File(cameraDataDir, System.currentTimeMillis() + ".jpg");
        // From Lollipop on, the camera app gets a FileProvider content URI with write permission
        // granted; older releases get a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, TConstant.getFileProviderName(mActivity),mOutputFile));
        }else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
        }


        return cameraIntent;
    }

    /**
     * ivc正在视频聊天中
     */
    private boolean isVideoChattingNow(boolean isTalking) {
        // True only when the floating-window flag is on and the VoIP float service exists and
        // reports a channel name. With isTalking false, which both callers pass, no hint is shown.
        if (MyApplication.WINDOWFLOAT
                && MyApplication.getInstance().getVoipFloatService() != null
                && MyApplication.getInstance().getVoipFloatService().getChannelName() != null) {
            if (isTalking) ToastHint.getInstance().showHint(R.string.video_busy_tip);
            return true;
        }
        return false;
    }

    /**
     * Created without a Looper, so it handles messages on the thread that constructs this client.
     * onActivityResult feeds it the bundles built by generateBundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_HANDLE_CALLBACK:
                    // These keys must match the ones written by generateBundle.
                    File lubanFile = (File) msg.getData().getSerializable("lubanFile");
                    final Uri originResult = msg.getData().getParcelable("result");
                    // lubanFile may be null when the picked URI had no data path. originResult is
                    // what the page receives if Luban reports an error.
                    Luban.with(mActivity).load(lubanFile).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // The null check keeps a callback from being answered twice.
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(Uri.fromFile(file));
                                mUploadMessage = null;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mUploadMessage != null) {
                                // If there is no original URI either, the failure dialog is queued
                                // and the page receives null, which ends its request.
                                if (originResult == null) {
                                    sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
                                }
                                mUploadMessage.onReceiveValue(originResult);
                                mUploadMessage = null;
                            }
                        }
                    }).launch();
                    break;
                case MSG_CODE_HANDLE_CALLBACK_OVER_5:
                    File LubanFile1 = (File) msg.getData().getSerializable("lubanFile");
                    final Uri originResult2 = msg.getData().getParcelable("result");
                    Luban.with(mActivity).load(LubanFile1).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            if (mUploadMessageForAndroid5 != null) {
                                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                mUploadMessageForAndroid5 = null;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mUploadMessageForAndroid5 != null) {
                                // Unlike the single-Uri branch, a missing original is sent as a
                                // bare null rather than an array holding null.
                                if (originResult2 == null) {
                                    mUploadMessageForAndroid5.onReceiveValue(null);
                                    sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
                                } else {
                                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{originResult2});
                                }
                                mUploadMessageForAndroid5 = null;
                            }
                        }
                    }).launch();
                    break;
                case MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG:
                    // Informs the user only; the confirm button's click listener is empty.
                    new MDialog.Builder(mActivity).setTitle("提示").setMessage("创建文件失败，请打开权限或重启手机！").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 生成Bundle
     *
     * @param luBanFile 鲁班文件
     * @param result    原始文件
     * @return Bundle
     */
    private Bundle generateBundle(File luBanFile, Uri result) {
        // The File goes in as a Serializable and the Uri as a Parcelable; either may be null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("lubanFile", luBanFile);
        bundle.putParcelable("result", result);
        return bundle;
    }

    /**
     * Must be called from the activity's onActivityResult with the unmodified arguments; request
     * codes other than 101 and 102 are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Message msg;
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // With no pending callback there is nothing to answer, so the result is
                    // dropped.
                    if (null == mUploadMessage) {
                        return;
                    }
                    Bundle bundle;

                    //先看是否有拍照得到的图片
                    if (mOutputFile != null && mOutputFile.isFile() && mOutputFile.exists()) {
                        bundle = generateBundle(mOutputFile, Uri.fromFile(mOutputFile));
                        mOutputFile = null;
                    } else {
                        Uri uri = intent == null ? null : intent.getData();
                        File luBanFile = null;
                        if (uri != null) {
                            ContentResolver resolver = mActivity.getContentResolver();
                            // Queries the picked URI and reads the MediaStore DATA column to get a
                            // filesystem path for Luban. If the cursor, row, column or value is
                            // missing, luBanFile stays null and only the URI travels on.
                            Cursor cursor = resolver.query(uri, null, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToNext()) {
                                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                    String path = index < 0 ? null : cursor.getString(index);
                                    if (path != null) {
                                        Uri newUri = Uri.parse(path);
                                        luBanFile = new File(newUri.toString());
                                    }
                                }
                                cursor.close();
                            }
                        }
                        bundle = generateBundle(luBanFile, uri);
                    }

                    // The Luban step and the answer to mUploadMessage happen in mHandler under
                    // code 20.
                    msg = mHandler.obtainMessage(MSG_CODE_HANDLE_CALLBACK);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    // A cancelled or failed pick sends null, so the page's request ends.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            // Same steps as the 101 case, but it answers mUploadMessageForAndroid5 through message
            // code 21.
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                if (resultCode == Activity.RESULT_OK) {
                    if (null == mUploadMessageForAndroid5) {
                        return;
                    }
                    Bundle bundle;
                    if (mOutputFile != null && mOutputFile.isFile() && mOutputFile.exists()) {
                        bundle = generateBundle(mOutputFile, Uri.fromFile(mOutputFile));
                        mOutputFile = null;
                    } else {
                        Uri uri = intent == null ? null : intent.getData();
                        File luBanFile = null;
                        if (uri != null) {
                            ContentResolver resolver = mActivity.getContentResolver();
                            Cursor cursor = resolver.query(uri, null, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToNext()) {
                                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                    String path = index < 0 ? null : cursor.getString(index);
                                    if (path != null) {
                                        Uri newUri = Uri.parse(path);
                                        luBanFile = new File(newUri.toString());
                                    }
                                }
                                cursor.close();
                            }
                        }
                        bundle = generateBundle(luBanFile, uri);
                    }
                    msg = mHandler.obtainMessage(MSG_CODE_HANDLE_CALLBACK_OVER_5);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    if (mUploadMessageForAndroid5 != null) {
                        mUploadMessageForAndroid5.onReceiveValue(null);
                        mUploadMessageForAndroid5 = null;
                    }
                }
                break;
        }
    }

    /**
     * Drops the static capture path and any queued messages, so no pending Luban job starts after
     * this point. mHandler is nulled, so this client must not receive results afterwards.
     */
    public void onDestroy() {
        mOutputFile = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
