package com.seldezo.client.profiles;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic properties of a user or a channel.
 */
public abstract class ProfileImpl implements Profile {

	private static class ProfileNameComparator implements Compare {

		@Override
		public int compare(Object a, Object b) {
			String a_name = "";
			boolean a_chanel = false;
			String b_name = "";
			boolean b_chanel = false;

			// get local values once to reduce the number of function calls
			if (a != null) {
				if (a instanceof ProfileImpl) {
					ProfileImpl p = (ProfileImpl)a;
					a_name = p.name;
					a_chanel = p.isChannel();
				}
				else if (a instanceof ContactImpl) {
					ContactImpl c = (ContactImpl)a;
					a_name = c.getName();
					a_chanel = (c instanceof ChannelImpl);
				}
			}

			if (b != null) {
				if (b instanceof ProfileImpl) {
					ProfileImpl p = (ProfileImpl)b;
					b_name = p.name;
					b_chanel = p.isChannel();
				}
				else if (b instanceof ContactImpl) {
					ContactImpl c = (ContactImpl)b;
					b_name = c.getName();
					b_chanel = (c instanceof ChannelImpl);
				}
			}

			// users go before channels
			if (a_chanel != b_chanel)
				return b_chanel ? -1 : 1;

			return Utils.normalizeCase(Utils.nullToEmpty(a_name)).compareTo(Utils.normalizeCase(Utils.nullToEmpty(b_name)));
		}

	};

	private static final Compare NAME_COMPARATOR = new ProfileNameComparator();

	/**
	 * Returns a method to compare profiles by name.
	 */
	public static Compare getNameComparator() {
		return NAME_COMPARATOR;
	}

	/**
	 * Profile format version.
	 */
	public static final int FORMAT_VERSION = 1;

	/**
	 * JSON field names.
	 */
	public static final String KEY_USER = "user";
	public static final String KEY_KEY = "key";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_NAME = "name";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_WEBSITE = "website";
	public static final String KEY_PATH = "path";
	public static final String KEY_ABOUT = "about";
	public static final String KEY_TYPE = "type";
	public static final String KEY_NO_REP = "no_rep";
	public static final String KEY_HAS_PASSWORD = "has_password";
	public static final String KEY_CLOUD_HISTORY = "cloud_history";
	public static final String KEY_REQUIRE_VERIFIED_EMAIL = "require_verified_email";
	public static final String KEY_REQUIRE_VERIFIED_PHONE = "require_verified_phone";
	public static final String KEY_ALLOW_TALKING_TO_ADMINS = "allow_talking_to_admins";
	public static final String KEY_ALLOW_ANONYMOUS_LISTENERS = "allow_anonymous_listeners";
	public static final String KEY_ADMIN_INTERRUPT_TIME = "admin_interrupt_time";
	public static final String KEY_USER_INTERRUPT_TIME = "user_interrupt_time";
	public static final String KEY_CATEGORIES = "categories";
	public static final String KEY_LANGUAGES = "languages";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_PICTURE_THUMB = "picture_thumb";
	public static final String KEY_HIDE_PICTURE = "hide_picture";
	public static final String KEY_CREATED = "created";
	public static final String KEY_TS = "ts";
	public static final String KEY_TI = "ti";
	public static final String KEY_IMG = "img";
	public static final String KEY_ALLOW_TEXT_MESSAGES = "allow_text_messages";
	public static final String KEY_ALLOW_LOCATIONS = "allow_locations";
	public static final String KEY_TAG = "tag";
	public static final String KEY_ID = "id";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_LINK = "link";

	public void clearFields() {
		key = null;
		location = null;
		website = null;
		about = null;
		languages = null;
		hidePicture = false;
		created = 0;
		timestamp = 0;
		pictureTimestamp = 0;
		largeImage = null;
		smallImage = null;
		upsellId = null;
		upsellMessage = null;
		upsellLink = null;
	}

	public boolean hasUpsell() {
		return upsellId != null || upsellMessage != null || upsellLink != null;
	}

	/**
	 * Copies this object into another profile.
	 */
	@Override
	public void copy(Profile other) {
		if (other instanceof ProfileImpl) {
			ProfileImpl o = (ProfileImpl)other;
			o.name = this.name;
			o.key = this.key;
			o.location = this.location;
			o.website = this.website;
			o.about = this.about;
			o.languages = this.languages;
			o.hidePicture = this.hidePicture;
			o.created = this.created;
			o.timestamp = this.timestamp;
			o.pictureTimestamp = this.pictureTimestamp;
			o.largeImage = this.largeImage;
			o.smallImage = this.smallImage;
			o.upsellId = this.upsellId;
			o.upsellMessage = this.upsellMessage;
			o.upsellLink = this.upsellLink;
		}
	}

	/**
	 * Compares this profile to another to check if they represent the same data.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ProfileImpl) {
			ProfileImpl other = (ProfileImpl)o;

			// two profiles with negative timestamps are equal
			if ((timestamp < 0) && (other.timestamp < 0))
				return true;

			return
				Utils.nullToEmpty(location).equals(Utils.nullToEmpty(other.location)) &&
				Utils.nullToEmpty(website).equals(Utils.nullToEmpty(other.website)) &&
				Utils.nullToEmpty(about).equals(Utils.nullToEmpty(other.about)) &&
				Utils.arraysEqual(languages, other.languages) &&
				hidePicture == other.hidePicture &&
				created == other.created &&
				timestamp == other.timestamp &&
				pictureTimestamp == other.pictureTimestamp &&
				Utils.nullToEmpty(largeImage).equals(Utils.nullToEmpty(other.largeImage)) &&
				Utils.nullToEmpty(smallImage).equals(Utils.nullToEmpty(other.smallImage)) &&
				Utils.nullToEmpty(upsellId).equals(Utils.nullToEmpty(other.upsellId)) &&
				Utils.nullToEmpty(upsellMessage).equals(Utils.nullToEmpty(other.upsellMessage)) &&
				Utils.nullToEmpty(upsellLink).equals(Utils.nullToEmpty(other.upsellLink));
		}
		return false;
	}

	/**
	 * Returns the text description of the user or the channel.
	 */
	@Override
	public String getAbout() {
		return about;
	}

	/**
	 * Returns the timestamp of the creation of this account.
	 */
	@Override
	public long getCreated() {
		return created;
	}

	/**
	 * If set to TRUE, hides the contact's photo in the UI.
	 */
	@Override
	public boolean getHidePicture() {
		return hidePicture;
	}

	/**
	 * Returns the key of the contact.
	 */
	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Returns the list of languages spoken by the contact.
	 */
	@Override
	public String[] getLanguages() {
		return languages;
	}

	/**
	 * Returns a URL of a photo of the contact.
	 */
	@Override
	public String getLargeImage() {
		return largeImage;
	}

	/**
	 * Contact's location, like "Baltimore, MD, USA".
	 */
	@Override
	public String getLocation() {
		return location;
	}

	/**
	 * Contact's type.
	 */
	@Override
	public boolean isChannel() {
		return false;
	}

	/**
	 * Contact's name. May use different character case than the original
	 * contact's name for the display purposes.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the timestamp of the last update of the contact's photos
	 * i.e. last time when any of the two photos of the contact was
	 * updated by calling the photo API.
	 */
	@Override
	public long getPictureTimestamp() {
		// prefer the picture timestamp when it is set;
		// otherwise, return the general timestamp
		if (pictureTimestamp > 0)
			return pictureTimestamp;
		return timestamp;
	}

	/**
	 * Returns a URL of a photo (thumbnail) of the contact.
	 */
	@Override
	public String getSmallImage() {
		return smallImage;
	}

	/**
	 * Returns the timestamp of the last update of the profile's text fields.
	 */
	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String getUpsellId() {
		return upsellId;
	}

	@Override
	public String getUpsellLink() {
		return upsellLink;
	}

	@Override
	public String getUpsellMessage() {
		return upsellMessage;
	}

	/**
	 * Returns contact's website.
	 */
	@Override
	public String getWebsite() {
		return website;
	}

	@Override
	public boolean hasImage() {
		return !Utils.isEmpty(smallImage);
	}

	/**
	 * Loads profile's fields from a JSON.
	 */
	@Override
	public boolean load(JSONObject json) {
		if (json == null)
			return false;

		// timestamps
		timestamp = json.optLong(KEY_TS, 0);

		// if the file represents a known contact, load the profile
		if (timestamp > 0) {
			key = json.optString(KEY_KEY);
			created = json.optLong(KEY_CREATED, 0);
			location = json.optString(KEY_LOCATION);
			website = json.optString(KEY_WEBSITE);
			about = json.optString(KEY_ABOUT);
			languages = JsonHelper.extractStringArray(json.opt(KEY_LANGUAGES), 7);
			hidePicture = json.optBoolean(KEY_HIDE_PICTURE);
			pictureTimestamp = json.optLong(KEY_TI, 0);
			largeImage = json.optString(KEY_PICTURE);
			smallImage = json.optString(KEY_PICTURE_THUMB);

			upsellId = upsellMessage = upsellLink = null;
			JSONObject tag = json.optJSONObject(KEY_TAG);
			if (tag != null) {
				upsellId = StringUtils.nullIfEmpty(tag.optString(KEY_ID));
				if (upsellId != null) {
					upsellMessage = StringUtils.nullIfEmpty(tag.optString(KEY_MESSAGE));
					upsellLink = StringUtils.nullIfEmpty(tag.optString(KEY_LINK));
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Resets all fields of the profile.
	 */
	@Override
	public void reset() {
		name = null;
		clearFields();
	}

	/**
	 * Sets profile's text description.
	 */
	@Override
	public void setAbout(String about) {
		this.about = about;
	}

	@Override
	public void setDoesNotExist() {
		clearFields();
		timestamp = 1;
	}

	/**
	 * Sets the list of languages spoken by the contact.
	 */
	@Override
	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	/**
	 * Sets the path at the external server where profile's larger real image is stored.
	 */
	@Override
	public void setLargeImage(String url) {
		this.largeImage = url;
	}

	/**
	 * Sets profile's location.
	 */
	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Sets user name.
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the timestamp of the last change to the user's photo.
	 */
	@Override
	public void setPictureTimestamp(long timestamp) {
		pictureTimestamp = timestamp;
	}

	/**
	 * Sets the path at the external server where profile's smaller real image is stored.
	 */
	@Override
	public void setSmallImage(String url) {
		this.smallImage = url;
	}

	/**
	 * Sets the timestamp of the last change to the user's profile.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Sets the contact's website.
	 */
	@Override
	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Saves profile's fields into a new JSON object.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			JsonHelper.putNonDefaultLong(json, KEY_TS, timestamp, 0);
			if (timestamp > 1) {
				JsonHelper.putNonEmptyString(json, KEY_KEY, key);
				JsonHelper.putNonEmptyString(json, KEY_LOCATION, location);
				JsonHelper.putNonEmptyString(json, KEY_WEBSITE, website);
				JsonHelper.putNonEmptyString(json, KEY_ABOUT, about);
				JsonHelper.putNonEmptyStringArray(json, KEY_LANGUAGES, languages);
				JsonHelper.putNonDefaultBoolean(json, KEY_HIDE_PICTURE, hidePicture, false);
				JsonHelper.putNonDefaultLong(json, KEY_CREATED, created, 0);
				JsonHelper.putNonDefaultLong(json, KEY_TI, pictureTimestamp, 0);
				JsonHelper.putNonEmptyString(json, KEY_PICTURE, largeImage);
				JsonHelper.putNonEmptyString(json, KEY_PICTURE_THUMB, smallImage);

				if (hasUpsell()) {
					JSONObject jsonTag = new JSONObject();
					JsonHelper.putNonEmptyString(jsonTag, KEY_ID, upsellId);
					JsonHelper.putNonEmptyString(jsonTag, KEY_MESSAGE, upsellMessage);
					JsonHelper.putNonEmptyString(jsonTag, KEY_LINK, upsellLink);
					json.put(KEY_TAG, jsonTag);
				}
			}
			return json;
		}
		catch (JSONException e) {
			;
		}
		return null;
	}

	/**
	 * Extracts profile's extended fields into a new JSON object.
	 */
	@Override
	public JSONObject toJsonEx() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_LOCATION, location);
			json.put(KEY_WEBSITE, website);
			json.put(KEY_ABOUT, about);
			JsonHelper.putStringArray(json, KEY_LANGUAGES, languages);
			return json;
		}
		catch (JSONException e) {
			;
		}
		return null;
	}

	/**
	 * Returns contact's name for debugging purposes.
	 */
	@Override
	public String toString() {
		return (isChannel() ? "channel " : "user ") + this.name;
	}

	/**
	 * If the other profile has a different timestamp, copies the other
	 * profile into this object and returns 'true'; otherwise, returns 'false'.
	 */
	@Override
	public boolean update(Profile o) {
		if ((o == null) || (timestamp == o.getTimestamp()))
			return false;

		o.copy(this);
		return true;
	}

	/**
	 * Sets profile's key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Hashes both normalized strings and joins the results.
	 */
	public static String encryptNames(String username, String password, Crypto crypto) {
		return StringHelper.md5Hex(Utils.normalizeCase(username), crypto) + StringHelper.md5Hex(Utils.normalizeCase(password), crypto);
	}

	@Override
	public abstract Profile clone();

	/**
	 * Profile's key.
	 */
	protected String key;

	/**
	 * Contact's name.
	 */
	protected String name;

	/**
	 * Text representation of the contact's location.
	 */
	protected String location;

	/**
	 * Contact's website.
	 */
	protected String website;

	/**
	 * Contact's text description.
	 */
	protected String about;

	/**
	 * Languages spoken by the contact.
	 */
	protected String[] languages;

	/**
	 * If set to TRUE, do not display the contact's photo in the UI.
	 */
	protected boolean hidePicture;

	/**
	 * Registration timestamp.
	 */
	private long created;

	/**
	 * The timestamp of the last update to this profile's fields.
	 */
	protected long timestamp;

	/**
	 * Separate from the general timestamp, this timestamp applies
	 * only to the additional profile's photos, and not to other
	 * profile properties.
	 */
	protected long pictureTimestamp;

	/**
	 * URL of this user's larger photo suitable for full screen
	 * displays.
	 */
	protected String largeImage;

	/**
	 * URL of this user's smaller photo suitable for showing
	 * on the contacts list.
	 */
	protected String smallImage;

	private String upsellId;
	private String upsellMessage;
	private String upsellLink;

}
