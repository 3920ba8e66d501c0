/*
 * Binds a list of ranking entries to RecyclerView rows. The first three positions show a badge
 * image, and every later row shows the entry's numeric rank as text. Each row also shows the
 * formatted score, plus the user name and a circle-cropped avatar when user info is present.
 * setData swaps in a new list and redraws every row. BoardHolder caches a row's views, and
 * RankingFragment also builds one around its separate current-user row.
 */
package com.rich.winner.money.games.ranking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.http.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.BoardHolder> {

    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before the first setData; setData replaces this
     * reference instead of copying into it.
     */
    private List<RankingBean> mData = new ArrayList<>();

    public RankingAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The caller's list is kept by reference, and a null list would make getItemCount throw on
     * size().
     */
    public void setData(List<RankingBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BoardHolder holder, int position) {
        RankingBean bean = mData.get(position);
        // Holders are recycled, so text left by an earlier binding is cleared before the position
        // decides what to show.
        holder.rankTv.setText("");

        if (position == 0) {
            holder.rankIv.setImageResource(R.drawable.mw);
        } else if (position == 1) {
            holder.rankIv.setImageResource(R.drawable.mx);
        } else if (position == 2) {
            holder.rankIv.setImageResource(R.drawable.my);
        } else {
            // Resource 0 removes a badge a recycled holder may still carry; the shown number comes
            // from bean.ranking, not from the position.
            holder.rankIv.setImageResource(0);
            holder.rankTv.setText(String.valueOf(bean.ranking));
        }

        holder.amountTv.setText(bean.getFormattedScore());

        // Name and avatar are only written when user info exists.
        if (bean.userInfo != null) {
            holder.nameTv.setText(bean.userInfo.userName);

            // Only load the avatar into a live activity
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                // The same drawable serves as placeholder and error image, and CircleCrop makes
                // the avatar round.
                Glide.with(mContext)
                        .load(bean.userInfo.icon)
                        .placeholder(R.drawable.p7)
                        .error(R.drawable.p7)
                        .transform(new CircleCrop())
                        .into(holder.avatarIv);
            }
        }
    }

    @NonNull
    @Override
    public BoardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's params apply.
        return new BoardHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.b7, parent, false));
    }

    /**
     * Static and public so the fragment can wrap its own user row, whose layout must contain the
     * same five view ids.
     */
    public static class BoardHolder extends RecyclerView.ViewHolder {

        ImageView rankIv, avatarIv;
        TextView rankTv, nameTv, amountTv;

        public BoardHolder(@NonNull View itemView) {
            super(itemView);
            rankIv = itemView.findViewById(R.id.ir);
            avatarIv = itemView.findViewById(R.id.in);
            rankTv = itemView.findViewById(R.id.wc);
            nameTv = itemView.findViewById(R.id.wa);
            amountTv = itemView.findViewById(R.id.w5);
        }
    }
}
