/*
 * Turns each stage emitted by the SSO view model into a flipper page, or into an action on the
 * fragment's sign-in host for stages that leave this screen.
 */
package com.seldezo.ui.signin.view

import com.google.android.material.textfield.TextInputLayout
import com.seldezo.ui.ViewFlipper
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso
import kotlinx.coroutines.flow.FlowCollector

internal class SignInStageCollector(private val fragment: SignInFragmentSso, private val networkUrl: TextInputLayout, private val flipper: ViewFlipper) :
    FlowCollector<SignInViewModelSso.Stage?> {
    override suspend fun emit(value: SignInViewModelSso.Stage?) {
        // A null stage clears the entered URL and sets the flipper index to -1, while
        // EnterNetworkName shows child 0 and SsoAuthenticate shows child 1.
        val stageIndex = when (value) {
            null -> {
                networkUrl.editText?.setText(null)
                -1
            }
            SignInViewModelSso.Stage.EnterNetworkName -> 0
            SignInViewModelSso.Stage.SsoAuthenticate -> 1
            // SeldezoWorkSignIn and Exit leave the flipper unchanged and hand control to the host.
            SignInViewModelSso.Stage.SeldezoWorkSignIn -> {
                fragment.signInHost.showSeldezoWorkSignIn(true)
                return
            }
            SignInViewModelSso.Stage.Exit -> {
                fragment.signInHost.activity?.finish()
                return
            }
        }

        flipper.displayedChild = stageIndex
    }
}
