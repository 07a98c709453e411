package com.seldezo.call.ui

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected into the call screens and the accept trampoline.
 */
@Singleton
class CallProfileImageWarmup @Inject constructor()
