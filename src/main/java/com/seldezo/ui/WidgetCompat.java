package com.seldezo.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Widget features that depend on the platform version.
 */
public final class WidgetCompat {
    private WidgetCompat() {
    }

    /**
     * Reads the options (size, category) of a home screen widget.
     */
    public interface AppWidgetOptionsInterface {
        Bundle getAppWidgetOptions(int appWidgetId);
    }

    /**
     * The options of AppWidgetManager, available since API 16.
     */
    public static class AppWidgetManagerCompat16 implements AppWidgetOptionsInterface {
        private final Context context;

        public AppWidgetManagerCompat16(Context context) {
            this.context = context;
        }

        @Override
        public Bundle getAppWidgetOptions(int appWidgetId) {
            try {
                return AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
            } catch (Throwable t) {
                return null;
            }
        }
    }
}
