// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): the
// entry point that creates a tracker from its configurations.
package com.snowplowanalytics.snowplow;

import android.content.Context;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;

public final class Snowplow {
    private Snowplow() {
    }

    public static TrackerController createTracker(Context context, String namespace,
            NetworkConfiguration network, TrackerConfiguration tracker) {
        return new TrackerController(namespace, network, tracker);
    }
}
