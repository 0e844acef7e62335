/*
 * Shows a paged list of the tasks the user has joined, fetched by POST from the partake-log
 * endpoint ten rows at a time. init builds the views, then initData wires an empty list to
 * RewardAdapter and fetches page 1. Later pages come from the scroll listener: it waits one second
 * on a worker thread, bumps page and posts to handler, whose callback calls getData again on the
 * main thread. isFinish is the shared gate. The scroll listener clears it while a load is pending,
 * and a response with rows sets it again. An empty page leaves it cleared, so loading stops.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.RewardAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.RewardInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    private ArrayList<RewardInfo.RewardData> mData;
    private RewardAdapter adapter;
    /**
     * Next page number to request. It starts at 1 and is only ever incremented, by the scroll
     * listener's worker thread before each further load.
     */
    private int page = 1;
    private View footerView;
    /**
     * True when another page may be requested; false while a load is pending or after the server
     * returned an empty page.
     */
    private boolean isFinish = true;
    private View no_data;
    private DialogUtil loadDialog;
    /**
     * Makes the loading dialog part of the first request only, not of the scroll-triggered ones.
     */
    private boolean isFirst = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward;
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
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        no_data = View.inflate(mContext, R.layout.reward_footer, null);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }

    }

    private void initData() {
        tvTitle.setText("已参与任务");
        mData = new ArrayList<>();
        adapter = new RewardAdapter(mContext, mData);
        // Footers are added before setAdapter and removed right after so the list accepts
        // addFooterView later. Older platform versions only allowed footers added before the
        // adapter was set.
        mListView.addFooterView(footerView);
        mListView.addFooterView(no_data);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(no_data);
        getData();
    }

    /**
     * Requests the current page and appends its rows to mData. On error or exception only the
     * dialog and footers are cleared, and page and isFinish keep their values.
     */
    private void getData() {
        if (isFirst) {
            if (loadDialog == null) loadDialog = new DialogUtil(mContext);
            else loadDialog.show();
        }
        isFirst = false;

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("device_type", "1");
        map.put("page", page + "");
        map.put("size", "10");
        OkGoUtil.post(mContext, WebSite.GET_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                // Both footers come off before the result is applied, so the loading footer
                // disappears and no_data is re-added only when this page is empty.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(no_data);
                }

                Gson mGson = new Gson();
                RewardInfo info = mGson.fromJson(s, RewardInfo.class);
                if (info != null && info.getData() != null) {
                    ArrayList<RewardInfo.RewardData> data = info.getData();
                    // Example: a page of 10 rows is appended and reopens loading. A page of 0 rows
                    // shows the no_data footer and keeps isFinish false, so reaching the end again
                    // triggers nothing.
                    if (data.size() > 0) {
                        mData.addAll(data);
                        adapter.notifyDataSetChanged();
                        isFinish = true;
                    } else {
                        mListView.addFooterView(no_data);
                        isFinish = false;
                    }
                }

            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(no_data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(no_data);
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, footers included, is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // totalItemCount > 5 keeps a short list from triggering loads. Clearing
                    // isFinish first stops the repeated onScroll calls from starting several loads
                    // for one page.
                    if (isFinish && totalItemCount > 5) {
                        isFinish = false;
                        mListView.addFooterView(footerView);
                        // The one-second sleep runs off the main thread so the loading footer
                        // stays visible meanwhile. The Handler then brings getData back to the
                        // main thread, where the list and dialog must be touched.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    page++;
                                    handler.sendEmptyMessage(0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            getData();
            return false;
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the callback runs there.
     */
    Handler handler = new Handler(callback);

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
