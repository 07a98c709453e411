package com.seldezo.contacts;

/**
 * A user contact (type 0).
 */
public interface User extends Contact {
    String getCustomStatusText();

    void setCustomStatusText(String value);

    String getTitle();

    void setTitle(String value);

    boolean isInSilenceMessagesMode();

    void setInSilenceMessagesMode(boolean value);

    boolean isOwner();

    boolean isSharedDevice();

    ChannelUser getChannelUser();
}
