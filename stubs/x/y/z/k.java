// Stand-in for the x.y.z ad SDK's event listener interface (named k in the SDK), which forwards the SDK's events.
package x.y.z;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

public interface k {
    void a(Context context, String eventName);

    void a(Context context, String eventName, Bundle params);

    void a(Context context, String eventName, Map<String, Object> params);

    void a(Context context, String eventName, JSONObject params);
}
