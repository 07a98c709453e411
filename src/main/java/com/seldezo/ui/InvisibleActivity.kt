package com.seldezo.ui

import android.os.Bundle
import com.seldezo.localization.LanguageManagerEvents

/**
 * A host activity with no content of its own: it only shows a dialog or popup over whatever is
 * underneath. While it is not stopped, a language change rebuilds the dialog through [refreshUi].
 */
open class InvisibleActivity : SeldezoActivityBase(), LanguageManagerEvents {
    private var stopped = true

    /**
     * Marks the activity as stopped (true) or showing its dialog (false).
     */
    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    fun isStopped(): Boolean = stopped

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _locale.addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanUp()
    }

    /**
     * Rebuilds what the activity shows; by default the texts are localized again.
     */
    open fun refreshUi() {
        localizeViews()
    }

    /**
     * Sets the texts of the views from the current language.
     */
    open fun localizeViews() {
    }

    /**
     * Stops listening for language changes and closes the dialog.
     */
    open fun cleanUp() {
        _locale.removeObserver(this)
        dismissDialog()
    }

    override fun onLanguageChanged() {
        _uiRunner.post {
            if (!stopped && !isFinishing) {
                refreshUi()
            }
        }
    }

    override fun onLanguagesLoaded() {
    }
}
