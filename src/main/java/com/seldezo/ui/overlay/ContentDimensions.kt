package com.seldezo.ui.overlay

/**
 * Represents the dimensions of an overlay.
 * @param horizontalPadding The horizontal padding.
 * @param verticalPadding The vertical padding.
 * @param width The width of the overlay view.
 * @param height The height of the overlay view.
 */
data class ContentDimensions constructor(
	val horizontalPadding: Float = 0f,
	val verticalPadding: Float = 0f,
	val width: Float = 0f,
	val height: Float = 0f,
)
