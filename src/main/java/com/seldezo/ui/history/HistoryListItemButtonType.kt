package com.seldezo.ui.history

import com.seldezo.core.analytics.SignInContext

/** What the button of a message with a link does. */
sealed class HistoryListItemButtonType {
    /** Opens the link. */
    data object Link : HistoryListItemButtonType()

    /** Signs in with the link, reporting [source] as where the sign-in came from. */
    data class Aso(val source: SignInContext) : HistoryListItemButtonType()
}
