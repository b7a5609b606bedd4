/*
 * Stand-in for the OkGo HTTP library's GET request (not served by any registry): collects headers
 * and query parameters, sends the request with okhttp3 and delivers the reply body to the callback
 * on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final HttpUrl.Builder mUrl;
    private final Request.Builder mRequest = new Request.Builder();

    public GetRequest(String url) {
        mUrl = HttpUrl.get(url).newBuilder();
    }

    public GetRequest headers(String name, String value) {
        mRequest.header(name, value);
        return this;
    }

    public GetRequest params(String name, String value) {
        mUrl.addQueryParameter(name, value);
        return this;
    }

    public GetRequest tag(Object tag) {
        mRequest.tag(tag);
        return this;
    }

    /**
     * Only onSuccess or onError is called here, on the main thread, whatever the reply's status
     * code; OkGo's own callbacks also get onStart before the request and onFinish after it.
     */
    public void execute(final AbsCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(mRequest.url(mUrl.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
