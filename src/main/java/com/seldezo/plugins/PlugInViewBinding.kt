package com.seldezo.plugins

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.flow.Flow

/**
 * Builds the views of a plug-in screen. Bindings are made through their public no-argument
 * constructor.
 */
interface PlugInViewBinding {
    fun onCreate(activity: AppCompatActivity, viewModel: PlugInViewModel?, progress: Flow<*>?)
}
