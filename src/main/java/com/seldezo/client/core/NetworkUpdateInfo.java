/*
 * Sends an update_info request carrying the account's email, an optional PayPal account with its
 * type, and phone to the current login server over TCP, then records whether the server reported
 * an error. The constructor captures the values and the account password and adds one context only
 * when a login server address is known. createPacket builds the JSON body with
 * createUpdateInfoRequest and encrypts and signs it: with no server key over TLS, otherwise with
 * the login server's public key. onResponse, onSendFailed and onReadFailed set errorOccurred on
 * any failure, and isSuccess returns its negation.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkUpdateInfo extends NetworkDialogueImpl {
	public NetworkUpdateInfo(NetworkCoreEnvironment environment, String email, String paypal, int paypalType, String phone) {
		super(environment);
		
		// Save.
		this.email = email;
		this.paypal = paypal;
		this.paypalType = paypalType;
		this.phone = phone;
		// The password is read once here, so the auth hash of every packet this dialogue builds
		// uses the password the account held at construction.
		this.password = environment.getAccount().getPassword();
		
		// Create initial context.
		NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
        // Without a current login server no context is added, so the dialogue has nothing to send.
        if (address != null) {
            contexts.add(new NetworkDialogueImpl.Context(new NetworkAddress(address)));
        }
	}
	
	private final String email;
	private final String paypal;
	private final int paypalType;
	private final String phone;
	private final String password;
	
	/**
	 * Values meant for paypalType; createUpdateInfoRequest writes the int into paypal_type
	 * unchecked, so any other number is sent as is.
	 */
	public static class PaypalType {
		public final static int PERSONAL = 0;
		public final static int BUSINESS = 1;
		public final static int GOODS = 2;
	}
	
	/**
	 * Static and free of instance state, so the same request can be rebuilt for each packet.
	 */
	public static byte[] createUpdateInfoRequest(String email, String paypal, int paypalType, String phone, String password, Crypto crypto) {
		// Server time divided by 1000 gives whole seconds, e.g. 12345678 ms becomes "12345", and
		// the same string goes into both the hash and the ts field.
		String ts = Long.toString(TimeHelper.getServerSystemTime()/1000);
		// Null email or phone is hashed as an empty string, matching the empty values written into
		// the JSON below, so the hash and the fields always agree.
		String auth = StringHelper.md5Hex(password + Utils.nullToEmpty(email) + Utils.nullToEmpty(phone) + ts, crypto);
		StringBuffer ret = new StringBuffer("{\"command\":\"update_info\",\"email\":");
		ret.append(JSONObject.quote(Utils.nullToEmpty(email)));
		// The trailing `,"` opens the next key, whose name is finished by either the paypal branch
		// or the phone line.
		ret.append(",\"");
		// A null paypal drops both paypal and paypal_type from the request, while an empty string
		// keeps them, e.g. paypal "" with type 1 yields "paypal":"","paypal_type":1.
		if (paypal != null)
		{
			ret.append("paypal\":");
			ret.append(JSONObject.quote(Utils.nullToEmpty(paypal)));
			ret.append(",\"paypal_type\":");
			ret.append(paypalType);
			ret.append(",\"");
		}
		ret.append("phone\":");
		ret.append(JSONObject.quote(Utils.nullToEmpty(phone)));
		ret.append(",\"ts\":");
		ret.append(ts);
		ret.append(",\"auth\":");
		ret.append(JSONObject.quote(auth));
		ret.append("}");
		return StringHelper.toBytes(ret.toString());
	}
	
	@Override
	public Connection createConnection(NetworkDialogueImpl.Context context) {
		return environment.createConnectionTcp(null);
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection == null)
			return null;
        Crypto crypto = environment.getCrypto();

		// Over TLS no login server key is passed; the key lookup below is needed only on the plain
		// path.
		if (context.getAddress().getTLS())
			return Protocol.getEncryptedSignedPacket(true, createUpdateInfoRequest(email, paypal, paypalType, phone, password, crypto), username,
			connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
			null, false, environment.getRsaKeyPair(), false, crypto);

        RsaKeyPublic loginServerPublicKey = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
        // Returning null leaves this context without a packet to send.
        if (loginServerPublicKey == null) {
            Log.writeErrorEntry("Can't update private info (public key is unknown)");
            return null;
        }

		boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(true, createUpdateInfoRequest(email, paypal, paypalType, phone, password, crypto), username,
                connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
                loginServerPublicKey, false, environment.getRsaKeyPair(), rsaOaepPaddingSupported, crypto);
    }

	@Override
	public int getMaxDuration() {
		return 5000;
	}
	
	@Override
	public void onResponse(NetworkDialogueImpl.Context context) {
		ProtocolParser parser = context.parser;
		String error;
		// Content type 0 carries a JSON body
		if (parser == null || parser.getContentType() != 0){
			error = "invalid response";
		}
		else
		{
			try {
				JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));

				// A missing "error" key yields an empty string, which the check below treats as
				// success.
				error = json.optString("error", "");
			}
			catch (Throwable t) {
				// Any parse failure becomes the error text, built from the exception class
				// followed by its message.
				error = ErrorMessageFormat.appendErrorMessage(t, ThrowableFormat.appendExceptionClass(t, new StringBuilder(), "; "));
			}
		}
		
		if (!Utils.isEmpty(error)) {
			Log.writeErrorEntry("Failed to update info (" + error + ")");
			errorOccurred = true;
		}

		// The dialogue is marked finished whatever the outcome, so one response ends it.
		finished = true;
	}

	@Override
	public void onSendFailed(NetworkDialogueImpl.Context context) {
		// Set before delegating so isSuccess is false even if the base handler ends the dialogue.
		errorOccurred = true;
		super.onSendFailed(context);
	}

	@Override
	public void onReadFailed(NetworkDialogueImpl.Context context) {
		errorOccurred = true;
		super.onReadFailed(context);
	}
	
	public String getEmail() { return email; }
	
	public String getPaypal() { return paypal; }
	
	public String getPhone() { return phone; }
	
	@Override
	public boolean isSuccess() {
		return !errorOccurred;
	}
}
