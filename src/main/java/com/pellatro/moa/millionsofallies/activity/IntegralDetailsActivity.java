/*
 * Shows one offer, passed in as a serialized AppSummaryObject under the "data" extra. The header
 * shows its icon, name and points, then come the two fixed steps and a list of its extra tasks.
 * Everything is filled once in initData, and nothing is fetched from the server.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.IntegralDetailsAdapter;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.GlideUtils;
import com.pellatro.moa.millionsofallies.widght.MyListView;

import fdg.ewa.wda.os.df.AppSummaryObject;

/**
 * One offer of the offer wall: its icon, name and points, its own two steps (1 download and
 * install, 2 its task), then its extra tasks, which IntegralDetailsAdapter numbers from 3.
 */
public class IntegralDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPoints;
    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep2Points;
    private MyListView mListView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_details;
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
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvPoints = findViewById(R.id.tv_points);
        tvStep1 = findViewById(R.id.tv_step1);
        tvStep2 = findViewById(R.id.tv_step2);
        tvStep2Points = findViewById(R.id.tv_step2_points);
        mListView = findViewById(R.id.lv);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("任务详情");
        AppSummaryObject data = (AppSummaryObject) getIntent().getSerializableExtra("data");
        // Without the extra, only the title is set; the icon, texts and list stay empty.
        if (data == null) return;

        GlideUtils.loadImageView(mContext, data.getIconUrl(), ivIcon);
        tvName.setText(data.getAppName());
        // Points get a plus prefix, so 50 shows as +50; step 2 repeats the same figure.
        tvPoints.setText("+" + data.getPoints());
        // Each step label is its number, two spaces, then the text, so step 2 reads "2  " followed
        // by the ad slogan.
        tvStep1.setText("1  下载并安装");
        tvStep2.setText("2  " + data.getAdSlogan());
        tvStep2Points.setText("+" + data.getPoints());

        // The adapter takes the offer's task list directly; nothing reloads it afterwards.
        mListView.setAdapter(new IntegralDetailsAdapter(mContext, data.getExtraTaskList()));
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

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
