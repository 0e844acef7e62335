/*
 * Robolectric tests for the game detail screen. Each test opens the screen by id and title through
 * an Intent, waits on Host.settle, and compares tier rows flattened into one string. They check
 * how tier thresholds are scaled into 万 and 亿, how each claim state is labelled, and that claiming
 * a reachable tier shows the server message and redraws the tier as claimed.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {

    /**
     * Runs before each test, so every test calls Host.setUp before it logs in.
     */
    @Before
    public void setUp() {
        Host.setUp();
    }

    private ListView open(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class)
                .putExtra("id", id).putExtra("title", title);
        GameDetailsActivity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        Host.settle();
        // Confirms that the title extra reached the screen's header before the list is returned.
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        return activity.findViewById(R.id.lv);
    }

    /** The row's title, reward, button text and whether the button is enabled. */
    private String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        TextView button = v.findViewById(R.id.tv_receive);
        // Row format is title|reward|button text|enabled, for example 战力达到5000|100金币|已领取|false for
        // a claimed tier.
        return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_reward)).getText()
                + "|" + button.getText() + "|" + button.isEnabled();
    }

    @Test
    public void tiersAreTitledByTheirSizeAndShowTheirState() throws Exception {
        Host.login("alice", "alice123");
        ListView tiers = open(1, "星辰传说");
        assertEquals(4, tiers.getAdapter().getCount());
        assertEquals("战力达到5000|100金币|已领取|false", row(tiers, 0));
        // 20.00万 stands for 200000 and 2.50亿 for 250000000: large thresholds are shown in units of
        // 10000 or 100000000, with two decimals.
        assertEquals("战力达到20.00万|500金币|领取|true", row(tiers, 1));
        assertEquals("战力达到2.50亿|2000金币|未达到|false", row(tiers, 2));
        assertEquals("角色等级达到50级|800金币|领取|true", row(tiers, 3));
        tiers = open(4, "泡泡大冒险"); // the edges: 1万 and 10000万 stay in 万
        assertEquals("得分达到1.00万|60金币|未达到|false", row(tiers, 0));
        // 10000.00万 shows that exactly 100000000 still stays in 万, so 亿 is used only above it.
        // 1.00万 shows that 10000 is already put in 万.
        assertEquals("得分达到10000.00万|900金币|未达到|false", row(tiers, 1));
    }

    @Test
    public void claimingAReachedTierToastsTheServerMessageAndReloadsItClaimed() throws Exception {
        Host.login("alice", "alice123");
        ListView tiers = open(1, "星辰传说");
        // Clicks the claim button of tier 1, which is claimable, on the attached row rather than
        // on a freshly built getView row.
        tiers.getChildAt(1).findViewById(R.id.tv_receive).performClick();
        Host.settle();
        assertEquals("领取成功，获得500金币", ShadowToast.getTextOfLatestToast());
        // After the reply, tier 1 reads claimed and disabled while tier 3 stays claimable, so a
        // claim changes only its own tier.
        assertEquals("战力达到20.00万|500金币|已领取|false", row(tiers, 1));
        assertEquals("角色等级达到50级|800金币|领取|true", row(tiers, 3));
    }
}
