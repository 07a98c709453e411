/*
 * Appends str to sb and sends the builder's whole text to logger.
 */
package com.seldezo.client.core;

import com.seldezo.core.Logger;

public abstract class LogWriter {
    public static void write(Logger logger, StringBuilder sb, String str) {
        logger.write(sb.append(str).toString());
    }
}
