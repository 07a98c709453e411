package com.seldezo.client.core

import com.seldezo.client.core.events.EventImpl
import com.seldezo.config.Config
import com.seldezo.core.PowerManager
import com.seldezo.localization.LanguageManagerSettingsEvents
import com.seldezo.pttbus.PttBus

/**
 * Tells the language manager when the language setting changes, then posts event 179 so the
 * screens reload their texts.
 */
class LanguageManagerSettingsEventsSource(
    config: Config,
    private val pttBus: PttBus,
    private val powerManager: PowerManager,
    private val events: LanguageManagerSettingsEvents,
) {
    init {
        config.getLanguage().addObserver {
            powerManager.runAsync({
                events.onLocaleChanged()
                pttBus.post(EventImpl(179))
            }, "locale changed")
        }
    }
}
