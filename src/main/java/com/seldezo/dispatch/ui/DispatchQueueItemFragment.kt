package com.seldezo.dispatch.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldezo.R
import com.seldezo.core.images.ReferencedImage
import com.seldezo.ui.LevelMeterView
import com.seldezo.ui.ProfileImageView
import com.seldezo.ui.dispatch.settleBackground
import com.seldezo.ui.dispatch.startPulseAnimation

/**
 * Single call queue item.
 *
 * UI elements:
 * - Profile image preview with an activity level indicator
 * - User or group name
 * - Call time
 * - Accept button
 */
class DispatchQueueItemFragment : Fragment() {

    companion object {
        /**
         * Argument key for the call ID
         */
        private const val callIdArgKey = "com.seldezo.dispatch.EXTRA_CALL_ID"

        /**
         * Creates a new call queue item fragment
         */
        fun newInstance(callId: Long): DispatchQueueItemFragment {
            // Fragments are recreated through the empty constructor, so the call ID is passed in
            // the arguments bundle and not as a constructor parameter.
            return DispatchQueueItemFragment().apply {
                arguments = Bundle().apply {
                    putLong(callIdArgKey, callId)
                }
            }
        }
    }

    /**
     * Background pulse animation
     */
    private var pulseAnimator: ValueAnimator? = null

    /**
     * Queue view model from the parent activity
     */
    private var queueModel: DispatchCallQueueViewModel? = null

    /**
     * Queue item view model
     */
    private var itemModel: DispatchCallQueueItemViewModel? = null

    // region Fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dispatch_queue_item, container, false)
    }

    /**
     * Runs before super.onDestroyView so that viewLifecycleOwner is still available to unbindItem
     * for removing observers.
     */
    override fun onDestroyView() {
        view?.let { view ->
            view.findViewById<ProfileImageView>(R.id.call_queue_profile)?.destroyCaches()
        }
        unbindItem()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Pulse changes are ignored while the fragment is not started (see onPulseStateChanged),
        // so the pulse is restarted here from the bound item's current play state.
        if (itemModel?.playEnabled?.value == true) {
            startPulse()
        }
    }

    override fun onStop() {
        super.onStop()
        stopPulse()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity nothing is observed, and the view stays as inflated.
        val activity = activity ?: return

        // Get the parent activity view model
        try {
            // If the activity cannot supply the queue view model, no item is ever bound to this
            // view.
            queueModel = ViewModelProvider(activity).get(DispatchCallQueueViewModel::class.java)
        } catch (e: RuntimeException) {
            return
        }

        // Observe queue changes
        queueModel?.items?.observe(viewLifecycleOwner, Observer {
            // Every queue change reruns the lookup, which also refreshes the matched item's time
            // text.
            refreshItem()
        })
    }

    // endregion

    private fun refreshItem() {
        // Find the model corresponding to the call ID of this fragment's instance
        val newItemModel: DispatchCallQueueItemViewModel? = queueModel?.items?.value?.let { items ->
            items.firstOrNull { item ->
                item.call.id == getCallId()
            }
        }

        // Refresh the model time display
        newItemModel?.updateTime()

        // Check if the model has changed (and if not, exit leaving the original model)
        if (newItemModel == itemModel) {
            // The same instance is still bound, and its observers are kept. Binding again would
            // register a second set of observers.
            return
        }

        // This also stops the pulse. If the new item has play enabled, its playEnabled observer
        // starts the pulse again.
        unbindItem()

        // Observe the new selection model (can be de-facto null)
        itemModel = newItemModel?.also { newModel ->

            // Start observing the model
            newModel.startObserving()

            // Bind UI
            view?.let { view ->

                // Start/stop pulse animation
                newModel.playEnabled.observe(viewLifecycleOwner, Observer { onPulseStateChanged(it) })

                // Profile image
                view.findViewById<ProfileImageView>(R.id.call_queue_profile).let { image ->
                    newModel.profileImage.observe(viewLifecycleOwner, Observer { setProfileImage(image, it) })
                }

                // User or group name
                view.findViewById<TextView>(R.id.call_queue_name).let { label ->
                    label.text = newModel.userName.value
                    // The text is set directly because LiveData holds back the first delivery
                    // while the view lifecycle is not started.
                    newModel.userName.observe(viewLifecycleOwner, Observer { bindName(label, it) })
                }

                // Call time
                view.findViewById<TextView>(R.id.call_queue_time).let { label ->
                    label.text = newModel.timeText.value
                    newModel.timeText.observe(viewLifecycleOwner, Observer { bindTime(label, it) })
                }

                val acceptButton = view.findViewById<Button>(R.id.call_queue_accept_btn)
                val acceptProgressBar = view.findViewById<ProgressBar>(R.id.call_queue_connecting_loading)

                // Accept button label
                acceptButton.text = newModel.acceptLabel.value
                // The button is enabled when the model has no value yet.
                acceptButton.isEnabled = newModel.acceptEnabled.value ?: true
                newModel.acceptLabel.observe(viewLifecycleOwner, Observer { bindButtonText(acceptButton, it) })
                newModel.acceptEnabled.observe(viewLifecycleOwner, Observer { setButtonEnabled(acceptButton, it) })
                // While accepting, the button is replaced by the progress bar and the background
                // settles on the target color.
                newModel.accepting.observe(viewLifecycleOwner, Observer { isConnecting ->
                    onConnectingChanged(acceptButton, acceptProgressBar, newModel, this, isConnecting)
                })

                // Activity level indicator
                view.findViewById<LevelMeterView>(R.id.call_queue_level).let { indicator ->
                    indicator.visibility = if (newModel.playing.value == true) View.VISIBLE else View.INVISIBLE
                    // The level meter is hidden with INVISIBLE, not GONE, so it keeps its layout
                    // space.
                    newModel.playing.observe(viewLifecycleOwner, Observer { setLevelVisible(indicator, it) })
                    newModel.level.observe(viewLifecycleOwner, Observer { setLevelValue(indicator, it) })
                }

                // Accept clicked
                acceptButton.setOnClickListener { onAcceptClicked(newModel, it) }
            }

        }
    }

    /**
     * Can be called with no bound item, in which case only the pulse is stopped. It uses
     * viewLifecycleOwner, so it is only called while the view exists.
     */
    private fun unbindItem() {

        // Stop pulse
        stopPulse()

        // Unbind the model
        itemModel?.let { oldModel ->

            // Stop observing the model
            oldModel.stopObserving()

            // Unbind UI

            oldModel.acceptLabel.removeObservers(viewLifecycleOwner) // Accept button label
            oldModel.acceptEnabled.removeObservers(viewLifecycleOwner) // Accept button enabled/disabled
            oldModel.timeText.removeObservers(viewLifecycleOwner) // Call time
            oldModel.userName.removeObservers(viewLifecycleOwner) // User or group name
            oldModel.profileImage.removeObservers(viewLifecycleOwner) // User or group profile image
            oldModel.playing.removeObservers(viewLifecycleOwner) // Level meter visibility
            oldModel.level.removeObservers(viewLifecycleOwner) // Level meter value
            oldModel.accepting.removeObservers(viewLifecycleOwner) // Call is being accepted
            oldModel.playEnabled.removeObservers(viewLifecycleOwner) // Pulse animation

            // Clear model reference
            itemModel = null
        }
    }

    private fun onAcceptClicked(model: DispatchCallQueueItemViewModel, view: View) {
        model.accept()
    }

    private fun setProfileImage(view: ProfileImageView, image: ReferencedImage?) {
        view.setOnlyTileIcon(image, null)
    }

    private fun bindName(view: TextView, value: String?) {
        view.text = value
    }

    private fun bindTime(view: TextView, value: String?) {
        view.text = value
    }

    private fun bindButtonText(button: Button, value: String?) {
        button.text = value
    }

    private fun setButtonEnabled(button: Button, enable: Boolean) {
        button.isEnabled = enable
    }

    private fun onConnectingChanged(button: Button, progressBar: ProgressBar, model: DispatchCallQueueItemViewModel, fragment: DispatchQueueItemFragment, isConnecting: Boolean) {
        button.visibility = if (isConnecting) View.GONE else View.VISIBLE
        progressBar.visibility = if (isConnecting) View.VISIBLE else View.GONE
        if (isConnecting) {
            // The pulse settles on the target color, not the default base color.
            fragment.stopPulse(R.attr.dispatchBackgroundQueueItemTargetColor)
        } else {
            if (model.playEnabled.value == true) {
                // startPulse returns early while an animator is held, so stopping first makes it
                // start over.
                fragment.stopPulse()
                fragment.startPulse()
            } else {
                fragment.stopPulse()
            }
        }
    }


    private fun setLevelVisible(view: LevelMeterView, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setLevelValue(view: LevelMeterView, level: Int?) {
        view.level = (level ?: 0).toFloat()
    }

    private fun onPulseStateChanged(enabled: Boolean) {
        // Changes while the fragment is not started are dropped. onStart restores the pulse from
        // the current playEnabled value.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        if (enabled) {
            startPulse()
        } else {
            stopPulse()
        }
    }

    private fun getCallId(): Long {
        // Without arguments the ID is 0, so only an item whose call ID is 0 would match.
        return arguments?.getLong(callIdArgKey) ?: 0L
    }

    // region Pulse

    /**
     * Starts the background pulse
     */
    private fun startPulse() {
        // At most one animator runs. Repeated calls keep the running one.
        if (pulseAnimator != null) {
            return
        }
        // This stays null when there is no view, so a later call can still start the pulse.
        pulseAnimator = view?.let { view ->
            view.startPulseAnimation(
                R.attr.dispatchBackgroundQueueItemBaseColor,
                R.attr.dispatchBackgroundQueueItemTargetColor
            )
        }
    }

    /**
     * Stops the background pulse and settles the background color
     */
    private fun stopPulse(settledColorAttr: Int = R.attr.dispatchBackgroundQueueItemBaseColor) {
        view?.let { view ->
            view.settleBackground(pulseAnimator, settledColorAttr)
        }
        // The reference is cleared even when there is no view, so the next startPulse creates a
        // new animation.
        pulseAnimator = null
    }

    // endregion

}
