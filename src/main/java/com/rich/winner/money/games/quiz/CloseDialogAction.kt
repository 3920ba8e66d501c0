/*
 * A stateless PopupDialog click listener that only dismisses the dialog it is given.
 */
package com.rich.winner.money.games.quiz

import com.rich.winner.money.dialog.PopupDialog

internal object CloseDialogAction : PopupDialog.DialogClickListener {
    override fun onClick(dialog: PopupDialog) {
        dialog.dismiss()
    }
}
