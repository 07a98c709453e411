/*
 * Holds a sign-in error; the default code -1 means no error is set.
 */
package com.seldezo.core.login

data class SignInError @JvmOverloads constructor(
    val code: Int = -1,

    val text: String? = null
) {
    fun isSet(): Boolean = code != -1
}
