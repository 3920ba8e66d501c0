/*
 * Shows the leaderboard page: a pull-to-refresh rank list, a separate row for the current user,
 * the reward amount, the board date and a countdown to the next refresh. Data comes from an
 * activity-scoped RankingViewModel. lazyLoad, the retry button and the swipe gesture all call its
 * init, and results arrive through three LiveData observers registered in onViewCreated. lazyLoad
 * depends on views and the ViewModel that onViewCreated assigns, so it must run after
 * onViewCreated. A content view and a network-error view swap visibility, and board-show analytics
 * fire when content appears or on resume while content is visible.
 */
package com.rich.winner.money.games.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.NetworkUtils;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewHolder;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingFragment;
import com.rich.winner.money.http.bean.RankingBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.widget.MWGradientWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingFragment extends BaseLoadingFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private AccountViewHolder mAccountViewHolder;
    private RecyclerView mRecyclerView;
    private RankingAdapter mRankingAdapter;
    private RankingViewModel mRankingViewModel;

    private View mUserRankView;
    private MWGradientWidget mDateTv;
    private TextView mCountDownTv, mRewardTv;
    private RankingAdapter.BoardHolder mUserHolder;

    private View mContentView, mNetErrorView;

    public static RankingFragment newInstance() {
        final RankingFragment fragment = new RankingFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Analytics fire only on the switch from hidden to shown, so repeated successful loads while
     * already visible are not reported again.
     */
    private void hideNetworkError() {
        if (mContentView.getVisibility() == View.GONE) {
            Events.reportBoardShow();
        }

        mNetErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        mNetErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    private void update(RankingBean data) {
        mRewardTv.setText(String.format("$%s", GameConfig.getBoardReward()));

        // refreshTime holds the server time set by the ViewModel and is shown as day/month/year in
        // the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        mDateTv.setText(sdf.format(new Date(data.refreshTime)));

        mUserRankView.setVisibility(View.VISIBLE);
        // The user row reuses the adapter's holder but gets its own background and text color, and
        // its badge is cleared so it never shows a top-three image.
        mUserRankView.setBackgroundResource(R.drawable.dc);
        mUserHolder.rankIv.setImageResource(0);

        // 不一定上榜
        if (data.ranking > 0) {
            mUserHolder.rankTv.setText(String.valueOf(data.ranking));
        } else {
            mUserHolder.rankTv.setText("--");
        }
        mUserHolder.rankTv.setTextColor(getResources().getColor(R.color.cx));
        mUserHolder.amountTv.setText(data.getFormattedScore());
        mUserHolder.amountTv.setTextColor(getResources().getColor(R.color.cx));

        if (data.userInfo != null) {
            mUserHolder.nameTv.setText(data.userInfo.userName);
            mUserHolder.nameTv.setTextColor(getResources().getColor(R.color.cx));
            // The avatar is loaded only while the fragment is attached and its activity is not
            // finishing.
            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(this)
                        .load(data.userInfo.icon)
                        .placeholder(R.drawable.p7)
                        .error(R.drawable.p7)
                        .transform(new CircleCrop())
                        .into(mUserHolder.avatarIv);
            }
        }
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bn, container, false);
    }

    /**
     * Also reached from the retry button, so each retry rechecks connectivity.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // Offline, the error view is shown directly and no request or loading indicator starts;
        // otherwise the loading indicator stays until an observer calls hideLoading.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mNetErrorView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            showLoading();
            EventBus.getDefault().post(new EventMessage(30));
            mRankingViewModel.init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visible content means data has loaded, so returning to the page reports the board as
        // shown again.
        if (mContentView.getVisibility() == View.VISIBLE) {
            Events.reportBoardShow();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.rv);
        mRefreshLayout.setColorSchemeResources(R.color.ch);
        // The refresh spinner starts at 200 and ends at 400 pixels, scaling as it moves.
        mRefreshLayout.setProgressViewOffset(true, 200, 400);

        View topBar = view.findViewById(R.id.bx);
        mAccountViewHolder = new AccountViewHolder(topBar);
        mAccountViewHolder.fillData("mw_p_board");
        // Activity scope needs getActivity() to be non-null here and shares this ViewModel with
        // other fragments of the same activity.
        AccountViewModel accountViewModel = new ViewModelProvider(getActivity())
                .get(AccountViewModel.class);
        accountViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(),
                value -> mAccountViewHolder.fillData("mw_p_frag_game"));
        accountViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(),
                value -> mAccountViewHolder.fillData("mw_p_frag_game"));

        mRecyclerView = view.findViewById(R.id.ru);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRankingAdapter = new RankingAdapter(getActivity());
        mRecyclerView.setAdapter(mRankingAdapter);

        mUserRankView = view.findViewById(R.id.x2);
        // The current-user row is filled through the same holder class, so update can set its
        // fields like a list row's.
        mUserHolder = new RankingAdapter.BoardHolder(mUserRankView);
        mDateTv = view.findViewById(R.id.w9);
        mCountDownTv = view.findViewById(R.id.w7);
        mRewardTv = view.findViewById(R.id.w5);

        mContentView = view.findViewById(R.id.c3);
        mNetErrorView = view.findViewById(R.id.pc);
        view.findViewById(R.id.p9).setOnClickListener((v) -> lazyLoad());

        // Activity scope keeps the ViewModel and its last values across view recreation, and
        // LiveData hands the latest value to each new observer.
        mRankingViewModel = new ViewModelProvider(getActivity())
                .get(RankingViewModel.class);
        mRankingViewModel.getRankingListLiveData().observe(getViewLifecycleOwner(), list -> {
            // An empty list shows the error view even when the request succeeded, because the
            // ViewModel publishes an empty list both on error and on null data.
            if (list != null && !list.isEmpty()) {
                hideNetworkError();
            } else {
                showNetworkError();
            }

            // The swipe spinner is stopped here because swipe refresh calls init without any other
            // way of ending it.
            mRefreshLayout.setRefreshing(false);
            hideLoading();
            mRankingAdapter.setData(list);
        });
        // The list request and the user request finish independently, so both observers hide the
        // loading indicator and whichever arrives first does it.
        mRankingViewModel.getUserRank().observe(getViewLifecycleOwner(), data -> {
            hideLoading();
            if (data != null) {
                update(data);
            }
        });
        // The value is milliseconds until the next refresh; for example 5,400,000 gives hour 1 and
        // minute 30, shown as "1h 30m", while zero or less leaves the previous text.
        mRankingViewModel.getRefreshTimeLiveData().observe(getViewLifecycleOwner(), value -> {
            if (value <= 0) {
                return;
            }
            long hour = value / (60 * 60 * 1000);
            long minute = (value % (60 * 60 * 1000)) / (60 * 1000);
            mCountDownTv.setText(String.format("%1$dh %2$dm", hour, minute));
        });

        // Swipe refresh skips the network check and loading indicator that lazyLoad applies.
        mRefreshLayout.setOnRefreshListener(() -> mRankingViewModel.init());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(EventMessage msg) {

    }
}
