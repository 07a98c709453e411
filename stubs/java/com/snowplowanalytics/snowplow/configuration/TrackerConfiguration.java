// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): the
// tracker's settings, set by chained calls. The flags are kept and sent with each event.
package com.snowplowanalytics.snowplow.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerConfiguration {
    public String appId;
    /** Flag name to value, e.g. "sessionContext" to true. */
    public final Map<String, Boolean> flags = new LinkedHashMap<>();

    public TrackerConfiguration(String appId) {
        this.appId = appId;
    }

    public TrackerConfiguration appId(String appId) {
        this.appId = appId;
        return this;
    }

    public TrackerConfiguration sessionContext(boolean value) {
        return flag("sessionContext", value);
    }

    public TrackerConfiguration platformContext(boolean value) {
        return flag("platformContext", value);
    }

    public TrackerConfiguration screenContext(boolean value) {
        return flag("screenContext", value);
    }

    public TrackerConfiguration applicationContext(boolean value) {
        return flag("applicationContext", value);
    }

    public TrackerConfiguration lifecycleAutotracking(boolean value) {
        return flag("lifecycleAutotracking", value);
    }

    public TrackerConfiguration screenViewAutotracking(boolean value) {
        return flag("screenViewAutotracking", value);
    }

    public TrackerConfiguration exceptionAutotracking(boolean value) {
        return flag("exceptionAutotracking", value);
    }

    public TrackerConfiguration installAutotracking(boolean value) {
        return flag("installAutotracking", value);
    }

    private TrackerConfiguration flag(String name, boolean value) {
        flags.put(name, value);
        return this;
    }
}
