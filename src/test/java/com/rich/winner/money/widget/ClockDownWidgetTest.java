/*
 * Checks the text that ClockDownWidget shows for a given number of seconds.
 */
package com.rich.winner.money.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockDownWidgetTest {

    @Test
    public void showsHoursMinutesSecondsAndStopsAtZero() {
        ClockDownWidget clock = new ClockDownWidget(RuntimeEnvironment.getApplication(), null);
        // 90061 s is 25 h, 1 min and 1 s, so hours go past 24 without wrapping into days; -1 shows
        // as 00:00:00.
        clock.setTimeInSeconds(90061);
        assertEquals("25:01:01", clock.getText().toString());
        clock.setTimeInSeconds(59);
        assertEquals("00:00:59", clock.getText().toString());
        clock.setTimeInSeconds(-1);
        assertEquals("00:00:00", clock.getText().toString());
    }
}
