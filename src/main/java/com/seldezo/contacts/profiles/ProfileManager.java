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

    /**
     * The profile of a channel (type 1) or of a user (type 0).
     */
    default Profile get(String name, String account, boolean channel) {
        return get(name, account, channel ? 1 : 0);
    }

    Profile get(String name, String account, int type, boolean delayDownload, ProfileCacheLoadEvents events, Object tag, boolean persist);

    void set(Profile profile, String account);

}
