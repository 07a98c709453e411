/*
 * Builds a round avatar view for a profile. When a bitmap is available, it shows the profile's
 * photo cropped and clipped to an oval of the profile colour; otherwise it shows bold white text
 * on that oval. Both forms use the call sign as content description.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

object CommRadioProfileViews {
    fun avatar(c: Context, p: CommRadioProfiles.Profile): View {
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(p.color))
        }
        return CommRadioProfiles.photoBitmap(p)?.let {
            ImageView(c).apply {
                setImageBitmap(it)
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = bg
                // Clipping to the background's outline is what makes the square bitmap round.
                outlineProvider = ViewOutlineProvider.BACKGROUND
                clipToOutline = true
                contentDescription = p.callSign
            }
        } ?: TextView(c).apply {
            text = CommRadioProfiles.avatarText(p)
            textSize = 19f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = bg
            setTypeface(null, Typeface.BOLD)
            contentDescription = p.callSign
        }
    }
}
