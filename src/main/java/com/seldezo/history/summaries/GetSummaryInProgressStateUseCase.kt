package com.seldezo.history.summaries

import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether a summary is being made right now.
 */
class GetSummaryInProgressStateUseCase @Inject constructor(
    private val repository: HistorySummariesRepository
) {
    operator fun invoke(): StateFlow<Boolean> = repository.inProgress
}
