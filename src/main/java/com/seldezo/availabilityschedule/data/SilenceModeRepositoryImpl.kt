package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponse
import com.seldezo.core.Logger
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The mode is kept in the account settings. On the server it goes along with the schedule (the
 * stored one, or the default one) so that the server knows the hours too.
 */
class SilenceModeRepositoryImpl @Inject constructor(
    private val localDataSource: SilenceModeLocalDataSourceImpl,
    private val remoteDataSource: AvailabilityScheduleRemoteDataSource,
    private val availabilityScheduleRepository: AvailabilityScheduleRepository,
    private val getDefaultSchedule: GetDefaultAccountAvailabilityScheduleUseCase,
    private val mapper: AvailabilityScheduleMapper,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val logger: Logger
) : SilenceModeRepository {

    override fun get(account: Account): Boolean = localDataSource.get(account)

    override suspend fun setSilenced(account: Account, silenced: Boolean) {
        withContext(mainDispatcher) { localDataSource.set(account, silenced) }
        withContext(ioDispatcher) {
            val schedule = availabilityScheduleRepository.getSchedule(account) ?: getDefaultSchedule().copy(enabled = false)
            val response = remoteDataSource.toggleSilencedMessagesModeWithSchedule(
                account, silenced, mapper.toPayload(schedule).toJson(schedule.savedOnServer), schedule.enabled
            ).first()
            if (response !is AvailabilityScheduleResponse.Success) {
                logger.writeError("(SCHEDULE) Failed to report silence mode $silenced ($response)")
            }
        }
    }

    override fun setSilencedFromRemote(account: Account, silenced: Boolean) {
        localDataSource.set(account, silenced)
    }
}
