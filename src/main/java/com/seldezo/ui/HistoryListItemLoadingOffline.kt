package com.seldezo.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.seldezo.R
import com.seldezo.ui.history.HistoryOfflineLoadingUiState
import com.seldezo.ui.history.OfflineLoadingContent
import com.seldezo.ui.history.bindRowLifecycle
import com.seldezo.ui.theme.AppTheme

/**
 * History list item that shows the offline loading state with a "Try again" action.
 * Not clickable.
 */
class HistoryListItemLoadingOffline internal constructor(
    dependencies: ContactListItemDependencies,
    private val loadingState: HistoryOfflineLoadingUiState,
    private val tryAgain: () -> Unit,
    override val timestamp: Long
) : HistoryListItemBase(dependencies) {

    override fun isEnabled(): Boolean = false

    /**
     * Any offline-loading row matches, whatever its state.
     */
    override fun isSameItem(item: HistoryListItemBase): Boolean {
        return item is HistoryListItemLoadingOffline
    }

    override fun getId(): String {
        // The id depends only on the state's class, so the adapter treats
        // a change of state type as a new item.
        return loadingState.javaClass.toString()
    }

    override fun getView(convertView: View?, parent: ViewGroup?): View? {
        val ctx = parent?.context ?: convertView?.context
        var view = convertView
        // Only a newly inflated view gets bindRowLifecycle. A recycled convertView keeps its
        // earlier binding.
        if (view == null && ctx != null) {
            val inflater = LayoutInflater.from(ctx)
            view = inflater?.inflate(R.layout.history_offline_loading, null)
            (view as? ComposeView)?.bindRowLifecycle()
        }

        // Without a ComposeView, such as when no context was available, the view is returned as it
        // is, possibly null, and no content is set.
        val composeView = view as? ComposeView
            ?: return view

        // Content is set on every call, so a recycled view shows this item's state and callback.
        composeView.setContent {
            AppTheme {
                OfflineLoadingContent(
                    state = loadingState,
                    onClick = tryAgain
                )
            }
        }
        return view
    }

    override fun getItemViewType(): Int {
        return 7
    }

}
