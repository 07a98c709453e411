/*
 * Renders actionPanel in IDE previews across combinations of a required primary CTA, an optional
 * secondary CTA and optional footer text. Each preview places the panel inside a Surface on an
 * opaque white preview background. Each function builds ActionPanelCta values with a label and an
 * empty onClick lambda, so tapping a button in the preview does nothing. Any argument a preview
 * omits falls back to actionPanel's default for that parameter. The functions are private, so only
 * the preview tooling renders them.
 */
package com.seldezo.ui.theme.components

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.ui.theme.components.model.ActionPanelCta

/**
 * Previews for common CTA panel patterns.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfaceCtaPair() {
    // Surface gives the panel a themed background and content color. No SeldezoTheme wraps these
    // previews, so they use whatever MaterialTheme is in effect.
    Surface {
        // Passes both CTAs without footerText, so this preview shows the two-button layout on its
        // own.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            secondaryCTA = ActionPanelCta(
                label = "Tertiary Button",
                onClick = {}
            )
        )
    }
}

/**
 * Passes the same two CTAs as the first preview plus footerText, so any difference between the two
 * previews comes from the footer.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfaceCtaPairFooter() {
    Surface {
        // Passing footerText as a named argument keeps the call readable however the parameter
        // order changes.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            secondaryCTA = ActionPanelCta(
                label = "Tertiary Button",
                onClick = {}
            ),
            footerText = "Footer text"
        )
    }
}

/**
 * Passes a primary CTA and footer text; secondaryCTA is left out and takes its default.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfacePrimaryFooter() {
    Surface {
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            footerText = "Footer text"
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfaceCtaPanel() {
    Surface {
        // Passes the same arguments as composeSurfaceCtaPair: both CTAs and no footer.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            secondaryCTA = ActionPanelCta(
                label = "Tertiary Button",
                onClick = {}
            )
        )
    }
}

/**
 * Passes only primaryCTA, so every other actionPanel parameter uses its default value.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfaceSinglePrimary() {
    Surface {
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            )
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfacePrimaryFooterSingle() {
    Surface {
        // Passes the same arguments as composeSurfacePrimaryFooter: a primary CTA with footer
        // text.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            footerText = "Footer text"
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfaceCtaPairFooterAlt() {
    Surface {
        // Passes both CTAs plus footer text, the fullest set of arguments these previews use.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            ),
            secondaryCTA = ActionPanelCta(
                label = "Tertiary Button",
                onClick = {}
            ),
            footerText = "Footer text"
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeSurfacePrimaryOnly() {
    Surface {
        // Passes only primaryCTA, the same call as composeSurfaceSinglePrimary.
        actionPanel(
            primaryCTA = ActionPanelCta(
                label = "Primary Button",
                onClick = {}
            )
        )
    }
}
