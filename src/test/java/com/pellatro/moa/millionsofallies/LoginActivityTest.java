/*
 * Drives the login screen through its two fields and its button, and watches what is sent, toasted
 * and saved. setUp builds a new LoginActivity on top of the environment that Host.setUp prepares.
 * intercept() swaps OkGo's client for the rest of one test only; the next test's Host.setUp puts
 * the shared client back. The tests cover a successful login, checks made before anything is sent,
 * a refusal from the server and a failed connection.
 */
package com.pellatro.moa.millionsofallies;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.RewardActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity mLogin;

    @Before
    public void setUp() {
        Host.setUp();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Host.settle lets the asynchronous answer reach the screen before the caller asserts.
     */
    private void login(String username, String password) {
        ((EditText) mLogin.findViewById(R.id.et_username)).setText(username);
        ((EditText) mLogin.findViewById(R.id.et_password)).setText(password);
        mLogin.findViewById(R.id.btn_login).performClick();
        Host.settle();
    }

    /** Puts an interceptor in front of OkGo's client (same dispatcher, so Host.settle still waits for it). */
    private static void intercept(Interceptor interceptor) {
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(interceptor).build());
    }

    @Test
    public void rightPairSavesTheTokenAndTheGatesPass() {
        assertEquals("登录", ((TextView) mLogin.findViewById(R.id.tv_title)).getText().toString());
        login("alice", "alice123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mLogin.isFinishing());
        // The saved token is 32 characters long. The MainActivity built next reads this token when
        // it asks the server for the user.
        assertEquals(32, SpConfig.getInstance(mLogin).getUserInfo().getToken().length());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // the server accepts the saved token
        assertEquals("爱丽丝", ((TextView) MineFragmentTest.mine(main).findViewById(R.id.tv_name)).getText().toString());
        MineFragmentTest.mine(main).findViewById(R.id.miv_game_record).performClick();
        assertEquals(RewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPairIsRefused() {
        // The counter is raised once for each request that passes through OkGo's client.
        final AtomicInteger sent = new AtomicInteger();
        intercept(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                sent.incrementAndGet();
                return chain.proceed(chain.request());
            }
        });
        // A password of one space counts as empty. The screen then toasts a prompt and sends no
        // request at all, as the count of 0 shows.
        login("alice", " ");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent.get());

        login("alice", "wrong");
        assertEquals(1, sent.get());
        // code 0: OkGoUtil toasts the server's message, the screen only closes its dialog
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refusal closes the progress dialog, keeps the screen open and leaves no user info
        // saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mLogin.isFinishing());
        assertNull(SpConfig.getInstance(mLogin).getUserInfo());
    }

    @Test
    public void noAnswerEndsInOnError() {
        intercept(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // This simulates a failed connection: every request fails before it reaches the
                // server.
                throw new IOException("no network");
            }
        });
        login("alice", "alice123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure path closes the dialog silently: it shows no toast, does not finish the
        // screen and saves nothing.
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast()); // no toast at all
        assertFalse(mLogin.isFinishing());
        assertNull(SpConfig.getInstance(mLogin).getUserInfo());
    }
}
