/*
 * Shows the notification settings list in a RecyclerView, reading items from the view model's
 * items live data. Each item's class picks a numeric view type, onCreateViewHolder turns that type
 * into the matching holder, and onBindViewHolder hands the item at that position to the holder's
 * bind. Any change to the items list triggers a full data-set refresh rather than per-row
 * notifications.
 */
package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.core.images.ImageLoader
import java.util.Objects

/**
 * An adapter that holds items for the notifications screen view model.
 */
class SettingsNotificationsAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SettingsNotificationsViewModel,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<SettingsNotificationsBaseViewHolder<*>>() {

    private fun onItemsChanged(itemsAny: Any?) {
        notifyDataSetChanged()
    }

    init {
        // The observation is tied to lifecycleOwner, so refreshes stop once that owner is
        // destroyed.
        viewModel.items.observe(lifecycleOwner, ::onItemsChanged)
    }

    /**
     * Returns 0 while the live data holds no list yet.
     */
    override fun getItemCount(): Int = viewModel.items.value?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val results = viewModel.items.value
        val item = results?.getOrNull(position)
        return when (item) {
            // Positions past the end of the list and unknown item classes both map to -1, which
            // onCreateViewHolder rejects with an IllegalArgumentException.
            null -> -1
            is SettingsNotificationsHeaderViewModel -> 0
            is SettingsAlertVolumeViewModel -> 1
            is SettingsNotificationsItemViewModel -> 2
            is SettingsSwitchViewModel -> 3
            is SettingsSpinnerViewModel<*> -> 4
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: SettingsNotificationsBaseViewHolder<*>, position: Int) {
        val results = viewModel.items.value
        // getOrNull yields null for an out-of-range position, and that null is passed on to the
        // holder's bind.
        val item = results?.getOrNull(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsNotificationsBaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SettingsNotificationsHeaderViewHolder(lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            1 -> SettingsAlertVolumeViewHolder(imageLoader, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            2 -> SettingsNotificationsItemViewHolder(imageLoader, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            3 -> SettingsSwitchViewHolder(imageLoader, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            4 -> SettingsSpinnerViewHolder(imageLoader, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            else -> throw IllegalArgumentException("Got invalid item type for view")
        }
    }
}
