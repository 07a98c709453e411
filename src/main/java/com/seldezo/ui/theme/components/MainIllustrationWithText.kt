/*
 * Lays out a centred vertical stack of an illustration, a title and, when one is present, a
 * subtitle, all taken from one MainIllustrationWithTextData value. Spacing comes from the
 * LocalDimens grid of the surrounding composition. The caller's modifier is extended with
 * fillMaxWidth, and the column centres its children both horizontally and vertically. The private
 * previews render the composable under AppTheme with true and with false, with and without a
 * subtitle, so each variant can be checked in the IDE preview.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.components.model.MainIllustrationWithTextData

/**
 * A generic composable which renders a main call to action screen:
 * An illustration on the top, followed by some title and an optional subtitle.
 */
@Composable
fun MainIllustrationWithText(
    modifier: Modifier = Modifier,
    data: MainIllustrationWithTextData
) {
    // Reads the spacing grid from the nearest provider in the composition, so the grid8, grid6 and
    // grid4 values follow whatever theme encloses the call.
    val grid = LocalDimens.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription is null, so accessibility services treat the illustration as
        // decorative. The horizontal grid8 padding keeps the image away from the column edges.
        Image(
            painter = painterResource(id = data.drawableId),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = grid.grid8)
        )
        // Padding modifiers stack, so the title gets both a grid6 gap above the image and grid4
        // insets on each side.
        Text(
            modifier = Modifier
                .padding(top = grid.grid6)
                .padding(horizontal = grid.grid4),
            text = data.title,
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.h5
        )
        // When the subtitle is null, nothing is emitted, so no extra gap is left below the title.
        // Otherwise the subtitle is centre-aligned and uses body1 with the font size raised to 16
        // sp.
        data.subtitle?.let { subtitle ->
            Text(
                modifier = Modifier
                    .padding(top = grid.grid4)
                    .padding(horizontal = grid.grid4),
                text = subtitle,
                color = MaterialTheme.colors.secondaryText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1.copy(fontSize = 16.sp)
            )
        }
    }
}

/**
 * Passes true to AppTheme and includes a subtitle, which covers the full layout.
 */
@Preview
@Composable
private fun MainIllustrationWithText_Light_Preview() {
    AppTheme(true) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = AnnotatedString("Subtitle")
            )
        )
    }
}

/**
 * Uses the same data as the preview above, with false passed to AppTheme.
 */
@Preview
@Composable
private fun MainIllustrationWithText_Dark_Preview() {
    AppTheme(false) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = AnnotatedString("Subtitle")
            )
        )
    }
}

/**
 * The subtitle is null here, which exercises the branch where only the image and title are drawn.
 */
@Preview
@Composable
private fun MainIllustrationWithText_NoSubtitle_Light_Preview() {
    AppTheme(true) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = null
            )
        )
    }
}

/**
 * Repeats the null-subtitle case, with false passed to AppTheme.
 */
@Preview
@Composable
private fun MainIllustrationWithText_NoSubtitle_Dark_Preview() {
    AppTheme(false) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = null
            )
        )
    }
}

/**
 * Renders the same data as the first preview pair, under AppTheme with true here and with false in
 * the next preview.
 */
@Preview
@Composable
private fun MainIllustration_ActionPanel_Light_Preview() {
    AppTheme(true) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = AnnotatedString("Subtitle")
            )
        )
    }
}

@Preview
@Composable
private fun MainIllustration_ActionPanel_Dark_Preview() {
    AppTheme(false) {
        MainIllustrationWithText(
            data = MainIllustrationWithTextData(
                drawableId = android.R.drawable.ic_dialog_info,
                title = AnnotatedString("Title"),
                subtitle = AnnotatedString("Subtitle")
            )
        )
    }
}
