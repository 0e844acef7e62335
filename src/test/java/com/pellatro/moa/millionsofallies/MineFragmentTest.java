package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.CashDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.activity.GoldDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NotificationActivity;
import com.pellatro.moa.millionsofallies.activity.RewardActivity;
import com.pellatro.moa.millionsofallies.activity.SmallTaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.TheSubmitDataActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private MainActivity mMain;
    private View mMine;

    @Before
    public void setUp() {
        Host.setUp();
    }

    private void start() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        mMine = mine(mMain);
    }

    /**
     * Also used by LoginActivityTest. Returns the first MineFragment's view, or null when the
     * activity holds none.
     */
    static View mine(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) mMine.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        mMine.findViewById(id).performClick();
        Host.settle();
        return shadowOf(mMain).getNextStartedActivity();
    }

    /** Pull-to-refresh: the listener the page registers, as the finished gesture calls it. */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = mMine.findViewById(R.id.al_refresh);
        Host.pull(swipe);
        // The spinner must stop after a reload, whether or not the server accepted the request.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void showsTheUserAndPullToRefreshReloads() throws Exception {
        Host.login("alice", "alice123");
        start();
        assertEquals("爱丽丝", text(R.id.tv_name));
        assertEquals("ID 1001", text(R.id.tv_id));
        assertEquals("1200", text(R.id.tv_amount));
        assertEquals("历史总收益： 8800 （金币）", text(R.id.tv_amount_history));
        assertEquals("打款中： 2（元）", text(R.id.tv_amount_dkz)); // 2500 / 1000
        assertEquals("站点客服QQ：800800123", text(R.id.tv_qq));
        assertEquals(View.VISIBLE, mMine.findViewById(R.id.iv_red).getVisibility());

        // Each later login takes effect only through pull(), which reloads the page with the newly
        // saved user.
        Host.login("carol", "carol123");
        pull();
        assertEquals("卡罗尔", text(R.id.tv_name));
        assertEquals("ID 1003", text(R.id.tv_id));
        assertEquals("560", text(R.id.tv_amount));
        assertEquals("打款中： 12（元）", text(R.id.tv_amount_dkz)); // 12800 / 1000
        assertEquals(View.GONE, mMine.findViewById(R.id.iv_red).getVisibility());

        Host.login("bob", "bob123");
        pull();
        // When the nickname is empty, the username is shown in its place.
        assertEquals("bob", text(R.id.tv_name)); // empty nickname
    }

    @Test
    public void gameRecordIsGated() throws Exception {
        start();
        // the refusal of user_message is toasted and the page keeps its blanks
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", text(R.id.tv_name));
        // With no user loaded, the settings tap starts nothing and toasts the network-error text.
        assertNull(click(R.id.iv_setting)); // no user info to hand on yet
        assertEquals("网络错误，请刷新页面重试！", ShadowToast.getTextOfLatestToast());
        pull(); // refused again: the spinner stops all the same
        assertEquals(LoginActivity.class.getName(), click(R.id.miv_game_record).getComponent().getClassName());
        // A saved user whose token is blank is still sent to LoginActivity.
        SpConfig.getInstance(mMain).saveUserInfo(new Gson().fromJson("{\"token\":\"\"}", LoginData.class));
        assertEquals(LoginActivity.class.getName(), click(R.id.miv_game_record).getComponent().getClassName());
    }

    @Test
    public void menuOpensItsScreens() throws Exception {
        Host.login("bob", "bob123");
        start();
        // ids and screens are parallel arrays: tapping ids[i] must start screens[i].
        int[] ids = {R.id.miv_game_record, R.id.iv_notification, R.id.miv_small_task, R.id.miv_data,
                R.id.miv_tixian_details, R.id.miv_gold_details};
        Class<?>[] screens = {RewardActivity.class, NotificationActivity.class, SmallTaskDetailsActivity.class,
                TheSubmitDataActivity.class, CashDetailsActivity.class, GoldDetailsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(ids[i]).getComponent().getClassName());
        }
        // bob has no Alipay account
        for (int id : new int[]{R.id.miv_tixian, R.id.miv_alipay}) {
            Intent intent = click(id);
            assertEquals(AlipayActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("bind", intent.getStringExtra("from"));
        }

        // After alice is loaded, withdrawal opens its own screen. The Alipay entry passes "change"
        // along with the account and the name.
        Host.login("alice", "alice123");
        pull();
        assertEquals(CashWithdrawalActivity.class.getName(), click(R.id.miv_tixian).getComponent().getClassName());
        Intent intent = click(R.id.miv_alipay);
        assertEquals("change", intent.getStringExtra("from"));
        assertEquals("alice@example.com", intent.getStringExtra("ali"));
        assertEquals("张丽", intent.getStringExtra("name"));
    }

    /**
     * Only the package name is set, which is enough for installPackage to make the package show as
     * installed.
     */
    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void qqButtons() throws Exception {
        // Before any user info is loaded, the QQ call button toasts the network-error text.
        start();
        click(R.id.tv_call_qq);
        assertEquals("网络错误，请刷新页面重试！", ShadowToast.getTextOfLatestToast());

        Host.login("alice", "alice123");
        pull();
        click(R.id.tv_call_qq);
        assertEquals("本机未安装QQ，请先下载", ShadowToast.getTextOfLatestToast());
        // With no QQ app installed, al_qq starts nothing, while al_qqs still starts a link.
        assertNull(click(R.id.al_qq));
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + "OGxB0Kizg4xVojQ8YkI5UWJuSbAlRXHz", click(R.id.al_qqs).getDataString());

        shadowOf(mMain.getPackageManager()).installPackage(pkg("com.tencent.tim"));
        // Once com.tencent.tim is installed, the call button opens a chat with the QQ number shown
        // in tv_qq.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800123", click(R.id.tv_call_qq).getDataString());

        shadowOf(mMain.getPackageManager()).installPackage(pkg("com.tencent.mobileqq"));
        // Installing com.tencent.mobileqq is not enough. al_qq starts an activity only after one
        // is registered to resolve that exact chat intent.
        assertNull(click(R.id.al_qq)); // nothing resolves the chat link yet
        Intent chat = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = "com.tencent.mobileqq";
        resolve.activityInfo.name = "Chat";
        shadowOf(mMain.getPackageManager()).addResolveInfoForIntent(chat, resolve);
        Intent started = click(R.id.al_qq);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(chat.getData(), started.getData());
    }

    @Test
    public void logOut() throws Exception {
        Host.login("alice", "alice123");
        start();
        ViewPager pager = mMain.findViewById(R.id.vp_main);
        pager.setCurrentItem(2);
        Host.settle();
        click(R.id.btn_exit);
        // Logging out sends the pager back to page 0 and clears the token. The saved user info
        // itself stays non-null, because getToken() is called on it without a null check.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertNull(SpConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getToken());
        assertEquals(LoginActivity.class.getName(), click(R.id.miv_game_record).getComponent().getClassName());

        // the answer to a logout asked from a screen that has since been left
        Host.login("alice", "alice123");
        // The second screen is destroyed before the logout answer arrives, yet the token is still
        // cleared.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        mine(left.get()).findViewById(R.id.btn_exit).performClick();
        left.destroy();
        Host.settle();
        assertNull(SpConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getToken());
    }
}
