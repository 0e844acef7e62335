/*
 * Checks the settings screen reached from the 我的 page of MainActivity: the bind-phone row appears
 * only for an account without a mobile number, and each row opens its own screen. open taps the
 * settings icon, asserts the Intent targets SettingActivity and builds the screen from that same
 * Intent, as the app would. The second half logs in another account and reselects page 2 of the
 * main pager, so 我的 reads the new account before settings opens again.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.BindPhoneActivity;
import com.pellatro.moa.millionsofallies.activity.ResetPasswordActivity;
import com.pellatro.moa.millionsofallies.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens the settings from 我的 as the app does. */
    private static SettingActivity open(MainActivity main) {
        // Reuses MineFragmentTest.mine to find the 我的 page view inside the main activity.
        MineFragmentTest.mine(main).findViewById(R.id.iv_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void bindPhoneRowOnlyWithoutMobileAndTheRowsOpen() throws Exception {
        Host.setUp();
        Host.login("bob", "bob123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        SettingActivity setting = open(main); // bob: mobile ""
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.miv_bind_phone).getVisibility());
        setting.findViewById(R.id.miv_reset_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.miv_bind_phone).performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The back arrow finishes the settings screen.
        setting.findViewById(R.id.left_back).performClick();
        assertTrue(setting.isFinishing());

        Host.login("alice", "alice123");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2); // reloads 我的
        Host.settle();
        // With the second account, whose profile the reloaded page now holds, the bind-phone row
        // is gone.
        assertEquals(View.GONE, open(main).findViewById(R.id.miv_bind_phone).getVisibility());
    }
}
