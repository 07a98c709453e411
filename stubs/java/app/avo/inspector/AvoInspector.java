// Stand-in for the unserved Avo Inspector analytics library (app.avo.inspector): checks that an
// event's schema is well-formed (a non-empty name, non-empty property names, values of JSON
// types) and logs the schema it extracted, instead of sending it to the Avo service.
package app.avo.inspector;

import android.util.Log;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AvoInspector {
    private static final String TAG = "AvoInspector";

    /** Returns the event's schema, property name to type name ("string", "int", "float", "boolean", "list", "object", "null", "unknown"). */
    public Map<String, String> trackSchemaFromEvent(String eventName, Map<String, ?> eventProperties) {
        Map<String, String> schema = new LinkedHashMap<>();
        if (eventName == null || eventName.trim().isEmpty()) {
            Log.w(TAG, "Event without a name");
            return schema;
        }
        if (eventProperties != null) {
            for (Map.Entry<String, ?> entry : eventProperties.entrySet()) {
                if (entry.getKey() == null || entry.getKey().isEmpty()) {
                    Log.w(TAG, "Event " + eventName + " has a property without a name");
                    continue;
                }
                String type = typeOf(entry.getValue());
                if (type.equals("unknown")) {
                    Log.w(TAG, "Event " + eventName + " property " + entry.getKey() + " has an unsupported type");
                }
                schema.put(entry.getKey(), type);
            }
        }
        Log.d(TAG, "Schema of " + eventName + ": " + schema);
        return schema;
    }

    private static String typeOf(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String || value instanceof Character) {
            return "string";
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return "int";
        } else if (value instanceof Float || value instanceof Double) {
            return "float";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof List || value instanceof Object[]) {
            return "list";
        } else if (value instanceof Map) {
            return "object";
        }
        return "unknown";
    }
}
