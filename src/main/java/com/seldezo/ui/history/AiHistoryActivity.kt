/*
 * Hosts the history screen by inflating a layout and placing Compose content in its ComposeView,
 * with the toolbar menu and navigation wired to the view model. Two coroutines started in onCreate
 * pass the view model's toolbar header to the toolbar and its error events to toasts. The
 * composables read view state, bottom inset and an error flag with lifecycle-aware collection.
 * Leaving through the up arrow or back calls onExitClick before finish. On destroy the composition
 * is disposed inside a mutable snapshot and the view is detached from its parent.
 */
package com.seldezo.ui.history

import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.seldezo.R
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.UiHelper
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel
import com.seldezo.ui.theme.AppTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Activity that shows the history screen.
 */
@AndroidEntryPoint
class AiHistoryActivity : Hilt_AiHistoryActivity() {
    /**
     * Kept so onDestroy can dispose its composition. It is set to null there afterwards.
     */
    private var composeView: ComposeView? = null
    /**
     * Public so the top-level composables below can read its flows and pass its methods on as
     * callbacks.
     */
    val viewModel by viewModels<AiHistoryScreenViewModel>()

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var uiManager: UiManager

    /**
     * Back leaves the history through the view model, which clears the contact selection, and
     * then closes this screen.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onExitClick()
            finish()
        }
    }

    /**
     * Returning true lets the menu show. Its items are built in onPrepareOptionsMenu each time it
     * is prepared.
     */
    override fun onCreateOptionsMenu(menu: Menu) = true

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Cleared first so that preparing the menu again does not add the inflated items a second
        // time.
        menu.clear()
        try {
            menuInflater.inflate(R.menu.signin, menu)
        } catch (t: Throwable) {
            // On failure the error is logged and true is still returned, so the menu shows
            // whatever it holds, which is empty after the clear.
            logger.writeError("$TAG Can't inflate base options menu", t)
            return true
        }

        // Each item is forced visible, kept in the overflow and given a localized title. An item
        // the menu lacks is skipped by the safe call.
        UiHelper.findMenuItem(menu, R.id.menu_options)?.run {
            isVisible = true
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            title = languageManager.optString("menu_options")
        }

        UiHelper.findMenuItem(menu, R.id.menu_exit)?.run {
            isVisible = true
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            title = languageManager.optString("menu_exit")
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow, enabled in onCreate, exits the same way as the back callback.
            android.R.id.home -> {
                viewModel.onExitClick()
                finish()
                true
            }

            else -> handleOptionsItem(item) || super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history)
        setHomeAsUpEnabled(true)
        // Added after the base class's own callback, so this one is asked first.
        onBackPressedDispatcher.addCallback(this, backCallback)

        // Launched on lifecycleScope, so collection runs until the activity is destroyed, not only
        // while it is visible.
        lifecycleScope.launch {
            viewModel.toolbarHeader.collect { header ->
                setToolbarHeader(header)
            }
        }

        lifecycleScope.launch {
            viewModel.errorEvents.collect { value ->
                showToast(value)
            }
        }

        composeView = findViewById(R.id.compose_view)
        composeView?.setContent {
            ActivityContent(this@AiHistoryActivity)
        }
    }

    override fun onDestroy() {
        composeView?.run {
            // The snapshot is only entered and disposed, never applied
            val snapshot = Snapshot.takeMutableSnapshot()
            try {
                snapshot.enter {
                    disposeComposition()
                }
            } finally {
                // Disposed in finally so the snapshot is released even if disposing the
                // composition throws.
                snapshot.dispose()
            }
            (parent as? ViewGroup)?.removeView(this)
        }
        composeView = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "HistoryActivity"
    }
}

@Composable
private fun RootContent(activity: AiHistoryActivity) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both values come from collectAsStateWithLifecycle, which recomposes on each new value
        // and stops collecting while the lifecycle is below STARTED.
        AiHistoryScreen(
            state = activity.viewModel.viewState.collectAsStateWithLifecycle().value,
            onVoiceSelected = activity.viewModel::togglePlayback,
            onTalkClick = activity.viewModel::onTalkPress,
            onTalkRelease = activity.viewModel::onTalkRelease,
            onSend = activity.viewModel::sendText,
            bottomInset = activity.getBottomInset().collectAsStateWithLifecycle().value,
        )
    }
}

@Composable
private fun ActivityContent(activity: AiHistoryActivity) {
    val errorState = activity.viewModel.errorState.collectAsStateWithLifecycle().value
    // Keyed on errorState, so the effect restarts whenever the flag changes, and the activity
    // finishes once the flag is true.
    LaunchedEffect(errorState) {
        if (errorState) {
            activity.finish()
        }
    }

    AppTheme {
        RootContent(activity)
    }
}
