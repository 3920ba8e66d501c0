/*
 * Shows a grid of eggs built from reward beans: an entry with an empty value is an unbroken egg
 * that can still be tapped, and an entry with a value is a broken egg showing its reward. setData
 * replaces the whole list and redraws it, and onBindViewHolder chooses each egg's image, enabled
 * state, reward text and icon from its bean. brokenLeftAll plays a hammer swing on every unbroken
 * egg that has a bound holder, all at the same time, and then calls onEnd. The RecyclerView passed
 * in must use this adapter, so that its adapter positions match the indexes of mData.
 */
package com.rich.winner.money.games.eggs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mw.borntobe.rich.R
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.MyApplication
import com.rich.winner.money.http.bean.EggListBean
import com.rich.winner.money.util.AppUtils

class GoldEggAdapter(var mContext: Context) : RecyclerView.Adapter<GoldEggAdapter.Holder>() {
    /**
     * Changed only by setData, which copies the given items in, so later changes to the caller's
     * list do not show up here.
     */
    private val mData: MutableList<EggListBean.EggRewardBean> = mutableListOf()

    fun brokenLeftAll(recyclerView: RecyclerView, onEnd: (() -> Unit)?) {
        // 45dp in pixels, used for both pivot coordinates, so the hammer turns about a point 45dp
        // right of and 45dp below its top-left corner.
        val pivot = DisplayUtils.dpToPx(MyApplication.getInstance().applicationContext, 45f)

        val anim = AnimatorSet()
        // Stays null until the first rotation is added with play; later rotations are joined with
        // with, so every swing starts together.
        var builder: AnimatorSet.Builder? = null
        mData.forEachIndexed { index, info ->
            if (TextUtils.isEmpty(info.value)) {
                (recyclerView.findViewHolderForAdapterPosition(index) as? Holder)?.let { holder ->
                    holder.mHammer.pivotX = pivot.toFloat()
                    holder.mHammer.pivotY = pivot.toFloat()
                    holder.mHammer.visibility = View.VISIBLE

                    // Swings from 0 to 60 degrees and back over 1000 ms, then hides the hammer
                    // again.
                    val rotate =
                        ObjectAnimator.ofFloat(holder.mHammer, View.ROTATION, 0f, 60f, 0f).apply {
                            duration = 1000
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    holder.mHammer.visibility = View.GONE
                                }
                            })
                        }
                    if (null == builder) {
                        builder = anim.play(rotate)
                    } else {
                        builder!!.with(rotate)
                    }
                }
            }
        }
        // onEnd runs once, after the whole set has finished.
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onEnd?.invoke()
            }
        })
        anim.start()
    }


    override fun getItemCount() = mData.size

    fun setData(data: List<EggListBean.EggRewardBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = mData[position]

        // A non-empty value marks a broken egg: it shows the cracked image, is disabled so it
        // ignores taps, and shows its reward.
        if (!TextUtils.isEmpty(info.value)) {
            holder.mEggBg.setImageResource(R.drawable.k1)
            holder.itemView.isEnabled = false
            holder.mGift.visibility = View.VISIBLE
            holder.mReward.visibility = View.VISIBLE
            // A value of zero or less shows no text and no icon; for example, "0" clears both.
            if (info.value.toDouble() > 0) {
                when (info.rewardType) {
                    // type 2 pays dollars, types 4 to 6 pay tickets
                    2 -> {
                        // The first $ is a literal character, so a value of "1.5" is shown as
                        // "$1.5".
                        holder.mReward.text = "$${info.value}"
                        AppUtils.loadEggImage("dollar.png", holder.mGift, 0)
                    }
                    4, 5, 6 -> {
                        holder.mReward.text = "x ${info.value}"
                        AppUtils.loadEggImage("ticket.png", holder.mGift, 0)
                    }
                    else -> {
                        // Any other reward type shows the raw value and the icon named by the
                        // bean.
                        holder.mReward.text = info.value
                        AppUtils.loadEggImage(info.icon, holder.mGift, 0)
                    }
                }
            } else {
                holder.mReward.text = ""
                // Resource 0 clears the image, so a recycled holder does not keep an earlier egg's
                // gift.
                holder.mGift.setImageResource(0)
            }
        } else {
            // An unbroken egg shows the whole-egg image and is enabled; INVISIBLE hides the gift
            // and reward but keeps their layout space.
            holder.mEggBg.setImageResource(R.drawable.k4)
            holder.itemView.isEnabled = true
            holder.mGift.visibility = View.INVISIBLE
            holder.mReward.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(mContext).inflate(
                R.layout.bg,
                parent,
                false
            )
        )
    }

    /**
     * Looks up each child view once, when the item layout is inflated.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mEggBg: ImageView
        var mGift: ImageView
        var mReward: TextView
        val mHammer: ImageView

        init {
            mEggBg = itemView.findViewById(R.id.km)
            mGift = itemView.findViewById(R.id.ky)
            mReward = itemView.findViewById(R.id.lo)
            mHammer = itemView.findViewById(R.id.ko)
        }
    }
}
