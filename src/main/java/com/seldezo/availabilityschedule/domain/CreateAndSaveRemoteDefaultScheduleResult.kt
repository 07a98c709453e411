package com.seldezo.availabilityschedule.domain

enum class CreateAndSaveRemoteDefaultScheduleResult {
    CreatedAndSaved,
    AlreadyExists,
    Error
}
