/*
 * Wraps ad placements one per id: getInstance keeps a shared AdSlot per id around the SDK's
 * AdLoader. showAd shows only a cached ad, loadAndShowAd otherwise loads one behind a waiting
 * dialog raced against a 5 s timeout, and showBanner renders native ads into an IntegratedAdView.
 * Before showing, each path checks in order the ad flag and block list, the network and the
 * loader, and logs each outcome through AdLogger. The two full-screen paths first treat an open
 * game as a rewarded close. One listener per slot relays ad events to the slot's single current
 * callback.
 */
package com.rich.winner.money.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.NetworkUtils;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.dialog.AdWaitingDialogActivity;
import com.rich.winner.money.dialog.SafeDialog;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import x.y.z.Ad;
import x.y.z.AdError;
import x.y.z.AdListener;
import x.y.z.AdLoader;
import x.y.z.AdSdk;
import x.y.z.IntegratedAdView;

public class AdSlot {

    /**
     * Shared per placement id across the process. Entries are never removed, and releaseAll only
     * drops their callbacks.
     */
    private static Map<Long, AdSlot> slots = new HashMap<Long, AdSlot>();

    /**
     * Obtained once in the constructor; every show path checks it for null before use.
     */
    private AdLoader adLoader;

    private long placementId;
    /**
     * One caller at a time: each show call that stores a callback overwrites the previous one, so
     * an earlier caller's callback stops receiving events.
     */
    @Nullable
    private AdCallback callback;
    /**
     * Read only by getAdSource to label log events; each show call resets it.
     */
    @Nullable
    private Ad loadedAd;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the slot, and
     * timeoutTask runs on that thread.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Set by onRewarded and handed to onClosed when the ad closes. It is reset at every close,
     * with or without a callback.
     */
    private boolean pendingReward = false;
    /**
     * Set when the 5 s wait expires so a load finishing later is not shown, nor a failure reported
     * twice. Reset at the start of each loadAndShowAd.
     */
    private boolean timedOut = false;
    private SafeDialog.SafeDialogBuilder waitingDialog;

    /**
     * Shared by every ad this slot shows, so events always reach whichever callback is current.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            AdLogger.logClick(getAdSource(), String.valueOf(placementId));
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The callback is cleared after delivery so that a repeated close cannot call it
            // twice.
            if (callback != null) {
                callback.onClosed(pendingReward);
                callback = null;
            }
            pendingReward = false;
        }

        @Override
        public void onAdShown() {
            AdLogger.logShowSuccess(getAdSource(), String.valueOf(placementId));
            if (callback != null) {
                callback.onShown();
            }
        }

        @Override
        public void onAdShowFailed() {
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_OTHER);
        }

        @Override
        public void onRewarded(boolean success) {
            super.onRewarded(success);
            // Kept until close: onRewarded(true) followed by onAdClosed reaches the caller as
            // onClosed(true).
            pendingReward = success;
        }
    };

    /**
     * Runs 5 s after showWaitingDialog unless a load result cancels it first. It fails the caller
     * and shows the same toast as a load failure.
     */
    private Runnable timeoutTask = () -> {
        dismissWaitingDialog();
        AdCallback cb = callback;
        if (cb != null) {
            cb.onFailed();
        }
        timedOut = true;
        ToastUtil.showShortToast(MyApplication.getInstance().getApplicationContext(),
                R.string.az);
    };

    private AdSlot(Context context, long placementId) {
        Long slotIdList[] = {
                AdConstants.SLOT_ID_1,
                AdConstants.SLOT_ID_2,
                AdConstants.SLOT_ID_3,
                AdConstants.SLOT_ID_5,
                AdConstants.SLOT_ID_6,
                AdConstants.SLOT_ID_9,
                AdConstants.SLOT_ID_10,
                AdConstants.SLOT_ID_11,
        };

        this.placementId = placementId;
        // The loader is tied to the context and id given at construction; later getInstance calls
        // only re-attach contexts.
        adLoader = AdSdk.getLoader(context, placementId);
    }

    private void showWaitingDialog() {
        // Any exception is swallowed. If one occurs before postDelayed, no timeout is scheduled,
        // and only the load listener ends the wait.
        try {
            SafeDialog.SafeDialogBuilder builder = new SafeDialog.SafeDialogBuilder(MyApplication.getInstance().getApplicationContext());
            builder.setCancelable(false);
            builder.setContentLayoutId(R.layout.bf);
            waitingDialog = builder;

            AdWaitingDialogActivity.show(MyApplication.getInstance().getApplicationContext(),
                    waitingDialog);

            timeoutHandler.postDelayed(timeoutTask, 5000L);
        } catch (Exception e) {
        }
    }

    private void cancelTimeout() {
        // Removing everything is enough, because timeoutTask is the only thing this private
        // handler ever posts.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    private Activity getAdActivity() {
        // Full-screen ads appear on the activity that HomeActivity holds. A null or finishing
        // activity yields REASON_PAGE_FINISH instead of a show.
        return HomeActivity.getAdActivityHolder();
    }

    private String getAdSource() {
        // Failures logged before a show call resets loadedAd carry the source of the previous ad,
        // or "unknown" if none has loaded.
        if (loadedAd != null) {
            return loadedAd.getSource();
        }

        return "unknown";
    }

    private void dismissWaitingDialog() {
        // Cancelling first keeps a pending timeoutTask from firing after a load result has already
        // settled the wait.
        cancelTimeout();

        try {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
                waitingDialog.release();
                waitingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void releaseAll() {
        for (AdSlot slot : slots.values()) {
            if (slot != null) {
                slot.clearCallback();
            }
        }
    }

    public void showAd(AdCallback callback) {
        // An open game skips the ad and reports a rewarded close, without logging.
        if (GameConfig.isGameOpen()) {
            if (callback != null) {
                callback.onClosed(true);
            }
            return;
        }

        // Disabled or blocked ads close without reward instead of failing, so callers can tell
        // them apart from network or loader failures.
        if (!GameConfig.isAdFlagEnabled() || isBlocked(placementId)) {
            if (callback != null) {
                callback.onClosed(false);
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_AD_DISABLE);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            if (callback != null) {
                callback.onFailed();
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_NET);
            return;
        }

        if (adLoader == null) {
            if (callback != null) {
                callback.onFailed();
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_LOADER);
            return;
        }

        loadedAd = null;
        // Only an already cached ad is used here. With none, the caller gets onFailed without any
        // log, and the callback is not kept.
        final Ad theLoadedAd = adLoader.getCachedAd();
        if (theLoadedAd != null) {
            loadedAd = theLoadedAd;
            theLoadedAd.setListener(adListener);
            this.callback = callback;
            if (getAdActivity() != null && !getAdActivity().isFinishing()) {
                theLoadedAd.show(getAdActivity());
            } else {
                AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_PAGE_FINISH);
            }
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * @return 各类型广告管理类的单例对象
     */
    public static AdSlot getInstance(Context context, long placementId) {
        // Example: the first call with 60001 builds and stores a slot; later calls with 60001
        // return that same slot and re-attach the new context to its loader.
        AdSlot slot = slots.get(placementId);
        if (slot == null) {
            slot = new AdSlot(context, placementId);
            slots.put(placementId, slot);
        }
        slot.attachContext(context);

        return slot;
    }

    public void attachContext(Context context) {
        if (adLoader != null) {
            adLoader.attach(context);
        }
    }

    public void preloadAd() {
        // Preloading is skipped silently for disabled or blocked placements.
        if (!GameConfig.isAdFlagEnabled() || isBlocked(placementId)) {
            return;
        }

        if (adLoader != null) {
            adLoader.preload();
        }
    }

    public void loadAndShowAd(AdCallback callback) {
        // Cleared first so that a timeout from an earlier call cannot suppress this call's load
        // results.
        timedOut = false;
        if (GameConfig.isGameOpen()) {
            if (callback != null) {
                callback.onClosed(true);
            }
            return;
        }

        if (!GameConfig.isAdFlagEnabled() || isBlocked(placementId)) {
            if (callback != null) {
                // The toast is shown only when a callback is given.
                ToastUtil.showLongToast(MyApplication.getInstance().getApplicationContext(),
                        R.string.az);
                callback.onClosed(false);
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_AD_DISABLE);
            return;
        }

        // A true result from AppUtils.warnIfOffline ends the call with REASON_NO_NET.
        if (AppUtils.warnIfOffline(MyApplication.getInstance().getApplicationContext())) {
            if (callback != null) {
                callback.onFailed();
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_NET);
            return;
        }

        if (adLoader == null) {
            if (callback != null) {
                callback.onFailed();
            }
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_LOADER);
            return;
        }

        loadedAd = null;
        // Stored before the cache check, unlike in showAd, so the timeout and the load listener
        // can reach it.
        this.callback = callback;
        final Ad theLoadedAd = adLoader.getCachedAd();
        if (theLoadedAd != null) {
            loadedAd = theLoadedAd;
            theLoadedAd.setListener(adListener);
            if (getAdActivity() != null && !getAdActivity().isFinishing()) {
                theLoadedAd.show(getAdActivity());
            } else {
                AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_PAGE_FINISH);
            }
        } else {
            // Race example: a load finishing at 3 s cancels the timer and shows an interstitial or
            // rewarded ad. A load finishing at 6 s finds timedOut set and is dropped.
            showWaitingDialog();
            this.adLoader.load(new AdLoader.LoadListener() {

                @Override
                public void onAdLoaded(Ad advert) {
                    if (timedOut) {
                        return;
                    }

                    loadedAd = advert;

                    dismissWaitingDialog();

                    // Only interstitial or rewarded ads are shown. Any other loaded type is kept
                    // as loadedAd and logged as loaded only.
                    if (AdSdk.isInterstitialAd(advert) || AdSdk.isRewardedAd(advert)) {
                        advert.setListener(adListener);

                        if (getAdActivity() != null && !getAdActivity().isFinishing()) {
                            advert.show(getAdActivity());
                        } else {
                            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_PAGE_FINISH);
                        }
                    }

                    AdLogger.logLoadSuccess(getAdSource(), String.valueOf(placementId));
                }

                @Override
                public void onAdLoadFailed(AdError error) {
                    // Like a late load, a late failure is dropped: the timeout has told the caller.
                    if (timedOut) {
                        return;
                    }
                    dismissWaitingDialog();

                    if (AdSlot.this.callback != null) {
                        AdSlot.this.callback.onFailed();
                        // Cleared so that a later close event from this slot cannot reach the
                        // caller after its failure.
                        AdSlot.this.callback = null;
                    }
                    ToastUtil.showShortToast(MyApplication.getInstance().getApplicationContext(),
                            R.string.az);
                    AdLogger.logLoadFail(getAdSource(), String.valueOf(placementId), error.getReason());
                }
            });
        }
    }

    public void showBanner(Activity activity, IntegratedAdView view) {
        showBanner(activity, view, null);
    }

    public void showBanner(Activity activity, IntegratedAdView view, AdCallback adCallback) {
        // Without a layout argument, banners use R.layout.b5.
        showBanner(activity, view, R.layout.b5, adCallback);
    }

    public void showBanner(Activity activity, IntegratedAdView view, int layoutId, AdCallback adCallback) {
        // Banner failures before loading only log; the callback is neither stored nor called.
        if (!GameConfig.isAdFlagEnabled() || isBlocked(placementId)) {
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_AD_DISABLE);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_NET);
            return;
        }

        if (adLoader == null) {
            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_NO_LOADER);
            return;
        }

        loadedAd = null;
        // Stored before the cache check so that the load listener and ad events can reach it.
        this.callback = adCallback;
        final Ad theLoadedAd = adLoader.getCachedAd();
        if (theLoadedAd != null) {
            loadedAd = theLoadedAd;
            // A cached ad that is not native is kept as loadedAd but is neither shown nor logged.
            if (!AdSdk.isNativeAd(theLoadedAd)) {
                return;
            }
            theLoadedAd.setListener(adListener);
            if (activity != null && !activity.isFinishing()) {
                view.showAd(activity, theLoadedAd, layoutId);
            } else {
                AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_PAGE_FINISH);
            }
        } else {
            // Banners load without a waiting dialog or timeout, so a late load is still shown if
            // the activity is alive.
            this.adLoader.load(new AdLoader.LoadListener() {

                @Override
                public void onAdLoaded(Ad advertisement) {
                    loadedAd = advertisement;
                    if (AdSdk.isNativeAd(advertisement)) {
                        advertisement.setListener(adListener);

                        if (activity != null && !activity.isFinishing()) {
                            view.showAd(activity, advertisement, layoutId);
                        } else {
                            AdLogger.logShowFail(getAdSource(), String.valueOf(placementId), AdLogger.REASON_PAGE_FINISH);
                        }
                    }
                    AdLogger.logLoadSuccess(getAdSource(), String.valueOf(placementId));
                }

                @Override
                public void onAdLoadFailed(AdError error) {
                    // This reads the slot's callback field, which a later show call may have
                    // replaced since this load began.
                    if (callback != null) {
                        callback.onFailed();
                        callback = null;
                    }
                    AdLogger.logLoadFail(getAdSource(), String.valueOf(placementId), error.getReason());
                }
            });
        }
    }

    /**
     * Matches the id's decimal string; for example, 60003 is blocked when the set holds "60003".
     */
    private boolean isBlocked(long placementId) {
        return GameConfig.getBlockedSet().contains(String.valueOf(placementId));
    }
}
