/*
 * Finishes the locked-record unlock after the slot 4 rewarded ad. A rewarded close calls the
 * adapter's purchaseLottery for the bound record; a close without reward or a load failure is
 * reported with its own reason.
 */
package com.rich.winner.money.games.lottery;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.http.bean.LottoRecordBean;

class LotteryUnlockCallback implements AdCallback {
    final LotteryEntryActivity activity;
    final LotteryEntryActivity.LotteryRecordAdapter adapter;
    final LottoRecordBean bean;

    LotteryUnlockCallback(LotteryEntryActivity activity,
                          LotteryEntryActivity.LotteryRecordAdapter adapter, LottoRecordBean bean) {
        this.activity = activity;
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onShown() {
        // Handed to AdSetup once the ad shows, mirroring the shortfall ad callback in the entry
        // activity.
        AdSetup.setAdCallback(this);
    }

    @Override
    public void onClosed(boolean rewarded) {
        if (!rewarded) {
            ToastUtil.showShortToast(activity, R.string.b1);
            LotteryReporter.reportLottoFail("mw_ad_verify_fail");
        } else {
            adapter.purchaseLottery(bean);
        }
    }

    @Override
    public void onFailed() {
        LotteryReporter.reportLottoFail("mw_ad_load_fail");
    }
}
