package com.seldezo.contacts;

import org.json.JSONObject;

/**
 * A link between networks: a company whose users can reach a channel of this network.
 */
public interface Crosslink {
    String getId();

    String getNetwork();

    String getLogoUrl();

    String getCompany();

    String getDisplayName();

    long getTimestamp();

    Crosslink copy();

    void updateFromJson(JSONObject obj);

    JSONObject toJson();
}
