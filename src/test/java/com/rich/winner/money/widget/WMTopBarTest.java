/*
 * Checks that clicking the first child of a WMTopBar, set as an activity's whole content, finishes
 * that activity.
 */
package com.rich.winner.money.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WMTopBarTest {

    @Test
    public void backFinishesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMTopBar bar = new WMTopBar(activity, null);
        activity.setContentView(bar);
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
