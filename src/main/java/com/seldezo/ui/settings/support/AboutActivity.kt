package com.seldezo.ui.settings.support

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.seldezo.analytics.AnalyticsController
import com.seldezo.core.UiManager
import com.seldezo.ui.DiagnosticInfoActivity
import com.seldezo.ui.ReportProblemActivity
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.textColorSecondary
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The about and support screen: app name, version, network and licensee, and the ways to get
 * help. While the app is locked only the details are shown.
 */
@AndroidEntryPoint
class AboutActivity : Hilt_AboutActivity() {

    @Inject
    lateinit var uiManager: UiManager

    @Inject
    lateinit var analytics: AnalyticsController

    private val viewModel by viewModels<AboutActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.state.collectAsState()
            title = state.activityTitle
            AppTheme {
                AboutScreen(state)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.setUserScreen("About")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @Composable
    private fun AboutScreen(state: AboutActivityViewState) {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(text = state.appName, style = MaterialTheme.typography.h6)
                    Text(text = state.version, color = textColorSecondary())
                    state.network?.takeIf { it.isNotEmpty() }?.let { Text(text = it, color = textColorSecondary()) }
                    if (state.licenseeText.isNotEmpty()) {
                        Text(text = state.licenseeText, color = textColorSecondary())
                    }
                    // Shown when the app runs inside another app.
                    state.masterAppName?.takeIf { it.isNotEmpty() }?.let {
                        Text(text = state.masterAppTitle.replace(state.masterAppPlaceholder, it), color = textColorSecondary())
                    }
                    Text(text = stringResource(state.copyrightText) + state.debugLinkTrailing, color = textColorSecondary())
                }
                if (!state.appLocked) {
                    Divider()
                    state.supportUrl?.let { url -> AboutRow(state.helpText) { openUrl(url) } }
                    if (state.appInitialized) {
                        AboutRow(state.reportAProblem) {
                            startActivity(Intent(this@AboutActivity, ReportProblemActivity::class.java))
                        }
                        AboutRow(state.adjustPermissionsText) { uiManager.showPermissionPrimingActivity(this@AboutActivity) }
                    }
                    state.privacyUrl?.let { url -> AboutRow(state.privacyText) { openUrl(url) } }
                    AboutRow(state.thirdPartyInfoText) { showThirdPartyNotices(state.thirdPartyInfoText) }
                    AboutRow(state.viewLogText) {
                        startActivity(Intent(this@AboutActivity, DiagnosticInfoActivity::class.java))
                    }
                }
            }
        }
    }

    @Composable
    private fun AboutRow(text: String, onClick: () -> Unit) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp)
        )
        Divider()
    }

    /** The notices of the third-party software that the app ships (assets/third_party_notices.txt). */
    private fun showThirdPartyNotices(title: String) {
        val notices = assets.open("third_party_notices.txt").bufferedReader().use { it.readText() }
        AlertDialog.Builder(this).setTitle(title).setMessage(notices).setPositiveButton(android.R.string.ok, null).show()
    }

    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
            logger.writeError("(ABOUT) Can't open $url", e)
        }
    }
}
