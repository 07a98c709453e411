/*
 * Maps channel management outcomes to numeric codes, with 1000 and above beyond the first two.
 */
package com.seldezo.ui.channelmanagement.model

enum class ResponseCode(val code: Int) {
    SUCCESS(200),
    GENERIC_ERROR(400),
    INVALID_DATA(1000),
    CHANNEL_NAME_EXISTS(1001)
}
