package com.seldezo.contacts

/**
 * Searches the network's users by name, e-mail or phone.
 */
interface FindUsersUseCase {
    operator fun invoke(query: String, onResult: (List<User>) -> Unit)
}
