/*
 * Shows an about screen with a titled top bar and a text built from a format string plus the app's
 * version name. It also has a row that opens the privacy page and a second text made by passing
 * one string resource into another.
 */
package com.rich.winner.money.games.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.WMTopBar;

public class AboutUsActivity extends MoneyWinnerBaseActivity {
  /**
   * The only input is a Context, since the screen reads nothing from its Intent.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, AboutUsActivity.class);
    context.startActivity(intent);
  }

  @Override public void releaseAction() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a9);

    ((WMTopBar) findViewById(R.id.vq)).setTitle(getString(R.string.fz));

    ((TextView)findViewById(R.id.wk)).setText(getString(R.string.h1, AppUtils.getVersionName(getApplicationContext())));

    // The click passes WEBVIEW_PRIVACY, one of the two types that MyWebviewActivity accepts
    // without closing at once.
    findViewById(R.id.wb).setOnClickListener(
        view -> MyWebviewActivity.start(this, MyWebviewActivity.WEBVIEW_PRIVACY));
    ((TextView) findViewById(R.id.w_))
        .setText(getString(R.string.cp, getString(R.string.cf)));
  }

}
