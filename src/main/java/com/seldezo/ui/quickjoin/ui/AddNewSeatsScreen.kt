/*
 * Builds the Compose screen where a user picks a number of extra seats and compares the current,
 * added and new plan before buying. AddMoreSeatsScreen is the only part that talks to the view
 * model. It collects the screen texts and the selected seat count as state, calls initialize on
 * entering composition and onScreenStarted on each resume, and turns picker, tier-toggle and
 * purchase events into view-model calls. AddMoreSeatsContent holds no state and places
 * UserLicensesSection and SubscriptionDetailsCard in one column, or in two equal columns in
 * landscape, with the purchase button in the footer slot. Every visible string, prices and user
 * counts included, arrives preformatted in AddMoreSeatsScreenTextData, and the private previews
 * render the same pieces from previewTextData.
 */
package com.seldezo.ui.quickjoin.ui

import android.app.Activity
import android.content.res.Configuration
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.iap.subscriptiontier.seatOptionsSelector
import com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel
import com.seldezo.ui.quickjoin.model.AddMoreSeatsScreenTextData
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.bodyLink1
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.header
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.textColorSecondaryDisabled
import com.seldezo.ui.theme.viewBackground
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.scaffold.ScrollableContentWithFixedFooter

/**
 * Connects the stateless content to AddMoreSeatsScreenViewModel. The activity is used only as the
 * argument to startPurchase on a purchase tap. onPurchaseStarted lets the caller react once that
 * call has returned.
 */
@Composable
fun AddMoreSeatsScreen(
    activity: Activity,
    onPurchaseStarted: () -> Unit,
) {
    // hiltViewModel returns the instance scoped to the nearest ViewModelStoreOwner, so it survives
    // recomposition and configuration changes while that owner lives. Every call below goes to
    // that one instance.
    val viewModel: AddMoreSeatsScreenViewModel = hiltViewModel()

    // No initial value is passed, so both flows must be StateFlows. Their current values are shown
    // on the first frame, and collection pauses while the lifecycle is below STARTED.
    val screenData by viewModel.screenTextFlow.collectAsStateWithLifecycle()
    // The selected count flows down as seats, and picks go back up through
    // onSelectedUsersOptionChanged. The number on screen changes only when this flow emits it
    // back.
    val selectedUsersOption by viewModel.getSelectedSeatsOption().collectAsStateWithLifecycle()

    // Reading LocalConfiguration recomposes the screen when the reported orientation changes,
    // which switches AddMoreSeatsContent between its stacked and side-by-side layouts. Any value
    // other than ORIENTATION_LANDSCAPE, UNDEFINED included, counts as portrait.
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Keyed on Unit, the effect runs once each time this composable enters composition, not on
    // recompositions. If the activity is recreated, it enters again while the view model survives,
    // so initialize can run more than once on the same instance.
    LaunchedEffect(key1 = Unit) {
        viewModel.initialize()
    }

    // Each content event maps to one view-model call. On a purchase tap, startPurchase runs first
    // and onPurchaseStarted fires as soon as it returns; nothing in this lambda waits for a
    // purchase result.
    AddMoreSeatsContent(
        isLandscape = isLandscape,
        data = screenData,
        seats = selectedUsersOption,
        onSeatsChange = { viewModel.onSelectedUsersOptionChanged(it) },
        onPurchaseClick = {
            viewModel.startPurchase(activity)
            onPurchaseStarted()
        },
        onTierToggle = { viewModel.onExpandedChanged(it) },
    )

    // Fires on every move to RESUMED, the first one included and each return from the background,
    // unlike the one-time LaunchedEffect above. This code does not fix the order of the two calls
    // on first show.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        viewModel.onScreenStarted()
    }
}

/**
 * Everything shown comes from data and seats, and every user action leaves through the three
 * callbacks. Their no-op defaults let previews call it with only data and seats. The title, picker
 * section and plan summary go in the content slot, and the purchase button goes in the footer
 * slot.
 */
@Composable
fun AddMoreSeatsContent(
    modifier: Modifier = Modifier,
    isLandscape: Boolean = false,
    data: AddMoreSeatsScreenTextData,
    seats: Int,
    onSeatsChange: (Int) -> Unit = {},
    onPurchaseClick: () -> Unit = {},
    onTierToggle: (Boolean) -> Unit = {},
) {
    val dimens = LocalDimens.current

    ScrollableContentWithFixedFooter(
        modifier = modifier,
        content = {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                // In landscape the license picker and the plan summary sit side by side.
                if (isLandscape) {
                    // Landscape branch: the title spans the full width, and a Row below it holds
                    // the two sections.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(dimens.grid4),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Vertical padding is grid4 here against grid6 in the portrait branch, so
                        // the title band is shorter in landscape.
                        Text(
                            text = data.title,
                            modifier = Modifier.padding(
                                horizontal = dimens.grid2,
                                vertical = dimens.grid4,
                            ),
                            color = MaterialTheme.colors.textColorSecondary,
                            style = MaterialTheme.typography.body2,
                        )
                        // Both children take weight(1f), so they split whatever width the grid6
                        // spacer leaves. For example, a Row 800 wide with a spacer 24 wide gives
                        // each section 388.
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            UserLicensesSection(
                                modifier = Modifier.weight(1f),
                                seats = seats,
                                onSeatsChange = { onSeatsChange(it) },
                                data = data,
                                onTierToggle = { onTierToggle(it) },
                            )
                            Spacer(modifier = Modifier.width(dimens.grid6))
                            // SubscriptionDetailsCard chains fillMaxWidth after this weight, so it
                            // fills exactly its half.
                            SubscriptionDetailsCard(
                                modifier = Modifier.weight(1f),
                                data = data,
                            )
                        }
                    }
                } else {
                    // Portrait branch: title, picker section and plan summary stack in one column.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(dimens.grid4),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = data.title,
                            modifier = Modifier.padding(
                                horizontal = dimens.grid2,
                                vertical = dimens.grid6,
                            ),
                            color = MaterialTheme.colors.textColorSecondary,
                            style = MaterialTheme.typography.body2,
                        )

                        // No weight or width is passed, but the section's card has its own
                        // fillMaxWidth, so it still spans the column.
                        UserLicensesSection(
                            seats = seats,
                            onSeatsChange = { onSeatsChange(it) },
                            data = data,
                            onTierToggle = { onTierToggle(it) },
                        )

                        Spacer(modifier = Modifier.height(dimens.grid6))

                        // The modifier passed equals the default. The card's own fillMaxWidth
                        // makes it span the column.
                        SubscriptionDetailsCard(
                            modifier = Modifier,
                            data = data,
                        )
                    }
                }
            }
        },
        footer = {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.spacedBy(dimens.grid4),
                horizontalAlignment = Alignment.Start,
            ) {
                // The button is always enabled. A tap goes straight to onPurchaseClick whatever
                // seat count is selected, and the label comes from data like every other string.
                primaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimens.default2),
                    height = dimens.spaceExtraLarge,
                    text = data.purchaseButtonLabel,
                    enabled = true,
                    backgroundColor = MaterialTheme.colors.blueButtonBackground,
                    contentColor = Color.White,
                    onClick = { onPurchaseClick() },
                )
            }
        },
    )
}

/**
 * Shows the section heading, a card that pairs the licence label with seatOptionsSelector, and the
 * maximum-seats caption. The section holds no state: seats is shown as given, and each pick only
 * goes out through onSeatsChange. For the value passed here to change, the caller must feed it
 * back in, as PreviewUserLicensesSection does with a remembered int.
 */
@Composable
fun UserLicensesSection(
    modifier: Modifier = Modifier,
    seats: Int,
    onSeatsChange: (Int) -> Unit,
    data: AddMoreSeatsScreenTextData,
    onTierToggle: (Boolean) -> Unit = {},
) {
    val dimens = LocalDimens.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This heading forces Bold onto the header style, while the heading in
        // SubscriptionDetailsCard uses the plain header style.
        Text(
            text = data.addUsersSectionTitle,
            modifier = Modifier.padding(start = dimens.grid2),
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.header.copy(
                fontWeight = FontWeight.Bold,
            ),
        )

        Spacer(modifier = Modifier.height(dimens.grid2))

        // fillMaxWidth makes the card span the section, which in landscape is its weighted half.
        // The card colour is the theme surface, and elevation is dimens.default.
        ElevatedCard(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = dimens.default2,
                    color = Color.Transparent,
                    shape = RoundedCornerShape(dimens.grid3),
                ),
            shape = RoundedCornerShape(dimens.grid3),
            colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colors.surface),
            elevation = CardDefaults.elevatedCardElevation(dimens.default),
        ) {
            // The label Text carries weight(1f), so seatOptionsSelector is measured first at its
            // own width and the label wraps within what is left.
            Row(
                modifier = Modifier
                    .padding(dimens.grid3)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = data.userLicencesContentLabel,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.textColorPrimary,
                    style = MaterialTheme.typography.bodyLink1,
                )
                // options is the whole additionalSeatsRange list, which holds 1 to 50 in the
                // previews. The label is passed empty, and the Text to its left carries the
                // field's name. onSeatSelected is handed straight through, while onTierToggle is
                // wrapped.
                seatOptionsSelector(
                    selectedSeats = seats,
                    options = data.additionalSeatsRange,
                    label = "",
                    onSeatSelected = onSeatsChange,
                    onTierToggle = { onTierToggle(it) },
                )
            }
        }

        Spacer(modifier = Modifier.height(dimens.grid2))

        // Start padding is grid3, matching the card row's inner grid3 padding rather than the
        // heading's grid2, so the caption lines up with the card's text.
        Text(
            text = data.maximumSeatsIap,
            modifier = Modifier.padding(start = dimens.grid3),
            color = MaterialTheme.colors.textColorSecondaryDisabled,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * Renders three PlanRows (current, added and new) separated by dividers, and only the last is
 * highlighted. Users and prices appear exactly as the strings in data, and nothing is summed or
 * checked. In previewTextData, 8 users at $24.00 plus 8 at $24.00 agree with 16 at $48.00 only
 * because the strings were written that way.
 */
@Composable
fun SubscriptionDetailsCard(modifier: Modifier = Modifier, data: AddMoreSeatsScreenTextData) {
    val dimens = LocalDimens.current

    // fillMaxWidth comes after the caller's modifier, so a weight from a Row parent still sets the
    // width and this column fills it.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = data.subscriptionDetailsSectionTitle,
            modifier = Modifier.padding(start = dimens.grid2),
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.header,
        )

        Spacer(modifier = Modifier.height(dimens.grid2))

        // The card sets no width of its own; the inner Column's fillMaxWidth stretches it to the
        // section width. Its corners use grid4, while the licence card uses grid3.
        ElevatedCard(
            shape = RoundedCornerShape(dimens.grid4),
            colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colors.surface),
            elevation = CardDefaults.elevatedCardElevation(dimens.default),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The label, users and price arguments map one to one onto PlanRow's left column
                // and right-hand price.
                PlanRow(
                    label = data.currentPlanLabel,
                    users = data.currentUsers,
                    price = data.currentPlanPrice,
                )
                HorizontalDivider(
                    thickness = dimens.default,
                    color = MaterialTheme.colors.listDivider,
                )
                PlanRow(
                    label = data.additionalUsersLabel,
                    users = data.usersDifference,
                    price = data.priceDifference,
                )
                HorizontalDivider(
                    thickness = dimens.default,
                    color = MaterialTheme.colors.listDivider,
                )
                // isHighlighted makes the label, user count and price Bold, so this resulting plan
                // stands out from the two rows above.
                PlanRow(
                    label = data.newPlanLabel,
                    users = data.newUsers,
                    price = data.newPlanPrice,
                    isHighlighted = true,
                )
            }
        }
    }
}

/**
 * One summary row, with the label over the user count on the left and the price on the right.
 * isHighlighted changes only font weights: the label is 16sp in both cases, Bold when highlighted
 * and SemiBold otherwise.
 */
@Composable
private fun PlanRow(
    label: String,
    users: String,
    price: String,
    isHighlighted: Boolean = false,
) {
    val dimens = LocalDimens.current
    val labelStyle =
        if (isHighlighted) {
            MaterialTheme.typography.bodyLink1.copy(
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        } else {
            MaterialTheme.typography.bodyLink1.copy(
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
            )
        }
    // Prices use a monospace font, so strings of equal length take equal width. "$24.00 / month"
    // and "$48.00 / month" are both 14 characters, so the price column lines up from row to row.
    val priceStyle =
        if (isHighlighted) {
            MaterialTheme.typography.body2.copy(
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
        } else {
            MaterialTheme.typography.body2.copy(
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Monospace,
            )
        }
    val usersStyle =
        if (isHighlighted) {
            MaterialTheme.typography.body2.copy(
                fontWeight = FontWeight.Bold,
            )
        } else {
            MaterialTheme.typography.body2.copy(
                fontWeight = FontWeight.Normal,
            )
        }

    // The left column carries weight(1f), so the price Text is measured first at its natural width
    // and the label block wraps in what remains. A long label therefore cannot push the price off
    // the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(dimens.grid3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = label,
                color = MaterialTheme.colors.textColorPrimary,
                style = labelStyle,
            )
            Spacer(modifier = Modifier.height(dimens.grid1))
            Text(
                text = users,
                color = MaterialTheme.colors.secondaryText,
                style = usersStyle,
            )
        }
        // TextAlign.End matters only when the price wraps onto several lines. Its padding is grid4
        // on all sides, against grid3 for the label block.
        Text(
            text = price,
            modifier = Modifier.padding(dimens.grid4),
            color = MaterialTheme.colors.textColorPrimary,
            textAlign = TextAlign.End,
            style = priceStyle,
        )
    }
}

/**
 * Shows UserLicensesSection on its own. A remembered count starting at 17 is updated by
 * onSeatsChange, so picks feed back into seats.
 */
@Composable
private fun PreviewAddMoreSeatsScreenSmallDeviceDark() {
    AppTheme(false) {
        val dimens = LocalDimens.current
        Surface(
            modifier = Modifier.padding(dimens.grid4),
        ) {
            val seats = remember { mutableIntStateOf(17) }
            UserLicensesSection(
                seats = seats.intValue,
                onSeatsChange = { seats.intValue = it },
                data = previewTextData(),
                onTierToggle = {},
            )
        }
    }
}

/**
 * Shows SubscriptionDetailsCard on its own on a padded Surface, using the sample plan strings.
 */
@Composable
private fun PreviewAddMoreSeatsScreenSmallDeviceLight() {
    AppTheme(true) {
        val dimens = LocalDimens.current
        Surface(
            modifier = Modifier.padding(dimens.grid4),
        ) {
            SubscriptionDetailsCard(
                data = previewTextData(),
            )
        }
    }
}

/**
 * Rebuilds the portrait branch of AddMoreSeatsContent by hand (title with grid6 vertical padding,
 * section, spacer, card) without the footer button. seats is fixed at 17, and picks are dropped.
 */
@Composable
private fun PreviewAddMoreSeatsScreenStandardPortraitLight() {
    AppTheme(true) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            color = MaterialTheme.colors.viewBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid6,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )

                UserLicensesSection(
                    seats = 17,
                    onSeatsChange = {},
                    data = previewTextData(),
                    onTierToggle = {},
                )

                Spacer(modifier = Modifier.height(dimens.grid6))

                SubscriptionDetailsCard(
                    data = previewTextData(),
                )
            }
        }
    }
}

/**
 * Same body as PreviewAddMoreSeatsScreenStandardPortraitLight, called with the other AppTheme
 * argument.
 */
@Composable
private fun PreviewAddMoreSeatsScreenStandardPortraitDark() {
    AppTheme(false) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            color = MaterialTheme.colors.viewBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid6,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )

                UserLicensesSection(
                    seats = 17,
                    onSeatsChange = {},
                    data = previewTextData(),
                    onTierToggle = {},
                )

                Spacer(modifier = Modifier.height(dimens.grid6))

                SubscriptionDetailsCard(
                    data = previewTextData(),
                )
            }
        }
    }
}

/**
 * Its body and AppTheme argument are identical to PreviewAddMoreSeatsScreenStandardPortraitLight.
 */
@Composable
private fun PreviewAddMoreSeatsScreenTabletLight() {
    AppTheme(true) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            color = MaterialTheme.colors.viewBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid6,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )

                UserLicensesSection(
                    seats = 17,
                    onSeatsChange = {},
                    data = previewTextData(),
                    onTierToggle = {},
                )

                Spacer(modifier = Modifier.height(dimens.grid6))

                SubscriptionDetailsCard(
                    data = previewTextData(),
                )
            }
        }
    }
}

/**
 * Same body as the portrait previews, with AppTheme(false) as in
 * PreviewAddMoreSeatsScreenStandardPortraitDark.
 */
@Composable
private fun PreviewAddMoreSeatsScreenTabletDark() {
    AppTheme(false) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            color = MaterialTheme.colors.viewBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid6,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )

                UserLicensesSection(
                    seats = 17,
                    onSeatsChange = {},
                    data = previewTextData(),
                    onTierToggle = {},
                )

                Spacer(modifier = Modifier.height(dimens.grid6))

                SubscriptionDetailsCard(
                    data = previewTextData(),
                )
            }
        }
    }
}

/**
 * Hand-built copy of the landscape branch, without the purchase footer: the title with grid4
 * vertical padding, then a Row in which both sections take weight(1f).
 */
@Composable
private fun PreviewAddMoreSeatsScreenStandardLandscapeLight() {
    AppTheme(true) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .padding(dimens.grid4)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid4,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    UserLicensesSection(
                        modifier = Modifier.weight(1f),
                        seats = 17,
                        onSeatsChange = {},
                        data = previewTextData(),
                        onTierToggle = {},
                    )
                    Spacer(modifier = Modifier.width(dimens.grid6))
                    SubscriptionDetailsCard(
                        modifier = Modifier.weight(1f),
                        data = previewTextData(),
                    )
                }
            }
        }
    }
}

/**
 * Same body as PreviewAddMoreSeatsScreenStandardLandscapeLight, called with the other AppTheme
 * argument.
 */
@Composable
private fun PreviewAddMoreSeatsScreenStandardLandscapeDark() {
    AppTheme(false) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .padding(dimens.grid4)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid4,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    UserLicensesSection(
                        modifier = Modifier.weight(1f),
                        seats = 17,
                        onSeatsChange = {},
                        data = previewTextData(),
                        onTierToggle = {},
                    )
                    Spacer(modifier = Modifier.width(dimens.grid6))
                    SubscriptionDetailsCard(
                        modifier = Modifier.weight(1f),
                        data = previewTextData(),
                    )
                }
            }
        }
    }
}

/**
 * Its body and AppTheme argument are identical to PreviewAddMoreSeatsScreenStandardPortraitLight.
 */
@Composable
private fun PreviewAddMoreSeatsScreenStandardPortraitLightFontScales() {
    AppTheme(true) {
        val dimens = LocalDimens.current

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            color = MaterialTheme.colors.viewBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = previewTextData().title,
                    modifier = Modifier.padding(
                        horizontal = dimens.grid2,
                        vertical = dimens.grid6,
                    ),
                    color = MaterialTheme.colors.textColorSecondary,
                    style = MaterialTheme.typography.body2,
                )

                UserLicensesSection(
                    seats = 17,
                    onSeatsChange = {},
                    data = previewTextData(),
                    onTierToggle = {},
                )

                Spacer(modifier = Modifier.height(dimens.grid6))

                SubscriptionDetailsCard(
                    data = previewTextData(),
                )
            }
        }
    }
}

// Sample screen texts for previews, offering 1 to 50 seats.
internal fun previewTextData(): AddMoreSeatsScreenTextData {
    // listOf(1..50) is a one-element list holding an IntRange, and flatten() expands it into the
    // List<Int> 1, 2, …, 50, which has 50 entries. Every string, formatted prices included, is
    // fixed English text, so previews need no view model.
    return AddMoreSeatsScreenTextData(
        title = "Add more seats to your plan",
        addUsersSectionTitle = "Add Users",
        userLicencesContentLabel = "Number of user licenses",
        maximumSeatsIap = "You can have up to 50 seats with an in-app purchase.",
        subscriptionDetailsSectionTitle = "Subscription Details",
        currentPlanLabel = "Current Plan",
        usersText = "users",
        currentUsers = "8 users",
        currentPlanPrice = "$24.00 / month",
        newUsers = "16 users",
        newPlanPrice = "$48.00 / month",
        usersDifference = "8 users",
        priceDifference = "$24.00 / month",
        additionalUsersLabel = "Additional Users",
        newPlanLabel = "New Plan",
        additionalSeatsRange = listOf(1..50).flatten(),
        purchaseButtonLabel = "Purchase",
    )
}

/**
 * The padding goes in through the card's modifier parameter, which SubscriptionDetailsCard chains
 * before its own fillMaxWidth.
 */
@Composable
private fun SubscriptionDetailsPreview() {
    val dimens = LocalDimens.current
    AppTheme(true) {
        Surface(color = MaterialTheme.colors.viewBackground, modifier = Modifier.fillMaxSize()) {
            SubscriptionDetailsCard(
                modifier = Modifier.padding(dimens.grid4),
                data = previewTextData(),
            )
        }
    }
}

/**
 * A delegated var lets onSeatsChange write straight back to seats, and onTierToggle is left out so
 * its no-op default applies.
 */
@Composable
private fun PreviewUserLicensesSection() {
    val dimens = LocalDimens.current
    AppTheme(true) {
        var seats by remember { mutableIntStateOf(17) }
        Surface(modifier = Modifier.padding(dimens.grid4)) {
            UserLicensesSection(
                seats = seats,
                onSeatsChange = { seats = it },
                data = previewTextData(),
            )
        }
    }
}

/**
 * [AddMoreSeatsContent] as the preview singletons call it, with [seatsMax] seats selected. The
 * content has no disabled look, so [viewEnabled] changes nothing.
 */
@Composable
internal fun addMoreSeatsContent(
    viewEnabled: Boolean = true,
    textData: AddMoreSeatsScreenTextData,
    seatsMax: Int,
) = AddMoreSeatsContent(data = textData, seats = seatsMax)
