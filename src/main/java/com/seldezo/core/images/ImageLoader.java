package com.seldezo.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;

import com.seldezo.config.Config;
import com.seldezo.util.UiThemeState;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Loads the app's icons, SVG files among the raw resources named like "ic_camera", and colors
 * them by ImageType for the current theme. Names with no resource give null.
 */
public class ImageLoader {
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_BLACK = 0xFF000000;
    private static final int COLOR_DARK = 0xFF333333;
    private static final int COLOR_DARK_SECONDARY = 0xFF757575;
    private static final int COLOR_LIGHT_SECONDARY = 0xFFB3B3B3;
    private static final int COLOR_BLUE = 0xFF1E88E5;
    private static final int COLOR_BLUE_ON_DARK = 0xFF64B5F6;
    private static final int COLOR_GREEN = 0xFF43A047;
    private static final int COLOR_GREY = 0xFF9E9E9E;
    private static final int COLOR_ORANGE = 0xFFFB8C00;
    private static final int COLOR_PURPLE = 0xFF8E24AA;
    private static final int COLOR_RED = 0xFFE53935;
    private static final int COLOR_RED_ON_DARK = 0xFFEF5350;
    private static final int COLOR_TEAL = 0xFF00897B;
    private static final int COLOR_YELLOW = 0xFFFDD835;
    private static final int SHADOW_COLOR = 0x80000000;
    private static final float SHADOW_SIZE = 2f;

    private final Context context;
    private final Config config;
    private final Map<String, Integer> resourceIds = new HashMap<>();

    @Inject
    public ImageLoader(@ApplicationContext Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    public Drawable getDrawable(String name) {
        return getDrawable(name, null, 0, 0);
    }

    public Drawable getDrawable(String name, ImageType type) {
        return getDrawable(name, type, 0, 0);
    }

    public Drawable getDrawable(String name, ImageType type, int size) {
        return getDrawable(name, type, size, 0);
    }

    /**
     * A color other than 0 replaces the color of the type. A size of 0 keeps the image's own size
     * (in dp).
     */
    public Drawable getDrawable(String name, ImageType type, int size, int color) {
        return createDrawable(name, type, size, color, true);
    }

    /**
     * Like getDrawable, but drawn from the SVG each time instead of a cached bitmap; views showing
     * it must be prepared (see needsPreparation).
     */
    public Drawable getUnoptimizedDrawable(String name, ImageType type) {
        return createDrawable(name, type, 0, 0, false);
    }

    public Drawable getUnoptimizedDrawable(String name, ImageType type, int size, int color) {
        return createDrawable(name, type, size, color, false);
    }

    public void setDrawable(View view, String name) {
        setDrawable(view, name, null, 0);
    }

    public void setDrawable(View view, String name, ImageType type) {
        setDrawable(view, name, type, 0);
    }

    public void setDrawable(View view, String name, ImageType type, int size) {
        if (view != null) {
            showDrawable(view, getDrawable(name, type, size));
        }
    }

    /**
     * Shows an SVG image given as its file's bytes.
     */
    public void setDrawable(View view, byte[] svgData, ImageType type) {
        if (view == null || svgData == null) {
            return;
        }
        ImageType resolved = resolveType(type);
        showDrawable(view, Svg.Companion.getDrawable(getColor(resolved), COLOR_ORANGE, COLOR_GREEN, getBlueColor(resolved),
                COLOR_GREY, getRedColor(resolved), getBlurColor(resolved), getBlurSize(resolved), 0, context, svgData, true));
    }

    /**
     * An image view shows the drawable, a button as its icon, a text at its start; other views as
     * their background.
     */
    private void showDrawable(View view, Drawable drawable) {
        if (needsPreparation(drawable)) {
            prepareView(view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view instanceof MaterialButton) {
            ((MaterialButton) view).setIcon(drawable);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Puts the image at the start of the text; a tint other than 0 colors it.
     */
    public void setDrawableStart(TextView view, String name, ImageType type, int size, int tintColor) {
        if (view == null) {
            return;
        }
        Drawable drawable = getDrawable(name, type, size, tintColor);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public Bitmap getBitmap(String name, ImageType type, int size) {
        return getBitmap(name, type, size, 0);
    }

    /**
     * A color other than 0 replaces the color of the type.
     */
    public Bitmap getBitmap(String name, ImageType type, int size, int color) {
        int resId = getResourceId(name);
        if (resId == 0) {
            return null;
        }
        ImageType resolved = resolveType(type);
        int baseColor = color != 0 ? color : getColor(resolved);
        return Svg.Companion.getBitmap(baseColor, COLOR_ORANGE, COLOR_GREEN, getBlueColor(resolved), COLOR_GREY,
                getRedColor(resolved), getBlurColor(resolved), getBlurSize(resolved), size, context, resId);
    }

    /**
     * The bitmap when getBitmap already made it, else null; never loads.
     */
    public Bitmap getCachedBitmap(String name, ImageType type, int size) {
        int resId = getResourceId(name);
        if (resId == 0) {
            return null;
        }
        ImageType resolved = resolveType(type);
        return Svg.Companion.getCachedBitmap(getColor(resolved), getBlurColor(resolved), getBlurSize(resolved), size, resId);
    }

    /**
     * True for drawables drawn from the SVG (unoptimized): the view must draw them in software.
     */
    public boolean needsPreparation(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        Drawable unwrapped = DrawableCompat.unwrap(drawable);
        return unwrapped instanceof SvgDrawable && !((SvgDrawable) unwrapped).getOptimize();
    }

    public void prepareView(View view) {
        Svg.Companion.prepareView(view);
    }

    public int getPrimaryColor(ImageType type) {
        return getColor(resolveType(type));
    }

    public int getBlueColor(ImageType type) {
        return isOnDark(resolveType(type)) ? COLOR_BLUE_ON_DARK : COLOR_BLUE;
    }

    public int getRedColor(ImageType type) {
        return isOnDark(resolveType(type)) ? COLOR_RED_ON_DARK : COLOR_RED;
    }

    private Drawable createDrawable(String name, ImageType type, int size, int color, boolean optimized) {
        int resId = getResourceId(name);
        if (resId == 0) {
            return null;
        }
        ImageType resolved = resolveType(type);
        int baseColor = color != 0 ? color : getColor(resolved);
        return Svg.Companion.getDrawable(baseColor, COLOR_ORANGE, COLOR_GREEN, getBlueColor(resolved), COLOR_GREY,
                getRedColor(resolved), getBlurColor(resolved), getBlurSize(resolved), size, context, resId, optimized);
    }

    private int getResourceId(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        synchronized (resourceIds) {
            Integer id = resourceIds.get(name);
            if (id == null) {
                id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
                resourceIds.put(name, id);
            }
            return id;
        }
    }

    private boolean isLightTheme() {
        UiThemeState theme = config.getLightTheme().getValue();
        return theme == null || theme == UiThemeState.AUTO ? UiThemeState.getLightMode(context) : theme.isLight();
    }

    /**
     * Gives the fixed type that a theme-following type has in the current theme.
     */
    private ImageType resolveType(ImageType type) {
        if (type == null) {
            type = ImageType.DEFAULT;
        }
        return type.translateTheme(isLightTheme() ? ImageTheme.LIGHT : ImageTheme.DARK);
    }

    /**
     * Types drawn in a light color, on a dark background.
     */
    private static boolean isOnDark(ImageType type) {
        return type == ImageType.LIGHT || type == ImageType.LIGHT_SECONDARY || type == ImageType.WHITE
                || type == ImageType.WHITE_WITH_SHADOW;
    }

    private static int getColor(ImageType type) {
        switch (type) {
            case DARK:
                return COLOR_DARK;
            case DARK_SECONDARY:
                return COLOR_DARK_SECONDARY;
            case LIGHT_SECONDARY:
                return COLOR_LIGHT_SECONDARY;
            case BLACK:
                return COLOR_BLACK;
            case BLUE:
                return COLOR_BLUE;
            case GREEN:
                return COLOR_GREEN;
            case GREY:
                return COLOR_GREY;
            case ORANGE:
                return COLOR_ORANGE;
            case PURPLE:
                return COLOR_PURPLE;
            case RED:
                return COLOR_RED;
            case TEAL:
                return COLOR_TEAL;
            case YELLOW:
                return COLOR_YELLOW;
            default:
                return COLOR_WHITE;
        }
    }

    private static int getBlurColor(ImageType type) {
        return type == ImageType.WHITE_WITH_SHADOW ? SHADOW_COLOR : 0;
    }

    private static float getBlurSize(ImageType type) {
        return type == ImageType.WHITE_WITH_SHADOW ? SHADOW_SIZE : 0f;
    }
}
