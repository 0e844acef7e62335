/*
 * Settings screen with rows for resetting the password and binding a phone number, each opening
 * its own activity. The bind-phone row is shown only when the "mobile" extra from the starting
 * intent is an empty string, so an account that already has a number does not see it.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.BaseUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private View alMobile;
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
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
        alMobile = findViewById(R.id.miv_bind_phone);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("设置");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }
        // mobile is read unconditionally, so the starting intent needs to supply a "mobile" extra.
        // An empty value means no number is bound yet.
        if (mobile.equals("")) {
            alMobile.setVisibility(View.VISIBLE);
        } else {
            alMobile.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.miv_bind_phone).setOnClickListener(this);
        findViewById(R.id.miv_reset_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.miv_reset_password:
                Intent intent = new Intent(mContext, ResetPasswordActivity.class);

                startActivity(intent);
                break;
            // Reachable only while the row is visible, which initData allows only for an empty
            // mobile.
            case R.id.miv_bind_phone:
                Intent intent2 = new Intent(mContext, BindPhoneActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
