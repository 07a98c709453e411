/*
 * Draws the full-screen call stage and works out which caller name and contact it shows for a
 * CallState. CallStageScreen lays a card over a gradient background, with a name pill, an avatar
 * and an optional title, and puts one or two action buttons at the bottom. CallAvatar hosts a
 * ProfileImageView through AndroidView, and CallActionButton draws each CallActionUi. The
 * CallState extensions pick the contact for each state, and getCallDisplayName falls back from the
 * state's title to the initial peer and then to the initial name string.
 */
package com.seldezo.call.ui

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.seldezo.call.CallState
import com.seldezo.call.callDisplayName
import com.seldezo.contacts.Contact
import com.seldezo.core.images.ImageLoader
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.ProfileImageView
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.SEMANTIC_CONTENT_PRIMARY
import com.seldezo.ui.theme.borderColor
import com.seldezo.ui.theme.screenBackground
import com.seldezo.ui.theme.surfaceMuted
import com.seldezo.ui.theme.textOnSurfaceMuted

internal val darkColor = Color(0xFF2E7D32)

internal val lightColor = Color(0xFFCC3333)

/**
 * primaryAction is always shown; secondaryAction is optional and, when given, shares the bottom
 * row with it.
 */
@Composable
internal fun CallStageScreen(
    title: String,
    contact: Contact?,
    profileImageState: CallProfileImageState?,
    isGroup: Boolean,
    imageLoader: ImageLoader,
    displayName: String,
    primaryAction: CallActionUi,
    secondaryAction: CallActionUi? = null,
) {
    // Back presses are consumed by an empty handler, so the system back gesture cannot leave the
    // call stage while it is composed.
    BackHandler(enabled = true, onBack = {})
    val dimens = LocalDimens.current
    val configuration = LocalConfiguration.current
    // Orientation decides every spacing value below; landscape takes the compact avatar and
    // smaller gaps so the card fits the reduced height.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val outerVerticalPadding = if (isLandscape) dimens.spacingHuge else dimens.spacingXLarge
    val contentHorizontalPadding = if (isLandscape) dimens.spacingLarge else dimens.spacingXLarge
    // This is a weight measured against the weight-1 spacer under the card. In portrait, 0.7
    // against 1 puts 0.7/1.7, about 41%, of the free height above the card; in landscape, 0.5/1.5
    // puts about 33% there.
    val topSpacing = if (isLandscape) 0.5f else 0.7f
    val contentTopPadding = if (isLandscape) (dimens.spacingTiny + dimens.spacingMedium) else dimens.cornerRadiusLarge
    val sectionSpacing = if (isLandscape) dimens.spacingLarge else dimens.spacingXLarge
    val avatarSize = if (isLandscape) dimens.avatarSizeCompact else dimens.avatarSizeLarge
    val stageSpacing = if (isLandscape) dimens.spacingLarge else dimens.spacingXLarge
    val buttonHeight = dimens.buttonHeight
    val gradientTop = MaterialTheme.colors.screenBackground
    val gradientBottom = MaterialTheme.colors.surfaceMuted
    // Keying remember on both colours rebuilds the gradient only when the theme colours change,
    // not on every recomposition.
    val backgroundBrush = remember(gradientTop, gradientBottom) {
        Brush.verticalGradient(
            listOf(
                gradientTop,
                gradientBottom,
            )
        )
    }

    // The bar-inset modifiers run before padding, so the dimens padding is added on top of the
    // status and navigation bar space rather than overlapping it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundBrush)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(
                start = dimens.horizontalPadding,
                top = outerVerticalPadding,
                end = dimens.horizontalPadding,
                bottom = contentHorizontalPadding,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The width cap plus center alignment keeps the column narrow and centred on wide screens.
        // fillMaxSize is needed so the weighted spacers below have free height to share.
        Column(
            modifier = Modifier
                .widthIn(max = dimens.maxContentWidth)
                .fillMaxSize()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.weight(topSpacing))
            // The 0.94 alpha lets the gradient show faintly through the card.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimens.cornerRadiusLarge),
                color = MaterialTheme.colors.primary.copy(alpha = 0.94f),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = dimens.borderWidth,
                            color = MaterialTheme.colors.borderColor.copy(alpha = 0.28f),
                            shape = RoundedCornerShape(dimens.cornerRadiusLarge),
                        )
                        .padding(horizontal = dimens.horizontalPadding, vertical = contentTopPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The pill always shows displayName, even when it is empty.
                    Surface(
                        shape = CircleShape,
                        color = MaterialTheme.colors.surfaceMuted.copy(alpha = 0.86f),
                    ) {
                        Text(
                            text = displayName,
                            modifier = Modifier.padding(
                                horizontal = dimens.spacingLarge,
                                vertical = dimens.spacingTiny + dimens.spacingXSmall,
                            ),
                            color = MaterialTheme.colors.textOnSurfaceMuted,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.overline.copy(
                                fontSize = 18.sp,
                            ),
                        )
                    }
                    Spacer(modifier = Modifier.size(sectionSpacing))
                    // The avatar is given title, not displayName, as its fallback, so its text
                    // tile follows the state's title.
                    CallAvatar(
                        contact = contact,
                        fallbackName = title,
                        profileImageState = profileImageState,
                        isGroup = isGroup,
                        imageLoader = imageLoader,
                        modifier = Modifier.size(avatarSize),
                    )
                    // When the title is blank, the text is skipped entirely, so no stageSpacing
                    // gap is left under the avatar.
                    if (title.isNotBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = stageSpacing),
                            color = MaterialTheme.colors.SEMANTIC_CONTENT_PRIMARY,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.h5,
                        )
                    }
                }
            }
            // The weight-1 spacer pushes the buttons to the bottom. The fixed spacingMedium spacer
            // keeps a minimum gap even when no free height remains for the weights.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.height(dimens.spacingMedium))
            // With two actions, both buttons take weight 1, so each gets half the row minus the
            // spacingLarge gap. The secondary action sits on the start side.
            if (secondaryAction != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(dimens.spacingLarge),
                    verticalAlignment = Alignment.Top,
                ) {
                    CallActionButton(
                        action = secondaryAction,
                        height = buttonHeight,
                        modifier = Modifier.weight(1f),
                    )
                    CallActionButton(
                        action = primaryAction,
                        height = buttonHeight,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                // A lone primary action stretches across the full content width.
                CallActionButton(
                    action = primaryAction,
                    height = buttonHeight,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Fills the screen with the screen background colour and draws no content.
 */
@Composable
fun CallTransitionSurface() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.screenBackground,
    ) {
    }
}

/**
 * Content is always white whatever bgColor is. Default and pressed elevation are equal, so
 * pressing does not lift the button. The icon has a null contentDescription, which leaves the
 * label text as the only accessible name.
 */
@Composable
private fun CallActionButton(
    action: CallActionUi,
    height: androidx.compose.ui.unit.Dp,
    modifier: Modifier = Modifier,
) {
    val dimens = LocalDimens.current
    Button(
        onClick = action.onClick,
        modifier = modifier.height(height),
        shape = RoundedCornerShape(dimens.spacingXLarge),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = action.bgColor,
            contentColor = Color.White,
        ),
        contentPadding = PaddingValues(
            horizontal = dimens.spacingMedium,
            vertical = dimens.spacingSmall,
        ),
        elevation = ButtonDefaults.elevation(
            defaultElevation = dimens.spacingSmall,
            pressedElevation = dimens.spacingSmall,
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                action.icon,
                contentDescription = null,
            )
            Spacer(modifier = Modifier.size(dimens.iconTextSpacing))
            Text(
                text = action.label,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.body1,
            )
        }
    }
}

/**
 * The factory makes one circular ProfileImageView when the node first enters composition. The
 * update block runs again whenever a value it reads changes, which sets a fresh tile on the same
 * view instead of creating a new one.
 */
@Composable
private fun CallAvatar(
    contact: Contact?,
    fallbackName: String,
    profileImageState: CallProfileImageState?,
    isGroup: Boolean,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    val isLightTheme = MaterialTheme.colors.isLight
    // Without a state this stays at 0, so only a real version bump from the state re-runs the
    // update.
    val imageVersion = profileImageState?.imageVersion ?: 0
    AndroidView(
        factory = { context ->
            ProfileImageView(context).apply {
                setCircular(true)
            }
        },
        modifier = modifier,
        update = { view ->
            // Read so that a new image version re-runs this update.
            imageVersion
            val imageHelper = when {
                // If there is a contact, the state's loader is tried first; a null state or a null
                // result falls back to a text tile. Without a contact a text tile is always used.
                // A blank fallback name is passed as null. After giving the helper to the view,
                // this block releases its own reference at once.
                contact != null -> profileImageState?.loadProfileImage(
                    contact,
                    isGroup,
                    isLightTheme,
                ) ?: ProfileImageHelperImpl.textImage(
                    imageLoader,
                    fallbackName.ifBlank { null },
                    0,
                    isLightTheme,
                    true,
                )
                else -> ProfileImageHelperImpl.textImage(
                    imageLoader,
                    fallbackName.ifBlank { null },
                    0,
                    isLightTheme,
                    true,
                )
            }
            view.setOnlyTileIcon(imageHelper, null)
            imageHelper.releaseRef()
        },
    )
}

/**
 * Each state takes its peer from the session it holds. Ending prefers a queued outgoing contact,
 * then a queued incoming one, and only then the ending session's contact. Ended with a null peer
 * gives an empty string.
 */
internal fun CallState.getCallTitle(): String {
    return when (this) {
        is CallState.OutgoingPending -> pendingSession.contact.callDisplayName()
        is CallState.IncomingRinging -> ringingSession.contact.callDisplayName()
        is CallState.Active -> callSession.contact.callDisplayName()
        is CallState.Ending -> (queuedOutgoing ?: queuedIncoming ?: callSession.contact).callDisplayName()
        is CallState.Ended -> peer?.callDisplayName().orEmpty()
        // Idle has no peer, so the title is empty and getCallDisplayName takes over with its
        // fallbacks.
        CallState.Idle -> ""
    }
}

/**
 * Example: state Idle, initialPeer null, initialPeerName "N". The title is "", which is blank; the
 * null peer yields "" through orEmpty; ifBlank then returns "N". A non-blank state title wins even
 * when both initial values are set.
 */
internal fun getCallDisplayName(
    initialPeerName: String,
    initialPeer: Contact?,
    state: CallState,
): String {
    val title = state.getCallTitle()
    if (title.isNotBlank()) {
        return title
    }
    return initialPeer?.callDisplayName().orEmpty().ifBlank { initialPeerName }
}

/**
 * Uses the same per-state choice as getCallTitle, so the avatar contact and the title text refer
 * to the same peer. This matters for Ending, where a queued contact outranks the current session.
 */
internal fun CallState.getCallContact(): Contact? {
    return when (this) {
        is CallState.OutgoingPending -> pendingSession.contact
        is CallState.IncomingRinging -> ringingSession.contact
        is CallState.Active -> callSession.contact
        is CallState.Ending -> queuedOutgoing ?: queuedIncoming ?: callSession.contact
        is CallState.Ended -> peer
        // A null here sends CallAvatar to its text-tile branch.
        CallState.Idle -> null
    }
}
