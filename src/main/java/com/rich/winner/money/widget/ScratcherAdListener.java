/*
 * Handles the ad callbacks for the scratcher widget. A successful close posts an EventMessage with
 * code 18 on the default EventBus. Load or verify failures are logged, and a failed close also
 * shows a short toast.
 */
package com.rich.winner.money.widget;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.scratcher.ScratcherLogger;
import com.rich.winner.money.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

class ScratcherAdListener implements AdCallback {

    final ScratcherWidget widget;

    ScratcherAdListener(ScratcherWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onShown() {
        // Registers itself with AdSetup once the ad is shown, so later callbacks reach this
        // listener.
        AdSetup.setAdCallback(this);
    }

    @Override
    public void onFailed() {
        ScratcherLogger.logScratchFail("mw_ad_load_fail");
    }


    @Override
    public void onClosed(boolean success) {
        if (success) {
            EventBus.getDefault().post(new EventMessage(18));
        } else {
            ScratcherLogger.logScratchFail("mw_ad_verify_fail");
            ToastUtil.showShortToast(widget.getContext(), R.string.b2);
        }
    }
}
