/*
 * Shows the raffle card list behind an account header row, fed by the activity-scoped
 * TicketViewModel and refreshed when coin or cash values change. Content stays hidden until a list
 * arrives, and then hideNetworkError reveals it and reports card impressions. EventBus codes drive
 * it: 20 shows the network placeholder, 23 opens BuyTicketActivity in free mode, and 19 clears the
 * pulse flag. The fragment posts 19 itself from lazyLoad, from the retry button and when any card
 * has a negative prizeTime. Each card binds either a claim state that fetches the raffle result or
 * a buy state with a countdown, a purchase link and a free-ticket button.
 */
package com.rich.winner.money.games.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewHolder;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingFragment;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.ClockDownWidget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TicketListFragment extends BaseLoadingFragment {

  public static final String TAG = TicketListFragment.class.getSimpleName();

  public static final String SOURCE_USE_SELECT = "scratch_frag";

  private RecyclerView mRecyclerView;
  private TicketAdapter mAdapter;
  private View mNetworkPlaceholder;
  private View mContents;

  /**
   * Both view models come from the host activity's ViewModelProvider, so their data is shared with
   * other users of that activity.
   */
  TicketViewModel mTicketViewModel;
  AccountViewModel mCashCoinViewModel;
  List<TicketInfoBean> mTicketInfoBeans;
  /**
   * Shared by all card holders; it is cleared by events 19 and 20 and by a click on the pulsing
   * card's free button.
   */
  private boolean isFreeAnimPlaying = false;

  @Override
  public View createRootView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    return layoutInflater.inflate(R.layout.bq, viewGroup, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(EventMessage msg) {
    if (msg.code == 20) {
      isFreeAnimPlaying = false;
      showNetworkError();
    } else if (msg.code == 23) {
      BuyTicketActivity.start(getActivity());
    } else if (msg.code == 19) {
      isFreeAnimPlaying = false;
    }
  }

  @Override
  protected void lazyLoad() {
    super.lazyLoad();
    EventBus.getDefault().post(new EventMessage(19));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initViewModels();
    mContents = findViewById(R.id.r5);
    // Hidden until the first ticket list arrives, so onResume reports nothing before then.
    mContents.setVisibility(View.GONE);
    mNetworkPlaceholder = findViewById(R.id.pc);
    mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
      // Retry only when warnIfOffline does not end the click.
      if (AppUtils.warnIfOffline(getActivity())) {
        return;
      }
      EventBus.getDefault().post(new EventMessage(19));
    });

    mRecyclerView = findViewById(R.id.rd);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mAdapter = new TicketAdapter();
    DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
    // Removed cards fade out over 500 ms.
    itemAnimator.setRemoveDuration(500);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setItemAnimator(itemAnimator);

    // Preloads four ad slots when the view is set up.
    AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_13).preloadAd();
    AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_14).preloadAd();
    AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_15).preloadAd();
    AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_16).preloadAd();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Impressions are reported on resume only while the list is visible; the first reveal is
    // reported by hideNetworkError.
    if (mContents.getVisibility() == View.VISIBLE) {
      TicketAnalytics.showRaffleList();
      reportRaffleCardShow();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private class TicketAdapter extends RecyclerView.Adapter {

    private List<TicketInfoBean> tickets = new ArrayList<>();

    /**
     * Copies the fragment's current list, so mTicketInfoBeans must be set first, as the observer
     * does; then the whole list is rebound.
     */
    public void setTickets() {
      this.tickets.clear();
      this.tickets.addAll(mTicketInfoBeans);
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      // first item is the account header
      return tickets.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof TicketViewHolder) {
        // Subtracts 1 because position 0 is the account header, so card n sits at position n + 1.
        TicketInfoBean bean = tickets.get(position - 1);
        ((TicketViewHolder) holder).bind(bean);
      } else if (holder instanceof AccountViewHolder) {
        ((AccountViewHolder) holder).fillData("mw_p_frag_raffle");
      }
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return 0;
      }
      return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
      if (viewType == 0) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bd, parent, false);
        return new AccountViewHolder(headerView);
      } else {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf, parent, false);
        return new TicketViewHolder(view);
      }
    }
  }

  class TicketViewHolder extends RecyclerView.ViewHolder {
    final TicketListFragment fragment = TicketListFragment.this;

    private ImageView cardFlag;
    private TextView titleText;
    private TextView hintText;
    private View freeBadge;
    private TextView timeText;
    private View freeButton;
    private View claimView;
    private View buyArea;
    private View buyClickArea;
    private View cardBackground;
    private ClockDownWidget clockDown;
    private View costBar;

    public TicketViewHolder(View itemView) {
      super(itemView);
      cardBackground = itemView.findViewById(R.id.qy);
      claimView = itemView.findViewById(R.id.re);
      titleText = itemView.findViewById(R.id.rn);
      hintText = itemView.findViewById(R.id.r7);
      freeBadge = itemView.findViewById(R.id.rs);
      timeText = itemView.findViewById(R.id.rt);
      costBar = itemView.findViewById(R.id.qz);
      cardFlag = itemView.findViewById(R.id.rp);
      clockDown = itemView.findViewById(R.id.r8);
      freeButton = itemView.findViewById(R.id.h5);
      buyArea = itemView.findViewById(R.id.cj);
      buyClickArea = itemView.findViewById(R.id.il);
    }

    public void bind(TicketInfoBean bean) {
      cardBackground.setBackgroundResource(bean.getTicketDrawable());
      cardFlag.setImageResource(bean.getTicketBadge());

      // A prizeTime of zero or less shows the claim state, in which tapping the card requests the
      // raffle result for this ticket type.
      if (bean.prizeTime <= 0) {
        titleText.setText(getResources().getString(R.string.er, bean.tickets));
        costBar.setVisibility(View.GONE);
        buyArea.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        freeBadge.setVisibility(View.GONE);
        freeButton.setVisibility(View.GONE);
        claimView.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        clockDown.setVisibility(View.GONE);

        buyClickArea.setOnClickListener(v -> {
          TicketAnalytics.reportCardClick(bean, false);
          if (AppUtils.warnIfOffline(getActivity())) {
            return;
          }
          showLoading();
          // The callback receives this holder and its bean so it can act on the card.
          ApiRequest.enqueue(ApiRequest.getService().getRaffleResult(bean.ticketType), new TicketResultCallback(this, bean));
        });
      } else {
        titleText.setText(getResources().getString(R.string.f5, bean.tickets));
        hintText.setText(getResources().getString(R.string.eq, ""));
        clockDown.setTimeInSeconds(bean.prizeTime);

        // Holders are recycled, so any click listener on the card background is cleared.
        cardBackground.setOnClickListener(null);
        claimView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        clockDown.setVisibility(View.VISIBLE);
        costBar.setVisibility(View.VISIBLE);
        buyArea.setVisibility(View.VISIBLE);

        buyArea.setOnClickListener(v -> {
          TicketAnalytics.reportCardClick(bean, true);
          BuyTicketActivity.start(getActivity(), bean);
        });
        // Replaces any claim listener from a recycled holder and sends card taps down the same
        // path as the buy area.
        buyClickArea.setOnClickListener(v -> {
          buyArea.performClick();
        });

        if (bean.getFreeTicketTime > 0) {
          // free ticket count down in progress
          timeText.setVisibility(View.VISIBLE);
          freeBadge.setVisibility(View.INVISIBLE);
          freeButton.setVisibility(View.INVISIBLE);
          // getFreeTicketTime is a remaining time formatted as days, hours and minutes.
          timeText.setText(getString(R.string.f4, AppUtils.formatDaysHoursMinutes(bean.getFreeTicketTime)));
        } else {
          timeText.setVisibility(View.INVISIBLE);
          freeBadge.setVisibility(View.VISIBLE);
          freeButton.setVisibility(View.VISIBLE);

          // isFreeAnimPlaying lets only one selected card pulse. The pulsing card keeps its flag
          // when bound again; other selected beans lose theirs, so they will not pulse on a later
          // bind, and a recycled badge that was pulsing for another card stops.
          if (bean.selected && !isFreeAnimPlaying) {
            isFreeAnimPlaying = true;
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
              Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            freeBadge.startAnimation(scaleAnimation);
            ((HomeActivity) getActivity()).setRedDotVisible(HomePageAdapter.PAGE_INDEX_RAFFLE, View.VISIBLE);
          } else if (!bean.selected || freeBadge.getAnimation() == null) {
            bean.selected = false;
            freeBadge.clearAnimation();
          }

          freeButton.setOnClickListener(v -> {
            // The shared flag is cleared only when this card is the pulsing one, so another card
            // may then pulse on its next bind.
            if (isFreeAnimPlaying && bean.selected) {
              isFreeAnimPlaying = false;
              bean.selected = false;
            }
            freeBadge.clearAnimation();

            TicketAnalytics.reportCardClick(bean, false);

            showLoading();
            ApiRequest.enqueue(
              ApiRequest.getService().obtainTickets(1, bean.ticketType, 1),
              new DailyTicketCallback(this, bean));
          });
        }
      }
    }
  }

  private void showNetworkError() {
    mContents.setVisibility(View.GONE);
    mNetworkPlaceholder.setVisibility(View.VISIBLE);
  }

  private void hideNetworkError() {
    // Reports impressions only when the list goes from hidden to shown, not on every data update.
    if (mContents.getVisibility() == View.GONE) {
      TicketAnalytics.showRaffleList();
      reportRaffleCardShow();
    }
    mContents.setVisibility(View.VISIBLE);
    mNetworkPlaceholder.setVisibility(View.GONE);
  }

  private void initViewModels() {
    mTicketViewModel = new ViewModelProvider(getActivity()).get(TicketViewModel.class);
    mTicketViewModel.getRaffleLiveData().observe(getViewLifecycleOwner(), infoList -> {
      // A null list is treated as empty. One negative prizeTime posts event 19 and returns before
      // the adapter or the visibility is updated.
      mTicketInfoBeans = infoList == null ? new ArrayList<>() : infoList;
      for (int i = 0; i < mTicketInfoBeans.size(); i++) {
        long time = mTicketInfoBeans.get(i).prizeTime;
        if (time < 0) {
          EventBus.getDefault().post(new EventMessage(19));
          return;
        }
      }
      mAdapter.setTickets();
      hideNetworkError();
    });

    mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
    mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), cash -> {
      // Any change in cash or coin at or above zero rebinds all rows, including the header and the
      // cards.
      if (mAdapter != null && cash >= 0) {
        mAdapter.notifyDataSetChanged();
      }
    });
    mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), coin -> {
      if (mAdapter != null && coin >= 0) {
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  private void reportRaffleCardShow() {
    // The list is null until the first data arrives.
    if (mTicketInfoBeans == null || mTicketInfoBeans.isEmpty()) {
      return;
    }
    for (TicketInfoBean bean : mTicketInfoBeans) {
      TicketAnalytics.reportCardShow(bean);
    }
  }
}
