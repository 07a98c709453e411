package com.seldezo.ui.settings.history

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.map
import com.seldezo.R
import com.seldezo.databinding.ActivitySettingsHistoryBinding
import com.seldezo.ui.AdvancedViewModelActivity
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.settings.SettingsSpinnerAdapter

/**
 * The history settings: how long messages are kept, how much voice and how many images, and
 * clearing everything. A choice that would delete stored messages is confirmed first.
 */
class SettingsHistoryActivity : AdvancedViewModelActivity() {

    private val viewModel by viewModels<SettingsHistoryViewModel>()
    private lateinit var binding: ActivitySettingsHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_history)
        binding.setModel(viewModel)
        binding.lifecycleOwner = this
        bindViewModel()
    }

    private fun bindViewModel(): Unit = with(binding) {
        viewModel.sectionTitle.observe(this@SettingsHistoryActivity) { title = it }

        setupView(error, viewModel.storageUnavailable)
        setupTextView(errorTitle, viewModel.storageUnavailableText)
        setupTextView(errorDescription, viewModel.storageErrorText)
        setupTextView(errorLink, viewModel.storageDescription)

        setupTextView(retentionTitle, viewModel.autoDeleteTitle, null, null, viewModel.retentionOverride)
        setupTextView(retentionInfo, viewModel.retentionLabelText)
        setupSpinner(retention, SettingsSpinnerAdapter(this@SettingsHistoryActivity), viewModel.retentionIndex,
            viewModel.retentionOptions, viewModel.retentionOverride, viewModel.retentionLocked.map { !it }) { index ->
            index?.let(::onRetentionSelected)
        }

        setupTextView(voiceSizeTitle, viewModel.voiceSizeTitle, null, null, viewModel.voiceSizeOverride)
        setupSpinner(voiceSize, SettingsSpinnerAdapter(this@SettingsHistoryActivity), viewModel.voiceSizeIndex,
            viewModel.voiceSizeOptions, viewModel.voiceSizeOverride, viewModel.voiceSizeLocked.map { !it }) { index ->
            index?.let(::onVoiceSizeSelected)
        }

        setupTextView(imageSizeTitle, viewModel.imageCountTitle, null, null, viewModel.imageCountOverride)
        setupSpinner(imageSize, SettingsSpinnerAdapter(this@SettingsHistoryActivity), viewModel.imageCountIndex,
            viewModel.imageCountOptions, viewModel.imageCountOverride, viewModel.imageCountLocked.map { !it }) { index ->
            index?.let(::onImageCountSelected)
        }

        setupTextView(clear, viewModel.clearAllLabel, null, null, null, viewModel.clearAllEnabled)
        clear.setOnClickListener { confirmClearAll() }
        applyBottomEdgeWithScrim(scrollView, bottomInset)
    }

    private fun onRetentionSelected(index: Int) {
        if (!viewModel.selectRetention(index)) {
            confirm(viewModel.retentionWarningTitle.value, viewModel.retentionWarningText.value,
                viewModel::applyRetention, viewModel::refreshRetentionIndex)
        }
    }

    // The voice history can't be made smaller than what is stored; the choice goes back.
    private fun onVoiceSizeSelected(index: Int) {
        if (!viewModel.selectVoiceSize(index)) {
            _uiManager.showToast(_locale.optString("options_history_voice_size_warning"))
            viewModel.refreshVoiceSizeIndex()
        }
    }

    // A smaller limit than what is stored deletes the oldest images once confirmed.
    private fun onImageCountSelected(index: Int) {
        if (!viewModel.selectImageCount(index)) {
            confirm(viewModel.imageCountTitle.value, _locale.optString("options_history_image_count_warning"),
                viewModel::applyImageCount, viewModel::refreshImageCountIndex)
        }
    }

    private fun confirmClearAll() {
        confirm(viewModel.clearAllLabel.value, _locale.optString("options_history_total_clear"), {
            viewModel.setOnComplete { viewModel.loadValues() }
        }, {})
    }

    private fun confirm(title: String?, message: String?, onConfirm: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(_locale.optString("button_ok")) { _, _ -> onConfirm() }
            .setNegativeButton(_locale.optString("button_cancel")) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onShown()
        _analyticsProvider.get().setUserScreen("SettingsHistory")
    }

    override fun onPause() {
        super.onPause()
        viewModel.onHidden()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
