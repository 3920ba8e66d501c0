package com.rich.winner.commonlibs.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: subclasses release what they hold in releaseAction, which runs once as the
 * screen is destroyed, and may lay their content out under a transparent status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showInStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        releaseAction();
        super.onDestroy();
    }

    /**
     * True to draw the content under a transparent status bar.
     */
    protected boolean showInStatusBar() {
        return false;
    }

    public abstract void releaseAction();
}
