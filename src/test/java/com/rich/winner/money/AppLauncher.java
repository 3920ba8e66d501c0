/*
 * Runs the Session test class through JUnit from a plain main method, so the app can be driven
 * from the command line. Session launches the app through Device, waits for HomeActivity and lets
 * it run 6 s of app time. It then taps the tab whose title matches the screen property, or the
 * tasks or settings view, and records each screen through show. The process exit code says whether
 * the run passed.
 */
package com.rich.winner.money;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.HomeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, under Robolectric (the Android host): the game-server stand-in on
 * loopback, the application from the manifest, the launcher activity, and then the app on its own.
 * Each screen reached is saved to target/screens/ and what it shows is printed. -Dscreen= names a
 * screen to open from Home: a tab (quiz, scratch, raffle, ranking), tasks or settings.
 * Run: mvn -q test-compile exec:java [-Dscreen=tasks]
 */
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Failures go to stderr as stack traces. The exit code is 0 only when every test passed.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        private final Device device = new Device();

        @Test
        public void run() {
            device.launch();
            show("splash");
            // runUntilShown gives up after Device's 30 s of app time. The next 6000 ms let Home
            // settle before it is captured.
            HomeActivity home = device.runUntilShown(HomeActivity.class);
            device.run(6000);
            show("home");
            // With no property the run stops after splash and home.
            String screen = System.getProperty("screen", "");
            if (screen.isEmpty()) {
                return;
            }
            TabLayout tabs = home.findViewById(R.id.eg);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.uv);
                // The match ignores case, so -Dscreen=Quiz taps a tab titled "quiz". Every
                // matching tab is tapped, not just the first.
                if (title.getText().toString().equalsIgnoreCase(screen)) {
                    device.tap(tabs.getTabAt(i).view);
                }
            }
            if (screen.equals("tasks")) {
                device.tap(home.findViewById(R.id.v7));
            } else if (screen.equals("settings")) {
                device.tap(home.findViewById(R.id.wt));
            }
            device.run(3000);
            // A name that matches no tab and is neither tasks nor settings still waits 3 s and
            // saves whatever is on top under that name.
            show(screen);
        }

        private void show(String name) {
            Activity top = device.top();
            File file = device.screenshot(name);
            StringBuilder shows = new StringBuilder(top.getClass().getSimpleName());
            if (top instanceof HomeActivity) {
                shows.append(": coins ").append(text(top, R.id.dr)).append(", cash ").append(text(top, R.id.cu));
                TabLayout tabs = top.findViewById(R.id.eg);
                // getSelectedTabPosition is -1 with no selection, and getTabAt returns null for
                // it, which the check below skips.
                TabLayout.Tab tab = tabs.getTabAt(tabs.getSelectedTabPosition());
                if (tab != null && tab.getCustomView() != null) {
                    shows.append(", tab ").append(text(tab.getCustomView(), R.id.uv));
                }
            }
            System.out.println("screen " + name + " -> " + shows + " (" + file.getAbsolutePath() + ")");
        }

        private static String text(Activity activity, int id) {
            return text(activity.getWindow().getDecorView(), id);
        }

        private static String text(View root, int id) {
            TextView view = root.findViewById(id);
            // A missing view reads "-" instead of throwing, unlike Device.text, so the report line
            // never stops the run.
            return view == null ? "-" : view.getText().toString();
        }
    }
}
