package com.seldezo.ui.introflow

import androidx.compose.runtime.Composable

/**
 * The intro screens between the system bars: [topInset] and [bottomInset] are in pixels. The
 * permissions priming and the use survey leave the compose screens for their own fragments.
 */
@Composable
fun IntroNavigationGraphCompose(
    topInset: Int,
    bottomInset: Int,
    onFinish: () -> Unit,
    closeIntro: () -> Unit,
    showUserCategorization: () -> Unit,
    viewModel: IntroActivityViewModel,
) {
    IntroFlowNavHost(
        titleResId = topInset,
        descriptionResId = bottomInset,
        onComplete = onFinish,
        onPermissionsPrimingComplete = closeIntro,
        onCategorizationComplete = showUserCategorization,
        model = viewModel,
    )
}
