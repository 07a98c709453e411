package com.seldezo.ui.introflow.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.Permissions
import com.seldezo.ui.introflow.StandardPermissionsSetHelper
import com.seldezo.core.SignInManager
import javax.inject.Inject

/**
 * The permissions priming is due for a signed-in account while a standard permission is missing
 * or the battery optimization exception is still to be asked for.
 */
class ShouldShowPermissionsPrimingUseCase @Inject constructor(
    private val signInManager: SignInManager,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val permissions: Permissions,
    private val batteryOptimizationsFactory: ShouldRequestBatteryOptimizationsExceptionUseCase,
) {
    operator fun invoke(): Boolean {
        val account = getActiveAccountUseCase() ?: return false
        if (!signInManager.isSignedIn) return false
        return StandardPermissionsSetHelper.getPermissions(account, permissions).isNotEmpty() ||
            batteryOptimizationsFactory()
    }
}
