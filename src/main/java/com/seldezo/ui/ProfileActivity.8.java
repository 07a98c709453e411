package com.seldezo.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.analytics.ProfilePictureUpdateSource;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.NetworkGetUserInfo;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.CheckGroupCb;
import com.seldezo.ui.profile.CheckGroupCbLanguage;
import com.seldezo.ui.profile.CheckGroupChooseCb;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner;
import com.seldezo.util.Bool;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.ObjectRef;
import com.seldezo.utils.StringHelper;

import java.text.NumberFormat;
import java.util.List;

import javax.inject.Inject;

public class ProfileActivity extends Hilt_ProfileActivity
		implements PictureCacheManagerEvents, ProfileCacheLoadEvents, Clickify.Span.OnClickListener, ProfileImageListenerEvents {

	public static final String CONTEXT_EXTRA = "context";
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";
	private static final String WEBSITE_KEY = "website";
	private static final String CHANNEL_IMAGES_KEY = "channelImages";
	private static final String KEY_USER_INTERRUPT_TIME = "userInterruptTime";

	@Inject
	protected NetworkCoreEnvironment _networkEnvironment;

	@Inject
	protected Social _social;

	private ProfileImageView contactImage;
	private MaterialButton actionButton;
	private MaterialButton addButton;
	private MaterialButton kickButton;
	private MaterialButton addBlockButton;
	private View divider;
	private ViewGroup contactButtonsContainer;
	private ViewGroup adminActionsContainer;

	private LabeledModeControlledEditText channelNameEdit;
	private LabeledModeControlledEditText aboutEdit;
	private LabeledModeControlledEditText channelLocationEdit;
	private LabeledModeControlledEditText channelWebsiteEdit;
	private LabeledModeControlledEditText channelPathEdit;
	private EditText channelPasswordEdit;
	private LabeledModeControlledIntSpinner channelTypeSpinner;

	private boolean phoneVerified;
	private Profile profile;
	private String phone;
	private boolean dataLoaded;
	private Intent resultIntent;
	private boolean hasImage;
	private ProfilePictureUpdateSource pictureUpdateSource;
	private byte[] largeImageBytes;
	private boolean editMode;
	private byte[] smallImageBytes;
	private Contact contact;
	private boolean pendingUpdate;

	private static final CheckGroupCb languageCheckGroup = new CheckGroupCbLanguage();
	private Type type = Type.UNKNOWN;
	private PopupMenu menu;

	public enum Type {
		UNKNOWN, ACCOUNT, CONTACT, INVITE, ADD, CREATE_ACCOUNT, CREATE_CHANNEL;

		/**
		 * Null, empty or unrecognised values give UNKNOWN; matching is exact and case-sensitive
		 * against the constant names.
		 */
		public static Type fromString(String value) {
			if (!StringUtils.isNullOrEmpty(value)) {
				Type result = ACCOUNT;
				if (value.equals(result.toString())) {
					return result;
				}
				result = CONTACT;
				if (value.equals(result.toString())) {
					return result;
				}
				result = INVITE;
				if (value.equals(result.toString())) {
					return result;
				}
				result = ADD;
				if (value.equals(result.toString())) {
					return result;
				}
				result = CREATE_ACCOUNT;
				if (value.equals(result.toString())) {
					return result;
				}
				result = CREATE_CHANNEL;
				if (value.equals(result.toString())) {
					return result;
				}
			}
			return UNKNOWN;
		}
	}

	private void onProfileUpdated(final int responseError, final boolean error) {
		// Results arriving after the activity is no longer active are dropped.
		if (!isActive()) {
			return;
		}
		dataLoaded = false;
		runOnUiThread(() -> {
			updateOptionsMenu();
			updateViews(true);
			updateExpandButton();

			if (error) {
				CharSequence errorText;
				if (contact.getType() == 0) {
					errorText = _locale.optString("toast_profile_update_failed");
				} else {
					// -1 means no server error code was given, so a generic message is chosen by
					// screen type.
					if (responseError != -1)
						errorText = _locale.getErrorString(responseError, null);
					else if (type == Type.CREATE_CHANNEL)
						errorText = _locale.getErrorString(6, null);
					else
						errorText = _locale.optString("toast_channel_profile_update_failed");
				}
				showToast(errorText);
			} else if (type == Type.CREATE_CHANNEL) {
				setResult(22);
				finish();
			}
		});
	}

	private boolean isSameChannel(String path) {
		if (profile instanceof ChannelProfileImpl) {
			// A null path would throw here; a non-channel profile always gives false.
			return path.equals(((ChannelProfileImpl)profile).getPath());
		}
		return false;
	}

	private void createChannel(String name, String about, ChannelType channelType, String password, ChannelOperationEvents e) {
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}
		AccountVerifier verifier = _accountVerifierProvider.get();
		// Creation is attempted only when the phone is already verified or phone verification does
		// not apply; otherwise this call starts verification and creates nothing.
		if (!phoneVerified && verifier != null && verifier.isPhoneVerificationEnabled(account)) {
			verifier.verifyUsingPhoneNumber(
					this,
					getPhoneDigits(),
					null,
					_locale.optString("create_channel_verify_phone_title"),
					_locale.optString("create_channel_verify_phone_subtitle"),
					() -> runOnUiThread(() -> markEditedAndRefresh()),
					() -> runOnUiThread(() -> requestAccountChange())
			);
		} else {
			_contactManager.createChannel(name, about, channelType, password, e);
		}
	}

	private void showShareMenu(List<Pair<ActivityInfo, Intent>> activities, String channelPath) {
		// The copy-link entry is placed after all share targets, at index activities.size().
		final int copyIndex = activities.size();
		final int itemCount = copyIndex + 1;
		PopupMenu m = menu;
		if (m != null) {
			m.dismiss();
		}
		m = menu = new PopupMenu(false, true) {
			@Override
			public void onClick(View view, int index) {
				if (index < 0 || index > itemCount) {
					return;
				}
				if (index == copyIndex) {
					ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					// Without a clipboard service the user gets an error toast instead of a silent
					// failure.
					if (clipboard != null) {
						ClipData clip = ClipData.newPlainText(null, _social.getShareText(_locale, channelPath, Utils.emptyIfNull(contact.getName())));
						clipboard.setPrimaryClip(clip);
						showToast(_locale.optString("toast_channel_share_copied"));
					} else {
						logger.writeError("(SHARE) Filed to copy text (null clipboard manager)");
						showToast(_locale.optString("error_unknown"));
					}
					dismiss();
					return;
				}
				try {
					if (copyIndex < index) {
						index--;
					}
					startActivity(activities.get(index).second);
					dismiss();
				} catch (Throwable ignored) {
					showToast(_locale.optString("share_channel_error"));
					logger.writeError("(SHARE) Failed to share using the custom selector");
				}
			}

			@Override
			public int onCount() {
				return itemCount;
			}

			@Override
			public void onUpdate(View view, int index) {
				if (index < 0 || index > itemCount) {
					return;
				}
				ImageView icon = view.findViewById(R.id.info_icon);
				TextView text = view.findViewById(R.id.name_text);
				PackageManager pm = getPackageManager();
				if (index == copyIndex) {
					try {
						icon.setImageDrawable(pm.getApplicationIcon(getPackageName()));
					} catch (PackageManager.NameNotFoundException ignored) {
						icon.setImageDrawable(null);
					}
					text.setText(_locale.optString("menu_channel_share_copy"));
				} else {
					if (copyIndex < index) {
						index--;
					}
					CharSequence label = "";
					Drawable iconDrawable = null;
					ActivityInfo info = activities.get(index).first;
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.packageName)) {
							try {
								ApplicationInfo appInfo = ContextUtils.getApplicationInfo(ProfileActivity.this, info.packageName, 0);
								if (appInfo != null) {
									label = pm.getApplicationLabel(appInfo);
								} else {
									label = info.packageName;
								}
								iconDrawable = pm.getApplicationIcon(info.packageName);
							} catch (Throwable ignored) {
							}
						}
						// Label falls back from the application label, to the package name, to the
						// activity name.
						if (StringUtils.isNullOrEmpty(label)) {
							label = info.name;
						}
					}
					text.setText(label);
					icon.setImageDrawable(iconDrawable);
				}
			}
		};
		Dialog alert = m.create(this, null, R.layout.menu_check);
		if (alert != null) {
			alert.show();
		}
	}

	/**
	 * Returns null for a null channel or a count of zero or less; otherwise a locale-formatted
	 * number, e.g. 12345 becomes "12,345" in an English locale.
	 */
	private static String formatMemberCount(ChannelImpl channel) {
		if (channel != null) {
			int count = channel.getTotalCount();
			if (count > 0) {
				return NumberFormat.getInstance().format(count);
			}
		}
		return null;
	}

	/**
	 * time is in seconds and is converted to milliseconds, e.g. 1700000000 becomes 1700000000000;
	 * zero or negative yields null.
	 */
	private static String formatTime(Context context, long time) {
		if (time > 0L) {
			return TimeHelper.formatDate(context, TimeHelper.systemTimeToLocalTime(context, time * 1000L));
		}
		return null;
	}

	private void chooseMultipleOptions(
			final String[] options,
			String[] selectedOptions,
			final int maxCount,
			final String title,
			final CheckGroupChooseCb chooser
	) {
		// Nothing is shown while inactive, finishing, or while another dialog is up.
		if (!isActive() || isFinishing() || isDialogShowing()) {
			return;
		}
		final boolean[] checked = new boolean[options.length];
		for (int i = 0; i < options.length; i ++) {
			// Pre-selection matches options case-insensitively.
			checked[i] = Algorithms.findStringInArrayIgnoreCase(selectedOptions, options[i]) >= 0;
		}
		PopupMenu menu = new PopupMenu(false, false, true, false) {
			@Override
			public void onClick(View view, int index) {
				if (index < 0 || index >= options.length) {
					return;
				}
				// Unchecking is always allowed; checking is limited to maxCount items
				int count = 0;
				if (!checked[index]) {
					for (boolean c : checked) {
						if (c) {
							count++;
						}
					}
				}
				if (count < maxCount) {
					checked[index] = !checked[index];
					((CheckBox)view.findViewById(R.id.check)).setChecked(checked[index]);
				}
			}

			@Override
			public int onCount() {
				return options.length;
			}

			@Override
			public void onUpdate(View view, int index) {
				if (index < 0 || index >= options.length) {
					return;
				}
				ImageView icon = view.findViewById(R.id.info_icon);
				TextView text = view.findViewById(R.id.name_text);
				View checkParent = view.findViewById(R.id.check_parent);
				CheckBox check = checkParent.findViewById(R.id.check);
				text.setText(chooser.getDisplayName(options[index]));
				check.setChecked(checked[index]);
				checkParent.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
			}
		};
		Dialog alert = menu.create(ProfileActivity.this, title, R.layout.menu_check);
		setDialog(alert);
		menu.setupButtonPositive(_locale.optString("button_ok"), null, (clicked, which) -> {
			menu.dismiss();

			int count = 0;
			for (boolean c : checked) {
				if (c) {
					count++;
				}
			}
			// The result keeps the order of options and is null when nothing is checked.
			String[] result = null;
			if (count > 0) {
				result = new String[count];
				int index = 0;
				for (int i = 0; i < checked.length && index < count; i ++) {
					if (checked[i]) {
						result[index++] = options[i];
					}
				}
			}
			chooser.onChosen(result);
		});
		menu.show();
	}

	// ProfileImageListenerEvents
	@Override
	public void onProfileImage(byte[] berLargeImage, byte[] berSmallImage) {
		processNewImage(berLargeImage, berSmallImage);
	}

	private void refreshUserInfo(final Runnable success, final Runnable error) {
		final NetworkGetUserInfo req = new NetworkGetUserInfo(_networkEnvironment, _networkEnvironment.getUsername());
		req.runAsync(_uiRunner, () -> {
			if (req.isSuccess()) {
				// Stores a non-null phone so callers can tell that user info has been fetched.
				phone = Utils.emptyIfNull(req.getPhone());
				phoneVerified = req.isPhoneVerified();
				if (success != null) {
					success.run();
				}
			} else {
				if (error != null) {
					error.run();
				}
			}
		});
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ProfileActivity.class);
		// Opens the profile of the signed-in account.
		intent.putExtra("type", Type.ACCOUNT.toString());
		return intent;
	}

	private void saveProfile(boolean resetState, boolean saveChanges) {
		Account account = _activeAccount.get().invoke();
		if (account == null)
			return;
		// Entering edit mode (resetState) requires that no working copy exists yet, while saving
		// or cancelling requires one; any other combination does nothing here except refresh the
		// expand button.
		if (editMode && (resetState == (profile == null)) && (channelPasswordEdit != null)) {
			// The tag is a two-flag array: [0] marks that the password must be validated and
			// saved, [1] is true only while the placeholder is written and focus is moved below.
			boolean[] savePassword = (boolean[])channelPasswordEdit.getTag();
			if (resetState) {
				Profile p = contact.getProfile();
				if (p == null) {
					return;
				}

				profile = p.clone();
				profile.setName(contact.getName());

				savePassword[0] = false;
				savePassword[1] = true;
				if (profile instanceof ChannelProfileImpl && type != Type.CREATE_CHANNEL) {
					boolean passwordProtected = ((ChannelProfileImpl)profile).getHasPassword();
					if (passwordProtected) {
						// Only the has-password flag is known for the channel, so a fixed
						// placeholder fills the field instead of the stored password.
						channelPasswordEdit.setText("00000000");
					}
					channelTypeSpinner.requestFocus();
				}
				savePassword[1] = false;
			} else if (saveChanges) {
				SoftKeyboard.hide(this);
				if (_signInManager.get().isSignedIn()) {
					String contactName = contact.getName();
					if (type == Type.CREATE_CHANNEL && StringUtils.isNullOrEmpty(contactName)) {
						showToast(_locale.optString("error_empty_channel_name"));
						channelNameEdit.getEditableView().requestFocus();
						return;
					}

					boolean channelsSupported = profile instanceof ChannelProfileImpl && contact instanceof ChannelImpl;
					ChannelImpl channel = channelsSupported ? (ChannelImpl)contact : null;
					boolean myChannel = (channel != null) && channel.getMine();

					String name = Utils.emptyIfNull(channelNameEdit.getValue()).toString().trim();
					String about = Utils.emptyIfNull(aboutEdit.getValue()).toString().trim();
					String location = Utils.emptyIfNull(channelLocationEdit.getValue()).toString().trim();
					String website = Utils.emptyIfNull(channelWebsiteEdit.getValue()).toString().trim();
					String channelPath = Utils.emptyIfNull(channelPathEdit.getValue()).toString().trim();
					String password = myChannel ? channelPasswordEdit.getText().toString() : null;

					Bool currentPasswordProtectedState = new Bool(false);
					ObjectRef<ChannelType> currentChannelTypeState = new ObjectRef<>(ChannelType.OPEN);
					Runnable saveChannelInformationAction = null;
					Runnable savePasswordAction = null;
					boolean channelInformationUpdated = false;
					boolean passwordChanged = false;
					if (channel != null) {
						ChannelProfileImpl channelProfile = (ChannelProfileImpl)profile;
						currentPasswordProtectedState.set(channelProfile.getHasPassword());
						currentChannelTypeState.set(channelProfile.getType());

						channelProfile.setPath(channelPath);
						// A protected channel of ours with no stored master password forces the
						// password to be entered and checked.
						if (currentPasswordProtectedState.get() && myChannel && !((ChannelImpl)contact).hasMasterPassword()) {
							savePassword[0] = true;
						}

						channelInformationUpdated =
							(currentPasswordProtectedState.get() != channel.getPasswordProtected()) ||
							(currentChannelTypeState.get() != channel.getChannelType()) ||
							(!about.equals(channel.getDescription()));

						if (currentPasswordProtectedState.get() && myChannel && savePassword[0]) {
							// Passwords shorter than 4 characters are rejected, with separate
							// messages for empty and short input; nothing is saved.
							if (password.length() < 4) {
								if (password.isEmpty()) {
									showToast(_locale.optString("error_empty_password"));
								} else {
									showToast(_locale.optString("error_short_password"));
								}
								channelPasswordEdit.requestFocus();
								return;
							} else {
								String passwordHash = StringHelper.md5Hex(password, _cryptoProvider.get());
								// Only the MD5 hex hash is compared and stored, so re-entering the
								// same password does not count as a change.
								passwordChanged = !passwordHash.equals(Utils.emptyIfNull(channel.getMasterPassword()));
								savePasswordAction = () -> {
									channel.setMasterPassword(passwordHash);
									channel.setPasswordInvalid(false);
								};
							}
						}
						saveChannelInformationAction = () -> {
							channel.setChannelType(currentChannelTypeState.get());
							channel.setPasswordProtected(currentPasswordProtectedState.get());
							channel.setDescription(about);
						};

						// Password-protected and PROTECTED_PLUS channels never allow anonymous
						// listeners.
						if (currentPasswordProtectedState.get() || (currentChannelTypeState.get() == ChannelType.PROTECTED_PLUS)) {
							channelProfile.setAllowAnonymousListeners(false);
						}
					} else if (profile instanceof UserProfile) {
						profile.setFullName(name);
					}

					profile.setAbout(about);
					profile.setLocation(location);
					profile.setWebsite(website);

					// The two action variables are assigned more than once, so they are not
					// effectively final and cannot be captured by the handler below; these
					// single-assignment copies can.
					Runnable applyChangesAction = saveChannelInformationAction; // Local copy!
					Runnable applyPasswordChanges = savePasswordAction; // Local copy!

					// An image only counts as present if the profile still holds a non-empty large
					// image reference.
					hasImage &= !StringUtils.isNullOrEmpty(profile.getLargeImage());
					boolean profileChanged = channelInformationUpdated || hasImage || (largeImageBytes != null && smallImageBytes != null) ||
							!profile.equals(contact.getProfile()) || type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL;
					boolean updateProfile = passwordChanged || profileChanged;

					// Marks a save in progress; onProfileUpdated clears it when the result
					// arrives.
					dataLoaded = true;
					if (!updateProfile && type != Type.CREATE_CHANNEL) {
						resetState();
					} else if (profile instanceof ChannelProfileImpl && (channelInformationUpdated || passwordChanged || type == Type.CREATE_CHANNEL)) {

						// Local channel state (password hash, type, protection, description) is
						// changed only after the server accepts the operation, then the profile
						// itself is submitted.
						ChannelOperationEvents handler = new ChannelOperationEvents() {
							@Override
							public void onChannelOperationSuccess(Channel channel) {
								if (applyPasswordChanges != null) {
									applyPasswordChanges.run();
								}
								if (applyChangesAction != null) {
									applyChangesAction.run();
								}

								submitProfile(profileChanged);
							}

							@Override
							public void onChannelOperationError(Channel channel, int error) {
								onProfileUpdated(error, true);
							}
						};
						if (type == Type.CREATE_CHANNEL) {
							// Phone state is unknown until user info has been fetched; a
							// successful fetch stores a non-null phone, so later saves skip the
							// fetch.
							if (phone == null) {
								String channelName = contactName;
								String channelPassword = password;
								refreshUserInfo(
									() -> createChannel(channelName, about, currentChannelTypeState.get(), channelPassword, handler),
									() -> showToast(_locale.getErrorString(6, null))
								);
							} else {
								createChannel(contactName, about, currentChannelTypeState.get(), password, handler);
							}
						} else {
							_contactManager.updateChannel(StringUtils.emptyIfNull(contactName), about,
									currentChannelTypeState.get(), myChannel, currentPasswordProtectedState.get(),
									(myChannel && passwordChanged) ? password : null, handler);
						}
					} else {
						submitProfile(profileChanged);
					}
				} else {
					showToast(_locale.optString("error_not_signed_in"));
				}
			} else {
				// Cancelling a creation screen closes it rather than returning to view mode.
				if (type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL) {
					finish();
					return;
				}
				SoftKeyboard.hide(this);
				resetState();
				AccountProfileImage image;
				if (contact.usesStaticProfileImage()) {
					image = ProfileImageHelperImpl.staticContactImage(
							_imageLoader,
							getImageOptions(),
							contact);
				} else {
					image = _uiManager.getLargeProfilePictureManager().get(contact.getProfile(),
							account.getNetworkUrl(), this, null, null);
				}
				if (image == null) {
					image = ProfileImageHelperImpl.contactImage(contact,
							_displayNamesProvider.get(),
							_imageLoader,
							getImageOptions());
				}
				contactImage.setOnlyTileIcon(image, null);
				// The image reference is released once it has been handed to the view.
				image.releaseRef();
			}

			updateOptionsMenu();
			updateViews(true);
			refreshHeader(false);

			if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL) && (profile != null)) {
				if (profile instanceof UserProfile) {
					channelNameEdit.getEditableView().requestFocus();
				} else {
					channelTypeSpinner.requestFocus();
				}
			}
		}

		updateExpandButton();
	}

	@Override
	public void onPictureDeleted() {
		pictureUpdateSource = ProfilePictureUpdateSource.DELETED;
		deletePicture();
	}

	private void processNewImage(byte[] largeImage, byte[] smallImage) {
		logger.write("(PROFILE) Processing new image");
		// Incoming images are ignored until a working profile copy exists.
		if (isActive() && profile != null) {
			largeImageBytes = largeImage;
			smallImageBytes = smallImage;
			// The new bytes replace the stored image, so the previous image reference no longer
			// counts.
			hasImage = false;
			runOnUiThread(() -> {
				// State is checked again because it may change before the posted runnable runs.
				if (isActive() && profile != null) {
					ProfileImage image = new ProfileImage(new ImageImpl(Utils.decodeImage(this, largeImageBytes)), "new profile picture", 0L);
					// The reference taken here is balanced by releaseRef after the view has been
					// given the image.
					image.addRef();
					contactImage.setOnlyTileIcon(image, null);
					image.releaseRef();
					logger.write("(PROFILE) Processed new image");
				}
			});
		}
	}

	private long getRetryDelay() {
		// Fixed retry delay of 2000 ms (2 seconds).
		return 2000L;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPictureCachePictureFailed(Object tag, int error, String reason) {
	}

	@Override
	public void onProfileCacheProfileFailed(Object tag, String username, int error) {
	}

	@Override
	public void onProfileCacheProfileLoaded(Object tag, String username, int error, Profile iProfile) {
	}
}
