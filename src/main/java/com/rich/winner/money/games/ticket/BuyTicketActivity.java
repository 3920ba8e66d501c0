/*
 * Runs the ticket-buying screen for one ticket type, or a free daily-ticket mode when no ticket is
 * passed in. onCreate reads the optional TicketInfoBean, prepareTickets turns the coin balance
 * into a maximum count, and the count starts at that maximum. The minus and add buttons move the
 * count between fixed bounds. The buy button then shows a coin-shortage dialog, a win dialog for
 * free tickets alone, or an obtainTickets request whose success applies the reward and closes the
 * screen once the dialog is dismissed. releaseAction credits the free tickets locally when the
 * server never confirmed them.
 */
package com.rich.winner.money.games.ticket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketRewardBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.MWBorderStyleWidget;

import org.greenrobot.eventbus.EventBus;

public class BuyTicketActivity extends BaseLoadingActivity {

  /**
   * Intent extra key for the TicketInfoBean; when it is absent, onCreate switches to free daily
   * mode.
   */
  private static final String PARAM_RAFFLE = "mw_k_r";

  private ImageView mCardBg;
  private MWBorderStyleWidget mButton;
  private ImageView mCardFlag;
  private TextView mAwardDesc;
  private TextView mTicketAmountTV;
  private TextView mTicketCostTV;
  private ImageView mMinus;
  private ImageView mAdd;

  private PopupDialog lessCoinDialog;
  private TicketWinDialog getTicketDialog;

  /**
   * Count of paid tickets; it is kept between ticketNumMinimum and ticketNumMaximum by the minus
   * and add buttons.
   */
  private int ticketNum = 1;
  private int ticketCost = 20000;
  /**
   * Free tickets added on top of ticketNum in the displayed amount and in the win dialog; it is
   * non-zero only in free mode.
   */
  private int freeTicketNum = 0;
  private int ticketNumMinimum = 1;
  private int ticketNumMaximum = 0;

  /**
   * Set once a purchase succeeds, so that releaseAction does not also credit the free tickets
   * locally.
   */
  private boolean updateTicketFromServer = false;

  private TicketInfoBean mTicketInfoBean;

  public static void start(Context context) {
    Intent intent = new Intent(context, BuyTicketActivity.class);
    context.startActivity(intent);
  }

  public static void start(Context context, TicketInfoBean bean) {
    Intent intent = new Intent(context, BuyTicketActivity.class);
    intent.putExtra(PARAM_RAFFLE, bean);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aa);
    findViews();
    mTicketInfoBean = (TicketInfoBean) getIntent().getSerializableExtra(PARAM_RAFFLE);
    if (mTicketInfoBean == null) {
      // no ticket passed in: daily free tickets
      ticketNumMinimum = 0;
      freeTicketNum = 5;
      mTicketInfoBean = new TicketInfoBean();
      mTicketInfoBean.ticketType = 1;
      mButton.breathe();
    }
    prepareTickets();
    // Starts at the most the balance affords, for example 0 when the balance is below one ticket's
    // cost.
    ticketNum = ticketNumMaximum;
    fillViews();
    setListeners();

    TicketAnalytics.showBuyTicketPage();

    // Opens the shortage dialog at once only when nothing can be claimed, for example with a cost
    // of 20000 and a balance of 12000 the shortfall shown is 8000.
    if (freeTicketNum == 0 && ticketNumMaximum == 0) {
      showLessCoinDialog(ticketCost - GameState.getInstance().getCoinBalance());
    }
  }

  @Override
  public void releaseAction() {
    mButton.clearAnimation();
    // freeTicketNum is positive only in free mode, and addTickets(1, 5) matches the type 1 and
    // five free tickets set in onCreate.
    if (freeTicketNum > 0 && !updateTicketFromServer) {
      TicketDispatcher.getInstance().addTickets(1, 5);
    }
    if (lessCoinDialog != null && lessCoinDialog.isShowing()) {
      lessCoinDialog.dismiss();
      lessCoinDialog = null;
    }
    if (getTicketDialog != null && getTicketDialog.isShowing()) {
      getTicketDialog.dismiss();
      getTicketDialog = null;
    }
  }

  private void fillViews() {
    mCardBg.setImageResource(mTicketInfoBean.getTicketDrawable());
    mCardFlag.setImageResource(mTicketInfoBean.getTicketBadge());
    mAwardDesc.setText(getString(R.string.el, mTicketInfoBean.getTicketMoney()));

    updateTicketAmount();
  }

  private void findViews() {
    mCardBg = findViewById(R.id.r0);
    mCardFlag = findViewById(R.id.ra);
    mMinus = findViewById(R.id.rb);
    mAdd = findViewById(R.id.qw);
    mTicketAmountTV = findViewById(R.id.rl);
    mTicketCostTV = findViewById(R.id.rm);
    mAwardDesc = findViewById(R.id.qx);
    mButton = findViewById(R.id.qz);
  }

  /**
   * Returns the event code for the first unfinished activity, checked in a fixed order; -1 means
   * none applies, and showLessCoinDialog then shows the other confirm text and posts no event.
   */
  private int getJumpMsg() {
    if (!AppUtils.isScratcherCleared()) {
      return 8;
    } else if (!AppUtils.isQuizCompleted()) {
      return 4;
    } else if (AppUtils.canSpinTurntable()) {
      return 22;
    }
    return -1;
  }

  private void performBuyClick() {
    TicketAnalytics.reportBuyTicketClick();

    mButton.clearAnimation();

    long coinBalance = GameState.getInstance().getCoinBalance();
    // Total price of the chosen count, for example 2 × 20000 = 40000 checked against the balance.
    long cost = ticketCost * ticketNum;
    if (cost > coinBalance) {
      showLessCoinDialog(cost - coinBalance);
    } else {
      // A count of 0 costs 0, so the free tickets alone are shown in the win dialog with no server
      // call.
      if (ticketNum == 0) {
        Dialog dialog = new TicketWinDialog(BuyTicketActivity.this, freeTicketNum, mTicketInfoBean, true);
        dialog.show();
        dialog.setOnDismissListener(dismissed -> finish());
      } else {
        buyTicket();
      }
    }
  }

  private void buyTicket() {
    if (AppUtils.warnIfOffline(this)) {
      return;
    }
    showLoadingDialog();
    ApiRequest.enqueue(
      ApiRequest.getService().obtainTickets(ticketNum, mTicketInfoBean.ticketType, 2),
      new ResultCallback<TicketRewardBean>() {
        @Override
        public void onSuccess(@Nullable TicketRewardBean result) {
          // Once the activity is closing, the result is not applied here and no dialog is shown.
          if (isFinishing()) {
            return;
          }
          hideLoadingDialog();
          updateTicketFromServer = true;
          TicketDispatcher.getInstance().applyReward(result);
          // The dialog counts the bought tickets plus any free ones.
          Dialog dialog = new TicketWinDialog(BuyTicketActivity.this, ticketNum + freeTicketNum, mTicketInfoBean, true);
          GameState.getInstance().applyResult(result);
          dialog.show();
          TicketAnalytics.showBuyTicketResult();
          dialog.setOnDismissListener(dismissed -> finish());

          CheckinStore.getInstance().incrementTaskCount("dailyTicket");
        }

        @Override
        public void onError(@Nullable Throwable t) {
          hideLoadingDialog();
          if (t != null && t instanceof MoneyWinnerException) {
            int code = ((MoneyWinnerException) t).code;
            // A MoneyWinnerException with code 102 opens the shortage dialog with a fixed
            // shortfall of 1000 and skips the generic error handling.
            if (code == 102) {
              showLessCoinDialog(1000);
              return;
            }
          }
          // Any other failure goes to handleError, with the generic toast where that shows nothing.
          if (!AppUtils.handleError(BuyTicketActivity.this, t)) {
            ToastUtil.showShortToast(BuyTicketActivity.this, R.string.h0);
          }
        }

        @Override
        public void onResult(ApiResponse result) {
          // Routes the raw response through ResultUtil.dispatchResult with this same callback.
          ResultUtil.dispatchResult(this, result);
        }
      });
  }

  private void prepareTickets() {
    long coinBalance = GameState.getInstance().getCoinBalance();
    ticketCost = mTicketInfoBean.getTicketCost();
    // Integer division rounds down, so a balance of 50000 at 20000 each allows 2 tickets.
    ticketNumMaximum = (int) (coinBalance / ticketCost);
  }

  private void setListeners() {
    mMinus.setOnClickListener(view -> {
      ticketNum -= 1;
      if (ticketNum < ticketNumMinimum) {
        ticketNum = ticketNumMinimum;
      }
      updateTicketAmount();
    });
    mAdd.setOnClickListener(view -> {
      ticketNum += 1;
      if (ticketNum > ticketNumMaximum) {
        ticketNum = ticketNumMaximum;
      }
      updateTicketAmount();
    });
    mButton.setOnClickListener(view -> performBuyClick());
  }

  private void showLessCoinDialog(long shortfall) {
    int jumpMsg = getJumpMsg();
    PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(BuyTicketActivity.this);
    // With the close button hidden, the confirm button is the only way out of the dialog, and
    // confirming always finishes this activity.
    builder.setCloseButtonVisible(false);
    builder.setTitle(getString(R.string.ev, shortfall));
    builder.setConfirmTextRes(jumpMsg > 0 ? R.string.bw : R.string.c0);
    builder.setConfirmListener(popupDialog -> {
      if (jumpMsg > 0) {
        EventBus.getDefault().post(new EventMessage(jumpMsg, "raffle_less_coin"));
      }
      TicketAnalytics.clickMoreCoin();
      popupDialog.dismiss();
      finish();
    });
    builder.create().showAnimated();
    TicketAnalytics.showLessCoinDialog();
  }

  private void updateTicketAmount() {
    // The shown amount includes the free tickets, while the shown cost covers only the paid count.
    mTicketAmountTV.setText(ticketNum + freeTicketNum + "");
    mTicketCostTV.setText(getString(R.string.en, ticketNum * ticketCost));

    // A button is dimmed to 0.3 alpha at its bound; when the minimum and maximum are equal, both
    // are dimmed.
    if (ticketNum == ticketNumMinimum) {
      mMinus.setAlpha(0.3F);
    } else {
      mMinus.setAlpha(1.0F);
    }

    if (ticketNum == ticketNumMaximum) {
      mAdd.setAlpha(0.3F);
    } else {
      mAdd.setAlpha(1.0F);
    }
  }
}
