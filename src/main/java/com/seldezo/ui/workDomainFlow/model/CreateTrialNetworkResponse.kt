/*
 * Closed set of outcomes for creating a trial network: one success case carrying a link string and
 * ten error objects without payload.
 */
package com.seldezo.ui.workDomainFlow.model

/**
 * Because the interface is sealed, a when over it can be exhaustive without an else branch, so a
 * new case must be handled at each such when.
 */
sealed interface CreateTrialNetworkResponse {
    data class Success(val asoLink: String) : CreateTrialNetworkResponse
    data object UnknownError : CreateTrialNetworkResponse
    data object NoMandatoryParamsError : CreateTrialNetworkResponse
    data object InvalidNetworkNameError : CreateTrialNetworkResponse
    data object InvalidNameError : CreateTrialNetworkResponse
    data object InvalidEmailError : CreateTrialNetworkResponse
    data object InvalidPhoneError : CreateTrialNetworkResponse
    data object NetworkNameExistsError : CreateTrialNetworkResponse
    data object NetworkEmailExistsError : CreateTrialNetworkResponse
    data object DatabaseError : CreateTrialNetworkResponse
    data object NoInternetError : CreateTrialNetworkResponse
}
