/*
 * Lists sign-in methods, each with the string sent to analytics and a flag for updating the
 * profile on first sign-in; fromAnalyticsValue turns such a string back into a method.
 */
package com.seldezo.core.analytics

enum class SignInMethod(
	val analyticsName: String,
	val updateProfileOnFirstSignIn: Boolean
) {
	QR_ASO("qr code", true),
	QR_DEEP_LINK("qr_code_deep_link", true),
	SEND_INVITE_DEEP_LINK("app_signon_deep_link", true),
	SDK("sdk", false),
	LINK("link", true),
	COPY_LINK("copy_link", true),
	INVITE_COWORKERS("invite_coworkers", true),
	DEEP_LINK("deep_link", true),
	MANUAL("credentials", false),
	SSO("sso", false),
	MDM("mdm", false),
	ACCOUNT_SWITCH("switch", false),
	ZW_TAB("zw_tab", false),
	AUTO("auto", false)
	;

	companion object {
		@JvmStatic
		fun fromAnalyticsValue(analyticsName: String?): SignInMethod? {
			// Exact string match, so null, unknown or differently cased input gives null, e.g.
			// "switch" gives ACCOUNT_SWITCH; each new constant needs its own branch here too.
			when(analyticsName)  {
				"app_signon_deep_link"-> return SEND_INVITE_DEEP_LINK
				"qr code"-> return QR_ASO
				"qr_code_deep_link"-> return QR_DEEP_LINK
				"link"-> return LINK
				"copy_link" -> return COPY_LINK
				"deep_link"-> return DEEP_LINK
				"credentials"-> return MANUAL
				"sso"-> return SSO
				"mdm"-> return MDM
				"switch"-> return ACCOUNT_SWITCH
				"sdk"-> return SDK
				"zw_tab" -> return ZW_TAB
				"invite_coworkers" -> return INVITE_COWORKERS
				"auto" -> return AUTO
				else -> return null
			}
		}
	}
}
