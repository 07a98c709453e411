/*
 * Immutable report screen snapshot; the texts are required, while entry text, progress and flags
 * default to empty, false or null.
 */
package com.seldezo.ui

data class ReportProblemViewState(
    val activityTitle: String,
    val captionText: String,
    val buttonText: String,
    val buttonDescText: String,
    val problemText: String = "",
    val progressText: String = "",
    val showProgress: Boolean = false,
    val showActivityPopup: String? = null,
    val finish: Boolean = false
)
