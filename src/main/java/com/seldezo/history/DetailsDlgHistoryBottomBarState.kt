package com.seldezo.history

/**
 * @property shouldShowPttButton if true PTT button is shown.
 */
data class DetailsDlgHistoryBottomBarState(
    val textMessagingViewState: TextMessagingViewState,
    val imageButtonViewState: ImageButtonViewState,
    val alertButtonViewState: AlertButtonViewState,
    val sendTextButtonViewState: SendTextButtonViewState,
    val locationButtonState: LocationButtonViewState,
    val leftActionButtonState: LeftActionButtonViewState,
    val shouldShowPttButton: Boolean
)
