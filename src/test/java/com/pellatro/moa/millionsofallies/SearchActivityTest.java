/*
 * Exercises the search history chips of SearchActivity and the SearchDetailsActivity results it
 * opens. search types text, taps the search icon, settles and returns the started Intent or null;
 * chip reaches into the flow layout's inner group, and chips collects labels until chip returns
 * null. History outlives an activity, so historyRules builds fresh activities to read what was
 * saved. The results checks cover section visibility and a login gate on task clicks.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.pellatro.moa.millionsofallies.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() {
        Host.setUp();
    }

    private static SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static Intent search(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        a.findViewById(R.id.iv_search).performClick();
        Host.settle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static View chip(SearchActivity a, int i) {
        // Chips sit inside the flow layout's first child; getChildAt returns null past the last
        // chip, which is what ends the loop in chips.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.flowlayout)).getChildAt(0)).getChildAt(i);
    }

    private static List<String> chips(SearchActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; chip(a, i) != null; i++) {
            out.add(((TextView) chip(a, i).findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void historyRules() {
        SearchActivity a = start();
        // Blank input starts nothing and shows a toast asking for search text.
        assertNull(search(a, "  "));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Repeats move to the front and only five chips are kept, newest first: a, b, a, c, d, e,
        // f, d leaves d, f, e, c, a, with b, the oldest distinct entry, dropped.
        for (String s : new String[]{"a", "b", "a", "c", "d", "e", "f", "d"}) {
            search(a, s);
        }
        assertEquals(asList("d", "f", "e", "c", "a"), chips(a));
        // Tapping a chip searches its label: the details screen starts, the input takes the label,
        // and the clear icon appears.
        chip(a, 3).performClick();
        Host.settle();
        assertEquals(SearchDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        EditText input = a.findViewById(R.id.et_search);
        assertEquals("c", input.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_qingchu).getVisibility());
        a.findViewById(R.id.iv_qingchu).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_qingchu).getVisibility());

        // A new activity reads the saved history, where c now leads because tapping its chip moved
        // it to the front.
        a = start();
        assertEquals(asList("c", "d", "f", "e", "a"), chips(a));
        // Delete mode shows a cross on each chip; a chip tap then removes it instead of searching,
        // so d at index 1 goes.
        a.findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, chip(a, 0).findViewById(R.id.iv_delete).getVisibility());
        chip(a, 1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(asList("c", "f", "e", "a"), chips(a));
        // Leaving delete mode hides the crosses, and a fresh activity shows the removal was saved.
        a.findViewById(R.id.tv_no_delete).performClick();
        assertEquals(View.GONE, chip(a, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(asList("c", "f", "e", "a"), chips(start()));
        // Delete-all empties the shown chips and the saved history alike.
        a.findViewById(R.id.tv_all_delete).performClick();
        assertEquals(0, chips(a).size());
        assertEquals(0, chips(start()).size());
    }

    @Test
    public void searchOpensResultsWithSectionsAndGatedClicks() throws Exception {
        SearchActivity a = start();
        Intent results = search(a, "传说");
        assertEquals(SearchDetailsActivity.class.getName(), results.getComponent().getClassName());
        SearchDetailsActivity d = Robolectric.buildActivity(SearchDetailsActivity.class, results).setup().get();
        ListView tasks = d.findViewById(R.id.lv_task);
        ListView games = d.findViewById(R.id.lv_game);
        // A query with matches shows both sections and hides the empty view; the task list has one
        // entry and the second game title contains the query.
        assertEquals(View.VISIBLE, d.findViewById(R.id.al_task).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.al_game).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.al_no_data).getVisibility());
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals("三国传说", ((TextView) games.getAdapter().getView(1, null, games).findViewById(R.id.tv_title)).getText());
        // Logged out, a task tap opens LoginActivity; after login it opens TaskDetailsActivity
        // with id "11" as a string, and a game tap passes its title and int id 1.
        shadowOf(tasks).performItemClick(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        Host.login("alice", "alice123");
        shadowOf(tasks).performItemClick(0);
        Intent task = shadowOf(d).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("11", task.getStringExtra("id"));
        shadowOf(games).performItemClick(0);
        Intent game = shadowOf(d).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("星辰传说", game.getStringExtra("title"));
        assertEquals(1, game.getIntExtra("id", 0));

        // A query with no matches hides both sections and shows the no-data view.
        d = Robolectric.buildActivity(SearchDetailsActivity.class, search(a, "xyz")).setup().get();
        assertEquals(View.GONE, d.findViewById(R.id.al_task).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.al_game).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.al_no_data).getVisibility());
    }
}
