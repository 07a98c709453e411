/*
 * Appends fixed UTM tracking parameters, the app version and the URL-encoded device name to a URL,
 * or returns an empty string when the URL is null.
 */
package com.seldezo.platform

import android.content.Context
import com.seldezo.util.SystemUtils
import com.seldezo.util.UrlEncoder
import kotlin.jvm.JvmStatic

class UtmHelper {

    companion object {
        @JvmStatic
        fun buildUtmUrl(context: Context, url: String?, campaign: String, keyword: String?): String {
            if (url == null) {
                return ""
            }

            return StringBuilder().apply {
                append(url)
                append(if (url.contains("?")) "&" else "?")
                append("utm_medium=app")
                append("&utm_source=android")
                if (!Utils.isEmpty(keyword)) {
                    append("&utm_term=").append(UrlEncoder.encode(keyword))
                }
                append("&utm_content=").append(SystemUtils.getAppVersion(context))
                append("&utm_campaign=").append(campaign)
                append("&device_model=").append(UrlEncoder.encode(SystemInformation.getDeviceName()))
            }.toString()
        }

        @JvmStatic
        fun buildUtmUrlNoKeyword(context: Context, url: String?, campaign: String): String {
            // Passes an empty keyword, so whether utm_term appears depends on Utils.isEmpty.
            return buildUtmUrl(context, url, campaign, "")
        }
    }
}
