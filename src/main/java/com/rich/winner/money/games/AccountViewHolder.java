/*
 * Binds one account header row: the coin count, the cash amount drawn over a ring progress
 * background, and a round avatar, all read from the GameState singleton each time fillData runs.
 * The constructor looks up the views once and attaches one RingProgressDrawable, and fillData then
 * only changes its progress. Tapping cash opens the withdraw page, tapping coins opens the redeem
 * list, and tapping the avatar opens settings with the source passed to fillData.
 */
package com.rich.winner.money.games;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.redeem.RedeemListActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.RingProgressDrawable;

public class AccountViewHolder extends RecyclerView.ViewHolder {

    public ImageView headImageView;
    public TextView tvCash;
    private ImageView ivCash;
    public TextView tvCoin;
    /**
     * One instance is created per holder and kept for every bind; fillData only changes its
     * progress.
     */
    RingProgressDrawable drawable;

    public AccountViewHolder(View itemView) {
        super(itemView);
        tvCash = itemView.findViewById(R.id.cu);
        tvCoin = itemView.findViewById(R.id.dr);
        headImageView = itemView.findViewById(R.id.wt);
        ivCash = itemView.findViewById(R.id.cv);
        drawable = new RingProgressDrawable(itemView.getContext());
        ivCash.setBackground(drawable);
        // When this is true, the cash text and ring stay hidden for the holder's life, because
        // fillData never changes their visibility.
        if(GameConfig.isGameOpen()){
            tvCash.setVisibility(View.INVISIBLE);
            ivCash.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads coin, cash and image URL from GameState on every bind; source is used only by the
     * settings page opened from the head image.
     */
    public void fillData(String source) {
        long coin = GameState.getInstance().getCoinBalance();
        float cash = GameState.getInstance().getCashBalance();
        String headUrl = GameState.getInstance().getUserIcon();

        // The toPercent result is scaled to a fraction, so a result of 50 gives a ring progress of
        // 0.5.
        float percent = AppUtils.toPercent(cash) / 100f;
        drawable.setProgress(percent);
        ivCash.setBackground(drawable);

        // A negative balance formats the string resource with an empty argument, and a negative
        // coin count clears its text; for example, cash 2.5 is passed in as "2.5".
        tvCash.setText(itemView.getContext().getString(R.string.bs, cash<0 ? "" : cash+""));
        tvCoin.setText(coin >= 0 ? coin + "" : "");
        // The listeners are set again on every bind, and each one replaces the previous listener.
        tvCash.setOnClickListener((v) -> {
            RedeemFillInfoActivity.startWithdrawPage(itemView.getContext());
        });
        tvCoin.setOnClickListener(v -> {
            RedeemListActivity.start(itemView.getContext());
        });
        // The image is loaded only for a non-empty URL; p7 is both the placeholder and the error image, and the
        // loaded bitmap is drawn as a circle.
        if (!TextUtils.isEmpty(headUrl) && headImageView != null) {
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(headUrl)
                    .placeholder(R.drawable.p7)
                    .error(R.drawable.p7)
                    .into(new BitmapImageViewTarget(headImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The bitmap is made circular only while the holder's view still has a
                            // context.
                            if (itemView.getContext() != null) {
                                RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(itemView.getContext().getResources(), resource);
                                bitmapDrawable.setCircular(true);
                                headImageView.setImageDrawable(bitmapDrawable);
                            }
                        }
                    });
        }
        // The listener captures this bind's source, so the latest fillData call decides what
        // SettingsActivity receives.
        if (headImageView != null) {
            headImageView.setOnClickListener(view -> {
                SettingsActivity.start(itemView.getContext(), source);
            });
        }
    }

    /**
     * 是否显示头像
     */
    public void setHeaderVisible(int visible) {
        headImageView.setVisibility(visible);
    }
}
