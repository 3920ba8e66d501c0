/*
 * Shows the loading layout in a SafeDialog that neither the back key nor a touch outside can
 * cancel.
 */
package com.rich.winner.money.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mw.borntobe.rich.R;

public class LoadingDialog extends SafeDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.bf);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
