/*
 * Holds the history seekbar's visibility, label text, progress, selection and optional message id.
 */
package com.seldezo.ui

data class DetailsDlgHistorySeekbarState(
    val visible: Boolean,
    val text: String,
    val progress: Int,
    val messageId: String?,
    val selected: Boolean
)
