package com.seldezo.client.core.messages.envelope

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The envelope types this client handles, as the handlers the app provides.
 */
@Singleton
class EnvelopeTypeRepository @Inject constructor(
    private val handlers: Set<@JvmSuppressWildcards EnvelopeTypeHandler>,
) {
    /**
     * The type strings of the enabled handlers, announced to the server in the status update.
     */
    fun getSupportedTypes(): List<String> = handlers.filter { it.isEnabled }.map { it.type.typeString }

    fun findHandler(type: String): EnvelopeTypeHandler? = handlers.firstOrNull { it.type.typeString == type }
}
