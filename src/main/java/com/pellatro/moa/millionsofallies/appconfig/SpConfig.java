/*
 * Keeps the login credentials and the user profile on the device as Gson JSON strings, under two
 * keys of one private preferences file, and reads them back into objects. Callers reach it through
 * getInstance, which rebuilds the shared instance when the application context changes.
 */
package com.pellatro.moa.millionsofallies.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;

/**
 * 本地保存的登录信息和用户信息，以 JSON 存在 SharedPreferences 里。
 */
public class SpConfig {
    private static SpConfig mInstance;
    private Context mContext;
    private SharedPreferences mSp;
    private Gson mGson = new Gson();

    private SpConfig(Context context) {
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    public static synchronized SpConfig getInstance(Context context) {
        // A new instance is built when none exists or when the held application context is not the
        // caller's, so it never keeps the preferences of an old application object.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new SpConfig(context);
        }
        return mInstance;
    }

    public void saveUserInfo(LoginData data) {
        // commit writes synchronously, so the value is stored before this method returns.
        mSp.edit().putString("login_data", mGson.toJson(data)).commit();
    }

    public LoginData getUserInfo() {
        // With nothing saved the key reads as null, and Gson returns null for it, so callers must
        // handle a null LoginData.
        return mGson.fromJson(mSp.getString("login_data", null), LoginData.class);
    }

    public void saveUserData(MineUserInfo.MineUserData.User user) {
        mSp.edit().putString("user_data", mGson.toJson(user)).commit();
    }

    public MineUserInfo.MineUserData.User getUserData() {
        return mGson.fromJson(mSp.getString("user_data", null), MineUserInfo.MineUserData.User.class);
    }
}
