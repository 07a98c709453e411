package com.seldezo.ui;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.DeleteAccountUseCase;
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ProfilePictureUpdateSource;
import com.seldezo.analytics.ProfileUpdateFrom;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.analytics.ProfilePictureAddedEvent;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.NetworkProfileUpdateEvents;
import com.seldezo.contacts.NetworkProfileUpdater;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.NotificationEvent;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.SpinnerCb;
import com.seldezo.ui.profile.SpinnerCbChannelType;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import javax.inject.Inject;

import kotlin.Unit;

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents, Clickify.Span.OnClickListener, ProfileImageListenerEvents
{
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";

	public enum Type
	{
		UNKNOWN,
		ACCOUNT,
		CONTACT,
		INVITE,
		ADD,
		CREATE_ACCOUNT,
		CREATE_CHANNEL;

		/**
		 * Matching is exact and case-sensitive against the constant names. A null, empty or
		 * unrecognized value gives UNKNOWN instead of throwing.
		 */
		public static Type fromString(String val)
		{
			if (!StringUtils.isNullOrEmpty(val))
			{
				if (val.equals(ACCOUNT.toString()))
					return ACCOUNT;

				if (val.equals(CONTACT.toString()))
					return CONTACT;

				if (val.equals(INVITE.toString()))
					return INVITE;

				if (val.equals(ADD.toString()))
					return ADD;

				if (val.equals(CREATE_ACCOUNT.toString()))
					return CREATE_ACCOUNT;

				if (val.equals(CREATE_CHANNEL.toString()))
					return CREATE_CHANNEL;
			}

			return UNKNOWN;
		}
	}

	@Inject
	protected AnalyticsController analytics;

	@Inject
	protected ContactInvitationNotificationManager contactInvitationNotificationManager;

	@Inject
	protected NetworkProfileUpdater networkProfileUpdater;

	@Inject
	protected Social _social;

	@Inject
	protected Lazy<DeleteAccountUseCase> deleteAccount;

	@Inject
	protected Lazy<SendActiveAccountStatusUpdateUseCase> sendActiveAccountStatusUpdate;

	private ProfileFrameLayout contentLayout;
	private boolean argumentsHandled;
	private Contact contact;
	private Profile profile;
	private boolean contactExists;
	private boolean phoneVerified;
	private String notificationId;
	private ProfilePictureUpdateSource pictureUpdateSource;

	private long uiThreadId;

	private boolean busy;
	private boolean dataLoaded;
	private boolean imageRemoved;
	private byte[] largeImageBytes;
	private byte[] smallImageBytes;
	private boolean editMode;
	private boolean channelDetailsRequested;
	private long lastUpdateTimestamp;
	private LabeledModeControlledEditText aboutField;
	private LabeledModeControlledEditText nameField;
	private LabeledModeControlledEditText aboutEdit;
	private LabeledModeControlledEditText locationField;
	private LabeledModeControlledEditText pathEdit;
	private EditText channelPasswordEdit;
	private LabeledModeControlledEditText websiteField;
	private LabeledModeControlledCompoundButton requirePasswordCheck;
	private LabeledModeControlledCompoundButton allowVotingCheck;
	private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
	private LabeledModeControlledCompoundButton allowAdminTalkCheck;
	private LabeledModeControlledCompoundButton allowAnonymousCheck;
	private LabeledModeControlledCompoundButton locationsCheck;
	private ScrollViewEx scrollView;
	private ViewGroup adminActionsContainer;

	private Type type = Type.UNKNOWN;
	private ViewGroup contactButtonsContainer;
	private MaterialButton declineButton;
	private MaterialButton leaveButton;
	private MaterialButton addButton;
	private ProfileImageView profileImageView;
	private View divider;

	private Bundle savedState;
	private boolean expanded;
	private String phone;
	private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();

	private static final String EDIT_NAME_KEY = "editName";
	private static final String WEBSITE_KEY = "website";

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt from scratch on every call, so items are never duplicated.
		menu.clear();

		//
		// Check arguments.

		if ((contact == null) || (!argumentsHandled))
			return true;

		SeldezoClient client = Environment.getClient();

		//
		// Prepare some info.

		boolean needToRequestDetails = (contact.getType() == 1) && (channelDetailsRequested || ((ChannelImpl)contact).getRemoved());
		boolean enabled = !needToRequestDetails;
		boolean signedInAndReady = isSignedInAndReady();
		boolean downloadedProfile = profile != null;
		int status = contact.getStatus();
		int type = contact.getType();
		boolean textsVisible = (!contact.getShouldHideTalkScreen()) && ((this.type == Type.CONTACT) || (this.type == Type.ADD));
		boolean inRecents = contactExists || ((client != null) && (client.getRecents().find(contact) != null));
		boolean inCall = (client != null) && client.isInCall();
		boolean canAdd = ((type == 1) && _config.getAllowAddingChannels().getValue()) || ((type == 0) && _config.getAllowAddingContacts().getValue());
		boolean edit = enabled && signedInAndReady && editMode && !downloadedProfile;
		// Each added item takes the next order value so items appear in the order they are added
		// here.
		int order = 0;

		//
		// Edit.

		if (edit && !busy && !channelDetailsRequested && !dataLoaded)
		{
			MenuItem item = menu.add(0, R.id.menu_edit, order, _locale.optString("menu_edit"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_edit");
			order++;
		}

		//
		// Add.

		if (enabled && signedInAndReady && canAdd && (this.type == Type.ADD || this.type == Type.CONTACT) && !busy && !contactExists)
		{
			MenuItem item = menu.add(0, R.id.menu_add, order, _locale.optString("button_add"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_add");
			order++;
		}

		//
		// Connect.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 0) && (type == 1) && !inCall)
		{
			MenuItem item = menu.add(0, R.id.menu_connect_channel, order, _locale.optString("menu_connect_channel"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_connect_channel");
			order++;
		}

		//
		// Disconnect.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 2) && (type == 1) && !inCall)
		{
			MenuItem item = menu.add(0, R.id.menu_disconnect_channel, order, _locale.optString("menu_disconnect_channel"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_connect_channel", ImageType.GREEN);
			order++;
		}

		//
		// Connecting.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 6) && (type == 1) && !inCall)
		{
			MenuItem item = menu.add(0, R.id.menu_connecting_channel, order, _locale.optString("status_channel_connecting"));
			item.setIcon(getConnectingIcon());
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// This item is disabled because it only indicates progress and cannot be tapped.
			item.setEnabled(false);
			setMenuIcon(item, false, false);
			order++;
		}

		//
		// Show History.

		if (!downloadedProfile && !contactExists && inRecents && (this.type != Type.ACCOUNT))
		{
			MenuItem item = menu.add(0, R.id.menu_show_history, order, _locale.optString("menu_show_history"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_history");
			order++;
		}

		//
		// Message.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible)
		{
			MenuItem item = menu.add(0, R.id.menu_send_message, order, _locale.optString("menu_send_message"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_microphone");
			order++;
		}

		//
		// Save.

		if (enabled && editMode && downloadedProfile && !busy && !channelDetailsRequested && !dataLoaded && (this.type != Type.CREATE_ACCOUNT) && (this.type != Type.CREATE_CHANNEL))
		{
			MenuItem item = menu.add(0, R.id.menu_apply, order, _locale.optString("menu_save"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_save");
			order++;
		}

		//
		// Create account.

		if (enabled && editMode && downloadedProfile && !busy && !channelDetailsRequested && !dataLoaded && (this.type == Type.CREATE_ACCOUNT))
		{
			// This item shares the "menu_save" label with Save but uses a different id, so its
			// click is handled separately. It is last, so order is not advanced.
			MenuItem item = menu.add(0, R.id.menu_save, order, _locale.optString("menu_save"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_save");
		}

		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Only the create flows restore their edit fields here.
		if ((type == Type.CREATE_CHANNEL) || (type == Type.CREATE_ACCOUNT))
		{
			restoreState();
			refreshLabels();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshChannelUsers();
		analytics.setUserScreen("Profile");
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);

		// A prepared state is written instead of the live views and then dropped, so a second save
		// falls through to the normal path.
		if (savedState != null)
		{
			// A prepared state takes precedence and is used only once.
			state.putAll(savedState);
			savedState = null;
			return;
		}

		// Without a scroll view the layout was never built, so no view state can be read.
		if (scrollView == null)
			return;

		state.putInt("scrollPosition", scrollView.getScrollY());

		if (!editMode)
			return;

		state.putBoolean("edit", true);
		state.putBoolean("editingProfile", profile != null);

		state.putCharSequence(EDIT_NAME_KEY, aboutEdit.getValue());
		state.putCharSequence("editSeldezoName", nameField.getValue());
		// The key depends on the contact type: 0 stores "aboutMe", anything else stores
		// "channelDescription". This assumes contact is non-null whenever edit mode is on.
		state.putCharSequence((contact.getType() == 0 ? "aboutMe" : "channelDescription"), aboutField.getValue());
		state.putCharSequence("location", locationField.getValue());
		state.putCharSequence(WEBSITE_KEY, websiteField.getValue());

		if (profile != null)
		{
			state.putStringArray("languages", profile.getLanguages());
		}

		if (profile instanceof ChannelProfileImpl)
		{
			state.putInt("type", ((ChannelProfileImpl)profile).getType().asInt());
			state.putStringArray("categories", ((ChannelProfileImpl)profile).getCategories());
			state.putInt("channelImages", ((ChannelProfileImpl)profile).getImage());
			state.putInt("channelTexts", ((ChannelProfileImpl)profile).getAllowTextMessages());
			state.putInt("userInterruptTime", ((ChannelProfileImpl)profile).getUserInterruptTime());
			state.putInt("adminInterruptTime", ((ChannelProfileImpl)profile).getAdminInterruptTime());
			state.putInt("extraPhoneVerification", ((ChannelProfileImpl)profile).getRequireVerifiedPhone());
		}

		state.putBoolean("requirePasswordChecked", requirePasswordCheck.getValue());
		state.putCharSequence("channelPassword", channelPasswordEdit.getText().toString());
		state.putCharSequence("path", pathEdit.getValue());
		state.putBoolean("allowVotingChecked", allowVotingCheck.getValue());
		state.putBoolean("requireVerifiedEmailChecked", requireVerifiedEmailCheck.getValue());
		state.putBoolean("allowUsersToTalkToAdminsChecked", allowAdminTalkCheck.getValue());
		state.putBoolean("allowAnonymousListenersChecked", allowAnonymousCheck.getValue());
		state.putBoolean("locationsChecked", locationsCheck.getValue());

		// True when both new image arrays are set, or when the view still shows tiles that were
		// not removed. For example, a loaded picture that has not been removed gives true even
		// with no new bytes.
		state.putBoolean("hasProfilePicture", (((largeImageBytes != null) && (smallImageBytes != null)) || (profileImageView.hasTiles() && !imageRemoved)));
		state.putByteArray("largeImageBytes", largeImageBytes);
		state.putByteArray("smallImageBytes", smallImageBytes);

		state.putBoolean("expanded", expanded);
		state.putString("phone", phone);
		state.putBoolean("phoneVerified", phoneVerified);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private void shareChannel(String identifier)
	{
		String name = contact.getName();
		// An empty name stops sharing before the share service is called.
		if (StringUtils.isNullOrEmpty(name))
		{
			hideProgress();
			showError((CharSequence) _locale.optString("share_channel_error"));
			logger.writeError("(SHARE) Failed to share (empty name)");
			return;
		}

		Social.ShareResult result = _social.share(this, _locale, identifier, name);
		if (result == Social.ShareResult.Success)
		{
			hideProgress();
			return;
		}

		// NoCopy falls back to an in-app menu of share targets built for the same identifier and
		// name.
		if (result == Social.ShareResult.NoCopy)
		{
			showShareMenu(_social.getShareActivitiesWithIntents(this, _locale, identifier, contact.getName()), identifier);
			hideProgress();
			return;
		}

		showError((CharSequence) _locale.optString("share_channel_error"));
		logger.writeError("(SHARE) Failed to share using the system selector");
		hideProgress();
	}

	private void refreshHeader(boolean postpone)
	{
		ProfileFrameLayout root = contentLayout;
		// This always reschedules onto the UI thread when called from another thread, and also
		// does so when postpone is set. With no content layout, nothing is posted.
		if (postpone || (uiThreadId != Thread.currentThread().getId()))
		{
			if (root != null)
				_uiRunner.post(() -> refreshHeader(false), 0);

			return;
		}

		if (root != null)
		{
			// The name-based header is shown only when there is no downloaded profile and nothing
			// is loading.
			boolean nameBased = (profile == null) && !isLoadingData();
			root.setShown(nameBased);
		}
	}

	private void respondToInvitation(boolean block)
	{
		if (!_signInManager.get().isSignedIn() || (type != Type.INVITE))
			return;

		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name))
			return;

		// For channels (type 1) the block flag is ignored and the invitation is only declined. An
		// unknown type returns without clearing the notification or finishing.
		switch (contact.getType())
		{
			case 0:
				if (block)
				{
					analytics.trackEvent(ContactAnalyticsEvent.contactBlocked());
					_contactManager.blockContact(name);
				}
				else
				{
					analytics.trackEvent(ContactAnalyticsEvent.contactDeclined());
					_contactManager.declineContact(name);
				}
				break;
			case 1:
				_contactManager.declineChannelInvitation(name);
				break;
			default:
				return;
		}

		NotificationEvent notification = contactInvitationNotificationManager.findById(notificationId);
		if (notification != null)
			contactInvitationNotificationManager.removeNotification(notification);

		Intent intent = new Intent();
		intent.putExtra("notification_accepted", false);
		// Result code 32 with notification_accepted=false tells the caller that the invitation was
		// not accepted.
		setResult(32, intent);

		finish();
	}

	private void saveProfile(boolean saveServer)
	{
		if (profile == null)
			return;

		// The profile is captured here so that the callbacks below update this object even if the
		// profile field is replaced while the upload is in flight.
		final Profile localProfile = profile;
		// The timestamp is reset to -1 before the upload. The server copy replaces this object's
		// contents on success.
		localProfile.setTimestamp(-1);

		NetworkProfileUpdateEvents events = new NetworkProfileUpdateEvents()
		{
			@Override
			public void onSuccess(Profile serverProfile)
			{
				final Contact currentContact = contact;
				if (isActive() && (currentContact != null))
				{
					// Server data overwrites the captured local profile. UI work is then posted
					// with runOnUiThread, so this callback does not need to arrive on the UI
					// thread.
					serverProfile.copy(localProfile);
					if ((type == Type.CREATE_ACCOUNT) || (type == Type.CREATE_CHANNEL))
					{
						runOnUiThread(() -> {
							// Result code 22 ends the create flow once the server accepts the new
							// profile.
							setResult(22);
							finish();
						});
					}
					else
					{
						runOnUiThread(() -> {
							resetState();
							updateOptionsMenu();
							refreshViews(true);
						});
					}
				}

				// This runs even when the activity is no longer active or the contact has gone,
				// unlike the UI update above.
				if (type == Type.ACCOUNT)
				{
					sendActiveAccountStatusUpdate.get().invoke();
				}
			}

			@Override
			public void onFailure()
			{
				onProfileUpdated(-1, type != Type.CREATE_CHANNEL);
			}
		};

		if (saveServer)
		{
			// The contact's name wins over the profile's name when they differ ignoring case. For
			// example, "bob" vs "Bob" is accepted as-is, but "bob" vs "alice" becomes "alice".
			if (StringHelper.compareIgnoreCase((CharSequence) Utils.nullToEmpty(localProfile.getName()), (CharSequence) Utils.nullToEmpty(contact.getName())) != 0)
			{
				logger.writeError("Detected wrong profile name (" + localProfile.getName() + " / " + contact.getName() + ")");
				localProfile.setName(contact.getName());
			}

			// An empty name is only logged, and the upload still goes ahead.
			if (StringUtils.isNullOrEmpty(localProfile.getName()))
			{
				logger.writeError("Detected empty profile name");
			}

			boolean hadProfilePic = (contact != null) && (contact.getProfile() != null) && contact.getProfile().hasImage();
			ProfilePictureAddedEvent event = new ProfilePictureAddedEvent(pictureUpdateSource, hadProfilePic, type == Type.CREATE_ACCOUNT ? ProfileUpdateFrom.FROM_SIGN_UP : ProfileUpdateFrom.FROM_PROFILE);
			analytics.trackEvent(event);
			networkProfileUpdater.updateProfile(localProfile, largeImageBytes, smallImageBytes, imageRemoved, events);
		}
		else
		{
			runOnUiThread(() -> {
				resetState();
				updateOptionsMenu();
				refreshViews(true);
			});
		}
	}

	@Override
	public void onImageUpdated(boolean fullImage)
	{
		refreshHeader(false);
	}

	private boolean isUpdateDue(Channel channel)
	{
		// A channel with no reliable address is never due for an update.
		if (channel.getMostReliableAddress() == null)
			return false;

		long last = lastUpdateTimestamp;
		// A timestamp below 1 means no update has happened yet, so an update is due at once.
		// Otherwise, with last=1000 and a retry delay of 5000, it becomes due at tick 6000.
		if ((last < 1) || ((last + getRetryDelay()) <= TimeHelper.getTickCount()))
			return true;

		return false;
	}

	private void requestAccountDeletion(String password)
	{
		showProgress("delete_account_progress");
		// Both callbacks post to the UI runner. They return Unit.INSTANCE because the use case
		// takes Kotlin function types.
		deleteAccount.get().invoke(password, () -> {
			_uiRunner.post(this::saveAndFinish);
			return Unit.INSTANCE;
		}, errorCode -> {
			_uiRunner.post(() -> handleDeleteError(errorCode));
			return Unit.INSTANCE;
		});
	}
}
