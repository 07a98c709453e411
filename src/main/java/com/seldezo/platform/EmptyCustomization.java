package com.seldezo.platform;

import com.seldezo.core.Customization;

/**
 * Base of the customizations: a network without its own host, admin sign-on check, in-app
 * purchase registration or invitation links.
 */
public abstract class EmptyCustomization implements Customization {
    @Override
    public String getNetworkHost() {
        return null;
    }

    @Override
    public String getAdminSignonCheckUrl() {
        return null;
    }

    @Override
    public String getRegisterSeldezoWorkIapPurchaseUrl() {
        return null;
    }

    @Override
    public String getInviteCoworkerUrl(String userName, String accountEmail) {
        return null;
    }

    @Override
    public String getSendInviteUrl(String companyId, String language) {
        return null;
    }
}
