package com.seldezo.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A web view that can scroll to the end of its page (a log).
 */
class WebViewEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    fun scrollToBottom(animate: Boolean) {
        val bottom = (contentHeight * scale).toInt() - height
        if (bottom <= 0) {
            return
        }
        if (animate) {
            ObjectAnimator.ofInt(this, "scrollY", scrollY, bottom).start()
        } else {
            scrollTo(scrollX, bottom)
        }
    }
}
