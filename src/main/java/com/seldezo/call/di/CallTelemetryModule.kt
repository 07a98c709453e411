package com.seldezo.call.di

import com.seldezo.call.analytics.CallAnalyticsTelemetrySink
import com.seldezo.call.analytics.CallRecordSink
import com.seldezo.call.analytics.CallTelemetrySink
import com.seldezo.call.analytics.PrefsCallRecordSink
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface CallTelemetryModule {
    @Binds
    fun telemetrySink(sink: CallAnalyticsTelemetrySink): CallTelemetrySink

    @Binds
    fun recordSink(sink: PrefsCallRecordSink): CallRecordSink
}
