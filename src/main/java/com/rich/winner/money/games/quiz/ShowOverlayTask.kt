/*
 * Runnable that builds the first tutorial stage inside a ConstraintLayout. It adds three views: a
 * full-size highlight guide over the anchor, a hint below the anchor and an entry button near the
 * bottom. The guide and the entry share one GuideClickListener, so tapping either advances to the
 * second stage. It records the views and sets clickPending on the owning TutorialOverlay. It also
 * schedules an automatic tap after five seconds.
 */
package com.rich.winner.money.games.quiz

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mw.borntobe.rich.R
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.widget.HighlightView

/**
 * Builds the first stage; hintAnchor is used only by the next stage.
 */
internal class ShowOverlayTask(val overlay: TutorialOverlay, private val context: Context,
                               private val anchorView: View, val layout: ConstraintLayout,
                               val hintAnchor: View, val function: ((complete: Boolean) -> Unit)?) : Runnable {

    override fun run() {
        val guide = HighlightView(context)
        overlay.guideView = guide
        guide.highlight(anchorView)
        // The guide uses MATCH_PARENT (-1) in both directions, so its click listener receives taps
        // anywhere over the layout.
        layout.addView(guide, ConstraintLayout.LayoutParams(-1, -1))

        val hint = TextView(context)
        hint.setBackgroundResource(R.drawable.kj)
        hint.text = context.getString(R.string.e_)
        hint.gravity = Gravity.CENTER
        hint.setTextColor(ContextCompat.getColor(context, R.color.cx))
        hint.textSize = 14f
        val lp = ConstraintLayout.LayoutParams(-2, -2)
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // Like hintAnchor in the next stage, anchorView needs a view id for this constraint to
        // resolve.
        lp.topToBottom = anchorView.id
        lp.marginStart = DisplayUtils.dpToPx(context, 20f)
        lp.topMargin = 10
        layout.addView(hint, lp)

        val entry = TextView(context)
        entry.setBackgroundResource(R.drawable.c1)
        entry.text = context.resources.getString(R.string.by)
        entry.setTextColor(ContextCompat.getColor(context, R.color.cx))
        entry.textSize = 18f
        val paint = entry.paint
        // Setting the flags to 0 clears every paint flag on the entry's text, anti-aliasing
        // included.
        paint.flags = 0
        entry.gravity = Gravity.CENTER

        val listener = GuideClickListener(this, hint, entry)
        overlay.guideView?.setOnClickListener(listener)
        entry.setOnClickListener(listener)

        val width = DisplayUtils.dpToPx(context, 132f)
        val height = DisplayUtils.dpToPx(context, 47f)
        val lp2 = ConstraintLayout.LayoutParams(width, height)
        lp2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        // With all four edges tied to the parent, a bias of 0.81 places the entry 81% of the way
        // down the free vertical space.
        lp2.verticalBias = 0.81f
        layout.addView(entry, lp2)

        overlay.clickPending = true
        overlay.addedViews.addAll(arrayOf(guide, hint, entry))
        // If no tap comes within 5000 ms, AutoClickTask clicks the guide. GuideClickListener first
        // clears the handler's queue, so the stage advances only once.
        overlay.handler.postDelayed(AutoClickTask(this), 5000L)
    }
}
