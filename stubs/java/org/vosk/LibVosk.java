// Stand-in for the unserved Vosk offline speech-recognition library (org.vosk): the native
// library entry point. There is no native engine here; only the log level is kept.
package org.vosk;

public final class LibVosk {
    private static volatile LogLevel logLevel = LogLevel.WARNINGS;

    private LibVosk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
