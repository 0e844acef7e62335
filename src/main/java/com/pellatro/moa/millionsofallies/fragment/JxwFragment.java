/*
 * Lists games fetched page by page from a remote games API through OkGo, with pull-to-refresh,
 * scroll-to-bottom paging, and a token check before a tapped game's details open. Loading waits on
 * runtime permissions. initPermission requests any missing ones, and once all are granted it reads
 * the device id into imei and calls getData. getData is the single loader, reached again from the
 * swipe listener, ViewPagerChange, and the scroll listener through a background thread and
 * handler. pageIndex, isFinish and isRefresh are shared by those paths, and each JSON reply is
 * parsed with Gson into GameApiInfo.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.adapter.GameApiAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameApiInfo;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JxwFragment extends Fragment {
    //为 true 时请求数据会显示加载框
    public boolean isRefresh = false;
    /**
     * 1-based page sent as PageIndex; refresh paths reset it to 1, and each scroll-triggered load
     * advances it.
     */
    private int pageIndex = 1;
    private static final int REQUEST_CODE = 0;
    /**
     * Checked one by one in initPermission; INTERNET is granted at install time, so it normally
     * passes that check.
     */
    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
    /**
     * Holds the permissions not yet granted; only its size is used, because the request asks for
     * the full array.
     */
    private List<String> mPermissionList = new ArrayList<>();
    //是否已经滚动到底部 如果滚到底部了，就加载下一页
    private boolean isFinish = true;
    private ListView mListView;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View footerView;
    private View footerView_noData;
    private GameApiAdapter adapter;
    private ArrayList<GameApiInfo.GameApiData> mData;
    /**
     * Device id sent as DeviceId; it stays null until initPermission finds every permission
     * granted.
     */
    private String imei;
    private DialogUtil loadDialog;
    private View alNoData;

    public static JxwFragment newInstance() {
        Bundle args = new Bundle();
        JxwFragment fragment = new JxwFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater does not apply the layout root's own layout
        // params.
        return inflater.inflate(R.layout.fragment_jxw, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        alNoData = view.findViewById(R.id.al_no_data);
        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
    }

    private void initData() {
        mData = new ArrayList<>();
        adapter = new GameApiAdapter(mContext, mData);
        // Before API 19 footers must be added before setAdapter so the adapter gets wrapped.
        // Adding and removing both footers here lets getData and the scroll listener add them
        // later.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView_noData);
        mListView.removeFooterView(footerView);
        // initPermission, not initData, starts the first load, and only once permissions are
        // granted.
        initPermission();
    }

    /**
     * 请求权限
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Requests the whole array, not just mPermissionList; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which this branch has just confirmed.
            imei = tm.getDeviceId();
            getData();
        }
    }

    public void getData() {
        if (isRefresh) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }
        // With no saved user info, both ids stay empty.
        String userid = "";
        String buyUserid = "";
        if (SpConfig.getInstance(mContext) != null && SpConfig.getInstance(mContext).getUserInfo() != null) {
            userid = SpConfig.getInstance(mContext).getUserInfo().getUserid();
            buyUserid = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("DeviceType", "4");
        map.put("DeviceId", imei);
        // Joins the two ids with "A"; for example, buyuserid "12" and userid "34" give "12A34",
        // and no user info gives just "A".
        map.put("UserId", buyUserid + "A" + userid);
        map.put("ThirdType", "1");
        map.put("PageIndex", "" + pageIndex);
        map.put("PageSize", "10");
        // Every map entry, including those from OkGoUtil.getMap, becomes a query parameter of this
        // GET.
        GetRequest request = OkGo.get("https://gameapi.moguozi.com/Api/Game/GetGames");
        if (map != null) {
            for (String key : map.keySet()) {
                request.params(key, map.get(key));
            }
        }
        // REQUEST_FAILED_READ_CACHE makes OkGo fall back to a cached reply for this request when
        // the network call fails.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog != null && loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Both footers are removed because either may be attached from an earlier scroll
                // or an earlier empty page.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView_noData);
                    mListView.removeFooterView(footerView);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Page 1 is cleared before parsing, so an empty page-1 reply leaves no rows and
                // shows the end row.
                if (pageIndex == 1) {
                    mData.clear();
                }
                // Gson returns null for an empty body, hence the null check alongside the
                // empty-data check.
                GameApiInfo info = new Gson().fromJson(s, GameApiInfo.class);
                if (info != null && info.getData() != null && info.getData().size() > 0) {
                    ArrayList<GameApiInfo.GameApiData> data = info.getData();
                    mData.addAll(data);
                    adapter.notifyDataSetChanged();
                    isFinish = true;
                } else {
                    // An empty page stops scroll paging and shows the end row until a page with
                    // data sets isFinish back to true.
                    isFinish = false;
                    mListView.addFooterView(footerView_noData);
                }
                // After a fresh page 1, the list scrolls back to its top.
                if (pageIndex == 1) {
                    mListView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // An error keeps the current rows and leaves isFinish unchanged, so after a
                // scroll-triggered failure paging stays off until a later load returns data.
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.get_message_fail), Toast.LENGTH_SHORT).show();
                if (loadDialog != null && loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView_noData);
                    mListView.removeFooterView(footerView);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores other request codes and cancelled dialogs, which report an empty result array.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // Any denial stops here and nothing is loaded; initPermission runs again only when every
        // permission is granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initPermission(); // now takes its granted branch: reads imei and loads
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
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish && totalItemCount > 0) {
                    // Clearing the flag stops repeat loads while this one is pending. Example:
                    // with 10 rows, first visible 5 and 5 visible, 5+5 == 10, so reaching the last
                    // row triggers one load.
                    isFinish = false;
                    mListView.addFooterView(footerView);
                    // After a one-second pause on a worker thread, the page is advanced and
                    // handler runs getData on the thread that created it.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1 * 1000);
                                pageIndex++;
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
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
                // A swipe refresh reloads page 1 and turns the dialog off.
                isRefresh = false;
                pageIndex = 1;
                getData();
            }
        });
    }

    /**
     * Any message reloads at the current pageIndex; returning false lets the Handler also run its
     * own empty handleMessage.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getData();
            return false;
        }
    };

    /**
     * Declared after callback, so callback is already set when this initializer runs; the Handler
     * binds to the constructing thread's looper.
     */
    Handler handler = new Handler(callback);

    /**
     * Shows or builds the dialog, then checks the token with the default parameter map. On success
     * it opens GameDetailsActivity2 with the tapped game's third id as "ad_id"; both failure paths
     * only close the dialog. position is looked up in mData when the reply arrives.
     */
    public void checkToken(final int position) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> params = OkGoUtil.getMap();
        String url = WebSite.TOKEN_CHECK;
        OkGoUtil.post(mContext, url, params, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response resultCall) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Intent detailsIntent = new Intent(mContext, GameDetailsActivity2.class);
                detailsIntent.putExtra("ad_id", mData.get(position).getThirdId());
                startActivity(detailsIntent);
            }

            @Override
            public void onException(String e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });

    }

    /**
     * Quiet reload of page 1, the same as a swipe refresh.
     */
    public void ViewPagerChange() {
        isRefresh = false;
        pageIndex = 1;
        getData();
    }
}
