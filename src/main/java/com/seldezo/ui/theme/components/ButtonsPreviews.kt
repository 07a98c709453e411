package com.seldezo.ui.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@AppPreview
@Composable
private fun composeBackButton() {
    // SeldezoTheme wraps the button so it reads the app's theme values.
    SeldezoTheme {
        backButton(
            modifier = Modifier,
            contentDescription = "Back",
            onClick = {}
        )
    }
}
