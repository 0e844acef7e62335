/*
 * Robolectric test that logs in through Host, opens the withdrawal history screen and checks each
 * row's amount, status text, time, status colour and background. It expects the rows newest first,
 * with the statuses pending, paid and failed, and the times formatted in the system zone.
 */
package com.pellatro.moa.millionsofallies;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.CashDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashDetailsActivityTest {

    @Test
    public void showsEachWithdrawalWithStatusColourAndTime() throws Exception {
        Host.setUp();
        Host.login("alice", "alice123");
        CashDetailsActivity activity = Robolectric.buildActivity(CashDetailsActivity.class).setup().get();
        Host.settle();
        ListView list = activity.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        String[] want = {"10.00 审核中", "50.00 已支付", "20.00 失败"};
        long[] times = {1736000000, 1735500000, 1735000000};
        // Pending and paid share the blue colour and the first background. Only failed uses red
        // and the second background.
        int[] colors = {R.color.type_blue, R.color.type_blue, R.color.type_red};
        int[] backs = {R.drawable.cash_details_bg, R.drawable.cash_details_bg, R.drawable.cash_details_bg2};
        // Formats with the default zone, so the expected string follows whatever zone the test JVM
        // runs in.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView type = row.findViewById(R.id.tv_type);
            // Joins the money, status and time with spaces so that one assertion covers the whole
            // row. For example, row 0 must read 10.00, then the pending text, then 1736000000
            // seconds formatted.
            assertEquals(want[i] + " " + f.format(Instant.ofEpochSecond(times[i])), ((TextView) row.findViewById(R.id.tv_money)).getText()
                    + " " + type.getText() + " " + ((TextView) row.findViewById(R.id.tv_time)).getText());
            assertEquals(activity.getResources().getColor(colors[i]), type.getCurrentTextColor());
            assertEquals(backs[i], shadowOf(type.getBackground()).getCreatedFromResId());
        }
    }
}
