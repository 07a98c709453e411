package com.seldezo.ui.shareddevicesplugin

import android.content.Context
import android.content.Intent
import android.view.Menu
import com.seldezo.analytics.UserActionAnalyticsEventShiftEndMethod
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.events.Event
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Environment
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInActivityRequest
import com.seldezo.plugins.PlugInBackAction
import com.seldezo.plugins.PlugInHelper
import com.seldezo.plugins.PlugInMenu
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Shared devices: one account used by whoever has the device on shift. After sign-in on a shared
 * device without a running shift, the shift start screen asks for the person's name and photo.
 * The options menu offers to end the shift, and charging the device can end it (see
 * [ShiftCanceler]).
 */
@Singleton
class SharedDevicesPlugIn @Inject constructor(
    private val logger: Logger,
    private val shifts: Shifts,
    private val config: Config,
    private val pttBus: PttBus,
    private val plugInHelper: PlugInHelper,
    private val languageManager: LanguageManager,
    private val uiManager: UiManager,
    private val activityTracker: ForegroundActivityTracker,
    private val permissions: Permissions,
    private val context: Context,
    private val alerter: Alerter,
) : PlugIn, PlugInMenu {

    private var scope: CoroutineScope? = null
    private var shiftCanceler: ShiftCanceler? = null

    override fun start(onComplete: () -> Unit) {
        logger.write("$LOG_PREFIX Starting")
        val scope = ScopeHelper.supervisorMain().also { this.scope = it }
        shiftCanceler = ShiftCanceler(shifts, config, permissions, context, logger, pttBus, alerter, activityTracker)
            .also { it.onCreate() }
        pttBus.collect(scope, SIGNED_IN, SHIFT_NEEDED, END_SHIFT, SIGN_OUT) { handleEvent(it) }
        onComplete()
    }

    override fun stop() {
        shiftCanceler?.onDestroy()
        shiftCanceler = null
        scope?.cancel()
        scope = null
    }

    override fun onAppResume() {
        showStartShiftIfNeeded()
    }

    private fun handleEvent(event: Event) {
        when (event.type) {
            // The sign-in of a shared device without a running shift stops and waits for one.
            SIGNED_IN, SHIFT_NEEDED -> showStartShiftIfNeeded()
            // The charging cue ran out while the app was in the background.
            END_SHIFT -> if (shifts.isShiftActive) {
                logger.write("$LOG_PREFIX Ending the shift after charging")
                shifts.endShiftForCurrentAccount(UserActionAnalyticsEventShiftEndMethod.CHARGE)
            }
            // The charging cue or the sign-out countdown ran out.
            SIGN_OUT -> {
                logger.write("$LOG_PREFIX Signing out after charging")
                Environment.seldezoClient()?.signOutStandard()
            }
        }
    }

    /** A shared device without a running shift asks who starts one. */
    private fun showStartShiftIfNeeded() {
        if (shifts.sharedDevice.value != true || shifts.isShiftActive || StartShiftViewModel.isAnyInstanceActive) {
            return
        }
        logger.write("$LOG_PREFIX No shift on a shared device, asking for one")
        plugInHelper.makeActivity(
            PlugInActivityRequest(
                StartShiftViewModel::class.java,
                StartShiftViewBinding::class.java,
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                backAction = PlugInBackAction.exit,
            )
        )
    }

    // PlugInMenu

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.menu_end_shift) ?: menu.add(0, R.id.menu_end_shift, menu.size(), "")
        val visible = shifts.sharedDevice.value == true && shifts.isShiftActive
        item.isVisible = visible
        if (visible) {
            item.title = languageManager.optString("menu_end_shift")
        }
    }

    override fun onOptionsItemSelected(itemId: Int): Boolean {
        if (itemId != R.id.menu_end_shift || !shifts.isShiftActive) {
            return false
        }
        context.startActivity(ShiftCountdownActivity.createIntent(context, ShiftCountdownActivity.SIGN_OUT_TYPE_MANUAL))
        return true
    }

    private companion object {
        const val LOG_PREFIX = "(SharedDevices)"
        const val SIGNED_IN = 1
        const val SHIFT_NEEDED = 174
        const val END_SHIFT = 168
        const val SIGN_OUT = 169
    }
}
