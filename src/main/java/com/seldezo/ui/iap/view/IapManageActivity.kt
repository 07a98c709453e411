/*
 * Hosts the in-app purchase management screens inside a navigation container whose destination is
 * driven by the shared view model. On create, the launch source from the intent goes to the view
 * model, and its title, error and screen streams are observed so that each new screen value
 * becomes a navigation to the matching fragment. Back presses, including the toolbar home button,
 * are offered first to the current navigation fragment when it implements OnBackPressedHandler. On
 * a configuration change, the visible fragment is detached and re-attached so its view is rebuilt.
 */
package com.seldezo.ui.iap.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController

import com.seldezo.R
import com.seldezo.core.UiManager
import com.seldezo.ui.OnBackPressedHandler
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.iap.viewmodel.IapManageScreen
import com.seldezo.ui.iap.viewmodel.IapManageViewModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlin.jvm.JvmStatic

@AndroidEntryPoint
class IapManageActivity: Hilt_IapManageActivity() {

    companion object {
        const val SOURCE_EXTRA = "iap_manage_activity_source"
        const val SOURCE_SETTINGS = "settings"
        const val USER_LIMIT_DIALOG = "user_limit_dialog"

        @JvmStatic
        fun createIntent(context: Context): Intent {
            // Intents built here always mark the source as settings.
            return Intent(context, IapManageActivity::class.java).apply {
                putExtra(SOURCE_EXTRA, SOURCE_SETTINGS)
            }
        }
    }

    @Inject
    lateinit var uiManager: UiManager

    private val viewModel by viewModels<IapManageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iap_manage)

        val navigation: View = findViewById(R.id.navigation)
        applyBottomEdgeWithScrim(navigation, bottomInset)

        // A missing extra becomes an empty string, so the view model always gets a non-null
        // source.
        intent?.let { intent ->
            viewModel.setSource(intent.getStringExtra(SOURCE_EXTRA) ?: "")
        }

        // These observers are tied to the activity lifecycle, so updates arrive only while it is
        // at least started.
        viewModel.title.observe(this, this::applyTitle)
        viewModel.error.observe(this, this::showToast)
        viewModel.screen.observe(this, this::navigateToScreen)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Re-attach the current fragment so it is rebuilt for the new configuration
        val fm: FragmentManager = supportFragmentManager
        // The primary navigation fragment is preferred; otherwise the last visible fragment is
        // used, and with neither nothing is rebuilt.
        val f: Fragment? = fm.primaryNavigationFragment ?: fm.fragments.lastOrNull { it.isVisible }
        if (f != null) {
            // The detach is committed with commitNow so it is complete before the attach is
            // queued, forcing the view to be destroyed and created again.
            fm.beginTransaction()
                .detach(f)
                .commitNow()
            fm.beginTransaction().attach(f).commit()
        }
    }

    override fun onBackPressed() {
        // Only the first hosted fragment is checked, and from it the nested fragment set as
        // primary navigation fragment in its child manager.
        val fragment = supportFragmentManager.fragments.firstOrNull()
            ?.childFragmentManager
            ?.primaryNavigationFragment
        if (fragment is OnBackPressedHandler) {
            // A true result means the fragment consumed the event and default back handling is
            // skipped.
            if (fragment.handleOnBackPressed()) return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up goes through the same back path, so fragments can intercept it too.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}

private fun IapManageActivity.applyTitle(title: String?) {
    setTitle(title)
}

private fun IapManageActivity.showToast(message: String?) {
    // Null messages are dropped instead of showing an empty toast.
    message ?: return
    uiManager.showToast(message)
}

private fun IapManageActivity.navigateToScreen(screen: IapManageScreen?) {
    // Null or any other screen value leaves navigation unchanged.
    when (screen) {
        IapManageScreen.Info -> findNavController(R.id.navigation).navigate(R.id.iapManageInfoFragment)
        IapManageScreen.Change -> findNavController(R.id.navigation).navigate(R.id.iapManageChangeFragment)
        IapManageScreen.Cancel -> findNavController(R.id.navigation).navigate(R.id.iapManageCancelFragment)
        else -> Unit
    }
}
