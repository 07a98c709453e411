/*
 * Shows an active-call panel in place of the contact details while a view model is set, and
 * restores the details when the model is cleared. setViewModel moves LiveData observers from the
 * old model to the new one; those observers update single fields or forward navigation targets.
 * refresh creates or reuses the panel, wires its buttons and fills every field. The panel is held
 * only weakly, so field updates do nothing once it is gone.
 */
package com.seldezo.dispatch.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.navigation.Navigator
import com.seldezo.ui.ProfileImageView
import java.lang.ref.WeakReference

class DispatchActiveCallViewHolder(private val root: ViewGroup,
                                   private val contactDetailsView: View,
                                   private val lifecycleOwner: LifecycleOwner,
                                   private val inflater: LayoutInflater,
                                   private val navigator: Navigator,
                                   private val imageLoader: ImageLoader) : DispatchViewHolder<DispatchActiveCallViewModel> {

    private var viewRef: WeakReference<View>? = null
    private var model: DispatchActiveCallViewModel? = null

    override val viewModel: DispatchActiveCallViewModel? get() = model

    override fun setViewModel(viewModel: DispatchActiveCallViewModel?) {
        val oldViewModel = model
        // Identity comparison: setting the same model again leaves its observers as they are,
        // without duplicates.
        if (viewModel !== oldViewModel) {
            rebindViewModel(oldViewModel, viewModel)
            model = viewModel
        }
    }

    private fun rebindViewModel(oldViewModel: DispatchActiveCallViewModel?, newViewModel: DispatchActiveCallViewModel?) {
        oldViewModel?.profileImage?.removeObservers(lifecycleOwner)
        oldViewModel?.callerName?.removeObservers(lifecycleOwner)
        oldViewModel?.channelName?.removeObservers(lifecycleOwner)
        oldViewModel?.navigation?.removeObservers(lifecycleOwner)
        if (newViewModel != null) {
            newViewModel.profileImage.observe(lifecycleOwner) { updateProfileImage() }
            newViewModel.callerName.observe(lifecycleOwner) { updateName() }
            newViewModel.channelName.observe(lifecycleOwner) { updateChannel() }
            newViewModel.navigation.observe(lifecycleOwner) { target ->
                if (target != null) {
                    // The context comes from the panel at navigation time and is null when no
                    // panel exists.
                    target.context = view?.context
                    navigator.navigateTo(target)
                }
            }
        }
    }
    private val view: View?
        get() = viewRef?.get()
    override fun refresh() {
        val viewModel = this.viewModel
        if (viewModel == null) {
            val view = this.view
            (view?.parent as? ViewGroup)?.removeView(this.view)
            // Clearing the reference makes the next refresh inflate a fresh panel instead of
            // reusing the detached one.
            viewRef?.clear()
            contactDetailsView.visibility = View.VISIBLE
            return
        }

        val view = this.view ?: inflateView(inflater, root)
        setView(view)

        // Click handlers read the current model at click time, so they follow later setViewModel
        // calls without rewiring.
        view.setOnClickListener { this.viewModel?.showCallHistoryForCaller() }
        view.findViewById<Button>(R.id.call_end_button).also {
            // The end-call label is read once here; unlike the other fields, it is not observed.
            it.text = this.viewModel?.endCallText?.value
            it.setOnClickListener { this.viewModel?.endCall() }
        }

        view.findViewById<View>(R.id.view_history_button).also {
            imageLoader.setDrawable(it, "ic_clock", ImageType.WHITE)
            it.setOnClickListener { this.viewModel?.showCallHistory() }
        }

        updateProfileImage()
        updateChannel()
        updateName()
    }
    private fun updateProfileImage() {
        view?.findViewById<ProfileImageView>(R.id.active_call_profile)?.also { it.setOnlyTileIcon(this.viewModel?.profileImage?.value, null) }
    }
    private fun updateChannel() {
        view?.findViewById<TextView>(R.id.active_call_channel)?.also { it.text = this.viewModel?.channelName?.value }
    }
    private fun updateName() {
        view?.findViewById<TextView>(R.id.active_call_name)?.also { it.text = this.viewModel?.callerName?.value }
    }
    private fun inflateView(inflater: LayoutInflater, root: ViewGroup): View {
        // With attachToRoot true, inflate returns root, so the panel is looked up by its id inside
        // it.
        val view = inflater.inflate(R.layout.dispatch_active_call, root, true).findViewById<View>(R.id.dispatch_active_call_root)
        showView(view)
        return view
    }
    private fun showView(currentView: View) {
        currentView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the contact details' space in the layout.
        contactDetailsView.visibility = View.INVISIBLE
    }
    private fun setView(view: View) {
        viewRef = WeakReference(view)
    }
}
