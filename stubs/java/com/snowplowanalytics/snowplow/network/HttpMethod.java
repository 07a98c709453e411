// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): the
// HTTP method that events are sent with.
package com.snowplowanalytics.snowplow.network;

public enum HttpMethod {
    POST
}
