/*
 * Drives RankingListActivity through Robolectric with the alice account logged in, then reads rows
 * back through the list adapter and compares each row as one flat string. setUp builds the
 * activity fully and settles, so the first board is in place before any test reads it; click pairs
 * every tap with the same settle. row joins one adapter row into medal resource id, place, name,
 * gold and money, so a single assertion fixes the whole row. The tests cover the board and week
 * toggles, the claim button's colours and toast, and the rules dialog's date range.
 */
package com.pellatro.moa.millionsofallies;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.pellatro.moa.millionsofallies.activity.RankingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {
    private RankingListActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.login("alice", "alice123");
        mActivity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        Host.settle();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Hidden fields read as empty strings, so a row whose money or place view is not visible still
     * compares as one string; a game-board row therefore ends in a trailing space.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** place (number or medal id), name, gold, money; "" when hidden */
    private String row(int i) {
        ListView list = mActivity.findViewById(R.id.lv);
        View row = list.getAdapter().getView(i, null, list);
        // Only the first three rows carry a medal, identified by the resource id the drawable was
        // created from; their place text is hidden, so row 0 reads as the jiangpai_1 id followed
        // directly by " carol".
        String medal = i < 3 ? "" + shadowOf(((ImageView) row.findViewById(R.id.iv_top)).getDrawable()).getCreatedFromResId() : "";
        return medal + text(row, R.id.tv_position) + " " + text(row, R.id.tv_name) + " " + text(row, R.id.tv_gold) + " " + text(row, R.id.tv_money);
    }

    /**
     * Resolves a colour resource to its ARGB int so it can be compared with ColorDrawable and text
     * colours.
     */
    private int color(int res) {
        return mActivity.getResources().getColor(res);
    }

    @Test
    public void showsTheChosenBoardAndWeek() {
        // 总榜, last week: five award places, money in yuan from thousandths
        assertEquals(R.mipmap.jiangpai_1 + " carol 98000 ￥50", row(0));
        assertEquals(R.mipmap.jiangpai2 + " 星河 87000 ￥30", row(1));
        assertEquals(R.mipmap.jiangpai3 + " alice 65000 ￥20", row(2));
        assertEquals("4 阿杰 43000 ￥10", row(3));
        assertEquals("5 小鱼 21000 ￥5", row(4));
        // This week puts a different account at place 4, and switching back restores last week's
        // row, so each toggle changes what the list shows.
        click(R.id.tv_benzhou);
        assertEquals("4 bob 15000 ￥10", row(3));
        click(R.id.tv_shangzhou);
        assertEquals("4 阿杰 43000 ￥10", row(3));
        // The task board holds only three entries, and its third row shows dashes for name, gold
        // and money.
        click(R.id.al_task);
        assertEquals(3, ((ListView) mActivity.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(R.mipmap.jiangpai3 + " - - -", row(2));
        click(R.id.al_game);
        // On the game board the money column is hidden, so the row ends in a space and the first
        // tv_money view found in the activity is gone.
        assertEquals("4 木木 3500 ", row(3));
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_money).getVisibility());
    }

    @Test
    public void weekToggleBeforeTheFirstAnswerShowsAnEmptyBoard() {
        // create() alone leaves the activity without start, resume or settle, so toggling weeks
        // sees an empty adapter; settling afterwards lets last week's board arrive.
        mActivity = Robolectric.buildActivity(RankingListActivity.class).create().get();
        mActivity.findViewById(R.id.tv_benzhou).performClick();
        mActivity.findViewById(R.id.tv_shangzhou).performClick();
        assertEquals(0, ((ListView) mActivity.findViewById(R.id.lv)).getAdapter().getCount());
        Host.settle();
        assertEquals("4 阿杰 43000 ￥10", row(3));
    }

    @Test
    public void claimButtonFollowsTopGoldAndClaims() {
        // With the default board shown, the claim button is yellow with the main text colour; the
        // first tap shows no toast and the second shows the claimed message.
        TextView claim = mActivity.findViewById(R.id.tv_lq);
        assertEquals(color(R.color.yellow_color), ((ColorDrawable) claim.getBackground()).getColor());
        assertEquals(color(R.color.main_text_color), claim.getCurrentTextColor());
        click(R.id.tv_lq);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.tv_lq);
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
        // Switching to the task board greys the button with the line and unchecked colours.
        click(R.id.al_task);
        assertEquals(color(R.color.line_color), ((ColorDrawable) claim.getBackground()).getColor());
        assertEquals(color(R.color.button_uncheck), claim.getCurrentTextColor());
    }

    @Test
    public void rulesDialogShowsThisWeeksMondayToSunday() {
        click(R.id.iv_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected range runs from Monday of the current week to Sunday six days later in
        // yyyy.MM.dd form; on a Wednesday, for example, previousOrSame steps back two days.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        assertEquals(f.format(monday) + " - " + f.format(monday.plusDays(6)) + " （周一到周日）",
                ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        // The close icon dismisses the dialog.
        dialog.findViewById(R.id.iv_guanbi).performClick();
        assertFalse(dialog.isShowing());
    }
}
