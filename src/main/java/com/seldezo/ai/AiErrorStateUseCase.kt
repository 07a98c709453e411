package com.seldezo.ai

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The message of the current AI error, or null while there is none.
 */
class AiErrorStateUseCase @Inject constructor(
    private val repository: AiRepository
) {
    operator fun invoke(): Flow<String?> = repository.getError().map { it?.message }
}
