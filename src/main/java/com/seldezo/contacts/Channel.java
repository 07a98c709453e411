package com.seldezo.contacts;

import java.util.List;

/**
 * A channel contact (type 1), also the base of groups (type 3) and ad hoc conversations (type 4).
 */
public interface Channel extends Contact {
    ChannelType getChannelType();

    boolean isBroadcast();

    boolean isProtected();

    boolean isPasswordProtected();

    boolean isPriority();

    boolean getAdministrator();

    void setAdministrator(boolean value);

    boolean getModerator();

    void setModerator(boolean value);

    boolean getTrusted();

    void setTrusted(boolean value);

    boolean getGagged();

    void setGagged(boolean value);

    boolean getMine();

    void setMine(boolean value);

    boolean getEnabled();

    void setEnabled(boolean value);

    boolean getRemoved();

    void setRemoved(boolean removed);

    int getRoles();

    void setRoles(int roles);

    String getOwner();

    void setOwner(String owner);

    String getDescription();

    void setDescription(String description);

    String getMasterPassword();

    boolean getPasswordInvalid();

    void setPasswordInvalid(boolean value);

    boolean getPasswordProtected();

    void setPasswordProtected(boolean value);

    boolean getManualConnect();

    void setManualConnect(boolean value);

    boolean getIgnoreUntrusted();

    boolean getImages();

    boolean getTexts();

    int getAlerts();

    boolean getDispatchChannel();

    int getAnonymousCount();

    void setAnonymousCount(int anonymousCount);

    int getConnectedCount();

    int getOnlineCount();

    int getTotalCount();

    void setTotalCount(int totalCount);

    int getChannelOptions();

    void setChannelOptions(int options);

    List<String> getAdmins();

    void setAdmins(List<String> users);

    List<String> getModerators();

    void setModerators(List<String> users);

    List<String> getTrustedUsers();

    void setTrustedUsers(List<String> users);

    List<String> getGaggedUsers();

    void setGaggedUsers(List<String> users);

    List<String> getOnlineUsersNames();

    OnlineUsers getOnlineUsers();

    void setOnlineUsers(List<? extends ChannelUser> value);

    ChannelUser getOnlineUser(String name);

    ChannelUser getOnlineUser(User user);

    ChannelUser getLastSender();

    ChannelUser getLastModeratableAuthor();

    Crosslink getIncomingCrosslink();

    boolean getGettingDetails();

    void setGettingDetails(boolean value);

    boolean getGettingAdminDetails();

    boolean getGettingOnlineUsers();

    void setGettingOnlineUsers(boolean value);

    boolean getReceivedDetails();

    void setReceivedDetails(boolean value);

    boolean getReceivedAdminDetails();

    void setReceivedAdminDetails(boolean value);

    long getLastActivityTime();

    void setLastActivityTime(long lastActivityTime);

    int getMaxVoiceMessageDurationSeconds();

    int getOfflineMessageCount();

    void setOfflineMessageCount(int offlineMessageCount);

    long getOfflineMessageTimestamp();

    void setOfflineMessageTimestamp(long offlineMessageTimestamp);

    int getOfflineDownloadFailureCount();

    void setOfflineDownloadFailureCount(int offlineDownloadFailureCount);

    boolean getOfflineDownloadInProgress();

    void setOfflineDownloadInProgress(boolean offlineDownloadInProgress);

    long getOfflineDownloadStartTime();

    void setOfflineDownloadStartTime(long offlineDownloadStartTime);

    boolean getOptionAllowAlerts();

    void setOptionAllowAlerts(boolean allow);

    boolean getOptionAllowEmergencyEndOthers();

    void setOptionAllowEmergencyEndOthers(boolean allow);

    boolean getOptionAllowEmergencyEndOwn();

    void setOptionAllowEmergencyEndOwn(boolean allow);

    boolean getOptionAllowLocations();

    void setOptionAllowLocations(boolean allow);

    boolean getOptionAllowTextMessages();

    void setOptionAllowTextMessages(boolean allow);

    int getOptionAutoDisconnectTimeout();

    void setOptionAutoDisconnectTimeout(int seconds);

    boolean getOptionEmergencyOnly();

    void setOptionEmergencyOnly(boolean value);

    boolean getOptionHidePowerButton();

    void setOptionHidePowerButton(boolean hide);

    boolean getOptionListenOnly();

    void setOptionListenOnly(boolean value);

    boolean getOptionNoDisconnect();

    void setOptionNoDisconnect(boolean value);

    int getPhoneVerificationRequirement();

    void setPhoneVerificationRequirement(int requirement);

    long getRemainingGagTime();

    int getResubscribeDelay();

    long getUngagTime();

    void setUngagTime(long value);

    boolean isUserOnline(String name);

    boolean isUserGagged(String name);

    boolean isUserModerator(String name);

    boolean isUserAdmin(String name);

    boolean isUserOwner(String name);

    void addAdmin(String name);

    void removeAdmin(String name);

    void addModerator(String name);

    void removeModerator(String name);

    void addTrusted(String name);

    void removeTrusted(String name);

    void addGag(String name);

    void removeGag(String name);

    void addBlocked(String name);

    void addChannelUserRole(String username, ChannelUserRole channelUserRole);

    void removeChannelUserRole(String username, ChannelUserRole channelUserRole);

    boolean canAdministrate();

    boolean canModerate();

    boolean canTalkToModerators();

    void copyUsersTo(Channel channel);
}
