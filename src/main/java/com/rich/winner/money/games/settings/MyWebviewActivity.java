/*
 * Shows one of two fixed web pages in a WebView, chosen by an int extra. start writes the extra
 * and onCreate reads it, then maps it to a title and address. Only after that does onCreate
 * inflate the layout, set up the WebView and load the page.
 */
package com.rich.winner.money.games.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.widget.WMTopBar;

public class MyWebviewActivity  extends MoneyWinnerBaseActivity {
  /**
   * These are the two page types onCreate accepts, and callers of start pass one of them.
   */
  public static final int WEBVIEW_PRIVACY = 1001;
  public static final int WEBVIEW_POLICY = 1002;

  /**
   * The Intent extra key that start writes and onCreate reads; both sides must use it for the type
   * to arrive.
   */
  public static final String PAGE_TYPE = "mw_k_p";

  /**
   * type must be WEBVIEW_PRIVACY or WEBVIEW_POLICY; any other value closes the screen right after
   * it opens.
   */
  public static void start(Context context, int type) {
    Intent intent = new Intent(context, MyWebviewActivity.class);
    intent.putExtra(PAGE_TYPE, type);
    context.startActivity(intent);
  }

  @Override public void releaseAction() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing extra yields -1, which matches neither type and falls into the branch that
    // finishes.
    int type = getIntent().getIntExtra(PAGE_TYPE, -1);
    String title = "";
    String url = null;
    if(type == WEBVIEW_PRIVACY) {
      title = getString(R.string.g7);
      url = "https://pages.example/Privacy+Policy.html";
    } else if (type == WEBVIEW_POLICY){
      title = getString(R.string.f9);
      url = "https://pages.example/Redeem+Policy.html";
    } else {
      // Returning before setContentView means no layout or WebView is ever created for an unknown
      // type.
      finish();
      return;
    }

    setContentView(R.layout.az);

    WMTopBar bar = findViewById(R.id.vq);
    bar.setTitle(title);

    WebView webView = findViewById(R.id.x_);
    WebSettings webSettings = webView.getSettings();
    // The static setter exists from API 19 on, so older devices skip it. It applies to every
    // WebView in the process, not only this one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(false);
    }
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);//大小适应屏幕
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
    webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
    webSettings.setAppCacheEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
    webSettings.setSupportZoom(false);
    // JavaScript is enabled above, so these named bridges are dropped from the WebView before any
    // page loads.
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");

    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
    // url is non-null here because both accepted types set it and every other type returned
    // earlier.
    webView.loadUrl(url);
  }
}
