package com.seldezo.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import com.seldezo.contacts.Contact

/**
 * The mini panel under the contacts screen's lists: the contact talking or selected now. Tapping
 * it opens that contact.
 */
class ContactsDlgScreenMiniPanel(
    private val viewModel: MiniPanelViewModel,
    private var view: ComposeView?,
    private val onContactSelected: (Contact) -> Unit,
) {
    init {
        view?.setContent {
            val state by viewModel.state.collectAsState()
            val indicator by viewModel.accessoryIndicator.collectAsState()
            MiniPanelView(state, indicator) {
                viewModel.getContact()?.let(onContactSelected)
            }
        }
    }

    /** Shows the panel where the screen allows it. */
    fun setVisible(visible: Boolean) {
        viewModel.setVisible(visible)
    }

    fun release() {
        view?.disposeComposition()
        view = null
    }
}
