/*
 * Builds a trust manager that checks TLS peers against CA certificates bundled as app assets
 * instead of the system store. The constructor picks one of two CA sets by hostname, and
 * getTrustManager loads each set once into a shared platform X509TrustManager. Server checks first
 * require the leaf certificate's common name to equal the hostname. They then pass the chain, each
 * certificate wrapped in IgnoreDateX509Certificate, to that trust manager or, for the socket and
 * engine variants, to an ExtendedTrustManagerDelegate built around it. When the chosen CA set
 * failed to load, every server check throws.
 */
package com.seldezo.platform;

import android.content.Context;

import com.seldezo.client.core.Log;
import com.seldezo.network.ExtendedTrustManagerDelegate;
import com.seldezo.network.IgnoreDateX509Certificate;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("SpellCheckingInspection")
public class SeldezoTlsTrustManager extends X509ExtendedTrustManager {

    /**
     * Asset names of the CA certificates used for hosts in SELDEZO_HOSTS; each name also becomes
     * that certificate's alias in the key store.
     */
    private static final String[] SELDEZO_CA_FILES = new String[] {
            "seldezo-root-ca-legacy.crt",
            "seldezo-root-ca-1.crt",
            "seldezo-root-ca-2.crt",
            "seldezo-root-ca-3.crt",
            "seldezo-root-ca-4.crt",
            "seldezo-root-ca-5.crt"
    };

    /**
     * Asset names of the CA certificates used for every other hostname, a null one included.
     */
    private static final String[] ZES_CA_FILES = new String[] {
            "zes-root-ca-legacy.crt",
            "zes-root-ca.crt"
    };

    /**
     * Hostnames, matched without regard to case, that select the SELDEZO CA set.
     */
    private static final String[] SELDEZO_HOSTS = new String[] {
            "tls.vendor.example",
            "tls.vendorwork.example"
    };

    public enum SeldezoCAType {
        SELDEZO,
        ZES,
    }

    /**
     * Null never matches; otherwise any non-negative index from the case-insensitive search counts
     * as a match, so "TLS.Vendor.Example" selects the SELDEZO set.
     */
    public static boolean isSeldezoHost(String host) {
        if (host == null) {
            return false;
        }
        return Algorithms.findStringInArrayIgnoreCase(SELDEZO_HOSTS, host) > -1;
    }

    /**
     * One cached trust manager per CA type, guarded by the class lock in getTrustManager and null
     * until a load succeeds.
     */
    private static X509TrustManager seldezoTrustManager;
    private static X509TrustManager zesTrustManager;

    /**
     * Loads the requested CA set on first use and reuses it afterwards; the lock keeps concurrent
     * first calls from loading the same assets twice. A failed load leaves the field null, so the
     * next call tries again, and a null type returns null.
     */
    private static X509TrustManager getTrustManager(Context context, SeldezoCAType caType) {
        synchronized (SeldezoTlsTrustManager.class) {
            if (caType == SeldezoCAType.SELDEZO) {
                if (seldezoTrustManager == null) {
                    seldezoTrustManager = loadTrustManager(context, caType, SELDEZO_CA_FILES);
                }
                return seldezoTrustManager;
            }

            if (caType == SeldezoCAType.ZES) {
                if (zesTrustManager == null) {
                    zesTrustManager = loadTrustManager(context, caType, ZES_CA_FILES);
                }
                return zesTrustManager;
            }

            return null;
        }
    }

    /**
     * Parses each asset as an X.509 certificate into an in-memory key store, initializes a
     * default-algorithm TrustManagerFactory from it and keeps the factory's first manager. Any
     * failure (missing asset, bad certificate, unsuitable factory output) is logged and yields
     * null instead of an exception.
     */
    private static X509TrustManager loadTrustManager(Context context, SeldezoCAType caType, String[] caFiles) {
        long t0 = TimeHelper.getTickCount();
        X509TrustManager trustManager = null;
        InputStream inputStream = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A key store must be loaded before entries can be set; a null stream and password
            // create an empty one.
            keyStore.load(null, null);

            for (String caFile : caFiles) {
                inputStream = Utils.openAsset(context, caFile);
                keyStore.setCertificateEntry(caFile, cf.generateCertificate(inputStream));
                Utils.closeQuietly(inputStream);
                // Nulling the stream after each close means the finally block only closes a stream
                // left open when parsing throws midway.
                inputStream = null;
            }

            TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            t.init(keyStore);
            TrustManager[] trustManagers = t.getTrustManagers();
            // Only the first manager is used, so it must exist and be an X509TrustManager;
            // throwing sends this case to the same logging and null result as other failures.
            if (trustManagers == null || trustManagers.length <= 0 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new Exception("No valid trust managers returned");
            }
            trustManager = (X509TrustManager)trustManagers[0];
            Log.write("Loaded " + caType.toString() + " CA list in " + (TimeHelper.getTickCount() - t0) + " ms");
        } catch (Throwable ex) {
            Log.writeError("Failed to load " + caType.toString() + " CA list", ex);
        } finally {
            Utils.closeQuietly(inputStream);
        }
        return trustManager;
    }

    private final X509TrustManager trustManager;
    /**
     * The constructor's hostname; null turns the common-name check into a logged warning.
     */
    private final String expectedCn;
    private final ExtendedTrustManagerDelegate delegate;

    /**
     * A null hostname or any host outside SELDEZO_HOSTS uses the ZES set; trustManager stays null
     * if that set could not be loaded.
     */
    public SeldezoTlsTrustManager(Context context, String hostname) {
        expectedCn = hostname;
        SeldezoCAType caType;
        if (isSeldezoHost(hostname)) {
            caType = SeldezoCAType.SELDEZO;
        } else {
            caType = SeldezoCAType.ZES;
        }
        trustManager = getTrustManager(context, caType);
        delegate = new ExtendedTrustManagerDelegate(trustManager);
    }

    /**
     * Returns a new array with each certificate wrapped, leaving the caller's array untouched;
     * null or empty input comes back as given.
     */
    private X509Certificate[] wrapWithIgnoredDates(X509Certificate[] certificates) {
        if (certificates != null && certificates.length > 0) {
            X509Certificate[] ignoreDateCertificates = new X509Certificate[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                ignoreDateCertificates[i] = new IgnoreDateX509Certificate(certificates[i]);
            }
            certificates = ignoreDateCertificates;
        }
        return certificates;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String label) throws CertificateException {
        // An absent client chain is accepted without checking, while a present one needs a loaded
        // CA set.
        if (certificates == null || certificates.length == 0) {
            return;
        }
        if (trustManager == null) {
            throw new CertificateException("CA list not available");
        }
        trustManager.checkClientTrusted(wrapWithIgnoredDates(certificates), label);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String label) throws CertificateException {
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        // The name check runs before chain validation, so a valid chain for another host fails
        // with the name-mismatch message.
        if (trustManager != null) {
            checkCommonName(certificates);
            trustManager.checkServerTrusted(wrapWithIgnoredDates(certificates), label);
        } else {
            throw new CertificateException("CA list not available");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (trustManager != null) {
            return trustManager.getAcceptedIssuers();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String label, Socket socket) throws CertificateException {
        // As in the two-argument form an empty client chain passes, but here a missing CA set is
        // not tested and is left to the delegate.
        if (certificates == null || certificates.length == 0) {
            return;
        }
        delegate.checkClientTrusted(wrapWithIgnoredDates(certificates), label, socket);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String label, SSLEngine sslEngine) throws CertificateException {
        if (certificates == null || certificates.length == 0) {
            return;
        }
        delegate.checkClientTrusted(wrapWithIgnoredDates(certificates), label, sslEngine);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String label, Socket socket) throws CertificateException {
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        if (trustManager != null) {
            checkCommonName(certificates);
            delegate.checkServerTrusted(wrapWithIgnoredDates(certificates), label, socket);
        } else {
            throw new CertificateException("CA list not available");
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String label, SSLEngine sslEngine) throws CertificateException {
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        if (trustManager != null) {
            checkCommonName(certificates);
            delegate.checkServerTrusted(wrapWithIgnoredDates(certificates), label, sslEngine);
        } else {
            throw new CertificateException("CA list not available");
        }
    }

    /**
     * Compares CN field of the X509Certificate and stored server name.
     */
    private void checkCommonName(X509Certificate[] certificates) throws CertificateException {
        if (expectedCn != null) {
            // Only the leaf at index 0 is compared. The canonical form lowercases the attribute
            // keywords, so the parser can search for the literal "cn=".
            String cn = extractCommonName(certificates[0].getSubjectX500Principal().getName("CANONICAL"));
            if (!expectedCn.equalsIgnoreCase(cn)) {
                throw new CertificateException("Certificate name doesn't match: " + cn + " vs " + expectedCn);
            }
        } else {
            Log.write("WARNING: Skipped CN check");
        }
    }

    /**
     * Splits on commas and returns the text after the first component starting with "cn=", or an
     * empty string when there is none or the input is null; "cn=tls.vendor.example,o=example"
     * gives "tls.vendor.example".
     */
    private static String extractCommonName(String canonicalSubjectName) {
        String commonName = "";
        if (canonicalSubjectName != null) {
            String[] s = canonicalSubjectName.split(",");
            for (String start : s) {
                if (start.startsWith("cn=")) {
                    commonName = start.substring(3);
                    break;
                }
            }
        }
        return commonName;
    }
}
