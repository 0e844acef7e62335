package com.pellatro.moa.millionsofallies;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.LoginData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import fdg.ewa.wda.os.df.AppExtraTaskObject;
import fdg.ewa.wda.os.df.AppExtraTaskObjectList;
import fdg.ewa.wda.os.df.AppSummaryObject;
import fdg.ewa.wda.os.df.DiyOfferWallManager;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: the stand-in server on localhost:8080, an OkHttp client that
 * reaches it for the third-party game host, the permissions and device id a user and a phone give, a few offers.
 */
public final class Host {
    /**
     * setUp hands this number to the TelephonyManager shadow, so the app reads it as the phone's
     * device id. Tests that compare ids use this constant.
     */
    public static final String DEVICE_ID = "860000000000001";
    /** What the list pages ask for, and a user grants. */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
    /**
     * These are static, so every test in the JVM shares them. The server binds port 8080, which
     * can only be bound once, so it is started once and after that only reset.
     */
    private static StandInServer sServer;
    private static OkHttpClient sClient;
    /** The last request the app made to the third-party game host. */
    static volatile HttpUrl sGameApi;

    private Host() {
    }

    /** Starts the server once (a fresh seed each call) and prepares the app's environment. */
    public static void setUp() {
        // Only the first call builds the server and the client. Later calls just reset the
        // server's data and reuse both.
        if (sServer == null) {
            sServer = new StandInServer(8080);
            sServer.start();
            sClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only calls to the game host are redirected. Requests to any other host pass
                    // through unchanged.
                    if (request.url().host().equals("gameapi.moguozi.com")) {
                        // The URL is saved before it is rewritten, so sGameApi keeps the game host
                        // together with the original path and query.
                        sGameApi = request.url();
                        // Only the scheme, host and port change. The path and query reach the
                        // local server as the app built them.
                        HttpUrl url = request.url().newBuilder().scheme("http").host("localhost").port(8080).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        } else {
            sServer.reset();
        }
        // This is set again on every call because a test may swap OkGo's client for one with an
        // extra interceptor. That swap must not carry over to the next test.
        OkGo.getInstance().setOkHttpClient(sClient);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        // Twelve offers fill a first page of ten rows and leave two for the second page.
        setOffers(12);
    }

    /** Puts count offers into the offer wall; each has two extra tasks. */
    public static void setOffers(int count) {
        ArrayList<AppSummaryObject> offers = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            AppExtraTaskObjectList extra = new AppExtraTaskObjectList();
            extra.add(new AppExtraTaskObject("第二天打开试玩", i % 4, 50));
            extra.add(new AppExtraTaskObject("第三天打开试玩", (i + 1) % 4, 80));
            offers.add(new AppSummaryObject("应用" + i, "", "注册并试玩3分钟", 100 + i, extra));
        }
        DiyOfferWallManager.getInstance(RuntimeEnvironment.getApplication()).setOffers(offers);
    }

    /** Runs the main looper until no request is in flight, and for at least minMillis of real time. */
    public static void settle(long minMillis) {
        long start = System.currentTimeMillis();
        int quiet = 0;
        // There is a hard cap of 15 s of real time. After it the method returns silently, even if
        // calls are still running.
        while (System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean idle = sClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            // A single idle reading can fall between a response finishing on an OkHttp thread and
            // its callback being posted to the main looper. So quiet counts consecutive idle
            // rounds and drops to 0 on any busy one.
            quiet = idle ? quiet + 1 : 0;
            // The loop needs 6 idle rounds in a row, at least 6 × (20 ms of looper time + 10 ms
            // sleep), and also minMillis of real time since the start.
            if (quiet > 5 && System.currentTimeMillis() - start >= minMillis) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Logs a seed user in as LoginActivity does: the server's LoginData saved with SpConfig. */
    public static void login(String username, String password) throws IOException {
        Request request = new Request.Builder().url(WebSite.LOGIN)
                .post(new FormBody.Builder().add("username", username).add("password", password).build()).build();
        // This is a synchronous call on sClient, not through OkGo. The saved LoginData is whatever
        // the server puts under "data".
        try (okhttp3.Response response = sClient.newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new Gson().fromJson(body.get("data"), LoginData.class));
        }
    }

    /** Pull-to-refresh: the listener the screen registers, called as a finished drag calls it (a drag itself
     * needs a drawn animation frame that never comes here). */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The private field is read by its name in the support library's SwipeRefreshLayout. This
        // breaks if that field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a finished drag leaves it. Callers can then check
        // that the refresh handler turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A HeaderViewListAdapter's count includes its header and footer views. The wrapped
        // adapter counts only the data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    public static void settle() {
        settle(0);
    }
}
