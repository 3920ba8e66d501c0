/*
 * Builds and shows the app's PopupDialog prompts. Each method configures a builder with a close
 * button, a title and confirm text, then shows the dialog animated. The isPopup flag decides
 * whether closing the dialog by any route also finishes the hosting activity. The two
 * coin-shortage dialogs also post EventMessage codes on confirm for EventBus subscribers.
 */
package com.rich.winner.money.util;

import android.app.Activity;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class DialogUtils {
    public static void showCannotRedeemDialog(Activity context, boolean isPopup) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
        builder.setCloseButtonVisible(true);
        // String ay is formatted with string cf, the same title handleError shows for code 103.
        builder.setTitle(context.getString(R.string.ay, context.getString(R.string.cf)));
        builder.setConfirmTextRes(R.string.bx);
        builder.setConfirmListener(popupDialog -> {
            popupDialog.dismiss();
            if (isPopup) {
                context.finish();
            }
        });
        builder.setOnDismissListener(dialogInterface -> {
            if (isPopup) {
                context.finish();
            }
        });
        PopupDialog dialog = builder.create();
        dialog.showAnimated();
    }

    public static void showLackCoinsQuizDialog(Activity context, boolean isPopup) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
        builder.setCloseButtonVisible(true);
        builder.setTitleRes(R.string.dc);
        builder.setConfirmTextRes(R.string.c_);
        builder.setConfirmListener(popupDialog -> {
            popupDialog.dismiss();
            // Confirming here finishes the activity even when isPopup is false, after posting
            // EventMessage(4).
            EventBus.getDefault().post(new EventMessage(4));
            context.finish();
        });
        builder.setOnDismissListener(dialogInterface -> {
            if (isPopup) context.finish();
        });
        PopupDialog dialog = builder.create();
        dialog.showAnimated();
    }

    public static void showRewardLockedDialog(Activity context, boolean isPopup) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
        builder.setCloseButtonVisible(true);
        builder.setTitleRes(R.string.f8);
        builder.setConfirmTextRes(R.string.c0);
        builder.setConfirmListener(popupDialog -> {
            popupDialog.dismiss();
            if (isPopup) {
                context.finish();
            }
        });
        builder.setOnDismissListener(dialogInterface -> {
            if (isPopup) context.finish();
        });
        PopupDialog dialog = builder.create();
        dialog.showAnimated();
    }

    public static void showLackCoinsDialog(Activity context, boolean isPopup) {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
        builder.setCloseButtonVisible(true);
        builder.setTitleRes(R.string.dc);
        builder.setConfirmTextRes(R.string.c_);
        builder.setConfirmListener(popupDialog -> {
            popupDialog.dismiss();
            // The event posted depends on state at click time. EventMessage(4) is sent while the
            // quiz is unfinished; otherwise EventMessage(8) is sent if any other condition in
            // isAllConditionsMet is unmet, and nothing is sent if all are met. The activity is
            // finished in every case.
            if (!AppUtils.isQuizCompleted()) {
                EventBus.getDefault().post(new EventMessage(4));
            } else if (!AppUtils.isAllConditionsMet()) {
                EventBus.getDefault().post(new EventMessage(8));
            }
            context.finish();
        });
        builder.setOnDismissListener(dialogInterface -> {
            if (isPopup) context.finish();
        });
        PopupDialog dialog = builder.create();
        dialog.showAnimated();
    }
}
