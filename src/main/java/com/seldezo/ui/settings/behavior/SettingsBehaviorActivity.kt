/*
 * Shows the behaviour settings screen and keeps its switches, spinners, titles and the two
 * permission warnings in step with SettingsBehaviorViewModel through the setup helpers this
 * activity inherits. onCreate hands the activity to the battery-optimization and overlay
 * permission flows, inflates the data-bound layout, and then wires every view once. Button clicks
 * start one of those flows, which calls back only to log that the request screen closed. onResume
 * and onPause tell the view model that the screen was shown or hidden, so its state follows
 * visibility.
 */
package com.seldezo.ui.settings.behavior

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.seldezo.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageType
import com.seldezo.databinding.ActivitySettingsBehaviorBinding
import com.seldezo.ui.RequestDisplayOverOtherAppsFlow
import com.seldezo.ui.RequestIgnoreBatteryOptimizationsFlow
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.settings.SettingsSpinnerAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SettingsBehaviorActivity : Hilt_SettingsBehaviorActivity() {

    @Inject
    lateinit var requestIgnoreBatteryOptimizationsFlow: RequestIgnoreBatteryOptimizationsFlow

    @Inject
    lateinit var requestDisplayOverOtherAppsFlow: RequestDisplayOverOtherAppsFlow

    @Inject
    lateinit var uiManager: UiManager

    private val viewModel by viewModels<SettingsBehaviorViewModel>()
    private lateinit var binding: ActivitySettingsBehaviorBinding

    /**
     * Runs once from onCreate, after binding exists. The with(binding) scope lets bare names such
     * as autoStartSwitch resolve to binding fields, while this@SettingsBehaviorActivity still
     * reaches the activity.
     */
    private fun bindViewModel(): Unit = with(binding) {
        // Observing with the activity as lifecycle owner means title changes reach setTitle only
        // while the screen is started, and observation ends on destroy.
        viewModel.behaviorTitle.observe(this@SettingsBehaviorActivity, ::updateTitle)

        setupCheckBox(autoStartSwitch, viewModel.autoStartLive, viewModel.startupTitle, null, viewModel.autoStartSource)
        // Each spinner gets its own SettingsSpinnerAdapter instance, so the two lists never share
        // adapter state.
        setupSpinner(activateContactSpinner, SettingsSpinnerAdapter(this@SettingsBehaviorActivity), viewModel.activateIndexLive, viewModel.activateOptions, viewModel.activateContactFlag)
        setupTextView(activateContactTitle, viewModel.activateTitle, null, null, viewModel.activateContactFlag)
        setupSpinner(bringToForegroundOnIncomingSpinner, SettingsSpinnerAdapter(this@SettingsBehaviorActivity), viewModel.foregroundIndexLive, viewModel.foregroundOptions, viewModel.foregroundValue)
        setupTextView(bringToForegroundOnIncomingTitle, viewModel.foregroundTitle, null, null, viewModel.foregroundValue)
        setupCheckBox(wakeOnIncomingSwitch, viewModel.wakeOnIncomingLive, viewModel.showOnIncomingTitle, null, viewModel.wakeOnIncomingTitle, viewModel.foregroundEnabled)
        setupCheckBox(autoBusyOnSilentSwitch, viewModel.autoBusyLive, viewModel.autoBusyTitle, null, viewModel.autoBusyValue)
        setupCheckBox(autoAvailableOnSendSwitch, viewModel.autoAvailableLive, viewModel.autoAvailableTitle, null, viewModel.autoAvailableValue)
        setupCheckBox(saveCameraPhotosSwitch, viewModel.saveCameraPhotosLive, viewModel.saveCameraPhotosTitle, null, viewModel.saveCameraPhotosValue)
        setupCheckBox(useSystemCameraSwitch, viewModel.useSystemCameraLive, viewModel.useSystemCameraTitle, null, viewModel.useSystemCameraValue)
        setupTextView(pushNotificationsGroup.root, viewModel.c2dmTitle)
        setupCheckBox(pushNotificationsSwitch, viewModel.pushNotificationsLive, viewModel.enablePushTitle, null, viewModel.pushNotificationsValue)
        setupCheckBox(startOnIncomingAudioSwitch, viewModel.startOnAudioLive, viewModel.pushAudioTitle, null, viewModel.startOnAudioValue, viewModel.pushAudioEnabled)
        bindWarnings()
        setupCheckBox(alwaysOn, viewModel.alwaysOnLive, viewModel.alwaysOnTitle, null, viewModel.alwaysOnValue)
        applyBottomEdgeWithScrim(scrollView, bottomInset)
    }

    private fun ActivitySettingsBehaviorBinding.bindWarnings() {
        val warningSize = UiHelper.getDimensionPixelSize(this@SettingsBehaviorActivity, R.dimen.warning_icon_size)
        // One drawable is loaded and set as the leading drawable on both warning texts.
        val warningIcon = _imageLoader.getUnoptimizedDrawable("ic_alert", ImageType.ORANGE, warningSize, 0)
        batteryOptimizationsWarning.setCompoundDrawablesRelative(warningIcon, null, null, null)
        drawOverlaysWarning.setCompoundDrawablesRelative(warningIcon, null, null, null)
        // Both buttons take the width of the wider one.
        val unspecified = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        batteryOptimizationsButton.measure(unspecified, unspecified)
        drawOverlaysButton.measure(unspecified, unspecified)
        // For example, natural widths of 180 px and 240 px give buttonWidth 240, and both buttons
        // are set to 240 px.
        val buttonWidth = maxOf(batteryOptimizationsButton.measuredWidth, drawOverlaysButton.measuredWidth)
        UiHelper.setWidth(batteryOptimizationsButton, buttonWidth)
        UiHelper.setWidth(drawOverlaysButton, buttonWidth)
        batteryOptimizationsButton.setOnClickListener(::onBatteryOptimizationsClick)
        drawOverlaysButton.setOnClickListener(::onDrawOverlaysClick)
        setupTextView(workingInBackgroundGroup.root, viewModel.backgroundTitle)
        setupView(batteryOptimizationsGroup, viewModel.clientConnected)
        setupTextView(batteryOptimizationsWarning, viewModel.batteryOptimizationTitle)
        setupTextView(batteryOptimizationsButton, viewModel.batteryOptimizationDisableTitle)
        setupView(drawOverlaysGroup, viewModel.clientAvailable)
        setupTextView(drawOverlaysWarning, viewModel.overlaysOffTitle)
        setupTextView(drawOverlaysButton, viewModel.overlaysEnableTitle)
    }

    /**
     * The View parameter is there only to match the click-listener signature. Once the request UI
     * ends, the flow calls logBatteryOptimizationsRequestEnded.
     */
    private fun onBatteryOptimizationsClick(ignored: View) {
        requestIgnoreBatteryOptimizationsFlow.invoke(::logBatteryOptimizationsRequestEnded)
    }

    private fun onDrawOverlaysClick(ignored: View) {
        requestDisplayOverOtherAppsFlow.invoke(::logOverlayRequestEnded)
    }

    private fun logOverlayRequestEnded() {
        logger.write("(SETTINGS) Display over other apps permission request ui ended")
    }

    private fun logBatteryOptimizationsRequestEnded() {
        logger.write("(SETTINGS) Ignore battery optimizations exception request ui ended")
    }

    /**
     * Adapts the String observer to Activity.setTitle, which takes a CharSequence.
     */
    private fun updateTitle(title: String) {
        setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flows receive this activity in onCreate, before any click can invoke them.
        requestIgnoreBatteryOptimizationsFlow.register(this)
        requestDisplayOverOtherAppsFlow.register(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_behavior)
        // Setting the model before bindViewModel gives the layout's binding expressions the view
        // model before the observers are attached.
        binding.setModel(viewModel)
        bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onShown in onResume, so the view model treats the screen as hidden whenever
        // it leaves the foreground.
        viewModel.onHidden()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onShown()
        // Reports the screen name again on every resume, not only on first creation.
        _analyticsProvider.get().setUserScreen("SettingsBehavior")
    }

    /**
     * Up navigation simply finishes this activity. Returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
