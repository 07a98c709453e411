/*
 * Keeps main-activity state that survives configuration changes. It holds plain flags for sign-in
 * and permission steps, a Compose dialog type, and a scoped launcher for the availability schedule
 * prefetch. Clearing it tears down the lifecycle helper and the injected IAP view model.
 */
package com.seldezo.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.domain.PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase
import com.seldezo.ui.iap.viewmodel.IapViewModel
import com.seldezo.ui.viewmodel.AdvancedLifecycle
import javax.inject.Inject
import kotlinx.coroutines.launch

class MainActivityViewModel @Inject constructor (
    val iapViewModel: IapViewModel,
    private val prefetchUseCase: PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase
) : ViewModel() {
    var profileLoaded: Boolean = false
    var contactsShown: Boolean = false
    var prefetchDone: Boolean = false
    var iapShown: Boolean = false
    var skipAllPermissions: Boolean = false
    var deferStandardPermissions: Boolean = false
    var isAccountCreationStarted: Boolean = false
    var isPermissionRequestAllowed: Boolean = true

    private val advancedLifecycle = AdvancedLifecycle()

    /**
     * This is Compose state, so composables that read it recompose when it changes; the flags
     * above are plain fields and notify nothing.
     */
    val dialogType: MutableState<ContactsDlgScreen.Type> = mutableStateOf(ContactsDlgScreen.Type.NONE)

    override fun onCleared() {
        super.onCleared()
        advancedLifecycle.destroy()
        iapViewModel.onCleared()
    }

    fun prefetchUserAvailabilityScheduleOnSignIn(account: Account) {
        // Launched in viewModelScope, so the call returns at once and the prefetch is cancelled if
        // the view model is cleared.
        viewModelScope.launch {
            prefetchUseCase.prefetch(account)
        }
    }
}
