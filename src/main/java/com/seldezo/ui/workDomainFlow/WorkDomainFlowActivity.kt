/*
 * Hosts the work-domain sign-in flow. It copies the launch extras into a shared view model, then
 * turns each screen the view model emits into a navigation call. onCreate stores the origin and
 * persisted email. onStart builds a navigator over the flow's nav controller and collects
 * screenFlow, mapping every enum value to a destination, to back or to finish. Back, home and up
 * all go through navigateBack.
 */
package com.seldezo.ui.workDomainFlow

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.seldezo.R
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.navigation.NavigationTarget
import com.seldezo.ui.SignInActivityViewModelBase
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.ui.WorkDomainNavigatorImpl
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class WorkDomainFlowActivity : Hilt_WorkDomainFlowActivity() {

    private val viewModel: WorkDomainFlowActivityViewModel by viewModels()

    @Inject
    lateinit var analytics: OnboardingAnalytics

    companion object {
        const val EXTRA_ORIGIN = "extra_origin"
        const val PERSISTED_EMAIL = "persisted_email"
    }

    override fun getBaseViewModel(): SignInActivityViewModelBase {
        return viewModel
    }

    /**
     * Applies the system insets. The bottom inset is published through bottomInset and also used
     * as bottom padding, left and right become margins, and the top inset becomes the height of
     * the topEdge view.
     */
    override fun applyWindowInsets(window: Window, view: View, l: Int, t: Int, r: Int,
        b: Int) {
        bottomInset.value = b
        setMargins(view, l, 0, r, 0)
        view.setPadding(0, 0, 0, b)
        UiHelper.setHeight(topEdge, t)
        window.setBackgroundDrawable(createWindowBackground(0, l, r))
    }

    override fun allowsBackNavigation(): Boolean = true

    /**
     * The home button, up navigation and the BACK screen all call this. On the email screen it
     * finishes the activity, and elsewhere it pops one entry from the flow's back stack. If there
     * is no current destination, the id is null and the pop branch runs.
     */
    override fun navigateBack() {
        val currentFragmentId = findNavController(R.id.work_domain_flow_navigation).currentDestination?.id
        if (currentFragmentId == R.id.workDomainEmailFragment){
            finish()
        } else {
            findNavController(R.id.work_domain_flow_navigation).popBackStack()
        }
    }

    override fun onCredentialsSubmitted(username: String, passwordHash: String, networkUrl: String) {}

    // Hides the top edge view while keeping its space in the layout
    fun setTopEdgeTransparent(transparent: Boolean) {
        topEdge.visibility = if (transparent) View.INVISIBLE else View.VISIBLE
    }

    // ==========================================================================
    // Private members
    // ==========================================================================

    private val topEdge: View by lazy { findViewById(R.id.topEdge) }

    private fun showSigningInMessage() {
        showProgress(_locale.optString("signing_in"))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            11 -> {
                if (resultCode != RESULT_CANCELED) {
                    showSigningInMessage()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_domain_flow)

        // Both extras are optional. When a key is absent, the view model field keeps its current
        // value, which starts as null.
        if (intent.hasExtra(EXTRA_ORIGIN)) {
            viewModel.origin = intent.getStringExtra(EXTRA_ORIGIN)
        }
        if (intent.hasExtra(PERSISTED_EMAIL)) {
            viewModel.persistedEmail = intent.getStringExtra(PERSISTED_EMAIL)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateBack()
            return true
        }

        return handleOptionsItem(item)
    }

    override fun onStart() {
        super.onStart()
        // Recreated on every start from the current nav controller, before collection begins, so
        // every screen handled below has a navigator.
        _navigator = WorkDomainNavigatorImpl(findNavController(R.id.work_domain_flow_navigation))

        // screenFlow keeps a screen sent before this collector started until it is taken, and
        // hands each screen over once, so a restart does not handle the last screen again.
        launchCollection(viewModel.screenFlow){
            when (it) {
                WorkDomainFlowNavigationScreens.BACK -> navigateBack()
                WorkDomainFlowNavigationScreens.FINISH -> finish()
                WorkDomainFlowNavigationScreens.EMAIL -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowEmail())
                WorkDomainFlowNavigationScreens.UPSELL -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowUpsell())
                WorkDomainFlowNavigationScreens.SIGN_UP_NAME -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowSignUpName())
                WorkDomainFlowNavigationScreens.SIGN_UP_SURVEY -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowSignUpSurvey())
                WorkDomainFlowNavigationScreens.SIGN_UP_NETWORK -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowSignUpNetwork())
                // These two destinations get the email from the launching intent, or an empty
                // string when none was passed.
                WorkDomainFlowNavigationScreens.OLD_SIGNUP -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowOldSignup(viewModel.persistedEmail ?: ""))
                WorkDomainFlowNavigationScreens.INVITE_REQUIRED_ACTIVE_TRIAL -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowInviteRequiredActiveTrial(viewModel.persistedEmail ?: ""))
                WorkDomainFlowNavigationScreens.INVITE_REQUIRED_JOIN_TEAM -> _navigator.navigateTo(NavigationTarget.WorkDomainFlowInviteRequiredJoinTeam())
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        navigateBack()
        return true
    }
}
