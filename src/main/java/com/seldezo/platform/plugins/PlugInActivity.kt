/*
 * Hosts a generic screen whose view model and view binding classes arrive in a parcelable request
 * inside the launching intent. onCreate reads the request, creates the view model through
 * ViewModelProvider and applies the request bundle to it, then builds the binding by reflection
 * and hands it the activity, the model and the progress flow. LiveData observers on the model then
 * drive the title, back arrow, menu, progress display, finishing and launching of other
 * activities. Back presses go first to a fragment implementing OnBackPressedHandler, and only then
 * to the back action in the request.
 */
package com.seldezo.platform.plugins

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.seldezo.plugins.PlugInActivityRequest
import com.seldezo.plugins.PlugInBackAction
import com.seldezo.plugins.PlugInViewBinding
import com.seldezo.plugins.PlugInViewModel
import com.seldezo.plugins.PlugInViewModelMenuItem
import com.seldezo.ui.OnBackPressedHandler
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.viewmodel.ViewModelActivity
import com.seldezo.util.BundleUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlugInActivity : Hilt_PlugInActivity(), ViewModelActivity {
    companion object {
        private const val logTag = "(PlugInActivity)"
        /**
         * Launchers must put a PlugInActivityRequest under this key, because onCreate reads the
         * request only from this extra.
         */
        const val EXTRA_ACTIVITY_REQUEST = "extra_activity_request"
    }

    /**
     * navigateBack reads backAction from this field. It stays null when the extra is missing or
     * when onCreate returns early.
     */
    private var activityRequest: PlugInActivityRequest? = null
    private var viewModel : PlugInViewModel? = null

    override fun getViewModel(): PlugInViewModel? {
        return viewModel
    }

    override fun navigateBack() {
        // Only the first fragment that implements the handler is asked, and a false result falls
        // through to the request's back action.
        val handler = supportFragmentManager.fragments.firstOrNull { it is OnBackPressedHandler } as? OnBackPressedHandler
        if ((handler != null) && handler.handleOnBackPressed()) {
            return
        }
        // If the request is null or its backAction is null, the back press is silently ignored.
        when (activityRequest?.backAction) {
            PlugInBackAction.goBack -> super.navigateBack()
            PlugInBackAction.exit -> finishAffinity()
            null -> {}
        }
    }

    override fun shouldStartService(): Boolean =
        viewModel?.needsService ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.write("$logTag onCreate")
        // Returning here skips loading the request, so the view model stays null, no observers are
        // attached and shouldStartService reports false.
        if (!_uiManager.appInitialized) {
            logger.writeError("$logTag App is still initializing, closing")
            finish()
            return
        }
        val activityRequest = BundleUtils.getParcelableExtra(intent, EXTRA_ACTIVITY_REQUEST, PlugInActivityRequest::class.java)
        this.activityRequest = activityRequest
        activityRequest?.let {
            val type = it.viewModelClass
            if (type != null) {
                try {
                    // ViewModelProvider(this) scopes the model to this activity, so a recreated
                    // activity gets the same instance, but applyBundle still runs on every
                    // onCreate.
                    val model = ViewModelProvider(this).get(type)
                    (model as PlugInViewModel).applyBundle(it.bundle)
                    viewModel = model
                } catch (ex: Throwable) {
                    // Any failure here, including a class that is not a PlugInViewModel, leaves
                    // viewModel null. The binding below then receives a null model.
                    logger.writeError("$logTag Error creating model", ex)
                }
            }
        }
        activityRequest?.viewBindingClass?.let {
            val bindingClass = it
            // The binding class needs a public no-argument constructor. Reflection exceptions from
            // this line are not caught.
            val binding: PlugInViewBinding = bindingClass.getConstructor().newInstance()
            val viewModel = getViewModel()
            val flow = progressFlow()
            binding.onCreate(this, viewModel, flow)
            // The back arrow stays hidden until the model's backArrow LiveData emits true.
            setHomeAsUpEnabled(false)
        } ?: run {
            // A request with a model class but no binding closes the activity. A request with
            // neither continues with no binding and no observers.
            if (activityRequest?.viewModelClass != null) {
                logger.writeError("$logTag No binding, closing")
                finish()
                return
            }
        }
        // These observers attach after the binding's onCreate. LiveData delivers any values
        // already set once the activity reaches the started state.
        getViewModel()?.backArrow?.observe(this) { updateBackArrow(it) }
        getViewModel()?.title?.observe(this) { applyTitle(it) }
        getViewModel()?.menu?.observe(this) { refreshMenu(it) }
        getViewModel()?.progressText?.observe(this) { updateProgressText(it) }
        getViewModel()?.progressIcon?.observe(this) { applyProgressIcon(it) }
        getViewModel()?.finish?.observe(this) { finishOnSignal(it) }
        getViewModel()?.launchMainUi?.observe(this) { launchMainUi(it) }
        getViewModel()?.launchActivity?.observe(this) { launchActivity(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        SoftKeyboard.hide(this)
        this.getCurrentFocus()?.clearFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The model's items are matched before home, so an item that reuses android.R.id.home
        // takes over up navigation. The item's doMenu result becomes the return value.
        getViewModel()?.menu?.let {
            it.value?.let {
                for (i in it) {
                    if (item.itemId == i.itemId) {
                        return i.doMenu.invoke()
                    }
                }
            }
        }
        if (item.itemId == android.R.id.home) {
            navigateBack()
            return true
        }
        val vm = getViewModel()
        if ((vm != null) && vm.usesBaseMenu) {
            return handleBaseMenu(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            SoftKeyboard.hide(this)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val vm = getViewModel()
        // With the base menu, the model's items are not added, yet onOptionsItemSelected still
        // tries to match them first.
        if ((vm != null) && vm.usesBaseMenu) {
            addBaseMenu(menu)
            return true
        }
        // The menu is rebuilt from scratch on each prepare, which is why refreshMenu only needs
        // invalidateOptionsMenu.
        menu.clear()
        getViewModel()?.menu?.let {
            it.value?.let {
                for (i in it) {
                    val menuItem = menu.add(0, i.itemId, 0, i.text)
                    // An item counts as an icon item only when text is null and an icon is set. An
                    // item with text gets no icon here, even if one is supplied.
                    if ((i.text == null) && (i.icon != null)) {
                        // Is icon menu item
                        menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        setMenuIcon(menuItem, true, true, i.icon, i.iconType)
                    } else {
                        // Is regular menu item
                        menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
                    }
                }
            }
        }
        return true
    }

    /**
     * Busy state is ignored, because progress display is driven by progressText.
     */
    override fun setBusy(busy: Boolean) {}

    private fun applyProgressIcon(icon: Drawable?) {
        progressDialog?.setIcon(icon)
    }

    private fun applyTitle(title: String?) {
        setTitle(title)
    }

    private fun finishOnSignal(finish: Boolean) {
        if (finish) {
            finish()
        }
    }

    private fun launchMainUi(signal: Boolean) {
        if (signal) {
            val intent = _uiManager.createUiIntent()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun launchActivity(intent: Intent?) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun refreshMenu(menu: List<PlugInViewModelMenuItem>?) {
        invalidateOptionsMenu()
    }

    private fun updateBackArrow(show: Boolean) {
        setHomeAsUpEnabled(show)
    }

    private fun updateProgressText(text: String?) {
        if (text == null) {
            hideProgress()
        } else {
            // A null text hides the dialog. Otherwise the current icon value is read here, so an
            // icon set before the text still shows, and later icon changes go through
            // applyProgressIcon.
            showProgress(text, getViewModel()?.progressIcon?.value)
        }
    }
}
