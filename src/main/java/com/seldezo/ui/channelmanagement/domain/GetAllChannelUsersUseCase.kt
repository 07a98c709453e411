/*
 * Runs a repository lookup of channel users for one query and streams each emitted list to a
 * callback. The class is itself a function type, so callers invoke it directly.
 */
package com.seldezo.ui.channelmanagement.domain

import com.seldezo.di.MainDispatcher
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GetAllChannelUsersUseCase @Inject constructor(
    private val repository: ChannelManagementRepository,
    @MainDispatcher private val dispatcher: CoroutineDispatcher,
) : (String, (List<String>) -> Unit) -> Unit {

    /**
     * Created once per instance, so every invoke launches a separate coroutine on the injected
     * main dispatcher.
     */
    val scope = CoroutineScope(dispatcher)

    override fun invoke(query: String, callback: (List<String>) -> Unit) {
        scope.launch {
            // Wraps the single query in a one-element list, and the callback runs once per
            // emission.
            repository.getChannelUsers(listOf(query)).collect { users -> callback(users) }
        }
    }

}
