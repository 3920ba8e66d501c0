/*
 * A click listener that removes one given hint TextView from the layout whenever the view it is
 * attached to is clicked.
 */
package com.rich.winner.money.games.quiz

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

internal class RemoveViewOnClick(private val layout: ConstraintLayout, private val hint: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        layout.removeView(hint)
    }
}
