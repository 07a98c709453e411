package com.seldezo.call.compatibility;

/**
 * Whether video calls can be offered and taken at all. Kotlin callers read it either as the
 * property {@code isEnabled} or as the call {@code isEnabled()}.
 */
public interface VideoCallGate {
    boolean isEnabled();
}
