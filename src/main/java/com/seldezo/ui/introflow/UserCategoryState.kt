package com.seldezo.ui.introflow

import com.squareup.moshi.JsonClass
import com.seldezo.client.core.UserCategory

/**
 * A category paired with its timestamp, which defaults to 0 when absent.
 */
@JsonClass(generateAdapter = true)
data class UserCategoryState(var timeStamp: Long = 0, var userCategory: UserCategory?)
