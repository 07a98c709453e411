package com.seldezo.ui.settings.notifications

import android.widget.SeekBar

class SettingsAlertVolumeProgressListener(
    private val onChange: ((Int) -> Unit)?,
    private val model: SettingsAlertVolumeViewModel?
): SeekBar.OnSeekBarChangeListener {

    // While the user drags the bar, changes go to the callback;
    // the model gets the final position when tracking stops.
    private var tracking = false

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // While dragging with a callback set, only the callback hears the change; without a
        // callback, or outside a drag, the model gets it.
        if (tracking) onChange?.let { it(progress); return }
        model?.setPosition(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        tracking = false
        // The model only lacks the final position when a callback took the drag updates, so only
        // then is it pushed here.
        onChange?.let {
            seekBar ?: return
            model?.setPosition(seekBar.progress)
        }
    }
}
