/*
 * Sealed set of view states for a list of available users; only Success carries data, and a when
 * over it can be exhaustive.
 */
package com.seldezo.ui.channelmanagement

/**
 * Represents the different available users view states
 */
sealed class AvailableUsersViewState {
    data object Uninitialized : AvailableUsersViewState()
    data object Empty : AvailableUsersViewState()
    data object Loading : AvailableUsersViewState()
    /**
     * Users are held as plain strings, and the list itself can hold no nulls.
     */
    data class Success(val users: List<String>) : AvailableUsersViewState()
    data object Error : AvailableUsersViewState()
}
