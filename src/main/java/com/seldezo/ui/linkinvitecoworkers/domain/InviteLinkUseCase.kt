package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInInviteCoworkers
import com.seldezo.plugins.PluginRegistry
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.UiHelper
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepository
import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult
import com.seldezo.util.Time
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The invite link of the active account's network, fetched once and kept until it expires, is
 * reset or the account changes. Each place that shares it gets its own tagged copy.
 */
@Singleton
class InviteLinkUseCase @Inject constructor(
    private val repository: LinkInviteRepository,
    private val languageManager: LanguageManager,
    private val pluginRegistry: Lazy<PluginRegistry>,
    ioDispatcher: CoroutineDispatcher,
    private val time: Time,
) {
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    private val mutex = Mutex()
    @Volatile
    private var cache: InviteLinkCache? = null
    private var generation = 0

    /** The type of the last request; the flow carries the invite built for it. */
    @Volatile
    private var requestedType: QuickJoinType = QuickJoinType.NONE

    private val _inviteDataFlow = MutableStateFlow<InviteData?>(null)

    /** The invite of the last requested type, each time it is fetched or reset. */
    val inviteDataFlow: StateFlow<InviteData?> = _inviteDataFlow.asStateFlow()

    /** The cached invite for [type], or null before the link has been fetched. */
    fun getInviteData(type: QuickJoinType): InviteData? = cache?.getInvite(type)

    /** Fetches the link in the background unless a valid one is cached. */
    fun requestLink(type: QuickJoinType) {
        requestedType = type
        scope.launch { publish(type, load(reset = false)) }
    }

    /** Replaces the network's link in the background. */
    fun resetLink() {
        scope.launch { publish(requestedType, load(reset = true)) }
    }

    /** One invite for sharing from the contacts: emits the invite once the link is at hand. */
    operator fun invoke(): Flow<InviteData> = flow {
        emit(load(reset = false).getInvite(QuickJoinType.CONTACTS_MENU))
    }

    /**
     * Puts the invite text for [type] on the clipboard. False when there is no link yet, in which
     * case one is requested.
     */
    fun copyLink(type: QuickJoinType): Boolean {
        val link = getInviteData(type)?.inviteLinkValue
        if (link == null) {
            requestLink(type)
            return false
        }
        val activity = SeldezoActivity.getCurrentActivity() ?: return false
        return UiHelper.setClipboardText(activity, link)
    }

    /** Opens the invitation by text message or email. */
    fun addEmailOrSms(type: QuickJoinType) {
        pluginRegistry.get().find(PlugInInviteCoworkers::class.java)
            ?.showSendInviteToCoworkers(type.analyticsName ?: SOURCE_CONTACTS)
    }

    /** Forgets the link, for example when the account changes. */
    fun clear() {
        synchronized(this) {
            generation++
            cache?.clear()
            cache = null
            _inviteDataFlow.value = null
        }
    }

    private suspend fun load(reset: Boolean): InviteLinkCache = mutex.withLock {
        val current = cache
        val gen = synchronized(this@InviteLinkUseCase) { generation }
        if (!reset && current != null && isValid(current.linkResult)) {
            return@withLock current
        }
        val result = if (reset) repository.resetNetworkInviteLink() else repository.getNetworkInviteLink()
        InviteLinkCache(
            inviteString = languageManager.optString(INVITE_TEXT_KEY),
            preCachedTypes = setOf(requestedType),
            linkResult = result,
        ).also {
            synchronized(this@InviteLinkUseCase) { if (gen == generation) cache = it }
        }
    }

    private fun publish(type: QuickJoinType, loaded: InviteLinkCache) {
        synchronized(this) {
            if (loaded === cache) _inviteDataFlow.value = loaded.getInvite(type)
        }
    }

    /** A link is kept while it was fetched successfully and has not expired. */
    private fun isValid(result: LinkRequestResult?): Boolean {
        if (result !is LinkRequestResult.Success) return false
        val expire = result.expire ?: return true
        return expire * 1000L > time.currentTimeMillis()
    }

    private companion object {
        const val INVITE_TEXT_KEY = "invite_coworkers_link_share_text"
        const val SOURCE_CONTACTS = "contacts"
    }
}
