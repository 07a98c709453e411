// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow):
// contexts attached to every tracked event.
package com.snowplowanalytics.snowplow.globalcontexts;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;
import java.util.ArrayList;
import java.util.List;

public class GlobalContext {
    public final List<SelfDescribingJson> contexts;

    public GlobalContext(List<SelfDescribingJson> contexts) {
        this.contexts = new ArrayList<>(contexts);
    }
}
