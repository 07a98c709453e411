package com.seldezo.accounts

/**
 * How an account signs in: with the network's own credentials or through single sign-on.
 * [jsonValue] is the stored and transmitted form.
 */
enum class AccountAuthType(val jsonValue: String) {
    Seldezo("seldezo"),
    Sso("sso");

    companion object {
        /**
         * Reads the stored form; anything unknown is a plain [Seldezo] account.
         */
        @JvmStatic
        fun parseTokenType(value: String?): AccountAuthType {
            return entries.firstOrNull { it.jsonValue.equals(value, ignoreCase = true) } ?: Seldezo
        }
    }
}
