/*
 * Opens the address from the "url" extra in a WebView with JavaScript on, under a fixed title, and
 * closes on the back button. With no url, the WebView stays blank.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.BaseUtil;

/**
 * A web page of a game, from the "url" extra, opened inside the app.
 */
public class PCDDWebActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.webview);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("游戏详情");
        String url = getIntent().getStringExtra("url");
        // Enabled before loading so scripts on the first page already run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) mWebView.loadUrl(url);
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    /**
     * The header button finishes the screen outright; it does not step back through the WebView's
     * history.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            default:
                break;
        }
    }
}
