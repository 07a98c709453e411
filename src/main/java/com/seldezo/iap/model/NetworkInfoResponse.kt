package com.seldezo.iap.model

/**
 * Represents possible responses from fetching network information.
 */
sealed interface NetworkInfoResponse {

    /**
     * Represents a successful result containing the network info.
     *
     * @param data IapNetworkInfo data from the response.
     */
    data class Success(val data: IapNetworkInfo) : NetworkInfoResponse

    /**
     * Represents a generic error.
     */
    data object GenericError : NetworkInfoResponse

    /**
     * User doesn't have permission.
     */
    data object PrivilegeError : NetworkInfoResponse

    /**
     * Data is malformed or missing.
     */
    data object InvalidData : NetworkInfoResponse
}
