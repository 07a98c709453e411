package com.seldezo.ui.workDomainFlow.data

import com.seldezo.ui.workDomainFlow.model.CreateTrialNetworkResponse
import com.seldezo.ui.workDomainFlow.model.NetworkCheckResponse
import com.seldezo.ui.workDomainFlow.model.TrialData
import kotlinx.coroutines.flow.Flow

/** The sign-up checks and the creation of trial work networks. Null flows stand for bad input. */
interface WorkEmailRepository {
    /** A free network name that suits [companyName]. */
    fun getSuggestedNetworkName(companyName: String): Flow<String>?

    /** Whether [email] belongs to a business domain. */
    fun isWorkDomain(email: String): Flow<Boolean>?

    fun createTrialNetwork(trialData: TrialData, backendAnalyticsSource: String, locale: String): Flow<CreateTrialNetworkResponse>

    /** Whether [email] may sign up, or already has a network or a running trial. */
    fun hasNetworkAssociated(email: String, checkDomainTrial: Boolean?): Flow<NetworkCheckResponse>?

    /** Creates the trial from a signed-in consumer account. */
    fun createNativeTrial(trialData: TrialData, backendAnalyticsSource: String, locale: String): Flow<CreateTrialNetworkResponse>
}
