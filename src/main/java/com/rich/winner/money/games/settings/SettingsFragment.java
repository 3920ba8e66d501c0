/*
 * A settings tab showing the user's name, round avatar, cash and coin balances, a list of setting
 * rows and a hidden logout panel. onActivityCreated binds the views, wires clicks, observes the
 * activity-scoped AccountViewModel, then builds the rows from SettingItem objects. EventBus
 * carries messages both ways: handleEvents shows the network placeholder on code 0 and hides the
 * logout panel on code 5. The fragment itself posts code 1 to retry, and codes 5 and 2 when
 * logging out. Back presses close an open logout panel first.
 */
package com.rich.winner.money.games.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.debug.DebugActivity;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingFragment;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.redeem.RedeemHistoryActivity;
import com.rich.winner.money.games.redeem.RedeemListActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseLoadingFragment {
  private View mContents;
  private View mNetworkPlaceholder;

  private View mMoreView;

  /**
   * initSettingItems refills this list and fillSettingItems turns it into views in list order.
   */
  private List<SettingItem> mItemInfoList = new ArrayList<>();
  private LinearLayout mSettingsItemContainer;

  /**
   * mQuitView, mQuitViewPressed and mEmptyBlock are shown and hidden together by showLogout and
   * hideLogout. Other code checks only mQuitView or mEmptyBlock to learn the panel's state.
   */
  private View mQuitView;
  private View mQuitViewPressed;
  private View mEmptyBlock;

  private TextView mUserName;
  /**
   * Package-private so AvatarTarget can set the circular avatar on it.
   */
  ImageView mUserHead;

  /**
   * It comes from the activity's ViewModelProvider, so it is shared with other fragments of the
   * same activity rather than owned by this fragment.
   */
  AccountViewModel mCashCoinViewModel;

  private TextView mCashTV;
  /**
   * cash and coin keep the last values the LiveData observers delivered.
   */
  private float cash;

  private TextView mCoinTV;
  private long coin;

  /**
   * The row is inflated with no parent, so layout attributes on its root are dropped and addView
   * gives it default params.
   */
  private View buildSettingItem(SettingItem item) {
    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.ck, null);

    TextView textView = itemView.findViewById(R.id.tr);
    textView.setText(item.titleRes);
    ImageView iconView = itemView.findViewById(R.id.tq);
    iconView.setImageResource(item.iconRes);

    // INVISIBLE, not GONE, keeps the divider's space, so rows keep one height whether or not it
    // shows. Only the About Us row turns it off.
    if(!item.showDivider) {
      itemView.findViewById(R.id.ts).setVisibility(View.INVISIBLE);
    }

    // The listener is attached after setChecked, so setting the starting state does not fire it.
    if(item.hasCheckBox) {
      CheckBox checkBox = itemView.findViewById(R.id.tt);
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setChecked(item.checked);
      checkBox.setOnCheckedChangeListener(item.checkedListener);
    }
    // The sound row has no click listener, so tapping it outside the checkbox does nothing.
    itemView.setOnClickListener(item.clickListener);

    return itemView;
  }

  /**
   * Clearing first means repeated calls replace the rows instead of stacking duplicates.
   */
  private void fillSettingItems() {
    mSettingsItemContainer.removeAllViews();
    for (int i = 0; i < mItemInfoList.size(); i++) {
      mSettingsItemContainer.addView(buildSettingItem(mItemInfoList.get(i)));
    }
  }

  private void hideLogout() {
    mQuitView.setVisibility(View.GONE);
    mQuitViewPressed.setVisibility(View.GONE);
    mEmptyBlock.setVisibility(View.GONE);
  }

  /**
   * The order of adds here is the on-screen order, and only the last row is built with its divider
   * off.
   */
  private void initSettingItems() {
    // A rebuilt view lists the rows afresh.
    mItemInfoList.clear();
    // Sound and music
    mItemInfoList.add(new SettingItem(R.id.e8)
        .setShowDivider(true).setIconRes(R.drawable.oe)
        .setTitleRes(R.string.g0).setCheckBox(true, GameConfig.isSoundEnabled())
        .setOnCheckedChangeListener((buttonView, isChecked) -> {
          // The choice is saved first, then background music is started or paused to match it.
          GameConfig.setSoundEnabled(isChecked);
          if (isChecked) {
            SoundManager.getInstance().playBackgroundMusic();
          } else {
            SoundManager.getInstance().pauseBgm();
          }
        }));
    // Lottery
    mItemInfoList.add(new SettingItem(R.id.eb).setShowDivider(true)
        .setIconRes(R.drawable.oi).setTitleRes(R.string.g6)
        .setOnClickListener(view -> LotteryEntryActivity.start(getActivity())));
    // Turntable
    mItemInfoList.add(new SettingItem(R.id.ee).setShowDivider(true).setIconRes(R.drawable.on)
        .setTitleRes(R.string.g8).setOnClickListener(view -> TurntableActivity.start(getActivity())));
    // Redeem history
    mItemInfoList.add(new SettingItem(R.id.redeem_history).setShowDivider(true).setIconRes(R.drawable.pg)
        .setTitleRes(R.string.hm).setOnClickListener(view -> RedeemHistoryActivity.start(getActivity())));
    // Privacy
    mItemInfoList.add(new SettingItem(R.id.ec).setShowDivider(true).setIconRes(R.drawable.oj)
        .setTitleRes(R.string.g7)
        .setOnClickListener(view -> MyWebviewActivity.start(getActivity(), MyWebviewActivity.WEBVIEW_PRIVACY)));
    // Feedback
    mItemInfoList.add(new SettingItem(R.id.e9).setShowDivider(true)
        .setIconRes(R.drawable.of).setTitleRes(R.string.g3)
        .setOnClickListener(view -> FeedbackActivity.start(getActivity())));
    // About Us
    mItemInfoList.add(new SettingItem(R.id.e7).setShowDivider(false).setIconRes(R.drawable.oj)
        .setTitleRes(R.string.fz).setOnClickListener(view -> AboutUsActivity.start(getActivity())));
  }

  private void onDebugClick(View view) {
    DebugActivity.start(getActivity());
  }

  /**
   * The panel's state is judged by mQuitView's visibility alone.
   */
  private void onQuitToggleClick(View view) {
    if(mQuitView.getVisibility() == View.VISIBLE) {
      hideLogout();
    } else {
      showLogout();
    }
  }

  /**
   * Posts code 2, then finishes the host activity.
   */
  private void performLogout() {
    EventBus.getDefault().post(new EventMessage(2));
    getActivity().finish();
  }

  /**
   * The panel is hidden before logout runs, so it is already closed when a confirmation dialog
   * appears.
   */
  private void performQuitClick() {
    hideLogout();
    logout();
  }

  private void showLogout() {
    mQuitView.setVisibility(View.VISIBLE);
    mQuitViewPressed.setVisibility(View.VISIBLE);
    mEmptyBlock.setVisibility(View.VISIBLE);
  }

  @Override public View createRootView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.bt, container, false);
  }

  @Override protected void lazyLoad() {

  }

  /**
   * Returns true when it used the back press: an open logout panel, seen through mEmptyBlock, is
   * closed instead of leaving the screen. The null check covers calls made before
   * onActivityCreated has bound the view.
   */
  @Override public boolean handleBackPressed() {
     if(mEmptyBlock != null && mEmptyBlock.getVisibility() == View.VISIBLE) {
       hideLogout();
       return true;
     }
     return false;
  }

  /**
   * Runs on the main thread because both branches change view visibility. Codes other than 0 and 5
   * are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(EventMessage event) {
    if (event.code == 0) {
      showNetworkError();
    } else if(event.code == 5) {
      hideLogout();
    }
  }

  public void hideNetworkError() {
    mContents.setVisibility(View.VISIBLE);
    mNetworkPlaceholder.setVisibility(View.GONE);
  }

  /**
   * Code 5 is posted first, and handleEvents here also treats it as a request to hide the logout
   * panel. When GamePrefs.getChannel() returns 53, a dialog asks first: its cancel listener
   * performs the logout, while confirm only dismisses.
   */
  public void logout() {
    EventBus.getDefault().post(new EventMessage(5));
    if(GamePrefs.getChannel() == 53) {
      PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(getActivity());
      builder.setCloseButtonVisible(true);
      builder.setTitleRes(R.string.ee);
      builder.setConfirmTextRes(R.string.bz);
      builder.setCancelTextRes(R.string.c7);
      builder.setConfirmListener(dialog -> dialog.dismiss());
      builder.setCancelListener(dialog -> {
        performLogout();
        dialog.dismiss();
      });
      builder.create().showAnimated();
    } else {
      performLogout();
    }
  }

  /**
   * The fields the other methods use stay null until this method has bound them.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mSettingsItemContainer = findViewById(R.id.tu);

    mEmptyBlock = findViewById(R.id.ws);
    mEmptyBlock.setOnClickListener(view -> hideLogout());

    mQuitView = findViewById(R.id.x0);
    mQuitViewPressed = findViewById(R.id.x1);
    mQuitViewPressed.setOnClickListener(view -> performQuitClick());
    mMoreView = findViewById(R.id.settings_more);
    mMoreView.setOnClickListener(this::onQuitToggleClick);
    findViewById(R.id.settings_debug).setOnClickListener(this::onDebugClick);

    mUserName = findViewById(R.id.wz);
    mUserHead = findViewById(R.id.wt);

    mCashTV = findViewById(R.id.cs);
    mCoinTV = findViewById(R.id.w9);

    findViewById(R.id.cq).setOnClickListener(
        view -> RedeemFillInfoActivity.startWithdrawPage(getActivity()));
    findViewById(R.id.dm)
        .setOnClickListener(view -> RedeemListActivity.start(getActivity()));

    mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
    // A negative cash value puts an empty string into the format: -1 gives the format with "",
    // while 2.5 gives "2.5".
    mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), (cash) -> {
      this.cash = cash;
      mCashTV.setText(getString(R.string.bs, (cash < 0 ? "" : cash + "")));
    });
    mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), (coin) -> {
      this.coin = coin;
      // A negative coin count clears the text: -1 shows nothing, while 120 shows "120".
      mCoinTV.setText(coin >= 0 ? coin + "" : "");
    });

    // Any user update, even null, hides the network placeholder first. A null user leaves the name
    // and avatar as they were.
    mCashCoinViewModel.getUserLiveData().observe(getViewLifecycleOwner(), (user) -> {
      hideNetworkError();
      if(user == null) {
        return;
      }
      mUserName.setText(user.userName);
      // Loading as a bitmap gives AvatarTarget a Bitmap to round. The same drawable stands in
      // while loading and on failure.
      Glide.with(getActivity())
          .asBitmap()
          .load(user.icon)
          .placeholder(R.drawable.p7)
          .error(R.drawable.p7)
          .into(new AvatarTarget(this, mUserHead));
    });
    // These are bound after the observers are attached. That works because LiveData delivers only
    // once the view lifecycle is started, which is after this method returns.
    mContents = findViewById(R.id.em);
    mNetworkPlaceholder = findViewById(R.id.pc);
    mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(view -> {
      // The retry posts code 1 only when warnIfOffline returns false.
      if(AppUtils.warnIfOffline(getActivity())) {
        return;
      }
      EventBus.getDefault().post(new EventMessage(1));
    });
     // The rows are built last, after the container field was bound at the top of the method.
     initSettingItems();
     fillSettingItems();
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Swaps the content area for the placeholder; hideNetworkError reverses this when user data
   * arrives.
   */
  public void showNetworkError() {
    mContents.setVisibility(View.GONE);
    mNetworkPlaceholder.setVisibility(View.VISIBLE);

  }
}
