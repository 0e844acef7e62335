/*
 * Shows a pull-to-refresh list of games and opens the matching detail screen when a logged-in user
 * taps one. Once the view exists, the fragment checks runtime permissions, reads the device ID and
 * calls getGameData. With no category tag, that request's success chains into getJxwData, which
 * appends third-party games to the same mData list that GameAdapter displays. The counter mLoads
 * ties each response to the load that started it, so answers from an older load are dropped. Swipe
 * refresh and setTagId both reset to page 1 and reload, and taps go through checkToken before an
 * activity is chosen from the item's type.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
import com.pellatro.moa.millionsofallies.adapter.GameAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameApiInfo;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.pellatro.moa.millionsofallies.entity.PCDDBean;
import com.pellatro.moa.millionsofallies.entity.PCDDInfo;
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

public class GameTabFragment extends Fragment {
    private View footerView;
    /**
     * End-of-list footer: each success path removes any footers before adding it again, so it is
     * never attached twice.
     */
    private View footerView_noData;
    private ListView mListView;
    /**
     * Rows behind GameAdapter: own-server items get type 0 and third-party items get type 1 or 2,
     * and checkToken picks the screen to open from that type.
     */
    private ArrayList<GameListInfo.GameListData> mData;

    private Context mContext;
    private GameAdapter adapter;
    private DialogUtil loadDialog;
    private String szImei;
    private int mPosition;
    private TextView tvNoData;
    private View alNoData;

    private boolean isFinish = true;
    /**
     * Category filter: an empty string means all games and also makes getGameData append the
     * third-party list; a non-empty value filters by category and skips the third-party request.
     */
    private String TagId = "";
    private int page = 1;
    private static int mPageCount;
    /**
     * Set only in initPermission's granted branch; getJxwData and getPcddData send it as the
     * device ID.
     */
    private String imei;
    private int mLoads; // loads started; only the newest one's answer is shown

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET
    };

    /**
     * Permissions still missing at the last check; rebuilt from scratch on every initPermission
     * call.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Builds the fragment with an empty argument bundle; all state is filled in once the view is
     * created.
     */
    public static GameTabFragment newInstance() {
        GameTabFragment fragment = new GameTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout_ parameters are not
        // applied.
        return inflater.inflate(R.layout.fragment_task_tab,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host activity becomes the context used by the adapter, dialogs, preferences and
        // every network callback below.
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view){
        mListView = view.findViewById(R.id.listview);
        tvNoData = view.findViewById(R.id.tv_no_data);
        alNoData = view.findViewById(R.id.al_no_data);
        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);
    }

    private void initData(){
        //初始化列表数据
        footerView_noData = View.inflate(mContext,R.layout.view_no_data, null);
        // Both footers are inflated once and reused, so later add and remove calls always refer to
        // these same views.
        footerView = View.inflate(mContext,R.layout.xlistview_footer, null);
        mData = new ArrayList<>();
        adapter = new GameAdapter(mContext,mData);
        // On older Android versions addFooterView after setAdapter fails unless a footer was
        // present when the adapter was set; adding both and then removing them lets later
        // addFooterView calls work.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);
        // Ends the setup by loading data, either at once or after the permission dialog.
        initPermission();
    }

    /**
     * 动态申请所需权限
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            // checkSelfPermission is asked for each entry, so any permission still missing lands
            // in mPermissionList.
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // All permissions are requested, not only the missing ones. onRequestPermissionsResult
            // reads imei and loads the list once they are all granted.
            requestPermissions(permissions, REQUEST_CODE);
        } else  {
            //说明权限都已经通过，可以做你想做的事情去
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which is in the requested list, so this runs
            // only when every listed permission is granted.
            imei = telephonyManager.getDeviceId();
            getGameData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes, or an empty result such as a cancelled dialog, are
        // ignored.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // A single denial stops here, so the list stays empty and imei stays unset until
        // initPermission runs again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initPermission(); // now takes its granted branch: reads imei and loads
    }

    private void initListener(View view){
        // Pull-to-refresh is enabled only while the first row is visible, so a downward swipe in
        // mid-list scrolls instead of reloading.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 0 代表 到顶部事件
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mData.size()) { // a footer row
                    return;
                }
                // A missing user record, a null token or an empty token sends the user to login
                // instead of opening the game.
                if (SpConfig.getInstance(mContext).getUserInfo()==null
                        ||  SpConfig.getInstance(mContext).getUserInfo().getToken() == null
                        || SpConfig.getInstance(mContext).getUserInfo().getToken().equals("") ){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else {
                    checkToken(position);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging state so that getGameData clears the list on success before
                // refilling it.
                isRefresh = false;
                isFinish = true;
                page = 1;
                getGameData();
            }
        });
    }

    /**
     * Posts a token check, and only a successful answer opens the tapped game; on exception or
     * error the dialog is simply dismissed.
     */
    public void checkToken(final int position) {
        if (loadDialog == null){
            loadDialog = new DialogUtil(mContext);
        }else {
            loadDialog.show();
        }
        // Starts from OkGoUtil's shared parameter map; no game-specific fields are added for the
        // check.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true,new  OkGoInterface(){
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // Type 0 (own server) opens GameDetailsActivity with id and title, type 1 opens
                // PCDDWebActivity with the item's URL, and type 2 opens GameDetailsActivity2; any
                // other type opens nothing.
                if (mData.get(position).getType() == 0){
                    Intent intent = new Intent(mContext,GameDetailsActivity.class);
                    intent.putExtra("id",mData.get(position).getId());
                    intent.putExtra("title",mData.get(position).getTitle());
                    startActivity(intent);
                }else if(mData.get(position).getType() == 1){
                    Intent intent = new Intent(mContext,PCDDWebActivity.class);
                    intent.putExtra("url",mData.get(position).getUrl());
                    startActivity(intent);
                }else if(mData.get(position).getType() == 2){
                    Intent intent = new Intent(mContext,GameDetailsActivity2.class);
                    // GameDetailsActivity2 gets the id as a string, for example id 57 becomes
                    // "57".
                    intent.putExtra("ad_id",mData.get(position).getId() + "");
                    startActivity(intent);
                }
            }

            @Override
            public void onException(String exception) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests the own-server game list for the current TagId and page; on success it fills mData
     * and, for an empty tag, starts getJxwData.
     */
    public void getGameData(){
        if (page == 1){
            if (isRefresh){
                if (loadDialog == null){
                    loadDialog = new DialogUtil(mContext);
                }else {
                    loadDialog.show();
                }
            }
        }
        // Each call takes a new number; callbacks compare it with mLoads so only the newest load
        // updates the list.
        final int load = ++mLoads;
        HashMap<String, String> map = OkGoUtil.getMap();
        // With no tag the page is always "1". A size of 10000 asks for the whole list in one page,
        // so page never moves past 1 in this class.
        map.put("type", "3");
        if (!TagId.equals("")){
            map.put("page", page + "");
            map.put("cate", TagId);
            map.put("size", "10000");
        }else {
            map.put("page", "1");
            map.put("size", "10000");
        }
        // The boolean passed here is false, while checkToken passes true for its post.
        OkGoUtil.get(mContext, WebSite.GET_GAME, map, false,new  OkGoInterface(){
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {
                if (load != mLoads) {
                    return;
                }
                if (loadDialog != null && loadDialog.isShow()){
                    loadDialog.dismiss();
                }

                // On page 1 the list is emptied before new rows arrive, so a refresh or tag change
                // replaces rather than appends.
                if (page == 1){
                    mData.clear();
                    adapter.notifyDataSetChanged();
                }
                // Stops the spinner whether or not the response holds data.
                mSwipeRefreshLayout.setRefreshing(false);
                // If the parsed data is null, nothing is added and no footer is attached.
                GameListInfo gameListInfo =  new Gson().fromJson(response,GameListInfo.class);
                if (gameListInfo.getData() != null){
                    ArrayList<GameListInfo.GameListData> items = gameListInfo.getData();
                    for (int i = 0; i < items.size(); i++) {
                        // Own-server items are forced to type 0, which routes taps to
                        // GameDetailsActivity in checkToken.
                        items.get(i).setType(0);
                        mData.add(items.get(i));
                    }
                    adapter.notifyDataSetChanged();

                    // For the full list the footer waits for getJxwData, which adds it after the
                    // third-party rows, so it stays at the bottom.
                    if (TagId.equals("")){
                        getJxwData();
                    }else {
                        if (mListView.getFooterViewsCount()>0){
                            mListView.removeFooterView(footerView);
                            mListView.removeFooterView(footerView_noData);
                        }
                        mListView.addFooterView(footerView_noData);
                    }

                }

            }

            @Override
            public void onException(String exception) {
                if (loadDialog != null && loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // On failure both footers are removed, leaving whatever rows were already shown.
                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                if (loadDialog != null && loadDialog.isShow()){
                    loadDialog.dismiss();
                }

                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Public entry for changing the category: it resets paging and reloads at once, for example
     * setTagId("") reloads all games plus the third-party list.
     */
    public void setTagId(String TagId){
        isFinish = true;
        isRefresh =false;
        page = 1;
        this.TagId = TagId;
        getGameData();
    }
    private boolean isRefresh = false;

    /**
     * Any message sent to handler triggers a reload; returning false lets Handler's own
     * handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getGameData();
            return false;
        }
    };
    Handler handler = new Handler(callback);

    /**
     * 获取第三方游戏列表数据
     */
    public void getJxwData() {
        // Reads the current counter rather than incrementing it, so this request belongs to the
        // getGameData load that chained it.
        final int load = mLoads;
        String userId = "",buyUserId = "";
        // Without stored user info, both ids stay empty and the user key sent below is just "A".
        if (SpConfig.getInstance(mContext) != null && SpConfig.getInstance(mContext).getUserInfo() != null){
            userId = SpConfig.getInstance(mContext).getUserInfo().getUserid();
            buyUserId = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("DeviceType","4");  //设备类型
        map.put("DeviceId",imei); //设备ID
        // The user key joins the two ids with "A", for example buyUserId "12" and userId "34" give
        // "12A34"; getPcddData builds the same key.
        map.put("UserId",buyUserId + "A" + userId); //用户标识
        map.put("PageIndex","1");
        map.put("PageSize","10000");
        GetRequest request = OkGo.get("https://gameapi.moguozi.com/Api/Game/GetGames");
        //添加请求参数
        if (map != null) {
            for (String key : map.keySet()) {
                request.params(key, map.get(key));
            }
        }
        // With REQUEST_FAILED_READ_CACHE, OkGo tries the network first and falls back to a cached
        // answer if the request fails.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {
                if (load != mLoads) { // a newer load has cleared the list and asks again
                    return;
                }

                // The footer is removed first so the new rows are appended above it, then it is
                // added back after them.
                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView_noData);
                }
                GameApiInfo gameApiInfo = new Gson().fromJson(response,GameApiInfo.class);
                if (gameApiInfo != null && gameApiInfo.getData() != null
                        && gameApiInfo.getData().size() >0){
                    ArrayList<GameApiInfo.GameApiData>  items = gameApiInfo.getData();
                    for (int i = 0; i <items.size() ; i++) {
                        GameListInfo.GameListData gameListData = new GameListInfo.GameListData();
                        GameApiInfo.GameApiData gameApiData  = items.get(i);
                        gameListData.setTitle(gameApiData.getName());
                        // ThirdId must be numeric text; Integer.parseInt throws on anything else.
                        gameListData.setId(Integer.parseInt(gameApiData.getThirdId()));
                        gameListData.setLogopic(gameApiData.getPic());

                        // Third-party type 2 becomes list type 1 with a detail URL (opened in
                        // PCDDWebActivity), and type 1 becomes list type 2 (opened in
                        // GameDetailsActivity2 with the third id).
                        if(gameApiData.getThirdType() == 2){
                            gameListData.setType(1);
                            gameListData.setUrl(gameApiData.getThirdDetailUrl());
                        }else if(gameApiData.getThirdType() == 1){
                            gameListData.setType(2);
                        }
                        gameListData.setMessage(gameApiData.getDesc());
                        gameListData.setPrizeStr(gameApiData.getPrizeStr());
                        mData.add(gameListData);
                    }
                    adapter.notifyDataSetChanged();
                    // The footer is re-added only when rows arrived; an empty answer leaves the
                    // list without it.
                    mListView.addFooterView(footerView_noData);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                // The failure toast is shown, and the rows already loaded from the own server stay
                // visible.
                Toast.makeText(mContext,""+ mContext.getResources().getString(R.string.get_message_fail),Toast.LENGTH_SHORT).show();
                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView_noData);
                }
            }
        });
    }

    /**
     * 获取 PCDD 游戏数据
     */
    public void getPcddData() {
        // Fetches PCDD games and appends them to mData without clearing it, showing the no-data
        // view if the list is still empty afterwards.
        String userId = "",buyUserId = "";
        if (SpConfig.getInstance(mContext) != null && SpConfig.getInstance(mContext).getUserInfo() != null){
            userId = SpConfig.getInstance(mContext).getUserInfo().getUserid();
            buyUserId = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid();
        }
        // keycode is the lowercase MD5 hex of pid, device ID, "2", user key and key joined in this
        // order; the parameters sent below must match these parts.
        String allKey = "YOUR_PCDD_PID" + imei + "2" + buyUserId + "A" + userId + "YOUR_PCDD_KEY";
        allKey = string2MD5(allKey).toLowerCase();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("userid",buyUserId + "A" + userId);
        map.put("pid", "YOUR_PCDD_PID");
        map.put("deviceid",imei);
        map.put("ptype","2");
        map.put("type","2");
        map.put("keycode", allKey);

        GetRequest request = OkGo.get(WebSite.PC_DD);
        //添加请求参数
        if (map != null) {
            for (String key : map.keySet()) {
                request.params(key, map.get(key));
            }
        }
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {

                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                PCDDInfo pcddInfo = new Gson().fromJson(response,PCDDInfo.class);
                // Only a response with a non-null item list changes visibility; otherwise the
                // current views stay as they are.
                if (pcddInfo != null && pcddInfo.getData() != null && pcddInfo.getData().getItems()!=null){
                    alNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    ArrayList<PCDDBean> items = pcddInfo.getData().getItems();
                    for (int i = 0; i < items.size(); i++) {
                        GameListInfo.GameListData gameListData = new GameListInfo.GameListData();
                        gameListData.setType(1);
                        gameListData.setLogopic(items.get(i).getImgurl());
                        // totalmoney is parsed as a float and scaled by 1000, then truncated to an
                        // int, so "1.5" becomes 1500.
                        gameListData.setGold((int) (Float.parseFloat(items.get(i).getTotalmoney())*1000.0f));
                        gameListData.setTitle(items.get(i).getAdname());
                        gameListData.setMessage(items.get(i).getIntro());
                        gameListData.setUrl(items.get(i).getInfourl());
                        mData.add(gameListData);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty check covers all of mData, so rows already present from another
                    // load keep the list visible.
                    if (mData.size() == 0){
                        alNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else {
                        mListView.addFooterView(footerView_noData);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {

                // On error both footers are removed and a toast is shown; existing rows are kept.
                if (mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                Toast.makeText(mContext,""+ mContext.getResources().getString(R.string.get_message_fail),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input, or "" for null or empty input or
     * when MD5 is unavailable.
     */
    public String string2MD5(String inStr) {
        if(TextUtils.isEmpty(inStr)){
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0–255, so byte -1 becomes 255 and
            // prints as "ff".
            int val = md5Bytes[i] & 0xff;
            // Values below 16 need a leading zero to keep two digits per byte, for example 10
            // becomes "0a" rather than "a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
