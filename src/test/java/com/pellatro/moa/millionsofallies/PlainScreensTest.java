/*
 * Opens simple screens directly with an explicit intent, without Host.setUp. For each one it
 * checks the title and that the back view finishes the activity. openAndClose does this check and
 * returns the activity, so the web-screen test can then inspect its WebView.
 */
package com.pellatro.moa.millionsofallies;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.BindPhoneActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.GoldDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.NotificationActivity;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
import com.pellatro.moa.millionsofallies.activity.ResetPasswordActivity;
import com.pellatro.moa.millionsofallies.activity.SmallTaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.TaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.TheSubmitDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    /** Opens the screen, checks its title, presses back and checks it closed. */
    private <T extends Activity> T openAndClose(Class<T> screen, Intent intent, String title) {
        // setup() runs the screen through create, start and resume, so its title view is filled in
        // before it is read.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.left_back).performClick();
        // The screen's simple name is the assertion message, so a failure names the screen that
        // did not close.
        assertTrue(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void webScreenLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PCDDWebActivity.class)
                .putExtra("url", "http://localhost:8080/h5/play?gid=8001");
        PCDDWebActivity web = openAndClose(PCDDWebActivity.class, intent, "游戏详情");
        // The page shows the "url" extra unchanged, as the last URL the WebView loaded.
        assertEquals("http://localhost:8080/h5/play?gid=8001", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void plainScreensOpenWithTheirTitleAndCloseWithBack() {
        // screens and titles are parallel arrays of ten entries, and screens[i] must show
        // titles[i].
        Class<?>[] screens = {TaskDetailsActivity.class, GameDetailsActivity2.class, ResetPasswordActivity.class,
                BindPhoneActivity.class, NotificationActivity.class, SmallTaskDetailsActivity.class,
                TheSubmitDataActivity.class, AlipayActivity.class, CashWithdrawalActivity.class, GoldDetailsActivity.class};
        String[] titles = {"任务详情", "游戏详情", "重置密码", "绑定手机", "消息通知", "小任务", "完善资料", "绑定支付宝", "提现", "金币明细"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass throws ClassCastException if an entry is not an Activity.
            openAndClose(screens[i].asSubclass(Activity.class), new Intent(RuntimeEnvironment.getApplication(), screens[i]), titles[i]);
        }
    }
}
