/*
 * Contact model for an ad hoc conversation, a channel of type 4 identified by its name. It adds
 * who sent the invitation and when, a users count, an ordered participant list, subscribers and
 * offline users. createFromJson and toJson map it to and from JSON, with invited_on held in
 * milliseconds in memory and in seconds in JSON, and updateParticipantNameAndUsersCount applies
 * later payloads and reports whether anything changed. The participant and subscriber lists are
 * each guarded by their own monitor and handed out only as copies.
 */
package com.seldezo.client.contacts;

import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactActions;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdhocImpl extends ChannelImpl implements Adhoc {

    public AdhocImpl( ContactDependencies dependencies, String name ) {
        this( dependencies, name, null );
    }

    public AdhocImpl( ContactDependencies dependencies, String name, String fullName ) {
        super( dependencies, name, false, true, 4 );
        setFullName( fullName );
        offlineUsers = new OnlineUsersImpl( this.dependencies.getCrypto() );
        participants = new ArrayList<>();
        subscribers = new ArrayList<>();
    }

    /**
     * Returns null for null JSON or a missing or empty id. connected defaults to true, an empty
     * invited_by becomes null, and invited_on is read in seconds and stored in milliseconds, e.g.
     * 1500 becomes 1500000; a missing value gives 0.
     */
    public static AdhocImpl createFromJson( ContactDependencies dependencies, JSONObject json ) {
        if ( json == null )
            return null ;

        String name = json.optString( "id", "" );
        if ( Utils.isEmpty( name ) )
            return null ;

        AdhocImpl adhoc = new AdhocImpl( dependencies, name );
        adhoc.setEnabled( json.optBoolean( "connected", true ) );
        adhoc.setInvitedBy( (String)Utils.emptyToNull( json.optString( "invited_by", "" ) ) );
        adhoc.setInvitedOn( json.optLong( "invited_on" ) * 1000L );
        // Participants, conversation name and users count go through the same path used for later
        // payloads.
        adhoc.updateParticipantNameAndUsersCount(json);
        return adhoc;
    }

    public static boolean isAdhocId( String name ) {
        return name != null && name.startsWith( ADHOC_PREFIX ) ;
    }

    /**
     * Built lazily and cached without locking, so two threads may each build one; they behave the
     * same because the comparator holds no state. Sorts newest invitation first: Long.compare(l2,
     * l1) puts invitedOn 2000 ahead of 1000. A LongInt compares by its value, so a timestamp can
     * act as a search key against a sorted list; any other object counts as 0.
     */
    public static Compare getComparator() {
        Compare comparator = sComparator ;
        if ( comparator == null ) {
            comparator = new Compare() {
                @Override
                public int compare( Object o1, Object o2 ) {
                    long l1 = 0 ;
                    if ( o1 instanceof AdhocImpl )
                        l1 = ( (AdhocImpl)o1 ).invitedOn ;
                    else if ( o1 instanceof LongInt )
                        l1 = ( (LongInt)o1 ).get() ;
                    long l2 = 0 ;
                    if ( o2 instanceof AdhocImpl )
                        l2 = ( (AdhocImpl)o2 ).invitedOn ;
                    else if ( o2 instanceof LongInt )
                        l2 = ( (LongInt)o2 ).get() ;
                    return Long.compare( l2, l1 );
                }
            };
            sComparator = comparator ;
        }
        return comparator;
    }

    @Override
    public boolean addOfflineUsers( String[] identities ) {
        if ( identities == null || identities.length == 0 )
            return false ;

        boolean changed = false ;
        for ( String s : identities ) {
            if ( onlineUsers.find( s ) == null )
                changed |= offlineUsers.addUser( s );
        }

        return changed ;
    }

    /**
     * Ignored while status is 0, matching setStatus, which clears offline users at status 0.
     */
    public void updateOfflineUsers( List<ChannelUserImpl> users ) {
        if ( status != 0 ) {
            synchronized ( offlineUsers ) {
                offlineUsers.addUsers( users );
            }
        }
    }

    @Override
    public Contact clone() {
        AdhocImpl copy = new AdhocImpl( dependencies, name, fullName ) ;
        copyTo( copy );
        copyChannelTo( copy );
        return copy ;
    }

    @Override
    public void copyChannelTo( ChannelImpl c ) {
        if ( !( c instanceof AdhocImpl ) )
            return ;
        super.copyChannelTo( c );
        AdhocImpl adhoc = (AdhocImpl)c ;
        adhoc.invitedBy = invitedBy ;
        adhoc.invitedOn = invitedOn ;
        adhoc.usersCount = usersCount ;
        copyParticipantsTo( adhoc );
        copySubscribersTo( adhoc );
    }

    @Override
    public void copyTo( ContactImpl c ) {
        if ( !( c instanceof AdhocImpl ) )
            return ;
        super.copyTo( c );
    }

    @Override
    public void copyUsersTo( Channel c ) {
        if ( !( c instanceof AdhocImpl ) )
            return ;
        super.copyUsersTo( c );
        AdhocImpl adhoc = (AdhocImpl)c ;
        synchronized ( adhoc.offlineUsers ) {
            adhoc.offlineUsers.copyFrom( offlineUsers );
        }
    }

    @Override
    public boolean copyHistoryTo( ContactImpl c ) {
        if ( !( c instanceof AdhocImpl ) )
            return false ;
        boolean result = super.copyHistoryTo( c );
        AdhocImpl adhoc = (AdhocImpl)c ;
        adhoc.invitedBy = invitedBy ;
        adhoc.invitedOn = invitedOn ;
        adhoc.usersCount = usersCount ;
        copyParticipantsTo( adhoc );
        copySubscribersTo( adhoc );
        return result ;
    }

    @Override
    public ProfileImpl createProfile() {
        return null ;
    }

    @Override
    public String getAnalyticsTypeName() {
        return "adhoc" ;
    }

    @Override
    public boolean getCanHaveProfile() {
        return false ;
    }

    @Override
    public int getImageSupport() {
        return 2 ;
    }

    @Override
    public boolean getImages() {
        return true ;
    }

    @Override
    public String getInvitedBy() {
        return invitedBy ;
    }

    @Override
    public long getInvitedOn() {
        return invitedOn ;
    }

    @Override
    public OnlineUsersImpl getOfflineUsers() {
        return offlineUsers ;
    }

    @Override
    public boolean getOptionAllowAlerts() {
        return true ;
    }

    @Override
    public boolean getOptionAllowTextMessages() {
        return true ;
    }

    @Override
    public boolean getOptionListenOnly() {
        return false ;
    }

    @Override
    public List<String> getParticipants() {
        synchronized ( participants ) {
            return participants.isEmpty()
                ? null
                : new ArrayList<String>( participants ) ;
        }
    }

    @Override
    public long getRecentTime() {
        return getInvitedOn() ;
    }

    @Override
    public List<ContactActions> getRestrictContactActions() {
        List<ContactActions> list = new ArrayList<ContactActions>( super.getRestrictContactActions() ) ;
        list.add( ContactActions.QR );
        return list ;
    }

    @Override
    public List<String> getSubscribers() {
        synchronized ( subscribers ) {
            return subscribers.isEmpty()
                ? null
                : new ArrayList<String>( subscribers ) ;
        }
    }

    @Override
    public boolean getSupportsScopedAlerts() {
        return false ;
    }

    @Override
    public boolean getSupportsSendLocation( boolean groupZero ) {
        return true ;
    }

    @Override
    public boolean useNameAsId() {
        return true ;
    }

    @Override
    public void reset() {
        super.reset();
        invitedBy = null ;
        invitedOn = 0 ;
        offlineUsers.clear();
        synchronized ( participants ) {
            participants.clear();
        }
        synchronized ( subscribers ) {
            subscribers.clear();
        }
    }

    @Override
    public void setInvitedBy( String invitedBy ) {
        this.invitedBy = invitedBy ;
    }

    public void setInvitedOn( long invitedOn ) {
        this.invitedOn = invitedOn ;
    }

    @Override
    public void setStatus( int status ) {
        super.setStatus( status );
        if ( status == 0 ) {
            offlineUsers.clear();
            synchronized ( subscribers ) {
                subscribers.clear();
            }
        }
    }

    @Override
    public void setSubscribers( List<String> subscribers ) {
        synchronized ( this.subscribers ) {
            this.subscribers.clear();
            if ( subscribers != null )
                this.subscribers.addAll( subscribers );
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put( "id", name );
            json.put( "type", 4 );
            json.put( "name", name );
            json.put( "connected", enabled );
            json.put( "conversation_name", fullName );
            json.put( "invited_by", invitedBy );
            json.put( "invited_on", invitedOn / 1000L );
            json.put( "users_count", usersCount );
            JSONArray pp = new JSONArray();
            synchronized ( participants ) {
                for ( int i = 0; i < participants.size(); i++ )
                    pp.put( participants.get( i ) );
            }
            json.put( "participants", pp );
        } catch ( JSONException exc ) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "adhoc " + name;
    }

    @Override
    public boolean updateParticipantNameAndUsersCount(JSONObject json) {
        JSONArray pp = json.optJSONArray("participants");
        String conversationName = json.optString("conversation_name", "");
        // If users_count is missing but another key is present, the current count is kept.
        int usersCount = json.optInt( "users_count", Integer.MIN_VALUE );

        if (pp == null && Utils.isEmpty(conversationName) && usersCount == Integer.MIN_VALUE)
            return false;

        boolean changed = false ;
        if (usersCount != Integer.MIN_VALUE && usersCount != this.usersCount) {
            this.usersCount = usersCount;
            changed = true ;
        }

        if (StringHelper.compareStrings(fullName, conversationName) != 0) {
            setFullName(conversationName);
            changed = true ;
        }

        synchronized ( participants ) {
            // Once another key is present, a missing participants array clears the stored list.
            if (pp == null)
                if (participants.size() != 0) {
                    participants.clear();
                    changed = true ;
                } else
                    return changed ;
            else {
                // Comparison is by position: stored [a,b] against incoming [b,a] mismatches at
                // index 0. Any length or element mismatch rebuilds the list, skipping null and
                // empty entries; e.g. stored [a,b] with incoming [a,c] becomes [a,c] and returns
                // true.
                boolean allMatch = pp.length() == participants.size();
                for ( int i = 0; i < pp.length(); i++ )
                    if ( allMatch )
                        allMatch = StringHelper.compareStrings(pp.optString( i, null ), participants.get(i)) == 0;
                    else
                        break;
                if ( !allMatch ) {
                    participants.clear();
                    for ( int i = 0; i < pp.length(); i++ )
                        if ( !Utils.isEmpty( pp.optString( i, null ) ) )
                            participants.add( pp.optString( i, null ) );
                    changed = true ;
                } else
                    return changed;
            }
        }

        return changed ;
    }

    /**
     * Holds the target's lock, then the source's, so neither list changes during the copy.
     */
    private void copyParticipantsTo( AdhocImpl c ) {
        synchronized ( c.participants ) {
            synchronized ( participants ) {
                c.participants.clear();
                c.participants.addAll( participants );
            }
        }
    }

    private void copySubscribersTo( AdhocImpl c ) {
        synchronized ( c.subscribers ) {
            synchronized ( subscribers ) {
                c.subscribers.clear();
                c.subscribers.addAll( subscribers );
            }
        }
    }

    /**
     * isAdhocId recognises ad hoc names by this prefix.
     */
    private static final String ADHOC_PREFIX = "c##" ;
    private static Compare sComparator ;

    private final List<String> participants ;
    private final List<String> subscribers ;
    /**
     * Locked on itself in updateOfflineUsers and copyUsersTo.
     */
    private final OnlineUsersImpl offlineUsers ;
    private String invitedBy ;
    /**
     * Milliseconds; the JSON form carries seconds.
     */
    private long invitedOn ;
    private int usersCount;
}
