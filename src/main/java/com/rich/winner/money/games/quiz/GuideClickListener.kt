package com.rich.winner.money.games.quiz

import android.view.View
import android.widget.TextView

internal class GuideClickListener(private val task: ShowOverlayTask, private val hint: TextView, private val entry: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        // Cancels the pending auto-click first so the stage cannot advance twice.
        task.overlay.handler.removeCallbacksAndMessages(null)
        task.layout.removeView(hint)
        task.layout.removeView(entry)
        task.overlay.guideView?.let { task.layout.removeView(it) }
        // The new hint is constrained below hintAnchor, so hintAnchor needs a view id.
        task.overlay.addHintView(task.layout, task.hintAnchor)
        task.function?.invoke(true)
    }
}
