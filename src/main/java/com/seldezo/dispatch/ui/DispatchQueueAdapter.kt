/*
 * Feeds a ViewPager2 with one DispatchQueueItemFragment per queued call, mirroring the view
 * model's item list. Call ids serve as stable item ids, and containsItem matches them so the pager
 * can drop fragments for calls that leave the queue.
 */
package com.seldezo.dispatch.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class DispatchQueueAdapter(activity: AppCompatActivity, val viewModel: DispatchCallQueueViewModel): FragmentStateAdapter(activity) {

    private var items = listOf<DispatchCallQueueItemViewModel>()

    init {
        viewModel.items.observe(activity) {
            if (items != it) {
                items = it
                notifyDataSetChanged()
            }
        }
    }

    override fun containsItem(itemId: Long) = if (items.isEmpty()) false else items.any { it.call.id == itemId }

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position yields a fragment for id -1.
        val id = items.getOrNull(position)?.call?.id?: -1
        return DispatchQueueItemFragment.newInstance(id)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].call.id
}
