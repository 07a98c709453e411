package com.seldezo.ui.signin.view

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.seldezo.ui.signin.SignInNavigator
import com.seldezo.ui.signin.viewmodel.SignInViewModelBase
import javax.inject.Inject

/**
 * A page of the sign-in screen, with its view model and the navigator that moves the screen
 * between pages. Back goes to the page first.
 */
abstract class SignInFragmentBase<VM : SignInViewModelBase> : Fragment() {

    @Inject
    lateinit var navigator: SignInNavigator

    abstract val viewModel: VM

    /** The sign-in screen hosting this page. */
    val signInHost: SignInNavigator
        get() = navigator

    /** Returns whether the page consumed back. */
    open fun handleOnBackPressed(): Boolean = viewModel.handleBack()

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (this@SignInFragmentBase.handleOnBackPressed()) {
                return
            }
            // Not consumed: passed on to the next handler, with this one out of the way.
            isEnabled = false
            try {
                activity?.onBackPressedDispatcher?.onBackPressed()
            } finally {
                isEnabled = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }
}
