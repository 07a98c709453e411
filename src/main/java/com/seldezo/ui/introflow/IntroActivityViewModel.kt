/*
 * Walks the active account's intro screens as an index into a fixed list and publishes the current
 * screen and a completion flag as StateFlows. Every click handler advances one step. Stepping past
 * the last screen, or starting with no screens, marks the intro complete. It also holds three
 * plain flags that the UI sets and reads: navigation enabled, skip allowed and finishing. These
 * flags are not observable.
 */
package com.seldezo.ui.introflow

import androidx.lifecycle.ViewModel
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase
import com.seldezo.ui.introflow.domain.MarkIntroCompleteUseCase
import com.seldezo.ui.introflow.domain.MarkIntroStartedUseCase
import com.seldezo.ui.introflow.model.IntroFlowScreens
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class IntroActivityViewModel @Inject constructor(
    getActiveAccountIntroFlow: GetActiveAccountIntroFlowUseCase,
    markIntroStartedUseCase: MarkIntroStartedUseCase,
    private val markIntroCompleteUseCase: MarkIntroCompleteUseCase
) : ViewModel() {

    private var isNavigationEnabled = false

    fun setNavigationEnabled(isEnabled: Boolean) {
        isNavigationEnabled = isEnabled
    }

    fun isNavigationEnabled(): Boolean = isNavigationEnabled


    private var isSkipAllowed = false

    fun setSkipAllowed(isAllowed: Boolean) {
        isSkipAllowed = isAllowed
    }

    fun isSkipAllowed() = isSkipAllowed

    private var isFinishing = false
    fun setFinishing(isFinishing: Boolean) {
        this.isFinishing = isFinishing
    }

    fun isFinishing() = isFinishing

    /**
     * Starts at 0 to match the first screen set in init; advance increments before reading, so
     * until completion the index points at currentScreen's entry.
     */
    private var currentScreenIndex = 0

    private val _currentScreen = MutableStateFlow<IntroFlowScreens?>(null)
    val currentScreen: StateFlow<IntroFlowScreens?> = _currentScreen.asStateFlow()

    private val _completion = MutableStateFlow(false)
    /**
     * Only ever set to true, by complete(); nothing here resets it.
     */
    val completion = _completion

    fun hasNextScreen() = screens.size > currentScreenIndex

    /**
     * All four click handlers share advance(), so primary, secondary, skip and next behave the
     * same here.
     */
    fun onPrimaryClick() {
        advance()
    }

    fun onSecondaryClick() {
        advance()
    }

    fun onSkipClick() {
        advance()
    }

    fun onNextClick() {
        advance()
    }

    /**
     * With three screens, index 0 shows screens[0] and clicks move it to 1 and then 2; a third
     * click makes it 3, which is not below 3, so complete() runs instead of showing a screen.
     */
    private fun advance() {
        currentScreenIndex += 1
        if (currentScreenIndex < screens.size) {
            _currentScreen.value = screens[currentScreenIndex]
        } else {
            complete()
        }
    }

    /**
     * Must stay above the init block, because initializers and init run in source order and init
     * reads screens.
     */
    private val screens = getActiveAccountIntroFlow()

    init {
        // With no intro screens for the account, the flow completes right away
        if (screens.isEmpty()) {
            complete()
        } else {
            // The intro is marked started only when there is at least one screen to show.
            markIntroStartedUseCase()
            _currentScreen.value = screens[currentScreenIndex]
        }
    }

    /**
     * Public, so the UI can end the flow early; each call runs markIntroCompleteUseCase again,
     * even if the flow is already complete.
     */
    fun complete() {
        markIntroCompleteUseCase()
        _completion.value = true
    }
}
