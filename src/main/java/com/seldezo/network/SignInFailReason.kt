package com.seldezo.network

/**
 * The reason for the sign-in failure
 */
enum class SignInFailReason(val analyticsName: String) {
    /**
     * analyticsName, not the enum name, is the value meant for reporting.
     */
    SUPERNODE("supernode_fail"),

    LOGIN_SERVER("loginserver_fail"),

    USER("user")
}
