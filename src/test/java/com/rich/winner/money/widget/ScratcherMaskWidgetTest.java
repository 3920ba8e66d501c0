/*
 * Checks when ScratcherMaskWidget reports completion. Touches erase the mask image, and
 * onCompleted fires once the erased share reaches the max percent in force at that moment. The
 * widget is measured and laid out at 100 × 100 px so touches land on it, and completed counts the
 * callbacks.
 */
package com.rich.winner.money.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratcherMaskWidgetTest {

    private int completed;

    @Test
    public void completesOnceTheErasedShareReachesMaxPercent() {
        ScratcherMaskWidget mask = new ScratcherMaskWidget(RuntimeEnvironment.getApplication(), null);
        mask.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 100, 100);
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        mask.setMaskImage(image);
        mask.setMaxPercent(85);
        mask.setEraserSize(20);
        mask.setEraseStatusListener(new ScratcherMaskWidget.EraseStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onErasing() {
            }

            @Override
            public void onCompleted(View view) {
                completed++;
            }
        });

        // Rows 10 px apart with a 20 px eraser from x 0 to 50 clear about 60 % of the card.
        scratch(mask, 50);
        assertEquals(0, completed);
        // Lowering the limit to 40 under the existing ~60 % lets a near-empty stroke complete, so
        // the share is checked on touch against the current limit.
        mask.setMaxPercent(40);
        scratch(mask, 1);
        assertEquals(1, completed);

        // A completed mask takes no more touches.
        mask.setMaxPercent(85);
        scratch(mask, 100);
        assertEquals(1, completed);
        // reset restores the mask and makes it accept touches again: ~60 % stays below 85, and a
        // full-width pass then completes a second time.
        mask.reset();
        scratch(mask, 50);
        assertEquals(1, completed);
        scratch(mask, 100);
        assertEquals(2, completed);
    }

    private static void scratch(View view, float toX) {
        // Each stroke is one touch: down at (0, 0), then for the 11 rows y = 0, 10, …, 100 a move
        // to x 0 and a move to toX, and up at (toX, 100).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= 100; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
