/*
 * Provides a fixed composable that draws the landscape sign-in layout with a mipmap image,
 * hardcoded English title, description and button text, and a button click handler that does
 * nothing.
 */
package com.seldezo.ui.contacts

import androidx.compose.runtime.Composable

import com.seldezo.R

internal object ComposableSingletonsContactsDlgPageViewHolderConsoleAsoKt {
    val signInLambda: @Composable () -> Unit = {
        val placeholderImage = R.mipmap.project_redirect_01_light
        val placeholderTitle = "Sign-in to your management console"
        val placeHolderDescription = "We’ll email you a link to sign-in."
        val placeHolderBtn = "Send me a link"
        RequestAsoConsoleEmailNewTabContentLandscape(
            placeholderImage, placeholderTitle, placeHolderDescription, placeHolderBtn
        ) { /* no-op */ }
    }
}
