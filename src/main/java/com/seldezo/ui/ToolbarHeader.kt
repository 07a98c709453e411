package com.seldezo.ui

import android.graphics.drawable.Drawable
import com.seldezo.accounts.AccountProfileImage

/**
 * Toolbar header parameters
 */
data class ToolbarHeader(
    @get:JvmName("getTitleText") val title: String? = null,
    @get:JvmName("getSubtitleText") var subtitle: String? = null,
    @get:JvmName("getAccountProfileImage") var profileImage: AccountProfileImage? = null,
    @get:JvmName("getStatusIcon") var statusDrawable: Drawable? = null,
    @get:JvmName("getProfileActionCallback") var profileAction: (() -> Unit)? = null,
    @get:JvmName("getLongPressActionCallback") var longPressAction: (() -> Unit)? = null
)
