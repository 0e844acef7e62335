/*
 * Checks that RewardActivity pages in joined tasks as its list is scrolled to the end, shows a
 * footer once a page comes back empty, and opens a different screen from each row's go button by
 * business type. go taps a row's go view, keeps the started Intent in mLast and returns the simple
 * class name with one extra, so one string fixes both screen and payload.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
    private Intent mLast;

    @Test
    public void pagesJoinedTasksAndOpensEachByType() throws Exception {
        Host.setUp();
        Host.login("alice", "alice123");
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        Host.settle();
        ListView list = activity.findViewById(R.id.lv);
        // The first page gives 10 rows; selecting the last row and settling 1500 brings a page of
        // 2, for 12; a further scroll gets an empty page, leaving 12 rows plus one footer whose
        // first child holds the no-more text.
        assertEquals(10, Host.rows(list));
        list.setSelection(list.getCount() - 1);
        Host.settle(1500);
        assertEquals(12, Host.rows(list));
        assertEquals(0, list.getFooterViewsCount());
        list.setSelection(list.getCount() - 1);
        Host.settle(1500);
        assertEquals(12, Host.rows(list));
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("没有更多任务记录了", ((TextView) ((ViewGroup) list.getAdapter().getView(12, null, list)).getChildAt(0)).getText());

        // rows 0, 1, 2, 4: business_type 4, 2, 5, 1
        assertEquals("PCDDWebActivity http://localhost:8080/h5/play?gid=8003", go(activity, list, 0, "url"));
        assertEquals("TaskDetailsActivity 11", go(activity, list, 1, "id"));
        assertEquals("GameDetailsActivity2 9001", go(activity, list, 2, "ad_id"));
        assertEquals("GameDetailsActivity 消除乐园", go(activity, list, 4, "title"));
        // mLast is the Intent from the last go call, row 4, which also carries an int id of 3.
        assertEquals(3, mLast.getIntExtra("id", 0));
    }

    /** taps "go": the screen opened and its extra key */
    private String go(RewardActivity activity, ListView list, int row, String key) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_go).performClick();
        // getNextStartedActivity removes the recorded start, so each go call reads only the screen
        // its own tap opened.
        mLast = shadowOf(activity).getNextStartedActivity();
        String name = mLast.getComponent().getClassName();
        // Keeps only the simple class name after the last dot.
        return name.substring(name.lastIndexOf('.') + 1) + " " + mLast.getStringExtra(key);
    }
}
