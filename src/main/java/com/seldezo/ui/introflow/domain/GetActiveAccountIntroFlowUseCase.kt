package com.seldezo.ui.introflow.domain

import com.seldezo.ui.introflow.model.IntroFlowScreens

/** The intro screens the active account is to see, in order. */
interface GetActiveAccountIntroFlowUseCase {
    operator fun invoke(): List<IntroFlowScreens>

    /** True while the intro has been started and not completed. */
    fun isIntroFlowActive(): Boolean
}
