/*
 * Base for screens that show only a titled header with a back button. It fixes the layout, styles
 * the header, sets the title from getTitleText and finishes on the back click. Subclasses supply
 * only the title.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.BaseUtil;

/**
 * The plainest screen: the header with a title and a back button. Each screen that has nothing
 * more names only its title.
 */
public abstract class PlainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Called once during init, after the layout is set, to fill tv_title.
     */
    public abstract String getTitleText();

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        // The activity handles the click itself; only left_back has an action.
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
