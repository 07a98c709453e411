package com.seldezo.ui

import android.graphics.drawable.Drawable
import com.seldezo.accounts.AccountProfileImage

/**
 * Toolbar header parameters
 */
data class ToolbarHeader(
    val title: String? = null,
    var title2: String? = null,
    var profileImage: AccountProfileImage? = null,
    var statusDrawable: Drawable? = null,
    var profileAction: (() -> Unit)? = null,
    var longPressAction: (() -> Unit)? = null
)
