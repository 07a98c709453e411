package com.seldezo.core

/**
 * Modes that plug-ins put the UI in.
 */
@Suppress("EnumEntryName")
enum class UiMode {
    /** The user may not use the app; the main screen closes. */
    lockedOut,
    /** A shared device: users sign in for a shift. */
    zwShared,
    /** A custom sign-in screen replaces the app's. */
    zwSignIn,
}
