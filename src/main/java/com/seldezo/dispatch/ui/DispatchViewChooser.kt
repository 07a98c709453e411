package com.seldezo.dispatch.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.seldezo.contacts.ChannelUser
import com.seldezo.core.images.ImageLoader
import com.seldezo.messages.IncomingVoiceMessage
import com.seldezo.navigation.Navigator
import com.seldezo.plugins.dispatch.DispatchAnalytics

/**
 * Manages dispatch view models and view holders
 */
class DispatchViewChooser(

    /**
     * View model factory
     */
    private val factory: DispatchViewModelFactory,

    /**
     * App navigator
     */
    navigator: Navigator,

    /**
     * Host activity
     */
    activity: AppCompatActivity,

    /**
     * Image loader
     */
    private val imageLoader: ImageLoader,

    /**
     * Menu callback for the banner view holder
     */
    menuCallback: () -> Unit,

    /**
     * Root view container for the call queue holder
     */
    talkRoot: ViewGroup,

    /**
     * Root view container for the banner and active call holders
     */
    contactInfoRoot: ViewGroup,

    /**
     * Contact info container view
     */
    contactInfoContainer: View
) {

    /**
     * View model provider for extracting view models for the
     * currently enabled dispatch view
     */
    private val viewModelProvider = ViewModelProvider(activity, factory)

    /**
     * Banner view holder
     */
    private val bannerHolder: DispatchBannerViewHolder

    /**
     * Call queue view holder
     */
    private val queueHolder: DispatchCallQueueViewHolder

    /**
     * Active call view holder
     */
    private val activeCallHolder: DispatchActiveCallViewHolder

    /**
     * The currently active view model
     */
    private var currentModel: DispatchViewModel? = null

    /**
     * The currently active view holder
     */
    private var currentHolder: DispatchViewHolder<*>? = null

    /**
     * Whether the view is expanded
     */
    private var expanded = false

    /**
     * Each holder is created once and reused across model changes. The banner and active call
     * holders share the same contact info root and container.
     */
    init {
        bannerHolder = DispatchBannerViewHolder(
            contactInfoRoot,
            contactInfoContainer,
            menuCallback,
            activity,
            LayoutInflater.from(activity),
            imageLoader
        )
        // The queue holder lives in talkRoot, and its visibility follows setExpanded.
        queueHolder = DispatchCallQueueViewHolder(
            activity,
            talkRoot,
            LayoutInflater.from(activity),
            navigator,
            imageLoader
        )
        activeCallHolder = DispatchActiveCallViewHolder(
            contactInfoRoot,
            contactInfoContainer,
            activity,
            LayoutInflater.from(activity),
            navigator,
            imageLoader
        )
    }

    /**
     * Gets the image loader
     */
    fun getImageLoader(): ImageLoader {
        return imageLoader
    }

    /**
     * Returns true when the view is expanded
     */
    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Gets the current view model
     */
    fun getCurrentModel(): DispatchViewModel? {
        return currentModel
    }

    /**
     * Expands or collapses the view
     * @param value True to expand, false to collapse
     */
    fun setExpanded(value: Boolean) {
        expanded = value
        // Only the queue holder reacts to expanding or collapsing.
        queueHolder.setVisible(value)
    }

    /**
     * Passes an incoming voice message to the current view model
     */
    fun handleVoiceMessage(incomingMessage: IncomingVoiceMessage?): Boolean {
        // A null wrapper or null message counts as not handled.
        val message = incomingMessage?.message ?: return false
        return currentModel?.handleVoiceMessage(message) ?: false
    }

    /**
     * Passes a button press or release to the current view model
     */
    fun onButtonPressed(buttonPressed: Boolean) {
        currentModel?.onButtonPressed(buttonPressed)
    }

    /**
     * Gets the text for the given user from the current view model
     */
    fun getUserText(channelUser: ChannelUser?): String? {
        // A null user returns null without reaching the model, even though the model accepts null.
        return currentModel?.getUserText(channelUser ?: return null)
    }

    /**
     * Passes a user call to the current view model
     */
    fun handleUserCall(channelUser: ChannelUser?, analyticsMethod: DispatchAnalytics.CallMethod): Boolean {
        // A null user counts as not handled without reaching the model.
        return currentModel?.handleUserCall(channelUser ?: return false, analyticsMethod) ?: false
    }

    /**
     * Refreshes the current view model and view holder
     * @param freshViewModel If true, the view model is fetched from the provider
     * again even when its class hasn't changed
     */
    fun refreshModel(freshViewModel: Boolean) {

        // Get the preferred view model class
        val viewModelClass = factory.preferredViewModelClass()

        // Check the current view model class
        val currentModelClass = currentModel?.javaClass

        // Check if a new view model instance is needed
        if (freshViewModel || currentModel == null || viewModelClass != currentModelClass) {

            // If null, signal the holder
            if (viewModelClass == null) {
                // With no preferred class, the current holder loses its model, but currentModel
                // and currentHolder keep their references.
                currentHolder?.setViewModel(null)
                currentHolder?.refresh()
                return
            }

            // Get a new view model
            currentModel = viewModelProvider[viewModelClass] as? DispatchViewModel
        }

        // Run a refresh on the view model
        currentModel?.refresh()

        // Check if the view holder needs to be adjusted
        updateHolder()
    }

    /**
     * Selects a view holder by view model type:
     * - Banner view model: banner view holder
     * - Call queue view model: queue view holder
     * - Active call view model: active call view holder
     * - Anything else: no view holder
     *
     * Sets the view model on the view holder and calls the `refresh` method
     * for the new view holder.
     */
    private fun updateHolder() {
        val model = currentModel
        val oldHolder = currentHolder
        // This is the model the previous holder was bound to. It is read before the selection
        // below, because setViewModel may change it.
        val newHolder = oldHolder?.viewModel
        val holder: DispatchViewHolder<*>?

        // Selection
        when {
            // The selected holder is bound before the comparison below, so it always holds the
            // current model.
            model is DispatchBannerViewModel -> {
                holder = bannerHolder
                bannerHolder.setViewModel(model)
            }
            model is DispatchCallQueueViewModel -> {
                holder = queueHolder
                queueHolder.setViewModel(model)
            }
            model is DispatchActiveCallViewModel -> {
                holder = activeCallHolder
                activeCallHolder.setViewModel(model)
            }
            else -> {
                // For an unknown model type there is no holder, and the previous holder is cleared
                // below.
                holder = null
            }
        }

        // Same view model
        if (newHolder == model) {
            // The model is unchanged, so the holder is only refreshed and currentHolder stays as
            // it is.
            holder?.refresh()
            return
        }

        // Use a different view holder
        if (currentHolder != holder) {
            // The outgoing holder is cleared and refreshed before the new one refreshes. The
            // banner and active call holders use the same root, so this order matters when
            // switching between them.
            currentHolder?.setViewModel(null)
            currentHolder?.refresh()
        }

        // Replace the view holder instance
        holder?.refresh()
        currentHolder = holder
    }

}
