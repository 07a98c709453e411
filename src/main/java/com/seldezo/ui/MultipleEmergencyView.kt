/*
 * Shows one emergency out of possibly several: the name, with an index and total suffix when there
 * is more than one, plus a location line and pin when history holds a location message for that
 * emergency. Both bind methods store their inputs and call updateView. That method inflates the
 * row once, fills it, and attaches it on its first run; later binds refill the same child.
 * Detaching clears the click listeners and the bound emergency.
 */
package com.seldezo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.seldezo.R
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.contacts.Channel
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.emergency.EmergencyUiState
import com.seldezo.history.History
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

@AndroidEntryPoint
class MultipleEmergencyView : Hilt_MultipleEmergencyView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @Inject
    lateinit var languageManager: Provider<LanguageManager>
    @Inject
    lateinit var historyProvider: Provider<History>
    @Inject
    lateinit var imageLoader: ImageLoader

    fun getEmergency(): EmergencyUiState? = emergency
    /**
     * index and count are set only by the bind methods and feed the name suffix.
     */
    var index: Int = 0
        private set
    var count: Int = 0
        private set
    val channel: Channel?
        get() = emergency?.channel
    /**
     * The location history item found for the current emergency during the last updateView, or
     * null.
     */
    var historyItem: HistoryItemLocation? = null
        private set

    private var emergency: EmergencyUiState? = null
    private var clickListener: View.OnClickListener? = null

    private fun updateView() {
        // The existing child is reused; a new one is inflated unattached and added at the end of
        // this method.
        var v = getChildAt(0)
        if (v == null) {
            v = LayoutInflater.from(context)
                .inflate(R.layout.received_emergency, this, false)
        }
        // If any expected view is missing from the row, the method returns without updating
        // anything.
        val nameText = v?.findViewById<View>(R.id.nameText) as? TextViewEx ?: return
        val locationText = v.findViewById<View>(R.id.locationText) as? TextViewEx ?: return
        val locationPin = v.findViewById<View>(R.id.locationPin) as? ImageButtonEx ?: return
        nameText.text = getNameText()
        val h = historyProvider.get()
        // The direction argument to the history lookup is 0 for an initiated emergency and -1
        // otherwise, including when no emergency is bound.
        val dir: Int = if (emergency?.isInitiated == true) 0 else -1
        val item = h?.findMessageByEmergencyId(512, emergency?.emergencyId, dir)
        historyItem = item as? HistoryItemLocation
        locationText.text = Utils.nullToEmpty(historyItem?.text)
        locationPin.contentDescription = languageManager.get().optString("details_location")
        val empty = Utils.isEmpty(locationText.text)
        // Visibility is written only when it changes: empty text hides the line, non-empty text
        // shows it.
        if (locationText.visibility != View.GONE && empty) {
            locationText.visibility = View.GONE
        } else if (locationText.visibility != View.VISIBLE && !empty) {
            locationText.visibility = View.VISIBLE
        }
        locationPin.visibility = locationText.visibility
        locationPin.setOnClickListener(clickListener)
        // The row and the pin share one listener; bindWithoutListener reattaches whatever listener
        // was set before.
        v.setOnClickListener(clickListener)
        // The layout is only set up when the child view was just inflated
        if (v == getChildAt(0)) return
        // The isInitialized check skips the pin icon instead of throwing when injection has not
        // happened yet.
        if (this::imageLoader.isInitialized) {
            imageLoader.setDrawable(locationPin, "ic_user_list_location", ImageType.WHITE)
        }
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        addView(v, lp)
    }

    private fun getNameText(): String {
        val lang = languageManager.get()
        val e = emergency
        val name = e?.let { it.displayName }
        if (name == null) return ""
        // Any count other than 1, including 0, uses the localized suffix; for index 2 and count 3,
        // %value% becomes 2 and %total% becomes 3.
        if (count == 1) return name
        val multiple = lang.optString("emergency_multiple_suffix")
        return multiple
            .replace("%name%", name, false)
            .replace("%value%", index.toString(), false)
            .replace("%total%", count.toString(), false)
    }

    fun bind(e: EmergencyUiState?, index: Int, count: Int, cl: View.OnClickListener) {
        this.emergency = e
        this.index = index
        this.count = count
        this.clickListener = cl
        updateView()
    }

    fun bindWithoutListener(e: EmergencyUiState?, index: Int, count: Int) {
        emergency = e
        this.index = index
        this.count = count
        updateView()
    }

    /**
     * Only the listeners and the emergency are cleared; index, count and historyItem keep their
     * last values until the next bind.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val v = getChildAt(0)
        if (v != null) {
            v.setOnClickListener(null)
            val pin = v.findViewById<View>(R.id.locationPin)
            pin?.setOnClickListener(null)
        }
        clickListener = null
        emergency = null
    }
}
