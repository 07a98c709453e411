/*
 * Renders the task inbox as two swipeable pages under a tab row. The first page shows open tasks
 * in four collapsible sections: claimed by me, created by me, unclaimed, and claimed by others.
 * The second page shows completed tasks as one flat group. TaskInboxSheet owns the pager state,
 * which the tabs and the pager share, and the page index decides which page composable runs. Both
 * pages build cards through TaskCardGroup and TaskCard, whose subtitle turns a format string with
 * %1$s and %2$s placeholders into tappable channel and user links. Section expansion lives in
 * saveable state inside OpenTasksPage, and changes are reported upward through onSectionToggle.
 */
package com.seldezo.history.tasks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.seldezo.R
import com.seldezo.history.Task
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.bottomSheetBackground
import com.seldezo.ui.theme.icBlue
import com.seldezo.ui.theme.icSecondary
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.secondaryIcon
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.talkButtonReceiving
import com.seldezo.ui.theme.textColorPrimary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min

/**
 * Annotation tags that mark the channel and user spans. ChannelByUserText looks spans up by these
 * same tags when a tap lands, so both sides must use identical values.
 */
private const val CHANNEL_TAG = "channel"
private const val USER_TAG = "user"
/**
 * The pager has two pages, matching the two entries in pageTitles and the two branches (0 and 1)
 * in TaskInboxPageContent. A larger count would produce pages that match no branch and render
 * nothing.
 */
private const val PAGE_COUNT = 2

/**
 * Sheet with tasks.
 */
@Composable
fun TaskInboxSheet(
    state: TaskInboxViewState,
    autoScroll: Boolean = false,
    onOpenPrimary: (Task) -> Unit,
    onOpenSecondary: (Task) -> Unit,
    onCreatedPrimary: (Task) -> Unit,
    onCreatedSecondary: (Task) -> Unit,
    onCompletedPrimary: (Task) -> Unit,
    onClaimedPrimary: (Task) -> Unit,
    onClaimedSecondary: (String, Task) -> Unit,
    onGroupPrimary: (String, Task) -> Unit,
    onSectionToggle: (Boolean, TaskSectionType) -> Unit
) {
    // The page count is given as a lambda, and the pager reads it when it needs the count.
    val pagerState = rememberPagerState(pageCount = { PAGE_COUNT })
    // Tab clicks run animateScrollToPage, a suspend call, in this scope. The scope is tied to this
    // composition, so a pending animation is cancelled when the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The order of the titles is the page index: 0 is the open-tasks page and 1 is the completed
    // page.
    val pageTitles = listOf(
        state.tabOpenTitle,
        state.tabCompletedTitle
    )

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The tabs and the pager read the same pagerState. Swiping the pager moves the selected
        // tab, and tapping a tab scrolls the pager.
        TabRowTabs(pageTitles, pagerState, coroutineScope)

        // The content lambda runs once for each page the pager composes, with that page's index.
        // All callbacks pass through unchanged.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth()
        ) { page ->
            TaskInboxPageContent(
                state = state,
                autoScroll = autoScroll,
                onOpenPrimary = onOpenPrimary,
                onOpenSecondary = onOpenSecondary,
                onCreatedPrimary = onCreatedPrimary,
                onCreatedSecondary = onCreatedSecondary,
                onCompletedPrimary = onCompletedPrimary,
                onClaimedPrimary = onClaimedPrimary,
                onClaimedSecondary = onClaimedSecondary,
                onGroupPrimary = onGroupPrimary,
                onSectionToggle = onSectionToggle,
                page = page
            )
        }
    }
}

// MARK: - Tabs

@Composable
private fun TabRowTabs(
    pageTitles: List<String>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    // The selected tab follows pagerState.currentPage. The empty divider lambda replaces the
    // default line under the tabs with nothing.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.padding(horizontal = 48.dp),
        containerColor = MaterialTheme.colors.bottomSheetBackground,
        indicator = { tabPositions -> TabRowIndicator(pagerState, tabPositions) },
        divider = {}
    ) {
        // A title's position in the list is used directly as its page index for selection and
        // scrolling.
        pageTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                text = { TabTitle(title) }
            )
        }
    }
}

/**
 * The indicator is drawn only when currentPage has a matching entry in tabPositions, so indexing
 * tabPositions cannot go out of range if the list holds fewer positions than pages.
 */
@Composable
private fun TabRowIndicator(
    pagerState: PagerState,
    tabPositions: List<TabPosition>
) {
    if (pagerState.currentPage < tabPositions.size) {
        // This scope brings the tabIndicatorOffset modifier extension into reach, and it places
        // and animates the indicator under the selected tab.
        with(TabRowDefaults) {
            SecondaryIndicator(
                Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                color = MaterialTheme.colors.blueButtonBackground
            )
        }
    }
}

/**
 * Titles are upper-cased and kept to one unwrapped line, so a long title is cut off rather than
 * making the tab row taller.
 */
@Composable
private fun TabTitle(title: String) {
    Text(
        text = title.uppercase(),
        color = MaterialTheme.colors.secondaryText,
        softWrap = false,
        maxLines = 1
    )
}

// MARK: - Pages

@Composable
private fun TaskInboxPageContent(
    state: TaskInboxViewState,
    autoScroll: Boolean,
    onOpenPrimary: (Task) -> Unit,
    onOpenSecondary: (Task) -> Unit,
    onCreatedPrimary: (Task) -> Unit,
    onCreatedSecondary: (Task) -> Unit,
    onCompletedPrimary: (Task) -> Unit,
    onClaimedPrimary: (Task) -> Unit,
    onClaimedSecondary: (String, Task) -> Unit,
    onGroupPrimary: (String, Task) -> Unit,
    onSectionToggle: (Boolean, TaskSectionType) -> Unit,
    page: Int
) {
    // Maps a pager index to its page. Any index other than 0 or 1 composes nothing.
    when (page) {
        0 -> OpenTasksPage(
            state = state,
            autoScroll = autoScroll,
            onOpenPrimary = onOpenPrimary,
            onOpenSecondary = onOpenSecondary,
            onCreatedPrimary = onCreatedPrimary,
            onCreatedSecondary = onCreatedSecondary,
            onCompletedPrimary = onCompletedPrimary,
            onClaimedPrimary = onClaimedPrimary,
            onClaimedSecondary = onClaimedSecondary,
            onGroupPrimary = onGroupPrimary,
            onSectionToggle = onSectionToggle
        )
        // The completed page gets only the completed list and three callbacks: a card tap goes to
        // onOpenPrimary, a channel link to onClaimedSecondary, and a user link to onGroupPrimary.
        1 -> CompletedTasksPage(
            tasks = state.completed,
            title = state.inChannelByUserFormat,
            onPrimary = onOpenPrimary,
            onSecondary = onClaimedSecondary,
            onTertiary = onGroupPrimary
        )
    }
}

/**
 * Hosts the open-tasks list. It keeps each section's expanded flag, optionally scrolls to the
 * unclaimed section, and hands the rest to populateOpenTasksList.
 */
@Composable
private fun OpenTasksPage(
    state: TaskInboxViewState,
    autoScroll: Boolean,
    onOpenPrimary: (Task) -> Unit,
    onOpenSecondary: (Task) -> Unit,
    onCreatedPrimary: (Task) -> Unit,
    onCreatedSecondary: (Task) -> Unit,
    onCompletedPrimary: (Task) -> Unit,
    onClaimedPrimary: (Task) -> Unit,
    onClaimedSecondary: (String, Task) -> Unit,
    onGroupPrimary: (String, Task) -> Unit,
    onSectionToggle: (Boolean, TaskSectionType) -> Unit
) {
    val dimens = LocalDimens.current
    // Each section has its own accent color. The same colors go to the heading dot and to each
    // card's side bar.
    val sectionClaimedColor = MaterialTheme.colors.talkButtonReceiving
    val sectionCreatedColor = MaterialTheme.colors.icBlue
    val sectionOpenColor = MaterialTheme.colors.icSecondary
    // Despite its name, this color is used for the claimedByOthers section. It is the same theme
    // color as the unclaimed section's.
    val sectionCompletedColor = MaterialTheme.colors.icSecondary

    // rememberSaveable keeps these flags across recreation. The first three sections start
    // expanded.
    var isClaimedExpanded by rememberSaveable { mutableStateOf(true) }
    var isCreatedExpanded by rememberSaveable { mutableStateOf(true) }
    var isOpenExpanded by rememberSaveable { mutableStateOf(true) }
    // This flag controls the claimedByOthers section, which starts collapsed.
    var isCompletedExpanded by rememberSaveable { mutableStateOf(false) }

    // The same list state is given to the LazyColumn so the auto-scroll below can move it.
    val lazyListState = rememberLazyListState()
    if (autoScroll && state.unclaimed.isNotEmpty()) {
        // Skip the claimed and created sections: one item for a heading, two when its content is expanded.
        val claimedItems = if (state.claimedByMeList.isNotEmpty()) {
            // Example: three claimed tasks with the section expanded count 2 items. If created is
            // non-empty but collapsed, it adds 1, so the target is index 3, the unclaimed heading.
            if (isClaimedExpanded) 2 else 1
        } else {
            0
        }
        val targetIndex = if (state.createdByMe.isNotEmpty()) {
            claimedItems + if (isCreatedExpanded) 2 else 1
        } else {
            claimedItems
        }
        // With a Unit key, the scroll starts only when this branch enters composition. Toggling
        // sections afterwards changes targetIndex but does not scroll again.
        LaunchedEffect(Unit) {
            lazyListState.animateScrollToItem(targetIndex)
        }
    }

    // Padding is applied to the whole list, so every heading and card group shares the same
    // horizontal inset.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.spaceMedium),
        state = lazyListState
    ) {
        // Setters are passed as lambdas because the list builder is not composable and cannot
        // touch the state variables itself.
        populateOpenTasksList(
            state = state,
            isClaimedExpanded = isClaimedExpanded,
            isCreatedExpanded = isCreatedExpanded,
            isOpenExpanded = isOpenExpanded,
            isCompletedExpanded = isCompletedExpanded,
            onClaimedExpandedChanged = { isClaimedExpanded = it },
            onCreatedExpandedChanged = { isCreatedExpanded = it },
            onOpenExpandedChanged = { isOpenExpanded = it },
            onCompletedExpandedChanged = { isCompletedExpanded = it },
            onSectionToggle = onSectionToggle,
            onOpenPrimary = onOpenPrimary,
            onOpenSecondary = onOpenSecondary,
            onCreatedPrimary = onCreatedPrimary,
            onCreatedSecondary = onCreatedSecondary,
            onCompletedPrimary = onCompletedPrimary,
            onClaimedPrimary = onClaimedPrimary,
            onClaimedSecondary = onClaimedSecondary,
            onGroupPrimary = onGroupPrimary,
            sectionClaimedColor = sectionClaimedColor,
            sectionCreatedColor = sectionCreatedColor,
            sectionOpenColor = sectionOpenColor,
            sectionCompletedColor = sectionCompletedColor,
            dimens = dimens
        )
    }
}

/**
 * Emits the open-page items in a fixed order: claimed, created, unclaimed, claimed-by-others, then
 * a spacer. Each non-empty section adds a heading item, plus one item holding its whole card group
 * when expanded. The index arithmetic in OpenTasksPage depends on this exact order and item count.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.populateOpenTasksList(
    state: TaskInboxViewState,
    isClaimedExpanded: Boolean,
    isCreatedExpanded: Boolean,
    isOpenExpanded: Boolean,
    isCompletedExpanded: Boolean,
    onClaimedExpandedChanged: (Boolean) -> Unit,
    onCreatedExpandedChanged: (Boolean) -> Unit,
    onOpenExpandedChanged: (Boolean) -> Unit,
    onCompletedExpandedChanged: (Boolean) -> Unit,
    onSectionToggle: (Boolean, TaskSectionType) -> Unit,
    onOpenPrimary: (Task) -> Unit,
    onOpenSecondary: (Task) -> Unit,
    onCreatedPrimary: (Task) -> Unit,
    onCreatedSecondary: (Task) -> Unit,
    onCompletedPrimary: (Task) -> Unit,
    onClaimedPrimary: (Task) -> Unit,
    onClaimedSecondary: (String, Task) -> Unit,
    onGroupPrimary: (String, Task) -> Unit,
    sectionClaimedColor: androidx.compose.ui.graphics.Color,
    sectionCreatedColor: androidx.compose.ui.graphics.Color,
    sectionOpenColor: androidx.compose.ui.graphics.Color,
    sectionCompletedColor: androidx.compose.ui.graphics.Color,
    dimens: com.seldezo.ui.theme.Dimens
) {
    // An empty section emits nothing, not even its heading, so it takes no list index.
    if (state.claimedByMeList.isNotEmpty()) {
        item {
            // A true last argument draws the heading dot filled. Unclaimed and claimed-by-others
            // pass false and get an outlined ring.
            SectionHeading(
                state.sectionClaimedTitle,
                state.claimedByMeList.size,
                isClaimedExpanded,
                {
                    // Both calls use the value negated at composition time. Example: while
                    // expanded, a tap stores false and reports (false, CLAIMED).
                    onClaimedExpandedChanged(!isClaimedExpanded)
                    onSectionToggle(!isClaimedExpanded, TaskSectionType.CLAIMED)
                },
                sectionClaimedColor,
                true
            )
        }
        if (isClaimedExpanded) {
            item {
                // In ClaimedTaskActions, the unclaim button calls onOpenSecondary and the complete
                // button calls onCreatedPrimary, each with the card's task.
                TaskCardGroup(
                    state.claimedByMeList,
                    state.inChannelByUserFormat,
                    sectionClaimedColor,
                    onOpenPrimary,
                    onClaimedSecondary,
                    onGroupPrimary
                ) { claimed ->
                    ClaimedTaskActions(
                        { onOpenSecondary(claimed.task) },
                        { onCreatedPrimary(claimed.task) }
                    )
                }
            }
        }
    }

    if (state.createdByMe.isNotEmpty()) {
        item {
            SectionHeading(
                state.sectionCreatedTitle,
                state.createdByMe.size,
                isCreatedExpanded,
                {
                    // Same toggle pattern as the claimed section, reported as CREATED.
                    onCreatedExpandedChanged(!isCreatedExpanded)
                    onSectionToggle(!isCreatedExpanded, TaskSectionType.CREATED)
                },
                sectionCreatedColor,
                true
            )
        }
        if (isCreatedExpanded) {
            item {
                // CreatedTaskActions draws its second argument first. The delete button calls
                // onCompletedPrimary, and the edit button that follows calls onCreatedSecondary.
                TaskCardGroup(
                    state.createdByMe,
                    state.inChannelByUserFormat,
                    sectionCreatedColor,
                    onOpenPrimary,
                    onClaimedSecondary,
                    onGroupPrimary
                ) { createdByMe ->
                    CreatedTaskActions(
                        { onCreatedSecondary(createdByMe.task) },
                        { onCompletedPrimary(createdByMe.task) }
                    )
                }
            }
        }
    }

    if (state.unclaimed.isNotEmpty()) {
        item {
            // The count shown is the full list size, whether or not the section is expanded.
            SectionHeading(
                state.sectionOpenTitle,
                state.unclaimed.size,
                isOpenExpanded,
                {
                    // Same toggle pattern, reported as OPEN.
                    onOpenExpandedChanged(!isOpenExpanded)
                    onSectionToggle(!isOpenExpanded, TaskSectionType.OPEN)
                },
                sectionOpenColor,
                false
            )
        }
        if (isOpenExpanded) {
            item {
                // Each unclaimed card gets a single claim button that calls onClaimedPrimary with
                // that card's task.
                TaskCardGroup(
                    state.unclaimed,
                    state.inChannelByUserFormat,
                    sectionOpenColor,
                    onOpenPrimary,
                    onClaimedSecondary,
                    onGroupPrimary
                ) { task ->
                    OpenTaskActions { onClaimedPrimary(task.task) }
                }
            }
        }
    }

    // Toggling this section only flips local state. It never calls onSectionToggle, so the caller
    // is not told about it.
    if (state.claimedByOthers.isNotEmpty()) {
        item {
            SectionHeading(
                state.sectionClaimedByOthersTitle,
                state.claimedByOthers.size,
                isCompletedExpanded,
                { onCompletedExpandedChanged(!isCompletedExpanded) },
                sectionCompletedColor,
                false
            )
        }
        if (isCompletedExpanded) {
            item {
                // Cards claimed by others get the same claim button as unclaimed cards.
                TaskCardGroup(
                    state.claimedByOthers,
                    state.inChannelByUserFormat,
                    sectionCompletedColor,
                    onOpenPrimary,
                    onClaimedSecondary,
                    onGroupPrimary
                ) { task ->
                    OpenTaskActions { onClaimedPrimary(task.task) }
                }
            }
        }
    }

    // This spacer is always emitted, so the list has at least one item even when every section is
    // empty.
    item { Spacer(Modifier.height(dimens.spaceMedium)) }
}

/**
 * Shows completed tasks as a single group with no heading or collapsing. The empty actions slot
 * leaves the cards without buttons.
 */
@Composable
private fun CompletedTasksPage(
    tasks: List<TaskInboxCardState>,
    title: String,
    onPrimary: (Task) -> Unit,
    onSecondary: (String, Task) -> Unit,
    onTertiary: (String, Task) -> Unit
) {
    val dimens = LocalDimens.current
    val sectionCompletedColor = MaterialTheme.colors.icSecondary

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.spaceMedium)
    ) {
        // With no tasks, only the bottom spacer is emitted. The top spacer appears only above a
        // real group.
        if (tasks.isNotEmpty()) {
            item { Spacer(Modifier.height(dimens.spaceMedium)) }
            item {
                TaskCardGroup(tasks, title, sectionCompletedColor, onPrimary, onSecondary, onTertiary) { }
            }
        }
        item { Spacer(Modifier.height(dimens.spaceMedium)) }
    }
}

/**
 * The whole heading row is the tap target for toggling.
 */
@Composable
private fun SectionHeading(
    title: String,
    count: Int,
    expanded: Boolean,
    onClick: () -> Unit,
    color: Color,
    showCircle: Boolean
) {
    val dimens = LocalDimens.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = dimens.spaceSmall, top = dimens.spaceMedium, end = 0.dp, bottom = dimens.spaceSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        SectionCircle(color, showCircle)
        Spacer(Modifier.width(dimens.spaceSmall))
        // weight(1f) lets the title fill the leftover width, which pushes the count and the icon
        // to the end.
        Text(title, Modifier.weight(1f), MaterialTheme.colors.onSurface, style = MaterialTheme.typography.h6)
        Text(
            count.toString(),
            Modifier.padding(end = dimens.spaceXXSmall),
            MaterialTheme.colors.secondaryText,
            style = MaterialTheme.typography.h6
        )
        // Shows the collapse drawable while expanded and the expand drawable while collapsed.
        Icon(
            painter = painterResource(
                if (expanded) R.drawable.ic_collapse else R.drawable.ic_expand
            ),
            contentDescription = null,
            modifier = Modifier.size(dimens.grid6),
            tint = MaterialTheme.colors.secondaryIcon
        )
    }
}

@Composable
private fun SectionCircle(color: Color, filled: Boolean) {
    // An 8dp canvas. drawCircle's default center and radius fill this square.
    Canvas(Modifier.size(8.dp)) {
        drawSectionCircle(filled, color, this)
    }
}

/**
 * Filled draws a solid disc. Otherwise a 2dp stroke is drawn, converted to pixels with the draw
 * scope's density.
 */
private fun drawSectionCircle(filled: Boolean, color: Color, scope: DrawScope) {
    if (filled) {
        scope.drawCircle(color)
    } else {
        scope.drawCircle(
            color,
            style = Stroke(width = with(scope) { 2.dp.toPx() })
        )
    }
}

// MARK: - Tasks

@Composable
private fun TaskCardGroup(
    tasks: List<TaskInboxCardState>,
    title: String,
    color: Color,
    onPrimary: (Task) -> Unit,
    onSecondary: (String, Task) -> Unit,
    onTertiary: (String, Task) -> Unit,
    actions: @Composable (TaskInboxCardState) -> Unit
) {
    // Puts one TaskCard per task inside a rounded surface. The actions slot is called with each
    // card's state, so a section decides which buttons every card shows.
    val dimens = LocalDimens.current
    Surface(
        shape = RoundedCornerShape(dimens.containerCornerRadius),
        color = MaterialTheme.colors.surface,
        tonalElevation = 1.dp
    ) {
        Column {
            // Each card's lambdas capture that card's own task. The channel tap passes
            // channelName, and the user tap passes username.
            tasks.forEachIndexed { index, task ->
                TaskCard(
                    state = task,
                    subtitle = title,
                    color = color,
                    onPrimary = { onPrimary(task.task) },
                    onSecondary = { onSecondary(task.channelName, task.task) },
                    onTertiary = { task.username?.let { onTertiary(it, task.task) } },
                    content = { actions(task) }
                )
                // Dividers go between cards only. Example: with three cards, indices 0 and 1 get a
                // divider and the last does not.
                if (index < tasks.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = dimens.spaceMedium),
                        color = MaterialTheme.colors.listDivider
                    )
                }
            }
        }
    }
}

// MARK: - Task Card

@Suppress("LongParameterList")
@Composable
private fun TaskCard(
    state: TaskInboxCardState,
    subtitle: String,
    color: Color,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onTertiary: () -> Unit,
    content: @Composable () -> Unit
) {
    val dimens = LocalDimens.current
    // IntrinsicSize.Min gives the row a definite height, which the side bar's fillMaxHeight needs
    // to stretch to the card's content. A tap anywhere else on the row calls onPrimary.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickable(onClick = onPrimary)
            .padding(start = 0.dp, top = dimens.spaceSmall, end = dimens.spaceMedium, bottom = dimens.spaceSmall)
    ) {
        // A 2dp rounded vertical bar in the section color, inset slightly from the top and bottom.
        Box(
            modifier = Modifier
                .padding(start = dimens.spaceSmall, top = dimens.spaceXXSmall, end = 0.dp, bottom = dimens.spaceXXSmall)
                .width(2.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(2.dp))
                .background(color)
        )
        Spacer(Modifier.width(dimens.spaceSmall))
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // The title is bold and limited to two lines. The status line below has no
                    // line limit.
                    Text(
                        text = state.title,
                        color = MaterialTheme.colors.textColorPrimary,
                        maxLines = 2,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        text = state.statusLine,
                        color = MaterialTheme.colors.secondaryText,
                        style = MaterialTheme.typography.body2
                    )
                }
                Spacer(Modifier.width(dimens.spaceSmall))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The caller's action buttons sit at the end of the title row, vertically
                    // centered with the title block.
                    content()
                }
            }
            Text(text = "", style = MaterialTheme.typography.body2)
            // The subtitle format is filled with the channel and user names. Each name is a link
            // only when its clickable flag is set.
            ChannelByUserText(
                text = subtitle,
                channelName = state.channelName,
                channelClickable = state.isChannelClickable,
                userName = state.userDisplayName,
                userClickable = state.isUserClickable,
                onChannelClick = onSecondary,
                onUserClick = onTertiary
            )
            val description = state.description
            // The description is skipped when it is null, blank, or identical to the title, so the
            // same text is never shown twice.
            if (!description.isNullOrBlank() && description != state.title) {
                Text(text = "", style = MaterialTheme.typography.body2)
                Text(
                    text = description,
                    color = MaterialTheme.colors.secondaryText,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

// MARK: - Link Text

@Suppress("LongParameterList")
@Composable
private fun ChannelByUserText(
    text: String,
    channelName: String,
    channelClickable: Boolean,
    userName: String,
    userClickable: Boolean,
    onChannelClick: () -> Unit,
    onUserClick: () -> Unit
) {
    // Splits the format at the first %1$s (channel) and first %2$s (user). The five parts are
    // appended in order: prefix, first name, middle, second name, suffix.
    val textColor = MaterialTheme.colors.secondaryText
    val linkColor = MaterialTheme.colors.secondaryVariant
    val baseStyle = MaterialTheme.typography.body2
    val channelIndex = text.indexOf("%1\$s")
    val userIndex = text.indexOf("%2\$s")

    val builder = AnnotatedString.Builder().apply {
        // If either placeholder is missing, the whole format is shown as plain text with the
        // placeholders left in.
        if (channelIndex >= 0 && userIndex >= 0) {
            val firstIndex = min(channelIndex, userIndex)
            val secondIndex = max(channelIndex, userIndex)
            // The two placeholders are different strings, so their indices can never be equal, and
            // this comparison decides which name comes first.
            val firstIsChannel = channelIndex < userIndex
            withStyle(SpanStyle(color = textColor)) { append(text.substring(0, firstIndex)) }
            if (firstIsChannel) {
                appendAnnotatedSegment(channelName, channelClickable, CHANNEL_TAG, textColor, linkColor)
            } else {
                appendAnnotatedSegment(userName, userClickable, USER_TAG, textColor, linkColor)
            }
            withStyle(SpanStyle(color = textColor)) {
                // The +4 skips the four placeholder characters. Example: with "in %1$s by %2$s",
                // the indices are 3 and 11, so the middle is substring(7, 11), " by ", and the
                // suffix is substring(15), "".
                append(text.substring(firstIndex + 4, secondIndex))
            }
            if (firstIsChannel) {
                appendAnnotatedSegment(userName, userClickable, USER_TAG, textColor, linkColor)
            } else {
                appendAnnotatedSegment(channelName, channelClickable, CHANNEL_TAG, textColor, linkColor)
            }
            withStyle(SpanStyle(color = textColor)) {
                append(text.substring(secondIndex + 4))
            }
        } else {
            withStyle(SpanStyle(color = textColor)) { append(text) }
        }
    }

    val annotatedText = builder.toAnnotatedString()
    // A tap is matched against both tags at the character offset. The spans never overlap, so at
    // most one callback runs, and a tap on plain or non-clickable text runs neither.
    ClickableText(
        text = annotatedText,
        style = baseStyle,
        onClick = { offset ->
            annotatedText.getStringAnnotations(CHANNEL_TAG, offset, offset).firstOrNull()?.let { onChannelClick() }
            annotatedText.getStringAnnotations(USER_TAG, offset, offset).firstOrNull()?.let { onUserClick() }
        }
    )
}

/**
 * Appends a name either as a tagged, underlined link or as plain text. Only clickable names carry
 * an annotation, so only they respond to taps.
 */
private fun AnnotatedString.Builder.appendAnnotatedSegment(
    text: String,
    isClickable: Boolean,
    tag: String,
    textColor: Color,
    linkColor: Color
) {
    if (isClickable) {
        // Lookups in ChannelByUserText match by tag alone, so the annotation's value is never
        // read.
        pushStringAnnotation(tag, "")
        withStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)) {
            append(text)
        }
        // withStyle closes its own style, so this pop closes the string annotation pushed above.
        // Without it, later text would carry the tag and respond to taps too.
        pop()
    } else {
        withStyle(SpanStyle(color = textColor)) { append(text) }
    }
}

// MARK: - Actions

@Composable
private fun ClaimedTaskActions(onPrimary: () -> Unit, onSecondary: () -> Unit) {
    // Two 36dp buttons in this order: unclaim calls onPrimary, then complete calls onSecondary.
    IconButton(onPrimary, Modifier.size(36.dp)) {
        unclaimIcon()
    }
    IconButton(onSecondary, Modifier.size(36.dp)) {
        completeIcon()
    }
}

@Composable
private fun CreatedTaskActions(onPrimary: () -> Unit, onSecondary: () -> Unit) {
    // The delete button calls onSecondary and is placed before the edit button, which calls
    // onPrimary.
    IconButton(onSecondary, Modifier.size(36.dp)) {
        deleteIcon()
    }
    IconButton(onPrimary, Modifier.size(36.dp)) {
        editIcon()
    }
}

@Composable
private fun OpenTaskActions(onClick: () -> Unit) {
    // One 36dp claim button.
    IconButton(onClick, Modifier.size(36.dp)) {
        claimIcon()
    }
}

/**
 * Shared look for every action icon: the secondary icon tint and no content description.
 */
@Composable
private fun actionIcon(drawable: Int) {
    Icon(
        painter = painterResource(drawable),
        contentDescription = null,
        tint = MaterialTheme.colors.secondaryIcon
    )
}

/**
 * Each wrapper below fixes the drawable for one action. The claim icon uses ic_ptt_free.
 */
@Composable
private fun claimIcon() = actionIcon(R.drawable.ic_ptt_free)

@Composable
private fun unclaimIcon() = actionIcon(R.drawable.ic_unclaim)

@Composable
private fun completeIcon() = actionIcon(R.drawable.ic_mark_task_complete)

@Composable
private fun deleteIcon() = actionIcon(R.drawable.ic_channel_delete)

@Composable
private fun editIcon() = actionIcon(R.drawable.pencil_outlined)
