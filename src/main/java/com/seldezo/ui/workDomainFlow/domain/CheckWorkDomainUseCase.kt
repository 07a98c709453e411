package com.seldezo.ui.workDomainFlow.domain

import com.seldezo.ui.workDomainFlow.data.WorkEmailRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/** Whether an email address is on a business domain. */
class CheckWorkDomainUseCase @Inject constructor(
    private val repository: WorkEmailRepository,
) {
    operator fun invoke(address: String): Flow<Boolean>? = repository.isWorkDomain(address.trim())
}
