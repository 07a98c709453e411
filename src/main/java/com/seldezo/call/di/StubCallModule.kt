package com.seldezo.call.di

import android.content.Context
import com.seldezo.call.media.MediaBackend
import com.seldezo.call.media.WebRtcMediaBackend
import com.seldezo.call.signaling.SeldezoIceServerProvider
import com.seldezo.call.signaling.SignalingTransport
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

/**
 * Provides the call's media backend: WebRTC, with the ICE servers of the account's network.
 */
@Module
@InstallIn(SingletonComponent::class)
object StubCallModule {
    @Provides
    @Singleton
    fun provideMediaBackend(
        @ApplicationContext context: Context,
        signalingTransport: SignalingTransport,
        iceServerProvider: SeldezoIceServerProvider,
        @BackgroundScope scope: CoroutineScope,
        logger: Logger,
    ): MediaBackend = WebRtcMediaBackend(context, signalingTransport, iceServerProvider, scope, logger)
}
