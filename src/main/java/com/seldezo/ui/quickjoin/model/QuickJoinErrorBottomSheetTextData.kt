/*
 * Error-sheet text; title and message are optional, button text is not.
 */
package com.seldezo.ui.quickjoin.model

data class QuickJoinErrorBottomSheetTextData(
    val title: String?,
    val message: String?,
    val primaryButtonText: String,
)
