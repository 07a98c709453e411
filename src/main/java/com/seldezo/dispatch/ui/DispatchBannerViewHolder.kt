/*
 * Shows and binds the dispatch in-call banner inside a parent view group for a
 * DispatchBannerViewModel. setViewModel swaps LiveData observers from the old model to the new
 * one. Each observer goes through a companion function to an update method, which ignores the
 * emitted value and reads the model's current LiveData values again. The banner view is held only
 * weakly and is inflated into the root on demand, by refresh or when the banner becomes visible.
 * Showing the banner makes the contact details view INVISIBLE, and hiding it through the no-model
 * or not-visible paths makes them VISIBLE again. Colors come from theme attributes named by the
 * model, with a fallback attribute and a fixed fallback color.
 */
package com.seldezo.dispatch.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleOwner
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ReferencedImage
import com.seldezo.ui.ProfileImageView
import java.lang.ref.WeakReference

/**
 * A holder that renders the dispatch in-call banner.
 *
 * @param contactDetailsView Used to hide the contact details UI when the active call banner is being shown
 * @param menuCallback Callback invoked when the banner's actions button is clicked
 * @param imageLoader Used to load the icon of the banner's actions button
 */
internal class DispatchBannerViewHolder(
    private val root: ViewGroup,
    private val contactDetailsView: View,
    private val menuCallback: () -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    private val inflater: LayoutInflater,
    private val imageLoader: ImageLoader,
) : DispatchViewHolder<DispatchBannerViewModel> {
    /**
     * Weak, so once the view is collected currentView returns null and the next refresh or visible
     * state inflates a new banner.
     */
    private var viewRef: WeakReference<View>? = null
    private var currentViewModel: DispatchBannerViewModel? = null

    override val viewModel: DispatchBannerViewModel?
        get() = currentViewModel

    /**
     * The identity check avoids registering observers twice for the same model. Observers are
     * swapped while currentViewModel still holds the old model, and the field is updated
     * afterwards.
     */
    override fun setViewModel(viewModel: DispatchBannerViewModel?) {
        val oldValue = currentViewModel
        if (oldValue === viewModel) return
        replaceObservers(oldValue, viewModel)
        currentViewModel = viewModel
    }

    /**
     * Always makes sure a banner view exists, inflating one if needed, before deciding whether to
     * show it.
     */
    override fun refresh() {
        val view = currentView ?: inflateBanner(inflater, root)
        this.currentView = view
        val context = view.context
        val viewModel = viewModel
        // With no model the banner is hidden and the contact details are shown again.
        if (viewModel == null || context == null) {
            view.visibility = View.GONE
            showContactDetails()
            return
        }
        updateProfileImage()
        // The background uses the model's color attribute, or talkPanelColor when the model gives
        // none.
        view.setBackgroundColor(resolveColor(context, viewModel.getBackgroundColorData().value, com.seldezo.core.R.attr.talkPanelColor))
        updateVisibility(view, viewModel)
        updatePrimaryText()
        updateSecondaryText()
        updateEndCallButton()
        updateActionsVisibility()
    }

    /**
     * Even a null value is wrapped in a new WeakReference, so the getter then returns null.
     */
    private var currentView: View?
        get() = viewRef?.get()
        set(value) { viewRef = WeakReference(value) }

    /**
     * removeObservers(lifecycleOwner) drops every observer tied to that owner on each LiveData.
     * Text and color data that are not observed are applied only through refresh or when an
     * observed value changes.
     */
    private fun replaceObservers(oldValue: DispatchBannerViewModel?, viewModel: DispatchBannerViewModel?) {
        if (oldValue != null) {
            oldValue.bannerVisibleData.removeObservers(lifecycleOwner)
            oldValue.getProfileImageData().removeObservers(lifecycleOwner)
            oldValue.getEndCallEnabledData().removeObservers(lifecycleOwner)
            oldValue.getEndCallTextData().removeObservers(lifecycleOwner)
            oldValue.cannotEndCallData.removeObservers(lifecycleOwner)
            oldValue.getTitleData().removeObservers(lifecycleOwner)
            oldValue.getSubtitleData().removeObservers(lifecycleOwner)
        }
        if (viewModel == null) return
        // The visibility observer is registered first, and updateBannerState then applies the
        // current value straight away.
        viewModel.bannerVisibleData.observe(lifecycleOwner) { onCallActiveChanged(this, viewModel, it) }
        updateBannerState(viewModel)
        viewModel.getTitleData().observe(lifecycleOwner) { onPrimaryTextChanged(this, it) }
        viewModel.getSubtitleData().observe(lifecycleOwner) { onSecondaryTextChanged(this, it) }
        viewModel.getProfileImageData().observe(lifecycleOwner) { onProfileImageChanged(this, it) }
        viewModel.getEndCallEnabledData().observe(lifecycleOwner) { onEndCallVisibilityChanged(this, it) }
        viewModel.getEndCallTextData().observe(lifecycleOwner) { onEndCallTextChanged(this, it) }
        viewModel.cannotEndCallData.observe(lifecycleOwner) { onActionsVisibilityChanged(this, it) }
    }

    /**
     * A missing view is inflated only when the banner should be visible; a hidden banner with no
     * view needs no work.
     */
    private fun updateBannerState(viewModel: DispatchBannerViewModel) {
        val visible = viewModel.bannerVisibleData.value == true
        val view = currentView ?: if (visible) {
            val view = inflateBanner(inflater, root)
            this.currentView = view
            view
        } else {
            return
        }
        if (visible) {
            // The expand button gets its icon and forwards clicks to menuCallback.
            val actions = view.findViewById<ImageButton?>(R.id.dispatch_actions)
            imageLoader.setDrawable(actions, "ic_expand")
            actions?.setOnClickListener { onContactDetailsClick(this, it) }
        } else {
            showContactDetails()
        }
        currentView?.let { updateVisibility(it, viewModel) }
    }

    private fun showContactDetails() {
        this.contactDetailsView.visibility = View.VISIBLE
    }

    private fun updatePrimaryText() {
        val viewModel = viewModel ?: return
        val view = currentView ?: return
        val context = view.context ?: return
        val textColor = resolveColor(context, viewModel.getTextColorData().value, R.attr.dispatchTextNormalColor)
        val primaryText = currentView?.findViewById<TextView?>(R.id.primary_text) ?: return
        primaryText.text = viewModel.getTitleData().value
        primaryText.setTextColor(textColor)
    }

    private fun updateSecondaryText() {
        val viewModel = viewModel ?: return
        val view = currentView ?: return
        val context = view.context ?: return
        val textColor = resolveColor(context, viewModel.getTextColorData().value, R.attr.dispatchTextNormalColor)
        val secondaryText = currentView?.findViewById<TextView?>(R.id.secondary_text) ?: return
        secondaryText.text = viewModel.getSubtitleData().value
        secondaryText.setTextColor(textColor)
    }

    private fun updateEndCallButton() {
        val viewModel = viewModel ?: return
        val view = currentView ?: return
        val context = view.context ?: return

        // The click listener captures the model bound at this moment and is replaced on each
        // update.
        val callEnd = currentView?.findViewById<Button?>(R.id.call_end_button) ?: return
        callEnd.setOnClickListener { onEndCallClick(viewModel, it) }
        callEnd.setTextColor(resolveColor(context, viewModel.getEndCallTextColorData().value, R.attr.dispatchTextNormalColor))
        callEnd.text = viewModel.getEndCallTextData().value
        val visible = viewModel.getEndCallEnabledData().value == true
        // Visibility is written only when it differs from the wanted state.
        if (callEnd.visibility != View.GONE && !visible) {
            callEnd.visibility = View.GONE
        } else if (callEnd.visibility != View.VISIBLE && visible) {
            callEnd.visibility = View.VISIBLE
        }
    }

    /**
     * resolveAttribute with resolveRefs true puts the resolved color in attr.data. If the theme
     * lacks the attribute, the fixed K20 color is used.
     */
    private fun resolveColor(context: Context, @AttrRes resourceId: Int?, @AttrRes fallbackResourceId: Int): Int {
        val attr = TypedValue()
        return if (context.theme.resolveAttribute(resourceId ?: fallbackResourceId, attr, true)) {
            attr.data
        } else {
            context.resources.getColor(com.seldezo.core.R.color.K20)
        }
    }

    private fun updateActionsVisibility() {
        val viewModel = viewModel ?: return
        val view = currentView ?: return
        val actions = view.findViewById<ImageButton?>(R.id.dispatch_actions) ?: return
        // The actions button is visible only when cannotEndCallData is true; false or no value
        // hides it.
        actions.visibility = if (viewModel.cannotEndCallData.value == true) View.VISIBLE else View.GONE
    }

    private fun updateProfileImage() {
        val view = currentView ?: return
        val image = view.findViewById<ProfileImageView?>(R.id.driver_call_profile) ?: return
        // Passes null when there is no model or no image value yet.
        image.setOnlyTileIcon(viewModel?.getProfileImageData()?.value, null)
    }

    /**
     * With attachToRoot true, inflate returns root, not the new layout, so the banner is found by
     * id inside root.
     */
    private fun inflateBanner(inflater: LayoutInflater, root: ViewGroup): View =
        inflater.inflate(R.layout.banner_talk_screen, root, true)
            .findViewById(R.id.dispatch_banner_root)

    private fun updateVisibility(
        view: View,
        viewModel: DispatchBannerViewModel,
    ) {
        val desiredVisibility = if (viewModel.bannerVisibleData.value == true) View.VISIBLE else View.GONE
        if (view.visibility == desiredVisibility) return
        if (desiredVisibility == View.VISIBLE) {
            showView(view)
        } else {
            hideView(view)
        }
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
        // INVISIBLE keeps the contact details' layout space while the banner covers them; hideView
        // does not restore them.
        contactDetailsView.visibility = View.INVISIBLE
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Callbacks take the holder explicitly and ignore the emitted value; each one re-reads state
     * through an update method.
     */
    companion object {
        private fun onEndCallVisibilityChanged(holder: DispatchBannerViewHolder, value: Boolean) {
            holder.updateEndCallButton()
        }

        private fun onCallActiveChanged(holder: DispatchBannerViewHolder, viewModel: DispatchBannerViewModel, value: Boolean) {
            holder.updateBannerState(viewModel)
        }

        private fun onProfileImageChanged(holder: DispatchBannerViewHolder, value: ReferencedImage) {
            holder.updateProfileImage()
        }

        private fun onPrimaryTextChanged(holder: DispatchBannerViewHolder, value: String?) {
            holder.updatePrimaryText()
        }

        private fun onSecondaryTextChanged(holder: DispatchBannerViewHolder, value: String?) {
            holder.updateSecondaryText()
        }

        private fun onEndCallTextChanged(holder: DispatchBannerViewHolder, value: String?) {
            holder.updateEndCallButton()
        }

        private fun onActionsVisibilityChanged(holder: DispatchBannerViewHolder, value: Boolean) {
            holder.updateActionsVisibility()
        }

        /**
         * Ending the call is left entirely to the model.
         */
        private fun onEndCallClick(viewModel: DispatchBannerViewModel, view: View) {
            viewModel.endCall()
        }

        private fun onContactDetailsClick(holder: DispatchBannerViewHolder, view: View) {
            holder.menuCallback()
        }
    }
}
