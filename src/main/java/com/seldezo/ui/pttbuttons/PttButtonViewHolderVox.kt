/*
 * Settings panel for a VOX PTT button. Two switches change the host's VoxPttButton (hold or toggle
 * mode, and staying enabled while the screen is locked) and save it through host.buttons. Two seek
 * bars store sensitivity and voice tailoring levels from 0 to 3 in the host config. Two spinners
 * store activation and deactivation times in milliseconds. init wires the listeners and positions
 * the seek bars, and update fills texts, switch states and spinners from the button and config;
 * spinnerValue and spinnerPosition convert between a spinner position and its millisecond value.
 */
package com.seldezo.ui.pttbuttons

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.audio.VoxSensitivity
import com.seldezo.platform.audio.VoxTailoring
import com.seldezo.platform.buttons.VoxPttButton
import com.seldezo.util.OnSeekBarChangeListenerAdapter
import java.text.NumberFormat

class PttButtonViewHolderVox(
    private val locale: LanguageManager,
    host: PttButtonViewHost
): PttButtonViewHolder {
    private var host: PttButtonViewHost? = host
    private val rootView: View = LayoutInflater.from(host.activity).inflate(R.layout.ptt_button_vox, null)

    init {
        // The VOX panel hides the host's mode control, because the show switch below sets the mode
        // instead.
        host.setModeVisible(false)
        getView().findViewById<SwitchCompat>(R.id.showCheckBox).setOnCheckedChangeListener { button, checked -> applyModeChange(button, checked) }
        getView().findViewById<SwitchCompat>(R.id.keepEnabledCheckBox).setOnCheckedChangeListener { button, checked -> applyKeepEnabled(button, checked) }
        getView().findViewById<SeekBar>(R.id.sensitivitySeekBar).apply {
            // max is set before progress, so SeekBar clamps a stored level above 3 to 3, and the
            // listener then writes that clamped level back.
            max = 3
            setOnSeekBarChangeListener(object : OnSeekBarChangeListenerAdapter() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val host = this@PttButtonViewHolderVox.host
                    host?.config?.putInt("voxSensitivity", progress)
                    updateSensitivityLabel()
                }
            })
            // Setting progress calls the attached listener only when the level differs from the
            // current 0, so the explicit label call below covers a stored level of 0.
            progress = host.config.optInt("voxSensitivity")
            updateSensitivityLabel()
        }
        getView().findViewById<SeekBar>(R.id.voiceTailoringSeekBar).apply {
            max = 3
            setOnSeekBarChangeListener(object : OnSeekBarChangeListenerAdapter() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val host = this@PttButtonViewHolderVox.host
                    host?.config?.putInt("voxVoiceTailoring", progress)
                    updateTailoringLabel()
                }
            })
            progress = host.config.optInt("voxVoiceTailoring")
            updateTailoringLabel()
        }
        getView().findViewById<Spinner>(R.id.activationTimeSpinner).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Stores the shown entry's value, for example position 5 → 500. update() maps
                    // it back to the position.
                    this@PttButtonViewHolderVox.host?.config?.putInt("voxActivationTime", spinnerValue(position))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }
        getView().findViewById<Spinner>(R.id.deactivationTimeSpinner).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Writes under the key voxDectivationTime, which is the same key update reads.
                    this@PttButtonViewHolderVox.host?.config?.putInt("voxDectivationTime", spinnerValue(position))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }
    }

    override fun reset() {
        host = null
    }

    override fun getView(): View = rootView

    override fun update() {
        val host = host ?: return
        val lang = host.locale
        val config = host.config

        host.setTitle(lang.optString("configure_ptt_button_vox"))

        val showCheckBox = getView().findViewById<SwitchCompat>(R.id.showCheckBox)
        // When the host button is not a VoxPttButton, both switches show off.
        showCheckBox.isChecked = voxButton?.isShown ?: false
        showCheckBox.text = lang.optString("configure_ptt_button_vox_show")

        val keepEnabledCheckBox = getView().findViewById<SwitchCompat>(R.id.keepEnabledCheckBox)
        keepEnabledCheckBox.isChecked = voxButton?.isKeepEnabledWhenScreenLocked() ?: false
        keepEnabledCheckBox.text = lang.optString("configure_ptt_button_vox_keep_enabled")

        getView().findViewById<TextView>(R.id.voiceTailoringTextView).text = lang.optString("configure_ptt_button_vox_voice_tailoring")
        getView().findViewById<TextView>(R.id.sensitivityTextView).text = lang.optString("configure_ptt_button_vox_sensitivity")

        run {
            val spinner = getView().findViewById<Spinner>(R.id.activationTimeSpinner)
            var selected = config.optInt("voxActivationTime")
            // Values of 0 or less skip conversion: populateSpinner turns -1 into position 0, and 0
            // already is position 0.
            if (selected > 0) {
                selected = spinnerPosition(selected)
            }
            populateSpinner(spinner, selected)
        }
        run {
            val spinner = getView().findViewById<Spinner>(R.id.deactivationTimeSpinner)
            var selected = config.optInt("voxDectivationTime")
            if (selected > 0) {
                selected = spinnerPosition(selected)
            }
            populateSpinner(spinner, selected)
        }

        getView().findViewById<TextView>(R.id.activationTimeTextView).text = lang.optString("configure_ptt_button_vox_activation_time")
        getView().findViewById<TextView>(R.id.deactivationTimeTextView).text = lang.optString("configure_ptt_button_vox_deactivation_time")
    }

    private fun applyModeChange(button: CompoundButton, value: Boolean) {
        // On selects VoxPttButton.defaultHoldMode and off selects defaultToggleMode; with no
        // VoxPttButton nothing changes and saveVoxButton returns early.
        voxButton?.apply { mode = if (value) VoxPttButton.defaultHoldMode else VoxPttButton.defaultToggleMode }
        saveVoxButton()
    }

    /**
     * Positions 0..20 give 0..2000 in steps of 100, and positions 21..24 give 2500..4000; for
     * example, 22 gives (22 - 16) * 500 = 3000.
     */
    private fun spinnerValue(position: Int): Int =
        if (position <= 20) position * 100 else (position - 16) * 500

    /**
     * Inverts spinnerValue for the values it produces: 2000 gives 20, and 3000 gives 3000 / 500 +
     * 16 = 22.
     */
    private fun spinnerPosition(value: Int): Int =
        if (value <= 2400) value / 100 else value / 500 + 16

    private fun applyKeepEnabled(button: CompoundButton, value: Boolean) {
        voxButton?.setKeepEnabledWhenScreenLocked(value)
        saveVoxButton()
    }

    private fun updateSensitivityLabel() {
        val config = host?.config ?: return
        val value = config.optInt("voxSensitivity")
        // Labels use the constructor's LanguageManager, while update reads its texts from
        // host.locale.
        getView().findViewById<TextView>(R.id.sensitivityValueTextView).text = locale.optString(VoxSensitivity.toString(value))
    }

    private fun updateTailoringLabel() {
        val config = host?.config ?: return
        val value = config.optInt("voxVoiceTailoring")
        getView().findViewById<TextView>(R.id.voiceTailoringValueTextView).text = locale.optString(VoxTailoring.toString(value))
    }

    /**
     * Recomputed on each access, so it is null after reset or when the host's button is of another
     * type.
     */
    private val voxButton: VoxPttButton? get() = host?.button as? VoxPttButton

    private fun saveVoxButton() {
        val button = voxButton ?: return
        // Saving needs both a VoxPttButton and the host's buttons; if either is missing, the save
        // is skipped silently.
        val buttons = host?.buttons ?: return
        buttons.saveButton(button)
    }

    private fun populateSpinner(spinner: Spinner, selected: Int) {
        // Without an activity, the spinner keeps its previous adapter and selection.
        val context = host?.activity ?: return
        // A fresh adapter is built on every update, with labels formatted by the default-locale
        // NumberFormat; the stored value comes from spinnerValue, not from the label text.
        val adapter = ArrayAdapter<String>(context, com.seldezo.core.R.layout.spinner_view_item)
        adapter.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item)
        // Entries 0..2000 in steps of 100, then 2500..4000 in steps of 500.
        for (i in 0 until 21) {
            adapter.add(NumberFormat.getInstance().format(i * 100))
        }
        for (i in 5 until 9) {
            adapter.add(NumberFormat.getInstance().format(i * 500))
        }
        spinner.adapter = adapter
        // If the spinner reports this selection to its listener, the listener stores
        // spinnerValue(position), which equals the stored value whenever that value came from
        // spinnerValue.
        spinner.setSelection(if (selected == -1) 0 else selected)
    }
}
