package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.*;
import com.pellatro.moa.millionsofallies.fragment.IntegralFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import fdg.ewa.wda.os.df.AppSummaryObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegralFragmentTest {
    private MainActivity mMain;

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Sets mMain, which click() needs, and settles pending requests before the lookup; returns
     * null when no IntegralFragment is found, so callers then fail with a NullPointerException.
     */
    private View wall() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntegralFragment) return f.getView();
        }
        return null;
    }

    private Intent click(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        Host.settle();
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void pagesOffersAndOpensOneAfterTheGate() throws Exception {
        ListView list = wall().findViewById(R.id.lv_addata);
        // There are twelve offers but only ten rows, because the first page holds ten. Selecting
        // the last item loads the next page, and settle(1500) keeps the looper running for at
        // least 1.5 seconds while it arrives.
        assertEquals(10, Host.rows(list));
        list.setSelection(list.getCount() - 1);
        Host.settle(1500);
        assertEquals(12, Host.rows(list));
        // Position 11 is the offer built for i = 12. With no saved login, the tap leads to
        // LoginActivity instead of the details screen.
        assertEquals(LoginActivity.class.getName(), click(list, 11).getComponent().getClassName());
        Host.login("alice", "alice123");
        Intent intent = click(list, 11);
        assertEquals(IntegralDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("应用12", ((AppSummaryObject) intent.getSerializableExtra("data")).getAppName());
        // Position 12 is the footer row, not an offer, so tapping it starts no activity.
        list.setSelection(list.getCount() - 1);
        Host.settle(1500);
        assertEquals(1, list.getFooterViewsCount()); // page 3 was empty
        assertEquals(null, click(list, 12));
    }

    @Test
    public void noDataViewRefreshButtonAndPullToRefresh() throws Exception {
        // When the first load finds zero offers, the page shows the no-data view and hides the
        // refresh layout.
        Host.setOffers(0);
        View page = wall();
        ListView list = page.findViewById(R.id.lv_addata);
        SwipeRefreshLayout swipe = page.findViewById(R.id.al_refresh);
        assertEquals(View.VISIBLE, page.findViewById(R.id.al_no_data).getVisibility());
        assertEquals(View.GONE, swipe.getVisibility());
        Host.setOffers(12);
        page.findViewById(R.id.refresh).performClick();
        Host.settle();
        assertEquals(View.GONE, page.findViewById(R.id.al_no_data).getVisibility());
        assertEquals(10, Host.rows(list));
        // Pull-to-refresh replaces the rows rather than appending to them, so three offers leave
        // exactly three rows.
        Host.setOffers(3);
        Host.pull(swipe);
        assertEquals(3, Host.rows(list));
    }

    @Test
    public void detailsNumberExtraTasksFromThreeWithEachStatus() throws Exception {
        Host.login("alice", "alice123");
        ListView wall = wall().findViewById(R.id.lv_addata);
        ListView list = null;
        // offer 1 has tasks of status 1, 2; offer 3 of status 3, 0
        String[] want = {"任务进行中 进行中", "任务已完成 完成", "任务已过期 过期", "任务未开始 +80"};
        int[] colors = {R.color.color_27baff, R.color.main_text_color, R.color.hint_text_color2, R.color.hint_text_color2};
        int[] backs = {R.drawable.jinxingzhong_bg, R.drawable.login_bg, R.drawable.guoqi_bg, R.drawable.weikaishi_bg};
        // Offers are opened only at k = 0 and k = 2, which are offers 1 and 3. Each details screen
        // is then read on rows 0 and 1, whose statuses are i % 4 and (i + 1) % 4.
        for (int k = 0; k < 4; k++) {
            if (k % 2 == 0) {
                IntegralDetailsActivity details = Robolectric.buildActivity(IntegralDetailsActivity.class, click(wall, k)).setup().get();
                list = details.findViewById(R.id.lv);
            }
            View row = list.getAdapter().getView(k % 2, null, list);
            TextView points = row.findViewById(R.id.tv_points);
            // Numbering starts at 3. For k = 1, the int sum 3 + 1 = 4 is formed before the string
            // is joined. The "+80" is the point value of the second task.
            assertEquals(3 + k % 2 + " " + want[k], ((TextView) row.findViewById(R.id.tv_position)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_type)).getText() + " " + points.getText());
            assertEquals(mMain.getResources().getColor(colors[k]), points.getCurrentTextColor());
            assertEquals(backs[k], shadowOf(points.getBackground()).getCreatedFromResId());
        }
    }
}
