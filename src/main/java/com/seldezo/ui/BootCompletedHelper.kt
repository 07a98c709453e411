/*
 * Starts the app's background service after a device boot, a push or widget start intent, or
 * recovery after process death. handleIntent sends boot broadcasts to onBootCompleted, and a
 * locked boot first waits for the first unlock. onBootCompleted enqueues a chain of delayed
 * BootCompletedWorker jobs and calls scheduleStart, while start intents set the push and widget
 * flags first. scheduleStart and scheduleRecovery take a CPU lock and defer checkAutoLogin until
 * app init; it decides whether to bind SvcWrapper, and bindService starts the service once
 * connected, then unbinds. The paths out of checkAutoLogin and the bind callbacks end by releasing
 * that single lock.
 */
package com.seldezo.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.seldezo.config.Config
import com.seldezo.core.AirbridgeWrapper
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.ui.notifications.NotificationIcon26
import com.seldezo.util.BatteryState
import com.seldezo.util.ContextUtils
import com.seldezo.util.StringUtils
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BootCompletedHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val powerManager: PowerManager,
    private val logger: Logger,
    private val config: Config,
    private val serviceLazy: Lazy<SvcWrapper>,
    private val delayedAction: AppInitDelayedAction,
    private val time: Time,
    private val storage: PersistingStorage,
    private val signInManager: SignInManager,
    private val airbridge: AirbridgeWrapper,
    private val shifts: Shifts,
){
    companion object {
        private const val logPrefix = "(BOOT)"
        private const val WORK_TAG = "BootCompletedWork"
        const val START_TIME_KEY = "StartTime"
        const val ATTEMPT_KEY = "Attempt"
        private const val START_TASK_NAME = "BootCompletedHelper_Start"
        private const val DELAYED_RECOVERY_TASK_NAME = "BootCompletedHelper_DelayedRecovery"
        /**
         * Kept in the companion, so it is per process rather than per instance; the boot work
         * chain is enqueued at most once per process.
         */
        private var bootStarted = false
    }
    /**
     * Makes acquire and release idempotent, so repeated scheduleStart calls hold just one lock and
     * extra releases do nothing.
     */
    private var cpuLockHeld = false
    /**
     * Kept after a successful start, because unbindService(true) leaves it set, so later starts
     * reuse it instead of binding again.
     */
    var service: SvcWrapper? = null
        private set
    private var unlockReceiver: BroadcastReceiver? = null
    private var bootCompleted = false
    private var widgetStarted = false
    private var pushStarted = false
    
    private fun cancelBootWork() {
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG)
    }
    
    private fun checkAutoLogin() {
        // Continues only for a push or widget start, or a boot with autoStart on. For example,
        // bootCompleted true, autoStart false and no push or widget logs and stops.
        if (!pushStarted && !widgetStarted && (!bootCompleted || !config.autoStart.value)) {
            if (bootCompleted && !config.autoStart.value) {
                logger.write("$logPrefix Auto-login is not enabled")
            }
            releaseCpuLock()
            return
        }

        // Shared devices without an active shift do not start the service.
        if (shifts.sharedDevice.value && !shifts.isShiftActive) {
            logger.write("$logPrefix Skipping service start for shared device without active shift")
            cancelBootWork()
            releaseCpuLock()
            return
        }
        
        val autoLogin = signInManager.alwaysShowContacts
        val manualLogin = signInManager.isOffline
        // alwaysShowContacts must be on, and an offline account continues only for a widget start;
        // autoLogin true, isOffline true and widgetStarted false stops here.
        if (!autoLogin || (manualLogin && !widgetStarted)) {
            releaseCpuLock()
            return
        }
        if (bootCompleted) {
            logger.write("$logPrefix Auto-login is enabled")
        }
        bindService()
    }
    
    private fun bindService() {
        // With a service already kept from a previous start, there is no rebind; only a push start
        // starts it again, with the same charging check.
        service?.let {
            val service = it
            if (pushStarted) {
                BatteryState.getBatteryState(context, logger) { batteryState ->
                    val autoSignOutEnabled = config.autoSignOutWhenCharging.value
                    // Auto sign-out applies only to a boot start with autoStart on and the device
                    // charging; an unknown battery state (null) counts as not charging.
                    val autoSignOut = autoSignOutEnabled && bootCompleted && config.autoStart.value && batteryState?.charging == true
                    service.start(context, autoSignOut)
                    powerManager.runOnUiThread {
                        releaseCpuLock()
                    }
                }
            } else {
                releaseCpuLock()
            }
            return
        }
        
        val service = serviceLazy.get()
        service.events = object: SvcWrapper.Events {
            // State changes may arrive many times; this flag makes the first connected or failed
            // state the only one acted on.
            private var handled = false
            override fun onStateChanged(service: SvcWrapper) {
                if (handled) {
                    return
                }
                if (service.isConnected) {
                    handled = true
                    if (bootCompleted) {
                        signInManager.autoStartedOnBoot = true
                        logger.write("$logPrefix Autostart successfully started service")
                    }
                    
                    // If auto sign-out when charging is enabled, disable auto-login if we're charging.
                    BatteryState.getBatteryState(context, logger) { batteryState ->
                        val autoSignOutEnabled = config.autoSignOutWhenCharging.value
                        val autoSignOut = autoSignOutEnabled && bootCompleted && config.autoStart.value && batteryState?.charging == true
                        if (autoSignOut) {
                            logger.write("$logPrefix Disabling auto-login  and deactivating the account (auto-sign out is enabled and device is charging)")
                            // The account is fully signed out and deprovisioned before the service
                            // is started in auto-sign-out mode.
                            signInManager.fullSignOut(SignOutWorkflowType.Standard(shouldDeProvision = true))
                        }
                        service.start(context, autoSignOut)
                        
                        // A widget start signs in afterwards only when the service was not started
                        // for auto sign-out and the account is signed out with auto-login on.
                        if (widgetStarted && !autoSignOut && signInManager.isSignedOut && signInManager.alwaysShowContacts) {
                            // Sign In if service was started from widget and auto-login is enabled.
                            signInManager.signIn()
                        }
                        // Unbinding and releasing the lock wait until notification channels are
                        // ready, and the service reference is kept since it started.
                        NotificationIcon26.whenChannelsReady {
                            powerManager.runOnUiThread {
                                unbindService(true)
                                releaseCpuLock()
                            }
                        }
                    }
                } else if (!service.isConnecting) {
                    handled = true
                    unbindService(false)
                    if (bootCompleted) {
                        logger.writeError("$logPrefix Autostart failed to start service")
                    }
                    releaseCpuLock()
                }
            }
        }
        // Stored before bind so the callbacks and later bindService calls see this instance.
        this.service = service
        service.bind(context)
    }
    
    private fun registerUnlockReceiver() {
        logger.write("$logPrefix Booted to the lock screen")
        if (unlockReceiver == null) {
            val receiver = object: BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    // A null receiver means the unlock was already handled, so repeated broadcasts
                    // are ignored.
                    val thisReceiver = unlockReceiver ?: return
                    logger.write("$logPrefix User unlocked the screen for the first time")
                    unlockReceiver = null
                    context.unregisterReceiver(thisReceiver)
                    // Storage and Airbridge are initialized only here, after the first unlock,
                    // before the boot is handled as a normal one.
                    storage.init()
                    val application = ctx?.applicationContext as? Application
                    if (application != null) {
                        // Initialize Airbridge. 
                        airbridge.initialize(application)
                    }
                    onBootCompleted()
                }
            }
            ContextUtils.registerExportedReceiverAsync(
                context, 
                receiver,
                IntentFilter(Intent.ACTION_USER_UNLOCKED),
                logger
            )
            // The field is set right after the registration call, and the null check above stops a
            // second registration.
            unlockReceiver = receiver
        }
    }
    
    fun scheduleStart() {
        acquireCpuLock()
        delayedAction.afterInit(START_TASK_NAME) {
            checkAutoLogin()
        }
    }
    
    fun handleIntent(intent: Intent) {
        // Intents with a missing or empty action are ignored.
        val action = StringUtils.nonEmptyOrNull(intent.action) ?: return
        when (action) {
            Intent.ACTION_LOCKED_BOOT_COMPLETED -> registerUnlockReceiver()
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON", // HTC
                -> {
                onBootCompleted()
            }
            "com.seldezo.intent.start" -> {
                // Only the presence of each extra matters, not its value.
                handleStartFlags(
                    intent.hasExtra("com.seldezo.pushUsername"),
                    intent.hasExtra("com.seldezo.WIDGET_ID"),
                )
            }
            else -> return
        }
    }
    
    private fun handleStartFlags(push: Boolean, widget: Boolean) {
        // Both flags are overwritten on every start intent, so a later intent replaces the earlier
        // source.
        pushStarted = push
        widgetStarted = widget
        scheduleStart()
    }
    
    private fun onBootCompleted() {
        // Set even when the chain already ran, so a second boot broadcast still makes
        // checkAutoLogin treat the start as a boot.
        bootCompleted = true
        if (bootStarted) {
            return
        }
        bootStarted = true
        logger.write("$logPrefix Device has started ${time.tickCount / 1000} s ago")
        val startTime = time.tickCount
        // Four requests with attempts 2 to 5 run one after another, each with a 30 s initial
        // delay, so the last can start about 120 s after enqueue at the earliest; all carry the
        // same start tick.
        WorkManager.getInstance(context)
            .beginWith(createWorkRequest(2, startTime))
            .then(createWorkRequest(3, startTime))
            .then(createWorkRequest(4, startTime))
            .then(createWorkRequest(5, startTime))
            .enqueue()
        scheduleStart()
    }

    /**
     * Here tag is the attempt number put into the input data; every request shares WORK_TAG, so
     * cancelBootWork cancels the whole chain.
     */
    private fun createWorkRequest(tag: Int, startTime: Long, initialDelay: Long = 30L): OneTimeWorkRequest {
        return OneTimeWorkRequest.Builder(BootCompletedWorker::class.java)
            .setInitialDelay(initialDelay, TimeUnit.SECONDS)
            .setInputData(
                Data.Builder()
                    .putLong(START_TIME_KEY, startTime)
                    .putString(ATTEMPT_KEY, tag.toString())
                    .build()
            )
            .addTag(WORK_TAG)
            .build()
    }
    
    fun scheduleRecovery(attempt: String?) {
        // Recovery is treated as a boot start, so autoStart and the charging rule apply.
        bootCompleted = true
        if (SystemUtils.getManufacturer() == "alps") {
            logger.write("$logPrefix Launching Activity for Talkpod device")
            val intent = Intent("com.seldezo.openApp", null)
            intent.setClassName(context, ProxyActivity::class.java.name)
            // The new-task flag is set because the activity is started from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        logger.write("$logPrefix Attempting recovery after process death")
        acquireCpuLock()
        // The task name includes the attempt string, so each attempt gets its own name.
        delayedAction.afterInit("${DELAYED_RECOVERY_TASK_NAME} _$attempt") {
            checkAutoLogin()
        }
    }
    
    private fun acquireCpuLock() {
        if (cpuLockHeld) {
            return
        }
        cpuLockHeld = true
        powerManager.acquireCpuLock("boot completed")
    }
    
    private fun releaseCpuLock() {
        if (!cpuLockHeld) {
            return
        }
        // The lock is released before the flag is cleared, and only when it was acquired here.
        powerManager.releaseCpuLock("boot completed")
        cpuLockHeld = false
    }
    
    private fun unbindService(isServiceStarted: Boolean) {
        // Clearing events first stops callbacks from this binding after unbind.
        service?.events = null
        service?.unbind(context)
        // On failure the reference is dropped, so the next attempt goes through serviceLazy and
        // binds again.
        if (!isServiceStarted) {
            service = null
        }
    }
}
