package com.seldezo.client.core;

public abstract class ErrorMessageFormat {
    /**
     * Appends the message; a null message appears as the text null.
     */
    public static String appendMessage(Throwable th, StringBuilder sb) {
        return sb.append(th.getMessage()).toString();
    }
}
