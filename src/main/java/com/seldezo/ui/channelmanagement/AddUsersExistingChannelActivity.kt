package com.seldezo.ui.channelmanagement

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.channelmanagement.domain.AddUsersExistingChannelRoute
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.components.SeldezoTopAppBar
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint

/**
 * Adds users to the channel named by the "existingChannelName" extra. A failure is reported to the
 * screen that started it as "addUsersExistingChannelFailure" = "error".
 */
@AndroidEntryPoint
class AddUsersExistingChannelActivity : Hilt_AddUsersExistingChannelActivity() {

    private val viewModel: AddUsersExistingChannelViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelName = intent.getStringExtra(CHANNEL_NAME_EXTRA)
        if (channelName.isNullOrEmpty()) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            viewModel.setChannelNameAndGetUsersNotInChannel(channelName)
        }
        setContent {
            AppTheme(ThemeHelper.isLightTheme(this)) {
                val title by viewModel.channelTitleState.collectAsStateWithLifecycle()
                Scaffold(
                    topBar = {
                        SeldezoTopAppBar(
                            title = title,
                            onNavigationClick = { viewModel.onBackClicked() },
                            favoriteIcon = Icons.Rounded.Check,
                            onFavoriteClick = { viewModel.onNextClicked() },
                        )
                    }
                ) { padding ->
                    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                        AddUsersExistingChannelRoute(
                            modifier = Modifier.fillMaxSize(),
                            model = viewModel,
                            safeAreaTopFlow = bottomInset,
                        )
                    }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackClicked()
            }
        })
        launchCollection(viewModel.navigationEventsFlow) { event ->
            when (event) {
                AddUsersToExistingChannelNavigationEvents.FlowCompletedSuccessfully -> {
                    setResult(RESULT_OK)
                    finish()
                }
                AddUsersToExistingChannelNavigationEvents.FlowFailedWithErrors -> {
                    setResult(RESULT_CANCELED, Intent().putExtra(FAILURE_EXTRA, FAILURE_VALUE))
                    finish()
                }
                AddUsersToExistingChannelNavigationEvents.ExitFlow -> {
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
        const val CHANNEL_NAME_EXTRA = "existingChannelName"
        const val FAILURE_EXTRA = "addUsersExistingChannelFailure"
        const val FAILURE_VALUE = "error"
    }
}
