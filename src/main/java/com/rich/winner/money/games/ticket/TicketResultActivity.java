/*
 * Shows one raffle result from two serializable extras: the winner's name, the prize amount except
 * for ticket type 1, and a circular avatar loaded with Glide. onCreate returns after setting the
 * layout if either extra is missing, which leaves the views unfilled. The close view finishes the
 * activity. releaseAction posts event 19, the code TicketListFragment also posts from lazyLoad and
 * from its retry button.
 */
package com.rich.winner.money.games.ticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketResultInfo;

import org.greenrobot.eventbus.EventBus;

public class TicketResultActivity extends BaseLoadingActivity {

  private static final String PARAM_RAFFLE_AWARD = "mw_k_award";
  private static final String PARAM_RAFFLE_INFO = "mw_k_info";

  private TicketResultInfo mRaffleAwardInfo;
  private TicketInfoBean mTicketInfoBean;

  public static void start(Context context, TicketResultInfo info, TicketInfoBean bean) {
    Intent intent = new Intent(context, TicketResultActivity.class);
    intent.putExtra(PARAM_RAFFLE_AWARD, info);
    intent.putExtra(PARAM_RAFFLE_INFO, bean);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.as);
    mRaffleAwardInfo = (TicketResultInfo) getIntent().getSerializableExtra(PARAM_RAFFLE_AWARD);
    mTicketInfoBean = (TicketInfoBean) getIntent().getSerializableExtra(PARAM_RAFFLE_INFO);
    if (mRaffleAwardInfo == null || mTicketInfoBean == null) {
      return;
    }
    ImageView icon = findViewById(R.id.rq);
    TextView title = findViewById(R.id.r3);
    TextView prizeText = findViewById(R.id.r4);
    View close = findViewById(R.id.r2);

    title.setText(getString(R.string.eo, mRaffleAwardInfo.username));
    prizeText.setText(getString(R.string.ep, mTicketInfoBean.getTicketMoney()));
    // Type 1 is the free-ticket type, which shows no prize.
    if (mTicketInfoBean.ticketType == 1) {
      prizeText.setVisibility(View.GONE);
    } else {
      prizeText.setVisibility(View.VISIBLE);
    }
    // Loads the avatar as a center-cropped bitmap, with drawable p7 both while it loads and when
    // it fails. The custom target wraps the bitmap in a circular RoundedBitmapDrawable before
    // setting it on the icon.
    Glide.with(TicketResultActivity.this)
      .asBitmap()
      .centerCrop()
      .load(mRaffleAwardInfo.iconUrl)
      .placeholder(R.drawable.p7)
      .error(R.drawable.p7)
      .into(new BitmapImageViewTarget(icon) {
      @Override
      protected void setResource(Bitmap resource) {
        if (TicketResultActivity.this != null) {
          RoundedBitmapDrawable bitmapDrawable =
            RoundedBitmapDrawableFactory.create(TicketResultActivity.this.getResources(), resource);
          bitmapDrawable.setCircular(true);
          icon.setImageDrawable(bitmapDrawable);
        }
      }
    });
    close.setOnClickListener(view -> {
      finish();
    });
  }

  @Override
  public void releaseAction() {
    // Event 19 is handled by TicketListFragment, which clears its pulse flag.
    EventBus.getDefault().post(new EventMessage(19));
  }
}
