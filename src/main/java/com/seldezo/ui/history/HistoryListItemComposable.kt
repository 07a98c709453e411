/*
 * Base for history rows drawn with Compose inside a view-based list: getView reuses a recycled
 * ComposeView or creates and binds a new one, then sets the subclass's Content on it.
 */
package com.seldezo.ui.history

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import android.view.View
import android.view.ViewGroup
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase

abstract class HistoryListItemComposable(
    dependencies: ContactListItemDependencies
) : HistoryListItemBase(dependencies), HistoryObservableListItem {

    override var events: HistoryListItemEvents? = null
    override var contactSelectionEvents: HistoryListItemContactSelectionEvents? = null

    override fun isEnabled() = true

    @Composable
    abstract fun Content()

    override fun getView(convertView: View?, parent: ViewGroup?): View? {
        // A recycled view of another kind fails the cast and is replaced by a new ComposeView, so
        // bindRowLifecycle runs once for each view created here.
        var view = convertView as? ComposeView
        val viewContext = if (parent == null) convertView?.context else parent.context

        if (view == null && viewContext != null) {
            view = ComposeView(viewContext)
            view.bindRowLifecycle()
        }

        // Content is set on every bind so a reused view shows this row, not the one it last held.
        view?.setContent {
            Content()
        }

        applyEditMode(editMode, view, false)
        return view
    }
}
