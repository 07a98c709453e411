package com.seldezo.ui.signin.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.ui.SoftKeyboard
import kotlinx.coroutines.flow.FlowCollector

/** Shows the network field's hint. */
internal class NetworkHintCollector(private val networkUrl: TextInputLayout) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        networkUrl.hint = value
    }
}

/** Shows an error under the network field; null removes it. */
internal class NetworkUrlErrorCollector(private val networkUrl: TextInputLayout) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        networkUrl.error = value
        networkUrl.isErrorEnabled = !value.isNullOrEmpty()
    }
}

/** The text of the continue button. */
internal class ContinueTextCollector(private val continueButton: TextView) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        continueButton.text = value
    }
}

/** The sign-in error; a new error is announced to accessibility services. */
internal class ErrorTextCollector(
    private val errorText: TextView,
    private val fragment: SignInFragmentSso,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        errorText.text = value
        if (!value.isNullOrEmpty() && fragment.isVisible) {
            errorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}

/** The text of the retry button. */
internal class RetryTextCollector(private val retryButton: Button) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        retryButton.text = value
    }
}

/** The retry button is shown only while an error is. */
internal class ErrorVisibleCollector(private val retryButton: Button) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        retryButton.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/** The keyboard's done or go action presses the continue button. */
internal class ContinueEditorActionListener(private val continueButton: TextView?) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: android.view.KeyEvent?): Boolean {
        val button = continueButton ?: return false
        val isEnter = event != null && event.keyCode == android.view.KeyEvent.KEYCODE_ENTER &&
            event.action == android.view.KeyEvent.ACTION_DOWN
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || isEnter) {
            button.performClick()
            return true
        }
        return false
    }
}

/**
 * The network page (child 0) gets the focus and the keyboard when it is shown; the keyboard is
 * hidden when it goes.
 */
internal class ViewFlipperEvents(
    private val networkUrl: TextInputLayout?,
    private val fragment: SignInFragmentSso,
) : com.seldezo.ui.ViewFlipperEvents {
    override fun onAfterChildDisplayed(position: Int) {
        val editText = networkUrl?.editText ?: return
        if (position == NETWORK_PAGE && fragment.isVisible) {
            editText.requestFocus()
            SoftKeyboard.show(editText)
        }
    }

    override fun onBeforeChildHidden(position: Int) {
        val editText = networkUrl?.editText ?: return
        if (position == NETWORK_PAGE) {
            SoftKeyboard.hide(editText)
        }
    }

    private companion object {
        const val NETWORK_PAGE = 0
    }
}
