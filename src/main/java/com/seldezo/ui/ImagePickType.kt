package com.seldezo.ui

/**
 * Where the image picker takes images from.
 */
enum class ImagePickType {
    /** The app's camera (or the system camera, when the app is set to use it). */
    CAMERA,

    /** The gallery or a file browser. */
    BROWSE,

    /** Either; the user chooses. */
    BROWSE_AND_CAMERA,

    /** Either, with the camera of another app. */
    BROWSE_AND_EXTERNAL_CAMERA,

    /** The system's camera app. */
    SYSTEM_CAMERA,
}
