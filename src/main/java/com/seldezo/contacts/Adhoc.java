package com.seldezo.contacts;

import java.util.List;

import org.json.JSONObject;

/**
 * An ad hoc conversation (type 4): a channel made up of invited participants.
 */
public interface Adhoc extends Channel {
    String getInvitedBy();

    void setInvitedBy(String invitedBy);

    long getInvitedOn();

    List<String> getParticipants();

    List<String> getSubscribers();

    void setSubscribers(List<String> subscribers);

    OnlineUsers getOfflineUsers();

    boolean addOfflineUsers(String[] identities);

    boolean updateParticipantNameAndUsersCount(JSONObject json);
}
