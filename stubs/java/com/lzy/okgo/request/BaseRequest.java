// Stand-in for the OkGo 2.x HTTP library: the request shared by GET and POST, built on OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    // Last good body of each request (method + url + params), for CacheMode.REQUEST_FAILED_READ_CACHE.
    private static final Map<String, String> sCache = new ConcurrentHashMap<>();

    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private CacheMode mCacheMode = CacheMode.NO_CACHE;

    protected BaseRequest(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    /** Builds the OkHttp request (url, params) for this method. */
    protected abstract Request buildRequest();

    protected abstract String method();

    private String cacheKey() {
        return method() + " " + mUrl + " " + new TreeMap<>(mParams);
    }

    public void execute(final StringCallback callback) {
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) { // a null url or one OkHttp can't parse
            fail(callback, null, null, e);
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, call, response, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                if (mCacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    // The cached body is kept only in this process's memory, so it is lost when
                    // the process ends, unlike OkGo, which stores its cache in a database.
                    sCache.put(cacheKey(), body);
                }
                success(callback, body, call, response);
            }
        });
    }

    private void fail(final StringCallback callback, final Call call, final Response response, final Exception e) {
        if (mCacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            String cached = sCache.get(cacheKey());
            if (cached != null) {
                success(callback, cached, call, response);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    private void success(final StringCallback callback, final String body, final Call call, final Response response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body, call, response);
            }
        });
    }
}
