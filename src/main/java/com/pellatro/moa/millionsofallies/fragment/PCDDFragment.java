/*
 * Shows a paged list of game entries fetched by GET from a remote game API. Pull-to-refresh
 * reloads page 1, and scrolling to the bottom loads the next page after a one-second delay.
 * Startup first checks runtime permissions; only when every one is granted does it read the device
 * id and call getData, otherwise onRequestPermissionsResult either retries that check or shows a
 * dialog leading to the app's settings. getData shares pageIndex, isFinish and mData with the
 * scroll listener and its own success callback: page 1 replaces the list, later pages append, and
 * an empty page stops further loading and shows a no-data footer. Tapping an entry checks the
 * login token with a server call, then opens the entry's detail URL in a web activity and posts a
 * participation record.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PCDDFragment extends Fragment {

    /**
     * Matched in onRequestPermissionsResult so that results belonging to any other request are
     * ignored.
     */
    private static final int REQUEST_CODE = 0;
    private Context mContext;
    private ListView mListView;
    private View alNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * All of these must be granted before the device id is read; READ_PHONE_STATE is the one
     * getDeviceId itself needs.
     */
    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
    /**
     * Rebuilt on every initPermission call with the permissions still not granted; only its size
     * decides the branch taken.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private AlertDialog mPermissionDialog;
    /**
     * Backing list handed to the adapter and mutated in place, so notifyDataSetChanged sees
     * appended and cleared rows.
     */
    private ArrayList<GameApiInfo.GameApiData> mData;
    private DialogUtil loadDialog;
    private View footerView, footerView_noData;
    /**
     * When true, getData creates or shows the loading dialog; both refresh paths in this class set
     * it to false first.
     */
    public boolean isRefresh = false;
    private GameApiAdapter adapter;
    //页码
    private int pageIndex = 1;
    /**
     * Set only in initPermission's granted branch and then sent as DeviceId with every page
     * request.
     */
    private String imei;  //手机唯一id
    /**
     * Cleared by the scroll listener when a next-page load starts and by an empty page, set again
     * by a non-empty page, so scrolling triggers only one pending page load at a time.
     */
    private boolean isFinish = true; //是否执行上拉加载功能


    public static PCDDFragment newInstance() {
        Bundle args = new Bundle();
        PCDDFragment fragment = new PCDDFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pc_dd, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mContext must be set before initView, which inflates the footer views with it.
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
        // Adding footers before setAdapter lets the list wrap the adapter for footer support, so
        // they can be added and removed later; both start removed.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView_noData);
        mListView.removeFooterView(footerView);
        // Runs last because its granted branch calls getData, which needs the adapter and list
        // already set up.
        initPermission();
    }

    /**
     * Collects the permissions not yet granted; if any, the whole array is requested and the flow
     * continues in onRequestPermissionsResult, else the device id is read and the first page is
     * loaded.
     */
    private void initPermission() {
        //动态权限获取
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            getData();
        }
    }


    /**
     * Get请求方式
     */
    public void getData() {
        // The dialog is only involved when isRefresh is set; the refresh paths here load with it
        // cleared.
        if (isRefresh) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }

        // Empty defaults keep the request valid with no saved user: UserId is then just "A", while
        // buyuserid "7" and userid "42" give "7A42".
        String user_id = "";
        String buyuserid = "";
        if (SpConfig.getInstance(mContext) != null && SpConfig.getInstance(mContext).getUserInfo() != null) {
            user_id = SpConfig.getInstance(mContext).getUserInfo().getUserid();
            buyuserid = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        // Fixed request parameters; PageSize 10 means each page call asks for ten entries at the
        // current pageIndex.
        map.put("DeviceType", "4");
        map.put("DeviceId", imei);
        map.put("UserId", buyuserid + "A" + user_id);
        map.put("ThirdType", "2");
        map.put("PageIndex", pageIndex + "");
        map.put("PageSize", "10");

        GetRequest stringGetRequest = OkGo.get("https://gameapi.moguozi.com/Api/Game/GetGames");

        if (map != null) {
            // Each map entry becomes a query parameter on the GET request.
            for (String key : map.keySet()) {
                stringGetRequest.params(key, map.get(key));
            }
        }

        // With this cache mode a failed network request falls back to a stored response for the
        // same request, if one exists.
        stringGetRequest.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (loadDialog != null && loadDialog.isShow()) {
                            loadDialog.dismiss();
                        }
                        // Both footers are dropped before the result is applied, so the loading
                        // footer disappears and the no-data footer is only re-added below when
                        // needed.
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(footerView_noData);
                            mListView.removeFooterView(footerView);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On page 1 the old rows are cleared first, so a refresh replaces the list
                        // rather than appending to it.
                        if (pageIndex == 1) {
                            mData.clear();
                        }

                        Gson gson = new Gson();
                        GameApiInfo gameApiInfo = gson.fromJson(s, GameApiInfo.class);
                        // A non-empty page is appended and re-enables scroll loading; a null parse
                        // result or empty data list stops further loading and shows the no-data
                        // footer at the end.
                        if (gameApiInfo != null && gameApiInfo.getData() != null && gameApiInfo.getData().size() > 0) {
                            ArrayList<GameApiInfo.GameApiData> data = gameApiInfo.getData();
                            mData.addAll(data);
                            adapter.notifyDataSetChanged();
                            isFinish = true;
                        } else {
                            isFinish = false;
                            mListView.addFooterView(footerView_noData);
                        }

                        // Only a first-page load jumps back to the top; appended pages keep the
                        // current position.
                        if (pageIndex == 1) {
                            mListView.smoothScrollToPosition(0); //滚动到顶部
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure only the toast, dialog, footers and spinner are handled;
                        // mData keeps its current rows.
                        Toast.makeText(mContext, "" + mContext.getResources()
                                .getString(R.string.get_message_fail), Toast.LENGTH_SHORT).show();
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

    /**
     * 字符串通过MD5加密
     */
    public String string2MD5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = str.getBytes();
            byte[] resultByteArray = digest.digest(inputByteArray);
            String result = "";
            for (byte b : resultByteArray) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 显示权限申请
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(mContext)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI naming
                            // this app, which opens its settings page where permissions can be
                            // granted by hand.
                            Uri packageURI = Uri.parse("package:" + getPackageName(getActivity()));
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    /**
     * Looks up the PackageInfo of the context's own package and returns its packageName, or null
     * if the lookup throws.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The handler is bound to the looper of the thread that creates the fragment, so a message
     * sent from the background thread in the scroll listener runs getData back on that thread;
     * returning false lets the handler's own handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getData();
            return false;
        }
    };
    Handler handler = new Handler(callback);


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array comes back when the request was interrupted; nothing is loaded in
        // that case.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // A single denial is enough to show the settings dialog and skip loading.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
                return;
            }
        }
        initPermission(); // now takes its granted branch: reads imei and loads
    }

    private void initListener(View view) {
        //实现上拉加载
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is visible, so a downward
                // swipe further down the list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // Fires when the last row is visible, no load is pending and the list is not
                // empty; for example first visible 5 plus 6 visible equals 11 total, so the
                // loading footer is added and the next page requested.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && isFinish && totalItemCount > 0) {
                    isFinish = false;
                    mListView.addFooterView(footerView);
                    // The background thread waits one second, advances pageIndex and posts to the
                    // handler so getData runs on the handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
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
                // A saved, non-empty token leads to the server-side token check; otherwise the
                // login screen opens.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    checkToken(position);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        //实现下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex to 1 makes the success callback clear the list and scroll to
                // the top.
                isRefresh = false;
                pageIndex = 1;
                getData();
            }
        });

    }


    //验证token是否有效
    public void checkToken(final int position) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        // Posts a token check; on success the tapped entry's detail URL opens in the web activity
        // and the click is recorded through saveData, while exception and error only dismiss the
        // dialog.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Intent intent = new Intent(mContext, PCDDWebActivity.class);
                intent.putExtra("url", mData.get(position).getThirdDetailUrl());
                startActivity(intent);
                saveData(position);

            }

            @Override
            public void onException(String s) {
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

    /***
     * 用户点击数据，上传至服务器
     */
    private void saveData(int i) {
        // Sends the tapped entry's id, name, picture and detail URL with fixed business and device
        // types; the response is not used.
        HashMap<String, String> pMap = OkGoUtil.getMap();
        pMap.put("task_id", mData.get(i).getThirdId());
        pMap.put("task_name", mData.get(i).getName());
        pMap.put("business_type", "4");
        pMap.put("device_type", "1");
        pMap.put("img", mData.get(i).getPic());
        pMap.put("remark", mData.get(i).getThirdDetailUrl());
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, pMap, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }

            @Override
            public void onException(String s) {


            }

            @Override
            public void onError(Call call, Response response, Exception e) {


            }
        });
    }


    public void ViewPagerChange() {
        // Reloads page 1 in the same way as a pull-to-refresh, without the loading dialog.
        isRefresh = false;
        pageIndex = 1;
        getData();
    }
}
