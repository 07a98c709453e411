/*
 * Shows the app's log as a styled HTML page in a web view. onCreate sets up the web view and calls
 * loadLog. loadLog resolves theme colors and starts loadLogTask on an IO coroutine. That task
 * builds the page from the logger's lines, saves it through PersistingStorage and loads it by file
 * URL on the UI thread. ScrollingWebViewClient then scrolls to the bottom once the page is
 * visible. onDestroy tears down the web view and cancels the coroutine scope.
 */
package com.seldezo.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seldezo.core.PersistingStorage
import com.seldezo.core.R
import com.seldezo.ui.extensions.applyBottomEdgeMargin
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DiagnosticInfoActivity : Hilt_DiagnosticInfoActivity() {
    companion object {
        private const val logFileName = "log.html"
    }

    @Inject
    lateinit var storage: PersistingStorage

    /**
     * Background scope for writing the log page; it is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun loadLog() {
        // Colors are resolved here, before the launch, and passed as CSS strings, so the
        // background task needs no theme lookups.
        val bg = formatColor(CoreUiHelper.resolveColorAttr(this, R.attr.screenBackgroundColor))
        val fgBold = formatColor(CoreUiHelper.resolveColorAttr(this, R.attr.iconGreyColor))
        val fgError = formatColor(CoreUiHelper.resolveColorAttr(this, R.attr.iconRedColor))
        val fg = formatColor(CoreUiHelper.resolveColorAttr(this, R.attr.listPrimaryColor))
        scope.launch {
            loadLogTask(fgError, fgBold, fg, bg, this@DiagnosticInfoActivity)
        }
    }

    /**
     * Writes the log lines as an HTML page, time stamps in [fgBold] and error lines in [fgError],
     * and shows the page in the web view.
     */
    private fun loadLogTask(fgError: String, fgBold: String, fg: String, bg: String, activity: DiagnosticInfoActivity) {
        val html = StringBuilder()
            .append("<html><body style=\"background-color:").append(bg).append(";color:").append(fg)
            .append(";font-family:monospace;font-size:small;word-wrap:break-word\">")
        for (line in logger.dump(0).logs) {
            // The text before the first space is shown bold. For "12:00:01 error x", space is 8:
            // "12:00:01" goes in the bold tag and " error x" follows it. A line that starts with a
            // space, or has none, is written whole.
            val space = line.indexOf(' ')
            // The match is case-insensitive and may fall anywhere in the line, so "Error" or
            // "ERRORS" also turn the whole line to the error color.
            val color = if (line.contains("error", ignoreCase = true)) fgError else fg
            html.append("<div style=\"color:").append(color).append("\">")
            if (space > 0) {
                html.append("<b style=\"color:").append(fgBold).append("\">")
                    .append(TextUtils.htmlEncode(line.substring(0, space))).append("</b>")
                    .append(TextUtils.htmlEncode(line.substring(space)))
            } else {
                html.append(TextUtils.htmlEncode(line))
            }
            html.append("</div>")
        }
        html.append("</body></html>")
        // The page goes to a file and is loaded by file URL, which is why onCreate turns on
        // allowFileAccess.
        storage.saveFile(logFileName, html.toString().toByteArray())
        val path = storage.getFullFilePath(logFileName)
        // Views may only be touched on the UI thread. The safe call skips the load if the web view
        // is not in the layout.
        activity.runOnUiThread {
            activity.findViewById<WebView>(com.seldezo.R.id.web_view)?.loadUrl("file://" + path)
        }
    }

    private fun formatColor(color: Int): String {
        // For example, opaque red 0xFFFF0000 gives "rgba(255,0,0,1.0)"; alpha is scaled to the 0–1
        // range.
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + (Color.alpha(color) / 255f) + ")"
    }

    /**
     * Sets the activity title from the localized options string; onCreate calls it only when the
     * web view is present.
     */
    fun applyTitle() {
        title = _locale.optString("options_diagnostic_info")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.seldezo.R.layout.activity_diagnostic_info)
        val webView = findViewById<WebView>(com.seldezo.R.id.web_view)
        // Without the web view, no title is set and no log is loaded, but the margin and analytics
        // steps below still run.
        if(webView != null) {
            webView.webViewClient = ScrollingWebViewClient()
            // A zero color is fully transparent, so the window shows through until the page's own
            // background paints.
            webView.setBackgroundColor(0)
            webView.setInitialScale(0)
            val settings = webView.settings
            settings.allowFileAccess = true
            settings.displayZoomControls = false
            settings.setSupportZoom(false)
            applyTitle()
            loadLog()
        }
        applyBottomEdgeMargin(webView, bottomInset)
        _analyticsProvider.get().setUserScreen("DiagnosticLog")
    }

    override fun onDestroy() {
        val webView = findViewById<WebView>(com.seldezo.R.id.web_view)
        // The web view is detached from its parent before destroy(), the usual teardown order for
        // a WebView.
        if(webView != null) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
        scope.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The up button closes the screen. Other items return false, leaving them to default
            // handling.
            android.R.id.home -> {
                finish()
                true
            }

            else -> false
        }
    }

    /**
     * Once the page is first visible, it scrolls to the bottom so the last log lines show. This
     * happens only when the view is a WebViewEx; any other WebView is left as is.
     */
    class ScrollingWebViewClient : WebViewClient() {
        override fun onPageCommitVisible(view: WebView, url: String) {
            (view as? WebViewEx)?.scrollToBottom(false)
        }
    }
}
