package com.seldezo.ui

import com.seldezo.contacts.ChannelUser

/**
 * Picks whose playback volume is adjusted and builds the label of the volume control.
 */
interface UserVolumeUseCase {
    /**
     * The channel user whose volume is adjusted: the selected one, else the one talking now, else
     * the last sender.
     */
    fun getCurrentChannelUser(selected: ChannelUser?, current: ChannelUser?, lastSender: ChannelUser?): ChannelUser?

    fun getChannelUserVolumeString(channelUser: ChannelUser?, lightTheme: Boolean): CharSequence

    fun getUserVolumeString(userName: String?, lightTheme: Boolean): CharSequence
}
