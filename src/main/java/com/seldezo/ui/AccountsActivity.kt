package com.seldezo.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.navigation.NavigationTarget
import com.seldezo.navigation.Navigator
import com.seldezo.ui.extensions.launchCollection
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The accounts of the app: a tap signs in with an account, a long press offers to sign in or
 * remove it, the add action adds one. Once the app switches to another account, the main screen
 * shows.
 */
@AndroidEntryPoint
class AccountsActivity : Hilt_AccountsActivity() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analytics: AnalyticsController

    private val viewModel: AccountsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = ComposeView(this)
        content.setContent {
            val accountItems by viewModel.accountItemsFlow.collectAsStateWithLifecycle()
            val viewState by viewModel.loginDlgViewState.collectAsStateWithLifecycle()
            AccountsListView(
                list = accountItems,
                loader = _imageLoader,
                emptyText = viewState.localization.emptyText,
                0,
                onClick = viewModel::onAccountClicked,
                onLongClick = viewModel::showContextMenu,
            )
        }
        setContentView(content)
        setHomeAsUpEnabled(true)
        launchCollection(viewModel.messagesFlow, MessagesCollector(this))
        launchCollection(viewModel.contextMenuStateFlow) { state -> showContextMenu(state) }
        launchCollection(viewModel.accountSwitchFlow) {
            navigator.navigateTo(NavigationTarget.Main())
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        title = _locale.optString("accounts_title")
        analytics.setUserScreen("Accounts")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (viewModel.loginDlgViewState.value.showAddButton) {
            menu.add(0, R.id.menu_add, 0, _locale.optString("menu_add_account"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_add -> startActivity(Intent(this, AddAccountActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showContextMenu(state: AccountContextMenuState) {
        dismissDialog()
        if (state.parentAccount == null || isFinishing) {
            return
        }
        val dialog = BottomSheetListDialog(this, isLightTheme(), _locale, logger, _imageLoader)
        dialog.setTitle(state.title)
        dialog.setMenuItems(state.items)
        dialog.setItemClickListener { item, _ -> viewModel.onContextMenuItemSelected(item) }
        dialog.setOnDismiss { viewModel.clearContextMenu() }
        setDialog(dialog)
        dialog.show()
    }
}
