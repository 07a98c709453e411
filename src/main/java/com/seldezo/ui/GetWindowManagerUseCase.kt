package com.seldezo.ui

import android.content.Context
import android.view.WindowManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The window manager of the window context that overlays are added to.
 */
@Singleton
class GetWindowManagerUseCase @Inject constructor(
    private val getWindowContextUseCase: GetWindowContextUseCase,
) {
    /**
     * Null when the window context has no window manager.
     */
    fun getWindowManager(context: Context?): WindowManager? {
        val windowContext = getWindowContextUseCase.getWindowContext(context)
        return windowContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }
}
