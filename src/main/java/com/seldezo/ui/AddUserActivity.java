/*
 * Screen for finding users by name and adding them as contacts, with extra paths to import
 * address-book contacts, scan a QR code, or invite an email address that matched nobody.
 * restoreState inflates the layout and wires the listeners. runSearch passes the query to
 * findUsers, whose callback loadSearchResults moves onto the UI thread, marks users already in the
 * account's contact list, and stores them in searchResults. refreshContactList then rebuilds the
 * list from that field, and setLoading picks the flipper page from the search text and the
 * adapter's item count. The profile, QR and import screens all start with request code 11, and
 * onActivityResult forwards result codes 14 and 12 to this screen's caller before finishing.
 */
package com.seldezo.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.Invitations;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.FindUsersUseCase;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Permissions;
import com.seldezo.core.images.ImageType;
import com.seldezo.dynamiclinks.DynamicLinkGenerator;
import com.seldezo.dynamiclinks.InvitationType;
import com.seldezo.events.ErrorEvent;
import com.seldezo.events.Event;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddUserActivity extends Hilt_AddUserActivity
{
	/**
	 * Nothing to stop: results come back through loadSearchResults, which drops them once inactive.
	 */
	@Override
	public void stopSearch()
	{
		// do nothing
	}

	@Override
	public void updateTexts()
	{
		// Re-applies every localized string; the invite label swaps the %email% placeholder for
		// lastQuery, or for an empty string while lastQuery is null.
		setTitle(_locale.optString("add_contact_title"));
		searchButton.setContentDescription(_locale.optString("button_search"));
		searchEdit.setHint(UiHelper.toCharSequence(_locale.optString("add_contact_enter_name_no_email")));
		importTitleText.setText(_locale.optString("add_contact_import_title"));
		importContactsButton.setText(_locale.optString("add_contact_import_contacts"));
		scanContactButton.setText(_locale.optString("add_contact_scan_contact"));
		noUsersFoundText.setText(_locale.optString("add_contact_no_users_found"));
		inviteButton.setText(_locale.optString("invite_email_to_install").replace("%email%", Utils.nullToEmpty(lastQuery)));
	}

	@Override
	public void releaseResources()
	{
		// Drops the references to the five views this class declares.
		importTitleText = null;
		noUsersFoundText = null;
		inviteButton = null;
		importContactsButton = null;
		scanContactButton = null;
	}

	@Override
	public void clearResults()
	{
		// Despite its name, this rebuilds the list from searchResults rather than emptying it; a
		// null searchResults yields an empty list.
		List<? extends User> usersToShow = searchResults;
		ListViewEx listView = this.listView;
		if (listView == null)
			return;
		// The existing adapter is reused when there is one, so its old items can be recycled
		// below.
		ListAdapter adapter = UiHelper.getListAdapter(listView);
		if (adapter == null)
			adapter = new ListAdapter();
		List<ListAdapter.Item> items = new ArrayList<ListAdapter.Item>();
		if (usersToShow != null)
		{
			boolean lightTheme = isLightTheme();
			for (User user : usersToShow)
			{
				// Only UserImpl results become rows, so the list can be shorter than
				// searchResults.
				if (!(user instanceof UserImpl))
					continue;
				items.add(ContactListItem.createSearchItem(
					user,
					ContactListItem.Container.ADD_CONTACT,
					true,
					lightTheme,
					_contactListItemDependencies.get()));
			}
		}
		// Old items are recycled only after the adapter holds the new list, so it never shows
		// recycled rows.
		List<ListAdapter.Item> oldItems = adapter.getItems();
		adapter.setItems(items);
		ContactListItem.recycleItems(oldItems);
		// Needed when the adapter was just created; otherwise it re-attaches the same one.
		listView.setAdapter(adapter);
	}

	@Override
	public void refreshContactList()
	{
		clearResults();
	}

	@Override
	public void onEvent(Event e)
	{
		super.onEvent(e);
		// The cast assumes that events of type 4 are ErrorEvent instances; the flipper check skips
		// the toast until the layout exists.
		if ((flipper != null) && (e.getType() == 4) && (((ErrorEvent)e).getErrorCode() == 4))
			showToast(_locale.optString("add_contact_duplicate"));
	}

	@Override
	public void restoreState(Bundle savedInstanceState)
	{
		// Must run before any method that touches the views, since they are all looked up here.
		setContentView(R.layout.activity_add_user);
		flipper = (ViewFlipper)findViewById(R.id.add_contact_flipper);
		listView = (ListViewEx)findViewById(R.id.add_contact_search_list);
		searchEdit = (ClearButtonEditText)findViewById(R.id.add_contact_name);
		searchButton = (ImageButton)findViewById(R.id.add_contact_search);
		importTitleText = (TextView)findViewById(R.id.add_contact_import_title);
		importContactsButton = (MaterialButton)findViewById(R.id.add_contact_import_contacts);
		scanContactButton = (MaterialButton)findViewById(R.id.add_contact_scan_contact);
		noUsersFoundText = (TextView)findViewById(R.id.add_contact_search_not_found);
		inviteButton = (MaterialButton)findViewById(R.id.add_contact_search_invite);

		// Search text is capped at 64 characters.
		searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });

		_imageLoader.setDrawable(searchButton, "ic_search");
		// The search button starts disabled and unfocusable. Typed text enables it, and it, the
		// keyboard search key or a pause in typing starts runSearch.
		searchButton.setEnabled(false);
		searchButton.setFocusable(false);

		inviteButton.setOnClickListener(e ->
		{
			// Requires an "@" after the first character: "a@x" invites, while "@x" (index 0) and
			// "ax" (-1) do nothing.
			if (lastQuery != null && lastQuery.indexOf("@") > 0)
				inviteByEmail(lastQuery);
		});
		inviteButton.setIcon(_imageLoader.getDrawable("ic_email", ImageType.WHITE));

		listView.setOnItemClickListener((parent, view, position, id) ->
		{
			ListAdapter adapter = UiHelper.getListAdapter(parent);
			if (adapter == null)
				return;
			// The item is looked up by the row id cast to int, not by position.
			Object obj = adapter.getItem((int)id);
			if (obj instanceof ContactListItem)
			{
				Contact c = ((ContactListItem)obj).getContact();
				if (c instanceof UserImpl)
				{
					Intent intent = new Intent(this, ProfileActivity.class);
					// The profile screen gets the ADD mode, the contact's name and type, and its
					// profile as JSON when one exists.
					intent.putExtra("type", ProfileActivity.Type.ADD.toString());
					intent.putExtra("contact_name", c.getName());
					intent.putExtra("contact_type", c.getType());
					intent.putExtra("context", ContactAnalyticsEventSource.SEARCH_USER);

					Profile p = c.getProfile();
					if (p != null)
					{
						intent.putExtra("contact_profile", p.toJson().toString());
					}
					startActivityForResult(intent, CODE_PROFILE_ADD);
				}
			}
		});

		importContactsButton.setOnClickListener((v) -> importContacts());
		importContactsButton.setIcon(_imageLoader.getDrawable("ic_address_book", ImageType.WHITE));

		scanContactButton.setOnClickListener((v) -> scanQrCode());
		scanContactButton.setIcon(_imageLoader.getDrawable("ic_qrcode", ImageType.WHITE));
	}

	@Override
	public void runSearch(String text)
	{
		if (flipper != null)
		{
			// Empty text leaves search mode and forces the instructions page, since setLoading
			// picks state 1 for an empty field.
			if (StringUtils.isNullOrEmpty(text))
			{
				// Show instructions
				setSearching(false);
				setLoading(true);
			}
			else
			{
				// Search THE WHOLE WIDE WORLD
				setSearching(true);
				// The search is asynchronous; loadSearchResults receives the result, so this call
				// returns before any result exists.
				findUsers.invoke(text, (Function1<List<? extends User>, Unit>) this::loadSearchResults);
			}
			// Uses the lastQuery field, not the text argument, so the label follows whatever that
			// field holds.
			inviteButton.setText(_locale.optString("invite_email_to_install").replace("%email%", Utils.nullToEmpty(lastQuery)));
		}
	}

	@Override
	public void setLoading(boolean forceAdvance)
	{
		int state;
		// Page choice: empty field gives 1; a list whose adapter has items gives 0 (e.g. "bob"
		// with 3 rows); an empty adapter gives 2; no list or no adapter gives 3.
		if (StringUtils.isNullOrEmpty(UiHelper.getEditTextString(searchEdit)))
		{
			// Text is empty
			state = 1;
		}
		else if (listView != null)
		{
			ListAdapter adapter = UiHelper.getListAdapter(listView);
			if (adapter != null)
				state = (adapter.getCount() > 0) ? 0 : 2;
			else
				state = 3;
		}
		else
			state = 3;
		setDisplayedPage(forceAdvance, state);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 14 is passed back to the caller with its data, and code 12 without it; both
		// close this screen before any QR handling.
		if (resultCode == 14)
		{
			setResult(resultCode, data);
			finish();
			return;
		}
		if (resultCode == 12)
		{
			setResult(resultCode);
			finish();
			return;
		}
		// Results not consumed by the QR sign-in handler fall through to the base class.
		if (handleQrSignIn(resultCode, data))
			return;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		_analyticsProvider.get().setUserScreen("AddUser");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Records the dialog on screen so it can be restored with the activity.
		saveShownDialog(outState);
	}

	private void inviteByEmail(String email)
	{
		// Without an active account nothing is sent.
		Account account = _activeAccount.get().invoke();
		if (account == null)
			return;

		if (!StringUtils.isNullOrEmpty(email))
		{
			Invitations iBy = new Invitations()
			{
				@Override
				public void onInvitationsCreated(String link, List<String> idsWithType, List<String> notTypedIds)
				{
					// After the invitation is created, a dynamic link is built for it; the UI step
					// dismisses the progress dialog, finishes this screen, then sends the
					// invitations with that URL.
					dynamicLinkGenerator.get().generateInvitationLink(link, InvitationType.USER, (url) -> runOnUiThread(() ->
					{
						dismissProgressDialog();
						finish();
						sendInvitations(link, idsWithType, notTypedIds, url);
					}));
				}

				@Override
				public void onBeforeSend()
				{
					// Invitations callbacks are each posted to the UI thread before touching
					// dialogs or toasts.
					runOnUiThread(() ->
					{
						showInvitingProgress();
					});
				}

				@Override
				public void onInvitationsFailed()
				{
					runOnUiThread(() ->
					{
						dismissProgressDialog();
						showToast(_locale.optString("invite_friends_invitation_service_error"));
					});
				}
			};
			List<String> list = new ArrayList<String>();
			list.add(email);
			// Sends a single-recipient list holding the email address.
			iBy.send(getApplicationContext(), _powerManager.get(), _httpClientFactory, account.getUsername(), list, null, null, true);
		}
	}

	private void sendInvitations(String invitationLink, List<String> idsWithType, List<String> notTypedIds, String dynamicLink)
	{
		Account account = _activeAccount.get().invoke();
		if (account == null)
			return;

		if (!StringUtils.isNullOrEmpty(invitationLink))
		{
			// Recipient count treats null lists as empty, e.g. 1 typed id and a null untyped list
			// gives 1.
			int c = (idsWithType == null ? 0 : idsWithType.size()) +
					(notTypedIds == null ? 0 : notTypedIds.size());
			_contactManager.saveOutgoingContactInvitation(invitationLink, c);
		}
		// Runs even when invitationLink is empty; only the saved outgoing invitation depends on
		// it.
		_social.sendInvitations(
				this,
				_locale,
				_customizations.get(),
				_analyticsProvider.get(),
				account.getUsername(),
				dynamicLink,
				idsWithType,
				notTypedIds,
				ContactAnalyticsEventSource.SEARCH_USER
		);
	}

	private void startQrCodeCapture()
	{
		// Capture accepts any QR mode and is tagged "add_contact"; its result arrives with request
		// code 11.
		QRCodeCaptureActivity.Mode mode = QRCodeCaptureActivity.Mode.ANY;
		String source = "add_contact";
		Intent intent = QRCodeCaptureActivity.createIntent(this, mode, source);
		startActivityForResult(intent, 11);
	}

	private void showQrCodePermissionError()
	{
		if (!isActive())
			return;

		showToast(_locale.optString("toast_qrcode_permission_error"));
	}

	private void scanQrCode()
	{
		SoftKeyboard.hide(this);
		Permissions permissions = _permissionsProvider.get();
		// With camera access already granted, capture starts at once; otherwise the callback
		// re-checks the permission itself and starts capture only if this screen is still active.
		if (permissions.checkCamera())
		{
			startQrCodeCapture();
			return;
		}

		requestCameraPermission((r, s) ->
		{
			if (permissions.checkCamera())
			{
				if (isActive())
					startQrCodeCapture();
			}
			else
			{
				showQrCodePermissionError();
			}
		});
	}

	private void showInvitingProgress()
	{
		showProgress(_locale.optString("invite_friends_inviting"));
	}

	private void importContacts()
	{
		SoftKeyboard.hide(this);

		// A silently denied permission cannot be requested again, so the dialog pointing to system
		// settings is shown instead.
		if (permissions.checkReadContactsSilentlyDenied(this))
		{
			showReadContactsPermissionMissing();
			return;
		}

		if (!permissions.checkReadContacts())
		{
			requestPermissions(false, Set.of(Manifest.permission.READ_CONTACTS), (r, s) ->
			{
				// Granted only if the returned set contains READ_CONTACTS; nothing happens once
				// the screen is inactive.
				boolean granted = r.contains(Manifest.permission.READ_CONTACTS);
				if (isActive())
				{
					if (granted)
					{
						startImportUsers();
					}
					else
					{
						showReadContactsPermissionMissing();
					}
				}
			});
			return;
		}

		startImportUsers();
	}

	private void startImportUsers()
	{
		startActivityForResult(ImportUsersActivity.buildIntent(this, false, false, null), 11);
	}

	private void showReadContactsPermissionMissing()
	{
		// No dialog is built on a screen that is inactive or finishing.
		if (!isActive() || isFinishing())
			return;

		// Clears any earlier non-persistent dialog so this one replaces it.
		dismissDialogIfNotPersistent();
		String title = _locale.optString("add_contact_read_contacts_permission_missing_title");
		String message = _locale.optString("add_contact_read_contacts_permission_missing_text");
		PopupDialog dialog = new PopupDialog(true, true, true);
		dialog.setMessage(message);
		setDialog(dialog.create(this, title, null));
		dialog.setupButtonPositive(_locale.optString("mic_permission_error_app_manager"), null, (d, which) ->
		{
			dialog.dismiss();
			if (isActive())
				CoreUiHelper.showAppSystemSettingsScreen(AddUserActivity.this, getPackageName());
		});
		dialog.setupButtonNegative(_locale.optString("button_close"), null, (d, which) ->
		{
			dialog.dismiss();
		});
		dialog.show();
		// Flagged persistent after showing, which keeps it from being dismissed by the next
		// dismissDialogIfNotPersistent call.
		CoreUiHelper.setDialogFlagPersistent(dialog.getDialog(), true);
	}

	/**
	 * Called by findUsers, possibly off the UI thread; all work is posted to the UI thread, and
	 * Unit.INSTANCE is returned before that work runs.
	 */
	private Unit loadSearchResults(List<? extends User> contacts)
	{
		runOnUiThread(() ->
		{
			// Results arriving after the screen became inactive are dropped without touching the
			// views.
			if (!isActive())
				return;

			searchResults = contacts;
			// Check contacts already added
			Account account = _activeAccount.get().invoke();
			if (contacts != null && account != null)
			{
				for (User c : contacts)
				{
					// Only users of type 0 are matched by name against the account's contact list;
					// matches are marked as already in the list and take that contact's profile.
					if (c.getType() != 0)
						continue;
					User u = account.getContactList().getUser(c.getName());
					c.setInList(u != null);
					if (u != null)
						c.updateProfile(u.getProfile());
				}
			}

			// Update UI
			setSearching(false); refreshContactList(); setLoading(false);
			// Null or empty results show the not-found text. The invite button appears only when
			// lastQuery is a personal email.
			if ((contacts == null) || searchResults.isEmpty())
			{
				noUsersFoundText.setVisibility(View.VISIBLE);
				// The invite button appears only when lastQuery counts as a personal email.
				inviteButton.setVisibility(StringHelper.isPersonalEmail(lastQuery) ? View.VISIBLE : View.GONE);
			}
			else
			{
				noUsersFoundText.setVisibility(View.GONE);
				inviteButton.setVisibility(View.GONE);
			}
		});
		return Unit.INSTANCE;
	}

	// events
	private static final int CODE_PROFILE_ADD = 11;

	private TextView importTitleText;
	private TextView noUsersFoundText;
	private MaterialButton inviteButton;
	private MaterialButton importContactsButton;
	private MaterialButton scanContactButton;

	/**
	 * Latest findUsers result, null until the first one arrives; read by clearResults to build the
	 * rows.
	 */
	private List<? extends User> searchResults;

	@Inject
	protected Lazy<DynamicLinkGenerator> dynamicLinkGenerator;
	@Inject
	protected FindUsersUseCase findUsers;
	@Inject
	protected Social _social;
	@Inject
	protected Permissions permissions;
	@Inject
	protected ContactInfoUseCase contactInfo;
}
