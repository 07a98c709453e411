/*
 * Holds an email screen's illustration resource, its texts and the action to run for each of its
 * two buttons.
 */
package com.seldezo.ui.introflow.model

data class OnboardingAsoEmailViewState(
    val illustration: Int,
    val title: String,
    val subtitle: String,
    val primaryButtonText: String,
    val primaryButtonAction: () -> Unit,
    val secondaryButtonText: String,
    val secondaryButtonAction: () -> Unit,
)
