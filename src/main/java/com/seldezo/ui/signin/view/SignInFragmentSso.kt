/*
 * Runs the SSO sign-in screen: it prepares the view model, inflates a layout built around a view
 * flipper, then binds each view-model flow to a widget through small collector objects. User input
 * flows back the other way: editing the network URL clears its error, the continue button submits
 * the URL and the retry button restarts SSO. Hiding the fragment resets the view model, while
 * showing it again repeats the show-stage then start-SSO order that resumeSignIn also uses.
 */
package com.seldezo.ui.signin.view

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.ui.SignInActivityViewModel
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.ViewFlipper
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso
import com.seldezo.util.TextWatcherAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/** A sign-in fragment that lets the user sign in with SSO. */
@AndroidEntryPoint
class SignInFragmentSso : Hilt_SignInFragmentSso<SignInViewModelSso>() {
    companion object {
        private const val LOG_TAG = "(SIGN IN UI)"
    }

    /** Logger. */
    @Inject
    lateinit var logger: Logger

    /** The fragment view model. */
    override val viewModel: SignInViewModelSso get() = ssoViewModel

    /**
     * A hidden fragment returns false and leaves the back press to other handlers; a visible one
     * lets the view model decide.
     */
    override fun handleOnBackPressed(): Boolean {
        if (isHidden) {
            return false
        }
        return viewModel.handleBack()
    }

    fun pauseSignIn() {
        viewModel.reset()
    }

    fun resumeSignIn() {
        viewModel.showStage()
        viewModel.startSso()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.showStage()
        // This is set before inflation, so the view model already holds the activity-scoped model
        // when onViewCreated starts SSO.
        viewModel.activityModel = activityViewModel
        return try {
            inflater.inflate(R.layout.fragment_signin_sso, container, false)
        } catch (ex: Throwable) {
            // If inflation throws, an empty View is returned: onViewCreated then finds no flipper,
            // skips all widget wiring and still starts SSO.
            logger.writeError("$LOG_TAG Failed to inflate the web view fragment", ex)
            View(activity)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            viewModel.reset()
        } else {
            viewModel.showStage()
            viewModel.startSso()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val flipper = view.findViewById<ViewFlipper>(R.id.ssoFlipper)
        if (flipper != null) {
            val networkUrl = flipper.findViewById<TextInputLayout>(R.id.ssoNetworkUrl)
            val continueButton = flipper.findViewById<TextView?>(R.id.ssoNetworkContinue)
            // Every collector runs in the view lifecycle scope, so it stops when the view is
            // destroyed and is launched again for a new view.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.stage.collect(SignInStageCollector(this@SignInFragmentSso, networkUrl, flipper))
            }
            flipper.setEvents(ViewFlipperEvents(networkUrl, this))
            if (networkUrl != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.networkHint.collect(NetworkHintCollector(networkUrl))
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.networkUrlError.collect(NetworkUrlErrorCollector(networkUrl))
                }
                networkUrl.editText?.setOnEditorActionListener(ContinueEditorActionListener(continueButton))
                networkUrl.editText?.addTextChangedListener(
                    object : TextWatcherAdapter() {
                        override fun afterTextChanged(s: Editable) {
                            // Any edit clears the URL error, so an error never outlives the text
                            // it referred to.
                            viewModel.clearNetworkUrlError()
                        }
                    },
                )
            }
            if (continueButton != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.continueButtonText.collect(ContinueTextCollector(continueButton))
                }
                continueButton.setOnClickListener {
                    // The keyboard is hidden first, then the raw field text, which may be null, is
                    // passed unchanged to setNetworkUrl.
                    networkUrl.editText?.let { editText -> SoftKeyboard.hide(editText) }
                    viewModel.setNetworkUrl(networkUrl.editText?.text?.toString())
                }
            }
            val errorText = flipper.findViewById<TextView?>(R.id.ssoErrorText)
            if (errorText != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.errorText.collect(ErrorTextCollector(errorText, this@SignInFragmentSso))
                }
            }
            val retryButton = flipper.findViewById<Button?>(R.id.ssoRetryButton)
            if (retryButton != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.retryButtonText.collect(RetryTextCollector(retryButton))
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.errorVisible.collect(ErrorVisibleCollector(retryButton))
                }
                // Retry goes through startSso, the same entry point used on creation and whenever
                // the fragment is shown again.
                retryButton.setOnClickListener { viewModel.startSso() }
            }
        }
        // This runs even when no flipper was found, so SSO starts whether or not any widgets were
        // wired.
        viewModel.startSso()
    }

    /**
     * The fragment-scoped model backs the viewModel override, while the activity-scoped one below
     * is shared with the host activity and handed over in onCreateView.
     */
    private val ssoViewModel: SignInViewModelSso by viewModels()
    private val activityViewModel: SignInActivityViewModel by activityViewModels()
}
