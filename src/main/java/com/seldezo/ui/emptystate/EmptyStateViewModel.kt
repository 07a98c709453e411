/*
 * Keeps the empty-state screen's content and its dialog in two state flows for the quick-join type
 * currently chosen. Setting the type, and each event from the bus, rebuilds the content from the
 * use case but carries over the seats text and the loading flag. When the content shows a QR code,
 * seat info is fetched in a coroutine and the current invite link is applied. Invite data from the
 * use case's flow sets the expiry text and ends any reset spinner. Dialog actions clear the
 * dialog, and confirming the reset dialog starts a link reset.
 */
package com.seldezo.ui.emptystate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.seldezo.analytics.QuickJoinAnalytics
import com.seldezo.iap.domain.GetNetworkInfoUseCase
import com.seldezo.iap.model.NetworkInfoResponse
import com.seldezo.localization.LanguageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.linkinvitecoworkers.domain.InviteData
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase
import com.seldezo.util.StringUtils
import com.seldezo.util.Time

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EmptyStateViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val analytics: QuickJoinAnalytics,
    private val emptyStateUseCase: EmptyStateUseCase,
    private val pttBus: PttBus,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val inviteLink: InviteLinkUseCase,
    private val networkInfo: GetNetworkInfoUseCase,
    private val time: Time
) : ViewModel() {

    // Mevcut Dialog durumu
    private val dialogFlow = MutableStateFlow<EmptyStateDialog?>(null)

    /**
     * Holds the seat-info fetch so that each refresh cancels the older fetch before starting a new
     * one.
     */
    private var refreshJob: Job? = null

    private var quickJoinType: QuickJoinType = QuickJoinType.NONE

    /**
     * Lazy, so the first read builds the data with whatever type is set at that moment, which is
     * NONE if it is read before setQuickJoinType.
     */
    val dataFlow: MutableStateFlow<EmptyStateData> by lazy {
        MutableStateFlow(emptyStateUseCase.getEmptyStateData(quickJoinType))
    }

    // Etiketleri ve görünürlüğü güncelle.
    private fun refreshState() {

        // İptal
        refreshJob?.cancel()

        // Yeni nesne
        val data = emptyStateUseCase.getEmptyStateData(quickJoinType)

        // Önceki değerler korunur
        data.invitesAvailableText = dataFlow.value.invitesAvailableText
        // Both fields are filled later than the rebuild (seats text by the fetch, loading flag by
        // a reset), so without copying them a refresh would blank the seats text or stop a pending
        // reset spinner.
        data.tertiaryActionLoading = dataFlow.value.tertiaryActionLoading

        // Nesneyi yansıt
        dataFlow.value = data

        // Köprünün görünür olması lazım mı?
        if (data.showQrCode) {
            // Must run after dataFlow is assigned, because it reads showAvailableSeats from the
            // new data.
            refreshNetworkInfo()
            applyInviteLink()
        }
    }

    /**
     * The loading flag set here stays true until updateInviteData receives invite data that
     * differs from the current data.
     */
    private fun resetLink() {

        // Durum
        dataFlow.value = dataFlow.value.copy(
            tertiaryActionLoading = true
        )

        // Usecase'e haber ver
        inviteLink.resetLink()

        // Etkinlik
        analytics.trackButtonReset(quickJoinType.analyticsName)
    }

    private fun applyInviteLink() {
        val invite = inviteLink.getInviteData(quickJoinType)
        updateInviteData(invite)
    }

    // public
    fun onCopyLinkClicked() {
        // On success the dialog is cleared and the event records whether a link value was present.
        // On failure an error dialog with only a dismiss button is shown.
        if (inviteLink.copyLink(quickJoinType)) {
            val order = dataFlow.value.inviteData
            analytics.trackSignupLinkCopied(
                quickJoinType.analyticsName,
                !order?.inviteLinkValue.isNullOrEmpty()
            )
            dialogFlow.value = null
        } else {
            dialogFlow.value = EmptyStateDialog(
                type = EmptyStateDialog.Type.SHARE_LINK_ERROR,
                title = languageManager.optString("share_link_error_title"),
                body = languageManager.optString("share_link_error_body"),
                dismissButton = languageManager.optString("share_link_error_ok"),
                confirmButton = null
            )
        }
    }

    // public
    fun showResetLinkDialog() {
        dialogFlow.value = EmptyStateDialog(
            type = EmptyStateDialog.Type.RESET_LINK,
            title = languageManager.optString("reset_link_title"),
            body = languageManager.optString("reset_link_body"),
            dismissButton = languageManager.optString("reset_link_negative"),
            confirmButton = languageManager.optString("reset_link_positive")
        )
    }

    // public
    fun onAddEmailOrSmsClicked() {
        inviteLink.addEmailOrSms(quickJoinType)
        // Etkinlik
        analytics.trackButtonAddEmailOrSms(quickJoinType.analyticsName)
    }

    // public
    fun getDialogFlow(): MutableStateFlow<EmptyStateDialog?> {
        return dialogFlow
    }

    // public
    fun getQuickJoinType(): QuickJoinType {
        return quickJoinType
    }

    // public
    fun trackScreenView() {
        analytics.trackScreenView(quickJoinType.analyticsName)
    }

    // public
    fun setQuickJoinType(value: QuickJoinType) {
        quickJoinType = value
        refreshState()
    }

    private fun refreshNetworkInfo() {
        // Ağ gereklidir
        val network = networkEnvironment.network
        // With no network, or with seats hidden, the old seats text is cleared and no fetch
        // starts.
        if (network.isNullOrEmpty() || !dataFlow.value.showAvailableSeats) {
            dataFlow.value = dataFlow.value.copy(invitesAvailableText = null)
            return
        }
        refreshJob = viewModelScope.launch {
            val result = networkInfo.invoke(network)
            // Any response that is not Success gives null info, so the seats text becomes null.
            val info = (result as? NetworkInfoResponse.Success)?.data
            dataFlow.value = dataFlow.value.copy(invitesAvailableText = getInvitesAvailableText(info?.usersRemaining))
        }
    }

    private fun getInvitesAvailableText(usersRemaining: Int?): String? {
        if (usersRemaining == null) {
            return null
        }
        // Only counts above 1 use the plural key. For example, 3 gives the plural text with
        // %count% set to "3", while 1, 0 or a negative count use the singular key.
        val keyName = if (usersRemaining > 1) {
            "invites_available_plural"
        } else {
            "invites_available_singular"
        }
        return languageManager.optString(keyName).replace("%count%", usersRemaining.toString())
    }

    private fun getLinkExpiryText(expires: Long?): String? {
        if (expires == null) {
            return null
        }
        // A positive span means the link still runs. An expiry before server time gives a negative
        // span and the expired text.
        val timeSpan = expires - time.getServerSystemTime()
        val relativeTimeSpan = StringUtils.getRelativeTimeSpan(languageManager, timeSpan)
        val keyName = if (timeSpan < 0) "links_expired" else "links_expire_in"
        return languageManager.optString(keyName).replace("%time%", relativeTimeSpan)
    }

    // Davet verisini ve bitiş metnini güncelle
    private fun updateInviteData(inviteData: InviteData?) {
        // Null data and data equal to the current data are ignored, so a repeated emission neither
        // recomputes the expiry text nor clears the loading flag.
        if (inviteData == null || inviteData == dataFlow.value.inviteData) {
            return
        }
        dataFlow.value = dataFlow.value.copy(
            inviteData = inviteData,
            expiresText = getLinkExpiryText(inviteData.expires),
            // A new link ends a reset that was in progress.
            tertiaryActionLoading = false
        )
    }

    fun onDialogAction(type: EmptyStateDialog.Type, action: EmptyStateDialog.Action) {
        dialogFlow.value = null
        // Every action dismisses the dialog. Only the confirm button of the reset dialog goes on
        // to reset the link.
        if (type == EmptyStateDialog.Type.RESET_LINK && action == EmptyStateDialog.Action.CONFIRM_BUTTON) {
            resetLink()
        }
    }

    // Yerelleştirilmiş metin
    fun getLocalizedString(key: String): String {
        return languageManager.optString(key)
    }

    // Sinyalleri almak için kodlar
    init {
        viewModelScope.launch {
            // Each emission on this bus flow rebuilds the whole state for the current type.
            pttBus.getFlow(62, 7).collect {
                refreshState()
            }
        }
        viewModelScope.launch {
            // Invite data arriving here, including a new link after a reset, goes through the same
            // equality check as applyInviteLink.
            inviteLink.inviteDataFlow.collect { created ->
                updateInviteData(created)
            }
        }
    }
}
