package com.seldezo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The theme the user chose: light, dark, or AUTO to follow the system's night mode.
 */
public enum UiThemeState {
    LIGHT,
    DARK,
    AUTO;

    public boolean isLight() {
        switch (this) {
            case LIGHT:
                return true;
            case DARK:
                return false;
            default:
                return isLightConfiguration(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * True unless the system (as the context sees it) is in night mode.
     */
    public static boolean getLightMode(Context context) {
        return isLightConfiguration(context.getResources().getConfiguration());
    }

    private static boolean isLightConfiguration(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }
}
