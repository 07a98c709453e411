package com.seldezo.client.core;

import org.json.JSONObject;

/**
 * Appends value as a quoted, escaped JSON string, then suffix; returns sb.
 */
public abstract class JsonQuoteFormat {
    public static StringBuilder appendJsonQuoted(String value, StringBuilder sb, String suffix) {
        return sb.append(JSONObject.quote(value)).append(suffix);
    }
}
