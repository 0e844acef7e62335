/*
 * Sends GET and POST requests through OkGo and routes each reply to one of the three OkGoInterface
 * callbacks. Both public senders hand their request to execute, which copies the parameter map
 * onto it and reads the reply body as JSON. getMap starts a parameter map that already holds the
 * saved login token.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.pellatro.moa.millionsofallies.MyApplication;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求。服务器的应答都是 {"code":1,"msg":"…","data":…}：code 为 1 走 onSuccess，
 * 其他 code 走 onException（isShowToast 时弹出 msg），没有应答走 onError。
 */
public class OkGoUtil {

    /**
     * 公共参数：已登录时带上 token
     */
    public static HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        // Reads the stored credentials on every call, so a token saved at login is used by the
        // next request. With nothing saved, no token key is added.
        LoginData data = SpConfig.getInstance(MyApplication.getInstance()).getUserInfo();
        if (data != null && data.getToken() != null) {
            map.put("token", data.getToken());
        }
        return map;
    }

    public static void post(Context context, String url, HashMap<String, String> map, boolean isShowToast, OkGoInterface okGoInterface) {
        execute(context, OkGo.post(url), map, isShowToast, okGoInterface);
    }

    public static void get(Context context, String url, HashMap<String, String> map, boolean isShowToast, OkGoInterface okGoInterface) {
        execute(context, OkGo.get(url), map, isShowToast, okGoInterface);
    }

    private static void execute(final Context context, BaseRequest<?> request, HashMap<String, String> map,
                                final boolean isShowToast, final OkGoInterface okGoInterface) {
        // Each map entry becomes one request parameter, so an empty map sends the request with no
        // parameters.
        for (String key : map.keySet()) {
            request.params(key, map.get(key));
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JsonObject object;
                // A body that is not JSON, or not a JSON object, makes parsing throw. That case
                // goes to onError, as a network failure does, not to onException.
                try {
                    object = JsonParser.parseString(s).getAsJsonObject();
                } catch (RuntimeException e) {
                    okGoInterface.onError(call, response, e);
                    return;
                }
                // Only a code of exactly 1 counts as success. A missing code, or any other number
                // such as 0, goes to onException.
                if (object.has("code") && object.get("code").getAsInt() == 1) {
                    okGoInterface.onSuccess(s, call, response);
                } else {
                    // A missing msg gives an empty string, so the toast may show no text.
                    String msg = object.has("msg") ? object.get("msg").getAsString() : "";
                    if (isShowToast) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    okGoInterface.onException(msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                okGoInterface.onError(call, response, e);
            }
        });
    }
}
