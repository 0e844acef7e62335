/*
 * Shows a paged list of offer-wall ads from DiyOfferWallManager, ten per page, in a ListView with
 * pull-to-refresh and scroll-to-bottom paging. getIntegralData is the single loader. initData
 * calls it for page 1, and the refresh button, the swipe listener and getData reset mPageIndex to
 * 1 before calling it. The scroll listener advances the page on a background thread and reaches
 * the loader through handler. mPageIndex, isFinish and isRefresh are shared by all these paths:
 * isFinish blocks new page loads until a load returns data, and isRefresh decides whether the
 * loading dialog is shown. Tapping a row needs a saved token, which is checked with the server
 * before the details screen opens.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.IntegralDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.adapter.MainIntegralAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import fdg.ewa.wda.os.OffersManager;
import fdg.ewa.wda.os.PointsManager;
import fdg.ewa.wda.os.df.AppSummaryDataInterface;
import fdg.ewa.wda.os.df.AppSummaryObject;
import fdg.ewa.wda.os.df.AppSummaryObjectList;
import fdg.ewa.wda.os.df.DiyOfferWallManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 积分墙
 */
public class IntegralFragment extends Fragment {

    /**
     * Page size passed to loadOfferWallAdList; each page asks for this many ads.
     */
    private static final int AD_PER_NUMBER = 10;
    private DialogUtil loadDialog;
    /**
     * 1-based page number sent to the SDK; every refresh path resets it to 1, and each
     * scroll-triggered load raises it by one.
     */
    private int mPageIndex = 1;
    //是否已经滚动到底部 如果滚到底部了，就加载下一页
    private boolean isFinish = true;
    /**
     * While true, getIntegralData shows the loading dialog. It starts true so the first load shows
     * it, and the swipe refresh and getData set it false for good, since the swipe spinner shows
     * progress instead.
     */
    private boolean isRefresh = true;
    private Context mContext;

    /**
     * Empty-state view that replaces the swipe layout when page 1 comes back empty or fails.
     */
    private View noData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    /**
     * footerView is the loading row added while the next page is fetched; footerView_noData is the
     * end-of-list row added when a page comes back empty.
     */
    private View footerView;
    private View footerView_noData;
    private MainIntegralAdapter adapter;
    /**
     * Backing list shared with the adapter; rows are only added or cleared here, and the adapter
     * is notified afterwards.
     */
    private ArrayList<AppSummaryObject> mData;
    private TextView tvTitle;

    /**
     * Empty arguments bundle; the fragment reads no arguments.
     */
    public static IntegralFragment newInstance() {
        Bundle args = new Bundle();
        IntegralFragment fragment = new IntegralFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflated without a parent, so the inflater does not apply the layout root's own layout
     * params.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integral, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        initView(view);
        initData(view);
        initListener(view);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        View backBtn = view.findViewById(R.id.left_back);
        backBtn.setVisibility(View.GONE);
        mListView = view.findViewById(R.id.lv_addata);
        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);
        noData = view.findViewById(R.id.al_no_data);
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the check; the
        // layout-fullscreen flag lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//設置白底黑字
        }
    }

    private void initData(View view) {
        tvTitle.setText("简单任务");
        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<>();
        adapter = new MainIntegralAdapter(mContext, mData);
        // Before API 19 a ListView accepts footers only if they were added before setAdapter,
        // because that wraps the adapter. Adding both footers and then removing them leaves the
        // list able to take them again later, with none shown now.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);
        // First load: page 1, with the dialog, since isRefresh is still true.
        getIntegralData();
    }

    private void initListener(View view) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {

                if (firstVisibleItem == 0) { //firstVisibleItem为0时能刷新
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }

                //如果滚动到底部，加载数据
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish && totalItemCount > 1) {
                    // Clearing the flag first stops later onScroll calls from starting another
                    // load until a callback sets it again. Example: with 10 rows, first visible 5
                    // and 5 visible, 5+5 == 10, so reaching the last row triggers one load.
                    // totalItemCount > 1 skips a list with a single row.
                    isFinish = false;
                    mListView.addFooterView(footerView);
                    // After a one-second pause on a worker thread, the page is advanced and
                    // handler runs getIntegralData on the thread that created it, not on the
                    // worker.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1 * 1000);
                                mPageIndex++;
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads page 1 but leaves isRefresh as it is, so the dialog
                // still shows until a swipe refresh or getData has run.
                mPageIndex = 1;
                getIntegralData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mData.size()) { // a footer row
                    return;
                }
                // A non-empty stored token is required; without one the login screen opens and no
                // check is made.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    checkToken(position);
                } else {
                    Intent toLogin = new Intent(mContext, LoginActivity.class);
                    startActivity(toLogin);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = false;
                mPageIndex = 1;
                getIntegralData();
            }
        });
    }

    /**
     * Posts the default parameter map to the token-check endpoint; only onSuccess acts, and
     * failures are ignored. On success it sets the offer SDK's user id from the saved user info,
     * switches the SDK to server callbacks, queries points, and opens IntegralDetailsActivity with
     * the tapped ad as the "data" extra. The cast requires AppSummaryObject to be Serializable.
     * position is looked up in mData when the reply arrives.
     */
    public void checkToken(final int position) {
        HashMap<String, String> params = OkGoUtil.getMap();
        String url = WebSite.TOKEN_CHECK;
        OkGoUtil.post(mContext, url, params, true, new OkGoInterface() {
            @Override
            public void onException(String e) {

            }

            @Override
            public void onSuccess(String response, Call call, Response resultCall) {
                OffersManager.getInstance(mContext).setCustomUserId(SpConfig.getInstance(mContext).getUserInfo().getUserid());
                OffersManager.getInstance(mContext).setUsingServerCallBack(true);
                PointsManager.getInstance(mContext).queryPoints();
                Intent intent = new Intent(mContext, IntegralDetailsActivity.class);
                intent.putExtra("data", (Serializable) mData.get(position));
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * Any message reloads at the current mPageIndex; returning false lets the Handler also run its
     * own handleMessage, which is empty by default.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getIntegralData();
            return false;
        }
    };

    /**
     * Declared after callback, so callback is already set when this initializer runs; the Handler
     * binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler(callback);

    /**
     * Quiet reload of page 1, the same as a swipe refresh, and it turns the dialog off for this
     * and later loads.
     */
    public void getData() {
        isRefresh = false;
        mPageIndex = 1;
        getIntegralData();
    }

    /**
     * Asks the offer SDK for page mPageIndex with AD_PER_NUMBER ads. Each of the three callbacks
     * dismisses the dialog, returns if the fragment has no activity, and does its view work
     * through runOnUiThread.
     */
    public void getIntegralData() {
        if (isRefresh) {
            // The first call only builds the dialog; later calls with isRefresh true show the
            // existing one.
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }
        DiyOfferWallManager.getInstance(mContext).loadOfferWallAdList(1, mPageIndex, AD_PER_NUMBER, new AppSummaryDataInterface() {
            @Override
            public void onLoadAppSumDataSuccess(Context context, final AppSummaryObjectList adList) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (getActivity() == null) { // the page has been left
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list and later pages append; for example, page 2
                        // with 10 ads grows 10 rows to 20.
                        if (mPageIndex == 1) {
                            mData.clear();
                        }

                        //remove FooterView
                        if (mListView.getFooterViewsCount() > 0) {
                            // Both footers are removed because either may be attached: the loading
                            // row from scrolling, or the end row from an earlier empty page.
                            mListView.removeFooterView(footerView);
                            mListView.removeFooterView(footerView_noData);
                        }
                        if (adList != null && !adList.isEmpty()) {
                            // A non-empty page turns scroll paging back on.
                            isFinish = true;
                            for (int i = 0; i < adList.size(); i++) {
                                Log.i("YoumiSdk", adList.get(i).toString());
                                mData.add(adList.get(i));
                            }
                            if (mPageIndex == 1) {
                                noData.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty page leaves paging off and shows the end row; only a later
                            // load with data sets isFinish true again.
                            isFinish = false;
                            mListView.addFooterView(footerView_noData);
                            Log.i("YoumiSdk", "当前没有广告哦~ 晚点再来吧");
                            //如果第一页的时候没有数据，代表该渠道没有广告
                            if (mPageIndex == 1) {
                                noData.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailed() {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (getActivity() == null) { // the page has been left
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure on page 1 shows the empty view; on later pages the rows loaded
                        // so far stay. isFinish is not touched, so after a scroll-triggered
                        // failure paging stays off until a load returns data, and mPageIndex keeps
                        // its advanced value.
                        if (mPageIndex == 1) {
                            noData.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        }
                        //remove FooterView
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(footerView);
                            mListView.removeFooterView(footerView_noData);
                        }
                        Toast.makeText(mContext, "请求失败，请检查网络～", Toast.LENGTH_LONG).show();

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailedWithErrorCode(final int errorCode) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (getActivity() == null) { // the page has been left
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(footerView);
                            mListView.removeFooterView(footerView_noData);
                        }
                        // -2007 is handled like an empty result: there is no toast, and on page 1
                        // the empty view replaces the list. Any other code is shown to the user in
                        // a toast.
                        if (errorCode == -2007) {
                            if (mPageIndex == 1) {
                                //如果第一页的时候没有数据，代表该渠道没有广告
                                noData.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(mContext, String.format("请求错误，错误代码 ： %d， 请联系客服", errorCode), Toast.LENGTH_LONG).show();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }
}
