package com.seldezo.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.seldezo.core.Logger
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The home screen widget: widgets added, resized and removed go to WidgetsManager, and so do the
 * taps on a widget's buttons (open, toggle, send picture).
 */
@AndroidEntryPoint
class WidgetProvider : Hilt_WidgetProvider() {
    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var widgetsManagerProvider: Lazy<WidgetsManager>

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when (intent.action) {
            WidgetsManager.ACTION_OPEN, WidgetsManager.ACTION_TOGGLE, WidgetsManager.ACTION_SEND_PICTURE -> {
                logger.write("(WIDGET) ${intent.action}")
                widgetsManagerProvider.get().handleIntent(intent)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val manager = widgetsManagerProvider.get()
        appWidgetIds.forEach { manager.addWidget(it) }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        widgetsManagerProvider.get().updateWidgetOptions(appWidgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val manager = widgetsManagerProvider.get()
        appWidgetIds.forEach { manager.removeWidget(it) }
        manager.saveWidgetConfig()
    }
}
