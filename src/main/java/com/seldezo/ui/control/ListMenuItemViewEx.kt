package com.seldezo.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.view.menu.ListMenuItemView
import androidx.appcompat.view.menu.MenuItemImpl

/**
 * The row of an overflow menu. Long titles (translations, large fonts) wrap onto two lines instead
 * of being cut, and the row grows with them; the title is also the row's content description, so
 * screen readers read the whole of it.
 */
@SuppressLint("RestrictedApi")
class ListMenuItemViewEx(context: Context, attrs: AttributeSet?) : ListMenuItemView(context, attrs) {

    override fun initialize(itemData: MenuItemImpl, menuType: Int) {
        super.initialize(itemData, menuType)
        titleView()?.apply {
            isSingleLine = false
            maxLines = MAX_TITLE_LINES
            ellipsize = TextUtils.TruncateAt.END
        }
        contentDescription = itemData.contentDescription ?: itemData.title
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        if (contentDescription.isNullOrEmpty()) {
            contentDescription = title
        }
    }

    private fun titleView(): TextView? = findViewById(androidx.appcompat.R.id.title)

    private companion object {
        const val MAX_TITLE_LINES = 2
    }
}
