/*
 * Decides whether a hardware fault reported by device and audio code should go out as a diagnostic
 * report, and sends it. The SPP, SCO and BLE entry points first drop cases that have another
 * explanation, such as the adapter being off, a scan running or a call in progress. report then
 * checks that diagnostics are enabled for the active account, and logs and submits under the
 * hardware-failure category. recordAudioDeviceAdd keeps a counter across calls, so it expects the
 * gap since the previous add on every call.
 */
package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import javax.inject.Inject

class HardwareFailureDiagnosticsUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val diagnostics: Diagnostics,
    private val logger: Logger,
) {

    /**
     * message is written to the log line and also becomes the report context. tag only prefixes
     * the log line.
     */
    enum class Reason(val message: String, val tag: String) {
        SPP_READ_ERROR(
            "SPP read error while audio device connected",
            "SPP"
        ),
        ACCESSORY_FLAPPING(
            "Accessory connection flapping",
            "HEADSET"
        ),
        SCO_FAILURE(
            "SCO connection failure",
            "AUDIO-BT"
        ),
        BLE_GATT_FAILURE(
            "BLE GATT unexpected disconnect",
            "BLE"
        ),
        USB_READ_EXCEPTION(
            "USB CDC read exception",
            "USB"
        ),
        AUDIO_DEVICE_CHURN(
            "Audio device rapid add/remove churn",
            "AUDIO-PLAY"
        ),
    }

    /**
     * Counts quick successive device adds. It is reset by a slow add or right after a churn
     * report.
     */
    private var churnCount = 0

    fun reportSppReadError(
        deviceStillConnected: Boolean,
        scanInProgress: Boolean,
        adapterOn: Boolean
    ) {
        if (deviceStillConnected && !scanInProgress && adapterOn) {
            report(Reason.SPP_READ_ERROR)
        }
    }

    fun reportAccessoryFlapping() {
        report(Reason.ACCESSORY_FLAPPING)
    }

    fun reportUsbReadException() {
        report(Reason.USB_READ_EXCEPTION)
    }

    fun reportScoFailure(inCall: Boolean, adapterOn: Boolean) {
        if (!inCall && adapterOn) {
            report(Reason.SCO_FAILURE)
        }
    }

    fun reportBleGattFailure(adapterOn: Boolean) {
        if (!adapterOn) return
        report(Reason.BLE_GATT_FAILURE)
    }

    /**
     * A gap of exactly 10000 ms still counts. Example: gaps of 2000, 3000 and 1500 ms raise the
     * count to 1, 2 and 3, so the third add reports and resets the count to 0. A gap of 12000 ms
     * resets the count to 0, and that add is not counted.
     */
    fun recordAudioDeviceAdd(msSinceLastAdd: Long) {
        if (msSinceLastAdd > MAX_GAP_MS) {
            churnCount = 0
            return
        }
        churnCount++
        if (churnCount >= CHURN_THRESHOLD) {
            report(Reason.AUDIO_DEVICE_CHURN)
            churnCount = 0
        }
    }

    /**
     * Returns false when there is no active account. Mesh accounts use the flag from Config, and
     * other accounts use the one from DiagnosticsConfig.
     */
    private fun isEnabled(): Boolean {
        val account = getActiveAccountUseCase.invoke() ?: return false
        return if (account.mesh) {
            config.getDiagnosticsHardwareFailuresEnabled().value
        } else {
            diagnosticsConfig.getDiagnosticsHardwareFailuresEnabled()
        }
    }

    /**
     * The enabled check runs on every report, so a change to the account or its settings applies
     * from the next call on.
     */
    private fun report(reason: Reason) {
        if (!isEnabled()) return

        logger.write("(${reason.tag}) Hardware failure diagnostic triggered: ${reason.message}")
        diagnostics.submitDiagnosticReport(
            category = DiagnosticCategory.HARDWARE_FAILURE,
            context = reason.message,
        )
    }

    companion object {
        private const val MAX_GAP_MS = 10_000L
        private const val CHURN_THRESHOLD = 3
    }
}
