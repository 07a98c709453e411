package com.seldezo.recents;

import com.seldezo.accounts.Account;
import com.seldezo.contacts.BaseContact;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.history.EmergencyEndReason;
import com.seldezo.history.History;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.util.Bool;

import java.util.List;

/**
 * The account's recent conversations: the last message of each contact, kept sorted by time and
 * saved with the account.
 */
public interface Recents {
	void setEvents(RecentsEvents value);

	void addCallback(RecentsCallback callback);

	void removeCallback(RecentsCallback callback);

	boolean load(Account account);

	boolean save();

	void reset();

	/**
	 * Clears the recents, including those kept for later.
	 */
	void forceClear();

	boolean setBackground(boolean bg);

	void deleteConfigFiles(String username, String networkUrl);

	/**
	 * Points the recents at the contacts of the current contact list.
	 */
	void assignContacts();

	List<BaseContact> getRecents();

	boolean hasContact(Contact contact);

	boolean hasRecentsOrAdhocs();

	boolean doRecentsExistForContact(Contact contact);

	Recent find(String id);

	Recent find(Contact contact);

	Recent find(String contactName, boolean anyType);

	Recent findByServerId(Contact contact, String id);

	Recent findByHistoryId(Contact contact, String id);

	Recent findLastChannelUserMessageIn(String contactName, String channelUser);

	Contact findHistoryContact(HistoryItem item);

	Contact findContact(String name, boolean orGlobal);

	Contact findContact(String id);

	Contact findNextRecentContact(Contact c);

	Contact findPreviousRecentContact(Contact c);

	BaseContact findMostRecent();

	Contact findMostRecentContact();

	/**
	 * The item whose time label changes first, for the timer that refreshes the labels.
	 */
	BaseContact findFirstToUpdateRecentItem();

	boolean hasOldMessages(long olderThan);

	void purgeOldMessages(long olderThan);

	void purgeAllLocationMessages();

	boolean remove(Contact contact);

	boolean remove(String id);

	void add(Recent recent);

	void add(Recent recent, byte[] imageData, byte[] scaledImageData, Bool replace);

	void addIncomingTextMessage(Contact contact, long time, String text, String historyId, String serverId, ChannelUser author, int recipients);

	void addIncomingAudio(Contact contact, ChannelUser author, String subchannel, String channelUser, long time, String historyId, String serverId, int status, String emergencyId);

	void addIncomingImage(Contact contact, ChannelUser author, String subchannel, String channelUser, long time, String text, String historyId, String source, byte[] imageData, byte[] scaledImageData, String contentType);

	void addIncomingAlert(Contact contact, long time, String text, String historyId, String serverId, int alertLevel, ChannelUser author, int recipients);

	void addIncomingLocation(Contact contact, ChannelUser author, long time, double latitude, double longitude, String text, double accuracy, String emergencyId, String historyId);

	void addIncomingEmergencyStart(Channel channel, long time, ChannelUser author, String emergencyId, String historyId);

	void addIncomingEmergencyEnd(Channel channel, long time, ChannelUser author, String channelUser, String emergencyId, String historyId, EmergencyEndReason reason);

	void addOutgoingTextMessage(Contact contact, long time, String text, String historyId, int recipients);

	void addOutgoingAudio(Contact contact, String subchannel, String channelUser, long time, String historyId, String serverId, int status, int recipients, String emergencyId);

	void addOutgoingImage(Contact contact, String subchannel, String channelUser, long time, String text, String historyId, String source, byte[] imageData, byte[] scaledImageData, String contentType);

	void addOutgoingAlert(Contact contact, long time, String text, String historyId, int alertLevel, int recipients);

	void addOutgoingLocation(Contact contact, long time, double latitude, double longitude, String text, double accuracy, String emergencyId, String historyId);

	void addOutgoingEmergencyStart(Channel channel, long time, String emergencyId, String historyId);

	void addOutgoingEmergencyEnd(Channel channel, ChannelUser author, long time, String emergencyId, String historyId, EmergencyEndReason reason);

	boolean setMessageStatus(Contact contact, String messageId, int status, long messageTime);

	boolean setMessageStatusRecipients(Contact contact, String messageId, int status, long messageTime, int recipients);

	void setMessageServerAddressServerIdContentTypeTransferred(Contact contact, String messageId, String[] addrs, String id, String contentType, int transferred);

	void setMessageServerAddressServerIdContentTypeTransferredStatus(Contact contact, String messageId, String[] addrs, String id, String contentType, int transferred, int status);

	void setMessageTransferred(Contact contact, String messageId, int transferred);

	void setMessageImageData(Contact contact, String messageId, boolean scaled, byte[] imageData);

	void setMessageTranscription(Contact contact, String id, Transcription tr);

	void setMessagePreferredLanguage(Contact contact, String id, String lang);

	void resetAllMessagesPreferredLanguage();

	void messageRenotify(Contact contact, String messageId, boolean asUser);

	void messageSuspend(Contact contact, String messageId);

	void messageRedownload(Contact contact, String messageId, boolean asUser, int transferred);

	boolean messageReupload(Contact contact, String messageId, boolean asUser, int transferred);

	void messageResend(Contact contact, String messageId, boolean asUser);

	void messageFail(Contact contact, String messageId);

	void readImage(Recent recent, HistoryImageEvents events, History history, boolean scaled);

	void removeImage(String name, int type, String id);

	void removeImage(Contact contact, String id);

	void addCachePicture(String fileName, ReferencedImage image);

	void resetPictureCache();
}
