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
        return cached != null && !cached.shown ? cached : null;
    }

    public void preload() {
        load(null);
    }

    /** Delivers on the main thread; a placement of no known kind fails. */
    public void load(LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == 0) {
                Log.i(AdSdk.TAG, "load failed, unknown placement " + placementId);
                if (listener != null) {
                    listener.onAdLoadFailed(new AdError("unknown_placement"));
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
        });
    }

    public interface LoadListener {
        void onAdLoaded(Ad ad);

        void onAdLoadFailed(AdError error);
    }
}
