/*
 * Pairs toast text with a random UUID, so identical texts stay distinct.
 */
package com.seldezo.ui

import com.seldezo.ui.viewmodel.ViewStateText
import java.util.UUID

data class ErrorToastState(
    val text: ViewStateText,
    val uuid: UUID = UUID.randomUUID()
)
