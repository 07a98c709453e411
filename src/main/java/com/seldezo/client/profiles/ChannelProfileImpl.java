/*
 * Holds a channel's settings on top of the shared ProfileImpl fields and moves them between Java
 * fields and JSON. load reads each setting with a default for missing keys. toJson writes a
 * compact form that leaves out default values and, unless the inherited timestamp is above 1,
 * writes only the channel name. toJsonEx writes every setting. Interrupt times are kept in
 * milliseconds but carried in JSON as whole seconds, and the voting flag is carried inverted as
 * "no_rep"; clearFields restores the initializer values, copy and clone duplicate settings into
 * another instance, and the nested Images and Texts classes map integer codes to JSON keys.
 */
package com.seldezo.client.profiles;

import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.profiles.ChannelProfile;
import com.seldezo.contacts.profiles.PhoneVerification;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.platform.Utils;
import com.seldezo.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProfileImpl  extends ProfileImpl implements ChannelProfile {
    /**
     * clearFields resets this field and the ones below to these same initial values.
     */
    private ChannelType type = ChannelType.OPEN;

    /**
     * One of the Images constants.
     */
    private int image = Images.IMAGE_OPEN;

    /**
     * One of the Texts constants.
     */
    private int allowTextMessages = Texts.TEXT_NONE;

    private boolean voting = true;

    private boolean allowLocations;
    /**
     * Integer code converted to and from text by PhoneVerification.
     */
    private int requireVerifiedPhone;

    private String path;

    private boolean hasPassword;

    private boolean cloudHistory;

    private boolean requireVerifiedEmail;

    private boolean allowTalkingToAdmins;
    private boolean allowAnonymousListeners;

    /**
     * Milliseconds; JSON carries seconds, so 20000 corresponds to the JSON default of 20.
     */
    private int adminInterruptTime = 20000;
    /**
     * Milliseconds; 60000 corresponds to the JSON default of 60 seconds.
     */
    private int userInterruptTime = 60000;

    /**
     * Null after clearFields; copy and clone share the array instance rather than copying its
     * elements.
     */
    private String[] categories;

    @Override
    public boolean isChannel() {
        return true;
    }

    @Override
    public void clearFields() {
        // Base fields are reset first, then every channel setting returns to its initializer
        // value.
        super.clearFields();
        type = ChannelType.OPEN;
        image = Images.IMAGE_OPEN;
        allowTextMessages = Texts.TEXT_NONE;
        allowLocations = false;
        voting = true;
        hasPassword = false;
        cloudHistory = false;
        requireVerifiedEmail = false;
        requireVerifiedPhone = 0;
        allowTalkingToAdmins = false;
        allowAnonymousListeners = false;
        adminInterruptTime = 20000;
        userInterruptTime = 60000;
        categories = null;
        path = null;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setHasPassword(boolean value) {
        hasPassword = value;
    }

    /**
     * Writes this profile's base and channel settings into the argument, which is how clone fills
     * its new instance.
     */
    @Override
    public void copy(Profile profile) {
        // Checked before super.copy, so a target that is not a ChannelProfileImpl receives
        // nothing, base fields included.
        if (!(profile instanceof ChannelProfileImpl)) {
            return;
        }
        super.copy(profile);
        ChannelProfileImpl p = (ChannelProfileImpl)profile;
        p.type = type;
        p.image = image;
        p.allowTextMessages = allowTextMessages;
        p.allowLocations = allowLocations;
        p.voting = voting;
        p.hasPassword = hasPassword;
        p.cloudHistory = cloudHistory;
        p.requireVerifiedEmail = requireVerifiedEmail;
        p.requireVerifiedPhone = requireVerifiedPhone;
        p.allowTalkingToAdmins = allowTalkingToAdmins;
        p.allowAnonymousListeners = allowAnonymousListeners;
        p.adminInterruptTime = adminInterruptTime;
        p.userInterruptTime = userInterruptTime;
        // Assigns the same array reference, so later changes to its elements show in both
        // profiles.
        p.categories = categories;
        p.path = path;
    }

    public void setAllowTextMessages(int value) {
        allowTextMessages = value;
    }

    public void setRequireVerifiedEmail(boolean value) {
        requireVerifiedEmail = value;
    }

    /**
     * The base fields must be equal first; categories compare through Utils.arraysEqual, and a
     * null path equals an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelProfileImpl)) return false;
        if (!super.equals(o)) return false;
        ChannelProfileImpl p = (ChannelProfileImpl)o;
        return type == p.type &&
            image == p.image &&
            allowTextMessages == p.allowTextMessages &&
            allowLocations == p.allowLocations &&
            voting == p.voting &&
            hasPassword == p.hasPassword &&
            cloudHistory == p.cloudHistory &&
            requireVerifiedEmail == p.requireVerifiedEmail &&
            requireVerifiedPhone == p.requireVerifiedPhone &&
            allowTalkingToAdmins == p.allowTalkingToAdmins &&
            allowAnonymousListeners == p.allowAnonymousListeners &&
            adminInterruptTime == p.adminInterruptTime &&
            userInterruptTime == p.userInterruptTime &&
            Utils.arraysEqual(categories, p.categories) &&
            Utils.nullToEmpty(path).equals(Utils.nullToEmpty(p.path));
    }

    public void setVoting(boolean value) {
        voting = value;
    }

    public int getImage() {
        return image;
    }

    @Override
    public String[] getCategories() {
        return categories;
    }

    @Override
    public boolean getHasPassword() {
        return hasPassword;
    }

    @Override
    public boolean getRequireVerifiedEmail() {
        return requireVerifiedEmail;
    }

    @Override
    public int getRequireVerifiedPhone() {
        return requireVerifiedPhone;
    }

    @Override
    public boolean getVoting() {
        return voting;
    }

    public boolean getAllowLocations() {
        return allowLocations;
    }

    public String getPath() {
        return path;
    }

    public int getAllowTextMessages() {
        return allowTextMessages;
    }

    public ChannelType getType() {
        return type;
    }

    public int getUserInterruptTime() {
        return userInterruptTime;
    }

    /**
     * When the base load fails, false is returned and no channel field is touched. Missing keys
     * fall back to defaults, but a missing or unknown "img" gives IMAGE_NONE rather than the
     * IMAGE_OPEN initializer.
     */
    @Override
    public boolean load(JSONObject json) {
        if (!super.load(json)) {
            return false;
        }
        // optString returns an empty string for a missing key, and that is what
        // ChannelType.fromString receives.
        type = ChannelType.fromString(json.optString("type"));
        image = Images.fromKey(json.optString("img"));
        allowTextMessages = Texts.fromKey(json.optString("allow_text_messages"));
        allowLocations = json.optBoolean("allow_locations", false);
        // Stored inverted: "no_rep": true gives voting false, and a missing key leaves voting on.
        voting = !json.optBoolean("no_rep", false);
        hasPassword = json.optBoolean("has_password", false);
        cloudHistory = json.optBoolean("cloud_history", false);
        requireVerifiedEmail = json.optBoolean("require_verified_email", false);
        requireVerifiedPhone = PhoneVerification.fromString(json.optString("require_verified_phone"));
        allowTalkingToAdmins = json.optBoolean("allow_talking_to_admins", false);
        allowAnonymousListeners = json.optBoolean("allow_anonymous_listeners", false);
        // Seconds to milliseconds: "admin_interrupt_time": 5 gives 5000, and a missing key gives
        // 20 * 1000 = 20000.
        adminInterruptTime = json.optInt("admin_interrupt_time", 20) * 1000;
        userInterruptTime = json.optInt("user_interrupt_time", 60) * 1000;
        categories = JsonHelper.extractStringArray(json.opt("categories"), 7);
        // A missing key yields an empty string here, not null; equals treats the two alike.
        path = json.optString("path");
        return true;
    }

    @Override
    public void setFullName(String value) {
        // Channels don't have full names.
    }

    @Override
    public String getFullName() {
        // Channels don't have full names.
        return null;
    }

    public boolean getCloudHistory() {
        return cloudHistory;
    }

    /**
     * Returns null if the base form is null or any put throws, since obj is only set after every
     * put has succeeded.
     */
    @Override
    public JSONObject toJson() {
        JSONObject obj = null;
        JSONObject base = super.toJson();
        if (base == null) {
            return obj;
        }
        try {
            // The channel name is written for every profile, even when the timestamp check below
            // skips the settings.
            JsonHelper.putNonEmptyString(base, "channel", name);
            // With the inherited timestamp at 1 or less, only the base fields and the channel name
            // are written.
            if (timestamp > 1) {
                JsonHelper.putNonEmptyString(base, "type", type.asString());
                JsonHelper.putNonEmptyString(base, "img", Images.toKey(image));
                JsonHelper.putNonEmptyString(base, "allow_text_messages", Texts.toKey(allowTextMessages));
                JsonHelper.putNonDefaultBoolean(base, "allow_locations", allowLocations, false);
                // Inverted back: voting false writes "no_rep": true, while voting true matches the
                // default and is left out.
                JsonHelper.putNonDefaultBoolean(base, "no_rep", !voting, false);
                JsonHelper.putNonDefaultBoolean(base, "has_password", hasPassword, false);
                JsonHelper.putNonDefaultBoolean(base, "cloud_history", cloudHistory, false);
                JsonHelper.putNonDefaultBoolean(base, "require_verified_email", requireVerifiedEmail, false);
                JsonHelper.putNonEmptyString(base, "require_verified_phone", PhoneVerification.asString(requireVerifiedPhone));
                JsonHelper.putNonDefaultBoolean(base, "allow_talking_to_admins", allowTalkingToAdmins, false);
                JsonHelper.putNonDefaultBoolean(base, "allow_anonymous_listeners", allowAnonymousListeners, false);
                // Milliseconds back to seconds with integer division: 20000 gives 20, equal to the
                // default, so nothing is written; 2500 would write 2.
                JsonHelper.putNonDefaultInt(base, "admin_interrupt_time", adminInterruptTime / 1000, 20);
                JsonHelper.putNonDefaultInt(base, "user_interrupt_time", userInterruptTime / 1000, 60);
                JsonHelper.putNonEmptyStringArray(base, "categories", categories);
                JsonHelper.putNonEmptyString(base, "path", path);
            }
            obj = base;
        }
        catch (JSONException ignored) {
        }
        return obj;
    }

    /**
     * Writes every setting, defaults included; returns null when the base form is null or a
     * JSONException is thrown.
     */
    @Override
    public JSONObject toJsonEx() {
        JSONObject obj = null;
        JSONObject base = super.toJsonEx();
        if (base == null) {
            return obj;
        }
        try {
            base.put("channel", name);
            base.put("type", type.asString());
            base.put("img", Images.toKey(image));
            base.put("allow_text_messages", Texts.toKey(allowTextMessages));
            base.put("allow_locations", allowLocations);
            // Same inversion as in toJson and load.
            base.put("no_rep", !voting);
            base.put("has_password", hasPassword);
            base.put("cloud_history", cloudHistory);
            base.put("require_verified_email", requireVerifiedEmail);
            base.put("require_verified_phone", PhoneVerification.asString(requireVerifiedPhone));
            base.put("allow_talking_to_admins", allowTalkingToAdmins);
            base.put("allow_anonymous_listeners", allowAnonymousListeners);
            // Same integer division as toJson, so any sub-second part is dropped.
            base.put("admin_interrupt_time", adminInterruptTime / 1000);
            base.put("user_interrupt_time", userInterruptTime / 1000);
            JsonHelper.putStringArray(base, "categories", categories);
            base.put("path", path);
            obj = base;
        }
        catch (JSONException ignored) {
        }
        return obj;
    }

    public void setAllowTalkingToAdmins(boolean value) {
        allowTalkingToAdmins = value;
    }

    public void setRequireVerifiedPhone(int value) {
        requireVerifiedPhone = value;
    }

    public void setAllowLocations(boolean value) {
        allowLocations = value;
    }

    public boolean getAllowAnonymous() {
        return allowAnonymousListeners;
    }

    public boolean getAllowTalkingToAdmins() {
        return allowTalkingToAdmins;
    }

    /**
     * Returns null for null or empty text and for any failure while parsing or loading.
     */
    public static ChannelProfileImpl parse(String json) {
        if (Utils.isEmpty(json)) {
            return null;
        }
        ChannelProfileImpl result = null;
        try {
            JSONObject o = new JSONObject(json);
            result = ChannelProfileImpl.fromJson(o);
        }
        catch (Throwable ignored) { }
        return result;
    }

    public void setPath(String value) {
        path = value;
    }

    /**
     * Creates a fresh instance and fills it through copy, which writes this profile's fields into
     * the new one.
     */
    @Override
    public ProfileImpl clone() {
        ChannelProfileImpl result = new ChannelProfileImpl();
        copy(result);
        return result;
    }

    public int getAdminInterruptTime() {
        return adminInterruptTime;
    }

    /**
     * Expects milliseconds; the JSON writers divide by 1000.
     */
    public void setUserInterruptTime(int value) {
        userInterruptTime = value;
    }

    public void setType(ChannelType value) {
        type = value;
    }

    public void setAllowAnonymousListeners(boolean value) {
        allowAnonymousListeners = value;
    }

    /**
     * Expects milliseconds; the JSON writers divide by 1000.
     */
    public void setAdminInterruptTime(int value) {
        adminInterruptTime = value;
    }

    public void setCategories(String[] value) {
        categories = value;
    }

    /**
     * Null input or a failed load gives null instead of a half-filled profile.
     */
    public static ChannelProfileImpl fromJson(JSONObject json) {
        ChannelProfileImpl p = new ChannelProfileImpl();
        return json != null && p.load(json) ? p : null;
    }

    /**
     * Integer image codes and their JSON keys.
     */
    public static class Images {
        public static final int IMAGE_NONE = 0;
        public static final int IMAGE_OPEN = 1;
        public static final int IMAGE_PREMOD = 2;
        public static final int IMAGE_ADMIN = 3;

        /**
         * IMAGE_NONE and any unknown code give the empty string, which fromKey turns back into
         * IMAGE_NONE.
         */
        public static String toKey(int image) {
            switch (image) {
                case IMAGE_OPEN:
                    return "open";
                case IMAGE_PREMOD:
                    return "premod";
                case IMAGE_ADMIN:
                    return "admin";
                default:
                    return "";
            }
        }

        /**
         * The null check is needed because a switch on a null String throws NullPointerException;
         * null and unknown keys give IMAGE_NONE.
         */
        public static int fromKey(String key) {
            if (key != null) {
                switch (key) {
                    case "open":
                        return IMAGE_OPEN;
                    case "premod":
                        return IMAGE_PREMOD;
                    case "admin":
                        return IMAGE_ADMIN;
                }
            }
            return IMAGE_NONE;
        }
    }

    /**
     * Integer codes for who may send text messages, and their JSON keys.
     */
    public static class Texts {
        public static final int TEXT_NONE = 0;
        public static final int TEXT_OPEN = 1;
        public static final int TEXT_ADMIN = 2;

        /**
         * TEXT_NONE and unknown codes give the empty string, which fromKey maps back to TEXT_NONE.
         */
        public static String toKey(int text) {
            switch (text) {
                case TEXT_OPEN:
                    return "open";
                case TEXT_ADMIN:
                    return "admin";
                default:
                    return "";
            }
        }

        /**
         * Matching is case-sensitive; null and unknown keys give TEXT_NONE.
         */
        public static int fromKey(String key) {
            if (key != null) {
                if (key.equals("open")) {
                    return TEXT_OPEN;
                }
                if (key.equals("admin")) {
                    return TEXT_ADMIN;
                }
            }
            return TEXT_NONE;
        }
    }
}
