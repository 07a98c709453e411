/*
 * Renders a Compose empty-state screen for one QuickJoinType, and bindEmptyState hosts it inside a
 * ComposeView. EmptyState gets a Hilt view model keyed by the type, collects its data and dialog
 * flows, and passes the data to EmptyStateContent. EmptyStateContent compares the available width
 * and height to decide where the invites count goes, then fills the image, text and button slots
 * of QuickJoinContent. Button taps come back as Action values, and handleAction turns each one
 * into an activity launch or a view model call. Dialog button presses go back to the view model
 * through onDialogAction, together with the dialog's type.
 */
package com.seldezo.ui.emptystate

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.AdhocCreateNewActivity
import com.seldezo.ui.ImportUsersActivity
import com.seldezo.ui.emptystate.EmptyStateData.Action
import com.seldezo.ui.linkinvitecoworkers.domain.InviteData
import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult
import com.seldezo.ui.quickjoin.QuickJoinContent
import com.seldezo.ui.quickjoin.QuickJoinImageContent
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.theme.textLink
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.tertiaryButton

/**
 * Replaces whatever content the view held with the empty state, centered in a Box that fills the
 * view.
 */
fun bindEmptyState(composeView: ComposeView, targetType: QuickJoinType) {
    composeView.setContent {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            EmptyState(quickJoinType = targetType)
        }
    }
}

@Composable
fun EmptyState(
    quickJoinType: QuickJoinType,
) {
    // Keying by quickJoinType.name gives each type its own view model instance under the same
    // owner, so empty states for different types do not share data or dialogs.
    val model: EmptyStateViewModel = hiltViewModel(key = quickJoinType.name)
    // This runs on every recomposition, not only the first, so the same type is passed to the view
    // model again each time.
    model.setQuickJoinType(quickJoinType)
    val context = LocalContext.current
    val data by model.dataFlow.collectAsStateWithLifecycle()
    val dialog by model.getDialogFlow().collectAsStateWithLifecycle()
    var dialogVisible by remember { mutableStateOf(false) }
    // The Unit key makes this run once each time EmptyState enters composition, so recompositions
    // do not log extra screen views.
    LaunchedEffect(Unit) {
        model.trackScreenView()
    }
    // The dialog is shown whenever the view model publishes one
    LaunchedEffect(dialog) {
        // The effect runs after composition, so the first frame after a new dialog value still
        // uses the previous visibility; a null emission hides the dialog.
        dialogVisible = dialog != null
    }
    EmptyStateContent(
        emptyStateData = data,
        onAction = { action ->
            if (action != null) {
                // Buttons whose action is null get filtered out here, so handleAction only ever
                // receives a concrete Action.
                handleAction(context, action, model)
            }
        }
    )
    if (dialogVisible) {
        // dialogVisible can still be true for one frame after dialog turns null, before the keyed
        // effect resets it; the let covers that frame.
        dialog?.let {
            // Every callback sends the dialog's own type, so the view model can tell which dialog
            // was answered; a back press or outside tap is reported as DISMISS_DIALOG, separately
            // from the dismiss button.
            EmptyStateDialogContent(
                emptyStateDialog = it,
                onDismissRequest = {
                    model.onDialogAction(
                        type = it.type,
                        action = EmptyStateDialog.Action.DISMISS_DIALOG
                    )
                },
                onConfirm = {
                    model.onDialogAction(
                        type = it.type,
                        action = EmptyStateDialog.Action.CONFIRM_BUTTON
                    )
                },
                onDismissButton = {
                    model.onDialogAction(
                        type = it.type,
                        action = EmptyStateDialog.Action.DISMISS_BUTTON
                    )
                }
            )
        }
    }
}

/**
 * ADD_USER and START_CONVERSATION start activities from the composition's context;
 * SHARE_INVITE_LINK, ADD_EMAIL_SMS and RESET_INVITE_LINK hand off to the view model, which owns
 * any follow-up state such as the reset dialog.
 */
private fun handleAction(context: Context, action: Action, viewModel: EmptyStateViewModel) {
    when (action) {
        Action.ADD_USER -> {
            val intent = Intent(context, ImportUsersActivity::class.java)
            context.startActivity(intent)
        }

        Action.SHARE_INVITE_LINK -> {
            viewModel.onCopyLinkClicked()
        }

        Action.ADD_EMAIL_SMS -> {
            viewModel.onAddEmailOrSmsClicked()
        }

        Action.START_CONVERSATION -> {
            val intent = Intent(context, AdhocCreateNewActivity::class.java).apply {
                // Adds RECENTS to the launch intent as the "source" extra.
                val pickUserSource = ContactAnalyticsEventSource.RECENTS
                putExtra("source", pickUserSource)
            }
            context.startActivity(intent)
        }

        Action.RESET_INVITE_LINK ->
            viewModel.showResetLinkDialog()
    }
}

@Composable
fun EmptyStateContent(
    emptyStateData: EmptyStateData,
    onAction: (Action?) ->Unit
) {
    // The image slot is filled if there is a resource, or if the QR code is enabled and the link
    // has text. For example, imageResId null, showQrCode true and qrCodeLink "" give false. A null
    // inviteData makes the safe call null, and isNullOrEmpty then gives true, so this branch is
    // false.
    val hasImage = emptyStateData.imageResId != null ||
            (
                    emptyStateData.showQrCode &&
                            emptyStateData.inviteData?.qrCodeLink.isNullOrEmpty() == false
                            )
    AppTheme {
        BoxWithConstraints() {
            // Wide layouts show the invite count below the body instead of above the title
            val availableInvitesPosition: AvailableInvitesPosition =
                if (maxWidth > maxHeight) {
                    AvailableInvitesPosition.BELOW_BODY
                } else {
                    AvailableInvitesPosition.ABOVE_TITLE
                }
            QuickJoinContent(
                showQrCode = emptyStateData.showQrCode,
                isWide = availableInvitesPosition == AvailableInvitesPosition.BELOW_BODY,
                image = {
                    if (hasImage) {
                        QuickJoinImageContent(
                            imageRes = emptyStateData.imageResId,
                            qrText = emptyStateData.inviteData?.qrCodeLink,
                            showQrCode = emptyStateData.showQrCode
                        )
                    }
                },
                text = { EmptyStateBody(emptyStateData, availableInvitesPosition) },
                buttons = { EmptyStateAction(emptyStateData, onAction) }
            )
        }
    }
}

/**
 * Each button is drawn only when its text is non-null, so an empty string still produces a button.
 * The tertiary link button and the expiry line also need showQrCode, showLinkActions and non-empty
 * text for both.
 */
@Composable
private fun EmptyStateAction(
    emptyStateData: EmptyStateData,
    onAction: (Action?) -> Unit
) {
    with(LocalDimens.current) {
        Column(
            modifier = Modifier.padding(top = grid4),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            val primary = emptyStateData.primaryButtonText
            if (primary != null) {
                primaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    minHeight = grid12,
                    enabled = emptyStateData.primaryButtonEnabled,
                    text = primary,
                    backgroundColor = blueButtonBackground(MaterialTheme.colors)
                ) {
                    // The action may be null; EmptyState's onAction ignores that, so the button
                    // draws but does nothing.
                    onAction(emptyStateData.primaryAction)
                }
            }
            val secondary = emptyStateData.secondaryButtonText
            if (secondary != null) {
                tertiaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = grid4),
                    height = grid12,
                    textStyle = MaterialTheme.typography.button,
                    enabled = emptyStateData.secondaryButtonEnabled,
                    text = secondary,
                    backgroundColor = Color.Transparent,
                    textColor = textColorTertiary(MaterialTheme.colors)
                ) {
                    onAction(emptyStateData.secondaryAction)
                }
            }

            val tertiary = emptyStateData.tertiaryButtonText
            val expires = emptyStateData.expiresText
            if (
                emptyStateData.showQrCode &&
                emptyStateData.showLinkActions &&
                !tertiary.isNullOrEmpty() &&
                !expires.isNullOrEmpty()
            ) {
                Spacer(modifier = Modifier.height(grid8))
                // The fixed grid12 height keeps the block the same size when the button is swapped
                // for the grid6 spinner, so the content below does not jump.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(grid12),
                    contentAlignment = Alignment.TopStart
                ) {
                    // While loading, the spinner takes the button's place, so the tertiary action
                    // cannot be tapped again until loading ends.
                    if (emptyStateData.tertiaryActionLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(grid6)
                                .align(Alignment.Center),
                            color = MaterialTheme.colors.secondaryVariant,
                            strokeWidth = 3.dp
                        )
                    } else {
                        tertiaryButton(
                            modifier = Modifier.fillMaxSize(),
                            height = grid12,
                            textStyle = MaterialTheme.typography.button,
                            enabled = emptyStateData.tertiaryButtonEnabled,
                            text = tertiary,
                            backgroundColor = Color.Transparent,
                            textColor = textColorTertiary(MaterialTheme.colors)
                        ) {
                            onAction(emptyStateData.tertiaryAction)
                        }
                    }
                }
                // The expiry line is shown under the box whether or not the tertiary action is
                // loading.
                Text(
                    text = expires,
                    modifier = Modifier
                        .padding(top = grid2)
                        .fillMaxWidth(),
                    color = secondaryText(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

/**
 * The invites count is drawn at most once: above the title with an grid8 gap for ABOVE_TITLE, or
 * after the body for BELOW_BODY. It also needs showLinkActions and non-empty text.
 */
@Composable
private fun EmptyStateBody(
    emptyStateData: EmptyStateData,
    availableInvitesPosition: AvailableInvitesPosition
) {
    with(LocalDimens.current) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val availableInvites = emptyStateData.invitesAvailableText
            val showAvailableInvites = emptyStateData.showLinkActions &&
                    !availableInvites.isNullOrEmpty()
            // The separate null check lets the compiler smart-cast availableInvites to String for
            // InvitesAvailableText, because showAvailableInvites alone does not carry that
            // guarantee.
            if (
                availableInvites != null &&
                showAvailableInvites &&
                availableInvitesPosition == AvailableInvitesPosition.ABOVE_TITLE
            ) {
                InvitesAvailableText(availableInvites)
                Spacer(modifier = Modifier.height(grid8))
            }
            val title = emptyStateData.title
            // A null title or body is left out; the body keeps its grid4 top padding even when
            // there is no title.
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = textColorPrimary(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
            }
            val body = emptyStateData.body
            if (body != null) {
                Text(
                    text = body,
                    modifier = Modifier
                        .padding(top = grid4)
                        .fillMaxWidth(),
                    color = secondaryText(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
            if (
                availableInvites != null &&
                showAvailableInvites &&
                availableInvitesPosition == AvailableInvitesPosition.BELOW_BODY
            ) {
                InvitesAvailableText(availableInvites)
            }
        }
    }
}

@Preview
@Composable
private fun EmptyStatePreview(
    @PreviewParameter(
        EmptyStatePreviewParameterProvider::class
    ) emptyStateData: EmptyStateData
) {
    // Renders one preview per value from the provider, with a no-op action handler so the buttons
    // do nothing.
    EmptyStateContent(
        emptyStateData = emptyStateData,
        onAction = {}
    )
}

/**
 * Every optional field is set so a single instance exercises every section: image, QR, all three
 * buttons, the expiry line and the invites count.
 */
val sampleData = EmptyStateData(
    imageResId = R.mipmap.emailed_invitation_light,
    inviteData = InviteData(
        inviteLinkValue = "asdasd",
        qrCodeLink = "asdasd",
        expires = 0,
        result = LinkRequestResult.UnknownError
    ),
    showQrCode = true,
    showLinkActions = true,
    tertiaryActionLoading = false,
    title = "Title goes here and can be long",
    body = "Body body body body body body body body body body body",
    primaryButtonText = "Primary Action",
    secondaryButtonText = "Secondary Action",
    tertiaryButtonText = "Reset invite link",
    expiresText = "Links expire in 10 minutes",
    invitesAvailableText = "5 invites available"
)

@Composable
fun EmptyStateDialogContent(
    emptyStateDialog: EmptyStateDialog,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    onDismissButton: () -> Unit
) {
    // A null confirm or dismiss text removes that button. The label is upper-cased with Kotlin's
    // locale-invariant uppercase(). Title and body are always shown.
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        confirmButton = {
            val confirmText = emptyStateDialog.confirmButton
            if (confirmText != null) {
                TextButton(onClick = { onConfirm() }) {
                    Text(
                        text = confirmText.uppercase(),
                        color = textAlert(MaterialTheme.colors),
                        style = MaterialTheme.typography.button,
                    )
                }
            }
        },
        dismissButton = {
            val dismissText = emptyStateDialog.dismissButton
            if (dismissText != null) {
                TextButton(onClick = { onDismissButton() }) {
                    Text(
                        text = dismissText.uppercase(),
                        color = textLink(MaterialTheme.colors),
                    )
                }
            }
        },
        title = {
            Text(
                text = emptyStateDialog.title,
                style = MaterialTheme.typography.h6,
            )
        },
        text = {
            Text(
                text = emptyStateDialog.body,
                style = MaterialTheme.typography.body1
            )
        }
    )
}

@Composable
private fun InvitesAvailableText(text: String) {
    // Uses h6 and center alignment, so the count stands out above the title or below the body with
    // the same look in either position.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = secondaryText(MaterialTheme.colors),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h6
    )
}
