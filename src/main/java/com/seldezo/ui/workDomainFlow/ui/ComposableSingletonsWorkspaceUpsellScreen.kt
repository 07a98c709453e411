/*
 * Holds one composable lambda, created once with the object, that draws WorkspaceUpsellScreen over
 * the full available area with fixed sample texts, the work character icon, no items and click
 * handlers that do nothing.
 */
package com.seldezo.ui.workDomainFlow.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import com.seldezo.R

@Suppress("unused")
object ComposableSingletonsWorkspaceUpsellScreen {

    /**
     * Because this is a property of an object, every read returns the same lambda instance. The
     * empty items list and the empty callbacks mean the screen shows no item rows from this data
     * and taps on the link or button trigger nothing.
     */
    internal val screenLambda: @Composable () -> Unit = {
        WorkspaceUpsellScreen(
            modifier = Modifier.fillMaxSize(),
            icon = R.mipmap.seldezo_work_character_light,
            title = "Create a private workpsace for your team",
            description = "Free 14 day trial",
            items = emptyList(),
            annotatedDescription = AnnotatedString("By creating a workspace, you agree to our Terms of Service and Privacy Policy"),
            onAnnotatedDescriptionClick = {},
            buttonText = "Create Workspace",
            privacyPolicyText = "Subscribe anytime starting from $8/month per user.",
            onButtonClick = {},
        )
    }
}
