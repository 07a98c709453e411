/*
 * Holds an RSA public and private key. They are either generated together from one Rsa instance or
 * supplied by the caller, and the pair counts as valid only when both are present.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPrivate;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.platform.crypto.Rsa;

public class RsaKeyPairImpl implements RsaKeyPair {
    private RsaKeyPublicImpl publicKey;
    private RsaKeyPrivateImpl privateKey;

    public RsaKeyPairImpl(Logger logger, Crypto crypto) {
        Rsa r = new Rsa(logger);
        // When generation fails both keys stay null, so isValid is false and both getters return
        // null.
        if (r.generateKeyPair(crypto)) {
            publicKey = new RsaKeyPublicImpl(logger, r);
            privateKey = new RsaKeyPrivateImpl(logger, r);
        }
    }

    public RsaKeyPairImpl(RsaKeyPublicImpl publicKey, RsaKeyPrivateImpl privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public boolean isValid() {
        return (publicKey != null) && (privateKey != null);
    }
    
    @Override
    public RsaKeyPrivate getKeyPrivate() {
        return privateKey;
    }
    
    @Override
    public RsaKeyPublic getKeyPublic() {
        return publicKey;
    }
}
