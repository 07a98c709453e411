package com.seldezo.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.seldezo.localization.LanguageManager

/**
 * Puts the app's own translations into views: a view whose tag is a text key gets the text of
 * that key (an edit box gets it as its hint).
 */
interface Localizer {
    /**
     * Inflates the layout and localizes it.
     */
    fun inflate(context: Context, languageManager: LanguageManager, layout: Int, root: ViewGroup?, attachToRoot: Boolean): View?

    fun localizeText(view: View?, languageManager: LanguageManager)
}
