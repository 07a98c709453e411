/*
 * Previews MainIllustrationWithText in light and dark variants, both with a title and subtitle and
 * with a title alone. Two further previews show the illustration stacked above an actionPanel in a
 * full-screen column. Each preview wraps its content in SeldezoTheme, passing lightColors or
 * darkColors, and inside that a Surface. Each light palette is paired with the invite_work_light
 * drawable and each dark palette with invite_work_dark. When adding a variant, keep the palette
 * and the drawable suffix in step.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.seldezo.R
import com.seldezo.ui.theme.components.model.ActionPanelCta
import com.seldezo.ui.theme.components.model.MainIllustrationWithTextData

@AppPreview
@Composable
private fun composeLightIllustration() {
    // lightColors is passed positionally as SeldezoTheme's first argument. The dark previews pass
    // darkColors in the same position.
    SeldezoTheme(lightColors) {
        Surface {
            MainIllustrationWithText(
                data = MainIllustrationWithTextData(
                    drawableId = R.mipmap.invite_work_light,
                    title = "Title",
                    subtitle = "Subtitle"
                )
            )
        }
    }
}

@AppPreview
@Composable
private fun composeLightTitleOnly() {
    SeldezoTheme(lightColors) {
        Surface {
            // subtitle is left out and takes MainIllustrationWithTextData's default, so this
            // preview shows the title-only layout.
            MainIllustrationWithText(
                data = MainIllustrationWithTextData(
                    drawableId = R.mipmap.invite_work_light,
                    title = "Title"
                )
            )
        }
    }
}

@AppPreview
@Composable
private fun composeDarkIllustration() {
    // This is the dark counterpart of composeLightIllustration: darkColors together with the
    // invite_work_dark drawable.
    SeldezoTheme(darkColors) {
        Surface {
            MainIllustrationWithText(
                data = MainIllustrationWithTextData(
                    drawableId = R.mipmap.invite_work_dark,
                    title = "Title",
                    subtitle = "Subtitle"
                )
            )
        }
    }
}

@AppPreview
@Composable
private fun composeDarkTitleOnly() {
    SeldezoTheme(darkColors) {
        Surface {
            // This is the dark title-only case, again relying on the default value for subtitle.
            MainIllustrationWithText(
                data = MainIllustrationWithTextData(
                    drawableId = R.mipmap.invite_work_dark,
                    title = "Title"
                )
            )
        }
    }
}

@AppPreview
@Composable
private fun composeLightCtaColumn() {
    SeldezoTheme(lightColors) {
        Surface {
            // The Column fills the screen. Because only the illustration has a weight, Compose
            // first measures the actionPanel and then gives the illustration all the remaining
            // height. This pushes the panel to the bottom even though the arrangement is Top.
            androidx.compose.foundation.layout.Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                MainIllustrationWithText(
                    modifier = Modifier.weight(1f),
                    data = MainIllustrationWithTextData(
                        drawableId = R.mipmap.invite_work_light,
                        title = "Title",
                        subtitle = "Subtitle"
                    )
                )
                // As an unweighted child, the panel is measured at its natural height before any
                // space is shared among weighted children.
                actionPanel(
                    primaryCTA = ActionPanelCta(
                        label = "Primary CTA",
                        onClick = {}
                    ),
                    secondaryCTA = ActionPanelCta(
                        label = "Tertiary CTA",
                        onClick = {}
                    )
                )
            }
        }
    }
}

@AppPreview
@Composable
private fun composeDarkCtaColumn() {
    SeldezoTheme(darkColors) {
        Surface {
            // The layout matches the light version: a weighted illustration above an unweighted
            // actionPanel, this time with darkColors and the dark drawable.
            androidx.compose.foundation.layout.Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                MainIllustrationWithText(
                    modifier = Modifier.weight(1f),
                    data = MainIllustrationWithTextData(
                        drawableId = R.mipmap.invite_work_dark,
                        title = "Title",
                        subtitle = "Subtitle"
                    )
                )
                actionPanel(
                    primaryCTA = ActionPanelCta(
                        label = "Primary CTA",
                        onClick = {}
                    ),
                    secondaryCTA = ActionPanelCta(
                        label = "Tertiary CTA",
                        onClick = {}
                    )
                )
            }
        }
    }
}
