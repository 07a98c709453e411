/*
 * Sends SeekBar progress to callbacks: with a preview callback, values during a drag go to it and
 * cb gets the final value once on release; without one, cb sees every change.
 */
package com.seldezo.ui.settings

import android.widget.SeekBar

class SettingsSeekBarProgressListener(
    private val previewCb: ((Int) -> Unit)?,
    private val cb: (Int) -> Unit,
) : SeekBar.OnSeekBarChangeListener {

    private var touching = false

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (touching && previewCb != null) {
            previewCb.invoke(progress)
        } else {
            // Changes outside a drag land here, including programmatic ones.
            cb.invoke(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        touching = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        touching = false
        if(previewCb != null) {
            seekBar?.let { value -> cb.invoke(value.progress) }
        }
    }

}
