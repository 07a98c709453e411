package com.seldezo.core;

/**
 * Gives a display name when it is asked for, so that it follows later changes of the contact.
 */
public interface DisplayTextSupplier {
    CharSequence getDisplayName();

    default String getDisplayNameString() {
        CharSequence name = getDisplayName();
        return name == null ? null : name.toString();
    }
}
