/*
 * Binds the subscription info screen to an activity-scoped view model: each text view observes one
 * LiveData string, and the cancel row's visibility follows canCancel. All observers use the view
 * lifecycle, so they stop when the view is destroyed. Clicks on the info block and on the cancel
 * row go straight to view model handlers. When showCancelConfirm emits true, the fragment clears
 * that flag, then opens the cancellation advice with callbacks that send survey text, the chosen
 * category and dismissal back to the same view model.
 */
package com.seldezo.ui.iap.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.iap.IapSupportHelper
import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.ui.iap.viewmodel.IapManageViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Shows the current subscription info and the cancel option. */
@AndroidEntryPoint
class IapManageInfoFragment : Hilt_IapManageInfoFragment() {
    /**
     * Only passed to the cancellation advice in handleSupportRequest, so injection must have
     * happened before showCancelConfirm first emits true.
     */
    @Inject
    lateinit var languageManager: LanguageManager
    @Inject
    lateinit var logger: Logger
    /**
     * Scoped to the host activity, so this state is shared with other fragments of that activity
     * and outlives this fragment's view.
     */
    private val viewModel: IapManageViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val fragment = inflater.inflate(R.layout.fragment_iap_manage_info, container, false)

        val info = fragment.findViewById<LinearLayout>(R.id.iapManageInfoContainer)
        // If the layout lacks this container, its four bindings and its click listener are all
        // skipped.
        if (info != null) {
            // Product name
            info.findViewById<TextView>(R.id.productNameTextView)?.apply {
                viewModel.planName.observe(viewLifecycleOwner) {
                    setProductNameText(this, it)
                }
            }

            info.findViewById<TextView>(R.id.productUserCountTextView)?.apply {
                viewModel.amountUsers.observe(viewLifecycleOwner) {
                    setUserCountText(this, it)
                }
            }

            // Price
            info.findViewById<TextView>(R.id.planPriceTextView)?.apply {
                viewModel.price.observe(viewLifecycleOwner) {
                    setPriceText(this, it)
                }
            }

            // Manage link
            info.findViewById<TextView>(R.id.iapManageSubscriptionMakeChangesTextView)?.apply {
                viewModel.changeText.observe(viewLifecycleOwner) {
                    setMakeChangesText(this, it)
                }
            }

            // The whole container is the click target, not only the make-changes text.
            info.setOnClickListener(::onManageInfoClicked)
        }

        // Inside this block, this is the cancel row, so the canCancel observer below shows or
        // hides the whole row, not just its title.
        fragment.findViewById<View>(R.id.cancelOption)?.apply {
            findViewById<TextView>(R.id.cancelOptionTitle)?.apply {
                viewModel.cancelTitle.observe(viewLifecycleOwner) {
                    setCancelOptionTitle(this, it)
                }
            }

            viewModel.canCancel.observe(viewLifecycleOwner) {
                setViewVisible(this, it)
            }

            setOnClickListener(::onCancelOptionClicked)
        }

        fragment.findViewById<LinearLayout>(R.id.iapManageInfoDowngradeDisclaimerContainer)?.apply {
            findViewById<TextView>(R.id.iapManageInfoDowngradeDisclaimerText)?.apply {
                viewModel.downgradeDisclaimer.observe(viewLifecycleOwner) {
                    setDowngradeDisclaimerText(this, it)
                }
            }
        }

        // Each emission reaches handleSupportRequest, which ignores false values.
        viewModel.showCancelConfirm.observe(viewLifecycleOwner) {
            handleSupportRequest(it)
        }
        return fragment
    }

    companion object {
        private fun setProductNameText(nameTextView: TextView, title: String) {
            nameTextView.text = title
        }
        private fun setUserCountText(userCountTextView: TextView, userCount: String) {
            userCountTextView.text = userCount
        }
        private fun setPriceText(priceTextView: TextView, price: String?) {
            // A null price clears any price shown earlier instead of leaving the old text.
            priceTextView.text = price ?: ""
        }
        private fun setMakeChangesText(makeChangesTextView: TextView, text: String) {
            makeChangesTextView.text = text
        }
    }

    private fun IapManageInfoFragment.setCancelOptionTitle(title: TextView, text: String) {
        title.text = text
    }

    private fun IapManageInfoFragment.setDowngradeDisclaimerText(
        disclaimerTextView: TextView,
        text: String
    ) {
        disclaimerTextView.text = text
    }

    // Only touches the visibility when it actually changes.
    private fun IapManageInfoFragment.setViewVisible(view: View, visible: Boolean) {
        // An INVISIBLE view with visible false becomes GONE, and with visible true it becomes
        // VISIBLE; a view already in the target state is left alone.
        if (view.visibility != View.VISIBLE && visible) {
            view.visibility = View.VISIBLE
        } else if (view.visibility != View.GONE && !visible) {
            view.visibility = View.GONE
        }
    }

    /** Handles a click on the manage info container. */
    private fun onManageInfoClicked(ignored: View) = viewModel.onChangeSubscriptionClicked()

    private fun onCancelOptionClicked(ignored: View) {
        viewModel.onCancelSubscriptionClicked()
    }

    private fun IapManageInfoFragment.handleSupportRequest(isVisible: Boolean) {
        if (!isVisible) return

        // Called before the advice opens, because LiveData gives its latest value to each new
        // observer, and a flag left true could reopen the advice after the view is recreated.
        viewModel.dismissCancelConfirm()
        IapSupportHelper.showCancellationAdvice(
            requireContext(),
            languageManager,
            logger,
            ::onSurveyTextChanged,
            ::onCancelCategoryChosen,
            ::selectCancelCategory,
            ::onSupportDismissed
        )
    }

    /**
     * Closing the advice counts as going ahead with the cancellation.
     */
    private fun onSupportDismissed() {
        viewModel.onCancelProceedClicked()
    }

    private fun onSurveyTextChanged(feedback: String) {
        viewModel.onFeedbackEntered(feedback)
    }

    private fun selectCancelCategory(category: IapCancelSurveyCategory) {
        viewModel.onCancelCategorySelected(category)
    }

    /**
     * A null category is dropped; a non-null one takes the same path as selectCancelCategory.
     */
    private fun onCancelCategoryChosen(category: IapCancelSurveyCategory?) {
        if (category != null) selectCancelCategory(category)
    }
}
