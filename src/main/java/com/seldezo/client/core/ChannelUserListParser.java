package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.Crosslink;
import com.seldezo.platform.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a full channel user list as sent by the server in the "connected_users" roster of a
 * channel status and in the "subscribers" list of a get_subscribers_ex reply.
 *
 * Each entry is either a plain user name or an object with "n" (name) and the optional
 * "fn" (full name), "r" (roles), "u" (users behind a crosslink) and "c" (crosslink id).
 */
public final class ChannelUserListParser {

    private ChannelUserListParser() {
    }

    /**
     * Creates the users of a JSON array. Entries without a name are skipped; a crosslink id that
     * is not known to the contact list is logged and the user is added without a crosslink.
     * @param array The array to read. Can be null.
     * @param contactList The contact list holding the crosslinks. Can be null.
     * @param channel The channel the list belongs to, only used for logging.
     * @return A list of users in the order of the array, never null.
     */
    public static List<ChannelUserImpl> parse(JSONArray array, ContactList contactList, Channel channel) {
        List<ChannelUserImpl> users = new ArrayList<ChannelUserImpl>();
        if (array == null) {
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            ChannelUserImpl user = null;
            if (item instanceof String) {
                user = ChannelUserImpl.createFromName((String) item);
            } else if (item instanceof JSONObject) {
                user = parseUser((JSONObject) item, contactList, channel);
            }
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private static ChannelUserImpl parseUser(JSONObject json, ContactList contactList, Channel channel) {
        String name = json.optString("n");
        if (Utils.isEmpty(name)) {
            return null;
        }
        String fullName = json.optString("fn", null);
        int roles = json.optInt("r");
        String id = json.optString("c");
        if (Utils.isEmpty(id)) {
            return roles != 0 ? ChannelUserImpl.createWithRoles(name, fullName, roles)
                    : ChannelUserImpl.createWithFullName(name, fullName);
        }
        Crosslink crosslink = contactList != null ? contactList.getCrosslink(id) : null;
        if (crosslink == null) {
            Log.warn("An unknown crosslink [" + id + "] is referenced by the user list of " + channel);
        }
        return ChannelUserImpl.createWithCrosslink(name, fullName, roles, json.optInt("u"), crosslink, null);
    }
}
