/*
 * Shows a list of id-and-bitmap rows with at most one row marked as selected, and reports user
 * picks through onItemClick. The adapter owns the item list and the selected id. replaceItems and
 * removeItem change them from outside. Row clicks reach the private onClick through each Holder,
 * which moves the selection, refreshes the affected rows and only then calls the callback.
 */
package com.seldezo.ui.camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.databinding.CameraPreviewItemBinding

class CameraPreviewListAdapter(val onItemClick: (id: String) -> Unit) :
    RecyclerView.Adapter<CameraPreviewListAdapter.Holder>() {

    /**
     * Rows in display order; the id in each pair is compared with selectedId to decide where the
     * selector shows.
     */
    private val items = mutableListOf<Pair<String, Bitmap?>>()
    private var selectedId: String? = null

    class Holder(val binding: CameraPreviewItemBinding, val onClick: (id: String) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind so a recycled holder reports the id of the row it now shows; a click
         * before the first bind is ignored.
         */
        var itemId: String? = null
        init {
            binding.root.setOnClickListener {
               itemId?.let(onClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(CameraPreviewItemBinding.inflate(inflater, parent, false), ::onClick)
    }

    override fun onBindViewHolder(holder: Holder, index: Int) {
        val item = items[index]
        holder.itemId = item.first
        holder.binding.cameraPreviewItemImage.setImageBitmap(item.second)
        // The selector shows only on the row whose id equals selectedId, so a null selection hides
        // it on every row.
        holder.binding.cameraPreviewItemSelector.visibility =
            if (item.first == selectedId) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newItems: List<Pair<String, Bitmap?>>, selectedId: String?) {
        items.clear()
        items.addAll(newItems)
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    /**
     * Does nothing when id is not in the list; otherwise it removes the row and moves the
     * selection to newSelectedId.
     */
    fun removeItem(id: String, newSelectedId: String?) {
        val removeIndex = items.indexOfFirst { it.first == id }
        if (removeIndex >= 0) {
            items.removeAt(removeIndex)
            val selectedIndex = items.indexOfFirst { it.first == newSelectedId }
            selectedId = newSelectedId
            notifyItemRemoved(removeIndex)
            notifyItemChanged(selectedIndex)
        }
    }

    private fun onClick(id: String) {
        // Clicking the row that is already selected neither refreshes rows nor calls onItemClick.
        if (selectedId == id)
            return

        val oldIndex = items.indexOfFirst { it.first == selectedId }
        val newIndex = items.indexOfFirst { it.first == id }
        selectedId = id
        notifyItemChanged(oldIndex)
        notifyItemChanged(newIndex)
        onItemClick(id)
    }
}
