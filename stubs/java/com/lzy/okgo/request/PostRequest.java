// Stand-in for the OkGo 2.x HTTP library: a POST whose params go into a form body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(HttpUrl.get(mUrl)).post(body.build()).build();
    }
}
