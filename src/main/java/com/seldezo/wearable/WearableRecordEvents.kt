package com.seldezo.wearable

/**
 * Receiver of a recording started with Wearable.recordingInit.
 */
interface WearableRecordEvents
