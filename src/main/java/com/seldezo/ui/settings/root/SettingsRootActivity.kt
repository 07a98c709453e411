/*
 * Runs the settings root screen, which shows a list of settings rows, a title, a progress dialog
 * and toasts. onCreate sets the layout and subscribes to the view model, and that step also builds
 * the list with its divider, bottom inset and adapter. The view model's items, progress text and
 * result text arrive through LiveData and go to the adapter, the dialog and toasts. A tap on a row
 * goes through launchItem to the view model and then starts the row's intent. onResume and onPause
 * tell the view model when the screen is shown or hidden.
 */
package com.seldezo.ui.settings.root

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.recyclerview.MiddleDividerItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SettingsRootActivity : Hilt_SettingsRootActivity() {

    @Inject
    lateinit var uiManager: UiManager

    /**
     * Nullable so that updateAdapter does nothing once onDestroy has cleared it.
     */
    private var adapter: SettingsRootAdapter? = null

    private val viewModel: SettingsRootViewModel by viewModels()

    private fun observeViewModel() {

        // Observing with the activity as lifecycle owner means updates arrive only while it is
        // started, and the observer is removed when it is destroyed.
        viewModel.title.observe(this, ::applyTitle)

        // Create the list.
        setupRecyclerView()
    }

    private fun applyTitle(value: String?) {
        title = value
    }

    private fun setupRecyclerView() {
        // Apply decoration.
        val divider = MiddleDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The divider drawable comes from a theme attribute, so it follows the active theme.
        divider.setDrawable(UiHelper.getThemeDrawable(this, R.attr.listViewDialogDivider))

        // Create layout manager.
        val recyclerView: RecyclerView? = findViewById(com.seldezo.R.id.recyclerView)
        recyclerView?.addItemDecoration(divider)
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView!!.context)

        // Handle the bottom padding.
        applyBottomEdgeWithScrim(recyclerView, getBottomInset())

        // Create adapter.
        val adapter = SettingsRootAdapter(_imageLoader, ::launchItem)
        // Kept in a field so that updateAdapter can reach the adapter later.
        this.adapter = adapter
        recyclerView?.adapter = adapter

        // Bind adapter.
        viewModel.items.observe(this, ::updateAdapter)
        // A non-null progress message opens the dialog and null closes it; see
        // handleStatusMessage.
        viewModel.progressMessage.observe(this, ::handleStatusMessage)
        viewModel.resultMessage.observe(this, ::showToast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before observeViewModel, because setupRecyclerView looks up the
        // RecyclerView by id in this layout.
        setContentView(com.seldezo.R.layout.activity_settings_root)
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, item updates that arrive late are dropped instead of reaching a dead
        // adapter.
        adapter = null
    }

    override fun onPause() {
        super.onPause()
        // This call is paired with onShown in onResume, so the view model sees each visible
        // period.
        viewModel.onHidden()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onShown()
        _analyticsProvider.get().setUserScreen("Settings")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The view model is told before the intent check, so an item with no intent, such as the
     * report item, still triggers its action.
     */
    private fun launchItem(item: SettingsRootItem) {
        // Notify the view model.
        viewModel.onItemSelected(item)

        // Create activity.
        val intent = item.intent ?: return
        try {
            // A failure to start the activity, such as no matching activity, is swallowed, so the
            // tap does nothing.
            startActivity(intent)
        } catch (_: Throwable) {
            // Cannot start activity.
        }
    }

    private fun updateAdapter(items: List<SettingsRootItem>) {
        adapter?.setItems(items)
    }

    /**
     * Null is skipped, so the initial null result message shows no toast.
     */
    private fun showToast(message: String?) {
        if (message != null) {
            uiManager.showToast(message)
        }
    }

    private fun handleStatusMessage(message: String?) {
        if (message != null) {
            showProgressDialog(message, null, null)
        } else {
            dismissProgressDialog()
        }
    }
}
