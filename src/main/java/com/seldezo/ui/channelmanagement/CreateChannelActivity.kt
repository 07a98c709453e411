package com.seldezo.ui.channelmanagement

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.components.SeldezoTopAppBar
import com.seldezo.ui.channelmanagement.model.CreateChannelStep
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint

/**
 * Creates a channel: its name first, then its users. The result tells the screen that started it
 * whether creation failed ("channelCreationFailure" = "error") or was left.
 */
@AndroidEntryPoint
class CreateChannelActivity : Hilt_CreateChannelActivity() {

    private val viewModel: CreateChannelViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(ThemeHelper.isLightTheme(this)) {
                val step by viewModel.stepState.collectAsStateWithLifecycle()
                Scaffold(
                    topBar = {
                        SeldezoTopAppBar(
                            title = viewModel.title,
                            onNavigationClick = { viewModel.onBackClicked() },
                            favoriteIcon = if (step is CreateChannelStep.UserSelection) {
                                Icons.Rounded.Check
                            } else {
                                null
                            },
                            onFavoriteClick = { viewModel.onCreateChannelClicked() },
                        )
                    }
                ) { padding ->
                    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                        CreateChannelRoute(
                            modifier = Modifier.fillMaxSize(),
                            model = viewModel,
                            connectionBarHeight = bottomInset,
                        )
                    }
                }
            }
        }
        // Back goes one step back in the flow.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackClicked()
            }
        })
        launchCollection(viewModel.navigationEvents) { event ->
            when (event) {
                is CreateChannelNavigationEvents.FlowCompletedSuccessfully -> {
                    setResult(RESULT_OK, Intent().putExtra(CHANNEL_NAME_EXTRA, event.channelName))
                    finish()
                }
                CreateChannelNavigationEvents.FlowFailedWithErrors -> {
                    setResult(RESULT_CANCELED, Intent().putExtra(FAILURE_EXTRA, FAILURE_VALUE))
                    finish()
                }
                CreateChannelNavigationEvents.ExitFlow -> {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up a language change made while the screen was away.
        viewModel.resetTextData()
    }

    companion object {
        const val CHANNEL_NAME_EXTRA = "channelName"
        const val FAILURE_EXTRA = "channelCreationFailure"
        const val FAILURE_VALUE = "error"
    }
}
