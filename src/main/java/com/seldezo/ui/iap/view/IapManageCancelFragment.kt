/*
 * Shows the cancellation screen of the purchase management flow and shares its view model with the
 * host activity. The inflated layout has two text views and two buttons. Each is bound to its own
 * LiveData text, and the buttons forward clicks to the view model. A back press returns to the
 * info screen through the view model instead of leaving the activity.
 */
package com.seldezo.ui.iap.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.ui.OnBackPressedHandler
import com.seldezo.ui.iap.viewmodel.IapManageScreen
import com.seldezo.ui.iap.viewmodel.IapManageViewModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class IapManageCancelFragment: Hilt_IapManageCancelFragment(), OnBackPressedHandler {

    @Inject
    lateinit var config: Config

    /**
     * Scoped to the activity, so this is the same instance the activity observes for screen
     * changes.
     */
    private val viewModel by activityViewModels<IapManageViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_iap_manage_cancel, container, false)
            .apply {
                // Each view is optional; a missing one gets no observer or listener, and observers
                // follow the view lifecycle so they stop when the view is destroyed.
                findViewById<TextView?>(R.id.infoTextView)?.let { view ->
                    viewModel.cancelInfo.observe(viewLifecycleOwner) { info ->
                        bindInfoText(view, info)
                    }
                }

                findViewById<TextView?>(R.id.descriptionTextView)?.let { view ->
                    viewModel.cancelDesc.observe(viewLifecycleOwner) { info ->
                        bindDescriptionText(view, info)
                    }
                }

                findViewById<Button?>(R.id.proceedButton)?.let { button ->
                    viewModel.proceedButton.observe(viewLifecycleOwner) { info ->
                        bindProceedButton(button, info)
                    }

                    button.setOnClickListener {
                        onProceedClicked(this@IapManageCancelFragment, it)
                    }
                }

                findViewById<Button?>(R.id.closeButton)?.let { button ->
                    viewModel.backButton.observe(viewLifecycleOwner) { info ->
                        bindCloseButton(button, info)
                    }

                    button.setOnClickListener {
                        onCloseClicked(this@IapManageCancelFragment, it)
                    }
                }
            }
    }

    /**
     * Always reports the event as handled, so the activity never falls through to its default back
     * behavior.
     */
    override fun handleOnBackPressed(): Boolean {
        return viewModel
            .navigateTo(IapManageScreen.Info)
            .let { true }
    }

    /*
     * Click handlers
     */

    private fun onProceedClicked(fragment: IapManageCancelFragment, view: View) {
        // Nothing happens when the fragment is detached, because the view model call needs the
        // activity.
        fragment.activity?.let { activity ->
            fragment.viewModel.onCancelFlowClicked(activity)
        }
    }

    private fun onCloseClicked(fragment: IapManageCancelFragment, view: View) {
        // The activity is only checked to confirm the fragment is attached; it is not passed on.
        fragment.activity?.let {
            fragment.viewModel.onCancelBackClicked()
        }
    }
}

/*
 * View bindings
 */

private fun bindInfoText(view: TextView, info: String?) {
    // A null value clears the text.
    view.text = info
}

private fun bindDescriptionText(view: TextView, info: String?) {
    view.text = info
}

private fun bindProceedButton(button: Button, info: String?) {
    button.text = info
}

private fun bindCloseButton(button: Button, info: String?) {
    button.text = info
}
