/*
 * Drives AppUtils.handleError with each server error code from a live SigninActivity and checks
 * the visible answer: the toast, the dialog, and any EventMessage posted on the default EventBus,
 * which the test itself subscribes to. The boolean result is asserted too: true for 103, 400, 504,
 * 601 and 602, and false for 101, 403 and a plain IOException.
 */
package com.rich.winner.money.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.signin.SigninActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerErrorCodesTest {
    /**
     * Holds the codes of every EventMessage the bus delivers while the test is registered.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        posted.add(message.code);
    }

    private boolean handle(Activity activity, int code) {
        // Clearing the toasts first means a null latest toast shows that this call displayed none.
        ShadowToast.reset();
        return AppUtils.handleError(activity, new MoneyWinnerException(code, "code " + code));
    }

    @Test
    public void eachServerCodeGetsItsAnswer() {
        ActivityController<SigninActivity> screen = Robolectric.buildActivity(SigninActivity.class).setup();
        Activity activity = screen.get();
        EventBus.getDefault().register(this);
        try {
            // Code 101 returns false, shows the expired-login toast and posts EventMessage 2; the
            // final check shows that no later case posts another event.
            assertFalse(handle(activity, 101));
            assertEquals("Your login has expired, please sign in again", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(2), posted);

            assertTrue(handle(activity, 103));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Sorry, this Rich Winner account can no longer redeem rewards",
                    ((TextView) dialog.findViewById(R.id.fy)).getText().toString());
            dialog.findViewById(R.id.dialog_button).performClick();
            assertFalse(dialog.isShowing());

            assertTrue(handle(activity, 400));
            assertEquals("Request failed, please try again", ShadowToast.getTextOfLatestToast());
            for (int code : new int[]{601, 602}) {
                assertTrue(handle(activity, code));
                assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
            }
            // Code 504 counts as handled but shows nothing.
            assertTrue(handle(activity, 504));
            assertNull(ShadowToast.getTextOfLatestToast());

            assertFalse(handle(activity, 403));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(AppUtils.handleError(activity, new IOException("connection refused")));
            assertEquals(List.of(2), posted);
        } finally {
            // Unregistering and destroying the activity in finally means a failed assertion cannot
            // leave this test subscribed to the shared default bus.
            EventBus.getDefault().unregister(this);
            screen.pause().stop().destroy();
        }
    }
}
