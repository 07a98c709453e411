package com.seldezo.ui.usermanagement.model

/** How deleting users from the network went. */
sealed class DeleteUserResponse {
    /** The users were deleted. */
    data class Success(val userNames: List<String>) : DeleteUserResponse()

    /** They were not; [message] tells why when the server said. */
    data class Error(val code: Int?, val message: String?) : DeleteUserResponse()
}
