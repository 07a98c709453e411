/*
 * Pairs a nullable dispatcher with a nullable Long ts; being a data class, instances compare by
 * value.
 */
package com.seldezo.plugins.dispatch

data class DispatchCallTransfer(
    val dispatcher: String?,
    val ts: Long?
)
