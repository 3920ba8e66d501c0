package com.rich.winner.money.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.dialog.PopupDialog;

/**
 * Four buttons, each showing a PopupDialog built with a different mix of options.
 */
public class DebugDialogActivity extends AppCompatActivity {
    /**
     * Simplest form: message and one positive button, and the user can cancel it.
     */
    private void onDialog1Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setMessage("Make a little more gold coins and you can exchange them");
        builder.setPositiveText("Re selection");
        builder.setPositiveListener(dialog -> dialog.dismiss());
        builder.build().showDialog();
    }

    /**
     * Adds a negative button and setDelay(2000L). Both buttons only dismiss the dialog.
     */
    private void onDialog2Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setMessage("Make a little more gold coins and you can exchange them");
        builder.setPositiveText("Re selection");
        builder.setNegativeText("Exit to continue");
        builder.setDelay(2000L);
        builder.setPositiveListener(dialog -> dialog.dismiss());
        builder.setNegativeListener(dialog -> dialog.dismiss());
        builder.build().showDialog();
    }

    /**
     * Adds an icon from R.drawable.jz to the single-button form.
     */
    private void onDialog3Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.jz);
        builder.setMessage("Insufficient balance of gold coins");
        builder.setPositiveText("To answer questions");
        builder.setPositiveListener(dialog -> dialog.dismiss());
        builder.build().showDialog();
    }

    /**
     * Same as dialog 3 but with shorter button text and a custom button background.
     */
    private void onDialog4Click(View view) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.jz);
        builder.setMessage("Insufficient balance of gold coins");
        builder.setPositiveText("answer");
        builder.setButtonBackground(R.drawable.p8);
        builder.setPositiveListener(dialog -> dialog.dismiss());
        builder.build().showDialog();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DebugDialogActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        // Buttons f4 to f7 map in order to dialogs 1 to 4.
        findViewById(R.id.f4).setOnClickListener(view -> onDialog1Click(view));
        findViewById(R.id.f5).setOnClickListener(view -> onDialog2Click(view));
        findViewById(R.id.f6).setOnClickListener(view -> onDialog3Click(view));
        findViewById(R.id.f7).setOnClickListener(view -> onDialog4Click(view));
    }
}
