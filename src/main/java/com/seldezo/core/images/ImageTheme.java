package com.seldezo.core.images;

/**
 * The background an image is shown on: LIGHT or DARK, or DEFAULT for the app's current theme.
 */
public enum ImageTheme {
    DEFAULT,
    LIGHT,
    DARK
}
