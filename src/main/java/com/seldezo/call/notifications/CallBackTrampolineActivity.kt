package com.seldezo.call.notifications

import android.os.Bundle
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.CallLauncher
import com.seldezo.call.CallSource
import com.seldezo.core.Logger
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Calls the peer of a missed-call notification back. It shows nothing itself.
 */
@AndroidEntryPoint
class CallBackTrampolineActivity : Hilt_CallBackTrampolineActivity() {
    @Inject
    internal lateinit var callLauncher: CallLauncher

    @Inject
    lateinit var getActiveAccount: GetActiveAccountUseCase

    @Inject
    lateinit var logger: Logger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("peer_contact_name")
        val type = intent.getIntExtra("peer_contact_type", Int.MIN_VALUE)
        val contact = name?.let { getActiveAccount()?.contactList?.getContact(it, type) }
        if (contact != null) {
            callLauncher.startCallWithActivity(contact, CallSource.NOTIFICATION, this)
        } else {
            logger.writeError("(VIDEO CALL) CallBackTrampolineActivity peer not in the contact list")
        }
        finish()
    }
}
