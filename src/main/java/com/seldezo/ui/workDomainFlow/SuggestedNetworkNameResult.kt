package com.seldezo.ui.workDomainFlow

/** A network name proposed for a company, or none. */
sealed class SuggestedNetworkNameResult {
    data class Success(val networkName: String) : SuggestedNetworkNameResult()
    data object Error : SuggestedNetworkNameResult()
}
