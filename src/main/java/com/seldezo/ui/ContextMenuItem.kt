package com.seldezo.ui

import android.graphics.drawable.Drawable
import com.seldezo.localization.LanguageManager

/** Represents a menu item. */
open class ContextMenuItem(
	val id: Int,
	val textKey: String? = null,
	val textString: CharSequence? = null,
	/** Item leading icon. */
	val image: String?,
	/** Optional override of the leading icon. */
	val imageResourceId: Int? = null,
	/** Optional override of the leading icon. */
	val imageDrawable: Drawable? = null,
	val subtitleKey: String? = null,
	val subtitleString: CharSequence? = null,
	/** Command ID of the trailing image. */
	val actionEndId: Int? = null,
	/** Trailing vector image. */
	val actionEndIcon: String? = null,
	/** Trailing Android icon. */
	val actionEndDrawable: Drawable? = null,
	val errorTextKey: String = "error_unknown",
	val enabled: Boolean = true,
	val warning: Boolean = false,
	val actionEndIconTint: Int? = null
) {
	/** The form the contact actions menu builds its items with. */
	constructor(
		id: Int,
		textKey: String? = null,
		text: CharSequence? = null,
		iconRes: String?,
		submenuHeaderId: Int? = null,
		submenuIconRes: String? = null,
		destructive: Boolean = false
	) : this(id, textKey, text, image = iconRes, actionEndId = submenuHeaderId, actionEndIcon = submenuIconRes, warning = destructive)

	/**
	 * These stay null until resolveText runs and keep that result until it is called again.
	 */
	var text: CharSequence? = null
		private set
	var subtitle: CharSequence? = null
		private set
	var errorText: String? = null
		private set

	/**
	 * Resolves text, subtitle, and error text.
	 */
	fun resolveText(languageManager: LanguageManager) {
		text = getText(languageManager)
		subtitle = getSubtitle(languageManager)
		errorText = getErrorText(languageManager)
	}

	/**
	 * Gets the text from [textString] or, when it is blank, from [textKey].
	 */
	open fun getText(languageManager: LanguageManager): CharSequence? {
		// A blank string such as "  " is treated as absent and falls through to textKey. With no
		// key either, the text is null.
		if (textString?.isNotBlank() == true) {
			return textString
		}
		if (textKey != null) {
			return languageManager.optString(textKey)
		}
		return null
	}

	/**
	 * Gets the subtitle from [subtitleString] or, when it is blank, from [subtitleKey].
	 */
	open fun getSubtitle(languageManager: LanguageManager): CharSequence? {
		// A blank subtitleString also falls through to subtitleKey, and null results when neither
		// is set.
		if (subtitleString?.isNotBlank() == true) {
			return subtitleString
		}
		if (subtitleKey != null) {
			return languageManager.optString(subtitleKey)
		}
		return null
	}

	/**
	 * Gets the error text for [errorTextKey].
	 */
	open fun getErrorText(languageManager: LanguageManager): String? {
		return languageManager.optString(errorTextKey)
	}
}
