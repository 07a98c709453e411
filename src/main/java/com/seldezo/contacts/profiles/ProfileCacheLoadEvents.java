package com.seldezo.contacts.profiles;

/**
 * Result of asking a profile cache for a profile that it had to load first.
 */
public interface ProfileCacheLoadEvents {
    void onProfileCacheProfileLoaded(Object tag, String name, int type, Profile profile);

    void onProfileCacheProfileFailed(Object tag, String name, int type);
}
