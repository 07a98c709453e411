package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.SilenceModeRepository
import com.seldezo.pttbus.PttBus
import javax.inject.Inject

/**
 * Applies the silenced-messages mode that the server reports for the account itself.
 */
class SetAccountSilencedMessagesModeFromRemoteUseCase @Inject constructor(
    private val silenceModeRepository: SilenceModeRepository,
    private val applyRestrictions: ApplySilenceMessagesModePlaybackRestrictionsUseCase,
    private val removeRestrictions: RemoveSilenceMessagesModePlaybackRestrictionsUseCase,
    private val pttBus: PttBus
) {
    operator fun invoke(account: Account, silenced: Boolean) {
        if (silenceModeRepository.get(account) == silenced) {
            return
        }
        silenceModeRepository.setSilencedFromRemote(account, silenced)
        if (silenced) applyRestrictions.applyRestrictions() else removeRestrictions.removeRestrictions()
        PttBusEvents.post(SILENCE_MODE_CHANGED, pttBus)
    }

    private companion object {
        const val SILENCE_MODE_CHANGED = 24
    }
}
