package com.seldezo.ui.introflow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.components.primaryButton

/**
 * Welcomes the admin of a new work network by name and shows the network; the button goes on.
 * The time spent on the screen is reported when it leaves.
 */
@Composable
fun AdminWelcomeScreenHost(onLoginClick: () -> Unit) {
    val viewModel: SeldezoWorkAdminWelcomeViewModel = hiltViewModel()
    val dimens = LocalDimens.current
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) { viewModel.fetchContent() }
    DisposableEffect(Unit) {
        viewModel.startViewTimer()
        onDispose { viewModel.trackViewTime() }
    }

    val state = uiState as? IntroFlowUiState.Success ?: return
    Column(
        modifier = Modifier.fillMaxSize().padding(dimens.grid6),
        verticalArrangement = Arrangement.spacedBy(dimens.grid4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = state.greeting,
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.h5,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = state.firstLabelText,
            color = MaterialTheme.colors.secondaryText,
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center,
        )
        Text(
            text = state.workspaceName,
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
        )
        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            minHeight = dimens.grid12,
            enabled = true,
            text = state.buttonLabel,
            onClick = onLoginClick,
        )
    }
}
