/*
 * Base view model that ties an environment to its own lifecycle. On creation it subscribes to
 * environment events and forwards them to overridable hooks. It binds LiveData observers to that
 * lifecycle rather than to a view. On clearing it releases the environment and destroys the
 * lifecycle, which ends those observations.
 */
package com.seldezo.ui.viewmodel

import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class AdvancedViewModel<out TEnvironment : ViewModelEnvironment>(
    val environment: TEnvironment
) : ViewModel() {

    val lifecycle = AdvancedLifecycle()

    init {
        environment.subscribeEvents(object : EnvironmentEvents {
            override fun onEnvironmentChanged() {
                this@AdvancedViewModel.onEnvironmentChanged()
            }

            override fun onLocaleChanged() {
                this@AdvancedViewModel.onLocaleChanged()
            }
        })
    }

    open fun onShown() {}

    open fun onHidden() {}

    @MainThread
    public override fun onCleared() {
        environment.release()
        lifecycle.destroy()
    }

    fun <TLiveData> MutableLiveData<TLiveData>.setIfChanged(value: TLiveData) {
        // Skips the assignment when the values are equal by equals, so observers are not notified
        // again with an unchanged value.
        if (this.value != value) {
            this.value = value
        }
    }

    @JvmName("setIfChangedOf")
    fun <TLiveData> setIfChanged(liveData: MutableLiveData<TLiveData>, value: TLiveData) {
        if (liveData.value != value) {
            liveData.value = value
        }
    }

    /**
     * Binds the observer of [liveData] to this view model's lifecycle.
     */
    @JvmName("observeOf")
    fun <TLiveData> observe(liveData: LiveData<TLiveData>, observer: (TLiveData) -> Unit) {
        liveData.observe(lifecycle, observer)
    }

    fun <TLiveData : Any> LiveData<TLiveData?>.observe(observer: (TLiveData?) -> Unit) {
        // Extension form of the same binding to this view model's lifecycle, so the observer lives
        // until onCleared destroys it.
        observe(lifecycle, observer)
    }

    @UiThread
    open fun onEnvironmentChanged() {}

    @UiThread
    open fun onLocaleChanged() {}

    fun getString(key: String): String {
        // Returns an empty string when there is no language manager or the lookup yields null.
        return environment.languageManager?.optString(key) ?: ""
    }
}
