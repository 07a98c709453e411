/*
 * Sends an approve or reject review for an image message in a channel through NetworkPictureReview
 * and records the result in history. A successful request marks the message reviewed and reports
 * onReviewCleared. Every path that does not send, and every failed request, reports onReviewSet
 * with the same server id and decision.
 */
package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.history.History
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.util.StringUtils
import javax.inject.Provider

class ChannelImageReviewUseCaseImpl(
    private val logger: Logger,
    private val historyProvider: Provider<History>,
    signInManagerProvider: dagger.Lazy<SignInManager>,
    activeAccountProvider: dagger.Lazy<GetActiveAccountUseCase>,
    networkEnvironment: dagger.Lazy<NetworkCoreEnvironment>
) {

    private val signInManager = signInManagerProvider
    private val activeAccountProvider = activeAccountProvider
    private val networkEnvironment = networkEnvironment

    fun reviewImage(
        item: HistoryItemImage,
        isApproved: Boolean,
        listener: NetworkPictureReview.NetworkPictureReviewEvents?
    ) {
        // A review is sent only for an item whose reviewed flag is 0 while signed in and online.
        if (item.reviewed == 0 && signInManager.get().isOnline) {
            val history = historyProvider.get()
            if (history == null) {
                listener?.onReviewSet(item.serverId, isApproved)
            } else {
                // The first get() returns the use case, and the second call invokes it to obtain
                // the active account. A null account leaves the channel null.
                val account = activeAccountProvider.get()()
                val channel = account?.contactList?.getChannelOrGroupOrAdhoc(item.contactName)
                if (channel == null) {
                    listener?.onReviewSet(item.serverId, isApproved)
                } else {
                    // An empty image command means there is nothing to send.
                    val cmd = StringUtils.nonEmptyOrNull(item.imageCmd)
                    if (cmd == null) {
                        listener?.onReviewSet(item.serverId, isApproved)
                    } else {
                        val rpc = NetworkPictureReview(networkEnvironment.get(), channel, cmd, isApproved)
                        // The callback runs when the request completes. It uses the history
                        // instance captured above, and passes the server's review state and
                        // reviewer to it.
                        rpc.runAsync {
                            if (rpc.isSuccess) {
                                history.setMessageReviewed(item, rpc.reviewState, rpc.reviewedBy)
                                listener?.onReviewCleared(item.serverId, isApproved)
                            } else {
                                logger.writeError("Failed to review a channel image (${rpc.errorInfo})")
                                listener?.onReviewSet(item.serverId, isApproved)
                            }
                        }
                    }
                }
            }
        } else {
            listener?.onReviewSet(item.serverId, isApproved)
        }
    }
}
