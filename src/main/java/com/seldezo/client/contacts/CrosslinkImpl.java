/*
 * Holds a crosslinked company's id, network, logo URL and display name, built either by create or
 * by fromJson. fromJson sets the id and then fills the other fields from the "params" object
 * through updateFromJson, and toJson writes the same keys back. getTimestamp caches a hash of the
 * logo URL, and updateFromJson resets that cache. getComparator orders crosslinks or bare id
 * strings by id, while isSame compares all four fields.
 */
package com.seldezo.client.contacts;

import com.seldezo.contacts.Crosslink;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CrosslinkImpl implements Crosslink {
	/**
	 * Private, so instances come only from create, copy or fromJson.
	 */
	private CrosslinkImpl() {
	}
	
	/**
	 * Creates a crosslink object.
	 * @param id The crosslink identifier.
	 * @param company Display name of a crosslinked company.
	 * @param logoUrl Logo absolute URL.
	 * @return CrosslinkImpl object.
	 */
	public static CrosslinkImpl create(String id, String company, String logoUrl) {
		CrosslinkImpl res = new CrosslinkImpl();
		res.id = id;
		res.company = company;
		res.logoUrl = logoUrl;
		return res;
	}
	
	@Override
	public Crosslink copy() {
		// create does not take a network, so it is set separately; timestamp is not copied and is
		// recomputed lazily from logoUrl.
		CrosslinkImpl res = create(id, company, logoUrl);
		res.network = network;
		return res;
	}
	
	private String id;
	
	@Override
	public String getId() {
		return id;
	}
	
	private String network;
	
	@Override
	public String getNetwork() {
		return network;
	}
	
	private String logoUrl;
	
	@Override
	public String getLogoUrl() {
		return logoUrl;
	}
	
	private String company;
	
	@Override
	public String getCompany() {
		return company;
	}
	
	@Override
	public String getDisplayName() {
		// Falls back to the id when the company name is null or empty.
		if (!Utils.isEmpty(company)) {
			return company;
		}
		return id;
	}
	
	@Override
	public long getTimestamp() {
		// Zero means not yet computed. A null or empty logo URL yields 0, so each call recomputes
		// it and returns 0.
		if (timestamp == 0) {
			timestamp = Utils.isEmpty(logoUrl) ? 0 : StringHelper.stringHash(logoUrl);
		}
		return timestamp;
	}
	
	@Override
	public void updateFromJson(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// A missing "params" object clears all three optional fields instead of keeping old
		// values. optString returns "" for absent keys, which nullIfEmpty stores as null.
		JSONObject params = obj.optJSONObject("params");
		if (params != null) {
			network = StringUtils.nullIfEmpty(params.optString("network"));
			logoUrl = StringUtils.nullIfEmpty(params.optString("company_logo"));
			company = StringUtils.nullIfEmpty(params.optString("company_name"));
		} else {
			network = logoUrl = company = null;
		}
		// Clears the cache so the next getTimestamp hashes the new logo URL.
		timestamp = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject res = new JSONObject();
		try {
			res.put("id", id);
			// "params" is written only when at least one field is non-null, which updateFromJson
			// reads back as all-null fields.
			if (network != null || logoUrl != null || company != null) {
				JSONObject params = new JSONObject();
				if (network != null) {
					params.put("network", network);
				}
				if (logoUrl != null) {
					params.put("company_logo", logoUrl);
				}
				if (company != null) {
					params.put("company_name", company);
				}
				res.put("params", params);
			}
		} catch (JSONException e) {
		}
		return res;
	}
	
	public static CrosslinkImpl fromJson(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		// An id is required: optString gives "" for a missing key, which is rejected and yields
		// null.
		String id = obj.optString("id");
		if (Utils.isEmpty(id)) {
			return null;
		}
		CrosslinkImpl res = new CrosslinkImpl();
		res.id = id;
		// updateFromJson never touches id, so the id set just above is kept.
		res.updateFromJson(obj);
		return res;
	}
	
	public static Compare getComparator() {
		Compare res = comparator;
		if (res == null) {
			// Either argument may be a CrosslinkImpl or a String id, so a list sorted by id can be
			// searched with a bare id; null and other types compare as a null id.
			comparator = res = new Compare() {
				@Override
				public int compare(Object itemObj, Object keyObj) {
					String t1 = null;
					if (itemObj != null) {
						if (itemObj instanceof CrosslinkImpl) {
							t1 = ((CrosslinkImpl)itemObj).getId();
						} else if (itemObj instanceof String) {
							t1 = (String)itemObj;
						}
					}
					String t2 = null;
					if (keyObj != null) {
						if (keyObj instanceof CrosslinkImpl) {
							t2 = ((CrosslinkImpl)keyObj).getId();
						} else if (keyObj instanceof String) {
							t2 = (String)keyObj;
						}
					}
					return StringHelper.compareNullSafe(t1, t2);
				}
			};
		}
		return res;
	}
	
	public static boolean isSame(Crosslink c1, Crosslink c2) {
		if (c1 == c2) {
			return true;
		}
		// Two nulls match through the identity check, and a single null fails. Company is compared
		// with compareStrings, while the other fields use compareNullSafe.
		return
			c1 != null
			&&
			c2 != null
			&&
			StringHelper.compareNullSafe(c1.getId(), c2.getId()) == 0
			&&
			StringHelper.compareNullSafe(c1.getNetwork(), c2.getNetwork()) == 0
			&&
			StringHelper.compareNullSafe(c1.getLogoUrl(), c2.getLogoUrl()) == 0
			&&
			StringHelper.compareStrings(c1.getCompany(), c2.getCompany()) == 0
			;
	}
	
	private long timestamp;
	
	private static Compare comparator;
}
