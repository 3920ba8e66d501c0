/*
 * A debug screen with four buttons, each building and showing one variant of PopupDialog through
 * its builder. The variants start from the same base: cancelable, a title, a confirm text and a
 * confirm listener that only dismisses. They then add a cancel button with a delay, an image, or
 * an image with a custom button background. Nothing is stored; each click builds a new dialog.
 */
package com.rich.winner.money.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.dialog.PopupDialog;

public class DebugDialogActivity extends AppCompatActivity {
    /**
     * Base variant: cancelable, a title and one confirm button that dismisses the dialog.
     */
    private void onDialog1Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setTitle("Make a little more gold coins and you can exchange them");
        builder.setConfirmText("Re selection");
        builder.setConfirmListener(dialog -> dialog.dismiss());
        builder.create().showAnimated();
    }

    /**
     * Adds a negative button and setDelayMillis(2000L). Both buttons only dismiss the dialog.
     */
    private void onDialog2Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setTitle("Make a little more gold coins and you can exchange them");
        builder.setConfirmText("Re selection");
        builder.setCancelText("Exit to continue");
        builder.setDelayMillis(2000L);
        builder.setConfirmListener(dialog -> dialog.dismiss());
        builder.setCancelListener(dialog -> dialog.dismiss());
        builder.create().showAnimated();
    }

    /**
     * Adds the jz image to the base variant and uses a different title and confirm text.
     */
    private void onDialog3Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setImageResId(R.drawable.jz);
        builder.setTitle("Insufficient balance of gold coins");
        builder.setConfirmText("To answer questions");
        builder.setConfirmListener(dialog -> dialog.dismiss());
        builder.create().showAnimated();
    }

    /**
     * Same as the third variant with a shorter confirm text, plus the p8 drawable as the button
     * background.
     */
    private void onDialog4Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setImageResId(R.drawable.jz);
        builder.setTitle("Insufficient balance of gold coins");
        builder.setConfirmText("answer");
        builder.setButtonBackground(R.drawable.p8);
        builder.setConfirmListener(dialog -> dialog.dismiss());
        builder.create().showAnimated();
    }

    /**
     * Plain explicit intent with no extras; DebugActivity uses it to open this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DebugDialogActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        // Each of the four buttons f4 to f7 maps to one builder variant, in order.
        findViewById(R.id.f4).setOnClickListener(view -> onDialog1Click(view));
        findViewById(R.id.f5).setOnClickListener(view -> onDialog2Click(view));
        findViewById(R.id.f6).setOnClickListener(view -> onDialog3Click(view));
        findViewById(R.id.f7).setOnClickListener(view -> onDialog4Click(view));
    }
}
