/*
 * Checks that a picture file loads through the GlideApp request builder into an ImageView: it
 * writes a small PNG, starts a request with thumbnail, size and crop options, and a listener marks
 * success. The test then idles Robolectric's main looper until the listener fires or 20 seconds
 * pass.
 */
package com.rich.winner.money.glide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void quizPictureLoadsThroughGeneratedApi() throws Exception {
        File picture = folder.newFile("question.png");
        // 40 by 20 scales to the 250 by 125 override at the same 2:1 ratio, so centerCrop trims
        // nothing.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        // A one-element array lets the anonymous listener set the flag the loop below reads.
        boolean[] ready = new boolean[1];

        GlideApp.with(activity)
                .load(Uri.fromFile(picture))
                .timeout(15000)
                .thumbnail(0.1f)
                .override(250, 125)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; ready stays false, so
                        // the test fails on its assertion after the wait.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ready[0] = true;
                        // Returning false lets Glide still set the drawable on the view, which the
                        // final assertion checks.
                        return false;
                    }
                })
                .into(view);

        long end = System.currentTimeMillis() + 20_000;
        while (!ready[0] && System.currentTimeMillis() < end) {
            // Results are posted to the main looper, which Robolectric runs only when idled, so it
            // is idled on each pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ready[0]);
        assertNotNull(view.getDrawable());
    }
}
