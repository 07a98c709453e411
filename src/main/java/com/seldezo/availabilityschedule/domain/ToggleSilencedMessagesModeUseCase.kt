/*
 * Sets an account's silenced-messages mode to a wanted value. If the stored mode already matches,
 * it stops. Otherwise it records one analytics event chosen by the change source, stores the new
 * mode, applies or removes playback restrictions to match, and posts a bus event. The class can
 * also be called directly as a suspending function of (Account, Boolean, SilenceModeChangeSource).
 * launchToggle runs the same steps inside a caller-given scope.
 */
package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics
import com.seldezo.availabilityschedule.data.SilenceModeRepository
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleSilencedMessagesModeUseCase @Inject constructor(
    private val checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase: CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase,
    private val silenceModeRepository: SilenceModeRepository,
    private val applySilenceMessagesModePlaybackRestrictionsUseCase: ApplySilenceMessagesModePlaybackRestrictionsUseCase,
    private val removeSilenceMessagesModePlaybackRestrictionsUseCase: RemoveSilenceMessagesModePlaybackRestrictionsUseCase,
    private val pttBus: PttBus,
    private val analytics: AvailabilitySchedulingAnalytics,
) : suspend (Account, Boolean, SilenceModeChangeSource) -> Unit {

    override suspend fun invoke(account: Account, desiredSilencedMode: Boolean, source: SilenceModeChangeSource) {
        // This early return skips the analytics, the restrictions and the bus event, so asking
        // twice for the same mode does nothing the second time.
        if (silenceModeRepository.get(account) == desiredSilencedMode) {
            return
        }

        // Every source calls checkCurrentTime for withinWorkHours, but only EXPLICIT also reports
        // the requested mode. Tracking happens before the mode is stored.
        when (source) {
            SilenceModeChangeSource.EXPLICIT -> {
                analytics.trackSilenceSwitchedByMainMenu(
                    currentOnlineStatus = account.accountStatusAnalyticName,
                    silencedMessagesToggleSwitchResult = desiredSilencedMode,
                    withinWorkHours = checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase.checkCurrentTime(account)
                )
            }
            SilenceModeChangeSource.STATUS_CHANGE -> {
                analytics.trackSilenceSwitchedByStatusClick(
                    currentOnlineStatus = account.accountStatusAnalyticName,
                    withinWorkHours = checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase.checkCurrentTime(account)
                )
            }
            SilenceModeChangeSource.MESSAGE_OUT -> {
                analytics.trackSilenceSwitchedByMessageSend(
                    currentOnlineStatus = account.accountStatusAnalyticName,
                    withinWorkHours = checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase.checkCurrentTime(account)
                )
            }
        }

        // The stored mode is written before the restrictions change, in both branches.
        if (desiredSilencedMode) {
            silenceModeRepository.setSilenced(account, true)
            applySilenceMessagesModePlaybackRestrictionsUseCase.applyRestrictions()
        } else {
            silenceModeRepository.setSilenced(account, false)
            removeSilenceMessagesModePlaybackRestrictionsUseCase.removeRestrictions()
        }

        // This is posted only after the stored mode and the playback restrictions both reflect the
        // new value.
        PttBusEvents.post(24, pttBus)
    }

    /**
     * This returns at once without waiting for the toggle. The work ends if the scope is
     * cancelled, and any failure goes to that scope's handler.
     */
    fun launchToggle(account: Account, isSilenced: Boolean, source: SilenceModeChangeSource, scope: CoroutineScope) {
        scope.launch {
            invoke(account, isSilenced, source)
        }
    }
}
