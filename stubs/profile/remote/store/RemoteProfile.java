// Stand-in for the remote profile store: keeps the last profile the server returned, in memory.
package profile.remote.store;

import android.util.Log;

public class RemoteProfile {
    private static String profile;

    public static synchronized void save(String profileJson) {
        profile = profileJson;
        Log.i("RemoteProfile", "saved " + profileJson.length() + " chars");
    }
}
