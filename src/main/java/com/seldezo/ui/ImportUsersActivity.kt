/*
 * Shows the user's address-book contacts and lets them invite one, with the list, search and
 * loading handled by an AddressBookHelper that this screen takes from its view model. onCreate
 * reads the intent extras and gets the helper, passing itself as the ContactUpdateListener, and
 * the helper's loading and update callbacks then drive the list, the progress indicator and the
 * not-found text. Contacts permission is cached in a field so onResume reloads only when it has
 * just been granted. Choosing a contact with several numbers opens a popup to pick one, and finish
 * always tells the helper that contacts changed before closing.
 */
package com.seldezo.ui

import com.seldezo.databinding.ActivityImportUsersBinding
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.seldezo.R
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.client.addressbook.AddressBookContactImpl
import com.seldezo.platform.Environment
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.extensions.gone
import com.seldezo.ui.extensions.visible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ImportUsersActivity : Hilt_ImportUsersActivity(), AddressBookHelper.ContactUpdateListener {
	companion object {
		private const val EXTRA_NAME = "name"
		private const val EXTRA_CONTACTS_ON_SELDEZO = "contactsOnSeldezo"
		private const val EXTRA_IS_SIGN_UP = "isSignUp"

		@JvmStatic
		fun buildIntent(context: Context, isSignUp: Boolean = false, showRecentlyJoined: Boolean = false, forChannel: String? = null): Intent {
			return Intent(context, ImportUsersActivity::class.java).apply {
				putExtra(EXTRA_IS_SIGN_UP, isSignUp)
				putExtra(EXTRA_CONTACTS_ON_SELDEZO, showRecentlyJoined)
				putExtra(EXTRA_NAME, forChannel)
			}
		}
	}

	private lateinit var binding: ActivityImportUsersBinding
	private val viewModel: ImportUsersActivityViewModel by viewModels()
	private lateinit var addressBookHelper: AddressBookHelper
	private var isSignUpFlow = false
	/**
	 * Last known contacts permission, which onResume compares with the current one to detect a new
	 * grant.
	 */
	private var hasReadContactsPermission = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityImportUsersBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Taking this first reading here means the onResume that follows creation reloads only if
		// the permission actually changed.
		hasReadContactsPermission = _permissionsProvider.get().checkReadContacts()

		configureList()
		applyBottomEdgeWithScrim(binding.listImportAll, getBottomInset())

		val name = intent.getStringExtra(EXTRA_NAME)
		val showRecentlyJoined = intent.getBooleanExtra(EXTRA_CONTACTS_ON_SELDEZO, false)
		isSignUpFlow = intent.getBooleanExtra(EXTRA_IS_SIGN_UP, false)
		// The helper comes from the view model's getOrCreateHelper, so a recreated activity can
		// get back the helper it had before.
		addressBookHelper = viewModel.getOrCreateHelper(this, name, showRecentlyJoined, intent)

		updateTitle()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		val searchView = getToolbarView()
		// Puts the helper's saved search text back into the toolbar when the menu is rebuilt.
		if (searchView != null) {
			addressBookHelper.getSearchText()?.let { searchText ->
				searchView.restoreSearch(searchText, addressBookHelper)
			}
		}

		val isSearch = searchView?.isSearchActive() == true
		// Items are appended after existing ones, and Next moves up one place when the search item
		// is left out during an active search.
		var index = menu.size()
		if (!isSearch) {
			val action = menu.add(0, R.id.menu_search_user, index, _locale.optString("search_in_users"))
			action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
			setMenuIcon(action, false, true, "ic_search")
			index++
		}

		if (isSignUpFlow) {
			val next = menu.add(0, R.id.menu_next, index, "Next")
			next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
		}

		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				if (!onSearchBack()) {
					finish()
				}
				return true
			}
			R.id.menu_search_user -> {
				refreshSearch()
				// Starts search but returns false, so the event is not marked as handled.
				return false
			}
			R.id.menu_next -> {
				finish()
				return true
			}
			else -> return false
		}
	}

	override fun onPause() {
		super.onPause()
		// The keyboard is hidden only when the activity is really closing, not on every pause.
		if (isFinishing) {
			SoftKeyboard.hide(this)
		}
	}

	override fun finish() {
		// Every route out, including home and Next, notifies the helper first.
		addressBookHelper.onContactsChanged()
		super.finish()
	}

	override fun onResume() {
		super.onResume()

		val hasPermissions = _permissionsProvider.get().checkReadContacts()
		// Reloads only when the permission goes from false to true. For example, if the user
		// grants it in settings and comes back, the cached value is false and the current one
		// true, so contacts load once.
		if (hasReadContactsPermission != hasPermissions && hasPermissions) {
			loadContacts()
		}
		hasReadContactsPermission = hasPermissions

		// While the permission is missing, it is requested again on each resume.
		if (!hasPermissions) {
			requestPermissions(true, setOf("android.permission.READ_CONTACTS"), null)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Clears the helper's listeners so the helper no longer calls into this destroyed
		// activity.
		addressBookHelper.getContactUpdateListener().clear()
		hideProgress()
	}

	override fun onInviteFinished() {
		UiHelper.getBaseAdapter(binding.listImportAll)?.notifyDataSetChanged()
	}

	override fun onLoadingStarted() {
		binding.textImportAllNotFound.gone()
		binding.listImportAll.visible()
		showSearching()
	}

	override fun onLoadingFinished() {
		updateNotFoundText()
		hideProgress()
	}

	override fun onContactsPermissionMissing() {
		// In recently-joined mode a missing permission leaves the not-found text unchanged.
		val showRecentlyJoined = intent.getBooleanExtra(EXTRA_CONTACTS_ON_SELDEZO, false)
		if (showRecentlyJoined) {
			return
		}

		hasReadContactsPermission = false
		updateNotFoundText()
	}

	/**
	 * Back first closes an active search and consumes the event. Otherwise it cancels any running
	 * load before the default handling.
	 */
	override fun onSearchBack(): Boolean {
		val searchView = getToolbarView()
		if (searchView?.isSearchActive() == true) {
			searchView.beginSearch(null)
			addressBookHelper.setSearchText(null)
			invalidateOptionsMenu()
			return true
		}

		if (addressBookHelper.isLoading()) {
			addressBookHelper.cancelLoading()
		}

		return super.onSearchBack()
	}

	/**
	 * Reapplies the list styling and rebinds the adapter after the UI is rebuilt.
	 */
	override fun onPostCreateUi() {
		super.onPostCreateUi()
		configureList()
		refreshAdapter()
	}

	override fun onContactsUpdated(users: List<AddressBookContact>, recentUsers: List<AddressBookContact>) {
		updateContacts(binding.listImportAll, binding.textImportAllNotFound, users, recentUsers, true, photoManager)
	}

	override fun updateTitle() {
		title = if (isSignUpFlow) {
			_locale.optString("add_contact_on_sign_up_title")
		} else {
			_locale.optString("add_contact_address_book_title")
		}
		updateNotFoundText()
		invalidateOptionsMenu()
	}

	override fun onContactSelected(contact: AddressBookContact) {
		val account = _activeAccount.get()()
		// With no account, or when not signed in, the contact's invite is cancelled instead of
		// sent.
		if (account != null && ensureSignedIn()) {
			val phones = contact.phones?.toList().orEmpty()
			// Zero or one number skips the popup and invites the contact as it is.
			if (phones.size > 1) {
				// Contact has several numbers; let the user pick the one to invite
				val menu = object : PopupMenu(true, true) {
					override fun onCount(): Int = phones.size

					override fun onUpdate(view: View?, index: Int) {
						view?.findViewById<TextView>(R.id.name_text)?.text = phones[index]
						_imageLoader.setDrawable(view?.findViewById(R.id.info_icon), "ic_phone")
					}

					override fun onClick(view: View?, id: Int) {
						// The click id is used as an index into phones. The invite goes to a copy
						// of the contact that keeps only the chosen number.
						val phone = phones[id]
						val address = AddressBookContactImpl(
							contact.id,
							contact.name,
							phone,
							null,
							contact.contactId,
							_cryptoProvider.get()
						)
						addressBookHelper.inviteContact(this@ImportUsersActivity, account.username, address, this@ImportUsersActivity) {
							closeIfFinished()
						}
					}
				}.create(this, contact.name, R.layout.menu_check)
				menu?.show()
				setDialog(menu)
			} else {
				addressBookHelper.inviteContact(this, account.username, contact, this) {
					closeIfFinished()
				}
			}
		} else {
			addressBookHelper.cancelInvite(contact, this)
			closeIfFinished()
		}
	}

	private fun loadContacts() {
		addressBookHelper.reloadContacts()
	}

	private fun configureList() {
		val separator = _uiManager.getListViewSeparator(false, true, false)
		val height = _uiManager.getListViewSeparatorHeight()
		binding.listImportAll.divider = separator
		binding.listImportAll.setDividerHeight(height)
		binding.listImportAll.setBaseBottomOverscroll(_uiManager.getListViewOverscroll())
	}

	private fun updateNotFoundText() {
		// If permission is granted, an empty list shows the plain not-found text. Otherwise it
		// shows the permission error.
		val textRef = if (hasReadContactsPermission) "add_contact_import_all_not_found" else "add_contact_import_all_error_permission"
		binding.textImportAllNotFound.text = _locale.optString(textRef)
	}

	private fun showSearching() {
		showProgress(_locale.optString("searching"))
	}

	private fun refreshAdapter() {
		val adapter = UiHelper.getBaseAdapter(binding.listImportAll)
		// Detaching and then reattaching the same adapter forces the list to rebind all its rows.
		binding.listImportAll.setAdapter(null)
		if (adapter != null) {
			binding.listImportAll.setAdapter(adapter)
		}
	}

	private fun refreshSearch() {
		val view = getToolbarView()
		// The menu is rebuilt only when beginSearch reports success, which hides the search item.
		if (view != null && view.beginSearch(addressBookHelper)) {
			invalidateOptionsMenu()
		}
	}

	private fun closeIfFinished() {
		// After an invite, the screen closes only when the helper's search-enabled flag is set.
		if (addressBookHelper.getSearchEnabled()) {
			addressBookHelper.onContactsChanged()
			finish()
		}
	}

	private fun ensureSignedIn(): Boolean {
		val client = Environment.getClient()
		// A missing client counts the same as being signed out.
		if (client == null || !client.isSignedIn()) {
			showError(_locale.optString("error_not_signed_in"))
			return false
		}
		return true
	}
}
