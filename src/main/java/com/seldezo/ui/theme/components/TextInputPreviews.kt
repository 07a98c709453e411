/*
 * Previews PrimaryTextInput in its empty state, with empty text and a no-op onValueChange.
 */
package com.seldezo.ui.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, name = "Primary Text Input — Empty")
@Composable
private fun composeTextInputPreview() {
    PrimaryTextInput(
        text = "",
        onValueChange = {}
    )
}
