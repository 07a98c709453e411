package com.seldezo.call.di

import com.seldezo.call.media.MediaBackend
import com.seldezo.call.media.StubMediaBackend
import com.seldezo.call.signaling.SignalingTransport
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

/**
 * Provides the media stand-in, which carries no audio or video.
 */
@Module
@InstallIn(SingletonComponent::class)
object StubCallModule {
    @Provides
    @Singleton
    fun provideMediaBackend(
        signalingTransport: SignalingTransport,
        @BackgroundScope scope: CoroutineScope,
        logger: Logger,
    ): MediaBackend = StubMediaBackend(signalingTransport, scope, logger)
}
