/*
 * Holds composable lambdas that draw addMoreSeatsContent with previewTextData() and a seat maximum
 * of 3. Each one has a partner that wraps it in a full-size Surface coloured with viewBackground
 * from MaterialTheme.colors. Most of them pass only textData and seatsMax, so every other
 * parameter keeps the default that addMoreSeatsContent sets. Only the enabledPreview pairs also
 * pass viewEnabled = true. A Surface lambda finds its partner through this object's property at
 * the moment it runs, not when the object is built.
 */
package com.seldezo.ui.quickjoin.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldezo.ui.theme.viewBackground

/**
 * Because the object is internal, these lambdas can be seen only inside the same module.
 */
internal object AddNewSeatsScreenComposables {
    /**
     * This is the base content lambda. Since viewEnabled is not passed, its value here is whatever
     * default addMoreSeatsContent declares.
     */
    val addNewSeatsScreenContent: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val addNewSeatsScreenSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            // fillMaxSize lets the Surface fill all the space its parent allows. That way the
            // background paints the whole area and not just the size of the content.
            addNewSeatsScreenContent()
        }
    }

    /**
     * The arguments match addNewSeatsScreenContent exactly, so this draws the same screen.
     */
    @Suppress("unused")
    val addNewSeatsScreenDefault: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val addNewSeatsScreenDefaultSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            addNewSeatsScreenDefault()
        }
    }

    /**
     * previewC, previewD, previewE, previewF and previewG all repeat these same three arguments.
     */
    @Suppress("unused")
    val previewC: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val previewCSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            previewC()
        }
    }

    @Suppress("unused")
    val previewD: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val previewDSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            previewD()
        }
    }

    /**
     * This differs from the base content only in the explicit viewEnabled = true.
     */
    @Suppress("unused")
    val enabledPreview: @Composable () -> Unit = {
        addMoreSeatsContent(
            viewEnabled = true,
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val enabledPreviewSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            enabledPreview()
        }
    }

    /**
     * The arguments are identical to enabledPreview.
     */
    @Suppress("unused")
    val enabledPreviewB: @Composable () -> Unit = {
        addMoreSeatsContent(
            viewEnabled = true,
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val enabledPreviewBSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            enabledPreviewB()
        }
    }

    @Suppress("unused")
    val previewE: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val previewESurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            previewE()
        }
    }

    @Suppress("unused")
    val previewF: @Composable () -> Unit = {
        addMoreSeatsContent(
            textData = previewTextData(),
            seatsMax = 3
        )
    }

    @Suppress("unused")
    val previewFSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
            previewF()
        }
    }

    /**
     * This has the same arguments as the other non-enabled lambdas: preview text and a maximum of
     * 3.
     */
    @Suppress("unused")
    val previewG: @Composable () -> Unit = {
            addMoreSeatsContent(
                textData = previewTextData(),
                seatsMax = 3
            )
        }

    @Suppress("unused")
    val previewGSurface: @Composable () -> Unit = {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.viewBackground) {
                // The Surface lambda shows previewG inside the themed full-size background.
                previewG()
            }
        }
}
