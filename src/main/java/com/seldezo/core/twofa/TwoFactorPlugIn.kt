package com.seldezo.core.twofa

import android.content.Intent
import android.os.Bundle
import com.seldezo.events.Event
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInActivityRequest
import com.seldezo.plugins.PlugInBackAction
import com.seldezo.plugins.PlugInHelper
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Opens the two-factor code screen (TwoFactorViewModel) when a sign-in asks for a code.
 */
@Singleton
class TwoFactorPlugIn @Inject constructor(
    private val pttBus: PttBus,
    private val plugInHelper: PlugInHelper,
) : PlugIn {
    private var scope: CoroutineScope? = null

    override fun start(onComplete: () -> Unit) {
        val scope = ScopeHelper.supervisorMain().also { this.scope = it }
        pttBus.collect(scope, TwoFactorEvent.TYPE, cb = ::handleEvent)
        onComplete()
    }

    override fun stop() {
        scope?.cancel()
        scope = null
    }

    private fun handleEvent(event: Event) {
        val twoFactorEvent = event as? TwoFactorEvent ?: return
        val bundle = Bundle().apply {
            putString("com.seldezo.email", twoFactorEvent.email)
            putSerializable("com.seldezo.signInContext", twoFactorEvent.signInContext)
            putSerializable("com.seldezo.signInType", twoFactorEvent.signInType)
            putString("account", twoFactorEvent.account.toJson().toString())
        }
        plugInHelper.makeActivity(
            PlugInActivityRequest(
                TwoFactorViewModel::class.java,
                TwoFactorViewBinding::class.java,
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                backAction = PlugInBackAction.goBack,
                bundle = bundle,
            )
        )
    }
}
