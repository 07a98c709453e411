/*
 * Base for history list rows. It holds the row's edit mode and a timestamp, and defines the
 * view-type numbers that getItemViewType returns.
 */
package com.seldezo.ui

import android.view.View
import com.seldezo.ui.history.EditMode

public abstract class HistoryListItemBase: ContactImageListItem, ListAdapter.Item {
    /**
     * -1 unless a subclass overrides it.
     */
    public open val timestamp: Long = -1

    public var editMode: EditMode = EditMode.NONE

    public constructor(dependencies: ContactListItemDependencies): super(dependencies)

    /**
     * Clearing pending state puts the row back to EditMode.NONE.
     */
    override fun clearPending() {
        editMode = EditMode.NONE
    }

    /**
     * The base only records the mode; view and animate are left for overriding classes.
     */
    public open fun applyEditMode(mode: EditMode, view: View?, animate: Boolean) { editMode = mode }

    public abstract fun isSameItem(other: HistoryListItemBase): Boolean

    /**
     * Rows at this level have no id.
     */
    override fun getId(): String? = null

    public companion object {
        public const val VIEW_TYPE_GROUP: Int = 0
        public const val VIEW_TYPE_ITEM: Int = 1
        public const val VIEW_TYPE_4: Int = 4
        public const val VIEW_TYPE_5: Int = 5
        public const val VIEW_TYPE_6: Int = 6
        public const val VIEW_TYPE_7: Int = 7
        public const val VIEW_TYPE_8: Int = 8
        public const val VIEW_TYPE_9: Int = 9
        public const val VIEW_TYPE_10: Int = 10
    }
}
