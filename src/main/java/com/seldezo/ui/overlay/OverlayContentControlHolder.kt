package com.seldezo.ui.overlay

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp

/**
 * Holds overlay layout values in Compose state, so composables that read them recompose when a
 * setter changes them.
 */
internal class OverlayContentControlHolder(dimen: OverlayDimensions) {
    private val visible = mutableStateOf(false)
    private val contentWidth = mutableStateOf(dimen.panelMaxWidth)
    private val contentHeight = mutableStateOf(dimen.panelHeight)
    private val pttWidth = mutableStateOf(dimen.panelMaxWidth)
    private val pttHeight = mutableStateOf(dimen.panelHeight)
    private val handleWidth = mutableStateOf(dimen.panelMaxWidth)
    /**
     * All zeros until setContentDimensions is called.
     */
    private val contentDimensions = mutableStateOf(ContentDimensions(0f, 0f, 0f, 0f))

    fun isVisible() = visible.value
    fun setVisible(it: Boolean) { visible.value = it }

    /**
     * Sizes are stored as Dp but passed as plain dp floats: setContentWidth(48f) stores 48.dp, and
     * getContentWidth() then returns 48f.
     */
    fun getContentWidth() = contentWidth.value.value
    fun setContentWidth(it: Float) { contentWidth.value = it.dp }

    fun getContentHeight() = contentHeight.value.value
    fun setContentHeight(it: Float) { contentHeight.value = it.dp }

    fun getPttWidth() = pttWidth.value.value
    fun setPttWidth(it: Float) { pttWidth.value = it.dp }

    fun getPttHeight() = pttHeight.value.value
    fun setPttHeight(it: Float) { pttHeight.value = it.dp }

    fun getHandleWidth() = handleWidth.value.value
    fun setHandleWidth(it: Float) { handleWidth.value = it.dp }

    fun getContentDimensions() = contentDimensions.value
    fun setContentDimensions(it: ContentDimensions) { contentDimensions.value = it }
}
