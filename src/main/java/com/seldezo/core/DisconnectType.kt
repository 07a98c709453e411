/*
 * Lists the reasons a sign-out can happen, each with the fixed snake_case name reported to
 * analytics.
 */
package com.seldezo.core

/**
 * Why the sign-out occurred.
 */
enum class DisconnectType(val analyticsName: String) {
    SIGN_OUT_OPTION("sign_out_option"),
    EXIT("exit"),
    KICKED_SIGN_IN("kicked_signin"),
    KICKED_INVALID_CREDS("kicked_invalid_creds"),
    MANUAL_APP_KILLED("manual_app_killed"),
    SYSTEM_APP_KILLED("system_app_killed"),
    SERVER_FAIL("server_fail"),
    IDP_EXTERNAL("idp_external"),
    EXPIRED_TOKEN("expired_token")
}
