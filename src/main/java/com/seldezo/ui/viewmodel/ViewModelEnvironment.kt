package com.seldezo.ui.viewmodel

import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus

/** What a view model needs of the app: texts, logging, the event bus and change events. */
interface ViewModelEnvironment {
    val languageManager: LanguageManager?
    val logger: Logger
    val pttBus: PttBus

    /** Starts reporting environment and locale changes to [events]. */
    fun subscribeEvents(events: EnvironmentEvents)

    /** Stops reporting changes. */
    fun release()
}
