/*
 * Maps three phone-verification levels between int constants and exact, case-sensitive string
 * keys. Any unknown int or string, including null, falls back to the never level.
 */
package com.seldezo.contacts.profiles;

public class PhoneVerification {
	public final static int NEVER = 0;
	public final static int TO_SPEAK = 1;
	public final static int ALWAYS = 2;

	private final static String KEY_NONE = "never";
	private final static String KEY_TO_SPEAK = "speak";
	private final static String KEY_ALWAYS = "always";

	public static String asString(int pv) {
		switch(pv) {
			case TO_SPEAK:
				return KEY_TO_SPEAK;
			case ALWAYS:
				return KEY_ALWAYS;
			default:
				return KEY_NONE;
		}
	}

	public static int fromString(String s) {
		if (s != null) {
			if (s.equals(KEY_TO_SPEAK)) {
				return TO_SPEAK;
			}
			else if (s.equals(KEY_ALWAYS)) {
				return ALWAYS;
			}
		}
		return NEVER;
	}
}
