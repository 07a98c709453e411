package com.seldezo.contacts.profiles;

import org.json.JSONObject;

/**
 * The public profile of a user or a channel: names, about, location, pictures and upsell tag.
 */
public interface Profile {
    String getName();

    void setName(String name);

    String getFullName();

    void setFullName(String value);

    boolean isChannel();

    String getKey();

    String getAbout();

    void setAbout(String about);

    String getLocation();

    void setLocation(String location);

    String getWebsite();

    void setWebsite(String website);

    String[] getLanguages();

    void setLanguages(String[] languages);

    String getLargeImage();

    void setLargeImage(String url);

    String getSmallImage();

    void setSmallImage(String url);

    boolean hasImage();

    boolean getHidePicture();

    long getPictureTimestamp();

    void setPictureTimestamp(long timestamp);

    long getTimestamp();

    void setTimestamp(long timestamp);

    long getCreated();

    String getUpsellId();

    String getUpsellLink();

    String getUpsellMessage();

    /**
     * Marks a profile that the server does not have.
     */
    void setDoesNotExist();

    boolean load(JSONObject json);

    JSONObject toJson();

    JSONObject toJsonEx();

    void reset();

    /**
     * Copies this profile's fields into [other].
     */
    void copy(Profile other);

    /**
     * Takes the fields of [other]; true when anything changed.
     */
    boolean update(Profile other);

    Profile clone();
}
