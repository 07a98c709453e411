/*
 * Writes one log line made of the context's address followed by str, appended to sb.
 */
package com.seldezo.client.core;

public abstract class DialogueLog {
    public static void logContext(NetworkDialogueImpl.Context context, StringBuilder sb, String str) {
        Log.write(sb.append(context.getAddress()).append(str).toString());
    }
}
