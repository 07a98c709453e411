// Stand-in for the unserved Vosk offline speech-recognition library (org.vosk): log levels.
package org.vosk;

public enum LogLevel {
    WARNINGS
}
