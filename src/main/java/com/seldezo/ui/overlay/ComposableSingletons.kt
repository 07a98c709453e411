/*
 * Android Studio preview that shows the overlay remove content, visible and not expanded, inside a
 * 200 by 300 dp surface with no-op callbacks.
 */
package com.seldezo.ui.overlay

import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

// Preview of the overlay remove view.
@Preview
@Composable
private fun OverlayRemoveViewPreview() {
	Surface(modifier = Modifier.size(200.dp, 300.dp)) {
		OverlayRemoveContent(
			visible = true,
			expanded = false,
			onRectChanged = {},
			onVisibilityChanged = {}
		)
	}
}
