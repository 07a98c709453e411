package com.seldezo.contacts.profiles;

/**
 * Profiles of the contacts, kept in memory and fetched from the profile service when missing or
 * stale.
 */
public interface ProfileManager {
    void open();

    void close();

    void clear();

    boolean getRunning();

    Profile get(String name, String account, int type);

    Profile get(String name, String account, int type, boolean delayDownload, ProfileCacheLoadEvents events, Object tag, boolean persist);

    void set(Profile profile, String account);

}
