package com.seldezo.ui.adminconsolebanner.data

import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import kotlinx.coroutines.flow.Flow

/** Asks the server to email the admin of the active account a link that signs on to the console. */
interface ConsoleAsoEmailRepository {
    /** Emits the single outcome of the request, then completes. */
    fun requestAsoEmail(): Flow<ConsoleAsoEmailResponse>
}
