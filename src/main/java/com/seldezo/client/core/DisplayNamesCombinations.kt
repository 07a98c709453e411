package com.seldezo.client.core

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.seldezo.core.DisplayNames
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.localization.LanguageManager

/**
 * Fills a localized template with names and values and styles them: names are bold, the time is
 * pale.
 *
 * Placeholders: "%name%" the user a history event is about ([caller]); "%user%" the sending user
 * ([from]), or else the users of [contacts]; "%users%" the users of [contacts] ("a, b and c");
 * "%channel%" the channel ([to]); "%time%" [receivedAt]; "%size%" [duration] read as a file size
 * in bytes and "%duration%" as milliseconds (both only when not negative).
 *
 * Names are user names turned into display names, unless [resolved] says they are display names
 * already. A name placeholder without a value gets [fallbackDisplayName]; other placeholders
 * without a value are left out when [emptyVariablesAllowed], and kept as written otherwise so the
 * gap shows.
 */
object DisplayNamesCombinations {

    private const val PALE_LIGHT = 0x99000000.toInt()
    private const val PALE_DARK = 0x99FFFFFF.toInt()

    @JvmStatic
    fun build(
        context: Context,
        languageManager: LanguageManager,
        displayNames: DisplayNames,
        resolved: Boolean,
        text: String?,
        caller: String?,
        contacts: List<DisplayTextSupplier>?,
        from: String?,
        to: String?,
        receivedAt: String?,
        duration: Long,
        fallbackDisplayName: String?,
        emptyVariablesAllowed: Boolean,
        isLightTheme: Boolean
    ): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        if (text.isNullOrEmpty()) {
            return result
        }
        fun name(value: String?): String? {
            if (value.isNullOrEmpty()) {
                return null
            }
            return if (resolved) value else displayNames.getUserDisplayName(value, value, true) ?: value
        }
        val users = joinNames(languageManager, contacts)
        val values = mapOf(
            "%name%" to Value(name(caller) ?: fallbackDisplayName, true),
            "%user%" to Value(name(from) ?: users ?: fallbackDisplayName, true),
            "%users%" to Value(users ?: fallbackDisplayName, true),
            "%channel%" to Value(if (to.isNullOrEmpty()) null else to, true),
            "%time%" to Value(receivedAt, false, pale = true),
            "%size%" to Value(if (duration >= 0) Formatter.formatShortFileSize(context, duration) else null, false),
            "%duration%" to Value(if (duration >= 0) formatDuration(duration) else null, false)
        )
        var index = 0
        while (index < text.length) {
            val start = text.indexOf('%', index)
            if (start < 0) {
                break
            }
            val end = text.indexOf('%', start + 1)
            if (end < 0) {
                break
            }
            val key = text.substring(start, end + 1)
            val value = values[key]
            if (value == null) {
                // Not a placeholder of ours: copy the first '%' and go on from the second.
                result.append(text, index, end)
                index = end
                continue
            }
            result.append(text, index, start)
            val replacement = value.text
            when {
                !replacement.isNullOrEmpty() -> {
                    val spanStart = result.length
                    result.append(replacement)
                    if (value.bold) {
                        result.setSpan(StyleSpan(Typeface.BOLD), spanStart, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    if (value.pale) {
                        result.setSpan(ForegroundColorSpan(if (isLightTheme) PALE_LIGHT else PALE_DARK),
                            spanStart, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                !emptyVariablesAllowed -> result.append(key)
            }
            index = end + 1
        }
        if (index < text.length) {
            result.append(text, index, text.length)
        }
        return result
    }

    /**
     * Same as [build]; the message toasts name it so.
     */
    @JvmStatic
    fun formatDisplayText(
        context: Context,
        languageManager: LanguageManager,
        displayNames: DisplayNames,
        resolved: Boolean,
        text: String?,
        caller: String?,
        contacts: List<DisplayTextSupplier>?,
        from: String?,
        to: String?,
        receivedAt: String?,
        duration: Long,
        fallbackDisplayName: String?,
        emptyVariablesAllowed: Boolean,
        isLightTheme: Boolean
    ): SpannableStringBuilder = build(context, languageManager, displayNames, resolved, text, caller, contacts, from, to,
        receivedAt, duration, fallbackDisplayName, emptyVariablesAllowed, isLightTheme)

    /**
     * "a", "a and b", "a, b and c"; null for no names.
     */
    private fun joinNames(languageManager: LanguageManager, contacts: List<DisplayTextSupplier>?): String? {
        val names = contacts?.mapNotNull { it.displayNameString?.takeIf { name -> name.isNotEmpty() } }
        if (names.isNullOrEmpty()) {
            return null
        }
        if (names.size == 1) {
            return names[0]
        }
        val and = languageManager.optString("and").ifEmpty { "and" }
        return names.dropLast(1).joinToString(", ") + " " + and + " " + names.last()
    }

    private fun formatDuration(ms: Long): String {
        val seconds = (ms + 500) / 1000
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    private class Value(val text: String?, val bold: Boolean, val pale: Boolean = false)
}
