/*
 * Renders a form for entering a channel name: a title, a single-line text field, an optional error
 * line, a caption and a primary button. The caller owns all state: it passes the current text in
 * and receives edits through onChannelNameChange and presses through onButtonClick. While
 * isLoading is true, both the field and the button are disabled. A non-null errorMessage puts the
 * field into its error style, adds an error icon and shows the message under the field.
 */
package com.seldezo.ui.channelmanagement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.seldezo.R
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.chipButtonNormal
import com.seldezo.ui.theme.icBlue
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.components.primaryButton

/**
 * Only the scroll position is remembered here, so the field shows new text only after the caller
 * passes an updated channelName back in.
 */
@Composable
fun ChannelNamingScreen(
    modifier: Modifier = Modifier,
    channelName: String,
    title: String,
    placeholder: String,
    caption: String,
    buttonText: String,
    onChannelNameChange: (String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    bottomInset: Dp,
    onButtonClick: () -> Unit
) {
    val dimens = LocalDimens.current
    val colors = MaterialTheme.colors
    val typography = MaterialTheme.typography
    // One flag gates both the field and the button, so typing and submitting are blocked together
    // while loading.
    val enabled = isLoading.not()
    // The bottom padding adds bottomInset to the usual gap; for example, with grid4 at 16dp and an
    // inset of 24dp, the bottom padding is 40dp.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(top = dimens.grid4, bottom = dimens.grid4 + bottomInset),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = colors.textColorSecondary,
            style = typography.body2,
        )
        // Every keystroke goes unchanged to onChannelNameChange, with no trimming or validation
        // here.
        TextField(
            value = channelName,
            onValueChange = onChannelNameChange,
            textStyle = typography.body2.copy(colors.textColorPrimary),
            enabled = enabled,
            label = { Text(text = placeholder) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimens.grid4),
            isError = errorMessage != null,
            trailingIcon = {
                if (errorMessage != null) {
                    // The error text is also the icon's content description, so accessibility
                    // services read the same message that is shown below.
                    Icon(
                        painter = painterResource(R.drawable.ic_error_notif),
                        contentDescription = errorMessage,
                        tint = MaterialTheme.colors.textAlert
                    )
                }
            },
            colors = TextFieldDefaults.textFieldColors(
                errorIndicatorColor = colors.textAlert,
                backgroundColor = colors.chipButtonNormal,
                focusedIndicatorColor = colors.icBlue,
                focusedLabelColor = colors.icBlue,
                cursorColor = colors.icBlue
            ),
            singleLine = true
        )
        // This uses the same non-null check as isError and the icon, so the field style, the icon
        // and this line always appear together.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(start = dimens.grid4, top = dimens.grid2),
                color = colors.textAlert,
                style = typography.overline,
            )
        }
        // The caption always shows, below the error line when there is one, with the same start
        // indent.
        Text(
            text = caption,
            modifier = Modifier.padding(start = dimens.grid4, top = dimens.grid2),
            color = colors.textColorSecondary,
            style = typography.caption,
        )
        Spacer(Modifier.weight(1f))
        // Whether the button is enabled depends only on isLoading, not on what channelName
        // contains.
        primaryButton(
            text = buttonText,
            enabled = enabled,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimens.grid8),
            height = dimens.grid12,
            backgroundColor = colors.blueButtonBackground,
            contentColor = Color.White,
            onClick = onButtonClick
        )
    }
}
