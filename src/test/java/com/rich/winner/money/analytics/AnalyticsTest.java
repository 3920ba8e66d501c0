/*
 * Robolectric tests of which log tags receive analytics events, depending on the app's install age
 * and on how many quizzes have been answered. Each test fakes the install time on the shadowed
 * package manager, launches to home, taps the scratch tab, and reads the events back from
 * ShadowLog by tag and message prefix.
 */
package com.rich.winner.money.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.prefs.GameConfig;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalyticsTest {
    private static final String TAB_CLICK = "mw_main:main_tab_scratch:mw_click";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * Keeps only messages under the tag that start with the prefix and strips it, so "design event
     * mw_splash:mw_show" comes back as "mw_splash:mw_show".
     */
    private static List<String> logged(String tag, String prefix) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                events.add(item.msg.substring(prefix.length()));
            }
        }
        return events;
    }

    private void tapScratchTab(HomeActivity home) {
        // The scratch tab is index 1, the second tab of the home tab bar eg.
        device.tap(((TabLayout) home.findViewById(R.id.eg)).getTabAt(1).view);
    }

    private HomeActivity launchInstalledAgo(long millis) {
        // Set before launch so the app reads the faked age; for example, 3 days gives now minus
        // 259,200,000 ms. Then three seconds run on home before any tap.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                Instant.now().toEpochMilli() - millis;
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.run(3000);
        return home;
    }

    @Test
    public void eventsReachGameAnalyticsAndGaldeliaNotAfterTheSecondDay() {
        HomeActivity home = launchInstalledAgo(3 * 24 * 60 * 60 * 1000L);
        tapScratchTab(home);
        List<String> events = logged("GameAnalytics", "design event ");
        assertTrue(events.toString(), events.contains("mw_splash:mw_show"));
        assertTrue(events.toString(), events.contains(TAB_CLICK));
        // At three days old GameAnalytics still receives both events, but nothing with the event
        // prefix is logged under GaldeliaSDK.
        assertEquals(0, logged("GaldeliaSDK", "event ").size());
    }

    @Test
    public void galdeliaGetsDayOneEventsOnceFiveQuizzesAreAnswered() {
        HomeActivity home = launchInstalledAgo(0);
        tapScratchTab(home);
        // Installed just now but with no quizzes recorded yet, the first tab click produces no
        // GaldeliaSDK event.
        assertEquals(0, logged("GaldeliaSDK", "event ").size());
        for (int quiz = 0; quiz < 5; quiz++) {
            GameConfig.recordTwoDayQuiz();
        }
        tapScratchTab(home);
        List<String> galdelia = logged("GaldeliaSDK", "event ");
        // After the fifth recorded quiz the second click is logged under GaldeliaSDK with "d1:"
        // before the event id.
        assertTrue(galdelia.toString(), galdelia.contains("d1:" + TAB_CLICK));
    }
}
