package com.seldezo.sso.msal

import com.seldezo.platform.Environment
import javax.inject.Inject

/**
 * On a shared device the Microsoft user signed in to the device decides who uses the app: when
 * MSAL reports that user changed, the client checks its MSAL account against it (signing out, or
 * in as the new user).
 */
class MsalAccountChangedUseCase @Inject constructor() {
    fun execute() {
        Environment.getSeldezoClient()?.onMsalAccountChanged()
    }
}
