package com.seldezo.client.history

import javax.inject.Inject
import javax.inject.Singleton

/**
 * How many times history (and recents) retry sending or fetching an item before giving up and
 * marking it failed. The retry delay doubles each time up to ten minutes (see HistoryImpl), so
 * the default gives up after roughly an hour.
 *
 * An image whose small picture is already transferred (transferred 2) retries less: only the
 * large picture is missing and the conversation already shows the small one. Voice messages are
 * retried longest, since a voice message that never arrives can't be told apart from silence.
 */
@Singleton
class HistoryItemRetryCountUseCase @Inject constructor() {

    fun getMaxRetryCount(type: Int, transferred: Int): Int = when {
        type == TYPE_IMAGE && transferred == TRANSFERRED_SMALL -> IMAGE_LARGE_RETRIES
        type == TYPE_AUDIO -> AUDIO_RETRIES
        else -> DEFAULT_RETRIES
    }

    companion object {
        private const val TYPE_AUDIO = 1
        private const val TYPE_IMAGE = 8
        private const val TRANSFERRED_SMALL = 2

        const val DEFAULT_RETRIES = 12
        const val AUDIO_RETRIES = 16
        const val IMAGE_LARGE_RETRIES = 6
    }
}
