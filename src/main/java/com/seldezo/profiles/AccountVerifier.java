package com.seldezo.profiles;

import android.app.Activity;

import com.seldezo.accounts.Account;

/**
 * Verifies the user's phone number. The app that embeds the client supplies it; without one,
 * phone verification is off.
 */
public interface AccountVerifier {
	boolean isPhoneVerificationEnabled(Account account);

	/**
	 * Starts verifying the phone number, which the user may still change. onVerified runs once
	 * the number is verified, onAccountChanged when the verification changed the account.
	 */
	void verifyUsingPhoneNumber(Activity activity, String phoneNumber, String channelName, String title,
			CharSequence description, Runnable onVerified, Runnable onAccountChanged);
}
