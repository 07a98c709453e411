package com.seldezo.ui.dispatch

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.seldezo.ui.DispatchHistoryActionButtonState
import com.seldezo.ui.DispatchHistoryTitleState
import com.seldezo.ui.ProfileImageView
import com.seldezo.ui.ViewStateTextResolverImpl

/**
 * Shows the dispatch history action button state: the label, and the button only while shown. The
 * button shares its frame with the connecting bar that the screen swaps in its place, so shown
 * shows or hides the frame.
 */
internal fun DispatchHistoryActionButtonState.applyTo(button: Button) {
    button.text = text
    (button.parent as View).visibility = if (shown) View.VISIBLE else View.GONE
}

/**
 * Shows the dispatch history title state: the user name, the call status line (styled against
 * the activity context, and hidden when not shown) and the profile picture, if any.
 */
internal fun DispatchHistoryTitleState.applyTo(
    title: TextView,
    callStatus: TextView,
    context: Context,
    profile: ProfileImageView,
) {
    title.text = usernameText
    callStatus.text = ViewStateTextResolverImpl(context)(callStatusText)
    callStatus.visibility = if (callStatusShown) View.VISIBLE else View.GONE
    val image = profileImage
    if (image != null) {
        profile.setOnlyTileIcon(image, usernameText)
        profile.visibility = View.VISIBLE
    } else {
        profile.resetTiles()
        profile.visibility = View.GONE
    }
}
