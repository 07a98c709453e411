// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): an
// event whose data follows the given schema.
package com.snowplowanalytics.snowplow.event;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;
import java.util.Map;

public class SelfDescribing extends SelfDescribingJson {
    public SelfDescribing(String schema, Map<String, ?> payload) {
        super(schema, payload);
    }
}
