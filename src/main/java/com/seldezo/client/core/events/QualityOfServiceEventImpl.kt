/*
 * Event reporting a quality-of-service state, whether a reconnect is under way, and an optional
 * delay in milliseconds.
 */
package com.seldezo.client.core.events

import com.seldezo.events.QualityOfServiceEvent
import com.seldezo.network.QualityOfServiceState

class QualityOfServiceEventImpl(override val state: QualityOfServiceState, override val reconnecting: Boolean, override val delayMs: Int? = null) : EventImpl(112), QualityOfServiceEvent
