/*
 * Stateless helper functions for the UI layer: they build styled text spans, read resources and
 * theme attributes with a fallback value instead of throwing, unwrap list adapters, and set up
 * windows, the action bar, the task description and the app settings screen. The functions do not
 * depend on each other and hold no state. The one exception is the dialog persistence flag, which
 * is stored as the dialog's decor view tag: setDialogFlagPersistent writes it and
 * isDialogFlaggedPersistent reads it.
 */
package com.seldezo.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.Window
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.HeaderViewListAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.seldezo.core.Logger

import kotlin.jvm.JvmStatic

object CoreUiHelper {

	@JvmStatic fun buildSpannedString(
		context: Context,
		text: String?,
		replacePlaceholder: String,
		replaceValue: String,
		replaceStyle: Int
	):CharSequence? {
		if (text == null) {
			return null
		}
		// Only the first occurrence of the placeholder is replaced. For example, with "Hi %s!",
		// placeholder "%s" and value "Bob", index is 3, the result is "Hi Bob!" and the style
		// covers 3 to 6.
		val index = text.indexOf(replacePlaceholder)
		if (index < 0) {
			return text
		}
		val spannable = SpannableStringBuilder()
		// If any step throws, the error is swallowed and the text appended so far is returned,
		// with or without the style span.
		try {
			if (index > 0) {
				spannable.append(text.substring(0, index))
			}
			spannable.append(replaceValue)
			if (index + replacePlaceholder.length < text.length) {
				spannable.append(text.substring(index + replacePlaceholder.length))
			}
			val style = TextAppearanceSpan(context, replaceStyle)
			spannable.setSpan(style, index, index + replaceValue.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		} catch (_: Throwable) {
		}
		return spannable.subSequence(0, spannable.length)
	}

	/**
	 * Builds a string resembling a single line from title to description.
	 */
	@JvmStatic fun buildTextAndDescription(
		text: CharSequence, desc: CharSequence, separator: String, descScale: Float, descColor: Int
	): CharSequence {
		val spannable = SpannableStringBuilder()
		spannable.append(text).append(separator).append(desc)
		// The size span is added only when the scale differs from 1 by more than 0.01, so 0.995
		// adds no span while 0.8 does.
		if (descScale - 1f < -0.01f || descScale - 1f > 0.01f) {
			val style = RelativeSizeSpan(descScale)
			// The description starts after the text and the separator; with "Name" (4), " · " (3)
			// and "x", the span covers 7 to 8.
			spannable.setSpan(style, text.length + separator.length, text.length + separator.length + desc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		}
		// The color span is added only when the alpha byte is nonzero, so 0 adds no color while
		// 0x80FF0000 does.
		if ((descColor and 0xff000000.toInt()) != 0) {
			val color = ForegroundColorSpan(descColor)
			spannable.setSpan(color, text.length + separator.length, text.length + separator.length + desc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		}
		return spannable.subSequence(0, spannable.length)
	}

	/**
	 * Gets a dimension available by [id]. Never crashes.
	 * @return Float if found, **0f** otherwise.
	 */
	@JvmStatic fun getDimension(context: Context, id: Int): Float {
		// An id of 0 means no resource, so no lookup is made.
		if (id == 0) {
			return 0f
		}
		val r = context.resources
		if (r == null) {
			return 0f
		}
		try {
			return r.getDimension(id)
		} catch (_: Throwable) {
			return 0f
		}
	}

	/**
	 * Gets a dimension available by [id]. Never crashes.
	 * @return Int if found, **0** otherwise.
	 */
	@JvmStatic fun getDimensionPixelSize(context: Context, id: Int):Int {
		val r = context.resources
		if (r == null) {
			return 0
		}
		// No zero-id check here: an invalid id, 0 included, throws inside the lookup and falls
		// through to return 0.
		try {
			return r.getDimensionPixelSize(id)
		} catch (_: Throwable) {
		}
		return 0
	}

	@JvmStatic fun getListAdapter(listView: AdapterView<*>?): ListAdapter? = getListAdapter(listView?.adapter)

	/**
	 * Nested HeaderViewListAdapter wrappers are unwrapped recursively until the inner adapter is a
	 * ListAdapter; any other adapter, or null, gives null.
	 */
	@JvmStatic fun getListAdapter(a: Adapter?): ListAdapter? {
		if (a is ListAdapter) {
			return a
		}
		if (a is HeaderViewListAdapter) {
			return getListAdapter(a.wrappedAdapter)
		}
		return null
	}

	/**
	 * This is true only when the decor view tag is exactly Boolean true. peekDecorView is null
	 * before the decor exists, so in that case this returns false and the setter does nothing.
	 */
	@JvmStatic fun isDialogFlaggedPersistent(dialog: Dialog?): Boolean = dialog?.window?.peekDecorView()?.tag == true

	@JvmStatic fun setDialogFlagPersistent(dlg: Dialog?, value: Boolean) {
		dlg?.window?.peekDecorView()?.tag = value
	}

	@JvmStatic fun isLandscape(context: Context): Boolean =
		context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

	@JvmStatic fun isInMultiWindowMode(activity: AppCompatActivity?): Boolean = activity?.isInMultiWindowMode == true

	@JvmStatic fun requestFocus(view: View?) {
		try { view?.requestFocus() } catch (_: Throwable) { }
	}

	// Crash-safe
	@JvmStatic fun resolveColorAttr(context: Context, resId: Int):Int {
		val a = intArrayOf(resId)
		try {
			val ta = context.obtainStyledAttributes(a)
			// The default 0 is returned when the attribute is not defined in the theme.
			val result = ta.getColor(0, 0)
			ta.recycle()
			return result
		} catch (_: Throwable) {
			return 0
		}
	}

	// Crash-safe
	@JvmStatic fun resolveDimensionAttr(context: Context, resId: Int): Int {
		val a = intArrayOf(resId)
		try {
			val ta = context.obtainStyledAttributes(a)
			// A missing attribute gives -1, while a thrown exception gives 0, so callers can tell
			// the two cases apart.
			val result = ta.getDimensionPixelSize(0, -1)
			ta.recycle()
			return result
		} catch (_: Throwable) {
			return 0
		}
	}

	@JvmStatic fun setActionBarBackIndicator(activity: AppCompatActivity?, drawable: Drawable?, tint: Int) {
		if (activity == null || drawable == null) {
			return
		}
		val actionBar = activity.supportActionBar
		if (actionBar == null) {
			return
		}
		// The filter is set on the passed drawable itself before it becomes the up indicator.
		drawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
		actionBar.setHomeAsUpIndicator(drawable)
	}

	/**
	 * Makes the status and navigation bars transparent and matches their appearance to the theme.
	 */
	@JvmStatic fun setupEdgeToEdgeTheme(window: Window, isLight: Boolean) {
		// With isLight true, the bar icons are drawn dark so they stay visible over a light
		// background behind the transparent bars.
		val insetsController = WindowCompat.getInsetsController(window, window.decorView)
		insetsController.isAppearanceLightStatusBars = isLight
		window.statusBarColor = Color.TRANSPARENT

		insetsController.isAppearanceLightNavigationBars = isLight
		window.navigationBarColor = Color.TRANSPARENT
	}

	/**
	 * Open app details system settings screen.
	 */
	@JvmStatic fun showAppSystemSettingsScreen(activity: Activity, appPackage: String):Boolean {
		val intent = Intent()
		intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
		intent.addCategory(Intent.CATEGORY_DEFAULT)
		// The package scheme selects the details page of that one app.
		intent.data = Uri.parse("package:$appPackage")
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
		// Returns false when the activity cannot be started, for example when no activity handles
		// the intent.
		try {
			activity.startActivity(intent)
			return true
		} catch (_: Throwable) {
			return false
		}
	}

	@JvmStatic fun updateTaskDescription(activity: Activity?, logger: Logger, label: String?, icon: Bitmap?, color: Int) {
		// A null activity returns without logging; failures in setTaskDescription are logged and
		// not rethrown.
		activity ?: return
		try {
			@Suppress("DEPRECATION")
			activity.setTaskDescription(ActivityManager.TaskDescription(label, icon, color))
		} catch (ex: Throwable) {
			logger.writeError("Failed to set task description", ex)
		}
	}
}
