// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): data
// tagged with the schema that describes it.
package com.snowplowanalytics.snowplow.payload;

import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfDescribingJson {
    public final String schema;
    public final Map<String, ?> data;

    public SelfDescribingJson(String schema, Map<String, ?> data) {
        this.schema = schema;
        this.data = data;
    }

    /** {"schema": ..., "data": {...}} */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("schema", schema).put("data", data == null ? new JSONObject() : new JSONObject(data));
    }
}
