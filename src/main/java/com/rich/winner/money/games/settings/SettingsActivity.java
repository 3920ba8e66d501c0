/*
 * Hosts the settings layout and nothing more. start refuses to open it while
 * GameConfig.isGameOpen() returns true. Otherwise it passes a source string under PARAM_SOURCE.
 */
package com.rich.winner.money.games.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.prefs.GameConfig;

public class SettingsActivity extends BaseLoadingActivity {
  private static final String PARAM_SOURCE = "mw_k";

  public static void start(Context context, String source) {
    // While a game is open the call returns silently, so callers get no sign that nothing was
    // started.
    if(GameConfig.isGameOpen()) {
      return;
    }
    Intent intent = new Intent(context, SettingsActivity.class);
    intent.putExtra(PARAM_SOURCE, source);
    context.startActivity(intent);
  }

  @Override public void releaseAction() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ay);
  }
}
