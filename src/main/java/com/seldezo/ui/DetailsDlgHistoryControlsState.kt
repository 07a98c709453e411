package com.seldezo.ui

import com.seldezo.ui.history.EditMode

/**
 * State of the history delete controls.
 */
data class DetailsDlgHistoryControlsState(
	val editMode: EditMode,
	val showStartDelete: Boolean,
	val enableStartDelete: Boolean,
	val startDeleteContentDescription: String?,
	val enableFinishDelete: Boolean,
	val finishDeleteText: String?,
	val finishDeleteContentDescription: String?,
	val cancelDeleteText: String?,
	val cancelDeleteContentDescription: String?,
	val showControls: Boolean,
)
