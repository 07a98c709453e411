/*
 * One-shot layout listener that, on the view's next layout change, posts a MembersScrollRunnable
 * to the scroll view so positions are settled first.
 */
package eu.norronex.ghostlab

import android.view.View
import android.widget.ScrollView

class WidgetContactsLayoutListener(
    private val scroll: ScrollView,
    private val activity: CommLiveKitTestActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first stops later layout passes from queueing more scrolls.
        view.removeOnLayoutChangeListener(this)
        scroll.post(MembersScrollRunnable(activity, scroll))
    }
}
