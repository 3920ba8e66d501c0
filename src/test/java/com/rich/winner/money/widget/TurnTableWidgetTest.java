/*
 * Spins a TurnTableWidget with eight gifts, tells it after 250 ms to stop at sector 5, and after 4
 * s more checks the final rotation and the start and finish callbacks.
 */
package com.rich.winner.money.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurnTableWidgetTest {

    @Test
    public void stopsWithTheToldSectorUnderThePointer() {
        TurnTableWidget wheel = new TurnTableWidget(RuntimeEnvironment.getApplication(), null);
        List<TurnTableWidget.GiftInfo> gifts = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            gifts.add(new TurnTableWidget.GiftInfo(0, i + " X"));
        }
        wheel.setGiftInfos(gifts);
        List<Boolean> starts = new ArrayList<>();
        List<Boolean> finishes = new ArrayList<>();
        wheel.setStartAction(isStart -> {
            starts.add(isStart);
            return null;
        });
        wheel.setFinishAction(landed -> {
            finishes.add(landed);
            return null;
        });

        wheel.startSpin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        wheel.stopAt(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        // Sector i spans 45 degrees clockwise from 12 o'clock at rotation 0.
        float atPointer = ((360 - wheel.getRotation() % 360) % 360) / 45f;
        assertEquals(5, (int) atPointer);
        assertEquals(5.5f, atPointer, 0.01f);
        // The start action must run twice, with true and then false, and the finish action once,
        // with true.
        assertEquals(List.of(true, false), starts);
        assertEquals(List.of(true), finishes);
    }
}
