/*
 * Represents a user contact with status text, title, tags, authorization and channel-user data on
 * top of ContactImpl. The constructor sets the name, full name and status and derives the echo
 * flag from the name. copyTo, copyStatus and clone carry the user-specific fields across, and
 * reset clears them. getDisplayName prefers the full name unless the device is shared, then the
 * profile's full name, then the name. match searches the same fields plus the title, using
 * substring or fuzzy similarity, and reports whether a hit came only through the nickname.
 */
package com.seldezo.client.contacts;

import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.fuzzysearch.LevenshteinSearchKt;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.utils.StringHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements a user contact.
 * This contact may have a profile attached to it.
 */
public class UserImpl extends ContactImpl implements User {
	public UserImpl(ContactDependencies deps) {
		// Leaves name and fullName null and echo false, unlike the named constructors.
		super(deps, 0);
	}

	public UserImpl(ContactDependencies deps, String name) {
		// Full name defaults to "" rather than null, with status 0.
		this(deps, name, "", 0);
	}

	public UserImpl(ContactDependencies deps, String name, String fullName) {
		this(deps, name, fullName, 0);
	}

	public UserImpl(ContactDependencies deps, String name, String fullName, int status) {
		super(deps, 0);
		this.name = name;
		this.fullName = fullName;
		setStatus(status);
		// Echo is derived only here. reset clears it, and nothing in this class sets it again.
		echo = ContactListImpl.isEchoName(name);
		// Keeps an existing profile's name in step with the contact name.
		if (profile != null) {
			profile.setName(name);
		}
	}

	@Override
	public ProfileImpl createProfile() {
		return new UserProfile();
	}

	@Override
	public boolean getCanHaveProfile() {
		return true;
	}

	@Override
	public void copyTo(ContactImpl obj) {
		// A target that is not a UserImpl is ignored entirely, including the base-class fields.
		if (obj instanceof UserImpl) {
			super.copyTo(obj);
			UserImpl u = (UserImpl)obj;
			u.customStatusText = customStatusText;
			u.neverSignedIn = neverSignedIn;
		}
	}

	@Override
	public void copyStatus(Contact obj) {
		// Copies from this object into obj. A non-UserImpl obj is left untouched.
		if (obj instanceof UserImpl) {
			super.copyStatus(obj);
			UserImpl u = (UserImpl)obj;
			u.customStatusText = customStatusText;
			u.neverSignedIn = neverSignedIn;
		}
	}

	public void setNeverSignedIn(boolean value) {
		neverSignedIn = value;
	}

	@Override
	public String getAnalyticsTypeName() {
		return isEcho() ? "echo" : "user";
	}

	@Override
	public String getCustomStatusText() {
		return customStatusText;
	}

	@Override
	public String getDisplayName() {
		// On a shared device the contact's own full name is skipped, so the profile name or login
		// name is shown.
		if (!Utils.isEmpty(fullName) && !isSharedDevice()) {
			return fullName;
		}
		String fn = profile == null ? null : profile.getFullName();
		if (!Utils.isEmpty(fn)) {
			return fn;
		}
		return name == null ? "" : name;
	}

	@Override
	public String getTitle() {
		if (isChatbot()) {
			// Chatbots show a localized job title and ignore the stored title.
			return dependencies.getLanguageManager().optString("ai_assistant_job_title");
		}
		return title;
	}

	@Override
	public boolean hasNeverSignedIn() {
		return neverSignedIn;
	}

	@Override
	public void reset() {
		// silenceMessagesMode and fullName survive a reset.
		super.reset();
		customStatusText = null;
		unauthorized = false;
		echo = false;
		channelUser = null;
		title = null;
		tags = null;
		neverSignedIn = false;
	}

	@Override
	public boolean isAnyInteractiveBot() {
		return isChatbot() || isEcho();
	}

	@Override
	public boolean isAuthorized() {
		return !unauthorized;
	}

	@Override
	public boolean isChatbot() {
		return isSameName("e##");
	}

	@Override
	public boolean isEcho() {
		return echo;
	}

	@Override
	public boolean isInSilenceMessagesMode() {
		return silenceMessagesMode;
	}

	@Override
	public boolean isOwner() {
		return ContactListImpl.isOwnerName(name);
	}

	@Override
	public boolean isRadioGateway() {
		int platform = getPlatform();
		// Tests a single platform bit: any platform value with 0x100000 set counts as a radio
		// gateway.
		return (platform & 0x100000) != 0x0;
	}

	@Override
	public boolean isSharedDevice() {
		// Tests a single feature bit.
		return (features & 0x4000L) == 0x4000L;
	}

	@Override
	public ChannelUserImpl getChannelUser() {
		return channelUser;
	}

	@Override
	public boolean shouldDisplayUsingRotarySwitch() {
		return true;
	}

	@Override
	public boolean match(String filter, Bool refHiddenByNickname) {
		boolean res = true;
		boolean hiddenByNickname = true;
		// Checks, in order: full name, title, profile full name, name. The first hit wins. Each
		// fuzzy check compares the filter against the field being searched. A
		// null filter matches everything.
		if (filter != null) {
			// Set when neither the full name nor the profile full name has been checked
			boolean noFullName;
			// For example, fullName "Ann Lee" with filter "lee" matches here, and hiddenByNickname
			// stays true.
			if (!Utils.isEmpty(fullName)) {
				res = StringHelper.indexOfIgnoreCase(fullName, filter) > -1
					|| LevenshteinSearchKt.isSimilar(fullName, filter, 0.3);
				hiddenByNickname = res;
				noFullName = false;
			} else {
				res = false;
				hiddenByNickname = false;
				noFullName = true;
			}
			// A title hit counts as a hit not made through the nickname.
			if (!res && !Utils.isEmpty(title) && (StringHelper.indexOfIgnoreCase(title, filter) > -1
					|| LevenshteinSearchKt.isSimilar(title, filter, 0.3))) {
				res = true;
				hiddenByNickname = true;
			}
			if (!res) {
				String fn = profile == null ? null : profile.getFullName();
				if (!Utils.isEmpty(fn)) {
					if (StringHelper.indexOfIgnoreCase(fn, filter) > -1
							|| LevenshteinSearchKt.isSimilar(fn, filter, 0.3)) {
						res = true;
						// A profile-name hit is treated as a nickname-only hit only when the
						// contact has no full name of its own.
						hiddenByNickname = noFullName;
					}
					noFullName = false;
				}
			}
			if (!res && name != null) {
				res = StringHelper.indexOfIgnoreCase(name, filter) > -1
					|| LevenshteinSearchKt.isSimilar(name, filter, 0.3);
				// If a full name or profile name existed but only the login name matched,
				// hiddenByNickname is false, so the caller's flag becomes true.
				hiddenByNickname = noFullName;
			}
		}
		if (refHiddenByNickname != null) {
			// Inverted: true means the match came only through the nickname. With a null filter,
			// the flag is false and the result is true.
			refHiddenByNickname.set(!hiddenByNickname);
		}
		return res;
	}

	public String getNormalizedName() {
		// Contacts in the list use the display name, and others use the raw login name.
		if (isInList()) {
			return Utils.nullToEmpty(getDisplayName());
		}
		return Utils.nullToEmpty(getName());
	}

	public JSONArray getTags() {
		return tags;
	}

	@Override
	public void setAuthorized(boolean value) {
		// Revoking authorization clears the status text and sets status 0; granting it does not
		// restore either.
		unauthorized = !value;
		if (!value) {
			customStatusText = null;
			setStatus(0);
		}
	}

	@Override
	public void setCustomStatusText(String value) {
		customStatusText = value;
	}

	@Override
	public void setInSilenceMessagesMode(boolean value) {
		silenceMessagesMode = value;
	}

	@Override
	public void setTitle(String value) {
		title = value;
	}

	@Override
	public JSONObject toJson() {
		JSONObject res = new JSONObject();
		try {
			res.put("name", name);
			res.put("full_name", Utils.nullToEmpty(fullName));
			// Stored as the string "true", not a JSON boolean.
			if (unauthorized) {
				res.put("awaiting_auth", "true");
			}
			if (!Utils.isEmpty(title)) {
				res.put("job_title", title);
			}
			// Tags are omitted when null or empty.
			if (tags != null && tags.length() > 0) {
				res.put("tags", tags);
			}
		} catch (JSONException ex) {
		}
		return res;
	}

	@Override
	public String toString() {
		return "user " + name;
	}

	public void setChannelUser(ChannelUserImpl channelUser) {
		this.channelUser = channelUser;
	}

	public void setTags(JSONArray tags) {
		this.tags = tags;
	}

	@Override
	public Contact clone() {
		// The constructor recomputes echo from the name, and copyTo copies the base fields. The
		// assignments that follow share the profile and tags arrays by reference; channelUser is
		// not copied.
		UserImpl res = new UserImpl(dependencies, name, fullName, status);
		copyTo(res);
		res.customStatusText = customStatusText;
		res.silenceMessagesMode = silenceMessagesMode;
		res.unauthorized = unauthorized;
		res.profile = profile;
		res.title = title;
		res.tags = tags;
		res.favorite = favorite;
		res.defaultContact = defaultContact;
		res.neverSignedIn = neverSignedIn;
		return res;
	}

	private String customStatusText;
	private boolean silenceMessagesMode;
	/**
	 * Stored inverted, so the default false means authorized.
	 */
	private boolean unauthorized;
	private boolean echo;
	private ChannelUserImpl channelUser;
	private String title;
	private JSONArray tags;
	private boolean neverSignedIn = false;
}
