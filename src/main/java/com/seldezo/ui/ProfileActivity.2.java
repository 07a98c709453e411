package com.seldezo.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.analytics.ProfilePictureUpdateSource;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.profiles.Categories;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.Languages;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.events.Event;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.CheckGroupCbChannelCategory;
import com.seldezo.ui.profile.CheckGroupCbLanguage;
import com.seldezo.ui.profile.CheckGroupChooseCb;
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity;
import com.seldezo.ui.widget.LabeledModeControlledButton;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner;
import com.seldezo.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents, Clickify.Span.OnClickListener, ProfileImageListenerEvents {
	public static final String CONTACT_PROFILE_EXTRA = "contact_profile";
    public static final String CHANNEL_INFO_EXTRA = "channel_info";
	public static final String CHANNEL_SUBSCRIBERS_EXTRA = "channel_subscribers";
	public static final String CHANNEL_ABOUT_EXTRA = "channel_about";
	public static final String CHANNEL_OWNER_EXTRA = "channel_owner";
	public static final String CHANNEL_NAME_EXTRA = "channel_name";
	public static final String CHANNEL_TYPE_EXTRA = "channel_type";
    public static final String CONTEXT_EXTRA = "context";

	private static final String WEBSITE_KEY = "website";
	private static final String EXPANDED_KEY = "expanded";

	public enum Type {
		UNKNOWN,
		ACCOUNT,
		CONTACT,
		INVITE,
		ADD,
		CREATE_ACCOUNT,
		CREATE_CHANNEL;
		/**
		 * Matches exact, case-sensitive constant names; null, empty or unknown text gives UNKNOWN.
		 */
		public static Type fromString(String value) {
			if (!StringUtils.isNullOrEmpty(value)) {
				if (value.equals(ACCOUNT.toString()))
					return ACCOUNT;
				if (value.equals(CONTACT.toString()))
					return CONTACT;
				if (value.equals(INVITE.toString()))
					return INVITE;
				if (value.equals(ADD.toString()))
					return ADD;
				if (value.equals(CREATE_ACCOUNT.toString()))
					return CREATE_ACCOUNT;
				if (value.equals(CREATE_CHANNEL.toString()))
					return CREATE_CHANNEL;
			}
			return UNKNOWN;
		}
	}

	private Type type = Type.UNKNOWN;

	private Profile profile;
	private Contact contact;
	private ProfileImageView profileImageView;
	private ImageView iconView;
	private ViewGroup adminActionsContainer;

	private boolean dataLoaded;

	private boolean hasImage;
	private ProfilePictureUpdateSource pictureUpdateSource;
	private byte[] largeImageBytes;
	private byte[] smallImageBytes;
	private MaterialButton actionButton;
	private MaterialButton addBlockButton;
	private MaterialButton blockTempButton;
	private MaterialButton addButton;
	private LabeledModeControlledEditText aboutEdit;
	private LabeledModeControlledEditText locationField;
	private LabeledModeControlledButton languagesButton;
	private LabeledModeControlledButton categoriesButton;
	private LabeledModeControlledIntSpinner channelTypeSpinner;
	private MaterialButton addAdminButton;
	private MaterialButton adminTrustButton;
	private MaterialButton removeAdminButton;
	private MaterialButton removeModeratorButton;
	private View divider;
	private View adminSeparator;

	private void pickCategories() {
		List<Categories.Category> categories = CheckGroupCbChannelCategory.getCategories();
		if (categories == null)
			return;
		String[] checkedCodes = ((ChannelProfileImpl)profile).getCategories();
		String[] normalized;
		// The category list is shared, so it is locked while being read to build the option array.
		synchronized (categories) {
			// Codes already set on the channel that are not in the known list go first,
			// followed by all known categories.
			List<String> freeCategories = null;
			if (checkedCodes != null) {
				for (String code : checkedCodes) {
					boolean found = false;
					for (int i = 0; i < categories.size() && !found; i++)
						found = categories.get(i).matchesCode(code);
					if (!found) {
						if (freeCategories == null)
							freeCategories = new ArrayList<>();
						freeCategories.add(code);
					}
				}
			}
			// Size is unknown codes plus all known ones; e.g. checked {"x", "music"} with 10 known
			// categories, one of them "music", gives 11 entries with "x" first.
			normalized = new String[(freeCategories == null ? 0 : freeCategories.size()) + categories.size()];
			int at = 0;
			if (freeCategories != null) {
				for (String code : freeCategories)
					normalized[at++] = code;
			}
			for (int i = 0; i < categories.size(); i++)
				normalized[at++] = categories.get(i).getCode();
		}
		// At most 3 categories can be chosen.
		chooseMultipleOptions(
			normalized,
			checkedCodes,
			3,
			_locale.optString("profile_channel_categories_title"),
			new CheckGroupChooseCb() {
				@Override
				public void onChosen(String[] categories) {
					if (profile instanceof ChannelProfileImpl) {
						((ChannelProfileImpl) profile).setCategories(categories);
						categoriesButton.setValue(categories);
					}
				}
				@Override
				public String getDisplayName(String code) {
					return CheckGroupCbChannelCategory.getLocalizedCategory(_locale, code);
				}
			}
		);
	}

	private void openConversation() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 5);
	}

	private void pickLanguages() {
		List<Languages.Language> languages = CheckGroupCbLanguage.getLanguages();
		if (languages == null)
			return;
		String[] checkedCodes = CheckGroupCbLanguage.canonicalizeLanguages(profile.getLanguages());
		// Sorts the shared list in place, so known languages are offered by display name.
		languages.sort(Languages.Language.getDisplayNameComparator());
		List<String> freeLanguages = null;
		if (checkedCodes != null) {
			for (String code : checkedCodes) {
				boolean found = false;
				for (int i = 0; i < languages.size() && !found; i++)
					found = languages.get(i).matchesCode(code);
				if (!found) {
					if (freeLanguages == null)
						freeLanguages = new ArrayList<>();
					freeLanguages.add(code);
				}
			}
		}
		// Same layout as categories: codes not in the known list first, then every known language.
		String[] normalized = new String[(freeLanguages == null ? 0 : freeLanguages.size()) + languages.size()];
		int at = 0;
		if (freeLanguages != null) {
			for (String code : freeLanguages)
				normalized[at++] = code;
		}
		for (int i = 0; i < languages.size(); i++)
			normalized[at++] = languages.get(i).getCode();
		Contact contact = this.contact;
		boolean channel = (contact != null) && (contact.getType() != 0); // A non-zero contact type means a channel.
		chooseMultipleOptions(
			normalized,
			checkedCodes,
			channel ? 2 : 3,
			_locale.optString(channel ? "profile_channel_languages_title" : "profile_languages_title"),
			new CheckGroupChooseCb() {
				@Override
				public void onChosen(String[] languages) {
					if (profile != null) {
						profile.setLanguages(languages);
						languagesButton.setValue(languages);
					}
				}
				@Override
				public String getDisplayName(String code) {
					return CheckGroupCbLanguage.getLocalizedLanguage(_locale, code);
				}
			}
		);
	}

	private void pickProfileImage() {
		if (profile == null)
			return;
		_uiManager.pickImage(this, new ImagePickEvents() {
			@Override
			public boolean getMonitorEvents() {
				return false;
			}

			@Override
			public boolean processEvent(Event e) {
				return false;
			}

			@Override
			public SeldezoActivity getActivity() {
				return ProfileActivity.this;
			}

			@Override
			public boolean getItemsEnabled() {
				return true;
			}

			@Override
			public void setForceResume(boolean forceResume) {
				ProfileActivity.this.setForceResumed(forceResume);
			}

			@Override
			public void showToast(CharSequence text) {
				ProfileActivity.this.showToast(text);
			}

			@Override
			public CharSequence getTitle() {
				return _locale.optString("select_image");
			}

			@Override
			public boolean canSaveCameraPhoto() {
				return false;
			}

			@Override
			public int getSideSize() {
				return 960;
			}

			// Returning false means no image arrived; every resize failure below still returns
			// true after showing its own toast.
			@Override
			public boolean onImage(ImageBundle... image) {
				logger.write("(PROFILE) onImage() callback");
				ImageBundle bundle = image.length > 0 ? image[0] : null;
				if (bundle == null)
					return false;

				pictureUpdateSource = bundle.camera ? ProfilePictureUpdateSource.FROM_CAMERA : ProfilePictureUpdateSource.FROM_LIBRARY;

				// Both sizes are scaled from this one square crop, so it must stay alive until the
				// small copy is made.
				Bitmap img = Utils.cropToSquare(bundle.bitmap, logger);
				if (img == null) {
					ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
					return true;
				}
				try {
					// Produce adequate large picture.
					Bitmap large = Utils.scaleBitmap(img, logger, 640, true);
					if (large == null) {
						ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
						return true;
					}
					byte[] bytes = Utils.compressToJpeg(large, logger, 150 * 1024);
					// The scaler can hand back the same bitmap; recycling it then would break the
					// small scale below.
					if (large != img) {
						large.recycle();
					}
					// Produce adequate small picture.
					Bitmap small = Utils.scaleBitmap(img, logger, 160, true);
					if (small == null) {
						ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
						return true;
					}
					byte[] thumbBytes = Utils.compressToJpeg(small, logger, 20 * 1024);
					if (small != img) {
						small.recycle();
					}
					ProfileImageListener.imageSelected(bytes, thumbBytes);
				} finally {
					// Recycle the crop only if it is a new bitmap, never the picker's own bitmap.
					if (img != bundle.bitmap) {
						img.recycle();
					}
				}
				return true;
			}

			@Override
			public ImagePickType getType() {
				return ImagePickType.BROWSE_AND_CAMERA;
			}

			@Override
			public boolean profileOnly() {
				return false;
			}

			// Offer "delete" (one extra item) when a stored large image exists and has not been
			// deleted here yet, or when a newly picked image is pending. contact must be non-null
			// here.
			@Override
			public int getExtraCount() {
				Contact contact = ProfileActivity.this.contact;
				Profile profile = contact.getProfile();
				return ((profile != null) && !StringUtils.isNullOrEmpty(profile.getLargeImage()) && !hasImage) || (largeImageBytes != null) ? 1 : 0;
			}

			@Override
			public CharSequence getExtraName(int index) {
				return _locale.optString("delete_picture");
			}

			@Override
			public Drawable getExtraImage(int index) {
				return _imageLoader.getDrawable("ic_delete");
			}

			@Override
			public void onExtraClicked(int index) {
				if (index == 0)
					ProfileImageListener.imageDeleted();
			}

			@Override
			public void onError() {
			}
		}, true);
	}

	private void confirmDeleteAccount() {
		// Only the signed-in user's own account can be deleted from this screen.
		if (type != Type.ACCOUNT)
			return;
		// Skip while the activity is inactive or finishing, or another dialog is up, so dialogs
		// never stack.
		if (!isActive() || isFinishing() || isDialogShowing())
			return;
		final String username = contact.getName();
		if (StringUtils.isNullOrEmpty(username))
			return;

		View content = getLayoutInflater().inflate(R.layout.dialog_password, null);
		final EditText editText = (EditText)content.findViewById(R.id.edit);
		InputFilter[] _filterArray = new InputFilter[1];
		// Password input is capped at 40 characters.
		_filterArray[0] = new InputFilter.LengthFilter(40);
		editText.setFilters(_filterArray);
		final PopupDialog dialog = new PopupDialog(false, true, true) {
			@Override
			public void onShow() {
				super.onShow();
				SoftKeyboard.focusAndShowKeyboard(editText);
			}
		};
		dialog.setIcon(getAlertIcon());
        dialog.setMessage(_locale.optString("delete_account_message").replace("%username%", username));
        setDialog(
			dialog.create(
				this,
				_locale.optString("delete_account_title"),
				content
			)
        );

        // The keyboard is hidden before dismissing so it does not stay open over the activity.
        final DialogInterface.OnClickListener deleteListener = (di, which) -> {
			String password = Utils.nullToEmpty(editText.getText().toString());
			SoftKeyboard.hide(editText);
			dialog.dismiss();
			deleteAccount(password);
		};
		// The keyboard's Done key runs the same delete path as OK, with no dialog interface.
		editText.setOnEditorActionListener((view, actionId, event) -> {
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				deleteListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				return true;
			}
			return false;
		});
		dialog.setupButtonPositive(
			_locale.optString("button_ok"),
			null,
			deleteListener
        );
        dialog.setupButtonNegative(
			_locale.optString("button_cancel"),
			null,
			(di, which) -> {
				SoftKeyboard.hide(editText);
                dialog.dismiss();
			}
        );
        dialog.show();
	}

	private void openChannelHistory() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 3);
	}

	private void confirmDeleteChannel() {
		// Channel deletion is only offered for CONTACT and ADD screens.
		if ((type != Type.CONTACT) && (type != Type.ADD))
			return;
		if (!isActive() || isFinishing() || isDialogShowing())
			return;

		String title = _locale.optString("delete_channel_title");
		String message = _locale.optString("delete_channel_message");
		// Ensures the placeholder exists so the channel name always appears in the message.
		if (!message.contains("%name%"))
			message = "%name% " + message;

		PopupDialog dialog = new PopupDialog(true, true, true);
        dialog.setIcon(getAlertIcon());
        dialog.setMessage(
			CoreUiHelper.buildSpannedString(
				this,
				message,
				"%name%",
				_displayNamesProvider.get().getContactDisplayNameSafe(contact),
				isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link
			)
        );
        setDialog(
			dialog.create(
				this,
				title,
				null
			)
        );
        dialog.setupButtonPositive(
			_locale.optString("button_yes"),
			null,
			(di, which) -> {
				deleteChannel();
				dialog.dismiss();
			}
        );
        dialog.setupButtonNegative(
			_locale.optString("button_no"),
			null,
			(di, which) -> {
                dialog.dismiss();
			}
        );
        dialog.show();
	}

	private void showQrCode() {
		if (contact != null) {
			Intent intent = new Intent(this, QRCodeDisplayActivity.class);
			// The QR screen gets both name and type, since the same name can belong to a user or a
			// channel.
			intent.putExtra("contact_name", contact.getName());
			intent.putExtra("contact_type", contact.getType());
			startActivity(intent);
		}
	}

	private void deletePicture() {
		logger.write("(PROFILE) Deleting profile picture");
		// Setting hasImage makes getExtraCount stop offering deletion of the stored image;
		// resetState clears it again.
		hasImage = true;
		largeImageBytes = null;
		smallImageBytes = null;
		if (profileImageView != null) {
			profileImageView.resetTiles();
			profileImageView.setTileCount(1);
			Contact contact = this.contact;
			// Show the placeholder image in place of the deleted picture; the reference taken here
			// is released once the view has been given it.
			ProfileImage img = (contact != null && contact.usesStaticProfileImage())
					? ProfileImageHelperImpl.staticContactImage(_imageLoader, isLightTheme(), this.contact)
					: ProfileImageHelperImpl.contactImage(this.contact, _displayNamesProvider.get(), _imageLoader, isLightTheme());
			profileImageView.setOnlyTileIcon(img, null);
			img.releaseRef();
		}
	}

	private void showContactDetails() {
		if (contact != null)
			openContactDetails(contact);
	}

	private void deleteChannel() {
		if (!(contact instanceof ChannelImpl))
			return;
		// Removal needs a live connection; offline, only a toast is shown.
		if (!_signInManager.get().isOnline()) {
			showToast((CharSequence) _locale.optString("error_not_signed_in"));
			return;
		}
		showProgressDialog("delete_channel_progress");

		// Callbacks are moved to the UI thread before touching dialogs; success closes this
		// screen, failure keeps it open with an error.
		_contactManager.removeChannel(
				(Channel) contact,
				() -> runOnUiThread(() -> {
					dismissProgressDialog();
					finish();
				}),
				() -> runOnUiThread(() -> {
					dismissProgressDialog();
					showToast((CharSequence) _locale.optString("delete_channel_error"));
				})
		);
	}

	private void openChannelAdmins() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 2);
	}

	/**
	 * Drops loaded data, pending image bytes and the profile before redrawing the header, so
	 * nothing stale from the previous profile remains.
	 */
	private void resetState() {
		dataLoaded = false;
		hasImage = false;
		largeImageBytes = null;
		smallImageBytes = null;
		profile = null;
		refreshHeader(false);
		updateExpandButton();
	}

	private void unblockContact() {
		// Unblocking applies only to a CONTACT screen while signed in.
		if (!(_signInManager.get().isSignedIn() && (type == Type.CONTACT)))
			return;
		String contactName = contact.getName();
		if (StringUtils.isNullOrEmpty(contactName))
			return;
		// Channels (non-zero type) are not unblocked here.
		if (contact.getType() != 0)
			return;
		_contactManager.unblockContact(contactName);
		finish();
	}
}
