// Stand-in for the Facebook SDK's login manager: signs one local test account in (no network, no login screen) and out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final String LOCAL_USER_ID = "100000000000001";
    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";
    private static LoginManager instance;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        // A manager that is not a CallbackManagerImpl fails here with ClassCastException, while
        // the SDK throws FacebookException.
        callbackManager = manager;
        ((CallbackManagerImpl) manager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    /**
     * The local account accepts at once: its result goes, on the main thread, to the registered
     * callback manager as the login screen's result would.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent data = new Intent()
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_USER_ID, LOCAL_USER_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    public void logOut() {
        // Only the access token is cleared here; the SDK's logOut also clears the current profile
        // and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("login failed, result " + resultCode));
        }
        return true;
    }
}
