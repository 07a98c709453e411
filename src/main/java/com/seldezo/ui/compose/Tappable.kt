package com.seldezo.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/** Makes the element react to taps as a button, with the theme's ripple. */
fun Modifier.tappable(onClick: () -> Unit): Modifier = clickable(role = Role.Button, onClick = onClick)
