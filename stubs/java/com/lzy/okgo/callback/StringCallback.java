// Stand-in for the OkGo 2.x HTTP library: the callback that receives a body as a String,
// called on the Android main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no HTTP answer came (e.g. an IOException). */
    public void onError(Call call, Response response, Exception e) {
    }
}
