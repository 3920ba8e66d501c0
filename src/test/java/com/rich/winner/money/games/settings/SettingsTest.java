/*
 * Checks the settings screen reached from Home's wt view: the sound checkbox, the rows that open
 * other pages, and logging out through the more panel. openSettings launches the app and waits for
 * wt to show before tapping it, and openRow taps a row by its index in tu, so the tests depend on
 * the order of the rows.
 */
package com.rich.winner.money.games.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.signin.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private final Device device = new Device();

    private SettingsActivity openSettings() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("avatar shown", () -> home.findViewById(R.id.wt).isShown());
        device.tap(home.findViewById(R.id.wt));
        return device.runUntilShown(SettingsActivity.class);
    }

    private <T extends Activity> T openRow(SettingsActivity settings, int row, Class<T> page) {
        device.tap(((LinearLayout) settings.findViewById(R.id.tu)).getChildAt(row));
        return device.runUntilShown(page);
    }

    @Test
    public void avatarOpensSettingsWithSoundSwitchShortcutsAndPages() {
        SettingsActivity settings = openSettings();
        device.screenshot("settings");

        // Row 0 holds the sound checkbox, whose state must agree both with GameConfig and with
        // whether the background music is among the sounds Device reports.
        CheckBox sound = ((LinearLayout) settings.findViewById(R.id.tu)).getChildAt(0).findViewById(R.id.tt);
        assertTrue(sound.isChecked());
        assertTrue(device.sounds().contains(R.raw.mw_bgm));
        device.tap(sound);
        assertFalse(GameConfig.isSoundEnabled());
        assertFalse(device.sounds().contains(R.raw.mw_bgm));
        device.tap(sound);
        assertTrue(GameConfig.isSoundEnabled());
        assertTrue(device.sounds().contains(R.raw.mw_bgm));

        // Rows 1 and 2 open the lottery and the turntable, and back returns to settings before the
        // next row is tapped.
        openRow(settings, 1, LotteryEntryActivity.class);
        device.back();
        openRow(settings, 2, TurntableActivity.class);
        device.back();

        MyWebviewActivity web = openRow(settings, 4, MyWebviewActivity.class);
        // Row 4 loads a fixed page into the web view, read back through the shadow's last loaded
        // URL.
        assertEquals("https://pages.example/Privacy+Policy.html", shadowOf((WebView) web.findViewById(R.id.x_)).getLastLoadedUrl());
        device.back();

        // With only gq filled, sending shows h9 and the page stays; once gs is filled too, sending
        // closes the page back to settings.
        FeedbackActivity feedback = openRow(settings, 5, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.gq)).setText("Ann");
        device.tap(feedback.findViewById(R.id.us));
        assertEquals(settings.getString(R.string.h9), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.gs)).setText("More quizzes, please");
        device.tap(feedback.findViewById(R.id.us));
        device.runUntilShown(SettingsActivity.class);

        AboutUsActivity about = openRow(settings, 6, AboutUsActivity.class);
        assertEquals("Version 1.0.6", ((TextView) about.findViewById(R.id.wk)).getText().toString());
    }

    @Test
    public void guestLogsOutFromTheMorePanelAfterConfirming() {
        SettingsActivity settings = openSettings();
        // x0 is the more panel; it must hide both on ws and on x1.
        View panel = settings.findViewById(R.id.x0);

        device.tap(settings.findViewById(R.id.settings_more));
        assertTrue(panel.isShown());
        device.tap(settings.findViewById(R.id.ws));
        assertFalse(panel.isShown());

        device.tap(settings.findViewById(R.id.settings_more));
        device.tap(settings.findViewById(R.id.x1));
        assertFalse(panel.isShown());
        device.screenshot("settings-logout-confirm");
        // Confirming in the dialog signs the guest out: the sign-in screen opens and the stored
        // token is replaced by the fixed value asserted below.
        device.tap(device.latestDialog().findViewById(R.id.fx));
        device.runUntilShown(SigninActivity.class);
        assertEquals("invalid_tk", GamePrefs.getToken());
    }
}
