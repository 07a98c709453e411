package com.seldezo.client.core

import com.seldezo.core.Customization
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListener
import com.seldezo.util.SystemUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Downloads one image of the consumer upsell content.
 */
class ConsumerUpsellImage @Inject constructor(private val httpClientFactory: Provider<HttpClient>) {
    fun requestImage(customization: Customization, imageName: String, listener: HttpClientListener) {
        val client = httpClientFactory.get()
        client.listener = listener
        client.get(
            customization.getConsumerUpsellImageUrl(imageName),
            SystemUtils.createAccountSpecificUserAgent(customization.isMesh),
            true,
            false,
            null
        )
    }
}
