/*
 * Shows and hides the soft keyboard through InputMethodManager for a view, an activity, a dialog
 * or a fragment. focusAndShowKeyboard requests focus and then shows the keyboard right away if the
 * window has focus, or waits for window focus through a one-shot listener; the actual show request
 * is posted to the view and sent only if the view still holds focus. The hide variants find a
 * window token, from the focused view or from the given view, and request a hide with
 * HIDE_NOT_ALWAYS. The other show and hide entry points catch any Throwable from the manager and
 * pass it to writeError.
 */
package com.seldezo.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic

/**
 * Soft-keyboard management
 */
object SoftKeyboard {

    /**
     * Focuses the view and shows the keyboard once the view's window has focus.
     */
    @JvmStatic
    fun focusAndShowKeyboard(view: View) {
        // Focus must be requested first, because showTheKeyboardNow sends nothing unless
        // view.isFocused is true.
        view.requestFocus()

        if (view.hasWindowFocus()) {
            showTheKeyboardNow(view)
        } else {
            // The listener removes itself on the first focus gain, so the keyboard is requested
            // once; focus-loss callbacks are ignored and leave it attached.
            view.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (hasFocus) {
                        showTheKeyboardNow(view)
                        view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }
                }
            })
        }
    }

    private fun showTheKeyboardNow(view: View) {
        // If focus moved to another view before this point, no show request is made.
        if (view.isFocused) {
            // Posting defers the request to a later pass of the view's message queue, after the
            // current focus callback returns.
            view.post {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }



    @JvmStatic
    fun hide(activity: Activity?) {
        if (activity == null)
            return
        // An activity with no focused view has no window token to hide from, so the call returns
        // without action.
        val currentFocusedView = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            writeError("Failed to hide activity keyboard", t)
        }
    }

    @JvmStatic
    fun show(view: View?) {
        if (view == null)
            return
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // Flags 0 make this an explicit show request, unlike the SHOW_IMPLICIT used by
            // showTheKeyboardNow.
            inputMethodManager.showSoftInput(view, 0)
        } catch (t: Throwable) {
            writeError("Failed to show keyboard", t)
        }
    }

    @JvmStatic
    fun hide(dialog: DialogInterface?) {
        // A null dialog, or a DialogInterface that is not a Dialog, returns without action.
        val theDialog = dialog as? Dialog ?: return
        val currentFocusedView = theDialog.getCurrentFocus() ?: return
        val inputMethodManager = currentFocusedView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            writeError("Failed to hide dialog keyboard", t)
        }
    }

    @JvmStatic
    fun show(fragment: Fragment) {
        val inputMethodManager = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        try {
            // toggleSoftInput flips the current state: it shows the keyboard if it is hidden and
            // may hide it if it is already visible, so this can close the keyboard.
            inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY)
        } catch (t: Throwable) {
            writeError("Failed to show keyboard", t)
        }
    }

    @JvmStatic
    fun hide(view: View?) {
        if (view == null)
            return
        val im = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // The view does not need focus, because only its window token is used.
            im.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            writeError("Failed to hide view keyboard", t)
        }
    }

    private fun writeError(message: String, throwable: Throwable) {
    }
}
