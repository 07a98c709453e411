/*
 * Runs the shift lifecycle on a shared device: it validates and starts a shift by signing in, ends
 * it by clearing account data and signing out, and reports progress to a single callback. Progress
 * arrives as bus events, and handleEvent maps them onto ShiftResult values. setResult delivers
 * those values, usually through the foreground runner, drops repeats, and clears the callback, the
 * last result and the pending shift once a terminating result is reported. Shift start and end
 * times live in the account settings. Ending a shift runs several asynchronous clean-ups at once
 * and signs out only after all of them have reported back. A shift start issued meanwhile waits on
 * stateFlow for that to finish.
 */
package com.seldezo.ui.shareddevices

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.analytics.UserActionAnalyticsEventShiftEndMethod
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.contacts.AdhocImpl
import com.seldezo.client.profiles.UserProfile
import com.seldezo.client.recents.RecentImpl
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.contacts.Adhocs
import com.seldezo.contacts.Contact
import com.seldezo.contacts.NetworkProfileUpdateEvents
import com.seldezo.contacts.profiles.Profile
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.core.SignInWorkflowType
import com.seldezo.core.SignOutWorkflow
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.session.SignInWorkflowFactory
import com.seldezo.core.shareddevices.Shift
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.di.ForegroundScope
import com.seldezo.di.MainScope
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonType
import com.seldezo.events.EmergencySenderModeChangedEvent
import com.seldezo.events.Event
import com.seldezo.events.SignInFailedEvent
import com.seldezo.events.SignOutStartedEvent
import com.seldezo.history.History
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkDialogue
import com.seldezo.network.NetworkSupernodeSubscribeFactory
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.status.LocalStatusUpdater
import com.seldezo.ui.overlay.Overlays
import com.seldezo.util.Runner
import com.seldezo.util.TimeHelper
import javax.inject.Inject
import javax.inject.Provider
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Providers are resolved with get() at each use. A null from historyProvider or adhocsProvider is
 * treated as nothing to clear.
 */
class ShiftsImpl @Inject constructor (
    private val config: Config,
    private val accounts: Accounts,
    private val emergency: Emergency,
    private val signInManager: SignInManager,
    @ForegroundScope private val uiRunner: Runner,
    private val powerManager: PowerManager,
    private val signInWorkflowFactoryProvider: Provider<SignInWorkflowFactory>,
    private val statusUpdater: LocalStatusUpdater,
    private val pttBus: PttBus,
    private val recents: Recents,
    private val adhocsProvider: Provider<Adhocs>,
    private val historyProvider: Provider<History>,
    private val profileUpdater: NetworkProfileUpdater,
    private val analyticsProvider: Provider<AnalyticsController>,
    private val subscribeFactory: NetworkSupernodeSubscribeFactory,
    private val overlaysProvider: Provider<Overlays>,
    messageEnvironment: MessageEnvironment,

    @MainScope val scope: CoroutineScope,
) : Shifts {
    /**
     * Set while the emergency button drives a shift start. It lets the handlers for event types 1,
     * 22, 2, 0 and 152 act even when no Shift is pending.
     */
    private var emergencyButtonHeld = false
    /**
     * This is the only receiver of results. Each start, end or emergency press replaces it, as
     * does resubscribeToCurrentAction, and a terminating setResult clears it.
     */
    private var resultCallback: ((Shifts.ShiftResult) -> Unit)? = null
    /**
     * Set once validation passes in startShiftForCurrentAccount. A cancel or any terminating
     * result clears it.
     */
    private var currentShift: Shift? = null
    /**
     * Holds the last result delivered to the callback, so that repeats are skipped and
     * resubscribeToCurrentAction can replay it. It is null when nothing is in progress.
     */
    private var lastResult: Shifts.ShiftResult? = null
    /**
     * True from the start of endShiftForCurrentAccount until tryFinishEndShift completes, so a new
     * shift start can wait for the previous sign-out.
     */
    private val stateFlow = MutableStateFlow(false)

    init {
        // Every bus event is routed to handleEvent on the main scope. The state fields are
        // declared above this block, so they are initialised before collection starts.
        pttBus.collect(scope) {
            handleEvent(it)
        }

        messageEnvironment.run {
            addIncomingRestriction(SharedDevicesMessageRestriction(this@ShiftsImpl))
        }
    }

    override val sharedDevice: ConfigEntry<Boolean>
        get() = accounts.current.sharedDeviceConfigEntry

    /**
     * isShiftEnded is true while a started shift has no later end, so this holds on a shared
     * device between a shift start and its end.
     */
    override val isShiftActive: Boolean
        get() = sharedDevice.value && this.isShiftEnded

    override val isPhotoRequired: ConfigEntry<Boolean>
        get() = config.sharedDevicePhotoRequired

    /**
     * An absent key reads as -1, which isShiftEnded treats as no shift started.
     */
    override val shiftStartTime: Long
        get() = accounts.current.settings.optLong("shift_start", -1)

    override val shiftEndTime: Long
        get() = accounts.current.settings.optLong("shift_end", -1)

    override val isEmergencyAllowedWithoutShift: Boolean
        get() = emergency.hasValidEmergencyChannel()

    override fun cancelCurrentAction() {
        // Only one of the two is cancelled, and a running reconnect takes priority. Cancelled is
        // then delivered at once without the runner, and it terminates.
        if (signInManager.isReconnecting) {
            signInManager.cancelReconnect("shift")
        } else if (signInManager.isSigningIn) {
            signInManager.cancelSignIn()
        }

        currentShift = null
        emergencyButtonHeld = false
        setResult(Shifts.ShiftResult.Cancelled, false)
    }

    /**
     * Empty names fail. Otherwise a full name is needed only when the config requires it: "Ann"
     * passes unless shiftStartFullNameRequired is set, while "Ann Lee" passes either way.
     */
    override fun checkName(name: CharSequence): Boolean {
        if (name.isEmpty()) {
            return false
        }

        return !config.shiftStartFullNameRequired.value || hasFullName(name)
    }

    override fun emergencyButtonCancel() {
        emergency.onEmergencyButtonCancel()
    }

    override fun emergencyButtonDown(onResult: (Shifts.ShiftResult) -> Unit) {
        emergencyButtonHeld = true
        resultCallback = onResult
        emergency.onEmergencyButtonDown(EmergencyButtonType.SHIFT_START)
    }

    override fun emergencyButtonUp() {
        // The return value of onEmergencyButtonUp becomes the new held state. When it is false,
        // the press ends with Error(45), posted through the runner and terminating.
        emergencyButtonHeld = emergency.onEmergencyButtonUp()
        if (!emergencyButtonHeld) {
            setResult(Shifts.ShiftResult.Error(45))
        }
    }

    override fun endShiftForCurrentAccount(
        analyticsMethod: UserActionAnalyticsEventShiftEndMethod,
        onResult: ((Shifts.ShiftResult) -> Unit)?
    ) {
        // The callback may be null, as in automatic ends; lastResult is still tracked in that
        // case.
        resultCallback = onResult
        // A startShiftForCurrentAccount call made before tryFinishEndShift resets this waits for
        // it.
        stateFlow.value = true
        val account = accounts.current
        // Five completion flags are gathered from independent asynchronous steps. Each step sets
        // its flag while holding the lock on this object and then calls tryFinishEndShift, so only
        // the step that completes the set goes on to sign out. With no history there is nothing to
        // delete, so that flag starts true.
        val prerequisites = EndShiftPrerequisites(
            historyCleared = historyProvider.get() == null
        )

        val adhocs = accounts.current.contactList.adhocs
        val adhocManager = adhocsProvider.get()
        if (adhocs.isNotEmpty() && adhocManager != null) {
            // Counts the outstanding leaves. Each reply decrements the count under the lock,
            // whatever its Boolean, so with three ad hocs the flag is set on the third reply.
            var n = adhocs.size
            for (adhoc in adhocs) {
                adhocManager.adhocLeave(
                    onResult = { _: Boolean ->
                        synchronized(prerequisites) {
                            n--
                            if (n == 0) {
                                prerequisites.adhocsCleared = true
                                tryFinishEndShift(prerequisites, analyticsMethod)
                            }
                        }
                    },
                    adhoc,
                    ContactAnalyticsEventSource.SHIFT_END
                )
            }
        } else {
            // With no ad hocs, or no ad hoc manager, this step is complete at once.
            synchronized(prerequisites) {
                prerequisites.adhocsCleared = true
                tryFinishEndShift(prerequisites, analyticsMethod)
            }
        }

        historyProvider.get()?.run {
            // When the deletion completes, onHistoryCleared marks historyCleared.
            deleteMessages(-1, false, Runnable {
                onHistoryCleared(prerequisites, this@ShiftsImpl, analyticsMethod)
            })
        }

        val recentsRef = recents

        // onRecentsCleared sets its flag only after forceClear has run on the background runner.
        powerManager.backgroundRunner.post {
            onRecentsCleared(recentsRef, prerequisites, this@ShiftsImpl, analyticsMethod)
        }

        // A clone with an empty full name is sent to the network. In onProfileUpdated the local
        // profile takes it on for either reply, and the subscribe step starts only after that
        // reply.
        val profile = (account.profile.clone() as UserProfile).apply {
            fullName = ""
        }

        profileUpdater.updateProfile(
            profile, null, null, true,
            constructProfileUpdateResultWrapper { success ->
                onProfileUpdated(account, profile, prerequisites, this@ShiftsImpl, analyticsMethod, success)
            }
        )

        // Overlays are removed at once, without waiting for the clean-up steps.
        overlaysProvider.get().removeAllOverlays("shift_end_dismiss_all")
    }

    // True while a shift has started and has not ended since
    private val isShiftEnded: Boolean
        get() {
            // For example, start 1000 with end -1 gives true, start 1000 with end 1001 gives
            // false, and no start gives false.
            val start = shiftStartTime
            if (start == -1L) {
                return false
            }

            val end = shiftEndTime
            return end < start
        }

    override fun onDevicePoweredOff() {
        val start = shiftStartTime
        // Stores an end one unit after the start, which makes isShiftEnded and isShiftActive false
        // without reading the clock; a start of 5000 becomes an end of 5001. Nothing is stored
        // when the start is -1 or 0.
        if (start > 0) {
            setShiftEndTime(start + 1L)
        }
    }

    override fun onShiftEndForContact(contact: Contact, lastKnownDisplayName: String) {
        val history = historyProvider.get()
        // The history entry is added even when the contact is missing from recents, in which case
        // the method returns on the next line. Without history the new item gets an empty history
        // id.
        val historyItem = history?.addShiftEnd(contact, lastKnownDisplayName)
        val recent = recents.find(contact) ?: return

        // The replacement keeps the old recent's time but shows the current server time and the
        // last known display name.
        val item = RecentImpl(
            32768,
            contact.id,
            recent.time,
            true,
            null,
            contact.type,
            contact.name,
            lastKnownDisplayName,
            historyItem?.id ?: ""
        )
        item.setStatus(0, item.time)
        item.setDisplayTime(TimeHelper.getServerSystemTime())
        item.setContact(contact)
        recents.add(item)
    }

    override fun resubscribeToCurrentAction(onResult: (Shifts.ShiftResult) -> Unit): Shifts.ShiftResult {
        // The callback is replaced only while a result is pending. After a terminating result,
        // lastResult is null: nothing is in progress any more, which is reported as Success.
        lastResult?.let { result ->
            resultCallback = onResult
            return result
        }

        return Shifts.ShiftResult.Success
    }

    override fun startShiftForCurrentAccount(
        shift: Shift,
        onResult: (Shifts.ShiftResult) -> Unit
    ) {
        // The callback is stored before validation so that validation errors reach it. Each such
        // error is delivered at once and terminates.
        resultCallback = onResult
        if (shift.displayName.isNullOrEmpty()) {
            setResult(Shifts.ShiftResult.Error(28), false)
            return
        }

        // The checks run in order: a missing name gives 28, a missing full name when required
        // gives 44, and a missing photo gives 46 when photos are both required and allowed.
        if (config.shiftStartFullNameRequired.value && !hasFullName(shift.displayName)) {
            setResult(Shifts.ShiftResult.Error(44), false)
            return
        }

        if (isPhotoRequired.value && !shift.hasPhoto && config.allowZwContactImages.value) {
            setResult(Shifts.ShiftResult.Error(46), false)
            return
        }

        currentShift = shift
        // Falls back to NORMAL when no earlier sign-in type is known. The value is passed on to
        // the workflow only; the sign-in itself always uses NORMAL.
        val lastSignInType = signInManager.lastSignInType ?: SignInType.NORMAL

        // Reported at once and non-terminating, so the callback stays for later events.
        setResult(Shifts.ShiftResult.ShiftStartProgress, false, false)
        if (!stateFlow.value) {
            signInForShift(lastSignInType)
        } else {
            // wait for the previous shift end to finish before signing in
            scope.launch {
                // Waits at most 20 seconds for stateFlow to turn false. On timeout
                // withTimeoutOrNull returns null, and the sign-in goes ahead anyway.
                withTimeoutOrNull(20.seconds) {
                    stateFlow.first { !it }
                }
                signInForShift(lastSignInType)
            }
        }
    }

    /**
     * Maps bus event types onto results and ignores any type not listed. Every result set here
     * goes through the foreground runner.
     */
    private fun handleEvent(e: Event) {
        when (e.type) {
        1 -> {
            // The emergency path has no Shift, so the type-67 branch would never store its start.
            // The start time is stored here instead.
            if (emergencyButtonHeld) {
                setShiftStartTime(TimeHelper.getServerSystemTime())
            }

            setResult(Shifts.ShiftResult.Connected, terminate = false)
        }

        22 -> {
            // Acts only when no Shift is pending. With the emergency button held, the shift is
            // closed with an end time and Cancelled; otherwise Success is reported. Both results
            // terminate.
            if (currentShift == null) {
                if (emergencyButtonHeld) {
                    setShiftEndTime(TimeHelper.getServerSystemTime())
                    setResult(Shifts.ShiftResult.Cancelled)
                } else {
                    setResult(Shifts.ShiftResult.Success)
                }
            }
        }

        21 -> {
            // The shift is ended only for an Exit sign-out with endShiftOnAppExit on, or for an
            // account switch. The end's callback then resumes the sign-out's follow-up work in
            // onSignOutResult.
            val signOutWorkflow = (e as? SignOutStartedEvent?)?.workflow
            if (shouldEndShiftOnSignOut(signOutWorkflow)) {
                val method = if (signOutWorkflow?.type is SignOutWorkflowType.Exit
                    && config.endShiftOnAppExit.value) {
                    UserActionAnalyticsEventShiftEndMethod.EXIT
                } else {
                    UserActionAnalyticsEventShiftEndMethod.OTHER
                }
                endShiftForCurrentAccount(method) { result -> onSignOutResult(e, this, result) }
            }
        }

        35 -> {
            if (currentShift != null) {
                setResult(
                    Shifts.ShiftResult.ReconnectAttemptNeeded(signInManager.reconnectSecondsRemaining),
                    terminate = false
                )
            }
        }

        2 -> {
            if (currentShift != null || emergencyButtonHeld) {
                (e as? SignInFailedEvent?)?.run {
                    // Codes 1, 2 and 50 are not reported. Other codes terminate if the code is 17
                    // or no reconnect is running; during a reconnect the error is shown but the
                    // callback stays.
                    if (errorCode != 1 && errorCode != 2 && errorCode != 50) {
                        setResult(
                            Shifts.ShiftResult.Error(errorCode),
                            terminate = errorCode == 17
                            || !signInManager.isReconnecting
                        )
                        return
                    }
                }
            }
        }

        0 -> {
            if (currentShift != null || emergencyButtonHeld) {
                setResult(Shifts.ShiftResult.ShiftStartProgress, terminate = false)
            }
        }

        67 -> {
            val shift = currentShift
            if (shift != null) {
                // Only a Shift started through startShiftForCurrentAccount reaches this branch.
                // The start time is stored before onShiftStarted clears old data, and Success then
                // clears currentShift on the runner.
                setShiftStartTime(TimeHelper.getServerSystemTime())
                onShiftStarted(shift)
                setResult(Shifts.ShiftResult.Success)
            }
        }

        152 -> {
            if (emergencyButtonHeld) {
                emergencyButtonHeld = false
                // The held state is released in both cases. A missing or non-emergency event gives
                // Error(6).
                if ((e as? EmergencySenderModeChangedEvent)?.inEmergencyMode == true) {
                    setResult(Shifts.ShiftResult.Success)
                } else {
                    setResult(Shifts.ShiftResult.Error(6))
                }
            }
        }

        163 -> {
            if (config.endShiftOnAppExit.value) {
                if (sharedDevice.value && isShiftActive) {
                    // The end runs on the foreground runner and reuses whatever callback is stored
                    // at that time.
                    uiRunner.post { endShiftAutomatically(this) }
                }
            }
        }
    }
    }

    /**
     * A null workflow or type yields false, as does any other type. Exit with endShiftOnAppExit
     * off does not end the shift, while AccountSwitch ends an active one.
     */
    private fun shouldEndShiftOnSignOut(signOutWorkflow: SignOutWorkflow?) =
        isShiftActive
            && (signOutWorkflow?.type?.let { type ->
                (type is SignOutWorkflowType.Exit && config.endShiftOnAppExit.value)
                    || type is SignOutWorkflowType.AccountSwitch
        } ?: false)

    /**
     * The StartShift workflow carries updateProfileForShift as its callback, so the shift's
     * profile is pushed from inside this sign-in.
     */
    private fun signInForShift(lastSignInType: SignInType) {
        val account = accounts.current
        signInManager.signIn(
            account, null,
            workflow = signInWorkflowFactoryProvider.get().createSignInWorkflow(
                type = SignInWorkflowType.StartShift({
                    updateProfileForShift(lastSignInType)
                }, account = account, lastSignInType = lastSignInType)),
            type = SignInType.NORMAL
        )
    }

    /**
     * Runs once the new shift has started. Ad hocs found in recents are left without waiting for
     * replies, recents are cleared in the background, and history is deleted with an empty
     * callback.
     */
    private fun onShiftStarted(shift: Shift) {
        statusUpdater.setStatus(2, false)
        PttBusEvents.post(166, pttBus)

        analyticsProvider.get().trackEvent(UserActionAnalyticsEvent.createShiftStart(shift.displayName,
            shift.largeImage != null || shift.smallImage != null))

        val quickList = recents.recents.filterIsInstance<AdhocImpl>()
        val adhocs = adhocsProvider.get()
        quickList.forEach { recent ->
            adhocs?.adhocLeave(onResult = null, recent, ContactAnalyticsEventSource.SHIFT_END)
        }

        val recentsRef = recents
        powerManager.backgroundRunner.post {
            clearRecents(recentsRef)
        }

        historyProvider.get()?.run {
            deleteMessages(-1, false, Runnable {})
        }
    }

    /**
     * With needRunner set, the call re-enters itself on the foreground runner through postResult
     * with needRunner false. Results equal to lastResult are not delivered again, so two
     * ShiftStartProgress in a row reach the callback once. A terminating result clears the
     * callback, lastResult and currentShift, after which results go nowhere until a new callback
     * is set.
     */
    private fun setResult(result: Shifts.ShiftResult, needRunner: Boolean = true, terminate: Boolean = true) {
        if (needRunner) {
            uiRunner.post { postResult(this, result, terminate) }
        } else {
            if (lastResult != result) {
                resultCallback?.invoke(result)
                lastResult = result
            }

            if (terminate) {
                resultCallback = null
                lastResult = null
                currentShift = null
            }
        }
    }

    /**
     * Completion record for one end-shift call, also used as the lock for every update to it. The
     * error flag does not hold back completion; it only adds an Error(6) result.
     */
    data class EndShiftPrerequisites(
        var profileUpdated: Boolean = false,
        var recentsCleared: Boolean = false,
        var historyCleared: Boolean = false,
        var subscribed: Boolean = false,
        var adhocsCleared: Boolean = false,
        var error: Boolean = false
    ) {
        fun isComplete() =
            profileUpdated && recentsCleared && historyCleared && subscribed && adhocsCleared
    }

    private companion object {
        /**
         * Only a final Success or Error lets the sign-out continue. The event's runnable runs, and
         * when sign-in parameters are attached a NORMAL sign-in with them follows.
         */
        private fun onSignOutResult(event: Event, impl: ShiftsImpl, result: Shifts.ShiftResult) {
            if (result is Shifts.ShiftResult.Success
                || result is Shifts.ShiftResult.Error) {
                (event as? SignOutStartedEvent?)?.run {
                    runWhenComplete?.run()
                    signInParams?.run {
                        impl.signInManager.signIn(
                            account,
                            context,
                            workflow,
                            SignInType.NORMAL
                        )
                    }
                }
            }
        }
        private fun onProfileUpdated(
            account: Account,
            profile: UserProfile,
            prerequisites: EndShiftPrerequisites,
            impl: ShiftsImpl,
            analyticsMethod: UserActionAnalyticsEventShiftEndMethod,
            success: Boolean
        ) {
            // The blanked profile is applied locally before the flag is set, whatever the value of
            // success.
            account.profile.update(profile)
            synchronized(prerequisites) {
                prerequisites.profileUpdated = true
                impl.tryFinishEndShift(prerequisites, analyticsMethod)
            }

            // A subscribe error sets the error flag but does not block the end.
            impl.subscribeFactory.createSubscribeCommand(
                skipUsers = false,
                skipGroups = false,
                skipAdhocs = false
            ).let { dialogue ->
                dialogue.runAsync {
                    onSubscribeDone(prerequisites, dialogue, impl, analyticsMethod)
                }
            }
        }

        private fun onSubscribeDone(
            prerequisites: EndShiftPrerequisites,
            dialogue: NetworkDialogue,
            impl: ShiftsImpl,
            analyticsMethod: UserActionAnalyticsEventShiftEndMethod
        ) {
            synchronized(prerequisites) {
                if (dialogue.errorOccurred) {
                    prerequisites.error = true
                }

                prerequisites.subscribed = true
                impl.tryFinishEndShift(prerequisites, analyticsMethod)
            }
        }

        private fun onHistoryCleared(
            prerequisites: EndShiftPrerequisites,
            impl: ShiftsImpl,
            analyticsMethod: UserActionAnalyticsEventShiftEndMethod
        ) {
            synchronized(prerequisites) {
                prerequisites.historyCleared = true
                impl.tryFinishEndShift(prerequisites, analyticsMethod)
            }
        }

        private fun onRecentsCleared(
            recents: Recents,
            prerequisites: EndShiftPrerequisites,
            impl: ShiftsImpl,
            analyticsMethod: UserActionAnalyticsEventShiftEndMethod
        ) {
            // forceClear finishes before the flag is set, so the end cannot complete while recents
            // are still being cleared.
            recents.forceClear()
            synchronized(prerequisites) {
                prerequisites.recentsCleared = true
                impl.tryFinishEndShift(prerequisites, analyticsMethod)
            }
        }

        private fun clearRecents(recents: Recents) {
            recents.forceClear()
        }

        /**
         * Called on the foreground runner; delivers the result directly.
         */
        private fun postResult(impl: ShiftsImpl, result: Shifts.ShiftResult, terminate: Boolean) {
            impl.setResult(result, false, terminate)
        }

        private fun endShiftAutomatically(impl: ShiftsImpl) {
            // Passes the stored callback, which may be null, so an automatic end reports to
            // whoever is currently subscribed.
            impl.endShiftForCurrentAccount(
                UserActionAnalyticsEventShiftEndMethod.AUTOMATIC,
                impl.resultCallback
            )
        }
    }

    /**
     * Does nothing if the shift was cleared before the workflow called back. The account's profile
     * object is changed in place, taking the username as name when none is set, and is then pushed
     * with the shift's images. The fourth argument is true only when both images are null. The
     * reply triggers a second StartShift sign-in that has no callback, so this step does not
     * repeat.
     */
    private fun updateProfileForShift(lastSignInType: SignInType) {
        currentShift?.run run2@{
            val account = accounts.current
            account.profile.apply {
                fullName = this@run2.displayName
                if (name.isNullOrEmpty()) {
                    name = account.username
                }

                profileUpdater.updateProfile(
                    this,
                    this@run2.largeImage,
                    this@run2.smallImage,
                    this@run2.largeImage == null && this@run2.smallImage == null,
                    constructProfileUpdateResultWrapper { success ->
                        signInAfterProfileUpdate(this@ShiftsImpl, account, lastSignInType, success)
                    }
                )
            }
        }
    }

    private fun setShiftEndTime(value: Long) {
        accounts.current.settings.putLong("shift_end", value)
    }

    private fun setShiftStartTime(value: Long) {
        accounts.current.settings.putLong("shift_start", value)
    }

    /**
     * Returns early until every flag except error is set. The end time is stored first, so
     * isShiftActive turns false before sign-out, and an error posts a terminating Error(6). No
     * Success is set here.
     */
    private fun tryFinishEndShift(
        prerequisites: EndShiftPrerequisites,
        analyticsMethod: UserActionAnalyticsEventShiftEndMethod
    ) {
        if (!prerequisites.isComplete()) {
            return
        }

        setShiftEndTime(TimeHelper.getServerSystemTime())
        if (prerequisites.error) {
            setResult(Shifts.ShiftResult.Error(6))
        }

        stateFlow.value = false
        analyticsProvider.get().trackEvent(UserActionAnalyticsEvent.createShiftEnd(analyticsMethod))
        signInManager.signOut(null, SignOutWorkflowType.ShiftEnd)
    }

    /**
     * Signs in again with a StartShift workflow that has no profile callback and carries the same
     * last sign-in type.
     */
    private fun signInAfterProfileUpdate(
        impl: ShiftsImpl,
        account: Account,
        type: SignInType,
        success: Boolean,
    ) {
        impl.signInManager.signIn(
            account, null,
            impl.signInWorkflowFactoryProvider.get().createSignInWorkflow(
                type = SignInWorkflowType.StartShift(null, account = account, lastSignInType = type)
            ),
            SignInType.NORMAL
        )
    }

    private fun hasFullName(displayName: CharSequence): Boolean {
        // True when whitespace separates two non-space runs anywhere in the name: "Ann Lee" and "
        // Ann  Lee " match, while "Ann" and "Ann " do not.
        return displayName.contains("\\S+\\s+\\S+".toRegex())
    }

    private fun constructProfileUpdateResultWrapper(
        doNext: ((success: Boolean) -> Unit)? = null
    ): NetworkProfileUpdateEvents {
        // Turns the profile update reply into a Boolean: true on success and false on failure. The
        // returned profile is not used, and a null doNext makes both methods do nothing.
        return object : NetworkProfileUpdateEvents {
            override fun onSuccess(profile: Profile?) {
                doNext?.invoke(true)
            }

            override fun onFailure() {
                doNext?.invoke(false)
            }
        }
    }
}
