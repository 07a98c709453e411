package com.seldezo.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.seldezo.localization.LanguageManager
import javax.inject.Inject

class LocalizerImpl @Inject constructor() : Localizer {
    override fun inflate(
        context: Context,
        languageManager: LanguageManager,
        layout: Int,
        root: ViewGroup?,
        attachToRoot: Boolean,
    ): View? {
        val view = try {
            LayoutInflater.from(context).inflate(layout, root, attachToRoot)
        } catch (_: Throwable) {
            return null
        }
        localizeText(view, languageManager)
        return view
    }

    override fun localizeText(view: View?, languageManager: LanguageManager) {
        view ?: return
        val key = view.tag as? String
        if (!key.isNullOrEmpty()) {
            when (view) {
                is EditText -> view.hint = languageManager.optString(key)
                is TextView -> view.text = languageManager.optString(key)
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                localizeText(view.getChildAt(i), languageManager)
            }
        }
    }
}
