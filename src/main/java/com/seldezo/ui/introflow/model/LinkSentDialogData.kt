/*
 * Holds the texts for a link-sent dialog and the action to run on its positive button.
 */
package com.seldezo.ui.introflow.model

data class LinkSentDialogData(
    val title: String,
    val message: String,
    val positiveButtonText: String,
    val positiveButtonAction: () -> Unit
)
