/*
 * Supplies view models with a logger, the bus and a lazily obtained language manager, and turns
 * bus events into environment callbacks. subscribeEvents starts collecting the bus in a scope from
 * ScopeHelper.supervisorMain. release cancels and clears that scope, so a later subscription can
 * start again.
 */
package com.seldezo.ui.viewmodel

import androidx.annotation.UiThread
import com.seldezo.core.Logger
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class ViewModelEnvironmentImpl @Inject constructor(
    private val languageManagerProvider: Lazy<LanguageManager>,
    override val logger: Logger,
    override val pttBus: PttBus,
) : ViewModelEnvironment {

    override val languageManager: LanguageManager
        get() = languageManagerProvider.get()

    private var scope: CoroutineScope? = null

    @UiThread
    override fun subscribeEvents(events: EnvironmentEvents) {
        // Only the first subscriber is kept; later calls are ignored until release clears the
        // scope.
        if (scope == null) {
            val created = ScopeHelper.supervisorMain()
            scope = created
            pttBus.collect(created) {
                dispatchEvent(events, it)
            }
        }
    }

    override fun release() {
        scope?.cancel()
        scope = null
    }

    // Forwards the bus event types 175 and 179 to the subscriber
    private fun dispatchEvent(events: EnvironmentEvents, event: Event) {
        when (event.type) {
            179 -> events.onLocaleChanged()
            175 -> events.onEnvironmentChanged()
        }
    }
}
