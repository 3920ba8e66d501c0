// Stand-in for the x.y.z ad SDK's default event forwarding (named j in the SDK): by event name only.
package x.y.z;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

public class j {
    public static void a(k listener, Context context, String eventName, Bundle params) {
        listener.a(context, eventName);
    }

    public static void a(k listener, Context context, String eventName, Map<String, Object> params) {
        listener.a(context, eventName);
    }

    public static void a(k listener, Context context, String eventName, JSONObject params) {
        listener.a(context, eventName);
    }
}
