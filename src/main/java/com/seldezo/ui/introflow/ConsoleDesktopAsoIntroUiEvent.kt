/*
 * One-off events from the view model to the host; the only case opens the link-sent dialog.
 */
package com.seldezo.ui.introflow

import com.seldezo.ui.introflow.model.LinkSentDialogData

sealed class ConsoleDesktopAsoIntroUiEvent {
    data class ShowLinkSentDialog(val linkSentDialogData: LinkSentDialogData) : ConsoleDesktopAsoIntroUiEvent()
}
