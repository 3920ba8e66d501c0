/*
 * Robolectric tests of the app's ad paths: a rewarded video behind the home reward box, the toasts
 * and analytics when it fails or is switched off, an interstitial counted across scratch-card
 * events, and a native banner on the lotto page. Each test scripts the ad network through
 * AdSdk.setAdConfig and drives the screens through Device. It then checks the outcome in three
 * places: the coins the fake game server holds, the toasts Robolectric recorded, and the "design
 * event" lines logged under the GameAnalytics tag. Every test calls launchHome first because it
 * sets the home field the helpers read.
 */
package com.rich.winner.money.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.dialog.AdWaitingDialogActivity;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.http.bean.AdConfigBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import x.y.z.AdSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdTest {
    private final Device device = new Device();
    /**
     * Set by launchHome; headerCoins and the taps read it, so it is null until launchHome has run.
     */
    private HomeActivity home;

    /** How the ad network answers a load for the timed reward box's placement. */
    private static void boxAds(String answer) {
        // The answer is spliced right after the type field, so it must begin with a comma, as in
        // ",\"fill\":false"; an empty string leaves the placement with only its id and type.
        AdSdk.setAdConfig("{\"placements\":[{\"id\":60017,\"type\":\"rewarded\"" + answer + "}]}");
    }

    /** Home with its reward box ready, while the network has had no ad to preload for the box. */
    private void launchHome() {
        // With no fill during launch there is no ad to preload for the box; each test changes the
        // answer afterwards, before it taps the box.
        boxAds(",\"fill\":false");
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        // Waits until the header coin view exists and matches the server balance and view s0 is
        // shown, so tests read a settled coin count.
        device.runUntil("home loaded", () -> home.findViewById(R.id.dr) != null
                && headerCoins().equals(String.valueOf(serverCoins())) && home.findViewById(R.id.s0).isShown());
        device.run(1000);
    }

    private long serverCoins() {
        return Device.server().user(GamePrefs.getToken()).coins;
    }

    private String headerCoins() {
        return ((TextView) home.findViewById(R.id.dr)).getText().toString();
    }

    /**
     * Counts exact matches, not prefixes, so one event id is never counted under a longer id that
     * starts with it.
     */
    private static int designEvents(String id) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            n += item.msg.equals("design event " + id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rewardBoxWaitsForTheVideoThenCreditsTheReward() {
        launchHome();
        long coins = serverCoins();
        // The next load succeeds after one second, so the tap first brings up the waiting dialog
        // asserted below.
        boxAds(",\"loadMillis\":1000");
        device.tap(home.findViewById(R.id.h2));
        device.runUntilShown(AdWaitingDialogActivity.class);
        assertTrue(device.latestDialog().isShowing());
        device.screenshot("ad-waiting");
        // The credit is awaited at the server first, then the header separately, since the header
        // text can lag behind the credit.
        device.runUntil("reward credited", () -> serverCoins() > coins);
        device.runUntilShown(HomeActivity.class);
        device.runUntil("header shows the reward", () -> headerCoins().equals(String.valueOf(serverCoins())));
        // Exactly one show success for placement 60017 means the video was shown once, not twice.
        assertEquals(1, designEvents("mw_ad:60017:local:mw_ad_show:mw_success"));
    }

    @Test
    public void noAdOrASlowNetworkEndsTheWaitWithOneToastAndNoReward() {
        launchHome();
        long coins = serverCoins();
        int toasts = ShadowToast.shownToastCount();

        device.tap(home.findViewById(R.id.h2));
        device.run(500);
        // The network still answers no fill from launchHome, so half a second after the tap
        // exactly one toast with text az has been shown.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.az), ShadowToast.getTextOfLatestToast());

        // Too slow, then no ad after all: the timeout tells the user once, the late failure is dropped.
        boxAds(",\"loadMillis\":6000,\"fill\":false");
        device.tap(home.findViewById(R.id.h2));
        device.runUntilShown(AdWaitingDialogActivity.class);
        // At 4.5 seconds into a 6-second load nothing new is toasted yet. The timeout toast comes
        // by the time home is back. The 3 further seconds take the clock past the load's failure,
        // which must add no second toast.
        device.run(4500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        device.runUntilShown(HomeActivity.class);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        device.run(3000);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(coins, serverCoins());
        assertEquals(0, designEvents("mw_ad:60017:local:mw_ad_show:mw_success"));
        // Each of the two taps, the no-fill one and the timed-out one, logs one failure, giving 2.
        assertEquals(2, designEvents("mw_interval_reward:mw_fail"));
    }

    @Test
    public void disabledAdsAndBlockedPlacementsShowNoVideo() {
        launchHome();
        long coins = serverCoins();
        int toasts = ShadowToast.shownToastCount();
        // Leaves placement 60017 with no fill or delay field set.
        boxAds("");
        AdConfigBean ads = new AdConfigBean(false, true, "", 8, 3, 20, 8);
        GameConfig.setAdConfig(ads);
        device.tap(home.findViewById(R.id.h2));
        // With this config the tap gives the same az toast as a failed load.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.az), ShadowToast.getTextOfLatestToast());

        // Ads are displayed again, but 60017 is in the comma-separated disabled list, so the box
        // still shows no video.
        ads.adDisplay = true;
        ads.adDisablePlacements = "60001,60017";
        GameConfig.setAdConfig(ads);
        device.tap(home.findViewById(R.id.h2));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The two seconds run after the tap give any late credit or success event time to appear
        // before the checks.
        device.run(2000);
        assertEquals(coins, serverCoins());
        assertEquals(0, designEvents("mw_ad:60017:local:mw_ad_show:mw_success"));
    }

    @Test
    public void theScratchInterstitialShowsOnceEveryEighthScratch() {
        launchHome();
        // Each opened scratch card ends with this event, as the scratch page and its result page post it.
        for (int scratch = 1; scratch <= 9; scratch++) {
            EventBus.getDefault().post(new EventMessage(13, new EventMessage.Snapshot(AdConstants.SLOT_ID_BANNER, false, false)));
            device.run(3000);
            // Worked trace: scratches 1 to 7 log no show for 61000, the 8th logs the first, and
            // the 9th leaves the count at 1. Each scratch runs 3 seconds so a show has time to be
            // logged.
            assertEquals(scratch >= 8 ? 1 : 0, designEvents("mw_ad:61000:local:mw_ad_show:mw_success"));
        }
    }

    @Test
    public void lottoPageShowsTheNativeBanner() {
        launchHome();
        // The avatar wt opens settings, where the second child of the list tu opens the lotto
        // entry.
        device.tap(home.findViewById(R.id.wt));
        SettingsActivity settings = device.runUntilShown(SettingsActivity.class);
        device.tap(((ViewGroup) settings.findViewById(R.id.tu)).getChildAt(1));
        LotteryEntryActivity lotto = device.runUntilShown(LotteryEntryActivity.class);
        device.run(500);
        View banner = lotto.findViewById(R.id.bz);
        // ad_cta is looked up inside the banner container bz, so a call-to-action elsewhere on the
        // page would not pass.
        assertTrue(banner.findViewById(R.id.ad_cta).isShown());
        // Exactly one show success for native placement 62002 after half a second on the page.
        assertEquals(1, designEvents("mw_ad:62002:local:mw_ad_show:mw_success"));
    }
}
