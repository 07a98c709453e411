/*
 * Shows the detail list of one notification setting: a header, standard sounds, custom sound info,
 * custom sounds and a reset button. Each of these is mapped to a view type constant and a holder.
 * Three live data streams from the view model drive updates: items triggers a full refresh, while
 * the values of scrollToTop and scrollPosition are passed on as inserted and removed row
 * positions. onBindViewHolder casts each holder to accept Any, so bind can receive the item at
 * that position.
 */
package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.core.Permissions
import com.seldezo.core.images.ImageLoader
import dagger.Lazy
import java.util.Objects

class SettingsNotificationsDetailAdapter (
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SettingsNotificationsDetailViewModel,
    private val permissionsProvider: Lazy<Permissions>,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<SettingsNotificationsBaseViewHolder<*>>() {

    companion object {
        /**
         * typeNone is returned for missing positions and unknown classes, and onCreateViewHolder
         * rejects it. No constant uses the value 1.
         */
        private const val typeNone = -1
        private const val typeHeader = 0
        private const val typeStandardSound = 2
        private const val typeCustomSoundInfo = 3
        private const val typeCustomSound = 4
        private const val typeResetButton = 5

        @Suppress("DEPRECATION")
        private fun onItemsChanged(adapter: SettingsNotificationsDetailAdapter, itemsAny: Any?) {
            adapter.notifyDataSetChanged()
        }

        private fun onItemInserted(adapter: SettingsNotificationsDetailAdapter, position: Int) {
            adapter.notifyItemInserted(position)
        }

        private fun onItemRemoved(adapter: SettingsNotificationsDetailAdapter, position: Int) {
            adapter.notifyItemRemoved(position)
        }
    }

    init {
        // Each observer is bound to lifecycleOwner and forwards to a companion helper with this
        // adapter.
        viewModel.items.observe(lifecycleOwner, Observer { onItemsChanged(this, it) })
        // A scrollToTop value is reported as an inserted row and a scrollPosition value as a
        // removed row. Both notify only that position instead of refreshing the whole list.
        viewModel.scrollToTop.observe(lifecycleOwner, Observer { onItemInserted(this, it) })
        viewModel.scrollPosition.observe(lifecycleOwner, Observer { onItemRemoved(this, it) })
    }

    /**
     * Returns 0 until items holds a list.
     */
    override fun getItemCount(): Int = viewModel.items.value?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val results = viewModel.items.value
        val item = results?.getOrNull(position)
        return when (item) {
            null -> typeNone
            is SettingsNotificationsHeaderViewModel -> typeHeader
            is SettingsNotificationsStandardSoundViewModel -> typeStandardSound
            is SettingsNotificationsCustomSoundInfoViewModel -> typeCustomSoundInfo
            is SettingsNotificationsCustomSoundViewModel -> typeCustomSound
            is SettingsNotificationsResetButtonViewModel -> typeResetButton
            else -> typeNone
        }
    }

    override fun onBindViewHolder(holder: SettingsNotificationsBaseViewHolder<*>, position: Int) {
        val results = viewModel.items.value

        // The parameter is star-projected, so it cannot accept an item directly. After the cast,
        // bind takes the item whose class chose this holder through getItemViewType, or null for a
        // missing position.
        @Suppress("UNCHECKED_CAST")
        val holder = holder as SettingsNotificationsBaseViewHolder<Any>
        holder.bind(results?.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsNotificationsBaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            typeHeader -> SettingsNotificationsHeaderViewHolder(lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            typeStandardSound -> SettingsNotificationsStandardSoundViewHolder(lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            // Only this holder receives the lazy permissions provider, and only the custom sound
            // holder receives the image loader.
            typeCustomSoundInfo -> SettingsNotificationsCustomSoundInfoViewHolder(permissionsProvider, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            typeCustomSound -> SettingsNotificationsCustomSoundViewHolder(imageLoader, lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            typeResetButton -> SettingsButtonViewHolder(lifecycleOwner, Objects.requireNonNull(inflater)!!, parent)
            else -> throw IllegalArgumentException("Got invalid item type for view")
        }
    }
}
