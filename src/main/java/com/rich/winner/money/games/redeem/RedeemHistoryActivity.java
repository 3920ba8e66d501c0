/*
 * Lists the user's redeem records, PAGE_COUNT at a time. Each request passes the current list size
 * and the page size, and each reply is appended to mList. onCreate loads the first page if the
 * network is up and otherwise shows the error view. Later pages come from LoadMoreScrollListener,
 * which calls loadRecord when the last row is fully shown during a scroll. The adapter adds a
 * footer row while hasMore is true, and tapping a record opens RedeemDetailActivity with that
 * bean. mList and hasMore are shared by the loader, the adapter and the retry button.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.NetworkUtils;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.RedeemDetailBean;
import com.rich.winner.money.http.bean.RedeemListBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.WMTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RedeemHistoryActivity extends BaseLoadingActivity {

    private RecyclerView mRecyclerView;
    /**
     * Backs the adapter directly. Each successful page appends to it, and only the retry button
     * clears it.
     */
    private List<RedeemDetailBean> mList = new ArrayList<>();
    private RecordAdapter mAdapter;
    private View mEmptyPlaceholder;
    private View mNetworkErrorPlaceholder;
    private static final int PAGE_COUNT= 10;
    /**
     * Set from each reply. Once it is false, loadRecord returns at once and the footer row
     * disappears. Only the retry button sets it back to true.
     */
    boolean hasMore = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedeemHistoryActivity.class);
        context.startActivity(intent);
    }




    /**
     * Checking hasMore first means a scroll to the end of a finished list sends no request.
     */
    public void loadRecord() {
        if(!hasMore){
            return;
        }
        // A loading dialog opens for every page, not just the first.
        showLoadingDialog();
        ApiRequest.enqueue(ApiRequest.getService().getRedeemRecords(
                mList.size(), PAGE_COUNT), new ResultCallback<RedeemListBean>() {
            @Override
            public void onSuccess(@NonNull RedeemListBean result) {
                // The reply's flag replaces hasMore before the refresh, so the adapter counts the
                // footer with the new value. A null consumeList adds nothing.
                hasMore = result.hasMore;
                if(result.consumeList != null){
                    mList.addAll(result.consumeList);
                }
                // The empty view only appears when no record has loaded at all. A later empty page
                // just refreshes the list, which is shown again after a retry from the error view.
                if(mList.size() == 0){
                    showEmptyView();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNetworkErrorPlaceholder.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                if(e instanceof MoneyWinnerException){
                    if(((MoneyWinnerException) e).code == 401){
                        showEmptyView();
                        return;
                    }
                } else {
                    showNetworkErrorView();
                }
                AppUtils.handleError(RedeemHistoryActivity.this, e);

            }

            @Override
            public void onResult(ApiResponse resp) {
                ResultUtil.dispatchResult(this, resp);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        WMTopBar topBar = findViewById(R.id.vq);
        topBar.setTitle(getString(R.string.hm));
        mRecyclerView = findViewById(R.id.xx);
        mNetworkErrorPlaceholder = findViewById(R.id.p8);
        // The list is cleared and paging is re-enabled before the offline check, so the next load
        // starts from an empty list even if this tap is refused while offline.
        mNetworkErrorPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
            hasMore = true;
            mList.clear();
            if (AppUtils.warnIfOffline(this)) {
                return;
            }
            loadRecord();
        });
        mEmptyPlaceholder = findViewById(R.id.xf);

        // The listener reads the layout manager on each scroll, not here, so it may be added
        // before the manager and adapter are set.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadRecord();
        } else {
            showNetworkErrorView();
        }
    }

    /**
     * This method and showNetworkErrorView each leave exactly one of the list, the empty view and
     * the error view visible.
     */
    public void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlaceholder.setVisibility(View.VISIBLE);
        mNetworkErrorPlaceholder.setVisibility(View.GONE);
    }

    public void showNetworkErrorView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlaceholder.setVisibility(View.GONE);
        mNetworkErrorPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Holds one record row. bind sets the texts and the click listener again on every call,
     * because holders are reused across positions.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView channelText;
        private TextView cashText;
        private TextView statusText;
        private TextView timeText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.xw);
            channelText = itemView.findViewById(R.id.xt);
            cashText = itemView.findViewById(R.id.xs);
            statusText = itemView.findViewById(R.id.xv);
            iconView = itemView.findViewById(R.id.xu);
        }


        public void bind(RedeemDetailBean bean) {
            int icon;
            // Regions 1, 2 and 3 get their own icon. The default label falls through into case 4,
            // so region 4 and any unknown region share R.drawable.pg.
            switch (bean.applyRegion) {
                case 1:
                    icon = R.drawable.n2;
                    break;
                case 2:
                    icon = R.drawable.n1;
                    break;
                case 3:
                    icon = R.drawable.n3;
                    break;
                default:
                case 4:
                    icon = R.drawable.pg;
                    break;
            }
            channelText.setText(bean.applyRegionName);
            iconView.setImageResource(icon);
            cashText.setText(getResources().getString(R.string.bs, bean.applyDollar + ""));
            statusText.setText(bean.getStatusText());
            statusText.setTextColor(getResources().getColor(bean.getStatusColor()));
            // Uses the same date pattern as the detail screen, so a record shows the same time in
            // both places.
            String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(bean.applyTime);
            timeText.setText(date);
            // The listener captures this bean, so a reused row opens the record it was bound to
            // last.
            itemView.setOnClickListener(v -> {
                RedeemDetailActivity.start(RedeemHistoryActivity.this, bean);
            });
        }
    }


    /**
     * Holder for the footer row inflated from R.layout.cq. It binds no data.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



        /**
         * Adds one row at the end while hasMore is true. Example: 10 records with more to come
         * give 11 rows, and position 10 is the footer.
         */
        @Override
        public int getItemCount() {
            return mList.size() + (hasMore ? 1:0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last record is view type 1. When hasMore is false
            // that position is never requested, so every row is a record.
            if (position == mList.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer rows need no binding. Record rows index straight into mList by position.
            if (getItemViewType(position) != 1) {
                ((ItemViewHolder) holder).bind(mList.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cq, parent, false);
                return new FooterViewHolder(v);
            } else {
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cr, parent, false);
                return new ItemViewHolder(v);
            }
        }
    }

    @Override
    public void releaseAction() {

    }


    /**
     * RecyClerView 滚动监听
     */
    public abstract class onLoadMoreListener extends RecyclerView.OnScrollListener {
        //用来标记是否正在滑动
        private boolean isScrolling = false;
        /**
         * These three fields are refreshed only when the list uses a LinearLayoutManager.
         * Otherwise they keep their last values, which start at zero.
         */
        private RecyclerView.LayoutManager layoutManager;
        private int countItem;
        private int lastItem;

        /**
         * Calls onLoading while the user drags or a fling settles and the last fully visible
         * position is the final row. Example: with 11 rows, loading fires once position 10 is
         * fully shown during a scroll.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = recyclerView.getLayoutManager();
                countItem = layoutManager.getItemCount();
                //获取最后一个完全显示的itemposition
                lastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
            //滑动中且最后一项完全显示时
            if (isScrolling && (countItem != lastItem) && (lastItem == countItem - 1)) {
                //加载更多功能的代码
                onLoading(countItem, lastItem);
            }
        }

        /**
         * Dragging and settling both count as scrolling, so a fling that reaches the end after the
         * finger lifts still triggers loading. Idle clears the flag.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }

        /**
         * Called on each qualifying scroll event while the final row stays fully visible, not just
         * once per scroll.
         */
        protected abstract void onLoading(int countItem, int lastItem);
    }
}
