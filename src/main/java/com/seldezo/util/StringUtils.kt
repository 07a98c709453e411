/*
 * Helpers for strings, URLs, byte conversion and display text, kept in one stateless object apart
 * from two lazily built comparators. extractUrlHost runs a URL through addIpV6Brackets, parses it
 * with java.net.URL, then passes the host to stripIpV6Brackets, so bare IPv6 literals parse and
 * come back without brackets. objectToString and mapToString call each other to print nested
 * arrays, collections and maps. Most methods treat null as empty or return null instead of
 * throwing.
 */
package com.seldezo.util

import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import java.net.URL
import java.text.Normalizer
import java.util.Random
import java.util.regex.Pattern
import kotlin.math.abs

object StringUtils {

    /**
     * Quote-like characters for removeQuotes; the first and last characters are checked
     * separately, so a mismatched pair such as « and " is also stripped.
     */
    private const val apostraphes = "\"'`‘“”„‘’<>\u00AB\u00BB\u2039\u203A"
    const val protoHttp = "http"
    const val protoHttps = "https"
    const val proto = "://"
    /**
     * Prepended by extractUrlHost when the input has no protocol separator, so java.net.URL can
     * parse a bare host.
     */
    private const val prefixHttp = "$protoHttp$proto"

    @JvmStatic
    fun addIpV6Brackets(url: String?): String? {
        if (url == null) {
            return null
        }
        val s = url.trim { it <= ' ' }
        if (s.isNullOrEmpty()) {
            return null
        }
        val i = s.indexOf(proto)
        val url0 = if (i >= 0) i + proto.length else 0
        // indexOf returns -1 when no slash follows, so the host then runs to the end of the
        // string.
        val url1 = s.indexOf("/", url0)
        val e = if (url1 >= url0) url1 else s.length
        val ip = s.substring(url0, e)
        // Fewer than two colons means a name or IPv4 address, possibly with a port, which needs no
        // brackets.
        if (countChars(ip, ':') < 2) {
            return s
        }
        if (ip.startsWith("[")) {
            return s
        }
        var ip2 = "[$ip"
        if (!ip2.endsWith("]")) {
            ip2 = "$ip2]"
        }
        return nullIfEmpty("${s.substring(0, url0)}$ip2${s.substring(e).trim { it <= ' ' }}")
    }

    fun <T : CharSequence> T?.nonEmptyOrNull(): T? = nullIfEmpty(this)

    @JvmStatic
    @JvmName("nonEmptyOrNullOf")
    fun <T : CharSequence> nonEmptyOrNull(target: T?): T? = nullIfEmpty(target)

    @JvmStatic
    fun byteToBinaryString(i: Int): String {
        // Masking keeps the low 8 bits, so -1 gives "11111111", and 5 gives "101", padded to
        // "00000101".
        val bin = (i and 0xff).toString(2)
        if (bin.length < 8) return "00000000".substring(0, 8 - bin.length) + bin
        return bin
    }

    @JvmStatic
    val stringCompare: Compare by lazy {
        Compare { o1, o2 ->
            val s1 = o1 as? String ?: ""
            s1.compareTo((o2 as? String ?: ""))
        }
    }

    @JvmStatic
    val stringIgnoreCaseCompare: Compare by lazy {
        Compare { o1, o2 ->
            val s1 = o1 as? String ?: ""
            compareCaseInsensitive(s1, (o2 as? String ?: ""))
        }
    }

    @JvmStatic
    fun compare(s1: String?, s2: String?): Int {
        return (s1 ?: "").compareTo(s2 ?: "")
    }

    @JvmStatic
    fun compareCaseInsensitive(s1: String?, s2: String?): Int {
        return (s1 ?: "").compareTo(s2 ?: "", ignoreCase = true)
    }

    @JvmStatic
    fun containsCaseInsensitive(source: String?, textToFind: String?): Boolean {
        return when {
            textToFind == null -> true
            source != null -> source.contains(textToFind, ignoreCase = true)
            else -> false
        }
    }

    @JvmStatic
    fun containsNonAlphaNumeric(s: CharSequence): Boolean {
        val pattern = Pattern.compile("[^a-zA-Z0-9]")
        return pattern.matcher(s).find()
    }

    @JvmStatic
    fun countChars(source: String?, c: Char): Int {
        var count = 0
        if (source != null) {
            for (i in source.indices) {
                if (source[i] == c) {
                    count++
                }
            }
        }
        return count
    }

    @JvmStatic
    fun emptyIfNull(target: CharSequence?): CharSequence {
        return target ?: ""
    }

    @JvmStatic
    fun emptyIfNull(target: String?): String {
        return target ?: ""
    }

    @JvmStatic
    fun extractUrlHost(url: String?): String {
        val url1 = addIpV6Brackets(url) ?: return ""
        val hasProto = url1.contains(proto, ignoreCase = false)
        try {
            val uri = URL(if (!hasProto) "$prefixHttp$url1" else url1)
            return emptyIfNull(stripIpV6Brackets(uri.host))
        } catch (t: Throwable) {
            // Malformed URL: no host
        }
        return ""
    }

    @JvmStatic
    fun fromUtf8(data: Array<ByteArray>?): String? {
        return if (data != null) fromUtf8(ArrayUtils.join(data)) else null
    }

    @JvmStatic
    fun fromUtf8(data: ByteArray?): String? {
        // The String constructor replaces malformed UTF-8 sequences rather than throwing.
        return if (data != null) String(data, Charsets.UTF_8) else null
    }

    @JvmStatic
    fun getFakeDeviceID(): String {
        return getRandomHexString(32)
    }

    /**
     * timeDiff is in milliseconds, and the largest unit with a count of at least one wins:
     * 7,200,000 gives hours = 2, so "time_hours_ex" with %n% = 2. Under a minute falls back to the
     * one-minute text. The result goes into the future template for a positive timeDiff and the
     * past template otherwise, including zero.
     */
    fun getRelativeTimeSpan(
        languageManager: LanguageManager,
        timeDiff: Long,
    ): String {
        val abs = abs(timeDiff)
        val days = abs / 86400000L
        val hours = abs / 3600000L
        val minutes = abs / 60000L
        var timeSpan = when {
            days == 1L -> languageManager.optString("time_day_ex")
            days > 1L -> languageManager.optString("time_days_ex").replace("%n%", days.toString())
            hours == 1L -> languageManager.optString("time_hour_ex")
            hours > 1L -> languageManager.optString("time_hours_ex").replace("%n%", hours.toString())
            minutes == 1L -> languageManager.optString("time_minute_ex")
            minutes > 1L -> languageManager.optString("time_minutes_ex").replace("%n%", minutes.toString())
            else -> languageManager.optString("time_minute_ex")
        }
        timeSpan = languageManager.optString(
            when {
                timeDiff > 0L -> "time_relative_future"
                else -> "time_relative_past"
            }
        ).replace("%time%", timeSpan)
        return timeSpan
    }

    @JvmStatic
    fun getRandomHexString(length: Int): String {
        val sb = StringBuilder()
        val src = "abcdef1234567890"
        val random = Random()
        for (i in 0 until length) {
            sb.append(src[random.nextInt(src.length)])
        }
        return sb.toString()
    }

    @JvmStatic
    fun isNullOrEmpty(target: CharSequence?): Boolean {
        return (target == null || target.isEmpty())
    }

    @JvmStatic
    fun join(items: Array<String>?, delimiter: String): String {
        return when {
            items.isNullOrEmpty() -> ""
            else -> items.joinToString(delimiter)
        }
    }

    @JvmStatic
    fun join(items: Iterable<Any?>?, delimiter: String): String {
        return when {
            items == null -> ""
            else -> items.joinToString(delimiter)
        }
    }

    @JvmStatic
    fun limitLength(s: String?, limit: Int): String? {
        return when {
            (s?.length ?: 0) <= limit -> s
            limit < 0 -> s
            else -> s?.substring(0, limit)
        }
    }

    @JvmStatic
    fun listToArray(list: List<String>?): Array<String> {
        return list?.toTypedArray() ?: emptyArray()
    }

    @JvmStatic
    fun mapToString(values: Map<*, *>): String {
        val sb = StringBuilder("{")
        for (v in values) {
            if (sb.count() > 1) {
                sb.append(", ")
            }
            sb.append(v.key?.toString()).append("=").append(objectToString(v.value))
        }
        sb.append("}")
        return sb.toString()
    }

    @JvmStatic
    fun md5hex(text: String?, crypto: Crypto): String {
        var s = text ?: ""
        try {
            s = crypto.bytesToHex(crypto.md5(toUtf8(s)))
        } catch (t: Throwable) {
            s = ""
        }
        return s
    }

    @JvmStatic
    fun normalizeAndRemove(text: CharSequence): String {
        return Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    }

    @JvmStatic
    fun <T : CharSequence> nullIfEmpty(target: T?): T? {
        return when {
            target == null -> null
            target.isEmpty() -> null
            else -> target
        }
    }

    @JvmStatic
    fun objectToString(obj: Any?): String {
        return when (obj) {
            is BooleanArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is CharArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is ByteArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is IntArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is ShortArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is LongArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is FloatArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is DoubleArray -> obj.joinToString(", ", prefix = "[", postfix = "]")
            is Array<*> -> obj.joinToString(", ", prefix = "[", postfix = "]") { objectToString(it) }
            is Collection<*> -> obj.joinToString(", ", prefix = "[", postfix = "]") { objectToString(it) }
            is Map<*, *> -> mapToString(obj)
            null -> "null"
            else -> obj.toString()
        }
    }

    @JvmStatic
    fun removeQuotes(name: String?): String? {
        if (name == null) {
            return null
        }
        if (name.length <= 2) {
            return name
        }
        if (apostraphes.indexOf(name[0]) < 0) {
            return name
        }
        if (apostraphes.indexOf(name[name.length - 1]) < 0) {
            return name
        }
        return name.substring(1, name.length - 1)
    }

    @JvmStatic
    fun removeRanges(s: String, start: Char, end: Char): String {
        val i = s.indexOf(start)
        if (i < 0) {
            return s
        }
        val j = s.indexOf(end, i + 1)
        if (j < 0) {
            return s
        }
        return removeRanges("${s.substring(0, i)}${s.substring(j + 1)}", start, end)
    }

    @JvmStatic
    fun split(string: String?, delimiter: String): Array<String> {
        return when {
            string.isNullOrEmpty() -> emptyArray()
            else -> string.split(delimiter).toTypedArray()
        }
    }

    @JvmStatic
    fun startsWithCaseInsensitive(original: CharSequence, prefix: CharSequence): Boolean {
        return original.startsWith(prefix, ignoreCase = true)
    }

    @JvmStatic
    fun stripIpV6Brackets(address: String?): String? {
        return when {
            address == null -> null
            else -> {
                val start = if (address.startsWith("[")) 1 else 0
                val end = if (address.endsWith("]")) address.length - 1 else address.length
                address.substring(start, end)
            }
        }
    }

    @JvmStatic
    fun toLowerCaseLexicographically(s: CharSequence?): String? {
        if (s == null) {
            return null
        }
        val c = CharArray(s.length)
        for (i in 0 until s.length) {
            c[i] = Character.toLowerCase(Character.toUpperCase(s[i]))
        }
        return String(c)
    }

    @JvmStatic
    fun toUpperCaseLexicographically(s: CharSequence?): String? {
        if (s == null) {
            return null
        }
        val c = CharArray(s.length)
        for (i in 0 until s.length) {
            c[i] = Character.toUpperCase(s[i])
        }
        return String(c)
    }

    @JvmStatic
    fun toUtf8(s: String?): ByteArray? {
        return s?.toByteArray(Charsets.UTF_8)
    }

    @JvmStatic
    fun toUtf8Safe(s: String?): ByteArray {
        return s?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
    }

    @JvmStatic
    fun validateEmail(email: String?): Boolean {
        if (email == null) {
            return false
        } else {
            val posAt = email.indexOf('@')
            if (posAt < 1 || email.indexOf('@', posAt + 1) > 0) {
                return false
            }
            val name = email.subSequence(0, posAt).trim()
            if (name.isEmpty()) {
                return false
            }
            val host = email.subSequence(posAt + 1, email.length).trim()
            return when {
                host.isEmpty() -> false
                host.first() == '.' -> false
                host.last() == '.' -> false
                else -> true
            }
        }
    }
}
