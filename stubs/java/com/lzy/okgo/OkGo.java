// Stand-in for the OkGo 2.x HTTP library: only the members this app calls, built on OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo sInstance = new OkGo();

    /**
     * This client keeps OkHttp's own default timeouts, unlike OkGo, whose own client sets its
     * connect, read and write timeouts to 60 seconds.
     */
    private volatile OkHttpClient mOkHttpClient = new OkHttpClient();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("client == null");
        }
        mOkHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
