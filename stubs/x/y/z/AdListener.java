// Stand-in for the x.y.z ad SDK's ad event listener; every event is optional.
package x.y.z;

public class AdListener {
    public void onAdShown() {
    }

    public void onAdShowFailed() {
    }

    public void onRewarded(boolean success) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
