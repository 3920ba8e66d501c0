/*
 * Shows one redeem record that arrives through the launching intent. start packs the bean under
 * RECORD_INFO. onCreate reads it back and finishes at once if it is missing, then looks up the
 * views before filling them. fillStates paints two stages, review and pay, each an image, a text
 * and a dash line, from applyStatus. fillChart writes the record's text fields and hides the coin
 * rows for apply type 2. Both fill methods read mInfo, so it must be set before they run.
 */
package com.rich.winner.money.games.redeem;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.http.bean.RedeemDetailBean;
import com.rich.winner.money.widget.WMTopBar;

import java.text.SimpleDateFormat;

public class RedeemDetailActivity extends MoneyWinnerBaseActivity {
    private TextView time;
    private TextView orderId;
    private TextView type;
    private TextView coin;
    private TextView cash;
    private TextView channel;
    private TextView messenger;
    private TextView coinTitle;
    private TextView accountTitle;
    private TextView account;
    private View mDashLine1;
    private View mDashLine2;

    private AppCompatImageView mReviewStageImage;
    private AppCompatImageView mPayStageImage;
    private TextView mReviewStageText;
    private TextView mPayStageText;


    /**
     * The record being shown. It is set once in onCreate from the intent and read by both fill
     * methods.
     */
    private RedeemDetailBean mInfo;

    /**
     * Intent extra key used by both start and onCreate. The writer and the reader must use this
     * same constant.
     */
    private static final String RECORD_INFO = "mw_k_e";


    /**
     * onCreate reads the bean back with getSerializableExtra under the same key.
     */
    public static void start(Context context, RedeemDetailBean detailBean) {
        Intent intent = new Intent(context, RedeemDetailActivity.class);
        intent.putExtra(RECORD_INFO, detailBean);
        context.startActivity(intent);
    }

    /**
     * The pressed state and the catch-all state carry the same colour, so the tint does not change
     * when the view is pressed.
     */
    private ColorStateList createColorTint(int color) {
        // The empty state set matches any state, so it must come last to act as the fallback after
        // the pressed entry.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        final int[] colors = new int[]{
                color,
                color,
        };

        return new ColorStateList(states, colors);
    }

    private void fillChart() {
        // Uses day, month and four-digit year, then 24-hour hours and minutes, in the device's
        // default locale.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(mInfo.applyTime);
        time.setText(date);
        orderId.setText(mInfo.consumeId);
        channel.setText(mInfo.applyRegionName);
        // Apply type 2 hides the coin title and amount and shows R.string.hf as the account title.
        // Any other type shows the coin cost in R.string.h5 and uses R.string.ci.
        if (mInfo.applyType == 2) {
            type.setText(R.string.hg);
            coinTitle.setVisibility(View.GONE);
            coin.setVisibility(View.GONE);
            accountTitle.setText(R.string.hf);
        } else {
            type.setText(R.string.hh);
            coinTitle.setVisibility(View.VISIBLE);
            coin.setVisibility(View.VISIBLE);
            coin.setText(getString(R.string.h5, mInfo.consumeGold + ""));
            accountTitle.setText(R.string.ci);
        }
        // Amounts are turned into text by concatenation before formatting. For example, an
        // applyDollar of 5 is passed as "5".
        cash.setText(getString(R.string.bs, mInfo.applyDollar + ""));
        account.setText(mInfo.account);
        messenger.setText(mInfo.messenger);
    }

    /**
     * Decides which of the two stages reflects the status.
     */
    private void fillStates() {
        // A status below 3 means the review stage is current. A status of 3 or above means review
        // is shown as passed and the pay stage is current.
        int status = mInfo.applyStatus;
        if (status < 3) {
            // getStatusColor yields a colour resource id, which is resolved here to a colour
            // value.
            int defaultColor = getResources().getColor(mInfo.getStatusColor());
            ViewCompat.setBackgroundTintList(mDashLine1,
                    createColorTint(defaultColor));
            mReviewStageImage.setSupportImageTintList(createColorTint(defaultColor));
            mReviewStageText.setTextColor(defaultColor);
            mReviewStageText.setText(mInfo.getStatusText());

            // Only statuses 1 and 2 change the review icon. Any lower status keeps the icon
            // declared in the layout but still takes the status colour and text.
            if (status == 1) {
                mReviewStageImage.setImageResource(R.drawable.df);
            } else if (status == 2) {
                mReviewStageImage.setImageResource(R.drawable.pd);
            }
            // In this branch the pay stage gets only its text. Its image, tint and second dash
            // line keep the layout defaults.
            mPayStageText.setText(R.string.hv);

        } else {
            // The passed review stage always uses R.color.f4 and icon pe, whatever the later
            // status is.
            int approvedColor = getResources().getColor(R.color.f4);
            ViewCompat.setBackgroundTintList(mDashLine1,
                    createColorTint(approvedColor));
            mReviewStageImage.setImageResource(R.drawable.pe);
            mReviewStageText.setTextColor(approvedColor);
            mReviewStageText.setText(R.string.hn);
            // This is the same status colour lookup as in the first branch, now applied to the pay
            // stage and the second dash line.
            int defaultColor = getResources().getColor(mInfo.getStatusColor());
            ViewCompat.setBackgroundTintList(mDashLine2,
                    createColorTint(defaultColor));
            mPayStageImage.setSupportImageTintList(createColorTint(defaultColor));
            mPayStageText.setTextColor(defaultColor);
            mPayStageText.setText(mInfo.getStatusText());
            // Statuses 5 and 6 share icon pd. For example, status 5 shows review passed and pay
            // with pd. A status above 6 keeps the layout's pay icon.
            if (status == 3) {
                mPayStageImage.setImageResource(R.drawable.df);
            } else if (status == 5) {
                mPayStageImage.setImageResource(R.drawable.pd);
            } else if (status == 6) {
                mPayStageImage.setImageResource(R.drawable.pd);
            } else if (status == 4) {
                mPayStageImage.setImageResource(R.drawable.pe);
            }
        }
    }


    /**
     * Must run after setContentView(R.layout.b0). findViewById returns null for an id that is not
     * in that layout.
     */
    private void findViews() {
        time = findViewById(R.id.fq);
        orderId = findViewById(R.id.fm);
        type = findViewById(R.id.fs);
        coin = findViewById(R.id.fk);
        cash = findViewById(R.id.fg);
        coinTitle = findViewById(R.id.fl);
        channel = findViewById(R.id.fi);
        messenger = findViewById(R.id.fo);
        accountTitle = findViewById(R.id.ff);
        account = findViewById(R.id.fe);


        mDashLine1 = findViewById(R.id.bp);
        mDashLine2 = findViewById(R.id.bq);
        mReviewStageImage = findViewById(R.id.ry);
        mPayStageImage = findViewById(R.id.px);
        mReviewStageText = findViewById(R.id.rz);
        mPayStageText = findViewById(R.id.py);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        WMTopBar topBar = findViewById(R.id.vq);
        topBar.setTitle(getString(R.string.hm));
        // getSerializableExtra returns null when the extra is absent, which the next check
        // handles.
        mInfo = (RedeemDetailBean) getIntent().getSerializableExtra(RECORD_INFO);
        // Returning before findViews keeps both fill methods from reading a null mInfo.
        if (mInfo == null) {
            finish();
            return;
        }
        findViews();

        // The two fills touch separate views, so their order does not matter.
        fillStates();
        fillChart();
    }

    /**
     * Left empty because this screen starts no request or listener of its own.
     */
    @Override
    public void releaseAction() {

    }
}
