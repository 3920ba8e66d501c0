// Stand-in for the x.y.z ad SDK's entry point: local placements, no ad network.
package x.y.z;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdSdk {
    static final String TAG = "AdSdk";

    static final int KIND_REWARDED = 1;
    static final int KIND_INTERSTITIAL = 2;
    static final int KIND_NATIVE = 3;

    static Config config;
    /** Counts inits: an ad cached before the last init (an earlier run of the app) is gone. */
    static int session;
    private static final Map<Long, Integer> kinds = new HashMap<>();
    private static final Map<Long, Long> loadMillis = new HashMap<>();
    private static final Set<Long> unfilled = new HashSet<>();
    private static final Map<Long, AdLoader> loaders = new HashMap<>();
    static JSONObject nativeCreative = new JSONObject();

    public static void init(Config cfg) {
        config = cfg;
        session++;
        Log.i(TAG, "init appId=" + cfg.appId);
    }

    /**
     * Reads {"placements":[{"id":60001,"type":"rewarded"},...],"native":{"title","body","cta"}}, in
     * place of the last config. A placement may add "loadMillis" (how long the ad network takes to
     * answer a load, 0 by default) and "fill": false (the network has no ad for it).
     */
    public static void setAdConfig(String json) {
        kinds.clear();
        loadMillis.clear();
        unfilled.clear();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray placements = root.getJSONArray("placements");
            for (int i = 0; i < placements.length(); i++) {
                JSONObject p = placements.getJSONObject(i);
                int kind = kindOf(p.getString("type"));
                if (kind != 0) {
                    kinds.put(p.getLong("id"), kind);
                }
                loadMillis.put(p.getLong("id"), p.optLong("loadMillis", 0));
                if (!p.optBoolean("fill", true)) {
                    unfilled.add(p.getLong("id"));
                }
            }
            nativeCreative = root.optJSONObject("native") != null ? root.getJSONObject("native") : new JSONObject();
        } catch (JSONException e) {
            Log.w(TAG, "ad config not read: " + e.getMessage());
        }
    }

    /** Null until init has run. */
    public static AdLoader getLoader(Context context, long placementId) {
        if (config == null) {
            return null;
        }
        AdLoader loader = loaders.get(placementId);
        if (loader == null) {
            loader = new AdLoader(placementId, kindOf(placementId));
            loaders.put(placementId, loader);
        }
        loader.attach(context);
        return loader;
    }

    static long loadMillis(long placementId) {
        Long millis = loadMillis.get(placementId);
        return millis != null ? millis : 0;
    }

    static boolean fills(long placementId) {
        return !unfilled.contains(placementId);
    }

    public static boolean isRewardedAd(Ad ad) {
        return ad != null && ad.kind == KIND_REWARDED;
    }

    public static boolean isInterstitialAd(Ad ad) {
        return ad != null && ad.kind == KIND_INTERSTITIAL;
    }

    public static boolean isNativeAd(Ad ad) {
        return ad != null && ad.kind == KIND_NATIVE;
    }

    private static int kindOf(String type) {
        switch (type) {
            case "rewarded":
                return KIND_REWARDED;
            case "interstitial":
                return KIND_INTERSTITIAL;
            case "native":
                return KIND_NATIVE;
            default:
                return 0;
        }
    }

    /** The config's kind, else the id range: 600xx rewarded, 610xx interstitial, 620xx/630xx native. */
    private static int kindOf(long placementId) {
        Integer kind = kinds.get(placementId);
        if (kind != null) {
            return kind;
        }
        long range = placementId / 1000;
        if (range == 60) {
            return KIND_REWARDED;
        } else if (range == 61) {
            return KIND_INTERSTITIAL;
        } else if (range == 62 || range == 63) {
            return KIND_NATIVE;
        }
        return 0;
    }

    public static class Config {
        final String appId;
        final Context context;
        final ImageLoader imageLoader;
        final k eventListener;

        private Config(Builder b) {
            appId = b.appId;
            context = b.context;
            imageLoader = b.imageLoader;
            eventListener = b.eventListener;
        }

        public static class Builder {
            private final String appId;
            private final Context context;
            private final ImageLoader imageLoader;
            private k eventListener;

            public Builder(String appId, Context context, ImageLoader imageLoader) {
                this.appId = appId;
                this.context = context.getApplicationContext();
                this.imageLoader = imageLoader;
            }

            public Builder setEventListener(k listener) {
                eventListener = listener;
                return this;
            }

            /** The stand-in has no settings beyond its defaults. */
            public Builder useDefaults() {
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
