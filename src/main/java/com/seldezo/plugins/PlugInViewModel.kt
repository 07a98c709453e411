package com.seldezo.plugins

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model for the UI that plugins can launch
 */
abstract class PlugInViewModel : ViewModel() {

    // Backing fields
    val _title = MutableLiveData<String>()
    /**
     * Backing fields are public so subclasses can post values; the UI should observe only the
     * read-only hooks below.
     */
    val _backArrow = MutableLiveData<Boolean>()
    val _progressText = MutableLiveData<String?>()
    val _progressIcon = MutableLiveData<Drawable?>()
    val _menu = MutableLiveData<List<PlugInViewModelMenuItem>?>()
    val _finish = MutableLiveData<Boolean>()
    val _launchMainUi = MutableLiveData<Boolean>()
    val _launchActivity = MutableLiveData<Intent?>()

    // UI hooks
    val title: LiveData<String> = _title
    /**
     * Each hook is the same object as its backing field, typed as LiveData, so values set above
     * appear here directly.
     */
    val backArrow: LiveData<Boolean> = _backArrow
    val progressText: LiveData<String?> = _progressText
    val progressIcon: LiveData<Drawable?> = _progressIcon
    val menu: LiveData<List<PlugInViewModelMenuItem>?> = _menu
    val finish: LiveData<Boolean> = _finish
    val launchMainUi: LiveData<Boolean> = _launchMainUi
    val launchActivity: LiveData<Intent?> = _launchActivity

    // Override this to apply parameters from a bundle
    abstract fun applyBundle(bundle: Bundle?)

    // Return true if this UI needs the service
    open val needsService = false

    // Return true if this UI uses the base menu
    open val usesBaseMenu = false
}
