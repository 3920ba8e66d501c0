/*
 * Fetches the redeem card list, keeps in mList only the cards the current balance can pay for, and
 * shows them through ExchangeAdapter. queryCardList is the one loading path. onCreate and the
 * retry button both call it, and its callbacks switch among three views: the list, the empty
 * placeholder and the network error placeholder. The guide overlay is inflated into mContainer and
 * reuses CardViewHolder, so its exchange button goes through the same checks as tapping a row.
 * CardViewHolder.exchange decides whether a tap opens RedeemFillInfoActivity.
 */
package com.rich.winner.money.games.redeem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.settings.MyWebviewActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.RedeemCardInfo;
import com.rich.winner.money.http.bean.RedeemCardListBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.DialogUtils;
import com.rich.winner.money.widget.WMTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the redeem cards the current coin balance can pay for. The first card also drives the
 * one-time guide overlay and the rate stored by GameConfig.setCoinsPerDollar.
 */
public class RedeemListActivity extends BaseLoadingActivity {

    private ExchangeAdapter mAdapter;
    private TextView mGuideBubble;
    /**
     * Shared by queryCardList and ExchangeAdapter. It is refilled on every successful query, and
     * the adapter reads it directly.
     */
    private List<RedeemCardInfo> mList = new ArrayList<>();

    View mNetworkPlaceholder;
    private RecyclerView mRecyclerView;
    View mRetry;
    View mEmptyPlaceHolder;
    private ConstraintLayout mContainer;
    /**
     * Non-null only while the guide overlay is attached. removeGuideView sets it back to null.
     */
    View mGuideView;

    /**
     * Opens the screen only while GameConfig.isGameOpen() is false and the balance has reached the
     * consume coin threshold. A balance equal to the threshold passes.
     */
    public static void start(Context context) {
        if (GameConfig.isGameOpen()) {
            return;
        }

        long coinBalance = GameState.getInstance().getCoinBalance();
        if (GameConfig.getConsumeCoinThreshold() > coinBalance) {
            return;
        }

        Intent intent = new Intent(context, RedeemListActivity.class);
        context.startActivity(intent);
    }

    private void queryCardList() {
        // Both the success and the error callback end by hiding this dialog.
        showLoadingDialog();
        ApiRequest.enqueue(ApiRequest.getService().getRedeemCardList(), new ResultCallback<RedeemCardListBean>() {
            @Override
            public void onResult(ApiResponse t) {
                ResultUtil.dispatchResult(this, t);
            }


            @Override
            public void onSuccess(@NonNull RedeemCardListBean cardListBean) {
                // Clearing first keeps a retry from adding the same cards twice.
                mList.clear();
                // The balance is read when the reply arrives. With 5000 coins and cards of 1000,
                // 5000 and 10000, the filter below keeps the first two, since a price equal to the
                // balance passes.
                long coinBalance = GameState.getInstance().getCoinBalance();
                // Only cards the current balance can pay for are listed
                if (cardListBean.cardList != null && cardListBean.cardList.size() > 0) {
                    for (int i = 0; i < cardListBean.cardList.size(); i++) {
                        if (cardListBean.cardList.get(i).goldValue <= coinBalance) {
                            mList.add(cardListBean.cardList.get(i));
                        }
                    }
                }

                // The empty view covers both an empty or null cardList and the case where no card
                // is within the balance.
                if (mList.size() == 0) {
                    showEmptyView();
                } else {
                    showRecyclerView();
                    // The adapter is refreshed only after the list view is made visible.
                    mAdapter.notifyDataSetChanged();

                    // The guide is shown only once
                    if (!GamePrefs.isFlagSet("mwk_b_gcen")) {
                        // The flag is set before the guide shows, so the guide appears at most
                        // once even if the user leaves without closing it.
                        GamePrefs.markFlag("mwk_b_gcen");
                        showGuide(mList.get(0));
                    }

                    // This is the first affordable card in the server's order, the same card the
                    // guide uses.
                    RedeemCardInfo redeemCardInfo = mList.get(0);
                    if (redeemCardInfo != null) {
                        // The stored rate is goldValue divided by cashValue, cast to long. A card
                        // of 10000 coins with cash value 5 stores 2000.
                        GameConfig.setCoinsPerDollar((long) (redeemCardInfo.goldValue / redeemCardInfo.cashValue));
                    }
                }

                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable error) {
                hideLoadingDialog();
                AppUtils.handleError(RedeemListActivity.this, error);
                // On failure the network placeholder, with its retry button, replaces the list.
                showErrorView();
            }
        });
    }

    @Override
    public void releaseAction() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        WMTopBar topBar = findViewById(R.id.vq);
        topBar.setTitle(getString(R.string.ch));
        topBar.setAction(v -> MyWebviewActivity.start(RedeemListActivity.this, 1002));

        mContainer = findViewById(R.id.ge);

        mNetworkPlaceholder = findViewById(R.id.p8);
        // The retry button is looked up inside the network placeholder, so it is only reachable
        // while that view shows.
        mRetry = mNetworkPlaceholder.findViewById(R.id.p9);

        mRecyclerView = findViewById(R.id.gj);
        mEmptyPlaceHolder = findViewById(R.id.gf);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ExchangeAdapter();
        // The adapter is attached before the first query, so notifyDataSetChanged has a list to
        // update.
        mRecyclerView.setAdapter(mAdapter);

        // The query starts once the views are bound, because its callbacks switch their
        // visibility.
        queryCardList();

        // Retry re-queries only when warnIfOffline returns false. When it returns true, the click
        // does nothing more.
        mRetry.setOnClickListener(v -> {
            if (AppUtils.warnIfOffline(RedeemListActivity.this)) {
                return;
            }
            queryCardList();
        });

        Events.reportRedeemCardShow();
    }

    @Override
    public void onBackPressed() {
        // While the guide is attached, back only removes the overlay. A second press leaves the
        // screen.
        if (!removeGuideView()) {
            super.onBackPressed();
        }
    }

    private boolean removeGuideView() {
        // Checking the parent keeps a view that is not attached from being removed from
        // mContainer.
        if (mGuideView != null && mGuideView.getParent() != null) {
            mContainer.removeView(mGuideView);
            mGuideView = null;
            return true;
        }
        return false;
    }

    private void showGuide(RedeemCardInfo info) {
        // The overlay is inflated without a parent and gets its layout params from addView below.
        mGuideView = LayoutInflater.from(this).inflate(R.layout.bh, null);
        View btnExchange = mGuideView.findViewById(R.id.gd);
        View btnClose = mGuideView.findViewById(R.id.gi);
        // Both dimensions are MATCH_PARENT. The top margin keeps the overlay clear of the status
        // bar.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -1);
        params.topMargin = AppUtils.getStatusBarHeight(this);
        // Index -1 appends the overlay as the last child, so it is drawn over the list.
        mContainer.addView(mGuideView, -1, params);
        mGuideBubble = mGuideView.findViewById(R.id.gg);
        int percent = AppUtils.toPercentOf(GameState.getInstance().getCoinBalance(), info.goldValue);
        mGuideBubble.setText(getString(R.string.cj, percent));
        // The list is scrolled to its first row, which holds the card the overlay describes.
        mRecyclerView.scrollToPosition(0);

        // The guide layout is wrapped in a CardViewHolder, so it must carry the same view ids as a
        // list row for bind to fill it.
        CardViewHolder holder = new CardViewHolder(mGuideView);
        holder.bind(info);

        mGuideView.setOnClickListener(v -> removeGuideView());
        btnExchange.setOnClickListener(v -> {
            // exchange may finish this activity. The overlay is removed afterwards in either case.
            holder.exchange();
            removeGuideView();
        });
        btnClose.setOnClickListener(v -> {
            // Close dismisses the overlay and also leaves the whole screen.
            removeGuideView();
            finish();
        });
    }

    /**
     * Each of the three show methods makes exactly one of the list, empty and error views visible.
     */
    private void showEmptyView() {
        mEmptyPlaceHolder.setVisibility(View.VISIBLE);
        mNetworkPlaceholder.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlaceHolder.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        mNetworkPlaceholder.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyPlaceHolder.setVisibility(View.GONE);
    }

    /**
     * Reads mList directly, so it holds no copy of the cards.
     */
    public class ExchangeAdapter extends RecyclerView.Adapter<CardViewHolder> {
        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            holder.bind(mList.get(position));
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bi, parent, false);
            return new CardViewHolder(view);
        }

    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView subtitleView;
        public TextView amountView;
        private RedeemCardInfo cardInfo;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hf);
            iconView = itemView.findViewById(R.id.he);
            subtitleView = itemView.findViewById(R.id.hc);
            amountView = itemView.findViewById(R.id.hd);
        }

        public void bind(RedeemCardInfo cardInfo) {
            // The card is kept so that exchange, run from a click, acts on the card bound last.
            this.cardInfo = cardInfo;
            titleView.setText(this.cardInfo.cardName);
            // Concatenating with an empty string hands setText a String, so the number is never
            // read as a resource id.
            amountView.setText("" + this.cardInfo.goldValue);
            subtitleView.setText(getString(R.string.bs, this.cardInfo.cashValue + ""));
            // Each bind replaces the row's click listener, so a recycled row taps through to its
            // new card.
            itemView.setOnClickListener(v -> exchange());

            int iconResId;
            // Card types 1 and 3 have their own icons. Any other value falls through to kf.
            if (this.cardInfo.cardType == 1) {
                iconResId = R.drawable.kg;
            } else if (this.cardInfo.cardType == 3) {
                iconResId = R.drawable.kh;
            } else {
                iconResId = R.drawable.kf;
            }
            iconView.setImageResource(iconResId);
        }

        /**
         * Checks run in this order, and the first one that fails shows its dialog and stops:
         * network, balance, lockState 0, then getUserStatus() not equal to 1. Only a card that
         * passes all of them opens the fill-in page, and this list then closes.
         */
        private void exchange() {
            Events.reportRedeemCardClick();

            if (AppUtils.warnIfOffline(RedeemListActivity.this)) {
                return;
            }

            // The balance is read again at tap time from the live value, because it may have
            // changed since the list was filtered.
            long coinBalance = GameState.getInstance().getCoinBalanceLive().getValue();
            if (coinBalance < cardInfo.goldValue) {
                DialogUtils.showLackCoinsDialog(RedeemListActivity.this, true);
                return;
            }

            // A card with lockState 0 stops here with the reward-locked dialog.
            if (cardInfo.lockState == 0) {
                DialogUtils.showRewardLockedDialog(RedeemListActivity.this, false);
                return;
            }

            if (GameState.getInstance().getUserStatus() != 1) {
                DialogUtils.showCannotRedeemDialog(RedeemListActivity.this, false);
                return;
            }

            RedeemFillInfoActivity.startExchangePage(RedeemListActivity.this, cardInfo);
            // This list closes once the fill-in page has been started.
            RedeemListActivity.this.finish();
        }
    }
}
