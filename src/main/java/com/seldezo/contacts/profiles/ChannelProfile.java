package com.seldezo.contacts.profiles;

/**
 * The profile of a channel.
 */
public interface ChannelProfile extends Profile {
    String[] getCategories();

    boolean getHasPassword();

    boolean getRequireVerifiedEmail();

    int getRequireVerifiedPhone();

    boolean getVoting();
}
