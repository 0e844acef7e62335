/*
 * Lists the user's withdrawal records from the server in a ListView, and shows an empty-state view
 * when there are none. init runs initView, initData and initListener in that order. initData
 * builds the adapter over mData and then calls getData. getData posts the common parameter map; on
 * success it replaces mData wholesale and refreshes the adapter, which holds the same list. Each
 * of the three callbacks closes the loading dialog if it is showing.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.CashDetailsAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.CashDetailsInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's withdrawals, each with its money, status and time.
 */
public class CashDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    private View alNoData;
    /**
     * Shared with the adapter and changed only in place, never reassigned, so the adapter keeps
     * seeing every update.
     */
    private ArrayList<CashDetailsInfo.CashDetailsData.TiXian> mData;
    private CashDetailsAdapter adapter;
    private DialogUtil loadDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_details;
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
        mListView = findViewById(R.id.lv);
        alNoData = findViewById(R.id.al_no_data);
        // Makes the header white; on Android 6.0 and up the layout extends under the status bar,
        // whose icons turn dark to stay visible.
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("提现明细");
        mData = new ArrayList<>();
        adapter = new CashDetailsAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    private void getData() {
        // The first call only creates the dialog; later calls show the same instance again.
        if (loadDialog == null) loadDialog = new DialogUtil(mContext);
        else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.GET_CASH_DETAILS, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                // Gson returns null for an empty body, and the null checks below then leave mData
                // empty.
                CashDetailsInfo info = new Gson().fromJson(s, CashDetailsInfo.class);
                // Cleared before the null checks, so a reply without records empties the list
                // instead of keeping old rows.
                mData.clear();
                if (info != null && info.getData() != null && info.getData().getTixian() != null) {
                    mData.addAll(info.getData().getTixian());
                }
                adapter.notifyDataSetChanged();
                // The no-data view shows only when there is no record.
                alNoData.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onException(String s) {
                // A failed request leaves the previous rows and the no-data view as they were.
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
            default:
                break;
        }
    }
}
