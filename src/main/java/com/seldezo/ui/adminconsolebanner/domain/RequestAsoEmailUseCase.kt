package com.seldezo.ui.adminconsolebanner.domain

import com.seldezo.ui.adminconsolebanner.data.ConsoleAsoEmailRepository
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/** Requests the console sign-on email for the active account. */
class RequestAsoEmailUseCase @Inject constructor(
    private val repository: ConsoleAsoEmailRepository,
) {
    operator fun invoke(): Flow<ConsoleAsoEmailResponse> = repository.requestAsoEmail()
}
