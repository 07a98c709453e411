package com.seldezo.ui.workDomainFlow.domain

import com.seldezo.ui.workDomainFlow.CreateNetworkUseCaseResult
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepository
import com.seldezo.ui.workDomainFlow.model.CreateTrialNetworkResponse
import com.seldezo.ui.workDomainFlow.model.TrialData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Locale
import javax.inject.Inject

/** Creates a trial work network; a signed-in consumer creates it from the account it uses. */
class CreateNetworkUseCase @Inject constructor(
    private val repository: WorkEmailRepository,
) {
    operator fun invoke(trialData: TrialData, source: String?): Flow<CreateNetworkUseCaseResult> {
        val locale = Locale.getDefault().toLanguageTag()
        val responses = if (trialData.consumerUserName != null) {
            repository.createNativeTrial(trialData, source.orEmpty(), locale)
        } else {
            repository.createTrialNetwork(trialData, source.orEmpty(), locale)
        }
        return responses.map { response ->
            when (response) {
                is CreateTrialNetworkResponse.Success -> CreateNetworkUseCaseResult.Success(response.asoLink)
                CreateTrialNetworkResponse.NetworkNameExistsError -> CreateNetworkUseCaseResult.NetworkNameExists
                CreateTrialNetworkResponse.InvalidPhoneError -> CreateNetworkUseCaseResult.MobileNumberExists
                else -> CreateNetworkUseCaseResult.Error
            }
        }
    }
}
