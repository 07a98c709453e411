package com.seldezo.utils;

import android.net.Uri;

import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.IntUtils;
import com.seldezo.util.StringUtils;

import java.util.regex.Pattern;

public class StringHelper {
    /**
     * Not final; every conversion in this class reads the current value at call time.
     */
    public static String CHARSET = "UTF-8";
    private static final String HEX_DIGITS = "0123456789abcdefABCDEF";
    private static final String DIGITS = "0123456789";

    public static final String SCHEME_SEPARATOR = "://";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_PREFIX = HTTP_SCHEME + SCHEME_SEPARATOR;
    public static final String HTTPS_PREFIX = HTTPS_SCHEME + SCHEME_SEPARATOR;

    /**
     * Converts bytes to string.
     */
    public static String bytesToString(byte[] buf, int index, int size) {
        String ret = null;

        if (buf != null) {
            // A null buffer, a zero size, a region outside the buffer or a decoding failure all
            // give null, never an empty string.
            if (index >= 0 && size > 0 && (index + size) <= buf.length) {
                try {
                    ret = new String(buf, index, size, CHARSET);
                } catch (Throwable e) {
                }
            }
        }

        return ret;
    }

    /**
     * Converts multi-line text into single-line text - all line breaks are replaced
     * with whitespace.
     */
    public static String flattenText(String text, boolean replaceTabs) {
        // Double line breaks are collapsed before the remaining ones turn into spaces, and double
        // spaces collapse last, so "a\n\n b" becomes "a b".
        return (text == null) ? null : replaceAll(
                replaceTabs ?
                        replaceAll(
                                replaceAll(normalizeLineEndings(text), "\n\n", "\n").replace("\n", " "),
                                "\t",
                                " ")
                        :
                        replaceAll(normalizeLineEndings(text), "\n\n", "\n").replace("\n", " "),
                "  ",
                " ").trim();
    }

    /**
     * Returns zero if strings are equal,
     * less than zero if first string precedes second,
     * and positive number if first string is greater than second.
     */
    public static int compareStrings(CharSequence s1, CharSequence s2) {
        // Case-sensitive, with null treated as empty.
        return compareRegionWithCase(Utils.emptyIfNull(s1), 0, Utils.emptyIfNull(s2), 0, Math.max(Utils.emptyIfNull(s1).length(), Utils.emptyIfNull(s2).length()), false);
    }

    /**
     * Converts null string to empty string.
     */
    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    /**
     * Returns somewhat acceptable string hash.
     */
    public static long stringHash(String s) {
        long code = 0;

        for (int i = 0; i < s.length(); i++) {
            // The same polynomial as String.hashCode but in 64 bits, with overflow wrapping
            // silently.
            code = (31L * code) + (long) s.charAt(i);
        }

        return Math.abs(code);
    }

    /**
     * Converts hexadecimal string into byte array.
     */
    public static byte[] hexToBytes(String hex) {
        if (!isHexString(hex) || (hex.length() % 2) != 0) {
            return null;
        }

        int len = hex.length();
        byte[] buf = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits, high nibble first, makes one byte, e.g. "0aFF" gives {10,
            // -1}.
            buf[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }

        return buf;
    }

    /**
     * Throws instead of returning; the return type only lets callers write "throw" at the call
     * site.
     */
    private static NumberFormatException newInvalidIntException(String s) {
        throw new NumberFormatException("Invalid int " + s);
    }

    private static NumberFormatException newInvalidLongException(String s) {
        throw new NumberFormatException("Invalid long " + s);
    }

    public static boolean isLowEntropy(String s) {
        boolean ret = false;

        // Null or shorter than 7 characters counts as low entropy; otherwise the string is low
        // entropy when it has fewer than 4 distinct characters, e.g. "aaabbbccc".
        if ((s == null) || (s.length() < 7)) {
            ret = true;
        } else {
            StringBuilder values = new StringBuilder();

            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if ((values.toString().indexOf(c) < 0)) {
                    values.append(c);
                }
            }

            if (values.length() < 4) {
                ret = true;
            }
        }

        return ret;
    }

    public static String normalizeLineEndings(String s) {
        // A lone carriage return is dropped, not turned into a line break, so "a\rb" becomes "ab".
        return (s == null) ? s : replaceAll(replaceAll(s, "\r\n", "\n"), "\r", "");
    }

    /**
     * Extract all digits from a string
     *
     * @param s string with numbers
     * @return a string with only numbers from input
     */
    public static String extractDigits(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder res = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII digits are kept.
            if (c >= '0' && c <= '9') {
                res.append(c);
            }
        }
        return res.toString();
    }

    /**
     * Converts version string into array of numbers.
     */
    private static int[] parseVersionParts(String version) {
        // Up to four numeric parts. The first three dots split the string, and whatever follows is
        // parsed as the last part, e.g. "1.2" gives {1, 2, 0, 0}. A failed parse keeps the parts
        // already set and leaves the rest at 0, so "" gives all zeros.
        int[] versionParts = {0, 0, 0, 0};
        try {
            int previousIndex = 0;
            int part = 0;

            while (true) {
                int index = version.indexOf(".", previousIndex);

                // A dot at position 0 stops splitting, so the whole remainder goes to the final
                // parse.
                if (index > 0 && part < 3) {
                    versionParts[part] = Integer.parseInt(version.substring(previousIndex, index));
                    previousIndex = index + 1;
                    part++;
                } else {
                    break;
                }
            }

            versionParts[part] = Integer.parseInt(version.substring(previousIndex));
        } catch (Throwable ignored) {
        }

        return versionParts;
    }

    public static String stripBrackets(String s) {
        if (s == null) {
            return null;
        }
        // Each bracket is stripped on its own, so "[a" becomes "a" and "[]" becomes "".
        return s.substring(s.startsWith("[") ? 1 : 0, s.endsWith("]") ? (s.length() - 1) : s.length());
    }

    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        return ((a == null) || (b == null) || (a.length() == b.length())) && regionEquals(a, b, true);
    }

    /**
     * Converts string to bytes.
     */
    public static byte[] toBytes(String input) {
        byte[] ret = null;

        if (input != null) {
            try {
                ret = input.getBytes(CHARSET);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Returns true if email is personal (looks personal) - contains "@" and is not "info" nor "support".
     */
    public static boolean isPersonalEmail(String email) {
        boolean ret = false;

        if (email != null) {
            int i = email.indexOf('@');

            if (i > 0 && i < (email.length() - 3)) {
                email = Utils.normalizeCase(email);
                if (!email.startsWith("support@") && !email.startsWith("info@")) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Determines if string is hexadecimal.
     */
    public static boolean isHexString(String s) {
        return (s != null) && (s.length() > 0) && isHexRange(s, 0, s.length());
    }

    /**
     * Determines if string contains only digits.
     */
    public static boolean isDigitsOnly(String s) {
        return (s != null) && (s.length() > 0) && isDigitRange(s, 0, s.length());
    }

    /**
     * Returns true if specified string has at least 7 digits (in any position).
     */
    public static boolean hasAtLeastSevenDigits(String s) {
        boolean ret = false;

        if (s != null) {
            int i = 0;
            int digits = 0;

            // Scanning stops as soon as the seventh digit is seen.
            while (i < s.length() && digits < 7) {
                char c = s.charAt(i);

                if ((c >= '0') && (c <= '9')) {
                    digits++;
                    if (digits >= 7) {
                        ret = true;
                    }
                }

                i++;
            }
        }

        return ret;
    }

    /**
     * Compares two strings, assumes that null and empty string are equal.
     */
    public static int compareNullSafe(CharSequence a, CharSequence b) {
        // Compares ignoring case.
        return compareIgnoreCase((a == null) ? "" : a, (b == null) ? "" : b);
    }

    public static String md5Hex(String input, Crypto crypto) {
        return StringUtils.md5hex(input, crypto);
    }

    /**
     * The form in which a password is sent to the login server: its lower-case MD5 hex.
     */
    public static String hashPassword(String password, Crypto crypto) {
        return md5Hex(password, crypto);
    }

    /**
     * Determines if both upper case and lower case characters of latin alphabet are present
     * in password string.
     */
    public static boolean hasMixedCase(String s) {
        // find() tries every start position, but '.' does not cross line breaks, so a lower-case
        // and an upper-case letter must appear on the same line.
        Pattern containsLower = Pattern.compile("(?=.*[a-z])(?=.*[A-Z])");
        return containsLower.matcher(s).find();
    }

    /**
     * Returns string containing all list items separated with comma.
     */
    public static <T> String join(T[] list) {
        if ((list == null) || (list.length == 0)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (T item : list) {
            // The separator is added only after non-empty output, so leading items that print as
            // empty get no separator, e.g. {"", "a"} gives "a".
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(item);
        }

        return builder.toString();
    }

    private static final Compare STRING_COMPARATOR = new Compare() {
        @Override
        public int compare(Object a, Object b) {
            // Anything that is not a String, null included, sorts as the empty string. Comparison
            // is case-sensitive here and case-insensitive in CASE_INSENSITIVE_COMPARATOR.
            String s1 = (a instanceof String) ? (String) a : "";
            String s2 = (b instanceof String) ? (String) b : "";
            return s1.compareTo(s2);
        }
    };

    public static Compare getStringComparator() {
        return STRING_COMPARATOR;
    }

    /**
     * Returns zero if strings are equal ignoring case,
     * less than zero if first string precedes second,
     * and positive number if first string is greater than second.
     */
    public static int compareIgnoreCase(CharSequence s1, CharSequence s2) {
        int n1 = s1.length();
        int n2 = s2.length();

        return compareRegionWithCase(s1, 0, s2, 0, (n1 > n2) ? n1 : n2, true);
    }

    /**
     * Returns zero if strings are equal ignoring case,
     * less than zero if first string precedes second,
     * and greater than zero if first string is greater than second.
     */
    public static int compareRegion(CharSequence a, int aIndex, CharSequence b, int bIndex, int length) {
        return compareRegionWithCase(a, aIndex, b, bIndex, length, true);
    }

    /**
     * Compares two strings with specified case sensitivity and range.
     */
    public static int compareRegionWithCase(CharSequence a, int aIndex, CharSequence b, int bIndex, int length, boolean caseInsensitive) {
        // Each side's length is clipped to what is left after its start index. Mismatching
        // characters return their difference, otherwise the clipped lengths decide, e.g. "abc"
        // against "ab" with length 3 gives 3 - 2 = 1.
        int aLength = (aIndex + length > a.length()) ? (a.length() - aIndex) : length;
        int bLength = (bIndex + length > b.length()) ? (b.length() - bIndex) : length;
        int len = (aLength < bLength) ? aLength : bLength;
        int i = aIndex;
        int j = bIndex;

        for (; i < aIndex + len; i++, j++) {
            char ac = a.charAt(i);
            char bc = b.charAt(j);

            if (ac == bc) {
                continue;
            }

            // Folding through upper and then lower case makes characters whose upper-case forms
            // coincide compare equal.
            if (caseInsensitive) {
                ac = Character.toLowerCase(Character.toUpperCase(ac));
                bc = Character.toLowerCase(Character.toUpperCase(bc));
            }

            int value = ac - bc;

            if (value != 0) {
                return value;
            }
        }

        return aLength - bLength;
    }

    private static final Compare CASE_INSENSITIVE_COMPARATOR = new Compare() {
        @Override
        public int compare(Object a, Object b) {
            String s1 = (a instanceof String) ? (String) a : "";
            String s2 = (b instanceof String) ? (String) b : "";
            int length = Math.max(s1.length(), s2.length());
            return compareRegion(s1, 0, s2, 0, length);
        }
    };

    public static Compare getIgnoreCaseComparator() {
        return CASE_INSENSITIVE_COMPARATOR;
    }

    /**
     * Converts an array into bracketed string.
     */
    public static String toBracketString(Object[] list) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                builder.append("; ");
            }

            builder.append(list[i]);
        }

        builder.append("]");

        return builder.toString();
    }

    /**
     * Returns index of the given substring in the string regardless of case, or -1 if not found.
     */
    public static int indexOfIgnoreCase(CharSequence s, CharSequence value) {
        if ((s == null) || (value == null)) {
            return -1;
        }

        int v1Start = 0;

        int v1len = value.length();
        int v2len = s.length();

        // An empty search value matches at index 0 for any non-null s, empty included.
        if (v1len <= 0) {
            return (v2len > 0) ? 0 : v2len;
        } else if (v1len > v2len) {
            return -1;
        }

        char firstChar = value.charAt(v1Start);

        // Look for first character.
        int index = indexOfCharIgnoreCase(s, firstChar, 0);

        while (index != -1) {
            // Later candidates only lie further right, so once the value no longer fits, no match
            // is possible.
            if (index + v1len > v2len) {
                return -1;
            }

            int v1pos = v1Start + 1;

            for (int v2pos = index + 1; v1pos < v1len; v1pos++, v2pos++) {
                char a = s.charAt(v2pos);
                char b = value.charAt(v1pos);

                if ((Character.toLowerCase(Character.toUpperCase(a))
                        != Character.toLowerCase(Character.toUpperCase(b)))) {
                    break;
                }
            }

            // Matched all substring characters?
            if (v1pos == v1len) {
                return index;
            }

            // Continue search if mismatch is found.
            index = indexOfCharIgnoreCase(s, firstChar, index + 1);
        }

        return -1;
    }

    /**
     * Replaces all occurrences of pattern with replacement (case-sensitive).
     * If the replacement contains the pattern, only the first occurrence is replaced.
     */
    public static String replaceAll(String original, String pattern, String replacement) {
        if (original == null || pattern == null || replacement == null) {
            return original;
        }

        int index = original.indexOf(pattern);

        if (index > -1) {
            // If the replacement contains the pattern, looping would reintroduce a match on every
            // pass and never end, hence the single replacement.
            boolean recursive = replacement.contains(pattern);

            do {
                // Prepare stable part.
                original = original.substring(0, index) + replacement + original.substring(index + pattern.length());
                index = original.indexOf(pattern);
            } while (!recursive && index > -1);

            return original;
        }

        return original;
    }

    /**
     * Returns index of specified character ignoring case.
     */
    public static int indexOfCharIgnoreCase(CharSequence sourceString, int charCode, int fromIndex) {
        if (sourceString == null) {
            return -1;
        }

        int sourceCount = sourceString.length();
        char u = (char) charCode;

        char lower = Character.toLowerCase(Character.toUpperCase(u));

        for (int i = fromIndex; i < sourceCount; i++) {
            char chr = sourceString.charAt(i);
            char lower2 = Character.toLowerCase(Character.toUpperCase(chr));

            if (lower == lower2) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns true if first string starts with second string; two nulls are equal.
     */
    private static boolean regionEquals(CharSequence a, CharSequence b, boolean ignoreCase) {
        if ((a == null) || (b == null)) {
            return (a == null) && (b == null);
        }

        if (b.length() > a.length()) {
            return false;
        }

        return regionMatches2(a, ignoreCase, 0, b, 0, b.length());
    }

    /**
     * Returns true if URL a and URL b have same host (no matter what protocol or port it is).
     */
    public static boolean sameHost(String a, String b) {
        // A null or empty URL yields a null host, and compareNullSafe treats null as empty, so two
        // hostless URLs count as the same host. Hosts are compared ignoring case.
        Uri aUri = Utils.isEmpty((CharSequence) a) ? null : Uri.parse(a);
        String aHost = (aUri == null) ? null : aUri.getHost();
        Uri bUri = Utils.isEmpty((CharSequence) b) ? null : Uri.parse(b);
        String bHost = (bUri == null) ? null : bUri.getHost();
        return (compareNullSafe(aHost, bHost) == 0);
    }

    private static boolean regionMatches2(CharSequence a, boolean ignoreCase, int aStart, CharSequence b, int bStart, int length) {
        // Plain strings use String.regionMatches. Other sequences get the same check, matching
        // when either the upper-case or the lower-case forms agree.
        if ((a instanceof String) && (b instanceof String)) {
            return ((String) a).regionMatches(ignoreCase, aStart, (String) b, bStart, length);
        }

        int aRemaining = a.length() - aStart;
        int bRemaining = b.length() - bStart;

        // Regions outside of either string never match.
        if (aStart < 0 || bStart < 0 || length < 0 || aRemaining < length || bRemaining < length) {
            return false;
        }

        while (length-- > 0) {
            char c1 = a.charAt(aStart++);
            char c2 = b.charAt(bStart++);

            if (c1 != c2) {
                if (ignoreCase) {
                    // Characters match if either their upper case or lower case forms are equal.
                    char u1 = Character.toUpperCase(c1);
                    char u2 = Character.toUpperCase(c2);

                    if (u1 == u2) {
                        continue;
                    }

                    if (Character.toLowerCase(c1) == Character.toLowerCase(c2)) {
                        continue;
                    }
                }

                return false;
            }
        }

        return true;
    }

    public static boolean containsDigit(String text) {
        Pattern containsDigit = Pattern.compile(".*\\d+.*");
        return containsDigit.matcher(text).find();
    }

    public static boolean isHexRange(String s, int index, int length) {
        if ((s == null) || (s.length() <= 0) || (index < 0) || (length <= 0) || (index + length > s.length())) {
            return false;
        }

        int i = index;
        int j = index + length;

        while (i < j) {
            char c = s.charAt(i);
            if (HEX_DIGITS.indexOf(c) == -1) {
                return false;
            }

            i++;
        }

        return true;
    }

    public static int parseIntRadix(String s, int from, int len, int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new NumberFormatException("Invalid radix: " + radix);
        } else {
            if (s != null && from >= 0 && len >= 1 && from + len <= s.length()) {
                // Only a leading '-' is accepted; a lone "-" is rejected, and '+' fails as a
                // non-digit. For example, ("x-ff", 1, 3, 16) gives -255.
                boolean negative = s.charAt(from) == '-';
                if (negative) {
                    ++from;
                    --len;
                    if (len == 0) {
                        throw newInvalidIntException(s);
                    }
                }

                return parseIntDigits(s, from, len, radix, negative);
            } else {
                throw newInvalidIntException(s);
            }
        }
    }

    private static int parseIntDigits(String s, int from, int len, int radix, boolean negative) {
        int result = 0;

        int max = Integer.MIN_VALUE / radix;
        for (int i = from; i < from + len; i++) {
            int digit = Character.digit(s.charAt(i), radix);
            int next;
            if (digit == -1) {
                throw newInvalidIntException(s);
            }

            if (max > result) {
                throw newInvalidIntException(s);
            }

            // Subtracting the digit can wrap past Integer.MIN_VALUE; a wrapped value comes out
            // larger than result, which the next check catches.
            next = result * radix - digit;
            if (next > result) {
                throw newInvalidIntException(s);
            }

            result = next;
        }

        // A positive input that accumulated to Integer.MIN_VALUE stays negative after negation, so
        // it is rejected as too large.
        if (!negative) {
            result = -result;
            if (result < 0) {
                throw newInvalidIntException(s);
            }
        }

        return result;
    }

    /**
     * Returns true if the string contains only decimal digits in the range
     * starting at startIndex with the length given by endIndex.
     */
    public static boolean isDigitRange(String s, int startIndex, int endIndex) {
        if ((s == null) || (s.length() <= 0) || (startIndex < 0) || (endIndex <= 0) || (startIndex + endIndex) > s.length()) {
            return false;
        }

        for (int i = startIndex; i < (startIndex + endIndex); i++) {
            char c = s.charAt(i);
            if (DIGITS.indexOf(c) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces excessive whitespace with single whitespaces and trims ends.
     * <p>
     * Double line breaks are collapsed into single ones.
     */
    public static String collapseText(String text, boolean treatTabulationsAsSpaces) {
        // Unlike flattenText, single line breaks are kept. Tabs become spaces before double spaces
        // collapse, so a tab next to a space merges into one space.
        return (text == null) ? null : ((treatTabulationsAsSpaces) ?
                replaceAll(
                        replaceAll(
                                replaceAll(
                                        normalizeLineEndings(text),
                                        "\n\n",
                                        "\n"),
                                "\t",
                                " "),
                        "  ",
                        " ")
                :
                replaceAll(
                        replaceAll(
                                normalizeLineEndings(text),
                                "\n\n",
                                "\n"),
                        "  ",
                        " ")).trim();
    }

    /**
     * Parses a long value from a part of the string in the given radix.
     */
    public static long parseLongRadix(String s, int from, int len, int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX)
            throw new NumberFormatException("Invalid radix: " + radix);

        if (s == null || from < 0 || len < 1 || from + len > s.length())
            throw newInvalidLongException(s);

        boolean negative = s.charAt(from) == '-';

        if (negative) {
            from++;
            len--;

            if (len == 0)
                throw newInvalidLongException(s);
        }

        long result = 0;
        // Same negative accumulation as the int version: limit guards the multiply, next > result
        // catches the subtraction wrapping, and negating Long.MIN_VALUE for a positive input stays
        // negative and is rejected.
        long limit = Long.MIN_VALUE / radix;
        int i = from;
        while (i < from + len) {
            int digit = Character.digit(s.charAt(i), radix);
            i++;

            if (digit == -1)
                throw newInvalidLongException(s);

            if (limit > result)
                throw newInvalidLongException(s);

            long next = result * radix - digit;
            if (next > result)
                throw newInvalidLongException(s);

            result = next;
        }

        if (!negative && (result = -result) < 0) {
            throw newInvalidLongException(s);
        }

        return result;
    }

    /**
     * Shortens every run of indent + 1 line breaks to indent line breaks,
     * replaces excessive whitespace with single whitespaces and trims ends.
     */
    public static String indentText(String text, int indent, boolean treatTabulationsAsSpaces) {
        if (text == null) {
            return null;
        }

        // Trimming first also strips leading and trailing line breaks, so they never count as a
        // run.
        text = text.trim();

        StringBuilder pattern = new StringBuilder("\n");
        StringBuilder cleanText = new StringBuilder();

        for (int i = 0; i < indent; i++) {
            pattern.append("\n");
            cleanText.append("\n");
        }

        // The repeated replacement shrinks any longer run down to indent breaks. With indent 1,
        // "a\n\n\nb" becomes "a\nb". With indent 0 or less, every line break is removed with
        // nothing put in its place.
        String collapsed = replaceAll(
                normalizeLineEndings(text),
                pattern.toString(),
                cleanText.toString());

        return replaceAll(
                treatTabulationsAsSpaces ? replaceAll(collapsed, "\t", " ") : collapsed,
                "  ",
                " ")
                .trim();
    }

    /**
     * Returns the number of occurrences of the character in the string.
     */
    public static int countChar(String text, char c) {
        if (text == null)
            return 0;
        int counter = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                counter++;
            }
        }
        return counter;
    }


    /**
     * Positive when version2 is the greater one, e.g. ("1.2", "1.10") gives 1, since the parts
     * compare as numbers and not as text.
     */
    public static int compareVersions(String version1, String version2) {
        version1 = Utils.emptyIfNull(version1);
        version2 = Utils.emptyIfNull(version2);

        int[] version1Codes = parseVersionParts(version1);
        int[] version2Codes = parseVersionParts(version2);

        for (int i = 0; i < version1Codes.length && i < version2Codes.length; i++) {
            if (version2Codes[i] > version1Codes[i]) {
                return 1;
            }

            if (version2Codes[i] < version1Codes[i]) {
                return -1;
            }
        }

        // Both arrays always have four elements, so this is reached only for equal versions.
        return IntUtils.compare(version2Codes.length, version1Codes.length);
    }

    /**
     * Returns the address with its IPv6 host enclosed in brackets.
     */
    public static String bracketIpv6Host(String address) {
        if (address == null) {
            return null;
        }
        address = address.trim();
        if (address.isEmpty()) {
            return null;
        }
        // The host runs from just after "://" (or the start) up to the first "/", or to the end
        // when there is none.
        int start = address.indexOf(SCHEME_SEPARATOR);
        if (start >= 0) {
            start = start + SCHEME_SEPARATOR.length();
        } else {
            start = 0;
        }
        int end = address.indexOf("/", start);
        if (end < start) {
            end = address.length();
        }
        String host = address.substring(start, end);
        // Fewer than two colons means a plain host or host:port, which is returned unchanged, as
        // is an already bracketed host.
        if (StringUtils.countChars(host, ':') < 2 || host.startsWith("[")) {
            return address;
        }
        host = "[" + host;
        host += host.endsWith("]") ? "" : "]";
        return (String) Utils.emptyToNull((CharSequence) (address.substring(0, start) + host + address.substring(end).trim()));
    }

    /**
     * Index of target in text, or -1 when either is null or target is absent.
     */
    public static int indexOf(String text, String target) {
        return ((text == null) || (target == null)) ? -1 : text.indexOf(target);
    }

    public static boolean startsWith(String s, String prefix) {
        return (s != null) && (prefix != null) && s.startsWith(prefix);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return (s != null) && (prefix != null) && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * The digits of a phone number, so that differently written numbers give the same key.
     */
    public static String normalizePhone(String phone) {
        return extractDigits(phone);
    }

    /**
     * Text for a single-line (flattened) or multi-line (collapsed) label, with excess whitespace
     * removed.
     */
    public static String prepareDisplayText(String text, boolean singleLine) {
        return singleLine ? flattenText(text, true) : collapseText(text, true);
    }

    /**
     * Replaces control characters with spaces. Line breaks are kept unless flatten is set, in
     * which case the text becomes a single line.
     */
    public static String escapeText(String text, boolean flatten) {
        if (text == null) {
            return null;
        }
        String s = flatten ? flattenText(text, true) : normalizeLineEndings(text);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append((c < ' ' && c != '\n') || c == 0x7F ? ' ' : c);
        }
        return sb.toString();
    }
}
