package com.galsadex.mworkstation.http;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports how far an OkHttp request or response body has been transferred.
 */
public class ProgressHelper {

    /**
     * Returns a copy of client whose response bodies report their reading to listener.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final UIProgressListener listener) {
        OkHttpClient clone = client.clone();
        clone.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
            }
        });
        return clone;
    }

    /**
     * Returns body reporting its writing to listener.
     */
    public static RequestBody addProgressRequestListener(final RequestBody body, final UIProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long contentLength = contentLength();
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(written, contentLength, written == contentLength);
                    }
                });
                body.writeTo(countingSink);
                countingSink.flush();
            }
        };
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final UIProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, UIProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            if (source == null) {
                final long contentLength = contentLength();
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        read += count == -1 ? 0 : count;
                        listener.onProgress(read, contentLength, count == -1);
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
