/*
 * Helpers for building and reading org.json objects. They write arrays and values only when
 * non-empty or different from a default, and turn a string or JSON array into a filtered string
 * list. They also pull integer or NetworkAddress arrays out of a named key, merge one object into
 * another, and treat a JSON array as a set of strings. Most readers return null instead of an
 * empty result and swallow JSONException. extractStringList uses the sorted-list add helpers from
 * Algorithms to drop duplicates.
 */
package com.seldezo.utils;

import com.seldezo.core.NetworkAddress;
import com.seldezo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static JSONObject loadJsonObjectSafe(String payload) {
        // A null payload is parsed as an empty string, and any JSONException during parsing makes
        // the method return null instead of throwing.
        try {
            return new JSONObject(payload != null ? payload : "");
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Always writes the key, with an empty array when value is null or empty; null elements are
     * left out, so ["a", null] is stored as ["a"].
     */
    public static void putStringArray(JSONObject json, String name, String[] value) throws JSONException {
        JSONArray array = new JSONArray();
        if (value != null && value.length > 0) {
            for (final String element : value) {
                if (element != null)
                    array.put(element);
            }
        }
        json.put(name, array);
    }

    /**
     * Unlike putStringArray, the key is written only if at least one non-null element remains, so
     * a null, empty or all-null array leaves json unchanged.
     */
    public static void putNonEmptyStringArray(JSONObject json, String name, String[] value) throws JSONException {
        if (value != null && value.length > 0) {
            JSONArray array = new JSONArray();
            for (final String element : value) {
                if (element != null)
                    array.put(element);
            }
            if (array.length() > 0) 
                json.put(name, array);
        }
    }

    public static void putNonDefaultInt(JSONObject json, String name, int value, int defaultValue) throws JSONException {
        // The key is left out when value equals defaultValue, so someone reading the JSON sees no
        // key instead of the default.
        if (value != defaultValue)
            json.put(name, value);
    }

    public static void putNonDefaultLong(JSONObject json, String name, long value, long defaultValue) throws JSONException {
        if (value != defaultValue)
            json.put(name, value);
    }

    public static void putNonDefaultBoolean(JSONObject json, String name, boolean value, boolean defaultValue) throws JSONException {
        if (value != defaultValue)
            json.put(name, value);
    }

    public static void putNonEmptyString(JSONObject json, String name, String value) throws JSONException {
        if (value != null && value.length() > 0)
            json.put(name, value);
    }

    /**
     * Bit flags for extractStringList, combined with |; for example, ESQ_SKIP_EMPTY | ESQ_SORT is
     * 9.
     */
    public static final int ESQ_SKIP_EMPTY = 1;
    public static final int ESQ_MAKE_LOWERCASE = 2;
    public static final int ESQ_REMOVE_DUPS = 4;
    public static final int ESQ_SORT = 8;

    /**
     * Returns null for null input, for a value that is neither a String nor a JSONArray, and when
     * no string survives the filters. A String becomes a one-item list unless it is empty and
     * ESQ_SKIP_EMPTY is set. Array entries for which optString gives null are skipped, and so are
     * empty ones when ESQ_SKIP_EMPTY is set. The remaining flags control duplicate removal,
     * lowercasing and sorting.
     */
    @SuppressWarnings("unchecked")
    public static List<String> extractStringList(Object value, int flags) {
        List<String> result = null;

        if (value == null)
            return null;

        // Check flags
        boolean skipEmpty = (flags & ESQ_SKIP_EMPTY) != 0;
        boolean lower = (flags & ESQ_MAKE_LOWERCASE) != 0;
        boolean uniq = (flags & ESQ_REMOVE_DUPS) != 0;
        boolean sort = (flags & ESQ_SORT) != 0;

        // Administrative collections
        List<String> tally = null;

        // If the value is a string, use it as if it was an array with one item. If the
        // string is empty and empty values are skipped, return null
        if (value instanceof String) {
            String key = (String)value;
            if (key.length() > 0 || !skipEmpty) {
                result = new ArrayList<>();
                result.add(key);
            }
        } else if (value instanceof JSONArray) {
            // Get the array of keys
            JSONArray keys = (JSONArray)value;

            // Read and process keys
            if (keys.length() > 0) {
                for (int i = 0; i < keys.length(); ++i) {
                    String key = keys.optString(i, null);
                    if (key == null || (key.length() == 0 && skipEmpty))
                        continue;

                    // Remove dupes
                    if (uniq) {
                        // tally is a sorted list of the keys seen so far. With ESQ_MAKE_LOWERCASE
                        // it is ordered by the ignore-case compare, otherwise by
                        // StringUtils.getStringCompare(). A rejected add marks a repeat, and the
                        // repeat is skipped.
                        if (tally == null)
                            tally = new ArrayList<>();
                        boolean ok = lower
                                ? Algorithms.sortedListStringAdd(tally, key)
                                : Algorithms.sortedListAdd(StringUtils.getStringCompare(), tally, key);
                        // When sorting is requested too, keys are kept only in tally, which is
                        // already sorted, so result stays unfilled here.
                        if (!ok || sort)
                            continue;
                    }

                    // Add to list
                    if (result == null)
                        result = new ArrayList<>();
                    result.add(key);
                }

                // Sort
                if (uniq && sort) {
                    // With both flags, tally becomes the result; it is still null if every entry
                    // was skipped.
                    result = tally;
                }
                if (result != null && result.size() > 0) {
                    // Lowercasing runs after duplicates are removed. On the duplicates-and-sort
                    // path, tally keeps the dedup comparator's order and is not sorted again after
                    // lowercasing.
                    if (lower) {
                        for (int i = 0; i < result.size(); ++i) {
                            String key = result.get(i);
                            key = StringUtils.toLowerCaseLexicographically(key);
                            result.set(i, key);
                        }
                    }
                    // The result != tally check skips re-sorting a list that is already ordered
                    // because it came from tally.
                    if (sort && result != tally) {
                        java.util.Collections.sort(result, StringUtils.getStringCompare());
                    }
                }

                // If the list ended up empty, clear it
                if (result != null && result.size() <= 0) {
                    result = null;
                }
            }
        }

        return result;
    }

    public static String[] extractStringArray(Object value, int flags) {
        // Has the same null cases and element order as extractStringList, copied into an array.
        List<String> list = extractStringList(value, flags);
        if (list == null)
            return null;

        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            result[i] = list.get(i);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static List<String> extractArrayTagQueue(JSONArray array, String key) {
        if (array == null || key == null)
            return null;

        List<String> list = null;
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null)
                continue;
            String value = obj.optString(key, "");
            if (StringUtils.isNullOrEmpty(value))
                continue;
            if (list == null)
                list = new ArrayList<>();
            list.add(value);
        }

        return list;
    }

    public static String jsonToString(JSONObject obj) {
        String result = null;
        if (obj != null) {
            try {
                // Pretty-prints with two-space indentation; null input or a JSONException gives
                // null.
                result = obj.toString(2);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    private static Set<String> keySet(JSONObject obj) {
        Set<String> result = new HashSet<String>();
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }

    /**
     * Values from source overwrite those under the same keys in target. The first failure stops the
     * merge silently and leaves target partly updated. Nested objects and arrays end up shared by
     * both.
     */
    public static void merge(JSONObject target, JSONObject source) {
        // Checks
        if ((target == null) || (source == null))
            return;

        // Populate
        Iterator<String> it = source.keys();
        try {
            while (it.hasNext()) {
                String key = it.next();
                target.put(key, source.get(key));
            }
        } catch (Throwable ignored) {
        }
    }
    /**
     * Reads the array under key and keeps only entries from 0 to 0xffff (65535). Entries optInt
     * cannot convert become -1 and are dropped along with other negatives, so [80, -5, 70000]
     * gives [80]. A missing or non-array key makes getJSONArray throw, which gives null, and so
     * does an array with nothing kept.
     */
    public static int[] extractIntegers(JSONObject obj, String key) {
        if ((obj == null) || (key == null))
            return null;

        try {
            JSONArray fromApi = obj.getJSONArray(key);
            List<Integer> codes = null;
            if (fromApi.length() > 0) {
                for (int i = 0; i < fromApi.length(); i++) {
                    int p = fromApi.optInt(i, -1);
                    if ((p < 0) || (p > 0xffff))
                        continue;
                    if (codes == null)
                        codes = new ArrayList<Integer>();
                    codes.add(p);
                }
            }
            if ((codes == null) || (codes.size() <= 0))
                return null;

            int[] result = new int[codes.size()];
            for (int i = 0; i < codes.size(); ++i) {
                result[i] = codes.get(i);
            }
            return result;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Builds a NetworkAddress from each non-empty string entry, passing false as the second
     * argument and keeping array order. The null results are the same as in extractIntegers.
     */
    public static NetworkAddress[] extractNetworkAddresses(JSONObject obj, String key) {
        if ((obj == null) || (key == null))
            return null;

        try {
            JSONArray fromApi = obj.getJSONArray(key);
            List<NetworkAddress> addresses = null;
            if (fromApi.length() > 0) {
                for (int i = 0; i < fromApi.length(); i++) {
                    String p = fromApi.optString(i);
                    if ((p == null) || (p.length() <= 0))
                        continue;
                    if (addresses == null)
                        addresses = new ArrayList<NetworkAddress>();
                    addresses.add(new NetworkAddress(p, false));
                }
            }
            if ((addresses == null) || (addresses.size() <= 0))
                return null;

            NetworkAddress[] result = new NetworkAddress[addresses.size()];
            for (int i = 0; i < addresses.size(); ++i) {
                result[i] = addresses.get(i);
            }
            return result;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Treats the array under key as a set of strings and appends value only if no entry's
     * optString equals it. A missing or non-array key first gets a new array put on obj. The value
     * is then appended to that same array instance, so it shows up in obj.
     */
    public static void addToSet(JSONObject obj, String key, String value) {
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            try {
                obj.put(key, array);
            } catch (JSONException ignored) {
            }
        } else {
            for (int i = 0; i < array.length(); ++i) {
                String item = array.optString(i);
                if (item.equals(value))
                    return;
            }
        }
        array.put(value);
    }

    /**
     * Builds a new array without the entries equal to value and stores it under key, replacing the
     * old one. Each kept entry is added back as its optString form, so non-string entries become
     * strings. A missing key only gets an empty array stored.
     */
    public static void removeFromSet(JSONObject obj, String key, String value) {
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            try {
                obj.put(key, array);
            } catch (JSONException ignored) {
            }
            return;
        }

        JSONArray remaining = new JSONArray();
        for (int i = 0; i < array.length(); ++i) {
            String item = array.optString(i);
            if (item.equals(value))
                continue;
            remaining.put(item);
        }

        try {
            obj.put(key, remaining);
        } catch (JSONException ignored) {
        }
    }

    public static JSONObject createStringObject(String key, String value) {
        // Builds an object with one key; a JSONException from put is ignored and leaves the object
        // empty.
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    /**
     * Appends value as a quoted JSON string, then suffix; returns sb.
     */
    public static StringBuilder appendJsonQuoted(String value, StringBuilder sb, String suffix) {
        return sb.append(JSONObject.quote(value)).append(suffix);
    }
}
