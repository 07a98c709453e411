/*
 * Appends the throwable's class name, then str, to sb and returns sb.
 */
package com.seldezo.client.core;

public abstract class ThrowableFormat {
    public static StringBuilder appendExceptionClass(Throwable th, StringBuilder sb, String str) {
        return sb.append(th.getClass().getName()).append(str);
    }
}
