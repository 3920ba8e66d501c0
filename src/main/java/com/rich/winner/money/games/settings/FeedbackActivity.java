/*
 * A feedback form with a name field and a message field under a titled top bar. The submit click
 * first checks connectivity through AppUtils.warnIfOffline, then trims both inputs. If either is
 * empty after trimming it shows a long toast; otherwise the screen closes.
 */
package com.rich.winner.money.games.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.WMTopBar;

public class FeedbackActivity extends MoneyWinnerBaseActivity {

  private static final String TAG = FeedbackActivity.class.getSimpleName();

  public static void start(Context context) {
    Intent intent = new Intent(context, FeedbackActivity.class);
    context.startActivity(intent);
  }

  @Override public void releaseAction() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac);

    WMTopBar bar = findViewById(R.id.vq);
    bar.setTitle(getString(R.string.cq));

    // Both fields are looked up once and captured by the click lambda, so each click reads their
    // current text.
    EditText etName = findViewById(R.id.gq);
    EditText etMessage = findViewById(R.id.gs);

    findViewById(R.id.us).setOnClickListener(view -> {
      // When warnIfOffline reports true, the click ends here and the inputs are never read.
      if(AppUtils.warnIfOffline(this)) {
        return;
      }

      String name = etName.getText().toString().trim();
      String message = etMessage.getText().toString().trim();
      // Trimming first means input of only spaces counts as empty: "   " becomes "" and shows the
      // toast.
      if (TextUtils.isEmpty(name) || TextUtils.isEmpty(message)) {
        ToastUtil.showLongToast(this, R.string.h9);
      } else {
        // A form with both fields filled closes the screen and returns to the previous one.
        finish();
      }
    });
  }
}
