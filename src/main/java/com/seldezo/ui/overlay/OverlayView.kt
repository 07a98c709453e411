/*
 * Draws a floating overlay panel with Jetpack Compose that shows a title, subtitle and icons,
 * recolors itself for the resting, talking and receiving modes, and turns touches into drag and
 * action callbacks. OverlayContent measures the panel and stores its size in an
 * OverlayContentControlHolder. It reads back from the holder the size of an outer box that fits
 * the panel plus its elevation, scaled by EXPANDED_SCALE. createOverlayContentAnimations turns the
 * mode, the holder's drag flag and the sound-level width into animated values.
 * createOverlayContentInputHolder builds the pointer handlers that set that flag and report drags
 * together with the holder's measured ContentDimensions.
 */
package com.seldezo.ui.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.SweepGradient
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times
import com.seldezo.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.disabledPrimary
import com.seldezo.ui.theme.overlayBackgroundIdle
import com.seldezo.ui.theme.overlayBackgroundReceiving
import com.seldezo.ui.theme.overlayBackgroundSending
import com.seldezo.ui.theme.overlayBackgroundSendingAlt
import com.seldezo.ui.theme.overlayContentPrimary
import com.seldezo.ui.theme.overlayContentPrimaryWhite
import com.seldezo.ui.theme.overlayContentSecondary
import com.seldezo.ui.theme.talkButtonIcon
import com.seldezo.ui.theme.talkButtonIdle

/**
 * Durations in milliseconds: scale and alpha use 200 while a drag starts or ends, colors and the
 * icon crossfade use 350, and the sound-level bar width uses 100 so it keeps up with frequent
 * level updates.
 */
private const val SCALE_ANIMATION_MS = 200
private const val COLOR_ANIMATION_MS = 350
private const val SIZE_ANIMATION_MS = 100
/**
 * Panel scale while dragged; updateContentSizes also multiplies the outer box by it, so the
 * enlarged panel still fits inside that box.
 */
const val EXPANDED_SCALE = 1.25f
private const val NORMAL_SCALE = 1f
/**
 * Used as the alpha target (not a scale) while the panel is dragged, so the overlay fades to 75%
 * opacity.
 */
private const val SHRUNK_SCALE = 0.75f

/**
 * Sample states for the resting, talking and receiving modes; only the resting one has a profile
 * bitmap, a subtitle icon and the recent flag, and the other two use a long title to exercise
 * ellipsizing.
 */
val PREVIEW_STATES = arrayOf(
    OverlayUiState(
        title = "l.",
        isRecent = true,
        profileIcon = createSweepCircleBitmap(),
        subtitle = "59m ago",
        subtitleIcon = R.drawable.ic_message_outgoing,
        mode = OverlayMode.RESTING,
        soundLevel = 0f,
        isPttEnabled = true,
        isPttToggle = false
    ),
    OverlayUiState(
        title = "User name long long long long",
        profileIcon = null,
        subtitle = "00:01:59",
        subtitleIcon = null,
        mode = OverlayMode.TALKING,
        soundLevel = 0.2f,
        isPttEnabled = true,
        isPttToggle = false
    ),
    OverlayUiState(
        title = "User name long long long long",
        profileIcon = null,
        subtitle = "00:01:59",
        subtitleIcon = null,
        mode = OverlayMode.RECEIVING,
        soundLevel = 0.5f,
        isPttEnabled = true,
        isPttToggle = false
    )
)

/**
 * Seven ascending factors from 1.0 to 2.5 in steps of 0.25.
 */
val ZOOM_STEPS = arrayOf(1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.25f, 2.5f)

/**
 * Builds a 200x200 ARGB_8888 bitmap holding a circle filled with a color wheel; it serves as the
 * profile icon in the first preview state.
 */
fun createSweepCircleBitmap(): Bitmap {
    val width = 200
    val height = 200

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val colors = intArrayOf(
        android.graphics.Color.RED,
        android.graphics.Color.YELLOW,
        android.graphics.Color.GREEN,
        android.graphics.Color.BLUE
    )
    // Null positions spread the four colors evenly around the center.
    val shader = SweepGradient(width / 2f, height / 2f, colors, null)

    val paint = Paint().apply {
        isAntiAlias = true
        this.shader = shader
    }

    // Radius is half the width, so the circle touches all four edges and the corners stay
    // transparent.
    canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
    return bitmap
}

/**
 * Returns without drawing anything when the title is null. Otherwise it lays out the panel inside
 * a larger outer box and places two invisible touch areas over the panel. The drag area covers the
 * grabber and large icon, and the talk area covers the rest. Both are offset by panelInset because
 * the panel is centered in the outer box.
 */
@Composable
fun OverlayContent(
    state: OverlayUiState,
    onDrag: (OverlayDragState, Offset, ContentDimensions) -> Unit,
    onAction: (OverlayAction) -> Unit
) {
    if (state.title == null) return
    // The dimensions and the control holder are both keyed on fontScale, so a font-scale change
    // starts over with a fresh holder and its measured sizes.
    val dimensions = remember(state.fontScale) { overlayDimensions(state.fontScale) }
    val density = LocalDensity.current
    val contentControlHolder = remember(state.fontScale) { OverlayContentControlHolder(dimensions = dimensions) }
    // Keeps the device pixel density but substitutes the state's font scale, so sp text inside the
    // overlay follows state.fontScale rather than the system setting.
    val curDensity = Density(density.density, fontScale = state.fontScale)

    // Recomputes the bar width after every composition from the latest soundLevel. At level 0 the
    // bar is a square of contentHeight, and at 1 it spans contentWidth. For example, a 200x56 dp
    // panel at level 0.5 gives 56 + 144 × 0.5 = 128 dp.
    SideEffect {
        contentControlHolder.handleWidth = contentControlHolder.contentHeight +
            ((contentControlHolder.contentWidth - contentControlHolder.contentHeight) * state.soundLevel)
    }
    val animations = createOverlayContentAnimations(mode = state.mode, contentControlHolder = contentControlHolder)
    val inputHolder = createOverlayContentInputHolder(
        state = state,
        controlHolder = contentControlHolder,
        onDrag = onDrag,
        onAction = onAction
    )
    val onContentTap = inputHolder.onContentTapGesture
    val onContentDrag = inputHolder.onContentDragGesture
    val onPttTouch = inputHolder.onPttTouchGesture

    CompositionLocalProvider(LocalDensity provides curDensity) {
        // Sized from the holder rather than from its content, so the area stays fixed while the
        // panel scales up during a drag.
        Box(
            modifier = Modifier
                .size(contentControlHolder.pttWidth, contentControlHolder.pttHeight)
                .alpha(animations.alphaValue),
            contentAlignment = Alignment.TopStart
        ) {
            val shape = RoundedCornerShape(
                topStart = dimensions.panelCornerTopStart,
                topEnd = dimensions.panelCornerTopEnd,
                bottomEnd = dimensions.panelCornerBottomEnd,
                bottomStart = dimensions.panelCornerBottomStart
            )
            // scale draws the panel bigger without changing its layout size, so onSizeChanged
            // reports the unscaled panel and the inset math below still holds while it is
            // enlarged.
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .widthIn(max = dimensions.panelMaxWidth)
                    .heightIn(min = dimensions.panelHeight)
                    .scale(animations.scaleValue)
                    .shadow(dimensions.panelElevation, shape, clip = false)
                    .background(animations.backgroundColorValue, shape)
                    .align(Alignment.Center)
                    .onSizeChanged {
                        // Uses the outer density rather than curDensity; the two differ only in
                        // fontScale, and px-to-dp conversion uses only density.
                        updateContentSizes(
                            size = it,
                            density = density,
                            soundLevel = state.soundLevel,
                            contentElevation = dimensions.panelElevation,
                            controlHolder = contentControlHolder
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                // The sound-level bar is drawn only while talking. It is anchored at the end, so
                // it grows toward the start as handleWidth rises, and it is capped at the measured
                // panel width.
                if (state.mode == OverlayMode.TALKING) {
                    Box(
                        modifier = Modifier
                            .height(contentControlHolder.contentHeight)
                            .widthIn(max = contentControlHolder.contentWidth)
                            .width(animations.handleWidthValue)
                            .background(
                                color = overlayBackgroundSendingAlt(MaterialTheme.colors),
                                shape = RoundedCornerShape(dimensions.panelCornerTopStart)
                            )
                            .align(Alignment.CenterEnd)
                    )
                }

                OverlayContentBody(
                    dimensions = dimensions,
                    animationsHolder = animations,
                    state = state
                )

                // A small badge with the recent icon, pinned to the panel's top-start corner and
                // sharing the panel's animated background.
                if (state.isRecent) {
                    Box(
                        modifier = Modifier
                            .size(dimensions.recentIndicatorContainer)
                            .align(Alignment.TopStart)
                            .shadow(
                                dimensions.recentIndicatorElevation,
                                RoundedCornerShape(dimensions.recentIndicatorCorner),
                                clip = false
                            )
                            .background(
                                animations.backgroundColorValue,
                                RoundedCornerShape(dimensions.recentIndicatorCorner)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_overlay_recent),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensions.recentIndicatorIcon),
                            tint = animations.subtitleColorValue
                        )
                    }
                }

                // The grabber sits in the bottom-start corner, which lies inside the drag area
                // defined below.
                Icon(
                    painter = painterResource(R.drawable.ic_overlay_grabber),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(dimensions.grabberMargin)
                        .size(dimensions.grabber),
                    tint = disabledPrimary(MaterialTheme.colors)
                )
            }

            // The drag/tap area covers the panel from its start up to the middle of the text padding after the large icon
            val largeIconEnd = dimensions.textPaddingStart / 2f + dimensions.profile
            // Example: panelPaddingStart 8 dp, profile 40 dp and textPaddingStart 12 dp give 8 +
            // 40 + 6 = 54 dp.
            val dragAreaWidth = dimensions.panelPaddingStart + largeIconEnd
            // The horizontal gap between the outer box and the centered panel. A 200 dp panel with
            // 4 dp elevation gives (204 × 1.25 − 200) / 2 = 27.5 dp.
            val panelInset = (contentControlHolder.pttWidth - contentControlHolder.contentWidth) / 2f

            // Drag and tap detection run as two separate pointerInput blocks on the same area.
            Box(
                modifier = Modifier
                    .padding(start = panelInset)
                    .width(dragAreaWidth)
                    .height(dimensions.panelHeight)
                    .align(Alignment.CenterStart)
                    .pointerInput(onContentDrag) {
                        // Keyed on the handler itself, so the drag detector restarts whenever
                        // createOverlayContentInputHolder hands out a new lambda.
                        onContentDrag(this)
                    }
                    .pointerInput(Unit) {
                        // Keyed on Unit, so this block keeps the tap handler from the first
                        // composition.
                        onContentTap(this)
                    }
            )

            // When PTT is disabled the talk area is not composed at all, so touches there reach
            // nothing, although the talk button is still drawn at half alpha.
            if (state.isPttEnabled) {
                // The rest of the panel, after the drag area, is the talk area
                Box(
                    modifier = Modifier
                        .padding(start = panelInset + dragAreaWidth, end = panelInset)
                        .fillMaxWidth()
                        .height(dimensions.panelHeight)
                        .align(Alignment.CenterStart)
                        .pointerInput(state.isPttToggle) {
                            // Keyed on isPttToggle, so switching between toggle and hold behavior
                            // restarts the detector with the matching gesture loop.
                            onPttTouch(this)
                        }
                )
            }
        }
    }
}

/**
 * Lays out the panel row as large icon, text column and talk button. isTalking is passed as "not
 * resting", so the receiving mode also gets the white microphone tint.
 */
@Composable
private fun OverlayContentBody(
    dimensions: OverlayDimensions,
    animationsHolder: OverlayContentAnimationsHolder,
    state: OverlayUiState
) {
    Row(
        modifier = Modifier
            .padding(
                start = dimensions.panelPaddingStart,
                top = dimensions.panelPaddingTop,
                end = dimensions.panelPaddingEnd,
                bottom = dimensions.panelPaddingBottom
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        val isResting = state.mode == OverlayMode.RESTING

        LargeIconContent(dimensions, state, isResting)

        // weight with fill = false lets the text column take at most the width left after the icon
        // and the talk button, without stretching the panel when the text is short. maxWidth then
        // passes that limit down.
        BoxWithConstraints(
            modifier = Modifier.weight(1f, fill = false)
        ) {
            OverlayContentBody(
                modifier = Modifier.widthIn(max = maxWidth),
                dimensions = dimensions,
                animationsHolder = animationsHolder,
                title = state.title,
                subtitle = state.subtitle,
                subtitleIcon = state.subtitleIcon,
                isResting = isResting
            )
        }

        OverlayContentTalk(dimensions, !isResting, isResting, state.isPttEnabled)
    }
}

/**
 * Renders the title and an optional subtitle row. The row width is tied to the measured title
 * width, so a long subtitle ellipsizes at the title's width instead of widening the panel.
 */
@Composable
private fun OverlayContentBody(
    modifier: Modifier,
    dimensions: OverlayDimensions,
    animationsHolder: OverlayContentAnimationsHolder,
    title: String?,
    subtitle: String?,
    subtitleIcon: Int?,
    isResting: Boolean
) {
    val smallTextSize = dimensions.title
    val largeTextSize = dimensions.subtitle
    val iconSize = dimensions.subtitleIcon

    // The title width in pixels, written by onSizeChanged. It is 0 until the title is first
    // measured, and it is never reset, so it keeps its last value if the title later becomes null.
    var textWidth by remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier
            .padding(
                start = dimensions.textPaddingStart,
                top = dimensions.textPaddingTop,
                end = dimensions.textPaddingEnd,
                bottom = dimensions.textPaddingBottom
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        // The dimensions' title size is used for the title and the subtitle size for the subtitle
        // row, despite the local variable names.
        if (title != null) {
            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .onSizeChanged { textWidth = it.width },
                text = title,
                color = animationsHolder.titleColorValue,
                fontSize = smallTextSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle2
            )
        }

        if (largeTextSize != null) {
            // Both conversions use LocalDensity.current, which inside OverlayContent is the
            // density carrying the state's font scale.
            val iconSizeDp = if (iconSize == null) null else with(LocalDensity.current) { iconSize.toDp() }
            val textWidthDp = with(LocalDensity.current) { textWidth.toDp() }
            val iconWidth = if (iconSizeDp != null) {
                iconSizeDp + (dimensions.subtitleIconMargin ?: 0.dp)
            } else 0.dp
            // The width is whichever is larger, the title or the icon plus its margin. For
            // example, a 120 px title at density 2 is 60 dp, and a 16 dp icon with a 4 dp margin
            // needs 20 dp, so the row is 60 dp. The icon width is reserved even in modes where the
            // icon is hidden.
            Row(
                modifier = Modifier.width(max(textWidthDp, iconWidth)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The subtitle icon appears only when resting and when both a drawable id and a
                // size are available.
                if (isResting && subtitleIcon != null && iconSizeDp != null) {
                    Icon(
                        painter = painterResource(subtitleIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = dimensions.subtitleIconMargin ?: 0.dp)
                            .size(iconSizeDp),
                        tint = animationsHolder.subtitleColorValue
                    )
                }

                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = animationsHolder.subtitleColorValue,
                        fontSize = largeTextSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Shows the profile bitmap while resting. In either non-resting mode it shows an arrow icon
 * instead: outgoing for TALKING and incoming for RECEIVING. When resting without a bitmap, the box
 * stays empty but keeps its size so the layout does not shift.
 */
@Composable
private fun LargeIconContent(
    dimensions: OverlayDimensions,
    state: OverlayUiState,
    isResting: Boolean
) {
    val ptconSize = dimensions.profile

    // The crossfade is keyed only on the resting flag, so switching between talking and receiving
    // swaps the arrow without a fade.
    AnimatedContent(
        targetState = isResting,
        transitionSpec = {
            fadeIn(animationSpec = tween(COLOR_ANIMATION_MS)) togetherWith
                fadeOut(animationSpec = tween(COLOR_ANIMATION_MS))
        },
        label = "TextImageTransition"
    ) { showProfileIcon ->
        val showProfile = showProfileIcon && state.profileIcon != null

        val showDefaultIcon = !showProfileIcon && (state.mode == OverlayMode.TALKING || state.mode == OverlayMode.RECEIVING)
        val defaultIcon = if (state.mode == OverlayMode.TALKING) {
            R.drawable.ic_message_outgoing
        } else R.drawable.ic_message_incoming

        Box(
            modifier = Modifier
                .size(ptconSize),
            contentAlignment = Alignment.Center
        ) {
            // showProfile already requires profileIcon to be non-null, which is what the !! below
            // relies on.
            if (showProfile) {
                Image(
                    painter = BitmapPainter(state.profileIcon!!.asImageBitmap()),
                    contentDescription = null,
                    modifier = Modifier.size(ptconSize)
                )
            } else if (showDefaultIcon) {
                Icon(
                    painter = painterResource(defaultIcon),
                    contentDescription = null,
                    tint = overlayContentPrimaryWhite(MaterialTheme.colors)
                )
            }
        }
    }
}

/**
 * Draws the microphone button. The icon tint animates between white while active and the idle
 * color, and a circular border fades in only while resting. When disabled the button is drawn at
 * half opacity.
 */
@Composable
private fun OverlayContentTalk(
    dimensions: OverlayDimensions,
    isTalking: Boolean,
    isResting: Boolean,
    isEnabled: Boolean
) {
    val targetIconColor = if (isTalking) overlayContentPrimaryWhite(MaterialTheme.colors) else talkButtonIdle(MaterialTheme.colors)
    val iconTintColor by animateColorAsState(
        targetValue = targetIconColor,
        animationSpec = tween(COLOR_ANIMATION_MS),
        label = "OverlayContentTalkIcon"
    )

    // The border width stays constant; only its color animates, to transparent when not resting,
    // so the button keeps its size.
    val targetBorderColor = if (isResting) talkButtonIcon(MaterialTheme.colors) else Color.Transparent
    val borderColor by animateColorAsState(
        targetValue = targetBorderColor,
        animationSpec = tween(COLOR_ANIMATION_MS),
        label = "OverlayContentTalkStroke"
    )
    val alpha = if (isEnabled) 1f else 0.5f

    Box(
        modifier = Modifier
            .size(dimensions.talkButton)
            .alpha(alpha)
            .border(dimensions.talkButtonBorder, borderColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_microphone),
            contentDescription = null,
            modifier = Modifier.size(dimensions.talkButtonIcon),
            tint = iconTintColor
        )
    }
}

/**
 * Renders each PreviewParameter state in the app theme, following the system dark mode, with
 * callbacks that ignore every event.
 */
@Preview
@Composable
fun OverlayContentPreview(@PreviewParameter(OverlayPreviewParameterProvider::class) state: OverlayUiState) {
    AppTheme(isLight = !isSystemInDarkTheme()) {
        Surface {
            OverlayContent(state, { _, _, _ -> }, { })
        }
    }
}

/**
 * Builds every animated value the panel reads and returns their current values in one holder.
 * Because the values are read during composition, the caller recomposes on each animation frame.
 */
@Composable
private fun createOverlayContentAnimations(mode: OverlayMode, contentControlHolder: OverlayContentControlHolder): OverlayContentAnimationsHolder {
    val isResting = mode == OverlayMode.RESTING

    // isVisible is set to true only during a drag by the content drag handler, so the panel grows
    // to 1.25× while held and returns to 1× on release.
    val scale = animateFloatAsState(
        if (contentControlHolder.isVisible) EXPANDED_SCALE else NORMAL_SCALE,
        animationSpec = tween(SCALE_ANIMATION_MS)
    )
    // Fades to 0.75 alpha for the duration of the same drag.
    val alpha = animateFloatAsState(
        if (contentControlHolder.isVisible) SHRUNK_SCALE else NORMAL_SCALE,
        animationSpec = tween(SCALE_ANIMATION_MS)
    )

    val targetBackgroundColor = when (mode) {
        OverlayMode.RECEIVING -> overlayBackgroundReceiving(MaterialTheme.colors)
        OverlayMode.TALKING -> overlayBackgroundSending(MaterialTheme.colors)
        OverlayMode.RESTING -> overlayBackgroundIdle(MaterialTheme.colors)
    }

    // Background color per mode. The `when` covers all three modes, so adding a mode forces a
    // branch here.
    val backgroundColor by animateColorAsState(
        targetBackgroundColor,
        animationSpec = tween(COLOR_ANIMATION_MS),
        label = "OverlayContentBodyBackground"
    )

    // This animates handleWidth, which is the sound-level width of the
    // talking bar. It is eased over SIZE_ANIMATION_MS so the bar does not jump on each level
    // update.
    val handleWidth by animateDpAsState(contentControlHolder.handleWidth, animationSpec = tween(SIZE_ANIMATION_MS))

    // Both text colors switch to white in every non-resting mode, to contrast with the sending and
    // receiving backgrounds.
    val targetTitleColor = if (isResting) overlayContentPrimary(MaterialTheme.colors) else overlayContentPrimaryWhite(MaterialTheme.colors)
    val titleColor by animateColorAsState(
        targetTitleColor,
        animationSpec = tween(COLOR_ANIMATION_MS),
        label = "OverlayContentBodyTitle"
    )

    val targetSubtitleColor = if (isResting) overlayContentSecondary(MaterialTheme.colors) else overlayContentPrimaryWhite(MaterialTheme.colors)
    val subtitleColor by animateColorAsState(
        targetSubtitleColor,
        animationSpec = tween(COLOR_ANIMATION_MS),
        label = "OverlayContentBodySubtitle"
    )

    return OverlayContentAnimationsHolder(
        scaleValue = scale.value,
        alphaValue = alpha.value,
        backgroundColorValue = backgroundColor,
        titleColorValue = titleColor,
        subtitleColorValue = subtitleColor,
        handleWidthValue = handleWidth
    )
}

/**
 * Creates the three pointer-input lambdas, remembered so pointerInput keys stay stable across
 * recompositions. Drag state lives here and is reset at every start, end and cancel.
 */
@Composable
private fun createOverlayContentInputHolder(
    state: OverlayUiState,
    controlHolder: OverlayContentControlHolder,
    onDrag: (OverlayDragState, Offset, ContentDimensions) -> Unit,
    onAction: (OverlayAction) -> Unit
): OverlayContentInputHolder {

    // Each complete tap in the drag area reports OVERLAY_CLICKED. A press that turns into a drag
    // is not a tap, so it reports nothing here.
    val onContentTap = remember<suspend PointerInputScope.() -> Unit>(onAction) {
        {
            detectTapGestures { onAction(OverlayAction.OVERLAY_CLICKED) }
        }
    }

    // Running total of drag deltas since the gesture began, kept in state so every onDrag call can
    // report the offset from the start point.
    var dragOffset by remember { mutableStateOf(Offset.Zero) }
    val onContentDrag = remember<suspend PointerInputScope.() -> Unit>(controlHolder, onDrag) {
        {
            // Start reports the touch-down position inside the drag area. Drag reports the
            // cumulative offset, so deltas of (3, 0) then (5, −2) arrive as (3, 0) and then (8,
            // −2). End and cancel both report End with Offset.Zero and clear isVisible.
            detectDragGestures(
                onDragStart = { offset ->
                    dragOffset = Offset.Zero
                    controlHolder.isVisible = true
                    onDrag(OverlayDragState.Start, offset, controlHolder.contentDimensions)
                },
                onDrag = { _, offset ->
                    dragOffset += offset
                    onDrag(OverlayDragState.Drag, dragOffset, controlHolder.contentDimensions)
                },
                onDragEnd = {
                    dragOffset = Offset.Zero
                    controlHolder.isVisible = false
                    onDrag(OverlayDragState.End, dragOffset, controlHolder.contentDimensions)
                },
                onDragCancel = {
                    dragOffset = Offset.Zero
                    controlHolder.isVisible = false
                    onDrag(OverlayDragState.End, dragOffset, controlHolder.contentDimensions)
                }
            )
        }
    }

    // Remembered on the whole state object, although the handler reads only isPttToggle from it.
    val onPttTouch = remember<suspend PointerInputScope.() -> Unit>(state, onAction) {
        {
            // In toggle mode, TALK_CLICKED needs a full tap. Otherwise it fires on every press,
            // without waiting for release, and again when that press is released or cancelled.
            if (state.isPttToggle) {
                detectTapGestures { onAction(OverlayAction.TALK_CLICKED) }
            } else {
                // A press and its release arrive as two identical TALK_CLICKED actions; the
                // receiver gets no separate release signal.
                awaitEachGesture {
                    awaitFirstDown()
                    onAction(OverlayAction.TALK_CLICKED)
                    waitForUpOrCancellation()
                    onAction(OverlayAction.TALK_CLICKED)
                }
            }
        }
    }

    return OverlayContentInputHolder(
        onContentTapGesture = onContentTap,
        onContentDragGesture = onContentDrag,
        onPttTouchGesture = onPttTouch
    )
}

/**
 * Called from onSizeChanged with the panel's unscaled pixel size. It stores that size in dp and
 * derives the outer box size and the bar width from it. It also publishes the panel's inset and
 * size in pixels as ContentDimensions for the drag callback.
 */
private fun updateContentSizes(size: IntSize, density: Density, soundLevel: Float, contentElevation: Dp, controlHolder: OverlayContentControlHolder) {
    controlHolder.contentWidth = density.run { size.width.toDp() }
    controlHolder.contentHeight = density.run { size.height.toDp() }
    // The elevation is added once to the width but twice to the height, then both are scaled by
    // 1.25. For a 200x56 dp panel with 4 dp elevation this gives 255x80 dp.
    controlHolder.pttWidth = (controlHolder.contentWidth + contentElevation) * EXPANDED_SCALE
    controlHolder.pttHeight = (controlHolder.contentHeight + 2f * contentElevation) * EXPANDED_SCALE
    // Same formula as the SideEffect in OverlayContent, so the bar is correct right after a
    // measurement even before the next composition.
    controlHolder.handleWidth = controlHolder.contentHeight + ((controlHolder.contentWidth-controlHolder.contentHeight) * soundLevel)

    // Half the difference between the outer box and the panel is the panel's offset inside that
    // box. The 255x80 example gives 27.5 dp and 12 dp, which is 55 px and 24 px at density 2.
    val deltaXPx = density.run { ((controlHolder.pttWidth - controlHolder.contentWidth) / 2f).toPx() }
    val deltaYPx = density.run { ((controlHolder.pttHeight - controlHolder.contentHeight) / 2f).toPx() }
    // Arguments are the x inset, the y inset, the panel width and the panel height, all in pixels.
    controlHolder.contentDimensions = ContentDimensions(deltaXPx, deltaYPx, density.run{ controlHolder.contentWidth.toPx()}, density.run{ controlHolder.contentHeight.toPx()})
}
