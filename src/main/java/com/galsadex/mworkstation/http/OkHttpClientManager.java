package com.galsadex.mworkstation.http;

import android.os.Handler;
import android.os.Looper;

import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.utils.FileUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's one HTTP client. Every call is asynchronous; its ResultCallback runs on the main
 * thread with the answer parsed by Gson into the callback's type (a String gets the raw body),
 * or with a download's file path.
 */
public class OkHttpClientManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpClientManager() {
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void getAsyn(String url, ResultCallback callback) {
        deliverResult(new Request.Builder().url(url).build(), callback);
    }

    public void getAsyn(String url, Map<String, String> params, ResultCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        deliverResult(new Request.Builder().url(builder.build()).build(), callback);
    }

    /**
     * Posts params (none when null) as a form. flag is passed by the list requests and changes
     * nothing here.
     */
    public void postAsyn(String url, ResultCallback callback, Map<String, String> params, boolean flag) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        deliverResult(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public void postAsynWithJson(String url, ResultCallback<String> callback, String json, boolean flag) {
        deliverResult(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /**
     * Saves the file under destDir with the last segment of the url as its name and calls back
     * with its absolute path.
     */
    public void downloadAsyn(String url, String destDir, ResultCallback callback) {
        download(url, destDir, callback, null);
    }

    public void downloadMp3Asyn(final Mp3 mp3, String destDir, ResultCallback callback) {
        download(NetConfig.getBasePath() + mp3.getUrl(), destDir, callback, new OnSaved() {
            @Override
            public void onSaved(String path) {
                mp3.setLocalUrl(path);
            }
        });
    }

    public void downloadMp4Async(final Mp4 mp4, String destDir, ResultCallback callback) {
        download(NetConfig.getBasePath() + mp4.getMp4url(), destDir, callback, new OnSaved() {
            @Override
            public void onSaved(String path) {
                mp4.setLocalPath(path);
            }
        });
    }

    private interface OnSaved {
        void onSaved(String path);
    }

    private void download(final String url, final String destDir, final ResultCallback callback, final OnSaved onSaved) {
        final Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                File dir = new File(destDir);
                File file = new File(dir, FileUtils.getFileName(url));
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    InputStream inputStream = response.body().byteStream();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[2048];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    } finally {
                        outputStream.close();
                        inputStream.close();
                    }
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                    return;
                }
                final String path = file.getAbsolutePath();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaved != null) {
                            onSaved.onSaved(path);
                        }
                        if (callback != null) {
                            callback.onResponse(path);
                        }
                    }
                });
            }
        });
    }

    private void deliverResult(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                final Object result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    result = callback == null || callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                } catch (Exception e) {
                    sendFailedCallback(request, e, callback);
                    return;
                }
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * T is read from the subclass's type argument, so callbacks are anonymous subclasses such as
     * new ResultCallback&lt;LoginDocInfo&gt;() {...}.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
