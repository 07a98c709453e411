package com.seldezo.ui.locationtracking

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.seldezo.ui.ViewModelActivity
import com.seldezo.ui.permissions.PermissionContent
import com.seldezo.ui.theme.AppTheme
import kotlinx.coroutines.launch

/**
 * Explains why the app needs the location permission (live location, emergencies, location
 * messages) and asks for it. The screen closes with RESULT_OK once location tracking is on, and
 * with RESULT_CANCELED when the user leaves it.
 */
class LocationTrackingActivity : ViewModelActivity() {

    private val viewModel by viewModels<LocationTrackingViewModel>()

    override fun getViewModel(): ViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        val isLight = isLightTheme
        setContent {
            AppTheme(isLight = isLight) {
                PermissionContent(
                    state = viewModel.buildPermissionRequestInfo(isLight),
                    onAction = viewModel::onContinue,
                )
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.trackingEnabled.collect { enabled ->
                    if (enabled) {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onShown()
    }

    override fun onPause() {
        // Leaving the screen, also for the permission dialog, checks whether the permission was
        // granted meanwhile.
        viewModel.onHidden()
        super.onPause()
    }
}
