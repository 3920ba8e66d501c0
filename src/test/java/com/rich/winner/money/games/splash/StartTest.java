package com.rich.winner.money.games.splash;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.prefs.GamePrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private final Device device = new Device();

    @After
    public void powerOff() {
        device.powerOff();
    }

    @Test
    public void launcherSignsTheGuestInAndOpensHomeWithItsCoins() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.run(5000);
        device.screenshot("start-home");
        long coins = Device.server().user(GamePrefs.getToken()).coins;
        TextView coinText = home.findViewById(R.id.dr);
        assertEquals(String.valueOf(coins), coinText.getText().toString());
    }
}
