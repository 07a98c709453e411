/*
 * Renders a chat-style history screen: a scrolling list of grouped messages, a row of suggestions
 * under it, and a composition area with a press-and-hold talk button and an optional text field.
 * AiHistoryScreen splits its one onSend callback into two lambdas, tagging suggestion sends true
 * and typed sends false, and passes the state down to HistoryMessagesList and
 * HistoryCompositionWidget. The message list keeps its own anchor state so the last visible
 * message stays in place when the list's height changes. It follows new messages only when the
 * user is near the end. Every message view draws through ChatBubble and HistoryText, which pick
 * side and colours from isIncoming. The talk button's ring is a steady border, a pulsing border or
 * a moving dashed border from drawDashedBorder, chosen by the talk state.
 */
package com.seldezo.ui.history

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.history.TalkButtonState
import com.seldezo.ui.history.state.HistoryCompositionWidgetState
import com.seldezo.ui.history.state.HistoryItemViewState
import com.seldezo.ui.history.state.HistorySuggestionsViewState
import com.seldezo.ui.history.state.HistoryViewState
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.chatBubbleIncoming
import com.seldezo.ui.theme.chatBubbleOutgoing
import com.seldezo.ui.theme.hintText
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.talkButtonIcon
import com.seldezo.ui.theme.talkButtonIdle
import com.seldezo.ui.theme.talkButtonReceiving
import com.seldezo.ui.theme.talkButtonSending

/**
 * bottomInset is in pixels and is converted to dp inside HistoryCompositionWidget. The second
 * argument of onSend is true only for text that came from a tapped suggestion.
 */
@Composable
fun AiHistoryScreen(
    state: HistoryViewState,
    onVoiceSelected: (HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState) -> Unit,
    onTalkClick: () -> Unit,
    onTalkRelease: () -> Unit,
    onSend: (message: String, fromSuggestion: Boolean) -> Unit,
    bottomInset: Int = 0,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the list all height the composition widget leaves, so the list shrinks
        // whenever the widget grows, for example when the text field appears.
        HistoryMessagesList(
            state,
            Modifier
                .fillMaxWidth()
                .weight(1f),
            onVoiceSelected,
            { onSend(it, true) },
        )
        // Typed text is forwarded with fromSuggestion = false.
        HistoryCompositionWidget(
            state.composition,
            onTalkClick,
            onTalkRelease,
            { onSend(it, false) },
            Modifier.fillMaxWidth(),
            bottomInset,
        )
    }
}

/**
 * Lays out sticky group headers and message rows in a LazyColumn, with suggestions below it. It
 * keeps the scroll position anchored across height changes. The ExperimentalFoundationApi opt-in
 * is needed for stickyHeader. Three effects share the anchor: one records it on every scroll, one
 * restores it after a resize, and two move it to the last item when a history opens or a new
 * message arrives near the end.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryMessagesList(
    state: HistoryViewState,
    modifier: Modifier,
    onVoiceSelected: (HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState) -> Unit,
    onSuggestionClick: (String) -> Unit,
) {
    Column(
        modifier = modifier.background(MaterialTheme.colors.background),
    ) {
        // Remembered so the same state survives recomposition; every effect below reads its
        // layoutInfo or scrolls it.
        val listState = remember { LazyListState() }
        // Last visible item and its distance from the list's bottom, restored after the list is resized
        var anchorIndex by remember { mutableStateOf(0) }
        // anchorOffset is measured up from the list's bottom edge, not down from the top. Example:
        // with a height of 1000 px and the last visible item starting at 850 px, anchorOffset is
        // 150.
        var anchorOffset by remember { mutableStateOf(0) }
        // Height in pixels that the anchor was last restored for; compared with height to detect a
        // resize.
        var lastHeight by remember { mutableStateOf(0) }
        // Current LazyColumn height in pixels, written from onGloballyPositioned.
        var height by remember { mutableStateOf(0) }
        // True from the layout pass that reports a new height until the restoring scroll finishes.
        // While it is set, the anchor is frozen, so scroll changes caused by the resize cannot
        // overwrite the position taken before it.
        var resizing by remember { mutableStateOf(false) }
        // The effect below is keyed on this Boolean, so it restarts only when the value flips, not
        // on every pixel change.
        val heightChanged = remember { derivedStateOf { height != lastHeight } }
        val lastVisibleItem by remember {
            derivedStateOf {
                // With no visible items this yields index 0 and a distance equal to the whole
                // height.
                val info = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                (info?.index ?: 0) to (height - (info?.offset ?: 0))
            }
        }
        // Restores the anchor after a resize. scrollToItem gets anchorOffset - height, which is
        // negative, placing the item's start that far below the list's start. Example: the anchor
        // was 150 from the bottom and the height shrinks to 600, so the offset is 150 - 600 =
        // -450. The item then starts at 450 px, again 150 px above the new bottom.
        LaunchedEffect(heightChanged.value) {
            if (heightChanged.value) {
                // Updated first so heightChanged turns false again and the next resize flips it
                // back to true.
                lastHeight = height
                listState.scrollToItem(anchorIndex, anchorOffset - height)
                // Cleared only after the scroll, so the anchor-recording effect sees the restored
                // position rather than the displaced one.
                resizing = false
            }
        }
        // Keyed on the pair, so it reruns on every change of the last visible index or its
        // distance from the bottom, which happens on any scroll or resize.
        LaunchedEffect(lastVisibleItem) {
            if (!resizing) {
                anchorIndex = lastVisibleItem.first
                anchorOffset = lastVisibleItem.second
            }
        }
        LazyColumn(
            modifier =
                Modifier
                    .weight(1f)
                    .onGloballyPositioned { layoutCoordinates ->
                        resizing = height != layoutCoordinates.size.height
                        // Must come after the comparison above; otherwise resizing would compare
                        // the new height with itself and never become true.
                        height = layoutCoordinates.size.height
                    },
            state = listState,
            contentPadding = PaddingValues(LocalDimens.current.spacingSmall),
        ) {
            // Each group adds one sticky header followed by its messages. The header stays pinned
            // at the top while its messages scroll under it, and LazyColumn item indexes count
            // headers as well as messages.
            state.groups.forEach { group ->
                stickyHeader {
                    HistoryGroupHeader(
                        text = group.header,
                        modifier =
                            Modifier.padding(
                                top = LocalDimens.current.spacingTiny,
                            ),
                    )
                }
                // Dispatches each message on its runtime type. Only completed voice messages get
                // the selection callback; thinking items carry no data of their own.
                items(group.messages) { message ->
                    when (message) {
                        is HistoryItemViewState.ErrorHistoryItemViewState -> {
                            ErrorMessageView(
                                message,
                            )
                        }

                        is HistoryItemViewState.TextHistoryItemViewState -> {
                            TextMessageView(
                                message,
                            )
                        }

                        is HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState -> {
                            CompletedVoiceMessageView(
                                message,
                                onVoiceSelected,
                            )
                        }

                        is HistoryItemViewState.VoiceMessageViewState.LiveVoiceHistoryItemViewState -> {
                            LiveVoiceMessageView(
                                message,
                            )
                        }

                        is HistoryItemViewState.ThinkingHistoryItemViewstate -> {
                            ThinkingMessageView()
                        }
                    }
                }
            }
        }
        // Placed outside the LazyColumn, so suggestions do not scroll with the messages. Showing
        // or hiding them changes the list's height and triggers the anchor restore above.
        HistorySuggestionsView(
            state.suggestions,
            onSuggestionClick,
            Modifier
                .fillMaxWidth()
                .padding(vertical = LocalDimens.current.spacingSmall),
        )
        // Keyed on historyId, so the jump to the end runs once for each history shown, and again
        // if itemCount drops to zero and later rises. It scrolls without animation and moves the
        // anchor to the same item so a later resize keeps it.
        if (state.itemCount > 0) {
            LaunchedEffect(state.historyId) {
                anchorIndex = state.lastItemIndex
                listState.scrollToItem(state.lastItemIndex)
            }
        }
        // Reruns when the last item's key or the item count changes. This covers both appended
        // messages and a replaced last message, such as a live item becoming completed.
        LaunchedEffect(state.lastItemKey to state.itemCount) {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            // Follow new messages only while the list is showing its end
            val isNearEnd = lastVisible != null && lastVisible.index >= listState.layoutInfo.totalItemsCount - 3
            // Example: with 20 items in total, the list follows if the last visible index is 17 or
            // more, and stays put at 16. When nothing is laid out, lastVisible is null and the
            // list never follows.
            if (state.itemCount > 0 && isNearEnd) {
                anchorIndex = state.lastItemIndex
                listState.animateScrollToItem(state.lastItemIndex)
            }
        }
    }
}

/**
 * The talk button is one Box. Pressing it calls onTalkClick, and releasing or cancelling calls
 * onTalkRelease. Its ring colour and style come from talkButtonState. The text field below appears
 * only when state.showText is set.
 */
@Composable
fun HistoryCompositionWidget(
    state: HistoryCompositionWidgetState,
    onTalkClick: () -> Unit,
    onTalkRelease: () -> Unit,
    onTextSend: (String) -> Unit,
    modifier: Modifier,
    bottomInset: Int = 0,
) {
    // CONNECTING shares the idle colour, which becomes the solid under-layer of the dashed border.
    // Any state not listed gets the secondary text colour.
    val ringColor =
        when (state.talkButtonState) {
            TalkButtonState.IDLE -> MaterialTheme.colors.talkButtonIdle
            TalkButtonState.CONNECTING -> MaterialTheme.colors.talkButtonIdle
            TalkButtonState.RECEIVING -> MaterialTheme.colors.talkButtonReceiving
            TalkButtonState.SENDING -> MaterialTheme.colors.talkButtonSending
            else -> {
                MaterialTheme.colors.secondaryText
            }
        }
    // Each animated branch creates its own infinite transition inside the when. The animation
    // exists only while that state holds, and it starts again from its initial value whenever the
    // state is re-entered.
    val ringModifier =
        when (state.talkButtonState) {
            TalkButtonState.SENDING -> {
                // Alpha runs from 1 to 0.5 in 300 ms and back in Reverse mode, so one full pulse
                // takes 600 ms.
                val alpha by rememberInfiniteTransition("talk ring animation").animateFloat(
                    initialValue = 1f,
                    targetValue = 0.5f,
                    animationSpec =
                        infiniteRepeatable(
                            animation = tween(300, easing = LinearEasing),
                            repeatMode = RepeatMode.Reverse,
                        ),
                    label = "talk ring animation",
                )
                Modifier.border(
                    LocalDimens.current.spacingTiny,
                    ringColor.copy(alpha = alpha),
                    RoundedCornerShape(LocalDimens.current.spacingSmall),
                )
            }

            TalkButtonState.CONNECTING -> {
                // Phase is the offset into the dash pattern, in pixels. It runs from 100 down to 0
                // in 300 ms and then restarts, so the dashes appear to travel around the outline.
                val phase by rememberInfiniteTransition("talk ring animation").animateFloat(
                    initialValue = 100f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(animation = tween(300, easing = LinearEasing)),
                    label = "talk ring animation",
                )
                // Dashes in the sending colour are drawn over a solid outline in ringColor, which
                // is the idle colour in this state.
                Modifier.drawDashedBorder(
                    topColor = MaterialTheme.colors.talkButtonSending,
                    bottomColor = ringColor,
                    shape = RoundedCornerShape(LocalDimens.current.spacingSmall),
                    strokeWidth = LocalDimens.current.spacingTiny,
                    dashLength = LocalDimens.current.spacingMedium,
                    gapLength = LocalDimens.current.spacingLarge,
                    phase = phase,
                )
            }

            else -> {
                Modifier.border(
                    LocalDimens.current.spacingTiny,
                    ringColor,
                    RoundedCornerShape(LocalDimens.current.spacingSmall),
                )
            }
        }

    // Set and cleared by the press handler below; it switches the button's fill to the primary
    // colour while held.
    var isPressed by remember { mutableStateOf(false) }
    // bottomInset arrives in pixels and is converted to dp with the current density.
    val bottomPadding = with(LocalDensity.current) { bottomInset.toDp() }
    Column(
        modifier
            .background(MaterialTheme.colors.background)
            .padding(horizontal = LocalDimens.current.spacingDefault)
            .padding(bottom = bottomPadding),
    ) {
        // Modifier order matters here. The fill is drawn under the ring, pointerInput covers the
        // whole ringed box, and the final vertical padding sits inside the touch area, so it
        // enlarges the target.
        Box(
            modifier
                .fillMaxWidth()
                .padding(bottom = LocalDimens.current.spacingDefault)
                .background(
                    color = if (isPressed) MaterialTheme.colors.primary else MaterialTheme.colors.background,
                    shape = RoundedCornerShape(LocalDimens.current.spacingSmall),
                )
                .then(ringModifier)
                .pointerInput(Unit) {
                    // onTalkClick fires on press, not on tap. tryAwaitRelease suspends until the
                    // pointer lifts, or until the gesture is cancelled, in which case it returns
                    // false. Either way isPressed is cleared and onTalkRelease is called.
                    detectTapGestures(
                        onPress = {
                            isPressed = true
                            onTalkClick()
                            tryAwaitRelease()
                            isPressed = false
                            onTalkRelease()
                        },
                    )
                }
                .padding(vertical = LocalDimens.current.talkButtonPadding),
        ) {
            Icon(
                painter = painterResource(com.seldezo.R.drawable.ic_microphone),
                contentDescription = "Talk",
                tint = MaterialTheme.colors.talkButtonIcon,
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .size(LocalDimens.current.talkIconSize),
            )
        }
        // The text field is enabled by talkEnabled, so typing is off whenever talking is off.
        if (state.showText) {
            HistoryTextingWidget(
                state.talkEnabled,
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = LocalDimens.current.spacingSmall),
                state.hint,
                onTextSend,
            )
        }
    }
}

/**
 * Draws nothing when isShown is false. Otherwise it stacks four layers in a Box: an invisible
 * empty Text that holds a minimum height, the scrolling LazyRow of suggestions, and two gradient
 * strips over the edges, sized to the row's measured height.
 */
@Composable
fun HistorySuggestionsView(
    state: HistorySuggestionsViewState,
    onSuggestionClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (!state.isShown) return

    // Row height in pixels after layout. It is 0 until the first measurement, so the fade strips
    // have no height in the first frame.
    var currentHeight by remember { mutableStateOf(0) }
    Box {
        // Empty text that gives the row a minimum height
        Box(
            modifier
                .wrapContentWidth()
                .align(Alignment.CenterStart),
        ) {
            // An empty body1 Text with the same padding as a suggestion, so the Box keeps one
            // suggestion's height even when the list is empty.
            Text(
                text = "",
                modifier = Modifier.padding(LocalDimens.current.spacingMedium),
                style = MaterialTheme.typography.body1,
            )
        }
        LazyRow(
            modifier =
                modifier.onGloballyPositioned { layoutSize ->
                    currentHeight = layoutSize.size.height
                },
            contentPadding = PaddingValues(horizontal = LocalDimens.current.spacingDefault),
        ) {
            // Taps are ignored while suggestions are loading; the tapped suggestion text is passed
            // through unchanged.
            itemsIndexed(state.items) { _, suggestion ->
                Text(
                    text = suggestion,
                    modifier =
                        Modifier
                            .clickable(enabled = !state.isLoading) { onSuggestionClick(suggestion) }
                            .padding(LocalDimens.current.spacingMedium),
                    style = MaterialTheme.typography.body1,
                )
            }
        }
        // The fades match the row's measured height so they cover the suggestions exactly.
        val fadeHeight = with(LocalDensity.current) { currentHeight.toDp() }
        val background = MaterialTheme.colors.background
        // Fade the suggestions out at both edges
        Box(
            Modifier
                .height(fadeHeight)
                .width(LocalDimens.current.spacingMedium)
                .align(Alignment.CenterStart)
                .background(
                    Brush.horizontalGradient(
                        0f to background,
                        0.25f to background,
                        1f to background.copy(alpha = 0f),
                    ),
                ),
        )
        // This mirrors the left fade: transparent at its inner edge, then fully opaque from 75% of
        // its width to the screen edge. The left one is opaque for its first 25% and then fades
        // out.
        Box(
            Modifier
                .height(fadeHeight)
                .width(LocalDimens.current.spacingMedium)
                .align(Alignment.CenterEnd)
                .background(
                    Brush.horizontalGradient(
                        0f to background.copy(alpha = 0f),
                        0.75f to background,
                        1f to background,
                    ),
                ),
        )
    }
}

/**
 * Preview with a default HistoryViewState and no-op callbacks in the light theme.
 */
@Preview
@Composable
fun HistoryScreenPreview() {
    AppTheme(isLight = true) {
        AiHistoryScreen(
            state = HistoryViewState(),
            onVoiceSelected = {},
            onTalkClick = {},
            onTalkRelease = {},
            onSend = { _, _ -> },
        )
    }
}

/**
 * Preview of the text field alone, enabled, with an empty hint, in the dark theme.
 */
@Preview
@Composable
fun HistoryTextingWidgetPreview() {
    AppTheme(isLight = false) {
        HistoryTextingWidget(true, Modifier, "", onSend = {})
    }
}

/**
 * The typed text lives only in this composable. It is sent by the keyboard's Send action or by the
 * send button. Both paths clear focus, pass the text to onSend and empty the field, and neither
 * sends blank text.
 */
@Composable
fun HistoryTextingWidget(
    enabled: Boolean,
    modifier: Modifier,
    hint: String,
    onSend: (String) -> Unit,
) {
    // Remembered here, so an unsent draft is lost if the widget leaves composition, for example
    // when showText turns false.
    var text by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    Row(
        modifier =
            modifier
                .background(
                    color = MaterialTheme.colors.primary,
                    shape = RoundedCornerShape(LocalDimens.current.spacingSmall),
                )
                .padding(
                    horizontal = LocalDimens.current.spacingDefault,
                    vertical = LocalDimens.current.spacingTiny,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicTextField(
            value = text,
            onValueChange = { newValue ->
                text = newValue
            },
            modifier =
                Modifier
                    .weight(1f)
                    .heightIn(max = LocalDimens.current.textFieldMaxHeight),
            enabled = enabled,
            textStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onPrimary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions =
                KeyboardActions(onSend = {
                    if (text.isNotBlank()) {
                        // Focus is cleared before sending so the field is no longer focused when
                        // onSend runs.
                        focusManager.clearFocus()
                        onSend(text)
                        // Reset after the callback, so onSend receives the text as typed.
                        text = ""
                    }
                }),
            cursorBrush = SolidColor(MaterialTheme.colors.secondaryVariant),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint shows only for a truly empty field; text of spaces hides it even
                    // though it cannot be sent.
                    if (text.isEmpty()) {
                        Text(
                            text = hint,
                            style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.hintText),
                        )
                    }
                    innerTextField()
                }
            },
        )
        // Enabled only when the widget is enabled and the text is not blank, matching the guard on
        // the keyboard action.
        IconButton(onClick = {
            focusManager.clearFocus()
            onSend(text)
            text = ""
        }, enabled = enabled && text.isNotBlank()
        ) {
            Icon(
                painter = painterResource(com.seldezo.R.drawable.ic_send),
                contentDescription = "Send",
                tint =
                    if (enabled && text.isNotBlank()) {
                        MaterialTheme.colors.onPrimary
                    } else {
                        MaterialTheme.colors.hintText
                    },
            )
        }
    }
}

/**
 * Shows a group title uppercased inside a pill-shaped label. RoundedCornerShape(50) means 50%
 * corners, which is fully round ends. Align Center on the Text overrides the Box's TopStart
 * default.
 */
@Composable
fun HistoryGroupHeader(
    text: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,

    ) {
        Text(
            text = text.uppercase(),
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .background(
                        color = MaterialTheme.colors.chatBubbleIncoming,
                        shape = RoundedCornerShape(50),
                    )
                    .padding(LocalDimens.current.spacingSmall),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * A plain text message in a bubble; HistoryText chooses the colour from isIncoming.
 */
@Composable
fun TextMessageView(
    messageState: HistoryItemViewState.TextHistoryItemViewState,
) {
    ChatBubble(messageState.isIncoming) {
        HistoryText(
            text = messageState.text,
            incoming = messageState.isIncoming,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(LocalDimens.current.spacingSmall),
        )
    }
}

/**
 * A voice message row: play button, waveform and duration, with the transcription underneath.
 * playButtonIcon and playbackPosition are collected without an initial value, which requires
 * StateFlows. The icon is a drawable resource id handed to painterResource. Tapping the button
 * passes the whole message to onSelected.
 */
@Composable
fun CompletedVoiceMessageView(
    messageState: HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState,
    onSelected: (HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState) -> Unit
) {
    // Incoming bubbles use onPrimary and outgoing ones primary, the same rule HistoryText applies
    // to text.
    val contentColor =
        if (messageState.isIncoming) {
            MaterialTheme.colors.onPrimary
        } else {
            MaterialTheme.colors.primary
        }
    ChatBubble(messageState.isIncoming) {
        Column {
            Row {
                // A new icon id from the flow recomposes only this Row and swaps the painter.
                val buttonPicto = messageState.playButtonIcon.collectAsStateWithLifecycle().value
                IconButton(
                    onClick = { onSelected(messageState) },
                    modifier =
                        Modifier
                            .padding(vertical = LocalDimens.current.spacingSmall)
                            .padding(
                                start = LocalDimens.current.spacingTiny,
                                end = LocalDimens.current.spacingSmall,
                            )
                            .size(LocalDimens.current.spacingLarge),
                ) {
                    Icon(
                        painter = painterResource(buttonPicto),
                        contentDescription = messageState.playButtonContentDescription,
                        tint = contentColor,
                    )
                }
                // playbackPosition is collected separately so position updates reach
                // HistoryWaveform.
                val playbackPosition = messageState.playbackPosition.collectAsStateWithLifecycle().value
                HistoryWaveform(
                    messageState.waveformData,
                    playbackPosition,
                    Modifier
                        .height(LocalDimens.current.spacingLarge)
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    contentColor,
                    MaterialTheme.colors.secondaryVariant,
                )
                HistoryText(
                    text = messageState.duration,
                    incoming = messageState.isIncoming,
                    style = MaterialTheme.typography.body2,
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .padding(
                                horizontal = LocalDimens.current.spacingMedium,
                                vertical = LocalDimens.current.spacingSmall,
                            ),
                )
            }
            // The transcription spans the bubble's full width below the controls row.
            HistoryText(
                text = messageState.transcription,
                incoming = messageState.isIncoming,
                style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(LocalDimens.current.spacingSmall),
            )
        }
    }
}

/**
 * displayText is collected with an empty initial value, so the bubble is blank until the first
 * emission.
 */
@Composable
fun LiveVoiceMessageView(messageState: HistoryItemViewState.VoiceMessageViewState.LiveVoiceHistoryItemViewState) {
    ChatBubble(messageState.isIncoming) {
        HistoryText(
            text = messageState.displayText.collectAsStateWithLifecycle("").value,
            incoming = messageState.isIncoming,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(LocalDimens.current.spacingSmall),
        )
    }
}

/**
 * Errors are always drawn as incoming bubbles, whatever their source.
 */
@Composable
fun ErrorMessageView(messageState: HistoryItemViewState.ErrorHistoryItemViewState) {
    ChatBubble(true) {
        HistoryText(
            text = messageState.errorMessage,
            incoming = true,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(LocalDimens.current.spacingSmall),
        )
    }
}

/**
 * Wraps content in a bubble on the start side for incoming messages and the end side for outgoing
 * ones. widthIn, fillMaxWidth(0.8f) and widthIn bound the space the bubble may take.
 * wrapContentWidth then lets the padding, background and content after it shrink to the content's
 * width. Example: in a 400 dp row, the 500 dp cap passes 400 through and fillMaxWidth gives 320
 * dp.
 */
@Composable
fun ChatBubble(isIncoming: Boolean, content: @Composable () -> Unit) {
    val bubbleBackgroundColor =
        if (isIncoming) {
            MaterialTheme.colors.chatBubbleIncoming
        } else {
            MaterialTheme.colors.chatBubbleOutgoing
        }
    val horizontalAlignment = if (isIncoming) Alignment.Start else Alignment.End
    // Positions the bubble within the full-width row; the alignment above positions the content
    // within the bubble's width limit.
    val bubbleAlignment = if (isIncoming) Alignment.CenterStart else Alignment.CenterEnd
    Box(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier =
                Modifier
                    .align(bubbleAlignment)
                    .widthIn(max = 500.dp)
                    .fillMaxWidth(0.8f)
                    .widthIn(max = 300.dp)
                    .wrapContentWidth(horizontalAlignment)
                    .padding(LocalDimens.current.spacingSmall)
                    .background(
                        color = bubbleBackgroundColor,
                        shape =
                            RoundedCornerShape(
                                topStart =
                                    if (isIncoming) {
                                        // The top corner on the message's own side (start for
                                        // incoming, end for outgoing) uses spacingTiny; the other
                                        // three corners use spacingSmall.
                                        LocalDimens.current.spacingTiny
                                    } else {
                                        LocalDimens.current.spacingSmall
                                    },
                                topEnd =
                                    if (isIncoming) {
                                        LocalDimens.current.spacingSmall
                                    } else {
                                        LocalDimens.current.spacingTiny
                                    },
                                bottomEnd = LocalDimens.current.spacingSmall,
                                bottomStart = LocalDimens.current.spacingSmall,
                            ),
                    ),
        ) {
            content()
        }
    }
}

/**
 * Three dots animated on one shared 1000 ms transition. Each dot moves for 500 ms, and each starts
 * 125 ms after the one before. Dot1 moves from 0 to 500 ms with a peak at 250. Dot2 moves from 125
 * to 625 ms with a peak at 375. Dot3 moves from 250 to 750 ms with a peak at 500. At its peak a
 * dot is displaced 2 dp and shows the transition colour. From 750 ms to the end of the cycle all
 * three rest.
 */
@Composable
fun ThinkingMessageView() {
    val ellipsisAnimation = rememberInfiniteTransition(label = "ellipsis animation")
    // Two colour resources from the core module: the dots' resting colour and the colour they
    // reach at their peak.
    val dotColor = colorResource(com.seldezo.core.R.color.K60)
    val dotTransitionColor = colorResource(com.seldezo.core.R.color.K40)
    val duration = 1000
    val dot1 by ellipsisAnimation.dotAnimation(duration, 0, 250, 500, dotColor, dotTransitionColor, "dot1 animation")
    val dot2 by ellipsisAnimation.dotAnimation(duration, 125, 375, 625, dotColor, dotTransitionColor, "dot2 animation")
    val dot3 by ellipsisAnimation.dotAnimation(duration, 250, 500, 750, dotColor, dotTransitionColor, "dot3 animation")
    ChatBubble(true) {
        Row(
            modifier =
                Modifier.padding(
                    horizontal = LocalDimens.current.spacingDefault,
                    vertical = LocalDimens.current.spacingMedium,
                ),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Dot(dot1.first, dot1.second)
            Dot(dot2.first, dot2.second)
            Dot(dot3.first, dot3.second)
        }
    }
}

/**
 * A 6 dp circle. offset comes before background, so the drawn circle moves while its layout slot
 * stays fixed and the row does not jump.
 */
@Composable
fun Dot(
    offset: Float,
    color: Color,
) {
    Box(
        modifier =
            Modifier
                .size(6.dp)
                .offset(y = offset.dp)
                .background(
                    color = color,
                    shape = CircleShape,
                ),
    )
}

/**
 * Builds one dot's position and colour as a single State. Both specs are keyframes over the same
 * duration with matching times, so movement and colour change stay in step. With initial and
 * target values both 0 and both set to color, the dot holds its resting position and colour before
 * offsetStart and after offsetEnd.
 */
@Composable
private fun InfiniteTransition.dotAnimation(
    duration: Int,
    offsetStart: Int,
    offsetPeak: Int,
    offsetEnd: Int,
    color: Color,
    transitionColor: Color,
    label: String,
): State<Pair<Float, Color>> {
    val offsetAnimationSpec =
        infiniteRepeatable<Float>(
            animation =
                keyframes {
                    durationMillis = duration
                    // Example for dot2: 0 at 125 ms, 2 at 375 ms, back to 0 at 625 ms, with a
                    // linear default between keyframes.
                    0f at offsetStart
                    2f at offsetPeak
                    0f at offsetEnd
                },
            repeatMode = RepeatMode.Restart,
        )
    val offset by
        animateFloat(
            initialValue = 0f,
            targetValue = 0f,
            animationSpec = offsetAnimationSpec,
            label = label,
        )
    val colorAnimationSpec =
        infiniteRepeatable<Color>(
            animation =
                keyframes {
                    durationMillis = duration
                    color at offsetStart
                    transitionColor at offsetPeak
                    color at offsetEnd
                },
            repeatMode = RepeatMode.Restart,
        )
    val colorAnimation by
        animateColor(
            initialValue = color,
            targetValue = color,
            animationSpec = colorAnimationSpec,
            label = "$label color",
        )
    // derivedStateOf reads both animated values, so the pair updates when either changes. remember
    // keeps one State object across recompositions, and the caller's by delegate reads it.
    return remember { derivedStateOf { offset to colorAnimation } }
}

/**
 * An explicit color wins. Otherwise incoming text uses onPrimary and outgoing text uses primary.
 */
@Composable
fun HistoryText(
    text: String,
    incoming: Boolean,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color ?: if (incoming) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary,
        style = style,
    )
}

/**
 * Draws the outline of [shape] in [bottomColor] below the content and a dashed outline in [topColor] above it.
 */
fun Modifier.drawDashedBorder(
    topColor: Color,
    bottomColor: Color,
    shape: Shape,
    strokeWidth: Dp,
    dashLength: Dp,
    gapLength: Dp,
    lineCap: StrokeCap = StrokeCap.Square,
    phase: Float,
): Modifier {
    // The outline is rebuilt on each draw from the current size and layout direction, so it
    // follows resizes and right-to-left layouts. A stroke is centred on the outline, so half its
    // width falls outside the element's bounds.
    return this.drawWithContent {
        val outline = shape.createOutline(size, layoutDirection, this)
        val strokeDp = strokeWidth.toPx()
        // stroke for the bottom line:
        val dotStroke =
            Stroke(
                width = strokeDp,
                pathEffect = null,
                cap = lineCap,
            )
        // Drawn before drawContent, so the content paints over this solid outline wherever they
        // overlap.
        drawOutline(outline, SolidColor(bottomColor), style = dotStroke)
        // stroke for the top line:
        val dashLengthPx = dashLength.toPx()
        // The interval array is one dash of dashLengthPx followed by one gap, repeated along the
        // path. phase shifts where the pattern starts, so animating it moves the dashes.
        val dashPathEffect = PathEffect.dashPathEffect(
            floatArrayOf(
                dashLengthPx,
                gapLength.toPx(),
            ),
            phase,
        )
        val dashStroke =
            Stroke(
                width = strokeWidth.toPx(),
                pathEffect = dashPathEffect,
                cap = lineCap,
            )

        // Content sits between the two strokes: above the solid outline and below the dashes.
        drawContent()

        // The dashed stroke is drawn last, so it stays visible on top of both the content and the
        // solid outline.
        drawOutline(outline, SolidColor(topColor), style = dashStroke)
    }
}
