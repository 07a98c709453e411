package com.seldezo.network;

/**
 * Told once when a send ends: code 0 on delivery, else the error code; durationMs is the server's
 * processing time of a confirmed send, -1 when unknown.
 */
@FunctionalInterface
public interface SendDeliveryCompletion {
    void onComplete(int code, long durationMs);
}
