package com.pellatro.moa.millionsofallies.util;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调：code 为 1 走 onSuccess，其他 code 走 onException，没有应答走 onError。
 */
public interface OkGoInterface {
    void onSuccess(String s, Call call, Response response);

    /**
     * s is the server's msg, or an empty string when the reply has none.
     */
    void onException(String s);

    void onError(Call call, Response response, Exception e);
}
