/*
 * Holds text, its link URLs, a separator value, an optional text style and a link decoration that
 * defaults to underline.
 */
package com.seldezo.ui.contacts.model

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration

data class ClickifyData(
    val text: String,
    val urls: List<String>,
    val separator: Int,
    val textStyle: TextStyle? = null,
    val linkTextDecoration: TextDecoration = TextDecoration.Underline
)
