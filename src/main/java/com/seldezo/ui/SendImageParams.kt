package com.seldezo.ui

/**
 * A collection of parameters for sending images.
 *
 * @param sideSize Side size of sent image.
 * @param fileSize File size of sent image.
 */
data class SendImageParams(
    val sideSize: Int,
    val fileSize: Int,
)
