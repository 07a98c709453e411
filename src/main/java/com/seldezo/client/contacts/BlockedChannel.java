package com.seldezo.client.contacts;

import com.seldezo.platform.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A channel the user blocked, as an entry of the server's blocked channels list.
 */
public class BlockedChannel {
    private final String name;

    public BlockedChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The entry as it goes into a list edit: the quoted channel name.
     */
    public String toListEntry() {
        return JSONObject.quote(Utils.nullToEmpty(name));
    }

    /**
     * The channel names of a list: each entry is a name or an object with a name. Null for a
     * null list.
     */
    public static List<String> fromJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String name = o != null ? o.optString("name") : array.optString(i);
            if (!Utils.isEmpty(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The channel names of a smart edit's "add" or "rem" list, read as fromJsonArray reads them.
     */
    public static List<String> parseNames(JSONArray array) {
        return fromJsonArray(array);
    }

    @Override
    public String toString() {
        return name;
    }
}
