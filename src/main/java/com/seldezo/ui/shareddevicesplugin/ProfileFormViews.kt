package com.seldezo.ui.shareddevicesplugin

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The views of a plug-in form with a picture, one name field and a button: the shift start screen
 * and the profile update screen. Built in code; [root] is the activity's content.
 */
internal class ProfileFormViews(activity: AppCompatActivity) {
    private val density = activity.resources.displayMetrics.density
    private val padding = (PADDING_DP * density).toInt()

    val picture = StartShiftProfile(activity)
    val title = TextView(activity).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP)
    }
    val tip = TextView(activity).apply {
        gravity = Gravity.CENTER_HORIZONTAL
    }
    val name = EditText(activity).apply {
        isSingleLine = true
    }
    val error = TextView(activity).apply {
        setTextColor(activity.getColor(android.R.color.holo_red_dark))
        visibility = android.view.View.GONE
    }
    val button = Button(activity)

    val root: ViewGroup = ScrollView(activity).apply {
        isFillViewport = true
        val column = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            val pictureSize = (PICTURE_SIZE_DP * density).toInt()
            addView(picture, LinearLayout.LayoutParams(pictureSize, pictureSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = padding
            })
            addView(title, matchWidth())
            addView(tip, matchWidth().apply { topMargin = padding / 2 })
            addView(name, matchWidth().apply { topMargin = padding })
            addView(error, matchWidth())
            addView(button, matchWidth().apply { topMargin = padding })
        }
        addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Calls [onChanged] with the typed name after every edit. */
    fun onNameChanged(onChanged: (String) -> Unit) {
        name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                onChanged(s?.toString().orEmpty())
            }
        })
    }

    /** Shows an error under the name field; null or empty hides it. */
    fun setError(text: CharSequence?) {
        error.text = text
        error.visibility = if (text.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    private fun matchWidth() =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    private companion object {
        const val PADDING_DP = 16
        const val PICTURE_SIZE_DP = 120
        const val TITLE_TEXT_SIZE_SP = 20f
    }
}
