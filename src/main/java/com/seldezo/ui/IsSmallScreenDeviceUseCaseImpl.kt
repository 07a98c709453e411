package com.seldezo.ui

import android.content.res.Configuration
import android.content.res.Resources
import javax.inject.Inject

/**
 * A small screen is the platform's "small" screen size class.
 */
class IsSmallScreenDeviceUseCaseImpl @Inject constructor() : IsSmallScreenDeviceUseCase {
    override fun invoke(): Boolean {
        val layout = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return layout == Configuration.SCREENLAYOUT_SIZE_SMALL
    }
}
