/*
 * Drives the categorization screens by passing choices to the shared manager and moving its state
 * between CollectingUseType, CollectingUseIndustry and Done. Each finishing path submits the
 * current account's selections through manager.add and reports the finish to analytics with
 * hasNavigated and the exit-button setting. It then sets Done.
 */
package com.seldezo.ui.introflow

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.UserCategorizationAnalytics
import com.seldezo.analytics.UserCategorizationAnalytics.MethodType
import com.seldezo.config.PrimingScreenConfig
import com.seldezo.ui.introflow.UserCategorizationManager.State
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UserCategorizationViewModel @Inject constructor(
    val analytics: UserCategorizationAnalytics,
    private val primingConfig: PrimingScreenConfig,
    private val manager: UserCategorizationManager,
    private val accounts: Lazy<Accounts>,
) : ViewModel() {

    val isExitButtonEnabled: Boolean
        get() = primingConfig.userCategorizationExitButtonEnabled

    val stateLiveData: LiveData<State>
        get() = manager.stateLiveData

    val selectedUseType: UseType?
        get() = manager.selectedUseType

    /**
     * Set by callers and read only as the flag passed to each analytics finish event.
     */
    var hasNavigated: Boolean = false

    /**
     * Clears the choices and returns to the first screen; it does not touch the stored category or
     * any retry entry.
     */
    fun resetFlow() {
        manager.setState(State.CollectingUseType)
        manager.setUseType(null)
        manager.setUseIndustry(null)
    }

    fun cancel() {
        analytics.userFinishes(
            1,
            MethodType.Cancel,
            null,
            null,
            hasNavigated,
            isExitButtonEnabled,
        )

        // Cancel still submits whatever choices are set, which are null if none were made.
        manager.add(accounts.get().current)
        manager.setState(State.Done)
    }

    fun selectUseType(useType: UseType) {
        manager.setUseType(useType)
        // Other needs no industry, so it finishes at once with a null industry; other types go on
        // to the industry screen.
        if (useType == UseType.Other) {
            manager.add(accounts.get().current)
            analytics.userFinishes(
                1,
                MethodType.Confirm,
                useType.text,
                null,
                hasNavigated,
                isExitButtonEnabled,
            )
            manager.setState(State.Done)
        } else {
            manager.setState(State.CollectingUseIndustry)
        }
    }

    fun selectUseIndustry(useIndustry: UseIndustry) {
        manager.setUseIndustry(useIndustry)
        // Sends the use type set earlier together with this industry; analytics reads
        // selectedUseType back from the manager.
        manager.add(accounts.get().current)
        analytics.userFinishes(
            1,
            MethodType.Confirm,
            selectedUseType?.text,
            useIndustry.text,
            hasNavigated,
            isExitButtonEnabled,
        )

        manager.setState(State.Done)
    }
}
