// Stand-in for the OkGo 2.x HTTP library: a GET whose params go into the query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected Request buildRequest() {
        HttpUrl url = HttpUrl.get(mUrl); // IllegalArgumentException when not a http(s) url
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
