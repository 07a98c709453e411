/*
 * Supplies Compose preview content for the PermissionRequestInfo screen, built from fixed sample
 * texts, bundled drawables and an action callback that does nothing.
 */
package com.seldezo.ui.permissions

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.seldezo.R

/**
 * The sample state repeats one item six times so the list has several rows, and its subtitles are
 * long enough to wrap.
 */
@Suppress("ktlint")
object PermissionRequestInfoPreviews {
    // <editor-fold defaultstate="collapsed" desc="Compose Previews">
    val previewContent: @Composable () -> Unit = {
        val item = PermissionRequestInfoState.Item(
            image = R.drawable.ic_main_menu_settings,
            title = "Permission Title",
            subtitle = "Permission subtitle subtitle subtitle subtitle subtitle subtitle"
        )
        val state = PermissionRequestInfoState(
            image = com.seldezo.core.R.drawable.recents_empty_state_light,
            title = "Request permission title",
            subtitle = "Request permission subtitle permission subtitle permission subtitle " +
                    "permission subtitle permission subtitle permission subtitle",
            items = listOf(item, item, item, item, item, item),
            actionLabel = "Continue"
        )

        PermissionRequestInfo(
            state = state,
            onAction = { }
        )
    }

    /**
     * Wraps the same content in a Material Surface, which supplies a background and content colour
     * around it.
     */
    val surfacePreview: @Composable () -> Unit = {
        Surface(content = previewContent)
    }
    // </editor-fold>
}
