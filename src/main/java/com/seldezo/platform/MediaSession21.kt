package com.seldezo.platform

import android.content.Context
import android.content.Intent
import android.media.session.MediaSession as AndroidMediaSession
import android.media.session.PlaybackState
import com.seldezo.audio.MediaSession
import com.seldezo.core.Logger
import com.seldezo.ui.HandleMediaButtonUseCase

/**
 * Media session on the platform [AndroidMediaSession] API: while active, media button presses
 * of headsets and accessories come to [mediaButtonUseCase].
 */
class MediaSession21(
    private val context: Context,
    private val mediaButtonUseCase: HandleMediaButtonUseCase,
    private val logger: Logger,
) : MediaSession {

    private var session: AndroidMediaSession? = null

    override fun start() {
        val current = session ?: AndroidMediaSession(context, TAG).also {
            it.setCallback(object : AndroidMediaSession.Callback() {
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean =
                    mediaButtonUseCase.handleMediaButton(mediaButtonIntent)
            })
            // A playing state keeps media buttons routed to this session.
            it.setPlaybackState(
                PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(PlaybackState.STATE_PLAYING, 0, 0f)
                    .build()
            )
            session = it
        }
        current.isActive = true
        logger.write("(BUTTONS) Media session started")
    }

    override fun stop() {
        session?.isActive = false
        logger.write("(BUTTONS) Media session stopped")
    }

    override fun restart() {
        stop()
        start()
    }

    override fun destroy() {
        session?.release()
        session = null
    }

    private companion object {
        const val TAG = "Seldezo"
    }
}
