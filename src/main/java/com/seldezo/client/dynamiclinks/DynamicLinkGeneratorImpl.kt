package com.seldezo.client.dynamiclinks

import com.seldezo.client.core.Constants
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.Logger
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.dynamiclinks.InvitationType
import com.seldezo.util.UrlEncoder
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Makes the links [DynamicLinkHandlerImpl] opens. A channel is shared with the short link of the
 * share service ([Constants.getShortLinkUrl]); an invitation is a website link carrying the
 * invitation code, which the client resolves to the inviting user. The callback is called at
 * once, with null when there is nothing to link to.
 */
@Singleton
class DynamicLinkGeneratorImpl @Inject constructor(
    private val logger: Logger
) : DynamicLinkGenerator {

    override fun generateChannelShareLink(profile: Profile?, callback: DynamicLinkGenerator.Callback) {
        val name = profile?.name
        if (profile == null || !profile.isChannel || name.isNullOrEmpty()) {
            logger.writeError("(DYNAMICLINKS) No channel to share")
            callback.onLinkGenerated(null)
            return
        }
        callback.onLinkGenerated(Constants.getShortLinkUrl(UrlEncoder.encode(name)))
    }

    override fun generateInvitationLink(code: String, type: InvitationType, callback: DynamicLinkGenerator.Callback) {
        if (code.isEmpty()) {
            callback.onLinkGenerated(null)
            return
        }
        callback.onLinkGenerated(invitationLinkPrefix() + UrlEncoder.encode(code) + "&type=" + type.name.lowercase())
    }

    companion object {
        /**
         * Invitation links start with this; the code follows.
         */
        @JvmStatic
        fun invitationLinkPrefix(): String = Constants.getWebsiteUrl() + "/invite?code="
    }
}
