/*
 * Wraps an optional Kotlin function as a dismiss listener, so a null function makes dismissal do
 * nothing.
 */
package com.rich.winner.money.games.quiz

import android.content.DialogInterface

internal class DismissListener(private val function: (() -> Unit)?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        function?.invoke()
    }
}
