/*
 * Wraps Dialog so that show does nothing once its Activity is finishing or destroyed, and drops a
 * bad window token error instead of throwing it. The nested builder records cancel, dismiss and
 * layout settings and builds a new SafeDialog on each create call. It keeps the last dialog for
 * dismiss and carries a released flag that hosts check before showing.
 */
package com.rich.winner.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mw.borntobe.rich.R;

public class SafeDialog extends Dialog {

    public SafeDialog(@NonNull Context context) {
        super(context, R.style.ra);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Non-Activity contexts skip this check and go straight to super.show.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        // A BadTokenException means the window token is no longer valid; it is dropped, and the
        // dialog simply stays hidden.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public static class SafeDialogBuilder {
        private boolean cancelable;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private int contentLayoutId;
        private SafeDialog dialog = null;
        private boolean released = false;

        public SafeDialogBuilder(Context context) {

        }

        public SafeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public boolean isReleased() {
            return released;
        }

        /**
         * This only sets the flag; it neither dismisses a dialog nor clears listeners.
         */
        public void release() {
            released = true;
        }

        public SafeDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public SafeDialogBuilder setContentLayoutId(int contentLayoutId) {
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        public SafeDialogBuilder dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return this;
        }

        /**
         * Settings and listeners are copied at this point, so they must be set beforehand. A
         * contentLayoutId of 0 leaves the dialog without content.
         */
        public SafeDialog create(Context context) {
            dialog = new SafeDialog(context);

            dialog.setCancelable(cancelable);
            // The one cancelable flag covers both the back key and touches outside the window.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            if (contentLayoutId != 0) {
                dialog.setContentView(contentLayoutId);
            }
            return dialog;
        }
    }
}
