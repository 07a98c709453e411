package com.seldezo.ui

import android.os.Bundle
import android.view.View
import com.seldezo.ui.history.HistoryListItemContactSelectionEvents
import com.seldezo.ui.history.HistoryListItemEvents

/**
 * The history screen: the message list, the player and the texting controls, driven by a
 * [HistoryViewModel] inside a [DetailsDlgScreen].
 */
interface HistoryScreenBaseBehavior : HistoryListItemEvents, FrameLayoutEx.SizeEvents {
    var screen: DetailsDlgScreen
    var viewModel: HistoryViewModel
    val activity: SeldezoActivity

    /** Whether the device has hardware soft keys, which replace some on-screen controls. */
    var isSoftKeysAvailable: Boolean
    val isScrolledToBottom: Boolean
    var contactSelectionEvents: HistoryListItemContactSelectionEvents?
    val pinnedMessagesViewModel: PinnedMessagesViewModel
    val messageIndicatorsViewModel: HistoryMessageIndicatorsViewModel

    /** The title of a standalone history screen; null inside the talk screen. */
    val title: String?
    val pushToTalkButton: RoundButton?
    val isEditMode: Boolean
    val isStandalone: Boolean

    fun onCreate(view: View, restore: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onShow()

    fun onHide()

    fun setActive(active: Boolean)

    fun onOrientationChanged(portrait: Boolean)

    fun refreshLayout()

    fun updateControls()

    fun updateBottomBar()

    fun setBottomEdgeHeight(height: Int)

    fun setPlaceholdersHidden(hidePlaceholders: Boolean)

    fun setTranslationsEnabled(enable: Boolean)

    fun onPttStateChanged(value: Boolean)

    fun onStatusChanged(active: Boolean)

    fun onContactChanged()

    fun isPinnedMessagesEnabled(): Boolean

    fun shouldShowDispatchControls(): Boolean

    fun requestListFocus(): Boolean

    fun focusTextingEditText()

    fun clearTextingFocus()
}
