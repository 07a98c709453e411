package com.seldezo.ui

import com.seldezo.core.images.ReferencedImage
import com.seldezo.ui.viewmodel.ViewStateText

/**
 * UI state of the dispatch history title.
 *
 * [usernameText] is the primary label, [callStatusText] and [callStatusShown] describe the call
 * status line, and [profileImage] is the optional profile picture.
 */
internal data class DispatchHistoryTitleState(
    val usernameText: String,
    val callStatusText: ViewStateText,
    val callStatusShown: Boolean,
    val profileImage: ReferencedImage?
)
