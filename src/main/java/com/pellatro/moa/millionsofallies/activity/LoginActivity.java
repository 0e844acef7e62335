/*
 * Collects a username and password and posts them to the login endpoint. On success it parses the
 * "data" member of the reply into LoginData, stores it through SpConfig, shows a toast and closes.
 * The back button closes without logging in. Empty fields are caught before any request is made,
 * and each callback closes the loading dialog whatever the outcome.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Login screen. A successful login saves the token that every click gate reads, then closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private EditText etUsername;
    private EditText etPassword;
    private DialogUtil loadDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("登录");
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    /**
     * Sends the pair to the server. An empty field is refused here and nothing is sent; the
     * server's refusal is toasted by OkGoUtil.
     */
    private void login() {
        // Trimmed first, so a field of only spaces counts as empty, and "  ab " is sent as "ab".
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (username.equals("") || password.equals("")) {
            ShowToast(mContext, "请输入账号和密码");
            return;
        }
        // The first login attempt only creates the dialog; later attempts show the same instance
        // again.
        if (loadDialog == null) loadDialog = new DialogUtil(mContext);
        else loadDialog.show();

        // Starts from the shared parameter map, then adds the two credentials.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("username", username);
        map.put("password", password);
        OkGoUtil.post(mContext, WebSite.LOGIN, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                Gson mGson = new Gson();
                // Parsed in two steps: the whole body as a JsonObject, then only its "data" member
                // as LoginData. If "data" is absent, Gson yields null, and that null is what
                // saveUserInfo receives.
                JsonObject obj = mGson.fromJson(s, JsonObject.class);
                LoginData data = mGson.fromJson(obj.get("data"), LoginData.class);
                SpConfig.getInstance(mContext).saveUserInfo(data);
                ShowToast(mContext, "登录成功");
                // Returns to the screen that opened login.
                finish();
            }

            @Override
            public void onException(String s) {
                // On failure the screen stays open with the typed fields kept, so the user can
                // retry.
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }
}
