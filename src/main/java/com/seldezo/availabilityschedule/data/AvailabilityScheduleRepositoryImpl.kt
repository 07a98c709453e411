package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponse
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponseCode
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class AvailabilityScheduleRepositoryImpl @Inject constructor(
    private val localDataSource: AvailabilityScheduleLocalDataSource,
    private val remoteDataSource: AvailabilityScheduleRemoteDataSource,
    private val mapper: AvailabilityScheduleMapper
) : AvailabilityScheduleRepository {

    override suspend fun getSchedule(account: Account): AccountAvailabilitySchedule? =
        mapper.fromJson(localDataSource.get(account))

    override suspend fun fetchSchedule(account: Account): AccountAvailabilitySchedule? {
        val response = remoteDataSource.fetchSchedule(account).first()
        if (response !is AvailabilityScheduleResponse.Success || response.code == AvailabilityScheduleResponseCode.EMPTY_SCHEDULE) {
            return null
        }
        val schedule = mapper.fromJson(response.schedule)?.copy(savedOnServer = true) ?: return null
        localDataSource.save(account, mapper.toJson(schedule))
        return schedule
    }

    override suspend fun saveSchedule(account: Account, schedule: AccountAvailabilitySchedule): Boolean {
        localDataSource.save(account, mapper.toJson(schedule))
        val payload = mapper.toPayload(schedule).toJson(schedule.savedOnServer)
        return remoteDataSource.createSchedule(account, payload).first() is AvailabilityScheduleResponse.Success
    }

    override suspend fun saveScheduleLocally(account: Account, schedule: AccountAvailabilitySchedule) {
        localDataSource.save(account, mapper.toJson(schedule))
        remoteDataSource.updateSchedule(account, mapper.toPayload(schedule).toJson(schedule.savedOnServer)).first()
    }

    override suspend fun updateSilenceMode(account: Account, schedule: AccountAvailabilitySchedule, enabled: Boolean) {
        localDataSource.save(account, mapper.toJson(schedule.copy(enabled = enabled)))
        remoteDataSource.enableSchedule(account, enabled).first()
    }

    override suspend fun deleteAvailabilitySchedule(account: Account) {
        localDataSource.save(account, null)
        remoteDataSource.deleteSchedule(account).first()
    }
}
