package com.seldezo.ui.introflow.domain

import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import javax.inject.Inject

/** The app asks to be left out of battery optimizations unless it already is, or runs as an SDK. */
class ShouldRequestBatteryOptimizationsExceptionUseCase @Inject constructor(
    private val permissions: Permissions,
    private val uiManager: UiManager,
) {
    operator fun invoke(): Boolean = !uiManager.sdkMode && !permissions.ignoringBatteryOptimizations
}
