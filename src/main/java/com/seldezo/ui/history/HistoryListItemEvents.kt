/*
 * Callbacks a history row uses to reach its list: expansion, actions, selection, translation,
 * button clicks and playback state. Several methods have no-op or fixed defaults. Implementers
 * need only supply setItemExpanded, isItemExpandable, postItemAction, isSelectionEnabled and
 * getPlayer.
 */
package com.seldezo.ui.history

import android.widget.SeekBar
import android.widget.TextView
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.HistoryItem
import com.seldezo.ui.DetailsDlgHistorySeekbarState
import com.seldezo.ui.HistoryListItemBase

interface HistoryListItemEvents {
    fun setItemExpanded(item: HistoryListItemBase, expanded: Boolean)
    fun onSeekBarBound(seekBar: SeekBar?, timer: TextView?) {}
    fun getSeekbarState(): DetailsDlgHistorySeekbarState = DetailsDlgHistorySeekbarState(false, "", 0, null, false)
    fun isItemExpandable(item: HistoryItem): Boolean
    fun postItemAction(item: HistoryItem, events: Runnable)
    fun isSelectionEnabled(): Boolean
    fun onButtonClicked(type: HistoryListItemButtonType, url: String) {}
    fun onTranslationChanged(item: HistoryItem, language: String?, translated: Boolean) {}
    /** Whether rows show the highlight animation (a pinned message that was jumped to). */
    fun isHighlightEnabled(): Boolean = true
    /** The player of the list, read for whether the active item can seek. */
    fun getPlayer(): HistoryPlayer
    /**
     * Defaults to None, so rows show no active or playing state unless an implementer overrides
     * it.
     */
    fun getItemState(item: HistoryItemImpl): ItemState {
        return ItemState.None
    }

    /**
     * Each state fixes both flags: ActivePlaying is the only one with playing set, and None is the
     * only one that is not active.
     */
    enum class ItemState(
        val active: Boolean,
        val playing: Boolean
    ) {
        None(false, false),
        Active(true, false),
        ActivePlaying(true, true)
    }
}
