/*
 * Tests the first fragment of MainActivity, a tabbed pager of GameTabFragment pages listing games
 * by category. setUp builds the activity, settles and keeps that fragment's root view in mTask;
 * page, list, row and click reach into one pager page, and click returns the next started Intent
 * or null. The tests cover tab reloads, the merged list with third-party games opened by type
 * behind a login gate, a reload with the device id once permissions are granted, and PCDD games
 * appended in thousandths that a pull-to-refresh clears again.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.fragment.GameTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private MainActivity mActivity;
    private View mTask;

    @Before
    public void setUp() {
        Host.setUp();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // Fragment 0 of the activity's manager is taken as the task page.
        mTask = mActivity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private GameTabFragment page(int i) {
        ViewPager pager = mTask.findViewById(R.id.vp_content);
        return (GameTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private ListView list(int page) {
        return page(page).getView().findViewById(R.id.listview);
    }

    private String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private Intent click(ListView list, int i) {
        shadowOf(list).performItemClick(i);
        Host.settle();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void tabsAreAllGamesThenCategoriesAndChoosingOneReloadsIt() {
        TabLayout tabs = mTask.findViewById(R.id.tab_layout);
        String[] names = {"全部游戏", "角色扮演", "休闲益智", "策略经营"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
        }
        assertEquals(21, Host.rows(list(1))); // the neighbour page loaded before its tab was chosen
        tabs.getTabAt(1).select();
        Host.settle();
        // Choosing tab 1 reloads that page down to its category's two games.
        assertEquals(2, Host.rows(list(1)));
        assertEquals("星辰传说", row(list(1), 0, R.id.tv_title));
        assertEquals("龙城霸业", row(list(1), 1, R.id.tv_title));
        tabs.getTabAt(3).select();
        Host.settle();
        assertEquals(2, Host.rows(list(3)));
        assertEquals("帝国时代风云", row(list(3), 0, R.id.tv_title));
    }

    @Test
    public void gameListAppendsThirdPartyGamesAndOpensEachByTypeAfterTheGate() throws Exception {
        ListView games = list(0);
        assertEquals(21, Host.rows(games)); // 6 server games, then 3 of ThirdType 1 and 12 of ThirdType 2
        assertEquals("星辰传说", row(games, 0, R.id.tv_title));
        // Server games show a gold reward, while the third-party entry at row 6 shows a top reward
        // in yuan.
        assertEquals("+5000金币", row(games, 0, R.id.tv_reward));
        assertEquals("仙途奇缘", row(games, 6, R.id.tv_title));
        assertEquals("最高奖励20元", row(games, 6, R.id.tv_reward));
        assertEquals("神域传奇", row(games, 20, R.id.tv_title));

        // Logged out, a tap opens LoginActivity; with a saved token the server does not accept,
        // the tap starts nothing and toasts a login request.
        assertEquals(LoginActivity.class.getName(), click(games, 0).getComponent().getClassName());
        SpConfig.getInstance(mActivity).saveUserInfo(new Gson().fromJson("{\"token\":\"stale\"}", LoginData.class));
        assertNull(click(games, 0));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Host.login("alice", "alice123");
        Intent details = click(games, 0);
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("id", 0));
        assertEquals("星辰传说", details.getStringExtra("title"));
        // Row 7 falls among the three ThirdType 1 entries and opens GameDetailsActivity2 by ad id;
        // row 9 is the first ThirdType 2 entry and opens PCDDWebActivity by URL.
        Intent jxw = click(games, 7);
        assertEquals(GameDetailsActivity2.class.getName(), jxw.getComponent().getClassName());
        assertEquals("9002", jxw.getStringExtra("ad_id"));
        Intent web = click(games, 9);
        assertEquals(PCDDWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8080/h5/play?gid=8001", web.getStringExtra("url"));
        // Index 21 is the footer after the 21 data rows.
        assertNull(click(games, 21)); // the end footer
    }

    @Test
    public void theFirstPageReloadsWithTheDeviceIdOnceThePermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Host.PERMISSIONS);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        mTask = mActivity.getSupportFragmentManager().getFragments().get(0).getView();
        // page 0 is loaded by the choice of its tab, without the device id
        assertEquals(21, Host.rows(list(0)));
        // Without the permissions the game request carries an empty DeviceId.
        assertEquals("", Host.sGameApi.queryParameter("DeviceId"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        // page 0 Host.PERMISSIONS first (1 above the low 16 bits); page 1 Host.PERMISSIONS while that was open and got nothing
        mActivity.onRequestPermissionsResult(1 << 16, Host.PERMISSIONS, new int[Host.PERMISSIONS.length]); // all PERMISSION_GRANTED
        Host.settle();
        // The reload keeps the same 21 rows and now sends the device id.
        assertEquals(21, Host.rows(list(0)));
        assertEquals(Host.DEVICE_ID, Host.sGameApi.queryParameter("DeviceId"));
    }

    @Test
    public void pcddGamesAreSignedAndAppendedInThousandthsAndRefreshReplacesThem() throws Exception {
        Host.login("alice", "alice123");
        GameTabFragment all = page(0);
        ListView games = list(0);
        all.getPcddData();
        Host.settle();
        // getPcddData appends three PCDD games after the 21 rows, for 24; rewards appear as
        // thousandths of a yuan with the fraction dropped, so 0.0125 yuan becomes 12.5 and shows
        // as 12 gold.
        assertEquals(24, Host.rows(games));
        assertEquals("疯狂钓鱼", row(games, 21, R.id.tv_title));
        assertEquals("+1500金币", row(games, 21, R.id.tv_reward));
        assertEquals("+12金币", row(games, 22, R.id.tv_reward)); // 0.0125 yuan
        assertEquals("+3000金币", row(games, 23, R.id.tv_reward));
        Intent web = click(games, 22);
        assertEquals(PCDDWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8080/h5/pcdd?id=2", web.getStringExtra("url"));

        // Pull-to-refresh reloads the page and drops the appended PCDD games, back to 21 rows.
        Host.pull((SwipeRefreshLayout) all.getView().findViewById(R.id.al_refresh));
        assertEquals(21, Host.rows(games));
    }
}
