package com.seldezo.ui.channelmanagement

import androidx.compose.ui.platform.ComposeView
import com.seldezo.ui.theme.AppTheme

/** Shows a [DismissibleTooltip] in a compose view of a Java screen. */
object ProvideDismissibleTooltipToJava {
    @JvmStatic
    fun provideDismissibleTooltip(view: ComposeView, title: String, message: String, onDismiss: () -> Unit) {
        view.setContent {
            AppTheme {
                DismissibleTooltip(title = title, message = message, onDismiss = onDismiss)
            }
        }
    }
}
