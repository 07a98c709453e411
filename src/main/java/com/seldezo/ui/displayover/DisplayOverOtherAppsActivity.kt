/*
 * Shows a Compose screen about the display-over-other-apps permission and starts the request flow
 * when the user acts on it. The injected flow is attached to this activity before any content is
 * set, and its completion callback finishes the activity. Each call to finish, including up
 * navigation, sets RESULT_FIRST_USER.
 */
package com.seldezo.ui.displayover

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.seldezo.ui.RequestDisplayOverOtherAppsFlow
import com.seldezo.ui.permissions.PermissionContent
import com.seldezo.ui.theme.AppTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DisplayOverOtherAppsActivity : Hilt_DisplayOverOtherAppsActivity() {

    private val overlayViewModel by viewModels<DisplayOverOtherAppsViewModel>()

    @Inject
    lateinit var requestDisplayOverOtherAppsFlow: RequestDisplayOverOtherAppsFlow

    private fun launchPermissionFlow() {
        requestDisplayOverOtherAppsFlow.start { finish() }
    }

    override fun finish() {
        // The same result is set on every exit, so a caller cannot tell from it whether the
        // permission was granted.
        setResult(RESULT_FIRST_USER)
        super.finish()
    }

    /** The illustration follows the app's theme. */
    private fun getPermissionInfoMode(): Boolean = isLightTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching before setContent binds the flow to this activity before launchPermissionFlow
        // can be triggered.
        requestDisplayOverOtherAppsFlow.attach(this)
        setContent {
            AppTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    PermissionContent(
                        overlayViewModel.createState(getPermissionInfoMode()),
                        ::launchPermissionFlow,
                    )
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
