/*
 * Runnable that taps the overlay's current guide view, if there is one.
 */
package com.rich.winner.money.games.quiz

internal class AutoClickTask(private val task: ShowOverlayTask) : Runnable {
    override fun run() {
        task.overlay.guideView?.performClick()
    }
}
