/*
 * Renders the account login screen and forwards user actions to an activity-scoped
 * AccountsViewModel, which owns all state. The init block wires the add and QR buttons, a Compose
 * account list and a bottom-edge placeholder to flows. The flows are loginDlgViewState, the menu,
 * message and pending-event flows, plus two placeholder flows passed in by the caller. A long
 * press asks the view model for a context menu, whose emitted state then opens a bottom-sheet
 * dialog. QR sign-in data returns through onResult. After unbind nulls the view fields, button
 * updates that still arrive do nothing because of the null-safe calls.
 */
package com.seldezo.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.seldezo.R
import com.seldezo.accounts.AccountAuthType
import com.seldezo.client.core.SeldezoClient
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.util.BundleUtils
import java.util.Objects
import kotlinx.coroutines.flow.StateFlow

class LoginDlg(
	app: MainActivity,
	view: ViewGroup,
	client: SeldezoClient,
	private val imageLoader: ImageLoader,
	bottomEdgePlaceholderHidden: StateFlow<Boolean>,
	bottomEdgePlaceholderHeight: StateFlow<Int>,
) : MainActivityScreen(app, view, client) {

	companion object {
		/**
		 * Request code for "Add account" flow.
		 */
		private const val REQUEST_ADD_ACCOUNT = 8
	}

	private var addButton: ExtendedFloatingActionButton? = null
	private var qrButton: ExtendedFloatingActionButton? = null
	private var buttonsView: View? = null
	/**
	 * Taken from the activity's ViewModelProvider, so its lifetime follows the activity rather
	 * than this screen.
	 */
	private val viewModel = ViewModelProvider(app)[AccountsViewModel::class.java]

	init {
		// The local shadows the field and is only stored at the end of the block, once both
		// buttons are set up.
		val buttonsView = view.findViewById<View>(R.id.login_buttons)
		val buttonSize = app.resources.getDimensionPixelSize(R.dimen.actionbar_icon_size)

		val addButton = buttonsView.findViewById<ExtendedFloatingActionButton>(R.id.login_add)
		val addButtonIcon = imageLoader.getDrawable("ic_add_lg", ImageType.WHITE, buttonSize)
		addButton.icon = addButtonIcon
		addButton.setOnClickListener(::onAddClick)
		this.addButton = addButton

		val qrButton = buttonsView.findViewById<ExtendedFloatingActionButton>(R.id.login_qr)
		val qrButtonIcon = imageLoader.getDrawable("ic_qrcode_lg", ImageType.WHITE, buttonSize)
		qrButton.icon = qrButtonIcon
		// The QR button starts collapsed to its icon; the add button keeps the extended state from
		// its layout.
		qrButton.isExtended = false
		qrButton.setOnClickListener { onQrClick(app, it) }
		this.qrButton = qrButton

		this.buttonsView = buttonsView

		app.launchCollection(viewModel.loginDlgViewState) { state ->
			this.addButton?.let { button ->
				val visibility = state.showAddButton
				// Visibility is written only when it differs from the wanted state. For example,
				// showAddButton true with the button GONE sets VISIBLE, while an already VISIBLE
				// button is left untouched.
				when {
					button.visibility != View.VISIBLE && visibility -> button.visibility = View.VISIBLE
					button.visibility != View.GONE && !visibility -> button.visibility = View.GONE
				}
			}
			this.addButton?.contentDescription = state.localization.addButtonContentDescription

			this.qrButton?.let { button ->
				val visibility = state.showQrButton
				when {
					button.visibility != View.VISIBLE && visibility -> button.visibility = View.VISIBLE
					button.visibility != View.GONE && !visibility -> button.visibility = View.GONE
				}
			}
			this.qrButton?.contentDescription = state.localization.qrButtonContentDescription
		}
		// Messages and pending events are handled by collector objects bound to the activity
		// rather than by lambdas here.
		app.launchCollection(viewModel.messagesFlow, MessagesCollector(app))
		app.launchCollection(viewModel.contextMenuStateFlow) { state -> showContextMenu(state) }
		app.launchCollection(viewModel.pendingEventsFlow, PendingEventsCollector(app))

		// The list recomposes whenever either flow emits, and click callbacks receive the item's
		// index.
		view.findViewById<ComposeView>(R.id.login_accounts).setContent {
			val accountItems by viewModel.accountItemsFlow.collectAsStateWithLifecycle()
			val viewState by viewModel.loginDlgViewState.collectAsStateWithLifecycle()
			AccountsListView(
				list = accountItems,
				loader = imageLoader,
				emptyText = viewState.localization.emptyText,
				0,
				onClick = ::onAccountClick,
				onLongClick = ::onAccountMenuClick
			)
		}

		// These two flows come from the caller, not the view model.
		app.launchCollection(bottomEdgePlaceholderHidden, ::updateBottomEdgePlaceholder)
		app.launchCollection(bottomEdgePlaceholderHeight, ::updateBottomEdgePlaceholderHeight)
	}

	override val title: String
		get() = viewModel.loginDlgViewState.value.localization.title

	override fun attachContent() {
		// No actions.
	}

	override fun applyLayout() {
		// No actions.
	}

	override fun onOrientationChanged(portrait: Boolean) {
		// No actions.
	}

	/**
	 * Unlike onSaveState, release always reports the accounts screen.
	 */
	override fun release() {
		onClear()
		viewModel.reportAccountsScreen()
	}

	override fun unbind() {
		super.unbind()
		buttonsView = null
		addButton = null
		qrButton = null
	}

	override fun onSaveState() {
		// Reports the accounts screen only while busy, then clears.
		if (isBusy) {
			viewModel.reportAccountsScreen()
		}
		onClear()
	}

	override fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		// Result code 16 carries the sign-in data in the intent extras.
		if (resultCode == 16) {
			// The request code is not checked, so any result with code 16 and non-null data is
			// consumed here; null data falls through to false.
			data?.let {
				// Returns false without touching the view model when the screen has no activity.
				val app = getApp() ?: return false
				// The tokenType extra must be present, because the !! makes a missing one throw.
				viewModel.onQrLoginData(
					signInMethod = it.getStringExtra("signInMethod"),
					server = it.getStringExtra("com.seldezo.networkUrl"),
					username = it.getStringExtra("username"),
					password = it.getStringExtra("password"),
					authToken = it.getStringExtra("token"),
					authType = BundleUtils.getSerializableExtra(it, "tokenType", AccountAuthType::class.java)!!
				)
				return true
			}
		}

		return false
	}

	/**
	 * The screen reports itself unavailable for as long as a QR login is running.
	 */
	override val isAvailable: Boolean
		get() = !viewModel.qrLoginInProgress

	/**
	 * Does nothing if the screen is detached; otherwise starts AddAccountActivity tagged with
	 * REQUEST_ADD_ACCOUNT.
	 */
	private fun startAddAccount() {
		val app = getApp() ?: return
		val intent = Intent(app, AddAccountActivity::class.java)
		app.startActivityForResult(intent, REQUEST_ADD_ACCOUNT)
	}

	private fun onAddClick(sender: View) {
		startAddAccount()
	}

	/**
	 * The activity comes from the one captured in init, not from getApp.
	 */
	private fun onQrClick(activity: MainActivity, sender: View?) {
		val helper = SignInHelper(activity)
		helper.startQrCodeCapture(activity._permissionsProvider.get(), QRCodeCaptureActivity.Mode.NETWORK)
	}

	private fun onAccountClick(index: Int) {
		viewModel.onAccountClicked(index)
	}

	private fun onAccountMenuClick(index: Int) {
		viewModel.showContextMenu(index)
	}

	private fun onAccountsCleared() {
		viewModel.clearContextMenu()
	}

	/**
	 * Only the chosen item is passed on.
	 */
	private fun onContextMenuItem(item: ContextMenuItem, index: Int) {
		viewModel.onContextMenuItemSelected(item)
	}

	/**
	 * Looks the placeholder up on each emission, so a detached screen simply ignores the value.
	 */
	private fun updateBottomEdgePlaceholder(hidePlaceholder: Boolean) {
		getViewOrNull()
			?.findViewById<View?>(R.id.login_bottom_edge)
			?.let { placeholder ->
				placeholder.visibility = if (hidePlaceholder) View.GONE else View.VISIBLE
			}
	}

	private fun updateBottomEdgePlaceholderHeight(height: Int) {
		getViewOrNull()
			?.findViewById<View?>(R.id.login_bottom_edge)
			?.let { placeholder ->
				UiHelper.setHeight(placeholder, height)
			}
	}

	/**
	 * Any open dialog is dismissed before the null check. A state without parentAccount therefore
	 * closes the sheet and shows nothing new, so only one dialog is open at a time.
	 */
	private fun showContextMenu(state: AccountContextMenuState) {
		val app = getApp() ?: return

		app.getDialog()?.dismiss()
		state.parentAccount?.let {
			val dialog = BottomSheetListDialog(
				app,
				app.isLightTheme(),
				Objects.requireNonNull(app._locale),
				Objects.requireNonNull(app.logger),
				imageLoader
			)
			dialog.setTitle(state.title)
			dialog.setMenuItems(state.items)
			dialog.setItemClickListener(::onContextMenuItem)
			// Closing the sheet by any route clears the view model's menu state.
			dialog.setOnDismiss(::onAccountsCleared)
			app.setDialog(dialog)
			dialog.show()
		}
	}
}
