package com.seldezo.audio

import android.content.Context
import android.media.MediaPlayer
import com.seldezo.core.Logger
import com.seldezo.core.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Plays the bundled silence sound with a [MediaPlayer]; the callback runs when it completes or
 * fails.
 */
class SilencePlayerMediaPlayerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
) : SilencePlayer {

    private var player: MediaPlayer? = null

    override fun playOnce(onComplete: () -> Unit) {
        release()
        val mediaPlayer = MediaPlayer.create(context, R.raw.silence)
        if (mediaPlayer == null) {
            logger.writeError("(AUDIO) Can't create the silence player")
            onComplete()
            return
        }
        player = mediaPlayer
        mediaPlayer.setOnCompletionListener {
            release()
            onComplete()
        }
        mediaPlayer.setOnErrorListener { _, what, extra ->
            logger.writeError("(AUDIO) Silence player error $what/$extra")
            release()
            onComplete()
            true
        }
        mediaPlayer.start()
    }

    override fun release() {
        player?.let {
            player = null
            it.release()
        }
    }
}
