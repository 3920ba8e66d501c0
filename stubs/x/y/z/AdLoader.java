// Stand-in for the x.y.z ad SDK's per-placement loader: loads a local ad of the placement's kind.
package x.y.z;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdLoader {
    final long placementId;
    private final int kind;
    Context context;
    private Ad cached;

    AdLoader(long placementId, int kind) {
        this.placementId = placementId;
        this.kind = kind;
    }

    public void attach(Context context) {
        this.context = context;
    }

    public Ad getCachedAd() {
        return cached != null && !cached.shown && cached.session == AdSdk.session ? cached : null;
    }

    public void preload() {
        load(null);
    }

    /** Delivers on the main thread after the placement's load time; a placement of no known kind, or one the network does not fill, fails. */
    public void load(LoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (kind == 0 || !AdSdk.fills(placementId)) {
                String reason = kind == 0 ? "unknown_placement" : "no_fill";
                Log.i(AdSdk.TAG, "load failed, " + reason + " " + placementId);
                if (listener != null) {
                    listener.onAdLoadFailed(new AdError(reason));
                }
                return;
            }
            if (getCachedAd() == null) {
                cached = new Ad(this, kind);
            }
            Log.i(AdSdk.TAG, "loaded, placement " + placementId);
            if (listener != null) {
                listener.onAdLoaded(cached);
            }
        }, AdSdk.loadMillis(placementId));
    }

    public interface LoadListener {
        void onAdLoaded(Ad ad);

        void onAdLoadFailed(AdError error);
    }
}
