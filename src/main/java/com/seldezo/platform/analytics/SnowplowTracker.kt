/*
 * Sends app events to a Snowplow collector as self-describing events and keeps the user's
 * properties attached as a global context. The tracker is built once in the constructor from the
 * network and tracker configurations. The enabled flag blocks both sending and property updates,
 * while reportEvents blocks sending only.
 */
package com.seldezo.platform.analytics

import android.content.Context
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.core.Logger

class SnowplowTracker(
    context: Context,
    private val logger: Logger?,
    private val reportEvents: Boolean,
    private val environment: String = DEFAULT_ENVIRONMENT,
    enableLifecycleAutotracking: Boolean = true,
    enableInstallAutotracking: Boolean = true)
    : AnalyticsApiConnection
{
    override var enabled: Boolean = true

    override fun setUserProperties(maskedProperties: Map<String, Any>) {
        if (!enabled) {
            return
        }

        // The old "userData" context is removed before a new one is added, so only the latest
        // property set is attached to later events, not a merge of earlier calls.
        tracker.globalContexts.remove("userData")

        if (maskedProperties.containsKey("user_id")) {
            tracker.subject.setUserId(maskedProperties["user_id"].toString())
        }

        val userProperties: MutableMap<String, Any> = maskedProperties.toMutableMap()
        // The environment value is written last, so it overrides any "environment" entry in the
        // given properties.
        userProperties[ENVIRONMENT_KEY] = environment
        val description = SelfDescribingJson("iglu:com.seldezo/user_properties/jsonschema/1-0-0", userProperties)
        val global = GlobalContext(listOf(description))
        tracker.globalContexts.add("userData", global)
    }

    override fun trackEvent(event: AnalyticsEvent) {
        logger?.write("(SNOWPLOW) Sending $event")

        // Logging happens before this check, so events are logged even when reportEvents or
        // enabled is false.
        if (reportEvents && enabled) {
            // The schema URI is built from the event id, e.g. id "login" gives
            // "iglu:com.seldezo/login/jsonschema/1-0-0".
            tracker.track(SelfDescribing("iglu:com.seldezo/${event.getId(0)}/jsonschema/1-0-0", event.asMap()))
        }
    }

    private val endpointUrl = "https://track.tracker.example"
    private val networkConfiguration = NetworkConfiguration(endpointUrl, HttpMethod.POST)
    // Screen-view and exception autotracking are always off; lifecycle and install autotracking
    // follow the constructor flags, which are both on by default.
    private val trackerConfiguration = TrackerConfiguration(context.packageName)
        .sessionContext(true)
        .platformContext(true)
        .lifecycleAutotracking(enableLifecycleAutotracking)
        .screenViewAutotracking(false)
        .screenContext(true)
        .applicationContext(true)
        .exceptionAutotracking(false)
        .installAutotracking(enableInstallAutotracking)
        .appId(context.packageName)
    // The tracker is created during construction with the namespace "seldezo", so building a
    // SnowplowTracker sets up the Snowplow tracker immediately.
    private val tracker: TrackerController = Snowplow.createTracker(context, "seldezo", networkConfiguration, trackerConfiguration)

    companion object {
        private const val ENVIRONMENT_KEY = "environment"

        const val DEFAULT_ENVIRONMENT = "sdk"
        const val APP_TAG = "seldezo_app"
    }
}
