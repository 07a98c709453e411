package com.seldezo.core.permissions;

/**
 * The permission whose absence made an action fail.
 */
public enum PermissionError {
    NONE,
    MICROPHONE_NOT_GRANTED
}
