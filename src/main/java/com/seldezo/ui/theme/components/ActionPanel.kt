/*
 * Lays out a full-width, content-high Compose column holding a primary button, then an optional
 * secondary button and an optional footer text, always in that order from top to bottom. Each
 * button takes its label, enabled flag, colours and click handler from an ActionPanelCta, and null
 * colours fall back to defaults. All sizes and gaps come from LocalDimens, so they follow the
 * current theme's dimension set. The private previews render the four combinations of secondary
 * button and footer, each once with AppTheme(false) and once with AppTheme(true).
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.components.model.ActionPanelCta
import com.seldezo.ui.theme.secondaryText

/**
 * Centered column with a primary button, an optional secondary button and an optional footer text.
 *
 * Usage example:
 * ```
 * actionPanel(
 *   primaryCTA = ActionPanelCta(
 *     label = "Add Companies",
 *     onClick = {
 *       // Add companies on click.
 *     },
 *   ),
 * )
 * ```
 */
@Composable
fun actionPanel(
    modifier: Modifier = Modifier,
    primaryCTA: ActionPanelCta,
    secondaryCTA: ActionPanelCta? = null,
    footerText: String? = null,
) {
    // Dimensions are read once from the composition local and shared by the column padding and
    // each child's height and spacing.
    val dimens = LocalDimens.current
    // The caller's modifier is applied first; padding then comes after fillMaxWidth, so the grid4
    // inset sits inside the full width on every side instead of widening the panel.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(dimens.grid4),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Always drawn. A null backgroundColor falls back to blueButtonBackground of the current
        // Material colours, and a null labelColor falls back to white. The lambda wrapper calls
        // the CTA's handler only when the button is clicked.
        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            minHeight = dimens.spaceExtraLarge,
            textStyle = MaterialTheme.typography.button,
            enabled = primaryCTA.enabled,
            text = primaryCTA.label,
            backgroundColor = primaryCTA.backgroundColor ?: blueButtonBackground(MaterialTheme.colors),
            contentColor = primaryCTA.labelColor ?: Color.White,
            onClick = { primaryCTA.onClick() },
        )

        // Skipped entirely when secondaryCTA is null, so no gap is left behind. When present, it
        // gets a fixed grid12 height and a spaceMedium gap below the primary button. Its
        // background is transparent and its text uses the secondaryText colour unless the CTA
        // gives its own colours.
        secondaryCTA?.let { secondaryCta ->
            tertiaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimens.spaceMedium),
                height = dimens.grid12,
                textStyle = MaterialTheme.typography.button,
                enabled = secondaryCta.enabled,
                backgroundColor = secondaryCta.backgroundColor ?: Color.Transparent,
                text = secondaryCta.label,
                textColor = secondaryCta.labelColor ?: secondaryText(MaterialTheme.colors),
                onClick = { secondaryCta.onClick() }
            )
        }

        // Omitted when footerText is null. An empty string still renders and still adds its grid4
        // top padding.
        footerText?.let {
            // footerText is smart-cast to non-null here because it is a read-only parameter
            // checked by the let.
            Text(
                modifier = Modifier.padding(top = dimens.grid4),
                text = footerText,
                color = secondaryText(MaterialTheme.colors),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

// Preview ================================================================================

@Preview
@Composable
private fun oneButtonDarkPreview() = AppTheme(false) {
    // Previews named Dark pass false to AppTheme and those named Light pass true. Their click
    // handlers are empty lambdas.
    actionPanel(primaryCTA = ActionPanelCta(label = "Primary", onClick = {}))
}

@Preview
@Composable
private fun oneButtonLightPreview() = AppTheme(true) {
    actionPanel(primaryCTA = ActionPanelCta(label = "Primary", onClick = {}))
}

@Preview
@Composable
private fun oneButtonFooterTextDarkPreview() =
    AppTheme(false) {
        actionPanel(
            primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
            footerText = "Footer text",
        )
    }

@Preview
@Composable
private fun oneButtonFooterTextLightPreview() =
    AppTheme(true) {
        actionPanel(
            primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
            footerText = "Footer text",
        )
    }

/**
 * Covers a secondary button without a footer.
 */
@Preview
@Composable
private fun twoButtonsDarkPreview() = AppTheme(false) {
    actionPanel(
        primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
        secondaryCTA = ActionPanelCta(label = "Secondary", onClick = {}),
    )
}

@Preview
@Composable
private fun twoButtonsLightPreview() = AppTheme(true) {
    actionPanel(
        primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
        secondaryCTA = ActionPanelCta(label = "Secondary", onClick = {}),
    )
}

@Preview
@Composable
private fun twoButtonsFooterTextDarkPreview() =
    AppTheme(false) {
        // Shows all three parts together, the tallest layout.
        actionPanel(
            primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
            secondaryCTA = ActionPanelCta(label = "Secondary", onClick = {}),
            footerText = "Footer text",
        )
    }

@Preview
@Composable
private fun twoButtonsFooterTextLightPreview() =
    AppTheme(true) {
        actionPanel(
            primaryCTA = ActionPanelCta(label = "Primary", onClick = {}),
            secondaryCTA = ActionPanelCta(label = "Secondary", onClick = {}),
            footerText = "Footer text",
        )
    }
