package com.seldezo.contacts;

/**
 * Result of creating or updating a channel.
 */
public interface ChannelOperationEvents {
    void onChannelOperationSuccess(Channel channel);

    /**
     * @param error the error code of the operation
     */
    void onChannelOperationError(Channel channel, int error);
}
