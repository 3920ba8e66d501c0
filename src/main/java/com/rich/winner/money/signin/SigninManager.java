/*
 * Process-wide singleton that holds the chosen login type (51 Facebook, 52 Google, 53 guest) and
 * the LoginInfo it fills. Callers must call setLoginType before login: 51 registers the Facebook
 * callback, and login then starts the chosen flow. Google and Facebook replies come back through
 * handleActivityResult, which the host activity forwards. Each reported result fills loginInfo,
 * fires the stored listener, then clears it, so later results notify no one. logout picks the
 * provider from the same loginType, which restoreLoginType seeds from saved prefs when a session
 * token exists.
 */
package com.rich.winner.money.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.RandomUtil;

import java.util.Arrays;

import org.json.JSONObject;

/** Manages signing in the user to Facebook, Google, or as a Guest. */
public class SigninManager {

  /**
   * A single holder reused across logins; each successful path overwrites all three of its fields.
   */
  private LoginInfo loginInfo;
  /**
   * One-shot: login sets it, and it is nulled after the first callback, so a duplicate result
   * cannot notify twice.
   */
  private LoginListener listener;
  private GoogleSignInClient googleClient;
  /**
   * Created on the first Facebook selection and kept for the life of the process. Its presence
   * also decides whether non-Google activity results can be handled.
   */
  private CallbackManager facebookCallbackManager;
  /**
   * Pending logout callback; cleared once it has fired.
   */
  private CompletionCallback completionCallback;
  /**
   * Stays 0 until chosen or restored; login and logout throw while it holds any value other than
   * 51, 52 or 53.
   */
  private int loginType = 0;

  /**
   * volatile makes the double-checked locking below publish a fully built instance.
   */
  public static volatile SigninManager instance;

  private SigninManager() {
    MyApplication.getInstance();
    loginInfo = new LoginInfo();
    // Reuses the type saved with the last session, so logout can tell the provider apart in a new
    // process.
    restoreLoginType();
  }

  public static SigninManager getInstance() {
    // The first unlocked read skips the lock once the instance exists; the second read inside the
    // lock stops two threads from both constructing it.
    if (instance == null) {

      synchronized (SigninManager.class) {
        if (instance == null) {
          instance = new SigninManager();
        }
      }
    }
    return instance;
  }

  public LoginInfo getLoginInfo() {
    return loginInfo;
  }

  /** Logs out the user based on how they originally logged in. */
  public void logout(Activity activity, CompletionCallback completionCallback) {
    // Facebook and guest logout complete at once; Google completes when the signOut task finishes.
    // Any other type clears the callback and throws, for example type 0 when no saved token
    // existed.
    this.completionCallback = completionCallback;
    if (51 == loginType) {
      logOutFacebook();
      this.completionCallback.onComplete();
      this.completionCallback = null;
    } else if (52 == loginType) {
      signOutGoogle(activity);
    } else if (53 == loginType) {
      this.completionCallback.onComplete();
      this.completionCallback = null;
    } else {
      this.completionCallback = null;
      throw new RuntimeException("不支持的登录方式");
    }
  }

  public void restoreLoginType() {
    // A saved channel is used only when a session token exists; otherwise the current type stays.
    if (!TextUtils.isEmpty(GamePrefs.getToken())) {
      loginType = GamePrefs.getChannel();
    }
  }

  public void setLoginType(int type) {
    // 51 also registers the Facebook callback, so it is ready before the permission request; 52
    // and 53 only record the type. Any other value throws and leaves the type unchanged.
    if (51 == type) {
      loginType = 51;
      loginWithFacebook();
    } else if (52 == type) {
      loginType = 52;
    } else if (53 == type) {
      loginType = 53;
    } else {
      throw new IllegalArgumentException("loginType 参数异常");
    }
  }

  /** Initializes and logs in the user. */
  public void login(Activity activity, LoginListener loginCallback) {
    // Replaces any earlier listener, so only the latest caller is notified.
    listener = loginCallback;

    if (51 == loginType) {
      requestFacebookPermissions(activity);
    } else if (52 == loginType) {
      startGoogleSignIn(activity);
    } else if (53 == loginType) {
      loginAsGuest();
    } else {
      throw new RuntimeException("不支持的登录方式");
    }
  }

  //region Guest
  private void loginAsGuest() {
    // Guest credentials are random, a 12-character id and a 64-character token, made fresh on each
    // guest login. Success is reported before login returns.
    loginInfo.setUserId(RandomUtil.randomString(12));
    loginInfo.setToken(RandomUtil.randomString(64));
    loginInfo.setLoginType(loginType);
    if (listener != null) {
      listener.onSuccess();
      listener = null;
    }
  }
  //endregion

  //region Facebook
  private void requestFacebookPermissions(Activity activity) {
    // Required for the act of allowing the user to login through Facebook.
    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
  }

  private void loginWithFacebook() {
    // Keeps registration to one, so picking 51 again does not stack callbacks.
    if (null != facebookCallbackManager) return;
    facebookCallbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance()
        .registerCallback(
            facebookCallbackManager,
            new FacebookCallback<LoginResult>() {
              @Override
              public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                final String token = accessToken.getToken();
                final String userId = accessToken.getUserId();
                // Token and user id come from the access token; the Graph me request only decides
                // whether success is reported, which happens only for a non-null object.
                GraphRequest request =
                    GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                          @Override
                          public void onCompleted(JSONObject object, GraphResponse response) {
                            if (null != object) {
                              loginInfo.setUserId(userId);
                              loginInfo.setToken(token);
                              loginInfo.setLoginType(loginType);
                              if (listener != null) {
                                listener.onSuccess();
                                listener = null;
                              }
                            }
                          }
                        });
                // Runs asynchronously, so the listener fires later from onCompleted.
                request.executeAsync();
              }

              @Override
              public void onCancel() {
                if (null != listener) {
                  listener.onCancel();
                  listener = null;
                }
              }

              @Override
              public void onError(FacebookException exception) {
                exception.printStackTrace();
                if (null != listener) {
                  listener.onError(exception.toString());
                  listener = null;
                }
              }
            });
  }

  private void logOutFacebook() {
    LoginManager.getInstance().logOut();
  }
  //endregion

  //region GOOGLE SIGINN IN
  private final static int REQ_CODE_SIGNIN_GOOGLE = 11001;

  private void startGoogleSignIn(Activity activity) {
    // The client is built once, then reused for later sign-ins and sign-outs.
    if (googleClient == null) googleClient = getGoogleClient(activity);
    // The result comes back through the activity's onActivityResult with this request code, and
    // must be forwarded to handleActivityResult.
    activity.startActivityForResult(googleClient.getSignInIntent(), REQ_CODE_SIGNIN_GOOGLE);
  }

  private void signOutGoogle(Activity activity) {
    if (googleClient == null) googleClient = getGoogleClient(activity);
    googleClient
        .signOut()
        .addOnCompleteListener(
            task -> {
              if (completionCallback != null) {
                completionCallback.onComplete();
                completionCallback = null;
              }
            });
  }

  protected void handleActivityResult(
      int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
    // Google's code is checked first. Every other code goes to the Facebook manager, or is
    // reported as an error if Facebook was never selected.
    if (requestCode == REQ_CODE_SIGNIN_GOOGLE) {
      Task<GoogleSignInAccount> task =
          GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // On failure getResult throws ApiException, and its status code is reported as the decimal
        // error string.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        account.getAccount();
        String userId = account.getId();
        String userToken = account.getIdToken();
        String email = account.getEmail().toString();

        loginInfo.setUserId(userId);
        loginInfo.setToken(userToken);
        loginInfo.setLoginType(loginType);

        if (listener != null) {
          listener.onSuccess();
          listener = null;
        }
      } catch (ApiException e) {
        e.printStackTrace();
        if (null != listener) {
          listener.onError(e.getStatusCode() + "");
          listener = null;
        }
      }
    } else {
      // fb callback
      if (null != facebookCallbackManager) {
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
      } else {
        if (null != listener) {
          listener.onError("empty_fb_callback_manager");
          listener = null;
        }
      }
    }
  }

  private GoogleSignInClient getGoogleClient(Activity activity) {
    // Returns the cached client if there is one; otherwise builds options that ask for an ID token
    // and the email.
    if (googleClient != null) return googleClient;
    GoogleSignInOptions.Builder builder =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
    builder.requestIdToken("");
    builder.requestEmail();
    return GoogleSignIn.getClient(activity, builder.build());
  }
  //endregion

  /** An interface to implement with an activity. Used when signing in a User. */
  public interface LoginListener {

    /**
     * Each login attempt reaches at most one of these methods, because the manager clears its
     * listener after the first call.
     */
    void onError(String error);

    void onCancel();

    void onSuccess();
  }

  /**
   * An interface to implement with an activity. Used when signing out a User.
   */
  public interface CompletionCallback {

    void onComplete();
  }
}
