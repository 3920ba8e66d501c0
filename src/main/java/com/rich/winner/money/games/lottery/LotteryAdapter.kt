/*
 * Shows one ball for each number in a range and keeps the chosen numbers in a set, keyed by number
 * rather than by position. toggleSelect allows several picks, up to the limit from setLimit;
 * singleSelect keeps at most one; select replaces the whole choice. onBindViewHolder marks each
 * chosen ball by calling setSelect with mIsLast.
 */
package com.rich.winner.money.games.lottery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rich.winner.money.widget.LotteryBallView

class LotteryAdapter(private val mData: IntRange, private val mIsLast: Boolean = false) :
    RecyclerView.Adapter<LotteryAdapter.LottoHolder>() {
    private val mSelectSet = mutableSetOf<Int>()
    /**
     * Stays 0 until setLimit is called, so until then toggleSelect adds nothing and isFull is true
     * for an empty set.
     */
    private var mLimit = 0

    override fun getItemCount() = mData.count()

    fun getSelectSet(): Set<Int> = mSelectSet

    /**
     * True only when the count equals the limit exactly.
     */
    fun isFull() = mSelectSet.count() == mLimit

    fun select(numbers: List<Int>) {
        mSelectSet.clear()
        mSelectSet.addAll(numbers)
        notifyDataSetChanged()
    }

    fun setLimit(limit: Int) {
        mLimit = limit
    }

    fun singleSelect(position: Int, callback: ((Boolean) -> Unit)? = null) {
        // Position counts from the range's start; for 1..49, position 4 gives 5.
        val number = mData.elementAt(position)
        if (mSelectSet.contains(number)) {
            mSelectSet.remove(number)
            callback?.invoke(false)
            notifyItemChanged(position)
        } else {
            // The old pick's position isn't stored, so the whole list is redrawn.
            mSelectSet.clear()
            mSelectSet.add(number)
            callback?.invoke(true)
            notifyDataSetChanged()
        }
    }

    fun toggleSelect(position: Int, callback: ((Boolean) -> Unit)? = null) {
        val number = mData.elementAt(position)
        if (mSelectSet.contains(number)) {
            mSelectSet.remove(number)
            callback?.invoke(false)
        } else if (mSelectSet.size < mLimit) {
            mSelectSet.add(number)
            callback?.invoke(true)
        }
        // Rebinds the tapped ball even when nothing changed.
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: LottoHolder, position: Int) {
        (holder.itemView as LotteryBallView).apply {
            val number = mData.elementAt(position)
            setNumber(number)
            if (mSelectSet.contains(number)) {
                setSelect(mIsLast)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LottoHolder {
        return LottoHolder(LotteryBallView(parent.context))
    }

    class LottoHolder(view: View) : RecyclerView.ViewHolder(view)
}
