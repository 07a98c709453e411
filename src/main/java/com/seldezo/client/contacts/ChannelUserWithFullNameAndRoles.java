/*
 * Channel user with a roles bit mask, stored under "r", on top of the full name. setRoles keeps
 * the mask consistent, and equality, copying, clearing and JSON all include the mask.
 */
package com.seldezo.client.contacts;

import com.seldezo.contacts.ChannelUserRole;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserWithFullNameAndRoles extends ChannelUserWithFullName {

    public ChannelUserWithFullNameAndRoles() {
        super() ;
    }

    public ChannelUserWithFullNameAndRoles( String name, String fullName, int roles ) {
        super( name, fullName );
        setRoles( roles );
    }

    // ChannelUserWithFullName

    @Override
    public void loadFromJson( JSONObject json ) {
        if ( json == null )
            return ;
        // Read straight into the field, so a loaded mask does not go through the adjustments in
        // setRoles; a missing key gives 0.
        roles = json.optInt( ROLES_KEY );
        super.loadFromJson( json );
    }

    @Override
    public String getType() {
        return "cuwfnar" ;
    }

    @Override
    public void clearName() {
        super.clearName() ;
        roles = 0 ;
    }

    @Override
    public boolean equals( Object o ) {
        // All parent fields must match as well as the exact mask.
        return super.equals( o ) &&
            o instanceof ChannelUserWithFullNameAndRoles &&
             roles == ((ChannelUserWithFullNameAndRoles)o).roles ;
    }

    @Override
    public ChannelUserImpl copy() {
        return new ChannelUserWithFullNameAndRoles( getName(), fullName, roles );
    }

    @Override
    public int getRoles() {
        return roles ;
    }

    @Override
    public void setRoles( int roles ) {
        // Admin overrides moderator, and any of owner, admin or moderator removes muted. For
        // example, admin plus moderator plus muted is stored as admin alone, while muted alone is
        // kept.
        if ( ( ChannelUserRole.ROLE_ADMIN.getCode() & roles ) != 0 )
            roles &= ( ~ChannelUserRole.ROLE_MODER.getCode() );
        this.roles = ( ( ChannelUserRole.ROLE_OWNER.getCode() | ChannelUserRole.ROLE_ADMIN.getCode() | ChannelUserRole.ROLE_MODER.getCode() ) & roles ) != 0
            ? roles & ( ~ChannelUserRole.ROLE_MUTED.getCode() )
            : roles ;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put( ROLES_KEY, roles );
        }
        catch ( JSONException exc ) {
        }
        return json ;
    }

    protected int roles ;

    private static final String ROLES_KEY = "r" ;
}
