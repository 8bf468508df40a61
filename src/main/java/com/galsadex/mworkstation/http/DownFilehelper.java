/*
 * Downloads a file with OkHttp into Constant.VERSION_DIR, naming it after the URL's last path
 * segment, and shows progress in a circular-progress dialog. When the progress listener reports
 * the end, it closes the dialog and passes the file to CheckUpUtils.installApk. The downing flag
 * allows one download at a time; a second call only reshows the dialog. Two paths run side by
 * side: the UI progress listener drives the dialog, while onResponse streams the body to disk. The
 * request is tagged with its URL so cancal can cancel it by that tag. A private upload path posts
 * a file as multipart form data using the same dialog.
 */
package com.galsadex.mworkstation.http;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.utils.CheckUpUtils;
import com.galsadex.mworkstation.widget.CircleProgress;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownFilehelper {

    public static final String DESTDIR = Constant.VERSION_DIR;
    private OkHttpClient client;
    /**
     * Set when a download starts, and cleared in onFailure or when the progress listener reports
     * finish.
     */
    private boolean downing = false;
    private CircleProgress circleProgress;
    private Context context;
    /**
     * Kept so cancal can find the request by the tag set from this URL.
     */
    private String url = "";

    public DownFilehelper(Context context) {
        this.context = context;
        client = OkHttpClientManager.getInstance().getOkHttpClient();
    }

    public void download(final String url) {
        // While a download is running, a repeat call ignores the new URL and only brings the
        // progress dialog back.
        if (downing) {
            if (circleDialog != null) {
                circleDialog.show();
            }
            return;
        }
        downing = true;
        this.url = url;

        UIProgressListener uiProgressResponseListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long current, long total, boolean done) {
                // total is -1 when the length is unknown, and then the bar is left as is.
                // Otherwise, 512 of 2048 bytes gives 100*512/2048 = 25. Multiplying first keeps
                // the percentage from truncating to 0.
                if (total != -1) {
                    circleProgress.setProgress((int) (100 * current / total));
                }
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                // Creates and shows the dialog; onUIProgress relies on this running first so
                // circleProgress is set.
                circleProgress = getCircleProgress();
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                downing = false;
                if (circleDialog != null && circleDialog.isShowing()) {
                    circleDialog.dismiss();
                }
                CheckUpUtils checkUpUtils = new CheckUpUtils();
                // The path is rebuilt exactly as onResponse names the file, DESTDIR plus
                // getFileName(url), so the two must stay in step.
                checkUpUtils.installApk(context, new File(DESTDIR + getFileName(url)));
            }
        };

        Request request = new Request.Builder()
                //下载地址
                .url(url)
                .tag(url)
                .build();
        // The wrapped client reports body read progress to the listener; enqueue runs the
        // callbacks below on an OkHttp worker thread, not the caller's.
        ProgressHelper.addProgressResponseListener(client, uiProgressResponseListener).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Clearing the flag lets a later call start a new download.
                downing = false;
                Log.e("TAG", "error ", e);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream is = null;
                // The body is copied in 2048-byte chunks until read returns -1 at end of stream.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    //APK下载地址
                    File file = new File(DESTDIR);
                    // mkdirs also creates any missing parent directories.
                    if (!file.exists())
                        file.mkdirs();
                    file = new File(file, getFileName(url));
                    // FileOutputStream opens without append, so an earlier file of the same name
                    // is overwritten.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (Exception e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void cancal() {
        client.cancel(url);
    }

    /**
     * Keeps the text after the last slash and returns input without one unchanged;
     * "a/b/app.apk?v=2" gives "app.apk?v=2", query included.
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start >= 0) {
            pathandname = pathandname.substring(start + 1, pathandname.length());
        }
        return pathandname;
    }

    public static final String DOWNLOAD_COMPLETE = "httprequestmanager.download.complete";

    private Dialog circleDialog;

    public CircleProgress getCircleProgress() {
        // Built lazily and reused; rebuilt only if either the dialog or the progress view is
        // missing. Touches outside it do not dismiss it.
        if (circleDialog == null || circleProgress == null) {
            View inflate = View.inflate(context, R.layout.circleprogress, null);
            circleProgress = (CircleProgress) inflate.findViewById(R.id.view_circle_progress);
            circleDialog = new Dialog(context, R.style.dialog);
            circleDialog.setContentView(inflate);
            circleDialog.setCanceledOnTouchOutside(false);
        }
        // Shown on every call, which also reopens a dialog that was dismissed earlier.
        circleDialog.show();
        return circleProgress;
    }

    private boolean uploading = false;

    private void upload(String url, String filepath) {
        // Has its own flag, separate from downing, but shares the same dialog and progress view
        // with downloads.
        if (uploading) {
            if (circleDialog != null) {
                circleDialog.show();
            }
            return;
        }
        uploading = true;
        final File file = new File(filepath);

        // 进度发生回调只需要这样
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long current, long total, boolean done) {
                if (total != -1) {
                    circleProgress.setProgress((int) (100 * current / total));
                }
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                circleProgress = getCircleProgress();
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                uploading = false;
            }
        };

        // Sends one form part named "another" with a fixed filename, taking its bytes from the
        // file as application/octet-stream.
        RequestBody fileBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"another\";filename=\"another.dex\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file)
                )
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(ProgressHelper.addProgressRequestListener(fileBody, uiProgressRequestListener))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("TAG", "error ", e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole response body into memory and consumes it, so it can be
                // read only once.
                Log.e("TAG", response.body().string());
            }
        });
    }
}
