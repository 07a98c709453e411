/*
 * Binds Android widgets to LiveData so that each widget follows the values it observes and writes
 * user input back. Each setup method hooks observers to this activity's lifecycle. The companion
 * helpers recompute a widget's label, checked state, selection, progress, visibility or enabled
 * state from the value just emitted and the current values of the related LiveData. Enabled state
 * comes from two flags, enable and override, and each flag's observer reads the other flag's value
 * at that moment. Labels are built by SettingsHelper.createText with the activity's image loader.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.seldezo.core.images.ImageType
import com.seldezo.ui.settings.SettingsSpinner
import com.seldezo.ui.settings.SettingsSpinnerAdapter
import dagger.hilt.android.AndroidEntryPoint

/**
 * Every observer registered below uses this activity as its LifecycleOwner, so LiveData delivers
 * updates only while the activity is at least started and removes them when it is destroyed.
 */
@AndroidEntryPoint
@Suppress("DEPRECATION")
abstract class AdvancedViewModelActivity : ViewModelActivity() {

    /**
     * A name is needed for any label: the info observer is only added when a name exists, because
     * the label is rebuilt from name.value. Each observer rebuilds from the current values of the
     * other LiveData, so the label stays correct whichever emits last.
     */
    fun setupCheckBox(
        checkBox: CompoundButton,
        value: MutableLiveData<Boolean>,
        name: LiveData<String>? = null,
        info: LiveData<String>? = null,
        override: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
        onChecked: ((Boolean) -> Unit)? = null,
    ) {
        if ((name != null)) {
            name.observe(this) { updateCheckBoxControlText(checkBox, this, info, override, it) }
        }

        // Info alone cannot produce a label, because updateCheckBoxText needs name.value.
        if ((name != null)
            && (info != null)
        ) {
            info.observe(this) { updateCheckBoxText(checkBox, this, name, override, it) }
        }

        if (override != null) {
            override.observe(this) { updateCheckBoxEnabledOnFalse(checkBox, enable, name, this, info, override, it) }
        }

        if (enable != null) {
            enable.observe(this) { updateCheckBoxEnabledOnTrue(checkBox, override, it) }
        }

        // The value observer rebinds the checked state and reinstalls the change listener each
        // time it emits.
        value.observe(this) { bindCheckBoxChecked(checkBox, override, value, onChecked, it) }
    }

    /**
     * In this variant the user's choice is written straight into value, which then moves the
     * selection again through the value observer.
     */
    fun setupSpinner(
        spinner: Spinner,
        adapter: SettingsSpinnerAdapter,
        value: MutableLiveData<Int>,
        values: LiveData<List<String>>,
        override: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
    ) {
        spinner.setAdapter(adapter)

        // On a new list the items are replaced, the enabled state is recomputed and the stored
        // position is selected again. An empty list leaves a single blank item, a disabled spinner
        // and no selection listener.
        values.observe(this) { updateSpinnerItems(spinner, adapter, enable, override, value, it) }
        value.observe(this) { updateSpinnerSelection(spinner, adapter, value, it) }

        if (override != null) {
            override.observe(this) { updateSpinnerEnabledOnFalse(spinner, enable, adapter, it) }
        }

        if (enable != null) {
            enable.observe(this) { updateSpinnerEnabledWhenTrue(spinner, override, adapter, it) }
        }
    }

    /**
     * Here value is read-only: a user choice reaches the caller only through apply, so the
     * selection stays where the user put it unless apply updates value.
     */
    fun setupSpinner(
        spinner: Spinner,
        adapter: SettingsSpinnerAdapter,
        value: LiveData<Int>,
        values: LiveData<List<String>>,
        override: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
        apply: (Int?) -> Unit
    ) {
        spinner.setAdapter(adapter)

        values.observe(this) { updateSpinnerItemsWithCallback(spinner, adapter, enable, override, value, apply, it) }
        value.observe(this) { updateSpinnerSelectionFromValue(spinner, adapter, value, it) }

        if (override != null) {
            override.observe(this) { updateSpinnerEnabledOnUncheck(spinner, enable, adapter, it) }
        }

        if (enable != null) {
            enable.observe(this) { updateSpinnerEnabledOnCheck(spinner, override, adapter, it) }
        }
    }

    /**
     * Max is set before any progress is applied, so positions delivered by the observers fall
     * within 0..maxValue.
     */
    fun setupSeekBar(
        seekBar: SeekBar,
        value: MutableLiveData<Int>,
        previewValue: MutableLiveData<Int>?,
        maxValue: Int,
        override: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
    ) {
        seekBar.max = maxValue

        // Null when there is no preview LiveData; then every progress change goes straight into
        // value.
        val onPreviewValue = previewValue?.let { preview -> { progress: Int -> setValueFromProgress(preview, progress) } }

        // While the user drags, only the preview is updated; the value is committed when the touch ends.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var touchTracking = false

            // fromUser is ignored, so progress set from code, including by the observers below,
            // also reaches value whenever no touch is in progress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if ((touchTracking && (onPreviewValue != null))) {
                    onPreviewValue(progress)
                } else {
                    value.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                touchTracking = true
            }

            // The final position is committed only in preview mode, because without a preview each
            // step was already stored. Example: a drag from 10 to 40 sends 11 through 40 to the
            // preview and stores 40 once, here.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                touchTracking = false
                if ((onPreviewValue != null)
                    && (seekBar != null)
                ) {
                    value.value = seekBar.progress
                }
            }
        })

        // Only one LiveData moves the bar: the preview if given, otherwise value. In preview mode
        // a change to value alone does not reposition the bar.
        if (previewValue != null) {
            previewValue.observe(this) { updateSeekBarProgressFromValue(seekBar, it) }
        } else {
            value.observe(this) { updateSeekBarProgress(seekBar, it) }
        }

        if (override != null) {
            override.observe(this) { updateSeekBarEnabledOnFalse(seekBar, enable, it) }
        }

        if (enable != null) {
            enable.observe(this) { updateSeekBarEnabledOnTrue(seekBar, override, it) }
        }
    }

    /**
     * Visibility and enabled state are independent. Enabled is recomputed by one rule whichever of
     * enable or override emits.
     */
    fun setupView(
        view: View,
        show: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
        override: LiveData<Boolean>? = null,
    ) {
        if (show != null) {
            show.observe(this) { updateViewVisibility(view, it) }
        }

        if (enable != null) {
            enable.observe(this) { updateViewEnabledFromActivity(this, enable, override, view, it) }
        }

        if (override != null) {
            override.observe(this) { updateViewEnabledOnTrue(this, enable, override, view, it) }
        }
    }

    /**
     * A view that is not a TextView is skipped and gets no observers. The override observer
     * rebuilds the label as well, passing the new flag to createControlText.
     */
    fun setupTextView(
        view: View,
        name: LiveData<String>?,
        info: LiveData<String>? = null,
        show: LiveData<Boolean>? = null,
        override: LiveData<Boolean>? = null,
        enable: LiveData<Boolean>? = null,
    ) {
        (view as? TextView)?.let { textView ->
            if (name != null) {
                name.observe(this) { updateTextViewText(textView, this, info, override, it) }
            }

            if (show != null) {
                show.observe(this) { updateTextViewVisibility(textView, it) }
            }

            if (override != null) {
                override.observe(this) { updateTextViewEnabledAndText(textView, enable, name, this, info, it) }
            }

            if (enable != null) {
                enable.observe(this) { updateTextViewEnabledOnTrue(textView, override, it) }
            }
        }
    }

    /**
     * The link text is rendered through Clickify using the current theme's lightness. Clicks call
     * callback with the TextView and the full text.
     */
    fun setupLinkTextView(view: View, name: LiveData<String>, callback: (v: TextView, cmd: String) -> Unit, show: LiveData<Boolean>? = null) {
        (view as? TextView)?.let { textView ->
            name.observe(this) { bindLinkText(textView, this, callback, it) }

            if (show != null) {
                show.observe(this) { updateTextViewVisibilityFromFlag(textView, it) }
            }
        }
    }

    /**
     * Yields a derived LiveData that is false for an empty string and true otherwise. For example,
     * "" gives false and "Auto" gives true.
     */
    fun mapNameToHasText(name: LiveData<String>): LiveData<Boolean> {
        return name.map { isTextPresent(this, it) }
    }

    /**
     * Always requests the white variant of the named image.
     */
    fun getIcon(iconName: String): Drawable {
        return _imageLoader.getDrawable(iconName, ImageType.WHITE)
    }

    /**
     * A missing name becomes "" and a missing override becomes false, so createText always gets
     * non-null values for these two.
     */
    private fun createControlText(
        textView: TextView,
        name: CharSequence?,
        info: CharSequence? = null,
        override: Boolean? = null,
    ): CharSequence {
        return SettingsHelper.createText(textView, _imageLoader, name ?: "", override ?: false, info)
    }

    private fun hasText(text: String?): Boolean {
        return !text.isNullOrEmpty()
    }

    /**
     * Unlike the other widgets, the view is enabled only when enable currently holds true and
     * override is null or false. For example, enable true with override null gives enabled, and
     * enable null with any override gives disabled.
     */
    private fun updateViewEnabled(enable: LiveData<Boolean>?, override: LiveData<Boolean>?, view: View) {
        (
            (enable?.value ?: false)
            && (override?.value ?: false == false)
            ).let(view::setEnabled)
    }

    companion object {
        private const val GONE_VISIBILITY = View.GONE

        /**
         * Called with the new name; info and override are taken from their current values.
         */
        private fun updateCheckBoxControlText(
            button: CompoundButton,
            activity: AdvancedViewModelActivity,
            info: LiveData<String>?,
            override: LiveData<Boolean>?,
            s: String,
        ) {
            button.setText(activity.createControlText(button, s, info?.value, override?.value))
        }

        /**
         * Called with the new info; the name comes from name.value.
         */
        private fun updateCheckBoxText(
            button: CompoundButton,
            activity: AdvancedViewModelActivity,
            name: LiveData<String>,
            override: LiveData<Boolean>?,
            s: String,
        ) {
            button.setText(activity.createControlText(button, name.value, s, override?.value))
        }

        /**
         * b is enable's new value. The box stays disabled while override holds true: enable true
         * with override true gives disabled.
         */
        private fun updateCheckBoxEnabledOnTrue(
            button: CompoundButton,
            data: LiveData<Boolean>?,
            b: Boolean,
        ) {
            button.isEnabled = (b && ((data == null) || (data.value != true)))
        }

        /**
         * b is override's new value. A missing enable or an unset one does not block enabling. The
         * label is rebuilt so that it reflects the override state.
         */
        private fun updateCheckBoxEnabledOnFalse(
            button: CompoundButton,
            enable: LiveData<Boolean>?,
            name: LiveData<String>?,
            activity: AdvancedViewModelActivity,
            info: LiveData<String>?,
            override: LiveData<Boolean>,
            b: Boolean,
        ) {
            button.isEnabled = (!b && ((enable == null) || (enable.value != false)))
            if ((name != null)) {
                button.setText(activity.createControlText(button, name.value, info?.value, override.value))
            }
        }

        /**
         * The listener is removed before isChecked is set, so applying a value from LiveData does
         * not call onCheckBoxChanged and write the same value back.
         */
        private fun bindCheckBoxChecked(
            button: CompoundButton,
            override: LiveData<Boolean>?,
            value: MutableLiveData<Boolean>,
            onChecked: ((Boolean) -> Unit)?,
            b: Boolean,
        ) {
            button.setOnCheckedChangeListener(null)
            button.isChecked = b
            button.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
                onCheckBoxChanged(
                    override,
                    value,
                    onChecked,
                    compoundButton,
                    b
                )
            }
        }

        /**
         * While override holds true, the click is not stored in value, so the box shows the new
         * state while value keeps the old one. onChecked still runs in both cases.
         */
        private fun onCheckBoxChanged(
            override: LiveData<Boolean>?,
            value: MutableLiveData<Boolean>,
            onChecked: ((Boolean) -> Unit)?,
            button: CompoundButton?,
            checked: Boolean,
        ) {
            if ((override == null) || (override.value != true)) {
                value.value = checked
            }
            onChecked?.invoke(checked)
        }

        private fun updateSpinnerItems(
            spinner: Spinner,
            adapter: SettingsSpinnerAdapter,
            enable: LiveData<Boolean>?,
            override: LiveData<Boolean>?,
            value: MutableLiveData<Int>,
            list: List<String>,
        ) {
            // The listener is detached while items and selection change, so these changes are not
            // reported through it.
            spinner.setOnItemSelectedListener(null)
            adapter.setItems((if (list.isEmpty()) arrayListOf("") else list))
            spinner.setEnabled(
                ((enable == null) || (enable.value != false)) && ((override == null) || (override.value != true)) && list.isNotEmpty()
            )
            // A null value passes Int.MIN_VALUE, which is never a valid adapter position. An empty
            // list selects the blank placeholder at 0.
            spinner.setSelection((if (list.isNotEmpty()) (value.value ?: Int.MIN_VALUE) else 0), false)
            // With an empty list no listener is reattached, so the blank placeholder can never be
            // reported as a choice.
            if (list.isNotEmpty())
                spinner.setOnItemSelectedListener(
                    SettingsSpinner.createItemSelectedListener { value.value = it }
                )
        }

        /**
         * Same steps as updateSpinnerItems, except that selections go to apply instead of into
         * value.
         */
        private fun updateSpinnerItemsWithCallback(
            spinner: Spinner,
            adapter: SettingsSpinnerAdapter,
            enable: LiveData<Boolean>?,
            override: LiveData<Boolean>?,
            value: LiveData<Int>,
            apply: ((Int?) -> Unit)?,
            list: List<String>,
        ) {
            spinner.setOnItemSelectedListener(null)
            adapter.setItems((if (list.isEmpty()) arrayListOf("") else list))
            spinner.setEnabled(
                ((enable == null) || (enable.value != false)) && ((override == null) || (override.value != true)) && list.isNotEmpty()
            )
            spinner.setSelection((if (list.isNotEmpty()) (value.value ?: Int.MIN_VALUE) else 0), false)
            if (list.isNotEmpty())
                spinner.setOnItemSelectedListener(
                    SettingsSpinner.createItemSelectedListener { apply?.invoke(it) }
                )
        }

        /**
         * The emitted integer is ignored and data.value is read instead. An adapter with no items
         * gets position 0.
         */
        private fun updateSpinnerSelection(
            spinner: Spinner,
            adapter: SettingsSpinnerAdapter,
            data: MutableLiveData<Int>,
            integer: Int?,
        ) {
            spinner.setSelection((if ((adapter.count > 0)) (data.value ?: Int.MIN_VALUE) else 0), false)
        }

        private fun updateSpinnerSelectionFromValue(
            spinner: Spinner,
            adapter: SettingsSpinnerAdapter,
            data: LiveData<Int>,
            integer: Int?,
        ) {
            spinner.setSelection((if ((adapter.count > 0)) (data.value ?: Int.MIN_VALUE) else 0), false)
        }

        /**
         * b is override's new value. The spinner is enabled only with override false, enable not
         * false and at least one adapter item.
         */
        private fun updateSpinnerEnabledOnFalse(
            spinner: Spinner,
            data: LiveData<Boolean>?,
            adapter: SettingsSpinnerAdapter,
            b: Boolean,
        ) {
            spinner.setEnabled(!b && ((data == null) || (data.value != false)) && !adapter.isEmpty)
        }

        /**
         * b is enable's new value. The spinner is blocked while override holds true or the adapter
         * has no items.
         */
        private fun updateSpinnerEnabledWhenTrue(
            spinner: Spinner,
            data: LiveData<Boolean>?,
            adapter: SettingsSpinnerAdapter,
            b: Boolean,
        ) {
            spinner.setEnabled(b && ((data == null) || (data.value != true)) && !adapter.isEmpty)
        }

        /**
         * Same rule as updateSpinnerEnabledOnFalse, used by the apply-based setupSpinner.
         */
        private fun updateSpinnerEnabledOnUncheck(
            spinner: Spinner,
            data: LiveData<Boolean>?,
            adapter: SettingsSpinnerAdapter,
            b: Boolean,
        ) {
            spinner.setEnabled(!b && ((data == null) || (data.value != false)) && !adapter.isEmpty)
        }

        /**
         * Same rule as updateSpinnerEnabledWhenTrue, used by the apply-based setupSpinner.
         */
        private fun updateSpinnerEnabledOnCheck(
            spinner: Spinner,
            data: LiveData<Boolean>?,
            adapter: SettingsSpinnerAdapter,
            b: Boolean,
        ) {
            spinner.setEnabled(b && ((data == null) || (data.value != true)) && !adapter.isEmpty)
        }

        /**
         * Stores the dragged position in the preview LiveData while a touch is in progress.
         */
        private fun setValueFromProgress(data: MutableLiveData<Int>, i: Int) {
            data.value = i
        }

        /**
         * Moves the bar to the preview value.
         */
        private fun updateSeekBarProgressFromValue(seekBar: SeekBar, integer: Int) {
            seekBar.progress = integer
        }

        /**
         * Moves the bar to the committed value when there is no preview.
         */
        private fun updateSeekBarProgress(seekBar: SeekBar, integer: Int) {
            seekBar.progress = integer
        }

        /**
         * b is override's new value; a missing or unset enable does not block enabling.
         */
        private fun updateSeekBarEnabledOnFalse(
            seekBar: SeekBar,
            data: LiveData<Boolean>?,
            b: Boolean,
        ) {
            seekBar.setEnabled(!b && ((data == null) || (data.value != false)))
        }

        /**
         * b is enable's new value; override true keeps the bar disabled.
         */
        private fun updateSeekBarEnabledOnTrue(
            seekBar: SeekBar,
            data: LiveData<Boolean>?,
            b: Boolean,
        ) {
            seekBar.setEnabled(b && ((data == null) || (data.value != true)))
        }

        /**
         * GONE rather than INVISIBLE, so a hidden view takes no layout space.
         */
        private fun updateViewVisibility(view: View, b: Boolean) {
            view.setVisibility((if (b) View.VISIBLE else GONE_VISIBILITY))
        }

        /**
         * The emitted flag is ignored; updateViewEnabled reads both LiveData values again.
         */
        private fun updateViewEnabledFromActivity(
            activity: AdvancedViewModelActivity,
            enable: LiveData<Boolean>?,
            override: LiveData<Boolean>?,
            view: View,
            b: Boolean,
        ) {
            activity.updateViewEnabled(enable, override, view)
        }

        /**
         * Same as updateViewEnabledFromActivity, used for override emissions.
         */
        private fun updateViewEnabledOnTrue(
            activity: AdvancedViewModelActivity,
            enable: LiveData<Boolean>?,
            override: LiveData<Boolean>?,
            view: View,
            b: Boolean,
        ) {
            activity.updateViewEnabled(enable, override, view)
        }

        /**
         * Called with the new name; info and override are read at this moment.
         */
        private fun updateTextViewText(
            textView: TextView,
            activity: AdvancedViewModelActivity,
            info: LiveData<String>?,
            override: LiveData<Boolean>?,
            s: String,
        ) {
            textView.setText(activity.createControlText(textView, s, info?.value, override?.value))
        }

        /**
         * b is override's new value. It disables the text when true and is also passed to the
         * label as the override flag.
         */
        private fun updateTextViewEnabledAndText(
            textView: TextView,
            enable: LiveData<Boolean>?,
            name: LiveData<String>?,
            activity: AdvancedViewModelActivity,
            info: LiveData<String>?,
            b: Boolean,
        ) {
            textView.setEnabled(!b && ((enable == null) || (enable.value != false)))
            if ((name != null)) {
                textView.setText(activity.createControlText(textView, name.value, info?.value, b))
            }
        }

        /**
         * b is enable's new value; override true keeps the text disabled.
         */
        private fun updateTextViewEnabledOnTrue(
            textView: TextView,
            data: LiveData<Boolean>?,
            b: Boolean,
        ) {
            textView.setEnabled(b && ((data == null) || (data.value != true)))
        }

        private fun updateTextViewVisibility(textView: TextView, b: Boolean) {
            textView.setVisibility((if (b) View.VISIBLE else GONE_VISIBILITY))
        }

        private fun updateTextViewVisibilityFromFlag(textView: TextView, b: Boolean) {
            textView.setVisibility((if (b) View.VISIBLE else GONE_VISIBILITY))
        }

        /**
         * Null or empty text clears the view instead of calling Clickify.
         */
        private fun bindLinkText(
            textView: TextView,
            activity: AdvancedViewModelActivity,
            function: (v: TextView, s: String) -> Unit,
            s: String?,
        ) {
            if (!s.isNullOrEmpty()) {
                Clickify.clickify(
                    textView,
                    activity._config.lightTheme.value.isLight,
                    s,
                    null
                ) { str: String?, view: View? ->
                    onLinkClicked(
                        function,
                        textView,
                        s,
                        str,
                        view
                    )
                }
            } else {
                textView.text = null
            }
        }

        /**
         * clickedView is ignored as well: the callback gets the TextView bound at setup.
         */
        private fun onLinkClicked(
            function: (v: TextView, s: String) -> Unit,
            view: TextView,
            s: String,
            clickedText: String?,
            clickedView: View?,
        ) {
            // The callback always receives the whole text given to clickify, not the clicked
            // fragment in clickedText.
            function.invoke(view, s)
        }

        /**
         * Delegates to hasText, which treats an empty string as absent.
         */
        private fun isTextPresent(activity: AdvancedViewModelActivity, s: String): Boolean {
            return activity.hasText(s)
        }
    }
}
