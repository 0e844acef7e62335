/*
 * Tests SimpleTasksActivity, whose pager holds a PCDD list and a JXW list that each page in from
 * the server as they are scrolled. setUp builds the screen logged out and settles; list, title and
 * click reach into one pager page's ListView, and click returns the next started Intent or null.
 * The tests cover tab reloads, paging up to an empty-page footer, the login gate before a game
 * opens, the partake log the server records for a tap, and the permission flow, where pages wait
 * for the grant and a refusal raises a dialog.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
import com.pellatro.moa.millionsofallies.activity.SimpleTasksActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleTasksActivityTest {
    private SimpleTasksActivity mActivity;

    @Before
    public void setUp() {
        Host.setUp();
        mActivity = Robolectric.buildActivity(SimpleTasksActivity.class).setup().get();
        Host.settle();
    }

    private ListView list(int page) {
        ViewPager pager = mActivity.findViewById(R.id.vp_content);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listview);
    }

    private String title(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    private Intent click(ListView list, int i) {
        shadowOf(list).performItemClick(i);
        Host.settle();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void scrollToEnd(ListView list) {
        // Scrolls to the last row, then settles 1500 so the next page can arrive.
        list.smoothScrollToPosition(list.getCount() - 1);
        Host.settle(1500);
    }

    @Test
    public void tabsArePcddAndJxwAndChoosingOneReloadsIt() {
        TabLayout tabs = mActivity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PCDD", tabs.getTabAt(0).getText());
        assertEquals("JXW", tabs.getTabAt(1).getText());
        ListView pcdd = list(0);
        // After paging to 12 rows, reselecting the PCDD tab reloads it from the first page, back
        // to 10 rows.
        scrollToEnd(pcdd);
        assertEquals(12, Host.rows(pcdd));
        tabs.getTabAt(1).select();
        Host.settle();
        assertEquals(1, ((ViewPager) mActivity.findViewById(R.id.vp_content)).getCurrentItem());
        tabs.getTabAt(0).select();
        Host.settle();
        assertEquals(10, Host.rows(pcdd)); // back to the first page
    }

    @Test
    public void pcddListPagesAndAClickOpensTheGameAndSavesIt() throws Exception {
        ListView pcdd = list(0);
        assertEquals(10, Host.rows(pcdd));
        assertEquals("极速赛车", title(pcdd, 0));
        scrollToEnd(pcdd);
        assertEquals(12, Host.rows(pcdd));
        assertEquals("神域传奇", title(pcdd, 11));
        assertEquals(0, pcdd.getFooterViewsCount());
        scrollToEnd(pcdd);
        assertEquals(12, Host.rows(pcdd));
        assertEquals(1, pcdd.getFooterViewsCount()); // the no-data footer after the empty page

        // Logged out, a row tap and the login link both open LoginActivity.
        assertEquals(LoginActivity.class.getName(), click(pcdd, 1).getComponent().getClassName());
        mActivity.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        Host.login("alice", "alice123");
        Intent web = click(pcdd, 1);
        assertEquals(PCDDWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8080/h5/play?gid=8002", web.getStringExtra("url"));
        // Index 12 is the footer after the 12 data rows; tapping it starts nothing.
        assertNull(click(pcdd, 12)); // the no-data footer
        // Reads the partake log directly over HTTP with the saved token to confirm the tapped game
        // is the newest entry, with business type 4 and its play URL as remark.
        String token = SpConfig.getInstance(mActivity).getUserInfo().getToken();
        Request request = new Request.Builder().url(WebSite.GET_PARTAKE_LOG + "?page=1&size=10&token=" + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject newest = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("8002", newest.get("task_id").getAsString());
            assertEquals("深海捕鱼", newest.get("task_name").getAsString());
            assertEquals(4, newest.get("business_type").getAsInt());
            assertEquals("http://localhost:8080/h5/play?gid=8002", newest.get("remark").getAsString());
        }
    }

    @Test
    public void jxwListOpensTheGameWithItsAdIdAfterTheGate() throws Exception {
        ListView jxw = list(1);
        assertEquals(3, Host.rows(jxw));
        assertEquals("仙途奇缘", title(jxw, 0));
        // All three rows fit on one page, so the empty second page adds the footer straight away.
        assertEquals(1, jxw.getFooterViewsCount()); // all three fit, the next page was empty
        assertEquals(LoginActivity.class.getName(), click(jxw, 2).getComponent().getClassName());
        Host.login("alice", "alice123");
        Intent details = click(jxw, 2);
        assertEquals(GameDetailsActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("9003", details.getStringExtra("ad_id"));
        assertNull(click(jxw, 3)); // the no-data footer
    }

    /** Opens the screen without the permissions; returns the code of the PCDD page's request. JXW asks next, while
     * PCDD's request is still open, and so is answered at once with nothing. */
    private int startWithoutPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Host.PERMISSIONS);
        mActivity = Robolectric.buildActivity(SimpleTasksActivity.class).setup().get();
        Host.settle();
        // The recorded code carries a page slot above the low 16 bits; subtracting 1 << 16 gives
        // the value passed back to onRequestPermissionsResult for the PCDD page.
        return shadowOf(mActivity).getLastRequestedPermission().requestCode - (1 << 16);
    }

    @Test
    public void pagesLoadOnceThePermissionsAreGrantedAndARefusalPointsToTheSettings() {
        int pcdd = startWithoutPermissions();
        assertEquals(0, Host.rows(list(0)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        // A zeroed int array marks every permission granted, after which the PCDD page loads its
        // 10 rows and sends the device id.
        mActivity.onRequestPermissionsResult(pcdd, Host.PERMISSIONS, new int[Host.PERMISSIONS.length]); // all PERMISSION_GRANTED
        Host.settle();
        assertEquals(10, Host.rows(list(0)));
        assertEquals(Host.DEVICE_ID, Host.sGameApi.queryParameter("DeviceId"));

        pcdd = startWithoutPermissions();
        // A denial shows a dialog, and the PCDD page stays empty even after settling.
        mActivity.onRequestPermissionsResult(pcdd, Host.PERMISSIONS, new int[]{-1, -1, -1, -1}); // PERMISSION_DENIED
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.settle();
        assertEquals(0, Host.rows(list(0)));
    }
}
