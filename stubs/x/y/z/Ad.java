// Stand-in for the x.y.z ad SDK's ad: a local ad that shows at once and reports its events.
package x.y.z;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Ad {
    final AdLoader loader;
    final int kind;
    final int session = AdSdk.session;
    AdListener listener = new AdListener();
    /** An ad shows once; a shown ad is no longer cached. */
    boolean shown;

    Ad(AdLoader loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    public String getSource() {
        return "local";
    }

    public void setListener(AdListener listener) {
        this.listener = listener != null ? listener : new AdListener();
    }

    /** Full-screen ads only: shown, rewarded(true) for a rewarded ad, then closed. */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        if (AdSdk.isNativeAd(this) || shown || activity == null || activity.isFinishing()) {
            Log.i(AdSdk.TAG, "show failed, placement " + loader.placementId);
            main.post(() -> listener.onAdShowFailed());
            return;
        }
        shown = true;
        main.post(() -> {
            reportShown();
            if (AdSdk.isRewardedAd(this)) {
                listener.onRewarded(true);
            }
            Log.i(AdSdk.TAG, "closed, placement " + loader.placementId);
            listener.onAdClosed();
        });
    }

    void reportShown() {
        Log.i(AdSdk.TAG, "shown, placement " + loader.placementId);
        listener.onAdShown();
        if (AdSdk.config.eventListener != null) {
            Bundle params = new Bundle();
            params.putLong("placement_id", loader.placementId);
            params.putInt("ad_kind", kind);
            AdSdk.config.eventListener.a(loader.context, "ad_impression", params);
        }
    }
}
