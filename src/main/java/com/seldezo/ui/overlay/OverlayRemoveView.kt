/*
 * Draws a bottom-anchored trash target for an overlay: a gradient scrim and a circular icon that
 * slide up and fade in when visible and grow while expanded. A helper builds the animated values
 * and gathers them into one holder, and the layout reads them on every frame. The icon's window
 * bounds are captured on each layout pass but reported through onRectChanged only once the slide
 * has reached its visible padding. Visibility is reported as true as soon as the content is shown,
 * and again when the scrim fade finishes, where the final alpha decides the value.
 */
package com.seldezo.ui.overlay

import android.graphics.RectF
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAndroidRectF
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.SeldezoTheme
import com.seldezo.ui.theme.overlayRemoveIconBackgroundHover
import com.seldezo.ui.theme.overlayRemoveIconBackgroundNormal
import com.seldezo.ui.theme.overlayRemoveIconTint
import com.seldezo.core.R as CoreR
import com.seldezo.R

/**
 * Every tween in this file uses this duration, so the scale, colour, slide and both fades finish
 * together.
 */
private const val ANIMATION_DURATION_MS = 200
private const val ICON_EXPANDED_SCALE = 1.2f
private const val ZERO_FRACTION = 0f
private const val HALF_FRACTION = 0.5f
private const val ZERO_ALPHA = 0f
private const val FULL_ALPHA = 1f

@Composable
fun OverlayRemoveContent(
    visible: Boolean,
    expanded: Boolean,
    onRectChanged: (RectF) -> Unit,
    onVisibilityChanged: (Boolean) -> Unit
) {
    // Built from the current theme dimensions on every recomposition; it supplies the target
    // paddings, icon size, inset and elevation.
    val dimensionsHolder = OverlayRemoveDimensionsHolder(LocalDimens.current)
    val animations = createOverlayContentAnimations(dimensionsHolder, visible, expanded, onVisibilityChanged)
    // Holds the last bounds written by onGloballyPositioned; it is read only when the settled
    // effect fires.
    val bounds = remember { mutableStateOf(RectF()) }
    // The holder is a plain value, so keying on the animated padding recreates the derived state
    // each frame of the slide; it turns true only when the padding lands exactly on the visible
    // target.
    val isSettled by remember(animations.iconPadding) {
        derivedStateOf { isSizeSettled(animations, dimensionsHolder) }
    }

    LaunchedEffect(visible) {
        if (visible) {
            // Report visibility as soon as the content is shown.
            onVisibilityChanged(true)
        }
    }
    // This runs on every change of isSettled but reports only on the change to true, sending the
    // rect that layout last captured at the visible position.
    LaunchedEffect(isSettled) {
        if (isSettled) {
            onRectChanged(bounds.value)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The scrim covers the bottom two thirds and runs from transparent at its top to K0 at the
        // bottom; its alpha animates between 0 and 0.5.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.67f)
                .alpha(animations.backgroundAlpha)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, colorResource(CoreR.color.K0))
                    )
                )
        )
        // The bottom padding sits outside size, so it lifts the icon. The last padding shrinks the
        // glyph inside the circle: with a 56dp size and a 24dp inset, each side gets 16dp.
        Icon(
            painter = painterResource(R.drawable.ic_trash),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = animations.iconPadding)
                .size(dimensionsHolder.iconSize)
                .onGloballyPositioned {
                    // Sitting before alpha, scale and shadow, it captures the unscaled size box,
                    // so the 1.2 expanded scale does not enlarge the reported rect.
                    bounds.value = it.boundsInWindow().toAndroidRectF()
                }
                .alpha(animations.iconAlpha)
                .scale(animations.iconScale)
                .shadow(dimensionsHolder.iconElevation, CircleShape, clip = false)
                .clip(CircleShape)
                .background(animations.iconBackgroundColor)
                .padding((dimensionsHolder.iconSize - dimensionsHolder.iconInset) / 2),
            tint = overlayRemoveIconTint(MaterialTheme.colors)
        )
    }
}

@Composable
private fun createOverlayContentAnimations(
    dimensionsHolder: OverlayRemoveDimensionsHolder,
    visible: Boolean,
    expanded: Boolean,
    onVisibilityChanged: (Boolean) -> Unit
): OverlayRemoveAnimationsHolder {
    val iconScale by animateFloatAsState(
        targetValue = if (expanded) ICON_EXPANDED_SCALE else 1f,
        animationSpec = tween(ANIMATION_DURATION_MS)
    )
    val iconBackgroundColor by animateColorAsState(
        targetValue = if (expanded) {
            overlayRemoveIconBackgroundHover(MaterialTheme.colors)
        } else {
            overlayRemoveIconBackgroundNormal(MaterialTheme.colors)
        },
        animationSpec = tween(ANIMATION_DURATION_MS),
        label = "OverlayRemoveContentIcon"
    )
    // Slides the icon between hiddenPadding and iconPadding; arriving exactly at iconPadding is
    // what isSizeSettled tests.
    val iconPadding by animateDpAsState(
        targetValue = if (visible) dimensionsHolder.iconPadding else dimensionsHolder.hiddenPadding,
        animationSpec = tween(ANIMATION_DURATION_MS)
    )
    // The listener gets the final value, so 0.5 after showing reports true and 0 after hiding
    // reports false.
    val backgroundAlpha by animateFloatAsState(
        targetValue = if (visible) HALF_FRACTION else ZERO_FRACTION,
        animationSpec = tween(ANIMATION_DURATION_MS),
        finishedListener = {
            // Report whether the content stays visible once the animation has finished.
            onVisibilityChanged(it > 0.05f)
        }
    )
    val iconAlpha by animateFloatAsState(
        targetValue = if (visible) FULL_ALPHA else ZERO_ALPHA,
        animationSpec = tween(ANIMATION_DURATION_MS)
    )
    return OverlayRemoveAnimationsHolder(
        iconScale = iconScale,
        iconBackgroundColor = iconBackgroundColor,
        iconPadding = iconPadding,
        iconAlpha = iconAlpha,
        backgroundAlpha = backgroundAlpha
    )
}

// True once the icon has reached its visible position.
private fun isSizeSettled(
    animationsHolder: OverlayRemoveAnimationsHolder,
    dimensionsHolder: OverlayRemoveDimensionsHolder
): Boolean {
    // Dp equality is exact, so this holds only once the tween ends, or from the first composition
    // when the content starts visible and the animation begins at its target.
    return animationsHolder.iconPadding == dimensionsHolder.iconPadding
}

@Composable
@Preview
internal fun OverlayRemovePreview() {
    // The dark flag is inverted, so the preview renders in the theme opposite to the system
    // setting.
    SeldezoTheme(
        darkTheme = !isSystemInDarkTheme()
    ) {
        OverlayRemoveContent(
            visible = true,
            expanded = false,
            onRectChanged = {},
            onVisibilityChanged = {}
        )
    }
}
