package com.seldezo.client.core

import com.seldezo.core.Customization
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListener
import com.seldezo.util.SystemUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Downloads the consumer upsell content for a language, device model and theme.
 */
class ConsumerUpsellContent @Inject constructor(private val httpClientFactory: Provider<HttpClient>) {
    fun requestContent(customization: Customization, locale: String, model: String, theme: Int, listener: HttpClientListener) {
        val client = httpClientFactory.get()
        client.listener = listener
        client.get(
            customization.getConsumerUpsellContentUrl(locale, model, theme),
            SystemUtils.createAccountSpecificUserAgent(customization.isMesh),
            true,
            false,
            null
        )
    }
}
