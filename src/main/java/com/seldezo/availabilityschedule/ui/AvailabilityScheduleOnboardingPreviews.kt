/*
 * Renders the onboarding screen with fixed preview text, no-op callbacks and default zero insets,
 * without AppTheme and without @Preview annotations.
 */
package com.seldezo.availabilityschedule.ui

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
fun PreviewDefaultContent() {
    AvailabilityScheduleOnboardingScreen(
        createPreviewState(),
        onPrimaryClick = {},
        onSecondaryClick = {},
    )
}

@Suppress("FunctionName")
@Composable
fun PreviewAlternateContent() {
    AvailabilityScheduleOnboardingScreen(
        createPreviewState(),
        onPrimaryClick = {},
        onSecondaryClick = {},
    )
}
