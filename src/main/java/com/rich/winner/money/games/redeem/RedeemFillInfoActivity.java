/*
 * Builds a form that submits a redeem request in one of two modes: withdraw cash to the account
 * typed in the paypal field, or exchange a gift card using an email address. The static start
 * methods run gate checks and put the mode flag into the intent, plus the card for exchange.
 * onCreate reads these back before initViews, which sets the title, calls switchUI to show the
 * matching blocks and wires the submit button. Submitting checks the offline state, the check box,
 * the email format and the empty fields in that order. It then shows the loading dialog and
 * enqueues the request with RedeemFillInfoCallback.
 */
package com.rich.winner.money.games.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.http.bean.RedeemCardInfo;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.DialogUtils;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.MWBorderStyleWidget;
import com.rich.winner.money.widget.WMTopBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedeemFillInfoActivity extends BaseLoadingActivity {
    public static final String PAGE_TYPE_WITHDRAW = "page_type_withdraw";
    public static final String EXCHANGE_GIFT_CARD = "gift_card";
    View checkBox;
    /**
     * Mode flag, true for a cash withdraw. onCreate overwrites it from the intent and keeps true
     * when the extra is absent.
     */
    public boolean isWithdraw = true;
    private MWBorderStyleWidget mButton;
    private EditText mPaypalEdit;
    private EditText mEmailEdit;
    private EditText mMessengerEdit;
    private TextView mWithdrawDollar;
    private TextView mExchangeCoin;
    private TextView mExchangeDollar;
    private Group mPaypalEditBlock;
    private Group mEmailEditBlock;
    private Group mCashInfoBlock;
    private Group mCoinInfoBlock;
    private TextView mIntroductionTitle;
    private TextView mIntroductionContent;
    private ImageView mCardIcon;
    /**
     * Set only in exchange mode. switchUI and the submit handler read it only when isWithdraw is
     * false, so withdraw mode never touches it.
     */
    private RedeemCardInfo mGiftCard;


    private void initViews() {
        mPaypalEdit = findViewById(R.id.paypal_edit);
        mEmailEdit = findViewById(R.id.email_edit);
        mMessengerEdit = findViewById(R.id.m8);
        mPaypalEditBlock = findViewById(R.id.pz);
        mEmailEditBlock= findViewById(R.id.g8);
        mCashInfoBlock = findViewById(R.id.xh);
        mCoinInfoBlock = findViewById(R.id.gh);
        mCardIcon = findViewById(R.id.exchange_coin_icon);
        mExchangeCoin = findViewById(R.id.exchange_coin_info);
        mExchangeDollar = findViewById(R.id.exchange_icon_dollar);
        mWithdrawDollar = findViewById(R.id.withdraw_cash_info);
        mButton = findViewById(R.id.xd);
        mIntroductionTitle = findViewById(R.id.xo);
        mIntroductionContent = findViewById(R.id.xl);
        WMTopBar topBar = findViewById(R.id.vq);
        // isWithdraw must already hold the intent's value here, because the title, switchUI and
        // the click handler all branch on it.
        topBar.setTitle(getString(isWithdraw ? R.string.g9 : R.string.g5));
        checkBox = findViewById(R.id.xj);
        // The box starts unselected and each tap flips it. Submit is refused with R.string.hd
        // until it is selected.
        checkBox.setSelected(false);
        checkBox.setOnClickListener(v -> checkBox.setSelected(!checkBox.isSelected()));
        switchUI();

        mButton.setOnClickListener(v -> {
            // A true result from warnIfOffline ends the click without submitting.
            if (AppUtils.warnIfOffline(this)) {
                return;
            }
            if (!checkBox.isSelected()) {
                ToastUtil.showLongToast(this, R.string.hd);
                return;
            }
            // The email format is checked only while the email field is visible. A blank email
            // fails the pattern here and shows R.string.h8 before the empty check below is
            // reached.
            if(mEmailEdit.getVisibility() == View.VISIBLE){
                if(!checkEmail(mEmailEdit.getText().toString())){
                    ToastUtil.showLongToast(this, R.string.h8);
                    return;
                }
            }
            String messenger = mMessengerEdit.getText().toString();
            // The account comes from the paypal field in withdraw mode and from the email field in
            // exchange mode. The other field is ignored.
            String account = isWithdraw? mPaypalEdit.getText().toString() : mEmailEdit.getText().toString();
            if(TextUtils.isEmpty(messenger) || TextUtils.isEmpty(account)){
                ToastUtil.showLongToast(this, R.string.h9);
                return;
            }
            // The loading dialog opens before the request is enqueued, and the callback is handed
            // this activity.
            showLoadingDialog();
            // Withdraw sends type "cash" with card id -1. Exchange sends "exchange" with the gift
            // card's id. The messenger and then the account follow.
            ApiRequest.enqueue(ApiRequest.getService().submitRedeem(isWithdraw ? "cash" : "exchange",
                    isWithdraw ? -1L : mGiftCard.cardId,
                    messenger,
                   account
                    ), new RedeemFillInfoCallback(this));
        });
    }

    /**
     * Does nothing while GameConfig.isGameOpen() returns true. Otherwise it opens exchange mode
     * with the card as an extra, which onCreate reads with getSerializableExtra.
     */
    public static void startExchangePage(Activity context, RedeemCardInfo giftCard) {
        if(GameConfig.isGameOpen()){
            return;
        }
        Intent intent = new Intent(context, RedeemFillInfoActivity.class);
        intent.putExtra(PAGE_TYPE_WITHDRAW, false);
        intent.putExtra(EXCHANGE_GIFT_CARD, giftCard);
        context.startActivity(intent);
    }

    /**
     * Uses HomePageAdapter.PAGE_INDEX_QUESTION as the tab to return to.
     */
    public static void startWithdrawPage(Context context) {
        startWithdrawPage(context, HomePageAdapter.PAGE_INDEX_QUESTION);
    }

    /**
     * Checks run in a fixed order before the form opens. First the open check, then the consume
     * limit against the cash balance, then a user status other than 1 shows the refusal dialog (only
     * for an Activity context). Cash below the consume cash threshold sends the user to the
     * lack-cash page, carrying the tab to return to.
     */
    public static void startWithdrawPage(Context context, int tab) {
        if(GameConfig.isGameOpen()){
            return;
        }
        float cash = GameState.getInstance().getCashBalance();
        // Example: with a consume limit of 10 and a balance of 5, the method returns with no page
        // and no message.
        if(GameConfig.getConsumeLimit() > cash){
            return;
        }
        // For a non-Activity context this check is skipped even for a bad status, and the later
        // checks still run.
        if(GameState.getInstance().getUserStatus() != 1 && context instanceof Activity){
            DialogUtils.showCannotRedeemDialog((Activity) context, false);
            return;
        }
        // This check is reached only when the balance is at least the consume limit. So a balance
        // between the limit and the threshold, for example 10 to 20 with those values, lands on
        // the lack-cash page.
        if(cash < GameConfig.getConsumeCashThreshold()){
            RedeemLackCashActivity.start(context, tab);
            return;
        }
        Intent intent = new Intent(context, RedeemFillInfoActivity.class);
        intent.putExtra(PAGE_TYPE_WITHDRAW, true);
        context.startActivity(intent);
    }


    /**
     * Hidden blocks use INVISIBLE rather than GONE, so they keep their space in the layout in both
     * modes.
     */
    private void switchUI() {
        if (isWithdraw) {
            mPaypalEditBlock.setVisibility(View.VISIBLE);
            mCashInfoBlock.setVisibility(View.VISIBLE);
            mEmailEditBlock.setVisibility(View.INVISIBLE);
            mCoinInfoBlock.setVisibility(View.INVISIBLE);
            // The balance is concatenated to text. For example, 12.5f fills R.string.bp with
            // "12.5".
            float cash = GameState.getInstance().getCashBalance();
            mWithdrawDollar.setText(getString(R.string.bp, cash + ""));
        } else {
            mPaypalEditBlock.setVisibility(View.INVISIBLE);
            mCashInfoBlock.setVisibility(View.INVISIBLE);
            mEmailEditBlock.setVisibility(View.VISIBLE);
            mCoinInfoBlock.setVisibility(View.VISIBLE);
            mExchangeDollar.setText(getString(R.string.bs, mGiftCard.cashValue + ""));
            mExchangeCoin.setText(getString(R.string.bm, mGiftCard.goldValue + ""));
        }
        mIntroductionTitle.setText(isWithdraw ? R.string.ha : R.string.ck);
        // The intro text and the card icon both start as the withdraw variant. In exchange mode,
        // card type 1 or 2 picks its own pair, and any other card type falls back to the withdraw
        // pair.
        int introRes = R.string.he;
        if(!isWithdraw && mGiftCard.cardType == 1){
            introRes = R.string.h_;
        } else if(!isWithdraw && mGiftCard.cardType == 2){
            introRes = R.string.h3;
        }
        // The chosen intro string takes R.string.be as its single format argument.
        mIntroductionContent.setText(getString(introRes, getString(R.string.be)));
        int resId = R.drawable.n3;
        if(!isWithdraw && mGiftCard.cardType == 1){
            resId = R.drawable.n2;
        } else if(!isWithdraw && mGiftCard.cardType == 2){
            resId = R.drawable.n1;
        }
        mCardIcon.setImageResource(resId);
    }

    boolean checkEmail(String email){
        String emailRegex = "[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}";

        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        // A missing extra means withdraw mode, so mGiftCard stays null on that path.
        isWithdraw = getIntent().getBooleanExtra(PAGE_TYPE_WITHDRAW, true);
        if (!isWithdraw) {
            mGiftCard = (RedeemCardInfo) getIntent().getSerializableExtra(EXCHANGE_GIFT_CARD);
        }
        initViews();
    }

    @Override
    public void releaseAction() {

    }
}
