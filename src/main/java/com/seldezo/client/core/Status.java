/*
 * Holds one status code with normalized text; a new or reset status has code -1 and empty text.
 * setStatus normalizes the text on the way in, and the matching helpers normalize both sides
 * again, so raw text and stored text compare alike.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

/**
 * A status code with its text.
 */
class Status {

    public Status() {
    }

    public String getText() {
        return text;
    }

    public void setStatus(int status, String info) {
        code = status;
        text = normalizeText(info);
    }

    public void reset() {
        code = -1;
        text = "";
    }

    @Override
    public String toString() {
        // Only the code is rendered; the text is left out.
        return ContactImpl.statusToString(code);
    }

    private boolean matchesCodeAndText(int statusCode, String info) {
        return equalCodeAndText(code, text, statusCode, info);
    }

    public boolean matches(Status status) {
        return status != null && matchesCodeAndText(status.code, status.text);
    }

    public int getCode() {
        return code;
    }

    public static boolean hasCode(Status status, int statusCode) {
        return status != null && status.code == statusCode;
    }

    public static boolean hasCodeAndText(Status status, int statusCode, String info) {
        return status != null && equalCodeAndText(status.code, status.text, statusCode, info);
    }

    // Texts are compared only for non-zero codes.
    private static boolean equalCodeAndText(int statusCode1, String info1, int statusCode2, String info2) {
        // With code 0, (0,"a") matches (0,"b"); with code 3 the texts must be equal after
        // normalizing.
        return statusCode1 == statusCode2 && (statusCode1 == 0 || normalizeText(info1).compareTo(normalizeText(info2)) == 0);
    }

    private int code = -1;
    private String text = "";

    public static String normalizeText(String text) {
        return Utils.nullToEmpty(StringHelper.flattenText(text, true));
    }
}
