package com.seldezo.accounts

import com.seldezo.platform.Environment
import javax.inject.Inject

class SendActiveAccountStatusUpdateUseCaseImpl @Inject constructor() : SendActiveAccountStatusUpdateUseCase {
    override fun invoke() {
        Environment.getSeldezoClient()?.pushSupernodeStatus()
    }
}
