/*
 * Sign-in screen with Facebook, Google and guest buttons, each made of a pair of views. A click
 * picks a login-type code on the shared SigninManager and then asks it to log in. On the manager's
 * success callback, the activity sends the collected LoginInfo to the server, saves the returned
 * session key and channel, and opens the home screen. onActivityResult must forward results to the
 * manager, or the Google and Facebook flows never finish. onResume decides which provider buttons
 * are visible and relabels the guest button.
 */
package com.rich.winner.money.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

public class SigninActivity extends BaseLoadingActivity implements View.OnClickListener {

  // Child views
  private View mFacebookBtn;
  private View mGoogleBtn;
  private TextView mGuestBtn;
  private SigninManager mLoginManager;

  private static final String TAG = SigninActivity.class.getSimpleName();

  /** Checks Google Play Services availability. */
  private void checkGoogleService() {
    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
    int playServiceStatus = api.isGooglePlayServicesAvailable(SigninActivity.this);
    // Status 0 is ConnectionResult.SUCCESS. Both conditions must hold before the config for code
    // 52 decides visibility; otherwise the Google button is gone.
    if (0 == playServiceStatus
        && !TextUtils.isEmpty("")) {
      boolean googleEnabled = GameConfig.isLoginEnabled("52");
      mGoogleBtn.setVisibility(googleEnabled ? View.VISIBLE : View.GONE);
    } else {
      mGoogleBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Entry point to {@code SigninActivity}.
   *
   * @param callingActivity a {@link Context} instance
   */
  public static void start(Context callingActivity) {
    final Intent intent = new Intent(callingActivity, SigninActivity.class);
    // CLEAR_TOP finishes any activities above an existing SigninActivity in the task, so screens
    // do not stack when it is started again.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    callingActivity.startActivity(intent);
  }

  @Override
  protected void onActivityResult(
      int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without this call the Google request code is never parsed and other codes never reach the
    // Facebook callback manager, so neither flow could complete.
    mLoginManager.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Ends the whole process once the default back handling has finished the activity.
    System.exit(0);
  }

  @Override
  public void onClick(View v) {
    // Each provider has two clickable views that share one login type. Picking 51 also registers
    // the Facebook callback, but only the first time.
    switch (v.getId()) {
      case R.id.go: case R.id.gp:
        mLoginManager.setLoginType(51);
        break;

      case R.id.hi: case R.id.hj:
        mLoginManager.setLoginType(52);
        break;

      case R.id.hn: case R.id.ho:
        mLoginManager.setLoginType(53);
        break;
    }

    // The type is set before this check, so an offline click still records the choice but starts
    // no login.
    if (AppUtils.warnIfOffline(this)) return;
    mLoginManager.login(
        this,
        new SigninManager.LoginListener() {
          // Provider errors and cancels both show the same short toast.
          @Override public void onError(String error) {
            ToastUtil.showShortToast(SigninActivity.this, R.string.de);
          }

          @Override public void onSuccess() {
            // The manager has filled info before calling onSuccess; the network callback below
            // captures it.
            LoginInfo info = mLoginManager.getLoginInfo();
            showLoadingDialog();
            // Exchanges the provider's type, token and user id for a server session key. The
            // loading dialog stays up until one of the callbacks below hides it.
            ApiRequest.enqueue(
                ApiRequest.getService().login(info.getLoginType(),
                    info.getToken(), info.getUserId()),
                new ResultCallback<String>() {
                  @Override
                  public void onSuccess(@Nullable String sessionKey) {
                    hideLoadingDialog();
                    // A null or empty key counts as failure and is routed to onError with a null
                    // Throwable, which hides the dialog again and shows the toast.
                    if (TextUtils.isEmpty(sessionKey)) {
                      onError(null);
                    } else {
                      // Saving the token lets SigninManager.restoreLoginType read this channel
                      // back on a later launch. finish takes this screen off the back stack.
                      GamePrefs.setChannel(info.getLoginType());
                      GamePrefs.setToken(sessionKey);
                      HomeActivity.start(SigninActivity.this);
                      SigninActivity.this.finish();
                    }
                  }

                  @Override
                  public void onError(Throwable t) {
                    hideLoadingDialog();
                    AppUtils.handleError(SigninActivity.this, t);
                    ToastUtil.showShortToast(SigninActivity.this, R.string.de);
                    if (t instanceof MoneyWinnerException) {
                    }
                  }

                  @Override
                  public void onResult(ApiResponse response) {
                    // Passes the raw response to ResultUtil together with this callback.
                    ResultUtil.dispatchResult(this, response);
                  }
                });
          }

          @Override public void onCancel() {
            ToastUtil.showShortToast(SigninActivity.this, R.string.de);
          }
        });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only the main view of each pair is kept in a field, because onResume changes visibility on
    // those. The second views just share the click handler.
    setContentView(R.layout.ah);
    mFacebookBtn = findViewById(R.id.go);
    mFacebookBtn.setOnClickListener(this);
    mGoogleBtn = findViewById(R.id.hi);
    mGoogleBtn.setOnClickListener(this);
    findViewById(R.id.gp).setOnClickListener(this);
    findViewById(R.id.hj).setOnClickListener(this);
    mGuestBtn = findViewById(R.id.hn);
    mGuestBtn.setOnClickListener(this);
    findViewById(R.id.ho).setOnClickListener(this);

    // The manager is a process-wide singleton, so its login type and listener outlive this
    // activity.
    mLoginManager = SigninManager.getInstance();
  }

  @Override public void releaseAction() {

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Provider visibility is re-read from config on every resume, not only at creation.
    checkGoogleService();

    // The Facebook button shows only when this string resource is non-empty and the config enables
    // code 51.
    boolean hasFacebookId = !TextUtils.isEmpty(getString(R.string.cm));
    if (hasFacebookId) {
      boolean facebookEnabled = GameConfig.isLoginEnabled("51");
      mFacebookBtn.setVisibility(facebookEnabled ? View.VISIBLE : View.GONE);
    } else {
      mFacebookBtn.setVisibility(View.GONE);
    }

    // This must run after both visibility checks above, because the label depends on what they
    // decided.
    if ((mFacebookBtn.getVisibility() == View.VISIBLE)
        || (mGoogleBtn.getVisibility() == View.VISIBLE)) {
      // register button is shown
      mGuestBtn.setText(R.string.d3);
    } else {
      // guest start button is the only one
      mGuestBtn.setText(R.string.d2);
    }
  }
}
