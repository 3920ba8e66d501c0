// Stand-in for the x.y.z ad SDK's load error.
package x.y.z;

public class AdError {
    private final String reason;

    AdError(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
