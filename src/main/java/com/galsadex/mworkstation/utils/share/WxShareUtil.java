/*
 * Builds WeChat share requests for chat messages, web pages, pictures, videos, music and local
 * files, and hands them to the application's WeChat API. The main path runs from shareAidChat or
 * shareWebPage into shareBase. shareBase picks a media object by a numeric share type and builds
 * the thumbnail and message on an RxJava IO thread, because the Glide downloads block. It then
 * hides the progress dialog and sends the request on the main thread. Thumbnails pass through
 * scaleBitmapLessThan, which shrinks a bitmap to about 32K of raw pixels before encoding. The
 * static helpers build and send requests directly, and two of them go through the shared static
 * subscription.
 */
package com.galsadex.mworkstation.utils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.luban.Luban;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Wx share util
 *
 */

public class WxShareUtil extends IShareUtil {

    /**
     * 缩略图最大字节数（32K）
     */
    private static final int THUM_MEM_USE = 32 * 1024;
    /**
     * 分享图片最大字节数
     */
    private static final int PICTURE_MAX_SIZE = 477 * 1024;
    /**
     * Holds the subscription of the most recently started asynchronous share. shareBase,
     * shareVideo and sharePicture each overwrite it, and the callbacks in shareVideo and
     * sharePicture unsubscribe whatever it holds when they run.
     */
    private static Subscription sSubscribe;

    @Override
    public void shareAidChat(final BaseActivity activity, final SosMsg sosMsg, final Emergency emergency) {
        // Both arguments are needed: the message type decides the media and the emergency supplies
        // the title prefix. If either is null the call ends without sharing and without any
        // feedback.
        if (sosMsg == null || emergency == null)
            return;

        // Starts the title with the prefix built from the emergency; the cases below append a
        // label to it, except the picture case.
        StringBuilder titlePrefix = generateTitlePrefix(emergency);
        String url = null;
        String title = null;
        String thumnail = null;
        // Defaults to the web page type. A message type matched by none of the cases keeps this
        // default with a null url and is still passed to shareBase.
        int shareType = 5;
        switch (sosMsg.getType()) {
            // Pictures are shared as images (type 2), fetched from the base path joined to the
            // relative picture url.
            case 102:
                shareType = 2;
                url = NetConfig.getBasePath() + sosMsg.getPicture().getUrl();
                break;
            // Voice messages, 103 and 113 alike, are shared as a web page link to the mp3 rather
            // than as audio.
            case 103:
                shareType = 5;
                titlePrefix.append("语音信息");
                url = NetConfig.getBasePath() + sosMsg.getMp3().getUrl();
                break;
            case 113:
                shareType = 5;
                titlePrefix.append("语音信息");
                url = NetConfig.getBasePath() + sosMsg.getMp3().getUrl();
                break;
            // Video is shared as type 4. The thumbnail prefers the local image path when one is
            // set and otherwise uses the server image url joined to the base path.
            case 104:
                shareType = 4;
                titlePrefix.append("视频资料");
                url = NetConfig.getBasePath() + sosMsg.getMp4().getMp4url();
                if (TextUtils.isEmpty(sosMsg.getMp4().getLocalImgPath())) {
                    thumnail = NetConfig.getBasePath() + sosMsg.getMp4().getImageUrl();
                } else {
                    thumnail = sosMsg.getMp4().getLocalImgPath();
                }
                break;

        }
        // thumnail stays null for every type except video, which is the only branch in shareBase
        // that reads thumnailUrl.
        shareBase(activity, shareType, url, titlePrefix.toString(), thumnail);
    }

    @Override
    public void shareWebPage(BaseActivity activity, String url, String title) {
        // Type 5 attaches the bundled share logo as its thumbnail, so no thumbnail url is passed.
        shareBase(activity, 5, url, title, null);
    }

    @Override
    public void shareBase(final BaseActivity activity, final int shareType, final String url, final String title, final String thumnailUrl) {
        // isAppInstalled shows its own toast, so returning silently here is enough.
        if (!isAppInstalled()) {
            return;
        }
        // The dialog shown here is hidden by both the success and the error subscriber on the main
        // thread.
        activity.showDialog("正在分享");
        // The work is subscribed on the IO scheduler because the Glide get() calls block until
        // their download finishes. Results are observed on the main thread, where the dialog and
        // the WeChat send are handled.
        sSubscribe = Observable.create(new Observable.OnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void call(Subscriber<? super SendMessageToWX.Req> subscriber) {
                WXMediaMessage msg = new WXMediaMessage();
                msg.title = title;
                // The description is fixed for every share type; only the title comes from the
                // caller.
                msg.description = "请尽快查看相关信息！";

                switch (shareType) {
                    // Image: download the original file through Glide, compress it with Luban, and
                    // use the first compressed file both as the shared image and, scaled down, as
                    // the thumbnail.
                    case 2:
                        File target = null;
                        try {
                            target = Glide.with(activity).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            //压缩图
                            List<File> fileList = Luban.with(activity).load(target).get();
                            Bitmap compressBmp = BitmapFactory.decodeFile(fileList.get(0).getPath());
                            WXImageObject imgObj = new WXImageObject(compressBmp);
                            msg.mediaObject = imgObj;
                            msg.thumbData = scaleBitmapLessThan(compressBmp, THUM_MEM_USE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                            return;
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                            return;
                        }
                        break;
                    case 5:
                        msg.mediaObject = new WXWebpageObject(url);
                        msg.thumbData = scaleBitmapLessThan(R.mipmap.share_logo, THUM_MEM_USE);
                        break;
                    case 4:

                        WXVideoObject videoObject = new WXVideoObject();
                        videoObject.videoUrl = url;
                        msg.mediaObject = videoObject;
                        // A failed thumbnail load is only logged, so the video share still goes
                        // out with no thumbData.
                        try {
                            msg.thumbData = scaleBitmapLessThan(Glide.with(MyApplication.getInstance()).load(thumnailUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(), THUM_MEM_USE);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        break;
                    // File share: url is a local path here. When the path is empty, or the file is
                    // missing, no media object is attached; a missing file also shows a toast.
                    case 6:
                        if (!TextUtils.isEmpty(url)) {
                            File file = new File(url);
                            if (file.exists() && file.isFile()) {
                                msg.mediaObject = new WXFileObject(url);
                                msg.thumbData = scaleBitmapLessThan(R.mipmap.share_logo, THUM_MEM_USE);
                            } else {
                                ToastHint.getInstance().showHint("该录音还未下载");
                            }
                        }
                        break;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is a fixed prefix plus the current time in milliseconds, so
                // two requests built in the same millisecond get the same tag.
                req.transaction = "BqfjAid_" + System.currentTimeMillis();
                req.message = msg;
                // WXSceneSession sends to a single chat rather than to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                subscriber.onNext(req);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SendMessageToWX.Req>() {
            @Override
            public void call(SendMessageToWX.Req req) {
                activity.hideDialog();
                // The Observable completes after onNext, so this subscription releases itself
                // and the shared static handle is not touched here.
                // Sends only when a message was attached. The dialog is hidden either way.
                if (req.message != null)
                    MyApplication.getInstance().getWxApi().sendReq(req);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached for the image download or compression errors raised above; in that case
                // no request is sent.
                activity.hideDialog();
                ToastHint.getInstance().showHint("分享失败");
            }
        });
    }


    @Override
    public boolean isAppInstalled() {
        // The same check is repeated inline in the static shareUrl, which cannot call this
        // instance method.
        IWXAPI wxApi = MyApplication.getInstance().getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            ToastHint.getInstance().showHint("未安装微信");
            return false;
        }
        return true;
    }

    @Override
    public int getShareAppType() {
        // Identifies WeChat by its enum position, so reordering ShareAppType changes this value.
        return ShareAppType.WEIXIN.ordinal();
    }

    /**
     * Downloads the message's video into the video folder under Constant.FILE_DIR, then shares the
     * downloaded file as type 6. Unlike shareAidChat, this method has no null check on message.
     */
    public void shareVideoFile(final SosMsg message, final BaseActivity activity) {
        activity.showDialog("正在下载视频");
        MyApplication.getInstance().getRequestManager().getMp4(message.getMp4(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                activity.hideDialog();
                ToastHint.getInstance().showHint("视频下载失败，请稍后重试");
            }

            @Override
            public void onResponse(String filePath) {
                // The download dialog is hidden before shareBase shows its own sharing dialog.
                activity.hideDialog();
                shareBase(activity, 6, filePath, "视频资料", null);
            }
        }, Constant.FILE_DIR + "video/");
    }

    /**
     * 分享URL
     */
    public static void shareUrl(String url, String title) {
        // Runs synchronously on the caller's thread. The thumbnail is the launcher icon encoded as
        // JPEG at quality 100, without the 32K scaling.
        IWXAPI wxApi = MyApplication.getInstance().getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            ToastHint.getInstance().showHint("未安装微信");
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = "请尽快查看相关信息！";

        Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        msg.thumbData = output.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "BqfjAid_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享视频
     *
     * @param thumnailUrl 视频缩略图地址
     * @param videoUrl    视频地址
     * @param title       视频标题
     */
    private static void shareVideo(final String thumnailUrl, final String videoUrl, final String title) {
        // Builds the video message on the IO thread the same way case 4 of shareBase does, but
        // with no progress dialog and no error subscriber.
        sSubscribe = Observable.create(new Observable.OnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void call(Subscriber<? super SendMessageToWX.Req> subscriber) {
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = videoUrl;
                WXMediaMessage msg = new WXMediaMessage(videoObject);
                msg.title = title;
                msg.description = "请尽快查看相关信息！";
                try {
                    msg.thumbData = scaleBitmapLessThan(Glide.with(MyApplication.getInstance()).load(thumnailUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(), THUM_MEM_USE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "BqfjAid_" + System.currentTimeMillis();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // This source never calls onCompleted, so the onNext callback unsubscribes through
                // the static field and clears it itself.
                subscriber.onNext(req);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SendMessageToWX.Req>() {
            @Override
            public void call(SendMessageToWX.Req req) {
                MyApplication.getInstance().getWxApi().sendReq(req);
                sSubscribe.unsubscribe();
                sSubscribe = null;
            }
        });


    }

    /**
     * 分享图片
     *
     * @param picUrl 图片地址
     */
    private static void sharePicture(final BaseActivity activity, final String picUrl) {
        // The dialog is hidden both on success and on error; errors show no toast here.
        activity.showDialog("正在分享");
        sSubscribe = Observable.create(new Observable.OnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void call(Subscriber<? super SendMessageToWX.Req> subscriber) {
                File target = null;
                try {
                    target = Glide.with(activity).load(picUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    //原图
                    Bitmap originBmp = BitmapFactory.decodeFile(target.getPath());
                    //压缩图
                    List<File> fileList = Luban.with(activity).load(target).get();
                    Bitmap compressBmp = BitmapFactory.decodeFile(fileList.get(0).getPath());
                    WXImageObject imgObj = new WXImageObject(compressBmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // The thumbnail comes from the original bitmap, whereas shareBase builds it
                    // from the compressed one.
                    msg.thumbData = scaleBitmapLessThan(originBmp, THUM_MEM_USE);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "BqfjAid_" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    subscriber.onNext(req);
                } catch (InterruptedException e) {
                    subscriber.onError(e);
                } catch (ExecutionException e) {
                    subscriber.onError(e);
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SendMessageToWX.Req>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                activity.hideDialog();
                // Unsubscribes through the shared field, so it acts on whichever share last stored
                // itself there.
                sSubscribe.unsubscribe();
            }

            @Override
            public void onNext(SendMessageToWX.Req req) {
                activity.hideDialog();
                // The boolean result of sendReq is logged at error level as the share outcome.
                Log.e("sharePicture", "share success : " + MyApplication.getInstance().getWxApi().sendReq(req));
                sSubscribe.unsubscribe();
            }
        });
    }

    /**
     * 分享音乐
     *
     * @param musicPath 音乐地址
     */
    public static void shareMusic(String musicPath) {
        // Sends at once with no installed check. Title and description are fixed, and the
        // thumbnail is the full-size launcher icon.
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicPath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObject;
        msg.title = "飞救E信";
        msg.description = "语音";
        msg.thumbData = bitmapToByteArray(R.mipmap.ic_launcher);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "BqfjAid_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.getInstance().getWxApi().sendReq(req);

    }

    /**
     * 分享本地文件
     */
    private static void shareFile(String filePath, String title) {
        // Only a non-empty path is checked for existence. An empty or null path skips the check
        // and is still wrapped in a WXFileObject and sent.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                ToastHint.getInstance().showHint("该录音还未下载");
                return;
            }
        }
        WXFileObject file = new WXFileObject(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.title = title;
        msg.description = "请尽快查看相关信息！";
        msg.thumbData = bitmapToByteArray(R.mipmap.ic_launcher);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "BqfjAid_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Encodes as JPEG at quality 100 with no size limit, so the output size follows the bitmap's
     * dimensions.
     */
    private static byte[] bitmapToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    /**
     * Decodes the drawable and then takes the same JPEG steps as the bitmap overload.
     */
    private static byte[] bitmapToByteArray(@DrawableRes int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), resId);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    /**
     * 逐步降低 JPEG 质量，直到结果不超过 maxKb 字节或质量降到最低。
     *
     * @param maxKb 结果最大字节数
     */
    private static byte[] compressBitmapLessThan(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = null;
        // Starts at 105 so that the first pass encodes at quality 100; each pass lowers the
        // quality by 5, giving 100, 95, and so on down to 5.
        int table = 105;
        do {
            table -= 5;
            // When the quality would reach 0 the loop ends. The quality-5 output of the previous
            // pass is then returned, even if it is still larger than maxKb.
            if (table == 0)
                break;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, table, baos);
            Log.e("sharePicture", "test1 : " + baos.size());
        } while (baos.size() > maxKb);

        return baos.toByteArray();
    }

    private static byte[] scaleBitmapLessThan(Bitmap bitmap, int maxKb) {
        //计算bitmap
        Bitmap.Config config = bitmap.getConfig();
        int bitmapByte;
        // Estimates raw pixel memory: 4 bytes per pixel for ARGB_8888 and 2 for any other config.
        if (Bitmap.Config.ARGB_8888 == config) {
            bitmapByte = bitmap.getHeight() * bitmap.getWidth() * 4;
        } else {
            bitmapByte = bitmap.getHeight() * bitmap.getWidth() * 2;
        }
        Bitmap scaleBitmap = bitmap;
        if (bitmapByte > maxKb) {
            // The factor shrinks both sides so that width times height times 4 comes to about
            // maxKb; it always uses 4 bytes per pixel. Example: 800x1000 ARGB_8888 is 3,200,000
            // bytes. With maxKb 32768 the factor is sqrt(3,200,000 / 32768), about 9.88, which
            // gives roughly 80x101, or 32,320 raw bytes.
            double lessNumber = Math.sqrt((double) bitmap.getHeight() * bitmap.getWidth() * 4.0 / maxKb);
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / lessNumber), (int) (bitmap.getHeight() / lessNumber), true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. The limit applies to the raw
        // pixel estimate, and the size of the encoded PNG is not checked.
        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    private static byte[] scaleBitmapLessThan(@DrawableRes int resId, int maxKb) {
        // Decodes the drawable resource and scales it through the bitmap overload.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), resId);
        return scaleBitmapLessThan(bitmap, maxKb);
    }
}
