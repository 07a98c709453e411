/*
 * Hosts the invite-coworkers screen. It gets a Hilt view model and collects its view state and
 * copied-link flag with lifecycle awareness. It turns one-off UI events into a confirmation
 * dialog, an error dialog or a system share chooser. On first composition it asks the view model
 * to localize and to record the screen view, then draws ScreenContent inside the app theme picked
 * from the current context. Dialog visibility and the error message are held here and handed down
 * with setters, so ScreenContent only renders what it is given.
 */
package com.seldezo.ui.linkinvitecoworkers

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.ui.linkinvitecoworkers.model.LinkInviteCoworkersViewState
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textLink
import com.seldezo.util.ThemeHelper

@Composable
fun LinkInviteCoworkersScreenHost(onClose: () -> Unit) {
    val viewModel = hiltViewModel<LinkInviteCoworkersViewModel>()
    val context = LocalContext.current
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val linkCopied by viewModel.linkCopied.collectAsStateWithLifecycle()
    // rememberSaveable keeps the confirmation dialog open across configuration changes, whereas
    // errorMessage below uses plain remember and is lost when the activity is recreated.
    var dialogVisible by rememberSaveable { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Observe UI events (confirmation dialog and errors)
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector starts once when the host enters composition and keeps
        // collecting until it leaves, so events emitted while it is off screen are not handled
        // here.
        viewModel.uiEvents.collect { event ->
            when (event) {
                is LinkInviteUiEvent.ShowContinueWithoutInvitingDialog -> dialogVisible = true
                is LinkInviteUiEvent.ShowErrorDialog -> {
                    errorMessage = event.message
                }
                is LinkInviteUiEvent.ShowShareSheet -> {
                    val share = android.content.Intent(android.content.Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(android.content.Intent.EXTRA_TEXT, event.data)
                    // A null chooser title leaves the heading to the system; the shared text is
                    // whatever string the event carries in data.
                    context.startActivity(android.content.Intent.createChooser(share, null))
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        // localize runs before onScreenViewed inside the same coroutine, so the second call starts
        // only after the first returns.
        viewModel.localize()
        viewModel.onScreenViewed()
    }

    // The same light/dark decision drives both the theme and the illustration chosen in
    // ScreenContent.
    val isLightTheme = ThemeHelper.isLightTheme(context)

    AppTheme(isLight = isLightTheme) {
        ScreenContent(
            isLightTheme = isLightTheme,
            viewModel = viewModel,
            linkCopied = linkCopied,
            onClose = onClose,
            dialogVisible = dialogVisible,
            onDialogVisibilityChange = { dialogVisible = it },
            viewState = viewState,
            errorMessage = errorMessage,
            onErrorMessageChange = { errorMessage = it }
        )
    }
}

/**
 * Maps view state and host-owned flags onto the shared screen layout and the two dialogs; it keeps
 * no state of its own and reports changes through the callbacks.
 */
@Composable
private fun ScreenContent(
    isLightTheme: Boolean,
    viewModel: LinkInviteCoworkersViewModel,
    linkCopied: Boolean,
    onClose: () -> Unit,
    dialogVisible: Boolean,
    onDialogVisibilityChange: (Boolean) -> Unit,
    viewState: LinkInviteCoworkersViewState,
    errorMessage: String?,
    onErrorMessageChange: (String?) -> Unit
) {
    linkInviteCoworkersScreenContent(
        modifier = Modifier.fillMaxSize(),
        imageRes = if (isLightTheme) R.mipmap.request_invite_light else R.mipmap.request_invite_dark,
        imageEnabled = !viewState.showQrCode || viewState.inviteData?.qrCodeLink.isNullOrEmpty(),
        primaryText = viewState.title,
        secondaryText = viewState.subtitle,
        button1Text = viewState.inviteButtonText,
        button1Enabled = viewState.inviteButtonEnabled,
        button2Text = viewState.nextButtonText,
        // Once the link is copied, Next is the main way on and shows enabled.
        button2Enabled = linkCopied,
        onButton1Click = { viewModel.onCopyLinkClick() },
        onButton2Click = {
            if (linkCopied) {
                // With the link copied, Next leaves the screen directly without asking the view
                // model.
                onClose()
            } else {
                // Without a copied link, the decision goes to the view model, whose reply comes
                // back as an event to the host's collector.
                viewModel.onNextClick()
            }
        }
    )

    // Confirmation dialog
    if (dialogVisible) {
        // Continue hides the dialog and then closes the screen; Cancel or an outside tap only
        // hides it.
        AlertDialog(
            onDismissRequest = { onDialogVisibilityChange(false) },
            confirmButton = {
                TextButton(
                    onClick = {
                        onDialogVisibilityChange(false)
                        onClose()
                    }
                ) {
                    Text(
                        text = viewState.continueWithoutInvitingDialogContinueText,
                        color = MaterialTheme.colors.textAlert
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { onDialogVisibilityChange(false) }) {
                    Text(
                        text = viewState.continueWithoutInvitingDialogCancelText,
                        color = MaterialTheme.colors.textLink
                    )
                }
            },
            title = {
                Text(
                    text = viewState.continueWithoutInvitingDialogTitleText,
                    style = MaterialTheme.typography.h6
                )
            },
            text = {
                Text(
                    text = viewState.continueWithoutInvitingDialogBodyText,
                    style = MaterialTheme.typography.body2
                )
            }
        )
    }

    // Error dialog — small alert with just a message
    errorMessage?.let { errorText ->
        AlertDialog(
            onDismissRequest = { onErrorMessageChange(null) },
            confirmButton = {
                TextButton(onClick = {
                    onErrorMessageChange(null)
                    onClose()
                }) {
                    // The error dialog reuses the Next label. Confirming clears the message and
                    // closes the screen, while dismissing it only clears the message.
                    Text(
                        text = viewState.nextButtonText,
                        color = MaterialTheme.colors.textLink
                    )
                }
            },
            title = {
                Text(
                    text = errorText,
                    style = MaterialTheme.typography.h6
                )
            }
        )
    }
}
