package com.seldezo.contacts;

import com.seldezo.history.EmergencyEndReason;
import com.seldezo.transcriptions.Transcription;

import org.json.JSONObject;

/**
 * A recent message with a contact, as kept in the recents list.
 */
public interface Recent extends BaseContact, Comparable<Recent> {
    boolean canRetry();

    double getAccuracy();

    ChannelUser getAuthor();

    String getChannelUser();

    String getContactFullName();

    String getContactName();

    int getContactType();

    String getContentType();

    boolean getDataValid();

    long getDisplayTime();

    EmergencyEndReason getEmergencyEndReason();

    String getEmergencyId();

    boolean getHasAccurateTime();

    String getHistoryId();

    String getId();

    long getIndex();

    double getLatitude();

    int getLevel();

    double getLongitude();

    String getPreferredLanguage();

    int getRecipients();

    int getRetryCount();

    String[] getServerAddresses();

    String getServerId();

    String getSource();

    int getStatus();

    /**
     * True once the recipient has the message: its status is delivered (3) or viewed (4).
     */
    default boolean getDeliveredToRecipient() {
        int status = getStatus();
        return status == 3 || status == 4;
    }

    String getSubchannel();

    String getText();

    long getTime();

    long getTimeTaken();

    Transcription getTranscription();

    int getTransferred();

    int getType();

    boolean isEmergency();

    boolean isEmergencyStart();

    boolean isIncoming();

    boolean isValidLocationData();

    void setAccuracy(double value);

    void setAuthor(ChannelUser value);

    void setChannelUser(String value);

    void setContact(Contact value);

    void setContactFullName(String value);

    void setContactType(int value);

    void setContentType(String value);

    void setDataValid(boolean value);

    void setDisplayTime(long value);

    void setEmergencyEndReason(EmergencyEndReason value);

    void setEmergencyId(String value);

    void setEmergencyStart(boolean value);

    void setHasAccurateTime(boolean value);

    void setHistoryId(String value);

    void setId(String value);

    void setIncoming(boolean value);

    void setIndex(long value);

    void setLatitude(double value);

    void setLevel(int value);

    void setLongitude(double value);

    void setPreferredLanguage(String value);

    void setRecipients(int value);

    void setRetryCount(int value);

    void setServerAddresses(String[] value);

    void setServerId(String value);

    void setSource(String value);

    void setStatus(int value, long time);

    void setSubchannel(String value);

    void setText(String value);

    void setTime(long value);

    void setTimeTaken(long value);

    void setTranscription(Transcription value);

    void setTransferred(int value);

    void setType(int value);

    JSONObject toJson();

    int compareTo(Recent b);

    Recent clone();
}
