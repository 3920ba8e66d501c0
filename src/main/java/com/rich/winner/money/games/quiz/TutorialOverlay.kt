/*
 * Runs a one-time, two-stage tutorial over a ConstraintLayout. showGuide checks and marks a
 * persistent flag, then posts a ShowOverlayTask that builds the first stage. Tapping in that
 * stage, or the five-second auto-tap, calls addHintView for the second stage. clickPending and
 * hintShown record which stage is active, and addedViews collects every view added so dismiss can
 * remove them.
 */
package com.rich.winner.money.games.quiz

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mw.borntobe.rich.R
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.widget.HighlightView

class TutorialOverlay {

    internal val addedViews = ArrayList<View>()
    internal var guideView: HighlightView? = null
    internal var clickPending = false
    private var hintShown = false
    /**
     * Handler() binds to the looper of the constructing thread, so the overlay must be created on
     * the UI thread for its posted tasks to touch views.
     */
    internal var handler = Handler()

    fun showGuide(layout: ConstraintLayout, highlightAnchor: View, hintAnchor: View, function: ((complete: Boolean) -> Unit)?): Boolean {
        if (GamePrefs.isFlagSet("mwk_b_gqi")) {
            return false
        }
        // The flag is marked before the task is posted, so even if the post never runs the guide
        // is not offered again.
        GamePrefs.markFlag("mwk_b_gqi")

        // Posting defers building until the layout has been processed.
        layout.post(ShowOverlayTask(this, layout.context, highlightAnchor, layout, hintAnchor, function))
        return true
    }

    internal fun addHintView(layout: ConstraintLayout, anchorView: View) {
        val context = layout.context
        val hint = TextView(context)
        hint.setBackgroundResource(R.drawable.kj)
        hint.text = context.getString(R.string.ea)
        hint.gravity = Gravity.CENTER
        hint.setTextColor(ContextCompat.getColor(context, R.color.cx))
        hint.textSize = 14f

        val lp = ConstraintLayout.LayoutParams(-2, -2)
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.topToBottom = anchorView.id
        lp.topMargin = 10
        layout.addView(hint, lp)
        layout.setOnClickListener(RemoveViewOnClick(layout, hint))
        clickPending = false
        hintShown = true
        addedViews.add(hint)
    }

    fun isActive(): Boolean {
        // True from the start of the first stage onward, because hintShown is never reset.
        return clickPending or hintShown
    }

    fun dismiss(layout: ConstraintLayout) {
        handler.removeCallbacksAndMessages(null)
        // During the first stage, dismissing performs the guide's click and so moves on to the
        // second-stage hint rather than clearing the overlay. Only once the hint is shown are the
        // recorded views removed.
        if (clickPending) {
            guideView?.performClick()
        } else if (hintShown) {
            addedViews.forEach {
                layout.removeView(it)
            }
        }
    }
}
