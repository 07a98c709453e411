package com.seldezo.ui.workDomainFlow

/** How creating a trial network went. */
abstract class CreateNetworkUseCaseResult {
    /** The network exists; [asoLink] signs in to it. */
    data class Success(val asoLink: String) : CreateNetworkUseCaseResult()

    data object NetworkNameExists : CreateNetworkUseCaseResult()

    data object MobileNumberExists : CreateNetworkUseCaseResult()

    /** Any other failure. */
    data object Error : CreateNetworkUseCaseResult()
}
