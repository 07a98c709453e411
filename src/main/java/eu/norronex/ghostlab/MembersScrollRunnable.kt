/*
 * Smoothly scrolls a ScrollView so the activity's members toggle sits near its top, doing nothing
 * once the activity isn't foreground-ready or is finishing.
 */
package eu.norronex.ghostlab

import android.widget.ScrollView

internal class MembersScrollRunnable(
    private val activity: CommLiveKitTestActivity,
    private val scroll: ScrollView
) : Runnable {
    override fun run() {
        if (!activity.foregroundReady || activity.isFinishing) return
        val memberLocation = IntArray(2)
        val scrollLocation = IntArray(2)
        activity.membersToggle.getLocationInWindow(memberLocation)
        scroll.getLocationInWindow(scrollLocation)
        // The window-position gap plus scrollY gives the content offset: scrollY 100, toggle at
        // 500, scroll at 200 gives 400, minus padding and dp(12).
        val targetY = scroll.scrollY + memberLocation[1] - scrollLocation[1] - scroll.paddingTop - activity.dp(12)
        // Negative targets clamp to zero.
        scroll.smoothScrollTo(0, targetY.coerceAtLeast(0))
    }
}
