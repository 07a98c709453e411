/*
 * Channel user with an optional full name, stored in JSON under "fn", preferred as the display
 * name and compared in equals. Subclasses extend loadFromJson, toJson, equals and copy in the same
 * chain, each calling up to this class.
 */
package com.seldezo.client.contacts;

import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserWithFullName extends ChannelUserImpl {

    public ChannelUserWithFullName() {
        super();
    }

    public ChannelUserWithFullName( String name, String fullName ) {
        super( name );
        this.fullName = fullName ;
    }

    // ChannelUserImpl

    @Override
    public void loadFromJson( JSONObject json ) {
        // Null JSON leaves every field unchanged, inherited ones included. An empty "fn" is stored
        // as null.
        if ( json == null )
            return ;
        fullName = (String)Utils.emptyToNull( json.optString( FULL_NAME_KEY, "" ) );
        super.loadFromJson( json );
    }

    @Override
    public String getType() {
        return "cuwfn" ;
    }

    @Override
    public void clearName() {
        super.clearName();
        fullName = null ;
    }

    @Override
    public boolean equals( Object o ) {
        // Null and empty full names compare equal, and the other object must also be a
        // ChannelUserWithFullName.
        return super.equals( o ) &&
            o instanceof ChannelUserWithFullName &&
             StringHelper.getStringComparator().compare( Utils.nullToEmpty( fullName ), Utils.nullToEmpty( ((ChannelUserWithFullName)o).fullName ) ) == 0 ;
    }

    @Override
    public ChannelUserImpl copy() {
    	return new ChannelUserWithFullName( getName(), fullName );
    }

    @Override
    public String getDisplayName() {
        // Falls back to the inherited display name, with null passed through nullToEmpty.
        return !Utils.isEmpty( fullName ) ? fullName : Utils.nullToEmpty( super.getDisplayName() ) ;
    }

    @Override
    public String getFullName() {
        return fullName ;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // A null full name makes org.json drop the key.
            json.put( FULL_NAME_KEY, fullName );
        }
        catch ( JSONException exc ) {
        }
        return json ;
    }

    protected String fullName ;

    private static final String FULL_NAME_KEY = "fn" ;
}
