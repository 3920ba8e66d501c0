/*
 * Shows a guide dialog whose top image and spacing depend on entrance (1 or -1) and whose message
 * shows either the stored ad count or fixed text. The button reports entrance to onResult, while
 * the close icon and a cancel report 0. Showing records a show count, a start time and an
 * analytics event; any dismissal resets the ad count and stores the negated entrance as the ad
 * level.
 */
package com.rich.winner.money.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.mw.borntobe.rich.R
import com.rich.winner.money.R as MoneyR
import com.rich.winner.money.analytics.Events
import com.rich.winner.money.http.bean.FloatWindowConfig
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.widget.MWBorderStyleWidget

/**
 * 引导弹窗
 */
class GuideDialog(context: Context, val entrance: Int, private val showCount : Boolean, onResult: ((Int) -> Unit)?)
    : Dialog(context, R.style.ra) {

    init {
        setContentView(R.layout.c0)

        // Any entrance other than 1 or -1 keeps the layout's default image and spacing.
        if (entrance == 1){
            findViewById<ImageView>(MoneyR.id.topImage).setImageResource(R.drawable.jy)
            val spaceTop = findViewById<Space>(MoneyR.id.spaceTop)
            spaceTop.visibility = View.VISIBLE
        }else if (entrance == -1){
            findViewById<ImageView>(MoneyR.id.topImage).setImageResource(R.drawable.jx)
            val spaceTop = findViewById<Space>(MoneyR.id.spaceTop)
            spaceTop.visibility = View.GONE
        }
        if (showCount){
            findViewById<TextView>(MoneyR.id.message).text = context.getString(R.string.cx, GamePrefs.getAdCount())
        }else{
            findViewById<TextView>(MoneyR.id.message).text = context.getString(R.string.gz)
        }
        findViewById<ImageView>(MoneyR.id.closeBtn).setOnClickListener {
            dismiss()
            onResult?.invoke(0)
        }
        findViewById<MWBorderStyleWidget>(MoneyR.id.button).setOnClickListener {
            dismiss()
            onResult?.invoke(entrance)
        }

        // Runs on every dismissal, whether from the button, the close icon or a cancel, so the
        // reset and the switch to the other guide always happen.
        setOnDismissListener {
            GamePrefs.resetAdCount()
            GamePrefs.setAdLevel(FloatWindowConfig.negate(entrance))
        }
        // A cancel from the back key or an outside touch also dismisses, so the reset in the
        // dismiss listener still happens.
        setOnCancelListener(CancelCallback(onResult))
    }

    override fun show() {
        try {
            super.show()
            // These bookkeeping calls run only if super.show() did not throw; any exception is
            // swallowed, so callers never see it.
            GamePrefs.incrementAdShowCount()
            GamePrefs.setAdStartTime(System.currentTimeMillis())
            val eventName =
                when (entrance) {
                    // An entrance outside 1 and -1 reports an empty event name.
                    1 -> "mw_d_guide_spin"
                    -1 -> "mw_d_guide_scratch"
                    else -> ""
                }
            Events.reportMainShow(eventName)
        } catch (e: Exception) {
        }
    }

    private class CancelCallback(private val callback: ((Int) -> Unit)?)
        : DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface?) {
            callback?.invoke(0)
        }
    }
}
