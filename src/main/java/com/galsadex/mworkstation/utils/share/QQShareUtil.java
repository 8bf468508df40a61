/*
 * Shares emergency chat messages and web pages to QQ through the Tencent SDK. shareAidChat and
 * shareWebPage both lead into shareBase. shareBase checks that QQ is installed, shows a progress
 * dialog and builds the share Bundle on an io thread, downloading or copying an image file when
 * needed. Back on the main thread it hides the dialog and hands the Bundle to shareToQQ. One
 * static listener, which only logs, receives every share result, and a static field holds the
 * latest subscription.
 */
package com.galsadex.mworkstation.utils.share;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.utils.ToastHint;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QQShareUtil extends IShareUtil {
    private static final String TAG = "QQShareUtil";
    /**
     * Overwritten by each shareBase call, so it refers only to the most recent share.
     */
    private static Subscription sSubscribe;
    /**
     * Only logs; the user sees no message here for completion, error or cancel.
     */
    private static final IUiListener sListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "onComplete() called with: o = [" + o + "]");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError() called with: uiError = [" + uiError + "]");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel() called");
        }
    };

    @Override
    public void shareAidChat(BaseActivity activity, SosMsg msg, Emergency emergency) {
        if (msg == null || emergency == null) {
            return;
        }
        StringBuilder builder = generateTitlePrefix(emergency);
        String url = null;
        String imagePath = null;
        // Defaults to link sharing (1). Type 2, which takes the audio branch in shareBase, is
        // never chosen here.
        int shareType = 1;
        // Any other message type falls to default with url and image left null, which gives a link
        // share carrying only the title prefix and the bundled logo.
        switch (msg.getType()) {
            case 103:
            case 113:
                // 语音消息
                builder.append("语音信息");
                // Server-relative media URLs are made absolute with the base path from NetConfig.
                url = NetConfig.getBasePath() + msg.getMp3().getUrl();
                break;
            case 102:
                // 图片消息，按纯图片分享
                shareType = 5;
                imagePath = NetConfig.getBasePath() + msg.getPicture().getUrl();
                break;
            case 104:
                // 视频消息
                builder.append("视频资料");
                url = NetConfig.getBasePath() + msg.getMp4().getMp4url();
                imagePath = NetConfig.getBasePath() + msg.getMp4().getImageUrl();
                break;
            default:
                break;
        }
        shareBase(activity, shareType, url, builder.toString(), imagePath);
    }

    @Override
    public void shareWebPage(BaseActivity activity, String url, String title) {
        shareBase(activity, 1, url, title, null);
    }

    @Override
    public void shareBase(final BaseActivity activity, final int shareType, final String extra, final String title, final String imageUrl) {
        // isAppInstalled shows its own toast when QQ is missing, so returning silently here is
        // enough.
        if (!isAppInstalled()) {
            return;
        }

        activity.showDialog("正在分享");

        // The Bundle is built on an io thread because the image download below blocks. Results
        // come back on the main thread, where the dialog is hidden on both success and failure.
        sSubscribe = Observable
                .create(new Observable.OnSubscribe<Bundle>() {
                    @Override
                    public void call(Subscriber<? super Bundle> subscriber) {
                        Bundle params = new Bundle();
                        params.putInt("req_type", shareType);

                        // 纯图片分享不传标题和链接
                        if (shareType != 5) {
                            params.putString("title", title);
                            if (shareType == 2) {
                                params.putString("targetUrl", "http://www.share-target.example/");
                                params.putString("audio_url", extra);
                            } else {
                                params.putString("targetUrl", extra);
                            }
                        }

                        // Every share gets a local image: the bundled logo when none is given, the
                        // path itself when it names an existing file, and otherwise a copy
                        // downloaded through Glide.
                        if (imageUrl == null) {
                            // getIcLauncherPath returns null when the logo cannot be written, and
                            // that null is then stored as the image path.
                            params.putString("imageLocalUrl", getIcLauncherPath());
                        } else {
                            File file = new File(imageUrl);
                            if (file.exists() && file.isFile()) {
                                params.putString("imageLocalUrl", file.getAbsolutePath());
                            } else {
                                try {
                                    // get() blocks this io thread until the download finishes. An
                                    // interruption or a failed download goes to onError, which
                                    // shows the failure toast instead of sharing.
                                    File imageFile = Glide.with(activity)
                                            .load(imageUrl)
                                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    params.putString("imageLocalUrl", imageFile.getAbsolutePath());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                    return;
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                    return;
                                }
                            }
                        }

                        // Completing after onNext releases this subscription, so the shared static
                        // handle is not touched in the callbacks.
                        subscriber.onNext(params);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bundle>() {
                    @Override
                    public void call(Bundle bundle) {
                        activity.hideDialog();
                        doShare(activity, bundle);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        activity.hideDialog();
                        ToastHint.getInstance().showHint("分享失败");
                    }
                });
    }

    private static void shareFile(BaseActivity activity, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.setType("*/*");//此处可发送多种文件
        activity.startActivity(Intent.createChooser(shareIntent, "发送"));
    }

    private static void doShare(BaseActivity activity, Bundle bundle) {
        // Adds the fields common to every QQ share, the summary and the app name, just before the
        // SDK call, after the dialog is gone.
        bundle.putInt("cflag", 2);
        bundle.putString("summary", DESCRIPTION);
        bundle.putString("appName", getAppName());

        MyApplication.getInstance().getTencent().shareToQQ(activity, bundle, sListener);
    }

    /**
     * Writes the bundled share logo as a PNG into Constant.FILE_DIR on first use and reuses that
     * file afterwards. It returns null when the file cannot be written, so a failed write is tried
     * again on the next call.
     */
    private static String getIcLauncherPath() {
        File file = new File(Constant.FILE_DIR, "share_logo.png");
        if (!file.exists() || !file.isFile()) {
            file.getParentFile().mkdirs();

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.share_logo);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public boolean isAppInstalled() {
        MyApplication application = MyApplication.getInstance();
        if (!application.getTencent().isQQInstalled(application)) {
            ToastHint.getInstance().showHint("未安装QQ");
            return false;
        }
        return true;
    }

    @Override
    public int getShareAppType() {
        // The ordinal is also the key that ShareUtilFactory caches this helper under.
        return ShareAppType.QQ.ordinal();
    }

    private static String getAppName() {
        return MyApplication.getInstance().getResources().getString(R.string.app_name);
    }

    /**
     * Exposes the same listener that is passed to shareToQQ, so other code can route share results
     * to it.
     */
    public static IUiListener getListener() {
        return sListener;
    }
}
