package com.seldezo.history

import com.seldezo.accounts.ChannelData
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.di.BackgroundScope
import com.seldezo.messages.NetworkGetTasks
import com.seldezo.network.NetworkCoreEnvironment
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stores the tasks of each channel and adds the history items of the ones not in history yet.
 */
class ChannelTasksDownloadUseCaseImpl @Inject constructor(
    private val networkEnvironment: NetworkCoreEnvironment,
    private val networkGetTasks: Provider<NetworkGetTasks>,
    private val logger: Logger,
    private val taskRepository: TaskRepository,
    private val crypto: Crypto,
    @param:BackgroundScope private val scope: CoroutineScope
) : ChannelTasksDownloadUseCase {

    override fun invoke(channels: List<ChannelData>) {
        for (channel in channels) {
            val name = channel.name ?: continue
            scope.launch {
                val command = networkGetTasks.get()
                command.runWithArgs(name)
                val tasks = command.tasks
                if (!command.isSuccess || tasks == null) {
                    logger.writeError("Failed to get the tasks of $name (${command.errorInfo})")
                    return@launch
                }
                for (i in 0 until tasks.length()) {
                    val task = tasks.optJSONObject(i)?.let { Task.fromJson(it, name) } ?: continue
                    taskRepository.put(task)
                    updateHistoryItem(networkEnvironment, task, crypto)
                }
            }
        }
    }
}
