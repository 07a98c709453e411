package com.seldezo.core.images;

/**
 * The color an image is drawn in. The DEFAULT and APPBAR types follow the theme: dark on a light
 * background, light on a dark one; the other types keep their color.
 */
public enum ImageType {
    DEFAULT,
    DEFAULT_PRIMARY,
    DEFAULT_SECONDARY,
    APPBAR,
    DARK,
    DARK_SECONDARY,
    LIGHT,
    LIGHT_SECONDARY,
    WHITE,
    WHITE_WITH_SHADOW,
    BLACK,
    BLUE,
    GREEN,
    GREY,
    ORANGE,
    PURPLE,
    RED,
    TEAL,
    YELLOW;

    /**
     * The type to use on the background of the theme. DEFAULT theme leaves the type as it is, to
     * be resolved with the app's theme when drawn.
     */
    public ImageType translateTheme(ImageTheme theme) {
        if (theme == null || theme == ImageTheme.DEFAULT) {
            return this;
        }
        boolean light = theme == ImageTheme.LIGHT;
        switch (this) {
            case DEFAULT:
            case DEFAULT_PRIMARY:
            case APPBAR:
                return light ? DARK : LIGHT;
            case DEFAULT_SECONDARY:
                return light ? DARK_SECONDARY : LIGHT_SECONDARY;
            default:
                return this;
        }
    }
}
