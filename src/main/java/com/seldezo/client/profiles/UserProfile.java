/*
 * Extends the shared profile with a display name and work-network trial and purchase fields, and
 * reads and writes them in the same JSON object as the base fields. The static factories build a
 * blank instance and call load, which runs the base loader first and reads the user fields only
 * when that succeeds. toJson and copy also defer to the base class first, then add the user
 * fields.
 */
package com.seldezo.client.profiles;

import com.seldezo.contacts.profiles.Profile;
import com.seldezo.platform.Utils;
import com.seldezo.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends ProfileImpl {

	/**
	 * Loads and returns the profile stored in a JSON string or 'null' if
	 * the profile cannot be loaded from this string.
	 */
	public static UserProfile fromJsonString(String s) {
		// Null or empty input returns null without parsing; any failure in parsing or loading,
		// including a JSONException from the constructor, is caught and also returns null.
		if (!Utils.isEmpty(s)) {
			try {
				return UserProfile.fromJson(new JSONObject(s));
			}
			catch (Throwable t) {
				return null;
			}
		}
		return null;
	}

	@Override
	public void clearFields() {
		super.clearFields();
		fullName = null;
	}

	@Override
	public ProfileImpl clone() {
		UserProfile u = new UserProfile();
		// copy pushes this profile's fields into its argument, so this fills the new instance
		// rather than reading from it.
		copy(u);
		return u;
	}

	@Override
	public void copy(Profile other) {
		// Copying into a profile that is not a UserProfile changes nothing, not even the base
		// fields.
		if (other instanceof UserProfile) {
			super.copy(other);
			UserProfile o = (UserProfile)other;
			o.fullName = this.fullName;
			o.workNetworkName = workNetworkName;
			o.workNetworkTrialStarted = workNetworkTrialStarted;
			o.workNetworkTrialExpires = workNetworkTrialExpires;
			o.workNetworkPurchased = workNetworkPurchased;
			o.networkWasIapActive = networkWasIapActive;
		}
	}

	public String getWorkNetworkName() {
		return workNetworkName;
	}

	public long getWorkNetworkTrialExpires() {
		return workNetworkTrialExpires;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserProfile) {
			// The base check already returns true when both timestamps are negative, yet the user
			// fields are still compared afterwards.
			if (super.equals(o)) {
				UserProfile other = (UserProfile)o;
				return
					Utils.nullToEmpty(fullName).equals(Utils.nullToEmpty(other.fullName)) &&
					Utils.nullToEmpty(workNetworkName).equals(Utils.nullToEmpty(other.workNetworkName)) &&
					workNetworkTrialStarted == other.workNetworkTrialStarted &&
					workNetworkTrialExpires == other.workNetworkTrialExpires &&
					workNetworkPurchased == other.workNetworkPurchased &&
					networkWasIapActive == other.networkWasIapActive;
			}
		}
		return false;
	}

	public long getWorkNetworkTrialStarted() {
		return workNetworkTrialStarted;
	}

	public boolean isNetworkIapOnly() {
		// True only when in-app purchase was active and no purchase is recorded, for example
		// networkWasIapActive true and workNetworkPurchased false.
		return isNetworkWasIapActive() && !isWorkNetworkPurchased();
	}

	/**
	 * Returns contact's full (displayed) name.
	 */
	@Override
	public String getFullName() {
		return fullName;
	}

	public boolean isWorkNetworkPurchased() {
		return workNetworkPurchased;
	}

	public boolean isNetworkWasIapActive() {
		return networkWasIapActive;
	}

	@Override
	public boolean load(JSONObject json) {
		// Fails on null JSON or a missing or non-positive ts; the user fields then keep their
		// previous values.
		if (!super.load(json))
			return false;

		// optString gives an empty string for a missing key, so trim never sees null and fullName
		// becomes "" rather than null.
		fullName = json.optString(KEY_NAME).trim();
		workNetworkPurchased = json.optBoolean(KEY_WORK_NETWORK_IS_PURCHASED, false);
		networkWasIapActive = json.optBoolean(KEY_NETWORK_WAS_IAP_ACTIVE, false);
		workNetworkName = json.optString(KEY_WORK_NETWORK_NAME, "");
		// -1 marks an unset trial time and equals the default that toJson leaves out.
		workNetworkTrialExpires = json.optLong(KEY_WORK_NETWORK_TRIAL_EXPIRES_TS, -1L);
		workNetworkTrialStarted = json.optLong(KEY_WORK_NETWORK_TRIAL_STARTED_TS, -1L);

		return true;
	}

	@Override
	public void setFullName(String value) {
		fullName = ((value == null) ? null : value.trim());
	}

	@Override
	public JSONObject toJson() {
		// The base method returns null after a JSONException, and that null is passed on.
		JSONObject json = super.toJson();
		if (json != null) {
			try {
				JsonHelper.putNonEmptyString(json, KEY_USER, name);
				// A timestamp of 1, as set by setDoesNotExist, or lower writes only ts and user,
				// the same cut-off the base toJson uses.
				if (timestamp > 1) {
					JsonHelper.putNonEmptyString(json, KEY_NAME, fullName);
					JsonHelper.putNonEmptyString(json, KEY_WORK_NETWORK_NAME, workNetworkName);
					JsonHelper.putNonDefaultLong(json, KEY_WORK_NETWORK_TRIAL_STARTED_TS, workNetworkTrialStarted, -1);
					JsonHelper.putNonDefaultLong(json, KEY_WORK_NETWORK_TRIAL_EXPIRES_TS, workNetworkTrialExpires, -1);
					JsonHelper.putNonDefaultBoolean(json, KEY_WORK_NETWORK_IS_PURCHASED, workNetworkPurchased, false);
					JsonHelper.putNonDefaultBoolean(json, KEY_NETWORK_WAS_IAP_ACTIVE, networkWasIapActive, false);
				}
				return json;
			}
			catch (JSONException e) {
				;
			}
		}
		return null;
	}

	@Override
	public JSONObject toJsonEx() {
		JSONObject json = super.toJsonEx();
		if (json != null) {
			try {
				// Unlike toJson, values go in as they are; with org.json, putting a null value
				// removes the key.
				json.put(KEY_USER, name);
				json.put(KEY_NAME, fullName);
				return json;
			}
			catch (JSONException e) {
				;
			}
		}
		return null;
	}

	private static final String KEY_WORK_NETWORK_NAME = "work_network_name";
	private static final String KEY_WORK_NETWORK_TRIAL_STARTED_TS = "work_network_trial_started_ts";
	private static final String KEY_WORK_NETWORK_TRIAL_EXPIRES_TS = "work_network_trial_expires_ts";
	private static final String KEY_WORK_NETWORK_IS_PURCHASED = "work_network_is_purchased";
	private static final String KEY_NETWORK_WAS_IAP_ACTIVE = "network_was_iap_active";

	/**
	 * Loads and returns the profile stored in a JSON object.
	 */
	public static UserProfile fromJson(JSONObject json) {
		if (json == null)
			return null;

		UserProfile profile = new UserProfile();
		if (profile.load(json))
			return profile;
		else
			return null;
	}

	/**
	 * User's full name (display name, real name).
	 */
	private String fullName;

	private String workNetworkName;
	private boolean workNetworkPurchased = false;
	private boolean networkWasIapActive = false;
	private long workNetworkTrialStarted = -1;
	private long workNetworkTrialExpires = -1;
}
