package com.seldezo.call.di

import com.seldezo.call.compatibility.DefaultVideoCallGate
import com.seldezo.call.compatibility.DefaultVideoCallSettings
import com.seldezo.call.compatibility.VideoCallGate
import com.seldezo.call.compatibility.VideoCallSettings
import com.seldezo.call.control.CallControlTransport
import com.seldezo.call.control.EnvelopeCallTransport
import com.seldezo.call.signaling.EnvelopeSignalingTransport
import com.seldezo.call.signaling.SignalingTransport
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface CallModule {
    @Binds
    fun callControlTransport(transport: EnvelopeCallTransport): CallControlTransport

    @Binds
    fun signalingTransport(transport: EnvelopeSignalingTransport): SignalingTransport

    @Binds
    fun videoCallGate(gate: DefaultVideoCallGate): VideoCallGate

    @Binds
    fun videoCallSettings(settings: DefaultVideoCallSettings): VideoCallSettings
}
