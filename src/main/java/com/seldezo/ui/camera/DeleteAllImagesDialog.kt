package com.seldezo.ui.camera

import android.app.Activity
import com.seldezo.ui.PopupDialog

/**
 * Asks before every picture taken so far is thrown away; the caller sets the message and the two
 * buttons and creates it on [activity].
 */
class DeleteAllImagesDialog(@Suppress("UNUSED_PARAMETER") activity: Activity) : PopupDialog(true, true, true)
