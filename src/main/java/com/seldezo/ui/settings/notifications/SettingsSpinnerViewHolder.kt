package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.ui.settings.SettingsSpinner
import com.seldezo.ui.settings.SettingsSpinnerAdapter

/** A setting chosen from a list of options. */
internal class SettingsSpinnerViewHolder(
    @Suppress("unused") private val imageLoader: ImageLoader,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsSpinnerViewModel<*>>(
    inflater.inflate(R.layout.settings_control_spinner, parent, false)
) {
    private val titleView: TextView? = itemView.findViewById(R.id.title)
    private val spinner: Spinner? = itemView.findViewById(R.id.adapterView)
    private val adapter = SettingsSpinnerAdapter(itemView.context)

    private val titleObserver = Observer<String> { titleView?.text = it }
    private val optionsObserver = Observer<List<String>> { adapter.setItems(it) }
    private val selectionObserver = Observer<Int> { if (spinner?.selectedItemPosition != it) spinner?.setSelection(it) }
    private val enabledObserver = Observer<Boolean?> { spinner?.isEnabled = it != false }

    init {
        spinner?.adapter = adapter
    }

    override fun onBind(item: SettingsSpinnerViewModel<*>) {
        item.title.observe(lifecycleOwner, titleObserver)
        item.optionTitles.observe(lifecycleOwner, optionsObserver)
        item.selectedIndex.observe(lifecycleOwner, selectionObserver)
        item.enabledState.observe(lifecycleOwner, enabledObserver)
        spinner?.onItemSelectedListener = SettingsSpinner.createItemSelectedListener { item.selectIndex(it) }
        item.attach()
    }

    override fun onUnbind(item: SettingsSpinnerViewModel<*>) {
        item.detach()
        spinner?.onItemSelectedListener = null
        item.title.removeObserver(titleObserver)
        item.optionTitles.removeObserver(optionsObserver)
        item.selectedIndex.removeObserver(selectionObserver)
        item.enabledState.removeObserver(enabledObserver)
    }
}
