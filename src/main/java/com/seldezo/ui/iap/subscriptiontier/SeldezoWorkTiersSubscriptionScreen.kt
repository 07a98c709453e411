package com.seldezo.ui.iap.subscriptiontier

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.seldezo.core.UiManager
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.ui.contacts.model.toAnnotatedString
import com.seldezo.ui.contacts.ui.SubscriptionTiersScreenViewModel
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.buttonSolidOrange
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.icBlue
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.upgradeScreenBackground
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource

/**
 * The subscription plans of a work network: the seats, one card per plan in the order the plans
 * are offered, and the button that buys or changes the chosen plan. Only the owner can subscribe.
 */
@Composable
fun SeldezoWorkTiersSubscriptionScreen(
    viewModel: SubscriptionTiersScreenViewModel,
    manager: UiManager,
    openLink: (String) -> Unit,
) {
    val dimens = LocalDimens.current
    val activity = LocalContext.current as? Activity
    val state by viewModel.getUiState().collectAsState()
    val loading by viewModel.isLoading().collectAsState()
    val text by viewModel.getTextData().collectAsState()
    val seats by viewModel.getSelectedUsersOptionFlow().collectAsState()
    val seatOptions by viewModel.getUserCountOptionsFlow().collectAsState()
    val planType by viewModel.getSelectedPlanType().collectAsState()
    val plusPrice by viewModel.getPlusPrice().collectAsState("")
    val corePrice by viewModel.getCorePrice().collectAsState("")
    val selectedPrice by viewModel.getSelectedPrice().collectAsState("")
    val clickify by viewModel.getClickifyData().collectAsState()
    val lessUsersDialog by viewModel.getLessUsersDialogVisible().collectAsState()
    val fetchError by viewModel.getFetchPlansErrorVisible().collectAsState()
    val planOrder = remember(viewModel) {
        val first = viewModel.getDefaultPlanType()
        listOf(first) + SubscriptionPlanType.entries.filter { it != first }
    }
    val owner = state !is WorkSubscriptionTiersScreenUiState.NonOwnerActive

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.upgradeScreenBackground)) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.buttonSolidOrange,
            )
            return@Box
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(dimens.grid4),
            verticalArrangement = Arrangement.spacedBy(dimens.grid3),
        ) {
            Text(text = text.selectPlanTitle, style = MaterialTheme.typography.h6, color = MaterialTheme.colors.textColorPrimary)
            text.trialActiveDaysRemainingSubtitle?.let {
                Text(text = it, style = MaterialTheme.typography.body2, color = MaterialTheme.colors.textColorSecondary)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = text.usersLabel,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.textColorPrimary,
                )
                seatOptionsSelector(
                    selectedSeats = seats,
                    options = seatOptions,
                    label = "",
                    onSeatSelected = { viewModel.onSelectedUsersOptionChanged(it) },
                    onTierToggle = { viewModel.onSectionExpanded(it) },
                )
            }
            planOrder.forEach { type ->
                val highlighted = type == planType
                val onClick = { viewModel.setSelectedPlanType(type) }
                when (type) {
                    SubscriptionPlanType.PLUS -> SeldezoWorkPlusSubscriptionItemCard(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        title = text.plusPriceFallback,
                        price = plusPrice,
                        description = text.plusPlanDescription,
                        priceSuffix = text.priceTrailingLabel,
                        highlighted = highlighted,
                        onClick = onClick,
                    )
                    SubscriptionPlanType.CORE -> SeldezoWorkCoreSubscriptionItemCard(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        title = text.corePriceFallback,
                        price = corePrice,
                        description = text.corePlanDescription,
                        priceSuffix = text.priceTrailingLabel,
                        highlighted = highlighted,
                        onClick = onClick,
                    )
                }
            }
            if (owner) {
                Text(
                    text = "${text.monthlyTotal} $selectedPrice",
                    color = MaterialTheme.colors.textColorSecondary,
                )
                primaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    minHeight = dimens.buttonHeight,
                    enabled = activity != null,
                    text = if (state is WorkSubscriptionTiersScreenUiState.OwnerActive) text.submitChangesCtaText else text.primaryCtaText,
                    backgroundColor = MaterialTheme.colors.blueButtonBackground,
                    onClick = {
                        if (activity == null || !viewModel.startPurchase(activity)) {
                            manager.showToast(text.errorFetchingProductsText)
                        }
                    },
                )
            } else {
                Text(text = text.nonAdminActiveFooterText, color = MaterialTheme.colors.textColorSecondary)
            }
            clickify?.let { data ->
                val annotated = data.toAnnotatedString(MaterialTheme.colors.icBlue)
                ClickableText(
                    text = annotated,
                    style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.textColorSecondary),
                    onClick = { offset ->
                        annotated.getStringAnnotations(offset, offset).firstOrNull()?.let { openLink(it.item) }
                    },
                )
            }
            text.needHelpLabel?.let { label ->
                TextButton(onClick = { viewModel.onIapSupportFormRequested(IapSupportAnalyticsSource.NEED_HELP) }) {
                    Text(text = label, color = MaterialTheme.colors.icBlue)
                }
            }
        }
        if (lessUsersDialog) {
            AlertDialog(
                onDismissRequest = { viewModel.dismissLessUsersDialog() },
                text = { Text(text.cannotSubscribeForFewerUsers) },
                confirmButton = {
                    TextButton(onClick = { viewModel.dismissLessUsersDialog() }) { Text(text.dialogCtaText) }
                },
            )
        }
        if (fetchError) {
            AlertDialog(
                onDismissRequest = { viewModel.onDismissUnableToFetchPlansError() },
                text = { Text(text.errorFetchingProductsText) },
                confirmButton = {
                    TextButton(onClick = { viewModel.onDismissUnableToFetchPlansError() }) { Text(text.dialogCtaText) }
                },
            )
        }
    }
}
