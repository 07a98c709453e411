package com.seldezo.client.core

import com.seldezo.config.Config

/**
 * Checks a new password against the password rules. The result is a bit mask of the failed rules:
 * 1 too short, 2 too long, 4 no character other than letters and digits, 8 no digit, 0x10 not
 * both upper and lower case letters. 0 means the password passes.
 */
object PasswordChecker {
    private const val MAX_LENGTH = 255

    @JvmStatic
    fun check(password: String, forceComplex: Boolean, config: Config): Int {
        var errors = 0
        if (password.length < config.getPasswordsMinLength().value) errors = errors or 1
        if (password.length > MAX_LENGTH) errors = errors or 2
        // The character rules apply only to complex passwords.
        if (!forceComplex && !config.getForceComplexPasswords().value) return errors
        if (config.getPasswordsNonAlphaNumeric().value && password.all { it.isLetterOrDigit() }) errors = errors or 4
        if (config.getPasswordsNumber().value && password.none { it.isDigit() }) errors = errors or 8
        if (config.getPasswordsUpperAndLowerCaseLetters().value && (password.none { it.isUpperCase() } || password.none { it.isLowerCase() })) {
            errors = errors or 0x10
        }
        return errors
    }
}
