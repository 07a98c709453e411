package com.seldezo.ui

import android.content.Context
import com.seldezo.R
import com.seldezo.contacts.ChannelUser
import com.seldezo.core.DisplayNames
import com.seldezo.localization.LanguageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The label reads "volume of %name%", the name set in the link style of the theme.
 */
class UserVolumeUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
) : UserVolumeUseCase {

    override fun getCurrentChannelUser(selected: ChannelUser?, current: ChannelUser?, lastSender: ChannelUser?): ChannelUser? =
        selected ?: current ?: lastSender

    override fun getChannelUserVolumeString(channelUser: ChannelUser?, lightTheme: Boolean): CharSequence {
        channelUser ?: return ""
        val name = displayNames.getChannelUserDisplayName(channelUser) ?: channelUser.name ?: return ""
        return build(name, lightTheme)
    }

    override fun getUserVolumeString(userName: String?, lightTheme: Boolean): CharSequence {
        if (userName.isNullOrEmpty()) {
            return ""
        }
        return build(displayNames.getUserDisplayName(userName) ?: userName, lightTheme)
    }

    private fun build(name: String, lightTheme: Boolean): CharSequence =
        CoreUiHelper.buildSpannedString(
            context, languageManager.optString("details_menu_user_volume"), "%name%", name,
            if (lightTheme) R.style.TextStyle_White_Link else R.style.TextStyle_Black_Link,
        ) ?: name
}
