package com.seldezo.network;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class IgnoreDateX509Certificate extends X509Certificate {
	public IgnoreDateX509Certificate(X509Certificate root) {
		_root = root;
	}

	private final X509Certificate _root;

	@Override
	public void checkValidity() {
	}

	@Override
	public void checkValidity(Date date) {
	}

	@Override
	public boolean equals(Object obj) {
		return _root.equals(obj);
	}

	@Override
	public int getBasicConstraints() {
		return _root.getBasicConstraints();
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return _root.getCriticalExtensionOIDs();
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return _root.getEncoded();
	}

	@Override
	public List<String> getExtendedKeyUsage() throws CertificateParsingException {
		return _root.getExtendedKeyUsage();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return _root.getExtensionValue(oid);
	}

	@Override
	public Collection<List<?>> getIssuerAlternativeNames() throws CertificateParsingException {
		return _root.getIssuerAlternativeNames();
	}

	@Override
	public Principal getIssuerDN() {
		return _root.getIssuerDN();
	}

	@Override
	public boolean[] getIssuerUniqueID() {
		return _root.getIssuerUniqueID();
	}

	@Override
	public X500Principal getIssuerX500Principal() {
		return _root.getIssuerX500Principal();
	}

	@Override
	public boolean[] getKeyUsage() {
		return _root.getKeyUsage();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return _root.getNonCriticalExtensionOIDs();
	}

	@Override
	public Date getNotAfter() {
		return _root.getNotAfter();
	}

	@Override
	public Date getNotBefore() {
		return _root.getNotBefore();
	}

	@Override
	public PublicKey getPublicKey() {
		return _root.getPublicKey();
	}

	@Override
	public BigInteger getSerialNumber() {
		return _root.getSerialNumber();
	}

	@Override
	public String getSigAlgName() {
		return _root.getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return _root.getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return _root.getSigAlgParams();
	}

	@Override
	public byte[] getSignature() {
		return _root.getSignature();
	}

	@Override
	public Collection<List<?>> getSubjectAlternativeNames() throws CertificateParsingException {
		return _root.getSubjectAlternativeNames();
	}

	@Override
	public Principal getSubjectDN() {
		return _root.getSubjectDN();
	}

	@Override
	public boolean[] getSubjectUniqueID() {
		return _root.getSubjectUniqueID();
	}

	@Override
	public X500Principal getSubjectX500Principal() {
		return _root.getSubjectX500Principal();
	}

	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return _root.getTBSCertificate();
	}

	@Override
	public int getVersion() {
		return _root.getVersion();
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return _root.hasUnsupportedCriticalExtension();
	}

	@Override
	public int hashCode() {
		return _root.hashCode();
	}

	@Override
	public String toString() {
		return _root.toString();
	}

	@Override
	public void verify(PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
		_root.verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
		_root.verify(key, sigProvider);
	}
}
