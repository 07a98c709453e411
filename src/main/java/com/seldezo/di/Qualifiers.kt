package com.seldezo.di

import javax.inject.Qualifier

/** Runner of the UI thread. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForegroundScope

/** CoroutineScope for work off the main thread. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BackgroundScope

/** CoroutineScope on the main thread. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainScope

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainDispatcher

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputationDispatcher

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpTraffic

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TcpTraffic

/** History built on demand, apart from the client's own History. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HistoryFactory

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainHistory

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DispatchHistory

/** Picture cache of full size profile pictures. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LargeSize

/** Picture cache of thumbnails. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SmallSize

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigEntryQualifierLightTheme

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigEntryQualifierFontBoost

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigEntryQualifierFixedOrientation

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ConsoleAsoSettingsItemIntentProperty

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SilencePlayerAudioTrackQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SilencePlayerMediaPlayerQualifier

/*
 * One qualifier per vendor of hardware PTT keys: each binds its own HardwareKeyIdentifier.
 */

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class CatKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Gen2WaveKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ImotionKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class InricoKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ISafeKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RuggearKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SeuicKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SiyataKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SonimKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SpectralLinkKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TeloKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UnidenKeyQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ZebraLinkKeyQualifier
