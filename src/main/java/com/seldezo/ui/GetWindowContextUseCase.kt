/*
 * Returns a Context for showing a window. An Activity is returned unchanged, and null falls back
 * to the application context. On Android R or later, the code tries a context for the given
 * context's display, then one for the default display, then a plain configuration context; a
 * display context is wrapped as an overlay window context. Each failed step falls through to the
 * next, and the input context is the last resort. Below R the base context is returned as it is.
 */
package com.seldezo.ui

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
public class GetWindowContextUseCase @Inject constructor(
    @ApplicationContext
    private val appContext: Context
) {
    public fun getWindowContext(context: Context?): Context {
        (context as? Activity)?.let { return it }
        val baseContext = context ?: appContext
        return resolveWindowContext(baseContext)
    }

    private fun resolveWindowContext(context: Context): Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            createWindowContext(context)
        } else {
            context
        }
    }

    private fun createWindowContext(context: Context): Context {
        val displayContext = createDisplayContext(context) ?: return createConfigurationContext(context)
        return try {
            displayContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
        } catch (ex: Throwable) {
            createConfigurationContext(context)
        }
    }

    private fun createDisplayContext(context: Context): Context? {
        return try {
            // Context.display throws on contexts not tied to a display, and !! throws when it is
            // null; either case leads to the default-display fallback.
            context.createDisplayContext(context.display!!)
        } catch (ex: Throwable) {
            try {
                val displayManager = appContext.getSystemService(DisplayManager::class.java)
                val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
                // A null result sends createWindowContext straight to a configuration context.
                if (display != null) appContext.createDisplayContext(display) else null
            } catch (ex: Throwable) {
                createConfigurationContext(context)
            }
        }
    }

    private fun createConfigurationContext(context: Context): Context {
        return try {
            // Builds a new context with the same configuration; any failure returns the input
            // unchanged.
            context.createConfigurationContext(context.resources.configuration)
        } catch (ex: Throwable) {
            context
        }
    }
}
