// Stand-in for the Google sign-in client: its sign-in intent offers the one local test account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_EMAIL = "email";
    private static final String LOCAL_ID = "100000000000000000001";
    private static final String LOCAL_EMAIL = "test.user@example.com";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Carries the local account; the screen that handles it hands it back as its result, which
     * GoogleSignIn.getSignedInAccountFromIntent reads.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName())
                .putExtra(EXTRA_ID, LOCAL_ID);
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        }
        if (options.email) {
            intent.putExtra(EXTRA_EMAIL, LOCAL_EMAIL);
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
