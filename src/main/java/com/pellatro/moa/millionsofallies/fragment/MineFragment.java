/*
 * Shows the user's profile page. When the view is created it sends one request for the user's
 * data, fills the name, ID, gold totals and message dot from the JSON reply, and caches the user
 * record through SpConfig; swipe-to-refresh repeats the same request. One click handler routes
 * each row or icon to another screen, checking the cached login token or the cached Alipay field
 * for some routes, and opens QQ chats or group joins through custom URI schemes. The logout row
 * posts an exit request; on success it clears the saved login, switches MainActivity to its main
 * view and notifies EventBus subscribers.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.CashDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.activity.GoldDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NotificationActivity;
import com.pellatro.moa.millionsofallies.activity.RewardActivity;
import com.pellatro.moa.millionsofallies.activity.SettingActivity;
import com.pellatro.moa.millionsofallies.activity.SmallTaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.TheSubmitDataActivity;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.MyImageLoader;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.QQUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the host activity in onViewCreated, and the requests, intents and toasts below all
     * rely on it, so none of them can run before that point.
     */
    private Context mContext;
    /**
     * Shared by the profile load and the logout request. Whichever runs first creates it, and
     * later calls reuse the same instance.
     */
    private DialogUtil loadDialog;
    /**
     * True until the first successful profile reply. While it is true a load uses the dialog;
     * after that only the swipe spinner shows progress.
     */
    private boolean isFirst=true;
    /**
     * Replaced by each successful reply. The settings row reads it, so it stays null until a load
     * succeeds.
     */
    private MineUserInfo info;
    private MineUserInfo.MineUserData.User user;
    private TextView tvName, tvId, tvAmount, tvAmountHistory, tvAmountDkz;
    private TextView tvQQ;
    private ImageView ivIcon, ivRed;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Customer-service QQ number from the last reply that had data. The tv_call_qq row shows a
     * toast instead of acting while it is null.
     */
    private String service;
    /**
     * Passes an empty argument bundle, so every value this fragment shows comes from the network
     * or from SpConfig.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflater does not attach the view and ignores the layout_ size
        // attributes of the layout's root element; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_mine,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // initView must run before initData because the request callbacks write to the views and
        // the refresh layout; initListener also needs mSwipeRefreshLayout from initView.
        initView(view);
        initData(view);
        initListener(view);
    }

    private void initView(View view) {
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);

        tvName= view.findViewById(R.id.tv_name);
        tvId= view.findViewById(R.id.tv_id);
        tvAmount= view.findViewById(R.id.tv_amount);
        tvAmountHistory= view.findViewById(R.id.tv_amount_history);
        tvAmountDkz= view.findViewById(R.id.tv_amount_dkz);
        ivIcon=view.findViewById(R.id.iv_icon);
        ivRed=view.findViewById(R.id.iv_red) ;
        tvQQ=view.findViewById(R.id.tv_qq);
        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar. The layout-fullscreen flag lets the content draw under the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
    }

    private void initData(View view) {
        getUserInfoData();
    }
    public void getUserInfoData() {
        // Only loads made before the first success use the dialog. The first such call creates it,
        // and a later one, such as a refresh after a failed first load, shows the existing
        // instance.
        if (isFirst) {
            if (loadDialog == null){
                loadDialog = new DialogUtil(mContext);
            }else {
                loadDialog.show();
            }
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.GET_USER_MESSAGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The dialog may not be showing, for example during a swipe refresh after the
                // first load, so it is dismissed only when it is visible.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Cleared on any successful reply, even one without data, so later refreshes never
                // use the dialog again.
                isFirst=false;
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson=new Gson();
                info=gson.fromJson(result, MineUserInfo.class);
                // When a reply has no data, the views, service and the cached user are all left as
                // they were.
                if(info.getData()!=null) {
                    service=info.getData().getService();
                    tvQQ.setText("站点客服QQ："+info.getData().getService());
                    int msg = info.getData().getMsg();
                    // Only 0 and 1 are handled. Any other value leaves the dot's visibility
                    // unchanged.
                    if (msg == 0) {
                        ivRed.setVisibility(View.GONE);
                    } else if (msg == 1) {
                        ivRed.setVisibility(View.VISIBLE);
                    }
                    user = info.getData().getUser();

                    // An empty avatar URL skips the loader, so the image view keeps whatever it
                    // already shows.
                    if(!user.getHeadpic().equals("")) {
                        ImageLoader.getInstance().displayImage(user.getHeadpic(), ivIcon, MyImageLoader.getInstance().getOption());
                    }
                    // The withdrawal and Alipay rows read this cached record, so they see the
                    // values from the latest successful load.
                    SpConfig.getInstance(mContext).saveUserData(user);
                    tvId.setText("ID "+user.getId());
                    // Falls back to the username when the nickname is empty.
                    if(!user.getNickname().equals("")) {
                        tvName.setText(user.getNickname());
                    }else {
                        tvName.setText(user.getUsername());
                    }
                    tvAmount.setText(user.getGold());
                    tvAmountHistory.setText("历史总收益： " + user.getAllgold() + " （金币）");
                    // Uses integer division, so a stop-gold value of 25999 shows as 25 and the
                    // remainder is dropped. The string must parse as a long.
                    tvAmountDkz.setText("打款中： " +Long.parseLong(user.getStopgold()) / 1000 + "（元）");
                }
            }
            @Override
            public void onException(String e) {
                // Failure only stops the progress indicators. The views, info, service and isFirst
                // keep their previous values, so if no load has succeeded yet, the next one uses
                // the dialog again.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initListener(View view) {
        view.findViewById(R.id.al_qq).setOnClickListener(this);
        view.findViewById(R.id.al_qqs).setOnClickListener(this);
        view.findViewById(R.id.miv_data).setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.miv_tixian).setOnClickListener(this);
        view.findViewById(R.id.miv_tixian_details).setOnClickListener(this);
        view.findViewById(R.id.miv_alipay).setOnClickListener(this);
        view.findViewById(R.id.miv_gold_details).setOnClickListener(this);
        view.findViewById(R.id.miv_small_task).setOnClickListener(this);
        view.findViewById(R.id.iv_notification).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        view.findViewById(R.id.miv_game_record).setOnClickListener(this);
        view.findViewById(R.id.tv_call_qq).setOnClickListener(this);
        // Pull-to-refresh reuses the same load, and each of its callbacks turns the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfoData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.miv_game_record:
                // Opens the reward screen only when the cached login has a non-null, non-empty
                // token; otherwise the user is sent to login.
                if(SpConfig.getInstance(mContext).getUserInfo()!=null&&SpConfig.getInstance(mContext).getUserInfo().getToken()!=null&&!SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    startActivity(new Intent(mContext, RewardActivity.class));
                }else {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.al_qq:
                if(isQQClientAvailable(mContext)){
                    // Opens a chat with a fixed QQ number, but only when isQQClientAvailable finds
                    // a client and some activity resolves the URI; otherwise the click does
                    // nothing.
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    if (isValidIntent(mContext, intent)) {
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.al_qqs:
                // The result is not checked. If joining fails, joinQQGroup just returns false and
                // the user sees nothing.
                joinQQGroup("OGxB0Kizg4xVojQ8YkI5UWJuSbAlRXHz");
                break;
            case R.id.iv_notification:
                startActivity(new Intent(mContext,NotificationActivity.class));
                break;
            case R.id.iv_setting:
                // This reads info from the last load that returned data; before one, the user is
                // asked to refresh, as tv_call_qq does.
                if (info == null || info.getData() == null) {
                    Toast.makeText(mContext,"网络错误，请刷新页面重试！",Toast.LENGTH_SHORT).show();
                    break;
                }
                intent=new Intent(mContext,SettingActivity.class);
                intent.putExtra("mobile",info.getData().getUser().getMobile());
                startActivity(intent);
                break;
            case R.id.miv_small_task:
                startActivity(new Intent(mContext,SmallTaskDetailsActivity.class));
                break;
            case R.id.miv_data:
                //完善资料
                startActivity(new Intent(mContext,TheSubmitDataActivity.class));
                break;
            case R.id.miv_tixian://提现
                // Goes to binding only when a cached user exists and its Alipay field is empty.
                // With no cached user it opens the withdrawal screen directly.
                if(SpConfig.getInstance(mContext).getUserData()!=null&&SpConfig.getInstance(mContext).getUserData().getAlipay().equals("")) {
                    //支付宝账户未绑定
                    intent = new Intent(mContext, AlipayActivity.class);
                    intent.putExtra("from", "bind");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(mContext, CashWithdrawalActivity.class));
                }
                break;
            case R.id.miv_tixian_details:
                startActivity(new Intent(mContext,CashDetailsActivity.class));
                break;
            case R.id.miv_gold_details:
                startActivity(new Intent(mContext,GoldDetailsActivity.class));
                break;
            case R.id.miv_alipay://绑定支付宝
                intent = new Intent(mContext, AlipayActivity.class);
                // Unlike the withdrawal row, a missing cached user counts as unbound here. Change
                // mode also passes the current Alipay account and real name as extras.
                if(SpConfig.getInstance(mContext).getUserData()==null||SpConfig.getInstance(mContext).getUserData().getAlipay().equals("")) {
                    intent.putExtra("from", "bind");
                }else {
                    //更改支付宝，传递参数
                    intent.putExtra("from", "change");
                    intent.putExtra("ali", SpConfig.getInstance(mContext).getUserData().getAlipay());
                    intent.putExtra("name", SpConfig.getInstance(mContext).getUserData().getRealname());
                }
                startActivity(intent);
                break;

            case R.id.tv_call_qq:
                if(service!=null) {
                    // Accepts either of two package names through QQUtil. This is a different pair
                    // from the one isQQClientAvailable scans for.
                    if (QQUtil.installedApp(mContext,"com.tencent.mobileqq")||QQUtil.installedApp(mContext,"com.tencent.tim")){
                        QQUtil.openPersonalQQ(mContext,service);
                    }else {
                        Toast.makeText(mContext,"本机未安装QQ，请先下载",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext,"网络错误，请刷新页面重试！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_exit://退出登录
                Exit();
                break;
        }
    }
    private void Exit() {
        // Same dialog handling as the profile load, but without the first-load condition.
        if (loadDialog == null){
            loadDialog = new DialogUtil(mContext);
        }else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.EXIT, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                LoginData emptyLogin=new LoginData();
                // Overwrites the saved login with a new LoginData, which the game-record row's
                // token check reads afterwards.
                SpConfig.getInstance(mContext).saveUserInfo(emptyLogin);
                // The cast assumes the fragment is hosted by MainActivity. If the response arrives
                // after the fragment is detached, there is no main screen left to show.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.showMain();
                }
                // Subscribers to LoginInfo on the default EventBus are notified of the logout.
                EventBus.getDefault().post(new LoginInfo());
                Toast.makeText(mContext, "退出登录成功！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onException(String e) {
                // On failure only the dialog closes. The saved login and the screen stay as they
                // were, so the user remains logged in locally.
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
     * QQ是否安装
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package with flags 0 and matches two package names
        // case-insensitively. It returns true on the first match, and false when nothing matches
        // or the list is null.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 是否有能处理该Intent的Activity
     */
    public static boolean isValidIntent(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 applies no MATCH_DEFAULT_ONLY filtering, so any activity that resolves the
        // intent makes it count as valid.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        if (resInfo.isEmpty()) {
            return false;
        }
        return true;
    }
    /****************
     *
     * 发起添加群流程，key为群的加群key。
     *
     *****************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to the end of a percent-encoded URL that is embedded in the URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no app handles the scheme. That
            // exception, or any other, makes the method return false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
