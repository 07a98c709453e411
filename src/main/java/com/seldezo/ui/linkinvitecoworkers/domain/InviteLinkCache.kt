/*
 * Builds and caches invite data for each origin from one link request result and an invite text
 * template. Entries for preCachedTypes are built at construction, and any other origin is built on
 * its first lookup. Entries live in a concurrent map until clear empties it, after which getInvite
 * rebuilds them from the same result.
 */
package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult
import com.seldezo.util.UrlUtils
import java.util.concurrent.ConcurrentHashMap

internal data class InviteLinkCache(
    val inviteString: String,
    val preCachedTypes: Set<QuickJoinType>,
    val linkResult: LinkRequestResult?
) {

    companion object {
        private const val LINK_SOURCE_PARAM = "link_source"
    }

    private val invitesByType = ConcurrentHashMap<QuickJoinType, InviteData>()

    init {
        preCachedTypes.forEach { origin ->
            val invite = buildInvite(origin)
            invitesByType[origin] = invite
        }
    }

    fun getInvite(origin: QuickJoinType): InviteData {
        // computeIfAbsent builds a missing origin's entry once and reuses it until clear, after
        // which it is rebuilt on demand.
        return invitesByType.computeIfAbsent(origin) { this.buildInvite(it) }
    }

    private fun buildInvite(origin: QuickJoinType): InviteData {
        // A null result is treated as NoRequest, so the entry's link, QR link and expiry are all
        // null.
        val result = linkResult ?: LinkRequestResult.NoRequest
        return when (result) {
            is LinkRequestResult.Success -> {
                val link = result.link
                val expires = result.expire
                // Without an analytics name the bare link is used; otherwise a link_source
                // parameter is added through UrlUtils.
                val individualInviteLink = origin.analyticsName?.let {
                    UrlUtils.addParams(
                        link,
                        mapOf(LINK_SOURCE_PARAM to it),
                    )
                } ?: link

                val qrLinkParams = origin.qrCodeAnalyticsName?.let {
                    mapOf(LINK_SOURCE_PARAM to it)
                }
                val qrCodeInviteLink = (qrLinkParams?.let {
                    UrlUtils.addParams(
                        link,
                        it,
                    )
                } ?: link)

                // Every %link% in the template is replaced by the per-origin link, not the QR
                // link.
                InviteData(
                    inviteLinkValue = inviteString.replace(
                        "%link%",
                        individualInviteLink,
                    ),
                    qrCodeLink = qrCodeInviteLink,
                    expires = expires,
                    result = result,
                )
            }

            else -> {
                InviteData(
                    inviteLinkValue = null,
                    qrCodeLink = null,
                    expires = null,
                    result = result,
                )
            }
        }
    }

    fun clear() {
        invitesByType.clear()
    }
}
