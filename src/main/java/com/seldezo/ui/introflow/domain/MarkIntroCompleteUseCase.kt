package com.seldezo.ui.introflow.domain

import com.seldezo.ui.introflow.model.IntroFlowRepository
import javax.inject.Inject

class MarkIntroCompleteUseCase @Inject constructor(
    private val introFlowRepository: IntroFlowRepository,
) {
    operator fun invoke() = introFlowRepository.markComplete()
}
