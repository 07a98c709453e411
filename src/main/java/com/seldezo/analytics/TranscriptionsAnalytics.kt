package com.seldezo.analytics

/**
 * Analytics of the history screen's voice message transcriptions.
 */
interface TranscriptionsAnalytics
