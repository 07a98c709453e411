package com.seldezo.client.core;

import org.json.JSONObject;

/**
 * Appends str as a quoted, escaped JSON string, then str2; returns sb.
 */
public abstract class JsonQuoteFormat {
    public static StringBuilder appendJsonQuoted(String str, StringBuilder sb, String str2) {
        return sb.append(JSONObject.quote(str)).append(str2);
    }
}
