/*
 * Backs a start-shift screen. It fills LiveData with localized strings and with account and config
 * values, exposes read-only views and derived values, and turns user actions into calls on Shifts.
 * Results from both the shift start and the emergency button come back through onShiftResult,
 * which sets or clears the error text, switches progress, or raises the finish flag. Config
 * observers registered in init feed LiveData and the menu until onCleared removes them. A counter
 * shared by all instances makes any second concurrent instance finish itself at once.
 */
package com.seldezo.ui.shareddevicesplugin

import dagger.hilt.android.lifecycle.HiltViewModel
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageType
import com.seldezo.core.shareddevices.Shift
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInViewModel
import com.seldezo.plugins.PlugInViewModelMenuItem
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.profile.ProfileImageFormatterImpl
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class StartShiftViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val accounts: Accounts,
    private val config: Config,
    private val shifts: Shifts,
    private val pttBus: PttBus,
    private val uiManager: UiManager,
    private val logger: Logger
) : PlugInViewModel() {

    override val needsService = true

    private val nameTipValue = MutableLiveData<String?>()
    private val nameErrorValue = MutableLiveData<CharSequence?>()
    private val nameHintValue = MutableLiveData<String?>()
    private val shiftName = MutableLiveData<String?>()
    private val accountNameValue = MutableLiveData<String?>()
    private val imageValue = MutableLiveData<Bitmap?>()
    private val progressValue = MutableLiveData(false)
    private val lightThemeValue = MutableLiveData<Boolean>()
    private val startEnabledValue = MutableLiveData(false)
    /**
     * Seeded from Shifts at construction, then refreshed only when the emergency channel config
     * entry changes.
     */
    private val emergencyAllowedValue = MutableLiveData(shifts.isEmergencyAllowedWithoutShift)
    private val contactImagesValue = MutableLiveData(config.allowZwContactImages.value)
    private val allowContactImagesEntry: ConfigEntry<Boolean> = config.allowZwContactImages
    private val emergencyChannelEntry: ConfigEntry<String> = config.emergencyChannelName
    private val hideSupportEntry: ConfigEntry<Boolean> = config.optionsHideSupport

    init {
        // The check is read before the increment: the first instance sees 0 and proceeds, while a
        // second sees 1 and finishes below; onCleared gives the count back.
        val dup = instanceCount > 0
        ++instanceCount

        _title.value = languageManager.optString("start_shift_title")
        nameTipValue.value = languageManager.optString("start_shift_name_tip")
        nameErrorValue.value = ""
        nameHintValue.value = languageManager.optString("start_shift_name_hint")
        shiftName.value = ""
        accountNameValue.value = accounts.current.username
        imageValue.value = null
        _finish.value = false
        progressValue.value = false
        lightThemeValue.value = config.lightTheme.value.isLight
        updateMenu();

        // Any emission on the bus enables the start button and the emitted value is ignored;
        // nothing here sets the flag back to false.
        viewModelScope.launch {
            pttBus.flow.collect { startEnabledValue.value = true }
        }

        // postValue lets these callbacks run on any thread.
        allowContactImagesEntry.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(entry: ConfigEntry<*>) {
                contactImagesValue.postValue(allowContactImagesEntry.value)
            }
        })

        emergencyChannelEntry.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(entry: ConfigEntry<*>) {
                emergencyAllowedValue.postValue(shifts.isEmergencyAllowedWithoutShift);
            }
        })

        hideSupportEntry.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(entry: ConfigEntry<*>) {
                updateMenu()
            }
        })

        // A duplicate still registers its observers above, so onCleared must run for it as well to
        // remove them and lower the count.
        if (dup) {
            logger.write("(StartShiftViewModel) duplicate instance detected, finishing")
            _finish.value = true
        }
    }

    /**
     * These views are declared after init but only wrap backing fields declared above it, so they
     * are non-null when initialized.
     */
    val lightTheme = lightThemeValue as LiveData<Boolean>
    val contactImages = contactImagesValue as LiveData<Boolean>
    val image = imageValue as LiveData<Bitmap?>
    val nameError = nameErrorValue as LiveData<CharSequence?>
    val nameHint = nameHintValue as LiveData<String?>
    val nameTip = nameTipValue as LiveData<String?>
    val accountName = accountNameValue as LiveData<String?>
    val progress = progressValue as LiveData<Boolean>
    val emergencyAllowed = emergencyAllowedValue as LiveData<Boolean>
    val startEnabled = startEnabledValue as LiveData<Boolean>
    /**
     * An empty string, as set in init and on non-error results, counts as no error.
     */
    val hasNameError = nameError.map { hasText(it) }
    /**
     * Yields the name when Shifts.checkName accepts it, otherwise an empty string.
     */
    val validatedName = shiftName.map { validateName(it) }
    val buttonText = progressValue.map { buttonLabel(it) }

    fun setShiftName(value: String) {
        shiftName.value = value
    }

    override fun applyBundle(bundle: Bundle?) {
    }

    fun setProfileImage(value: Bitmap?, isNew: Boolean) {
        imageValue.postValue(value)
    }

    /**
     * Lowering the counter here lets a later instance start without being treated as a duplicate.
     */
    override fun onCleared() {
        super.onCleared()
        imageValue.value = null
        allowContactImagesEntry.deleteAllObservers()
        emergencyChannelEntry.deleteAllObservers()
        hideSupportEntry.deleteAllObservers()
        instanceCount--
    }

    fun startEmergency() {
        // The emergency press reports through the same result handler as a shift start; release
        // and cancel take no callback.
        shifts.emergencyButtonDown { onShiftResult(it) }
    }

    fun stopEmergency() {
        shifts.emergencyButtonUp();
    }

    fun cancelEmergency() {
        shifts.emergencyButtonCancel();
    }

    fun startShift() {
        // Set first so the button label switches to the connecting text before the request goes
        // out; onShiftResult clears it for every result except success.
        progressValue.value = true
        val name = shiftName.value.toString().trim()
        val image = imageValue.value

        val imageFormatter = ProfileImageFormatterImpl(logger)
        // Both images come from the current profile image, which may be null.
        val badgeImage = imageFormatter.toBadgeImage(image)
        val listImage = imageFormatter.toListImage(image)

        val shift = Shift(name, badgeImage, listImage)
        shifts.startShiftForCurrentAccount(shift) { onShiftResult(it) }
    }

    private fun updateMenu() {
        // With hideSupport true the menu is empty; otherwise it holds just the support item.
        // postValue because the config observer also calls this.
        _menu.postValue(if (hideSupportEntry.value) listOf() else listOf(
            PlugInViewModelMenuItem(R.id.menu_support, "ic_help", ImageType.APPBAR) { openAbout() },
        ))
    }

    private fun openAbout(): Boolean {
        _launchActivity.value = uiManager.getAboutActivityIntent()
        // Clearing right after setting makes the intent a single delivery, so an observer
        // attaching later receives null instead of relaunching the activity.
        _launchActivity.value = null
        // The menu item callback receives true.
        return true
    }

    private fun onShiftResult(result: Shifts.ShiftResult) {
        when (result) {
            Shifts.ShiftResult.Success -> {
                // Progress stays on because the screen is finishing.
                _finish.value = true
            }
            Shifts.ShiftResult.Connected,
            Shifts.ShiftResult.Cancelled -> {
                nameErrorValue.value = ""
                progressValue.value = false
            }
            is Shifts.ShiftResult.Error -> {
                val errorString = languageManager.getErrorString(result.code, null)
                // If no localized string exists for the code, the previous error text stays.
                if (errorString != null) {
                    nameErrorValue.value = errorString
                }
                progressValue.value = false
            }
            is Shifts.ShiftResult.ReconnectAttemptNeeded -> {
                logger.write("(StartShiftViewModel) startshift: reconnect = ${result.delaySeconds}")
                nameErrorValue.value = ""
                progressValue.value = false
            }
            // Keeps progress on during an ongoing start and clears any earlier error.
            Shifts.ShiftResult.ShiftStartProgress -> {
                progressValue.value = true
                nameErrorValue.value = ""
            }
        }
    }

    private fun validateName(value: String?) = if (shifts.checkName(value.toString())) value else ""

    private fun buttonLabel(progress: Boolean) = if (progress) {
        // Shown while progress is true, the default label otherwise.
        languageManager.optString("status_channel_connecting")
    } else {
        languageManager.optString("button_start")
    }

    companion object {
        private const val LOG_TAG = "(StartShiftViewModel)"
        private var instanceCount: Int = 0

        /**
         * Lets other code ask whether a start-shift model is alive.
         */
        val isAnyInstanceActive: Boolean get() = instanceCount > 0

        private fun hasText(value: CharSequence?) = !value.isNullOrEmpty()
    }
}
