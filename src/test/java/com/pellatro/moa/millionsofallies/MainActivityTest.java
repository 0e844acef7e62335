/*
 * Covers the main screen's tab bar, its four entry buttons, reloading a page when it is chosen,
 * and answers that arrive after the screen is destroyed. setUp builds a MainActivity and settles
 * its first requests, so every test starts with the twelve seeded offers loaded.
 */
package com.pellatro.moa.millionsofallies;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellatro.moa.millionsofallies.activity.PosterActivity;
import com.pellatro.moa.millionsofallies.activity.RankingListActivity;
import com.pellatro.moa.millionsofallies.activity.SearchActivity;
import com.pellatro.moa.millionsofallies.activity.SimpleTasksActivity;
import com.pellatro.moa.millionsofallies.fragment.TaskFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity mActivity;

    @Before
    public void setUp() {
        Host.setUp();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    @Test
    public void showsThreePagesAndOpensTheFourEntries() {
        ViewPager pager = mActivity.findViewById(R.id.vp_main);
        // The TabLayout is taken as the third child of the pager's parent, so a change to the
        // layout's child order breaks this lookup.
        TabLayout tabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(2);
        assertEquals(3, tabs.getTabCount());
        assertEquals("综合任务", tabs.getTabAt(0).getText());
        assertEquals("简单任务", tabs.getTabAt(1).getText());
        assertEquals("我的", tabs.getTabAt(2).getText());

        int[] entries = {R.id.tv_search, R.id.tv_ranking, R.id.tv_poster, R.id.tv_simple_task};
        Class<?>[] screens = {SearchActivity.class, RankingListActivity.class, PosterActivity.class, SimpleTasksActivity.class};
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i].
        for (int i = 0; i < entries.length; i++) {
            mActivity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() {
        // A second MainActivity is used so its requests are still in flight when it is destroyed.
        // The test passes if settling after destroy() throws nothing.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        ((TaskFragment) left.get().getSupportFragmentManager().getFragments().get(0)).getTabData(); // the categories
        left.get().findViewById(R.id.refresh).performClick(); // and the offers are asked again
        left.destroy();
        Host.settle(); // nothing throws
    }

    @Test
    public void choosingAPageReloadsIt() {
        ListView offers = mActivity.findViewById(R.id.lv_addata);
        assertEquals(10, Host.rows(offers));
        // The change is made after the first load, so only a reload triggered by choosing page 1
        // can bring the row count down to 3.
        Host.setOffers(3);
        ((ViewPager) mActivity.findViewById(R.id.vp_main)).setCurrentItem(1);
        Host.settle();
        assertEquals(3, Host.rows(offers));
    }
}
