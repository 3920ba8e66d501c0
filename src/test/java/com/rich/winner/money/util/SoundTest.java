/*
 * Robolectric tests of the background music and the click sound, read from device.sounds() as a
 * list of raw sound resources. Splash and Home start mw_bgm and a tab tap adds mw_click. Settings
 * keeps the music, and DebugActivity pauses it until the user comes back. With the sound switch in
 * Settings turned off, coming back through those screens brings no music, and tab taps make no
 * click.
 */
package com.rich.winner.money.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.debug.DebugActivity;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.games.splash.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoundTest {
    private final Device device = new Device();

    private void tapScratchTab(HomeActivity home) {
        // The test treats tab index 1 as the scratch tab; the sound checks need only a tab click.
        device.tap(((TabLayout) home.findViewById(R.id.eg)).getTabAt(1).view);
    }

    @Test
    public void musicPlaysWhileListedScreensShowAndTabsClick() {
        device.launch();
        device.runUntilShown(SplashActivity.class);
        // On Splash the music must be the only sound so far.
        assertEquals(List.of(R.raw.mw_bgm), device.sounds());
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("avatar shown", () -> home.findViewById(R.id.wt).isShown());
        device.run(2000);
        tapScratchTab(home);
        assertTrue(device.sounds().contains(R.raw.mw_click));

        // From one listed screen to the next the music goes on; on a screen off the list it pauses.
        SettingsActivity settings = device.open(home, R.id.wt, SettingsActivity.class);
        assertTrue(device.sounds().contains(R.raw.mw_bgm));
        device.tap(settings.findViewById(R.id.settings_more));
        device.open(settings, R.id.settings_debug, DebugActivity.class);
        assertFalse(device.sounds().contains(R.raw.mw_bgm));
        device.back();
        device.runUntilShown(SettingsActivity.class);
        assertTrue(device.sounds().contains(R.raw.mw_bgm));
    }

    @Test
    public void withTheSoundOffNoMusicComesBackAndTapsAreSilent() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("avatar shown", () -> home.findViewById(R.id.wt).isShown());
        SettingsActivity settings = device.open(home, R.id.wt, SettingsActivity.class);
        // The first row of the R.id.tu list holds the sound switch R.id.tt; the view is looked up
        // again after the tap to read its state.
        device.tap(((LinearLayout) settings.findViewById(R.id.tu)).getChildAt(0).findViewById(R.id.tt));
        CheckBox sound = ((LinearLayout) settings.findViewById(R.id.tu)).getChildAt(0).findViewById(R.id.tt);
        assertFalse(sound.isChecked());

        device.tap(settings.findViewById(R.id.settings_more));
        device.open(settings, R.id.settings_debug, DebugActivity.class);
        // Two backs return through Settings to Home, the path on which the music comes back when
        // sound is on.
        device.back();
        device.back();
        device.runUntilShown(HomeActivity.class);
        tapScratchTab(home);
        assertFalse(device.sounds().contains(R.raw.mw_bgm));
        assertFalse(device.sounds().contains(R.raw.mw_click));
    }
}
