/*
 * Screen state with a drawable resource, texts and two labelled click callbacks; only the primary
 * button has an enabled flag, true by default.
 */
package com.seldezo.ui.workDomainFlow.model

import androidx.annotation.DrawableRes

data class InviteRequiredViewState(
    @DrawableRes val illustration: Int,
    val title: String,
    val subtitle: String,
    val primaryCtaLabel: String,
    val primaryCtaOnClick: () -> Unit,
    val primaryCtaEnabled: Boolean = true,
    val secondaryCtaLabel: String,
    val secondaryCtaOnClick: () -> Unit
)
