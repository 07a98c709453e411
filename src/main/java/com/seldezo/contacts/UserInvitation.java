/*
 * Holds one invitation code in one of two forms: an incoming one that carries the inviting
 * username, or an outgoing one that carries a count of remaining uses. JSON stores the timestamp
 * in seconds, while the object keeps it in milliseconds. Three lazily built comparators let lists
 * be sorted or searched by code, by username or by timestamp.
 */
package com.seldezo.contacts;

import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInvitation {
	/**
	 * Thirty days in milliseconds, 1000 × 60 × 60 × 24 × 30 = 2,592,000,000, used by isOld.
	 */
	private final static long _timeout = 1000L * 60L * 60L * 24L * 30L;

	public final static String tagCode = "code";
	public final static String tagRemaining = "remaining";
	public final static String tagTimestamp = "timestamp";
	public final static String tagUsername = "username";
	
	private final String _code;
	private int _remaining;
	private final long _timestamp;
	/**
	 * Set by the chosen constructor; it decides which fields isValid checks and which fields
	 * toJson writes.
	 */
	private final boolean _incoming;
	private String _username;
	
	public UserInvitation(String code, String user, long timestamp) {
		_code = code;
		_username = user;
		_timestamp = timestamp;
		_incoming = true;
	}
	
	public UserInvitation(String code, int remaining, long timestamp) {
		_code = code;
		_remaining = remaining;
		_timestamp = timestamp;
		_incoming = false;
	}

	/**
	 * Returns null for a null object, an empty code, a missing or non-positive timestamp, an
	 * incoming record without a username, or an outgoing record whose remaining count is absent or
	 * zero. A timestamp of 100 becomes 100000 ms.
	 */
	public static UserInvitation fromJson(JSONObject json, boolean asIncoming) {
		if (json == null) {
			return null;
		}
		String code = json.optString(tagCode);
		long timestamp = json.optLong(tagTimestamp, -1);
		if (StringUtils.isNullOrEmpty(code) || timestamp <= 0) {
			return null;
		}
		if (asIncoming) {
			String username = json.optString(tagUsername);
			if (StringUtils.isNullOrEmpty(username)) {
				return null;
			}
			return new UserInvitation(code, username, timestamp * 1000);
		}
		int remaining = json.optInt(tagRemaining, 0);
		if (remaining > 0) {
			return new UserInvitation(code, remaining, timestamp * 1000);
		}
		return null;
	}

	private static Compare _codeCompare;
	
	public static Compare getCodeCompare() {
		if (_codeCompare == null) {
			// Arguments may be invitations or plain strings, so a bare code can be searched in a
			// sorted list. Nulls and other types compare as the empty string, and case is ignored.
			_codeCompare = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					String a2 = "";
					if (a != null) {
						if (a instanceof UserInvitation) {
							a2 = StringUtils.emptyIfNull(((UserInvitation)a)._code);
						}
						else if (a instanceof String) {
							a2 = (String)a;
						}
					}
					String b2 = "";
					if (b != null) {
						if (b instanceof UserInvitation) {
							b2 = StringUtils.emptyIfNull(((UserInvitation)b)._code);
						}
						else if (b instanceof String) {
							b2 = (String)b;
						}
					}
					return StringUtils.compareCaseInsensitive(a2, b2);
				}			
			};
		}
		return _codeCompare;
	}
	
	private static Compare _nameCompare;

	public static Compare getNameCompare() {
		if (_nameCompare == null) {
			_nameCompare = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					String a2 = "";
					if (a != null) {
						if (a instanceof UserInvitation) {
							a2 = StringUtils.emptyIfNull(((UserInvitation)a).getUsername());
						}
						else if (a instanceof String) {
							a2 = (String)a;
						}
					}
					String b2 = "";
					if (b != null) {
						if (b instanceof UserInvitation) {
							b2 = StringUtils.emptyIfNull(((UserInvitation)b).getUsername());
						}
						else if (b instanceof String) {
							b2 = (String)b;
						}
					}
					return StringUtils.compareCaseInsensitive(a2, b2);
				}			
			};
		}
		return _nameCompare;
	}

	private static Compare _compareTimeStamp;

	public static Compare getTimeStampCompare() {
		if (_compareTimeStamp == null) {
			// Anything that is not an invitation counts as timestamp 0, so it sorts before any
			// invitation with a positive timestamp.
			_compareTimeStamp = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					long a2 = 0;
					if (a != null && (a instanceof UserInvitation)) {
						a2 = ((UserInvitation)a)._timestamp;
					}
					long b2 = 0;
					if (b != null && (b instanceof UserInvitation)) {
						b2 = ((UserInvitation)b)._timestamp;
					}
					return Long.compare(a2, b2);
				}			
			};
		}
		return _compareTimeStamp;
	}

	public String getCode() {
		return _code;
	}
	
	public String getUsername() {
		return _username;
	}
	
	/**
	 * True when the timestamp is in the future or at least thirty days back. For example, a
	 * timestamp 31 days before now gives timestamp + timeout ≤ now.
	 */
	public boolean isOld() {
		long now = TimeHelper.getSystemTime();
		return (_timestamp > now) || ((_timestamp + _timeout) <= now); 
	}
		
	public boolean isValid() {
		return !StringUtils.isNullOrEmpty(_code)
			&& (_incoming && !StringUtils.isNullOrEmpty(_username)
			|| !_incoming && (_remaining > 0));
	}

	/**
	 * Returns false without change once the count is zero, which is always the case for incoming
	 * invitations.
	 */
	public boolean reduce() {
		if (_remaining > 0) {
			_remaining--;
			return true;
		}
		return false;
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(tagCode, _code);
			json.put(tagTimestamp, _timestamp / 1000);
			if (_incoming) {
				json.put(tagUsername, _username);
			}
			else {
				json.put(tagRemaining, _remaining);
			}
		}
		catch (JSONException ex) {
			// do nothing
		}
		return json;
	}

	/**
	 * Writes only the code and username, each only when non-empty, so fromJson cannot read the
	 * result back because it finds no timestamp.
	 */
	public JSONObject toSmartJson() {
		JSONObject json = new JSONObject();
		try {
			if (!StringUtils.isNullOrEmpty(_code)) {
				json.put(tagCode, _code);
			}
			if (!StringUtils.isNullOrEmpty(_username)) {
				json.put(tagUsername, _username);
			}
		}
		catch (JSONException ex) {
			// do nothing
		}
		return json;
	}

}
