/*
 * Shows a popup with an optional image, title, confirm text, cancel text and close button, using
 * SafeDialog's guarded show. PopupDialogBuilder collects settings, and create() applies them to a
 * fresh dialog's views and wires clicks so each listener receives that dialog. Only showAnimated
 * runs the image bounce and the delayed cancel reveal; a plain show just displays the popup.
 */
package com.rich.winner.money.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.widget.MWBorderStyleWidget;

public class PopupDialog extends SafeDialog {
    private View closeButton;
    private TextView title;
    private MWBorderStyleWidget confirmButton;
    private TextView cancelButton;
    ImageView image;
    private long delayMillis = 0;
    private View imageContainer;

    public PopupDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.c2);
        // The views are looked up once here; create() later sets their visibility, text and
        // listeners directly.
        image = findViewById(R.id.g0);
        imageContainer = findViewById(R.id.fz);
        closeButton = findViewById(R.id.fv);
        title = findViewById(R.id.fy);
        confirmButton = findViewById(R.id.dialog_button);
        cancelButton = findViewById(R.id.fx);
    }

    public void showAnimated(){
        // super.show is SafeDialog's show. Any RuntimeException it throws is printed, and the
        // animations are skipped.
        try {
            super.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (image.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the image measured and laid out, so its height is available when the
            // delayed step runs 200 ms later.
            image.setVisibility(View.INVISIBLE);
            image.postDelayed(() -> {
                // With a measured height of 200 px, halfHeight is 100, so the image starts at
                // translationY -110. It then bounces over 500 ms back to the translationY it had
                // before, which is 0 if it was never moved.
                int halfHeight = image.getMeasuredHeight() / 2;
                float translationY = image.getTranslationY();
                image.setTranslationY(-halfHeight * 1.1f);
                image.animate()
                        .translationY(translationY)
                        .setInterpolator(new BounceInterpolator())
                        .setListener(new PopupAnimatorListener(this))
                        .setDuration(500)
                        .start();
            }, 200);
        }
        // When a delay is set, the cancel button is hidden without giving up its space and is
        // shown again after delayMillis, for example 3000 ms. It cannot be tapped until then.
        if(cancelButton.getVisibility()==View.VISIBLE&&delayMillis>0){
            cancelButton.setVisibility(View.INVISIBLE);
            cancelButton.postDelayed(()->{
                cancelButton.setVisibility(View.VISIBLE);
            },delayMillis);
        }
    }

    /**
     * Collects popup settings, where a resource id of zero and a null or empty string mean not
     * set, and each setter returns the builder for chaining. The Res setters resolve strings
     * through the context at once, so a later call to either variant replaces the earlier value.
     */
    public static class PopupDialogBuilder {
        private Context context;
        private DialogClickListener confirmListener;
        private DialogClickListener cancelListener;
        private int imageResId = 0;
        private String title = null;
        private String confirmText = null;
        private int confirmIconResId = 0;
        private String cancelText = null;
        /**
         * canceledOnTouchOutside has no setter here, so create() always passes false for it.
         */
        private boolean cancelable = false;
        private boolean closeButtonVisible = true;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean canceledOnTouchOutside;
        private long delayMillis=0;
        private int confirmBackgroundResId = 0;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PopupDialogBuilder setConfirmTextRes(@StringRes int confirmText) {
            this.confirmText = context.getString(confirmText);
            return this;
        }

        public PopupDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupDialogBuilder setCancelTextRes(@StringRes int cancelText) {
            this.cancelText = context.getString(cancelText);
            return this;
        }

        public PopupDialogBuilder setTitleRes(@StringRes int title) {
            this.title = context.getString(title);
            return this;
        }

        public PopupDialogBuilder setImageResId(@DrawableRes int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public PopupDialogBuilder setConfirmIconResId(@DrawableRes int confirmIconResId) {
            this.confirmIconResId = confirmIconResId;
            return this;
        }

        public PopupDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }


        public PopupDialogBuilder setCloseButtonVisible(boolean visible) {
            closeButtonVisible = visible;
            return this;
        }

        public PopupDialogBuilder setCancelListener(DialogClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public PopupDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public PopupDialogBuilder setConfirmListener(DialogClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public PopupDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialogBuilder setButtonBackground(@DrawableRes int resId) {
            this.confirmBackgroundResId = resId;
            return this;
        }

        public PopupDialogBuilder setDelayMillis(long millis){
            this.delayMillis = millis;
            return this;
        }

        public PopupDialog create() {
            PopupDialog dialog = new PopupDialog(context);
            // Without an image resource, both the image and its container are GONE, so
            // showAnimated skips the bounce.
            if (imageResId != 0) {
                dialog.image.setImageResource(imageResId);
                dialog.image.setVisibility(View.VISIBLE);
                dialog.imageContainer.setVisibility(View.VISIBLE);
            } else {
                dialog.image.setVisibility(View.GONE);
                dialog.imageContainer.setVisibility(View.GONE);
            }
            // Null or empty cancel text removes the cancel button from the layout.
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setVisibility(View.VISIBLE);
                dialog.cancelButton.setText(cancelText);
            } else {
                dialog.cancelButton.setVisibility(View.GONE);
            }
            if (closeButtonVisible) {
                dialog.closeButton.setVisibility(View.VISIBLE);
            } else {
                dialog.closeButton.setVisibility(View.GONE);
            }
            // A missing title is made INVISIBLE rather than GONE, so it still takes its space in
            // the layout.
            if (TextUtils.isEmpty(title)) {
                dialog.title.setVisibility(View.INVISIBLE);
            } else {
                dialog.title.setVisibility(View.VISIBLE);
                dialog.title.setText(title);
            }
            // Without confirm text, the button keeps the text from its layout.
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.confirmButton.setText(confirmText);
            }
            if (confirmBackgroundResId != 0) {
                dialog.confirmButton.setBackgroundResource(confirmBackgroundResId);
            }
            if (confirmIconResId != 0) {
                dialog.confirmButton.setDrawableEnd(context.getResources().getDrawable(confirmIconResId));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The dismiss listener also fires when the close button dismisses the dialog.
            if(dismissListener!=null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // Click listeners receive the dialog, but nothing here dismisses it, so a listener
            // must call dismiss itself if the popup should close.
            if (confirmListener!=null) {
                dialog.confirmButton.setOnClickListener(v -> confirmListener.onClick(dialog));
            }
            if (cancelListener != null) {
                dialog.cancelButton.setOnClickListener(v -> cancelListener.onClick(dialog));
            }
            // Copied to the dialog because showAnimated reads the dialog's own field, not the
            // builder's.
            dialog.delayMillis=delayMillis;
            // The close button always dismisses the dialog, whether or not a cancel listener is
            // set, and this does not call the cancel listener.
            dialog.closeButton.setOnClickListener(v -> {
                dialog.dismiss();
            });
            return dialog;
        }
    }

    /**
     * Click callback that is given the PopupDialog it came from, so handlers can dismiss or
     * inspect it.
     */
    public interface DialogClickListener {
        void onClick(PopupDialog dialog);
    }
}
