package com.seldezo.ui.workDomainFlow.model

/** Why a trial network could not be created. */
enum class NetworkCreationError {
    NETWORK_TAKEN,
    NO_INTERNET,
    GENERIC_ERROR,
}
