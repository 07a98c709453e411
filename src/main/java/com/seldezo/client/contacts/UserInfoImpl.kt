/*
 * Builds a read-only user record of name, full name and job title from a JSON object, returning
 * null when the JSON is null or has no name.
 */
package com.seldezo.client.contacts

import com.seldezo.contacts.UserInfo
import org.json.JSONObject

class UserInfoImpl(override val name: String, override val fullName: String?,
        override val jobTitle: String?) : UserInfo {

    companion object {
        private const val KEY_NAME: String = "name"

        private const val KEY_FULL_NAME: String = "full_name"

        private const val KEY_JOB_TITLE: String = "job_title"

        @JvmStatic
        fun fromJson(json: JSONObject?): UserInfoImpl? {
            if (json == null) {
                return null
            }

            val name = json.optString(KEY_NAME)
            // optString gives an empty string for a missing key, so an absent name is rejected
            // here, while absent full name or job title become empty strings, not null.
            if (!name.isNullOrEmpty()) {
                return UserInfoImpl(name, json.optString(KEY_FULL_NAME), json.optString(KEY_JOB_TITLE))
            }

            return null
        }
    }
}
