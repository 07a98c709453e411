/*
 * Channel user that, on top of full name and roles, can carry a crosslink, a users count and a
 * sender name, all stored in JSON under short keys. Both constructors set those three only when a
 * crosslink is given. getDisplayName and getNameForHash change their results when a crosslink is
 * present.
 */
package com.seldezo.client.contacts;

import com.seldezo.contacts.Crosslink;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserWithFullNameAndRolesAndCrosslinkAndSender extends ChannelUserWithFullNameAndRoles {

    public ChannelUserWithFullNameAndRolesAndCrosslinkAndSender() {
    }

    /**
     * With an empty crosslinkID the users count and sender name are ignored as well.
     */
    public ChannelUserWithFullNameAndRolesAndCrosslinkAndSender(
        String name, String fullName, int roles,
        int users, String crosslinkID, String crosslinkNetwork, String crosslinkLogo,
        String crosslinkSender
    ) {
        super( name, fullName, roles );
        if ( !Utils.isEmpty( crosslinkID ) ) {
            this.users = users ;
            crosslink = CrosslinkImpl.create( crosslinkID, crosslinkNetwork, crosslinkLogo );
            crosslinkSenderName = crosslinkSender ;
        }
    }

    public ChannelUserWithFullNameAndRolesAndCrosslinkAndSender(
        String name, String fullName, int roles,
        int users, Crosslink crosslink,
        String crosslinkSender
    ) {
        super( name, fullName, roles );
        if ( crosslink != null ) {
            this.users = users ;
            this.crosslink = crosslink.copy();
            crosslinkSenderName = crosslinkSender ;
        }
    }

    // ChannelUserWithFullNameAndRoles

    @Override
    public void loadFromJson( JSONObject json ) {
        if ( json == null )
            return ;
        // optJSONObject yields null when "cl" is missing; an empty sender name becomes null, and a
        // missing "u" gives 0.
        crosslink = CrosslinkImpl.fromJson( json.optJSONObject( CROSSLINK_KEY ) );
        crosslinkSenderName = StringUtils.nullIfEmpty( json.optString( CROSSLINK_SENDER_KEY ) );
        users = json.optInt( USERS_KEY );
        super.loadFromJson( json );
    }

    @Override
    public String getType() {
        return "cuwfnaraclas" ;
    }

    /**
     * Does not chain to the parents' clearName: it clears only the name, crosslink and users
     * count, while full name, roles and sender name stay.
     */
    @Override
    public void clearName() {
        setName( (String)null );
        crosslink = null ;
        users = 0 ;
    }

    @Override
    public boolean equals( Object o ) {
        // Adds crosslink, users count and sender name to the inherited checks, with null and empty
        // sender names treated as equal.
        return super.equals( o ) &&
            o instanceof ChannelUserWithFullNameAndRolesAndCrosslinkAndSender &&
             CrosslinkImpl.isSame( crosslink, ((ChannelUserWithFullNameAndRolesAndCrosslinkAndSender)o).crosslink ) &&
             users == ((ChannelUserWithFullNameAndRolesAndCrosslinkAndSender)o).users &&
             StringHelper.getStringComparator().compare( Utils.nullToEmpty( crosslinkSenderName ), Utils.nullToEmpty( ((ChannelUserWithFullNameAndRolesAndCrosslinkAndSender)o).crosslinkSenderName ) ) == 0 ;
    }

    @Override
    public ChannelUserWithFullNameAndRolesAndCrosslinkAndSender copy() {
    	ChannelUserWithFullNameAndRolesAndCrosslinkAndSender ret = new ChannelUserWithFullNameAndRolesAndCrosslinkAndSender( getName(), fullName, roles, users, crosslink, crosslinkSenderName );
    	// Needed because the constructor drops users when crosslink is null.
    	ret.setUsers(users);
        return ret ;
    }

    @Override
    public Crosslink getCrosslink() {
        return crosslink ;
    }

    @Override
    public String getCrosslinkSenderName() {
        return crosslinkSenderName ;
    }

    @Override
    public String getDisplayName() {
        // With a crosslink the order is full name, sender name, the crosslink's own display name,
        // then the inherited name. Without one it goes straight to the inherited name, which also
        // prefers the full name.
        String displayName = null ;
        if ( crosslink != null ) {
            if ( !Utils.isEmpty( fullName ) )
                return fullName ;
            if ( !Utils.isEmpty( crosslinkSenderName ) )
                return crosslinkSenderName ;
            displayName = crosslink.getDisplayName();
        }
        return !Utils.isEmpty( displayName ) ? displayName : super.getDisplayName();
    }

    @Override
    public String getNameForHash() {
        // Example: name bob with a crosslink and 5 users gives bob, a newline, 5 and a tab;
        // without a crosslink it gives bob and a tab, so the users count only affects hashes of
        // crosslinked users.
        String name = getName();
        if ( crosslink != null )
            name += "\n" +users ;
        return name + "\t" ;
    }

    @Override
    public int getUsers() {
    	return users;
    }

    @Override
    public void setUsers( int users ) {
    	this.users = users ;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // cl is left out when there is no crosslink, and a null sender name is removed by
            // org.json's put, so loadFromJson reads both back as absent; users is always written.
            if ( crosslink != null )
                json.put( CROSSLINK_KEY, crosslink.toJson() );
            json.put( CROSSLINK_SENDER_KEY, crosslinkSenderName );
            json.put( USERS_KEY, users );
        }
        catch ( JSONException exc ) {
        }
        return json ;
    }

    protected int users ;
    protected Crosslink crosslink ;
    protected String crosslinkSenderName ;

    private static final String CROSSLINK_KEY = "cl" ;
    private static final String CROSSLINK_SENDER_KEY = "clsn" ;
    private static final String USERS_KEY = "u" ;
}
