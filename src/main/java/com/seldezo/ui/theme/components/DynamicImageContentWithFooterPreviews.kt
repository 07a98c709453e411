/*
 * Previews basic building blocks inside SeldezoTheme: full-width primary buttons, centred text of
 * short and long lengths, and a full-width image loaded from a mipmap resource. Each function is
 * annotated with @Preview and is self-contained, with no shared state.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.seldezo.R

@Preview(showBackground = true)
@Composable
fun composeButtonsPreview() {
    SeldezoTheme {
        // A fixed height of 48.dp combined with fillMaxWidth makes the button span the preview
        // width. Setting enabled = true shows the active state of the button.
        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            height = 48.dp,
            enabled = true,
            text = "primaryButtonText",
            onClick = {}
        )

        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            height = 48.dp,
            enabled = true,
            text = "primaryButtonText",
            onClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun composeTextPreview() {
    SeldezoTheme {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = "Middle Content",
            textAlign = TextAlign.Center,
        )
        // This string is long enough that centred text must wrap at full width, so the preview
        // shows how the extra lines are aligned.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = "really long long long text that should span multiple lined and take up space really long long long text that should span multiple" +
                    "lined and take up space",
            textAlign = TextAlign.Center,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun composeImagePreview() {
    SeldezoTheme {
        // With Image's default content scale, the drawable fits within the full width while
        // keeping its aspect ratio.
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(id = R.mipmap.invite_work_light),
            contentDescription = "Image Content",
        )
    }
}
