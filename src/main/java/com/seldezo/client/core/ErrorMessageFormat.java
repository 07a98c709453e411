/*
 * Appends the throwable's message to sb and returns the builder's whole text.
 */
package com.seldezo.client.core;

public abstract class ErrorMessageFormat {
    public static String appendErrorMessage(Throwable th, StringBuilder sb) {
        return sb.append(th.getMessage()).toString();
    }
}
