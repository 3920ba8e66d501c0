/*
 * Shows a SafeDialog built from a builder that is handed over through a static field, and hosts
 * the dialog in this activity. The activity finishes when the dialog is dismissed, or at once if
 * the builder was already released. releaseAction marks the builder released and clears the static
 * field.
 */
package com.rich.winner.money.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.rich.winner.commonlibs.widget.BaseActivity;

public class AdWaitingDialogActivity extends BaseActivity {

    private static SafeDialog.SafeDialogBuilder sDialogBuilder;

    public static void show(Context context, SafeDialog.SafeDialogBuilder dialogBuilder) {
        sDialogBuilder = dialogBuilder;
        Intent intent = new Intent(context, AdWaitingDialogActivity.class);
        // Android requires NEW_TASK when the caller's context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sDialogBuilder != null) {
            final DialogInterface.OnDismissListener dismissListener = sDialogBuilder.getDismissListener();
            // Wraps the caller's dismiss listener so that it still runs first and this host
            // activity then finishes. It must be set before create, which copies the listener into
            // the dialog.
            sDialogBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != dismissListener) {
                        dismissListener.onDismiss(dialog);
                    }
                    finish();
                }
            });
            if(!sDialogBuilder.isReleased()){
                sDialogBuilder.create(this).show();
            }else{
                finish();
            }
        }
    }

    @Override
    public void releaseAction() {
        if(sDialogBuilder != null){
            sDialogBuilder.release();
        }
        sDialogBuilder =null;
    }

}
