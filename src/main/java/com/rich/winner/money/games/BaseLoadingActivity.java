/*
 * Gives each activity one LoadingDialog, created in onCreate and dismissed and dropped in
 * onDestroy. The show and hide calls check isShowing, so repeated calls do nothing. Calls made
 * before onCreate or after onDestroy also do nothing, because the field is null then.
 */
package com.rich.winner.money.games;

import android.os.Bundle;

import com.rich.winner.money.dialog.LoadingDialog;

public abstract class BaseLoadingActivity extends MoneyWinnerBaseActivity {

    private LoadingDialog mWaitingDialog;

    public void hideLoadingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWaitingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    public void showLoadingDialog() {
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }
}
