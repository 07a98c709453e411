package com.seldezo.utils

import com.seldezo.crypto.Crypto

/**
 * Extension forms of StringHelper functions.
 */

fun String.bracketIpv6Host(): String? = StringHelper.bracketIpv6Host(this)

fun String.stripBrackets(): String = StringHelper.stripBrackets(this)

fun String.md5Hex(crypto: Crypto): String = StringHelper.md5Hex(this, crypto)
