/*
 * Builds, caches and refreshes the avatar bitmap for one contact at a time, and provides static
 * helpers that compose avatars from bitmaps, drawables, initials and icons. buildImage is the
 * centre: it starts profile and picture loads, picks a loaded image, a previous tile or a
 * monogram, re-renders it to the requested size, shape, border and badge, and keeps the result in
 * currentImage together with a fingerprint of its sources. The two cache callbacks post work to
 * the foreground runner, which either installs a loaded picture directly or calls refreshImage,
 * and refreshImage re-enters buildImage and notifies the listener only when the fingerprint
 * changes. All images are reference counted with addRef and releaseRef. Callers set the listener
 * and size with start or startWithResource before calling get, and end with release.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.accounts.InvalidAccount;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.contacts.profiles.ProfileImageHelperEvents;
import com.seldezo.contacts.profiles.ProfileImageSize;
import com.seldezo.contacts.profiles.ProfileMonogramDrawable;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.di.ForegroundScope;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.ProfileImageColors;
import com.seldezo.util.Bool;
import com.seldezo.util.Runner;
import com.seldezo.util.Signal;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

/**
 * Listens to both the profile cache and the picture cache so that loads started from buildImage
 * (which passes this as the listener) come back here. The fields below are read and written from
 * those posted runnables and from get, so they are meant to be touched only on the foreground
 * runner's thread.
 */
public class ProfileImageHelperImpl implements ProfileCacheLoadEvents, PictureCacheManagerEvents, ProfileImageHelper {
	private final GetActiveAccountUseCase getActiveAccountUseCase;
	private final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<Runner> foregroundRunner;
	private final Lazy<DisplayNames> displayNames;
	private final Lazy<UiManager> uiManager;
	private final ImageLoader imageLoader;
	private final Context context;

	@Inject
	public ProfileImageHelperImpl(
			Context context,
			GetActiveAccountUseCase getActiveAccountUseCase,
			Lazy<ContactDependencies> contactDependencies,
			@ForegroundScope Lazy<Runner> foregroundRunner,
			Lazy<DisplayNames> displayNames,
			Lazy<UiManager> uiManager,
			ImageLoader imageLoader) {
		this.context = context;
		this.getActiveAccountUseCase = getActiveAccountUseCase;
		this.contactDependencies = contactDependencies;
		this.foregroundRunner = foregroundRunner;
		this.displayNames = displayNames;
		this.uiManager = uiManager;
		this.imageLoader = imageLoader;
	}

	/**
	 * Contact whose avatar is currently cached; a different contact passed to buildImage resets
	 * every cached field below, and null makes pending callbacks do nothing.
	 */
	private Contact contact;
	/**
	 * Fingerprint of the sources behind currentImage; for multi-tile contacts it is the tile
	 * fingerprints joined with "; ". A change in it is what marks a rebuild as worth notifying.
	 */
	private String fingerprint;
	/**
	 * One image per tile, parallel to contacts; each entry holds its own reference and is released
	 * when the array is replaced.
	 */
	private AccountProfileImage[] images;
	/**
	 * Signals handed to each load request of the last build, one per loaded contact;
	 * releaseSignals sets them all.
	 */
	private Signal[] signals;
	/**
	 * Last built avatar; the helper owns one reference to it, separate from any reference returned
	 * to a caller.
	 */
	private AccountProfileImage currentImage;
	private ProfileImageHelperEvents events;
	/**
	 * Target side in pixels for every rendered avatar; it stays 0 until start or startWithResource
	 * runs, and newBitmap returns null for sizes below 1.
	 */
	private int imageSize;
	/**
	 * circular, borderWidth, badgeSize and drawableState record the options of the last build so
	 * the next build can tell whether currentImage can be reused.
	 */
	private boolean circular;
	private float borderWidth;
	private float badgeSize;
	private Drawable.ConstantState drawableState;

	/**
	 * Tile contacts of the last multi-tile build, parallel to images; null for single-contact
	 * builds.
	 */
	private Contact[] contacts;

	/**
	 * Drops the cached avatar and tile images but keeps contact and fingerprint, so the next build
	 * renders again; because the fingerprint is kept, a refresh that rebuilds an identical image
	 * does not notify.
	 */
	@Override
	public void compact() {
		if (currentImage != null) {
			currentImage.releaseRef();
			currentImage = null;
		}
		releaseAll(images);
		images = null;
	}

	/**
	 * Loads with events enabled and no badge drawable; the returned image carries a reference the
	 * caller must release.
	 */
	@Override
	public AccountProfileImage get(
			Contact contact,
			boolean noUnknownBadge,
			boolean circular,
			float borderWidth,
			float badgeSize
	) {
		return buildImage(contact, null, true, true, noUnknownBadge, circular, borderWidth, badgeSize, null);
	}

	/**
	 * Like the shorter overload, but the caller chooses whether loads may start and which drawable
	 * is painted as a badge.
	 */
	@Override
	public AccountProfileImage get(
			Contact contact,
			boolean allowLoad,
			boolean noUnknownBadge,
			boolean circular,
			float borderWidth,
			float badgeSize,
			Drawable drawable
	) {
		return buildImage(contact, null, true, allowLoad, noUnknownBadge, circular, borderWidth, badgeSize, drawable);
	}

	@Override
	public int getImageSize() {
		return imageSize;
	}

	@Override
	public void onProfileCacheProfileFailed(Object p, String username, int forType) {
		// Ignore.
	}

	/**
	 * p is the ImageParams cookie handed to loadProfileImage; its options are reused so the
	 * refreshed avatar looks like the one first requested. Work is posted with no delay so all
	 * helper state is touched on the foreground runner.
	 */
	@Override
	public void onProfileCacheProfileLoaded(
			Object p,
			final String username,
			final int forType,
			final Profile profile
	) {
		Runner ui = foregroundRunner.get();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// release may run before the posted task; a null contact means the helper is no
				// longer showing anything.
				if (contact == null) {
					return;
				}
				// A cookie of any other type falls back to a square image with no border, badge or
				// badge drawable.
				ImageParams parameters = p instanceof ImageParams ? (ImageParams)p : null;
				boolean noUnknownBadge = false;
				boolean circular = false;
				float borderWidth = 0;
				float badgeSize = 0;
				Drawable drawable = null;
				if (parameters != null) {
					noUnknownBadge = parameters.isNoUnknownBadge();
					circular = parameters.isCircular();
					borderWidth = parameters.getBorderWidth();
					badgeSize = parameters.getBadgeSize();
					drawable = parameters.getDrawable();
				}

				// Only types 0 and 1 are matched on the contact itself, and only when both the
				// name and the requested type agree; refreshImage passes a Bool, so the listener
				// hears of it only if the fingerprint changes.
				int type = contact.getType();
				switch (type) {
					case 0:
					case 1:
						if (contact.isSameName(username) && (type == forType)) {
							if (contact.updateProfileSafe(profile)) {
								refreshImage(true, noUnknownBadge, circular, borderWidth, badgeSize, drawable, false);
							}
						}
						break;
					case 4:
						// For a type 4 contact, only profiles loaded for type 0 can belong to a
						// tile; the loop stops at the first tile whose name matches, whether or
						// not its profile changed.
						if ((contacts != null) && (forType == 0)) {
							int count = contacts.length;
							for (int i = 0; i < count; i++) {
								Contact c = contacts[i];
								if (c.isSameName(username) && (c.getType() == forType)) {
									if (c.updateProfileSafe(profile)) {
										refreshImage(true, noUnknownBadge, circular, borderWidth, badgeSize, drawable, false);
									}
									break;
								}
							}
						}
						break;
				}
			}
		};
		// Delay 0 queues the task on the foreground runner instead of running it on the caller's
		// thread.
		ui.post(r, 0);
	}

	@Override
	public void onPictureCachePictureFailed(Object p, int forType, String forName) {
		// Ignore.
	}

	@Override
	public void onPictureCachePictureLoaded(
			final Object p,
			final int forType,
			final String forName,
			final AccountProfileImage image
	) {
		// The extra reference keeps the picture alive until the posted task runs; every path of
		// the task releases it once at its end.
		image.addRef();
		Runner ui = foregroundRunner.get();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The helper was released before the task ran, so the reference taken above is
				// returned and nothing else is done.
				if (contact == null) {
					image.releaseRef();
					return;
				}
				ImageParams parameters = p instanceof ImageParams ? (ImageParams)p : null;
				boolean noUnknownBadge = false;
				boolean circular = false;
				float borderWidth = 0;
				float badgeSize = 0;
				Drawable drawable = null;
				if (parameters != null) {
					noUnknownBadge = parameters.isNoUnknownBadge();
					circular = parameters.isCircular();
					borderWidth = parameters.getBorderWidth();
					badgeSize = parameters.getBadgeSize();
					drawable = parameters.getDrawable();
				}

				int type = contact.getType();
				switch (type) {
					case 0:
					case 1:
					case 3:
						if (contact.isSameName(forName) && (type == forType)) {
							// For single-contact types the loaded picture replaces currentImage
							// directly, without a call to buildImage, so the old cached image must
							// be released first.
							if (currentImage != null) {
								currentImage.releaseRef();
							}
							// With no circle and no border the picture is used as it is; otherwise
							// a new avatar bitmap is rendered from it at imageSize.
							if (!circular && !(borderWidth > 0)) {
								currentImage = image;
							} else {
								currentImage = new ProfileImage(
										new ImageImpl(context, makeAvatarFromImage(image, imageSize, circular, borderWidth, badgeSize, drawable)),
										image.getName(),
										image.getTimestamp());
							}
							// This reference belongs to currentImage; the one taken before posting
							// is released after the switch.
							currentImage.addRef();
							fingerprint = image.getFingerprint();
							// Notifies unconditionally with the loaded picture.
							notifyUpdate(currentImage);
						}
						break;
					case 4:
						// For a type 4 contact the matching tile is replaced first, and
						// refreshImage is then called with loading off, so buildImage's fallback
						// to findImageForContact picks up the new tile and the joined fingerprint
						// changes.
						if (contacts != null) {
							int count = contacts.length;
							for (int i = 0; i < count; i++) {
								Contact c = contacts[i];
								if (c.isSameName(forName) && (c.getType() == forType)) {
									setImageAt(i, image);
									refreshImage(false, noUnknownBadge, circular, borderWidth, badgeSize, drawable, false);
									break;
								}
							}
						}
						break;
				}
				image.releaseRef();
			}
		};
		ui.post(r, 0);
	}

	/**
	 * Signals are set first, then the images are released, and contact and events are cleared last
	 * so that tasks still queued see a null contact and stop.
	 */
	@Override
	public void release() {
		releaseSignals();
		compact();
		contact = null;
		events = null;
	}

	/**
	 * Must run before get, since buildImage renders every avatar at imageSize.
	 */
	@Override
	public void start(ProfileImageHelperEvents events, int imageSize) {
		this.events = events;
		this.imageSize = imageSize;
	}

	@Override
	public void startWithResource(ProfileImageHelperEvents events, int imageSizeResourceId) {
		this.events = events;
		imageSize = CoreUiHelper.getDimensionPixelSize(context, imageSizeResourceId);
	}

	/**
	 * Icon key used when no monogram can be drawn; types 1 and 3 share the channel icon, and 0 or
	 * any unlisted type gets the user icon.
	 */
	public static String defaultProfileKey(int forType) {
		int type = forType;
		String key;
		switch (type) {
			case 0:
			default:
				key = "profile_user";
				break;
			case 4:
				key = "profile_adhoc";
				break;
			case 3:
			case 1:
				key = "profile_channel";
				break;
		}
		return key;
	}

	/**
	 * Grey icon avatar with the topic icon key; the returned image already carries one reference.
	 */
	public static ProfileImage topicImage(ImageLoader imageLoader, boolean forChats) {
		return colorImage(
				imageLoader,
				ProfileImageColors.getBackgroundGrey(forChats),
				ProfileImageColors.getForegroundGreyIcon(forChats),
				"profile_topic");
	}

	/**
	 * Returns a rectangle that centers an object of the specified size (width, height) inside a
	 * square of the specified size.
	 * @param squareSize Size of the square.
	 * @param width Width of the object.
	 * @param height Height of the object.
	 * @return Rectangle.
	 */
	private static Rect centerCropRect(int squareSize, int width, int height) {
		// Error fallback.
		if ((squareSize < 1) || (width < 1) || (height < 1)) {
			// Invalid sizes return the whole square, so callers still get usable bounds.
			return new Rect(0, 0, squareSize, squareSize);
		}

		// Find the size of a square that can fit inside. The square should be at least as big as
		// a square of size squareSize x squareSize.
		int sq = Math.min(width, height);

		// Scale the object proportionally so that it can fit a square of size sq x sq.
		int newWidth = width * squareSize / sq;
		int newHeight = height * squareSize / sq;

		// Center the square of size newWidth x newHeight in a square of size squareSize x squareSize.
		int x = (squareSize - newWidth) / 2;
		int y = (squareSize - newHeight) / 2;

		// The rectangle can extend past the square and is used as drawable bounds, so the canvas
		// clips the overflow. Example: squareSize 100 with a 200x100 object gives sq 100, size
		// 200x100, x -50, y 0, so Rect(-50, 0, 150, 100).
		return new Rect(x, y, x + newWidth, y + newHeight);
	}

	// Releases all signals.
	private void releaseSignals() {
		// The field is cleared before any signal is set, so the helper no longer holds them while
		// they are being signalled.
		final Signal[] local = signals;
		signals = null;

		if (local != null) {
			int count = local.length;
			for (int i = 0; i < count; i++) {
				Signal s = local[i];
				if (s == null) {
					continue;
				}
				local[i] = null;
				s.setSync();
			}
		}
	}

	/**
	 * Reads the listener into a local once, so a null listener (before start or after release) is
	 * simply skipped.
	 */
	private void notifyUpdate(AccountProfileImage image) {
		ProfileImageHelperEvents e = events;
		if (e != null) {
			e.onProfileImageHelperUpdate(image, contact);
		}
	}

	/**
	 * With sync false a Bool records whether buildImage changed the fingerprint, and the listener
	 * is told only in that case; with sync true the listener is always told. force is passed on as
	 * allowLoad, and events are never allowed, so a refresh starts no new listener callbacks.
	 */
	private void refreshImage(
			final boolean force,
			final boolean noUnknownBadge,
			final boolean circular,
			final float borderWidth,
			final float badgeSize,
			final Drawable drawable,
			boolean sync
	) {
		final Bool changed = sync ? null : new Bool();

		AccountProfileImage image = buildImage(
				contact,
				changed,
				false,
				force,
				noUnknownBadge,
				circular,
				borderWidth,
				badgeSize,
				drawable);
		if (image == null) {
			return;
		}

		if ((changed == null) || changed.get()) {
			notifyUpdate(image);
		}
		// buildImage returns a reference owned by the caller; it is dropped here after the
		// listener has had the image, while currentImage keeps its own reference.
		image.releaseRef();
	}

	/**
	 * Returns an avatar that carries one reference for the caller, or null for a contact type it
	 * does not handle. When the result also becomes currentImage, a second reference is added for
	 * the cache. Tile state is read from the previous build during the loop and replaced only at
	 * the end.
	 */
	private AccountProfileImage buildImage(
			Contact contact,
			Bool changed,
			boolean allowEvents,
			boolean allowLoad,
			boolean noUnknownBadge,
			boolean circular,
			float borderWidth,
			float badgeSize,
			Drawable drawable
	) {
		// A null contact gets a generic monogram that is neither cached nor fingerprinted, and no
		// helper state changes.
		if (contact == null) {
			AccountProfileImage image = contactImage(
					null,
					displayNames.get(),
					imageLoader,
					noUnknownBadge);
			if ((borderWidth > 0) || circular) {
				AccountProfileImage avatar = new ProfileImage(
						new ImageImpl(
								context,
								makeAvatarFromImage(image, imageSize, circular, borderWidth, badgeSize, drawable)),
						image.getName(),
						image.getTimestamp());
				// The rendered avatar takes over the caller's reference, so the source monogram is
				// released.
				avatar.addRef();
				image.releaseRef();
				return avatar;
			} else {
				return image;
			}
		}

		// Switching to another contact clears every cached field, so nothing from the old contact
		// can be reused or mistaken for a match.
		if ((this.contact != null) && (!this.contact.equals(contact))) {
			fingerprint = null;
			drawableState = null;
			if (currentImage != null) {
				currentImage.releaseRef();
				currentImage = null;
			}
			contacts = null;
			releaseAll(images);
			images = null;
		}
		this.contact = contact;

		AccountProfileImage result = null;
		int currentWidth = 0;
		int currentHeight = 0;
		AccountProfileImage[] newImages = null;
		Contact[] newContacts = null;
		Signal[] newSignals = null;
		String newFingerprint = null;

		int type = contact.getType();

		// Sizes are compared with a small tolerance, and the badge drawable by its constant state;
		// all are compared with the options saved at the end of the last build.
		boolean options_changed = isSizeChanged(borderWidth, this.borderWidth)
				|| isSizeChanged(badgeSize, this.badgeSize)
				|| isDrawableChanged(drawable);

		// Single-contact loads need an account object even with no active account, so a
		// placeholder account is used; the type 4 branch checks the real account itself.
		final Account account = Optional.ofNullable(
				getActiveAccountUseCase.invoke()
		).orElse(
				new InvalidAccount(contactDependencies)
		);

		switch (type) {
			case 0:
			case 1:
			case 3:
				newSignals = new Signal[1];
				newSignals[0] = new Signal();
				AccountProfileImage image;
				Bool firstEventReceived = new Bool();
				// loadProfileImage gets this helper as both the profile and the picture listener
				// (profile events only if allowed), with the options as the cookie the callbacks
				// receive back.
				if (allowLoad) {
					image = ContactImageListItem.loadProfileImage(
							account,
							contact,
							uiManager.get(),
							imageLoader,
							newSignals[0],
							allowEvents ? this : null,
							new ImageParams(noUnknownBadge, circular, borderWidth, badgeSize, drawable),
							this,
							false,
							firstEventReceived,
							noUnknownBadge);
				} else {
					// With loading off there is no first event to wait for, so it counts as
					// already received.
					image = null;
					firstEventReceived.set(true);
				}
				// If there isn't an image yet - add a monogram image for now.
				if (image == null) {
					image = contactImage(
							contact,
							displayNames.get(),
							imageLoader,
							noUnknownBadge);
				}
				// The fingerprint of the chosen source decides reuse: the same source with the
				// same circle flag and options, and a still valid currentImage, returns the cached
				// avatar instead of rendering again.
				newFingerprint = image.getFingerprint();
				boolean fingerprint_same = newFingerprint.equals(fingerprint);
				if (fingerprint_same && !options_changed && (circular == this.circular) && (null != currentImage) && currentImage.isValid()) {
					result = currentImage;
					result.addRef();
					// Keeps the stored fingerprint, so the end of this method sees no change and
					// does not set changed.
					newFingerprint = this.fingerprint;
					image.releaseRef();
				} else {
					SeldezoImage seldezoImage = image.getImage();
					if (seldezoImage != null) {
						Drawable drawableImage = seldezoImage.get();
						if(drawableImage != null) {
							currentWidth = drawableImage.getIntrinsicWidth();
							currentHeight = drawableImage.getIntrinsicHeight();
						}
					}

					// Re-rendering is needed for a circle, a border, or a source whose intrinsic
					// size differs from imageSize. Example: imageSize 96 and a 128x128 drawable
					// give a new 96x96 bitmap; a 96x96 bitmap with no border or circle is used as
					// it is.
					if ((borderWidth > 0) || (circular) || (imageSize != currentWidth) || (imageSize != currentHeight)) {
						AccountProfileImage avatar = new ProfileImage(
								new ImageImpl(context,
										makeAvatarFromImage(image, imageSize, circular, borderWidth, badgeSize, drawable)),
								image.getName(),
								image.getTimestamp());
						avatar.addRef();
						image.releaseRef();
						result = avatar;
					} else {
						result = image;
					}
				}
				break;
			case 4:
				// Type 4 contacts are shown as a grid of their users' images, one tile per user in
				// the order the contact list returns them.
				Adhoc adhoc = (Adhoc)contact;
				List<User> users = null;
				Account a = getActiveAccountUseCase.invoke();
				if (a != null) {
					users = a.getContactList().getUsersForProfilePicture(adhoc);
				}
				if ((users != null) && !users.isEmpty()) {
					newImages = new AccountProfileImage[users.size()];
					newSignals = new Signal[newImages.length];
					newContacts = new Contact[newImages.length];
					StringBuilder sb = new StringBuilder();
					int count = newImages.length;
					for (int i = 0; i < count; i++) {
						newSignals[i] = new Signal();
						User user = users.get(i);
						String currentUserName = (a != null) ? a.getUsername() : null;
						boolean isCurrentUser = user.isSameName(currentUserName);
						// The signed-in user gets the account's own profile and is marked as
						// listed and authorized, so their picture is loaded like any listed
						// user's.
						if (isCurrentUser) {
							user.setInList(true);
							user.setAuthorized(true);
							user.updateProfileSafe(( a != null ) ? a.getProfile() : null);
						} else {
							// Other users take the profile recorded on the matching tile contact
							// of the previous build, since contacts still holds the old array
							// here.
							Profile profile = findContactProfile(user);
							user.updateProfileSafe(profile);
						}
						newContacts[i] = user;
						AccountProfileImage sp = null;
						if (user.isInList()) {
							Bool userFirstEventReceived = new Bool();
							if (allowLoad) {
								sp = ContactImageListItem.loadProfileImage(
										account,
										user,
										uiManager.get(),
										imageLoader,
										newSignals[i],
										allowEvents ? this : null,
										new ImageParams(noUnknownBadge, circular, borderWidth, badgeSize, drawable),
										this,
										false,
										userFirstEventReceived,
										noUnknownBadge);
							}
							// When nothing was loaded and no load is pending (loading off, or the
							// first event already arrived), the previous build's tile is reused;
							// findImageForContact adds a reference for it.
							if ((sp == null) && (!allowLoad || userFirstEventReceived.get())) {
								sp = findImageForContact(user);
							}
						}
						if (sp == null) {
							sp = contactImage(
									user,
									displayNames.get(),
									imageLoader,
									noUnknownBadge);
						}
						newImages[i] = sp;
						// Tile fingerprints are joined in order, e.g. "a; b; c", so a change to
						// any one tile changes the whole.
						if (i > 0) {
							sb.append("; ");
						}
						sb.append(sp.getFingerprint());
					}
					newFingerprint = sb.toString();
					// The same grid (same fingerprint, circle flag and options) with a valid
					// cached avatar is returned as it is, with a reference for the caller.
					if ((null != currentImage) && currentImage.isValid()
							&& (0 == StringHelper.compareNullSafe(newFingerprint, fingerprint))
							&& (circular == this.circular) && !options_changed) {
						result = currentImage;
						result.addRef();
					} else {
						Bitmap bmp = newBitmap(imageSize);
						if (bmp != null) {
							Canvas canvas = new Canvas(bmp);
							// Tiles fill the whole square with center crop, no background and no
							// divider lines (border colour 0); the gap between tiles comes from a
							// dimension resource.
							drawTiles(
									canvas,
									imageSize,
									imageSize,
									0,
									0,
									0,
									0,
									ImageView.ScaleType.CENTER_CROP,
									newImages,
									context,
									0,
									UiHelper.getDimension(context, R.dimen.contact_profile_tile_spacing),
									0,
									circular);
							// Detaches the canvas from the bitmap before the bitmap is passed on.
							canvas.setBitmap(null);
							String name = "adhoc " + contact.getName();
							// For a circle, makeAvatar copies the grid into a new circular bitmap,
							// so the grid bitmap is recycled; otherwise the badge is cut into the
							// grid bitmap itself, which then belongs to the new image.
							if (circular) {
								result = new ProfileImage(
										new ImageImpl(context, makeAvatar(bmp, imageSize, true, borderWidth, badgeSize, drawable)),
										name,
										TimeHelper.getTickCount());
								result.addRef();
								recycleBitmap(bmp);
							} else {
								applyBadge(bmp, badgeSize, borderWidth, drawable);
								result = new ProfileImage(
										new ImageImpl(context, bmp),
										name,
										TimeHelper.getTickCount());
								result.addRef();
							}
						}
					}
				}
				// With no account, no users, or no bitmap, a type 4 contact falls back to its icon
				// avatar, since textImage draws monograms only for type 0.
				if (result == null) {
					image = contactImage(
							contact,
							displayNames.get(),
							imageLoader,
							noUnknownBadge);
					newFingerprint = image.getFingerprint();
					if ((borderWidth > 0) || circular) {
						AccountProfileImage ia = result = new ProfileImage(
								new ImageImpl(context,
										makeAvatarFromImage(image, imageSize, circular, borderWidth, badgeSize, drawable)),
								image.getName(),
								image.getTimestamp());
						ia.addRef();
						image.releaseRef();
					} else {
						result = image;
					}
				}
				break;
		}

		// Old tiles are released only now, after the loop may have reused some of them; each
		// reused tile got its own reference in findImageForContact.
		releaseAll(images);
		images = newImages;
		contacts = newContacts;
		signals = newSignals;

		// changed is set only when the fingerprint differs, which is what refreshImage uses to
		// decide whether to notify.
		if (0 != StringHelper.compareNullSafe(newFingerprint, fingerprint)) {
			fingerprint = newFingerprint;
			if (changed != null) {
				changed.set(true);
			}
		}
		// When result is the cached image itself, it got an extra reference above, so releasing
		// the old one here leaves it held by both the cache and the caller.
		if (currentImage != null) {
			currentImage.releaseRef();
		}
		currentImage = result;
		this.circular = circular;
		this.borderWidth = borderWidth;
		this.badgeSize = badgeSize;
		// Saves the options of this build for the next reuse check in isSizeChanged and
		// isDrawableChanged.
		this.drawableState = (drawable != null) ? drawable.getConstantState() : null;
		if (result != null) {
			result.addRef();
		}

		return result;
	}

	/**
	 * Searches the previous build's tile contacts, so a rebuild keeps profiles that were already
	 * loaded; null when there is no match.
	 */
	private Profile findContactProfile(Contact contact) {
		if (contact != null) {
			Contact[] a = contacts;
			if (a != null) {
				for (Contact c : a) {
					if ((c != null) && c.equals(contact)) {
						return c.getProfile();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Replaces an image in the image array, releasing the old one.
	 * @param index Index of the image to replace.
	 * @param image New image.
	 */
	private void setImageAt(int index, AccountProfileImage image) {
		// An out-of-range index or a missing array is ignored, and the new image is not referenced
		// in that case.
		if ((index >= 0) && (images != null) && (index < images.length)) {
			if (images[index] != null) {
				images[index].releaseRef();
			}
			image.addRef();
			images[index] = image;
		}
	}

	/**
	 * Returns image for the specified contact or null if one can't be found.
	 * @param contact Contact to find the image for.
	 * @return Profile image for the specified contact or null.
	 */
	private AccountProfileImage findImageForContact(Contact contact) {
		// Returns the tile at the same index as the first equal contact, with a reference added
		// that the caller must release.
		if ((contact == null) || (contacts == null) || (images == null)) {
			return null;
		}

		for (int i = 0; i < contacts.length; i++) {
			Contact c = contacts[i];
			if (!((c != null) && c.equals(contact))) {
				continue;
			}
			if (i >= images.length) {
				break;
			}
			AccountProfileImage img = images[i];
			if (null != img) {
				img.addRef();
			}
			return img;
		}
		return null;
	}

	/**
	 * Releases all references.
	 * @param imgs Array of images to release references for. Can be null.
	 */
	private static void releaseAll(AccountProfileImage[] imgs) {
		// Null entries are skipped; the array itself is left as it is, so callers replace or clear
		// the field after calling this.
		if (imgs != null) {
			for (AccountProfileImage img : imgs) {
				if (img != null) {
					img.releaseRef();
				}
			}
		}
	}

	/**
	 * Differences of 0.01 or less count as equal, so 2.0 and 2.005 do not force a rebuild.
	 */
	private boolean isSizeChanged(float newBorderWidth, float oldBorderWidth) {
		return Math.abs(newBorderWidth - oldBorderWidth) > 0.01;
	}

	/**
	 * Compares constant states rather than drawable objects; two nulls count as unchanged, and a
	 * null on only one side counts as changed.
	 */
	private boolean isDrawableChanged(Drawable newDrawable) {
		Drawable.ConstantState newState = (newDrawable != null) ? newDrawable.getConstantState() : null;
		if ((drawableState == null) && (newState == null)) {
			return false;
		}
		if ((drawableState != null) && (newState != null)) {
			return !drawableState.equals(newState);
		}
		return true;
	}

	/**
	 * Draws up to four images into a padded square on c: one fills it, two split it left and
	 * right, three put one on the left and two stacked on the right, and four form a 2x2 grid.
	 * Returns true when a background, bitmap, plain drawable or divider line was drawn.
	 */
	public static boolean drawTiles(
			Canvas c,
			int width,
			int height,
			int paddingLeft,
			int paddingTop,
			int paddingRight,
			int paddingBottom,
			ImageView.ScaleType scaleType,
			ReferencedImage[] images,
			Context context,
			int background,
			float borderSpacing,
			int borderColor,
			boolean circular) {
		if (images == null) {
			return false;
		}
		boolean result = false;

		// The save is matched by restoreToCount at the end, which undoes the translate below and
		// any clipping.
		int state = c.save();

		int paddedWidth = width - paddingLeft - paddingRight;
		int paddedHeight = height - paddingTop - paddingBottom;

		int tileSize;
		int tileLeft;
		int tileTop;
		// A single center-cropped image uses the full padded rectangle; otherwise the tile area is
		// the largest centred square, so the grid stays square in a wide or tall view.
		if ((images.length == 1) && (scaleType == ImageView.ScaleType.CENTER_CROP)) {
			tileSize = paddedHeight;
			tileLeft = 0;
			tileTop = 0;
		} else {
			tileSize = Math.min(paddedWidth, paddedHeight);
			tileLeft = (paddedWidth - tileSize) / 2;
			tileTop = (paddedHeight - tileSize) / 2;
			paddedWidth = tileSize;
			paddedHeight = tileSize;
		}

		if ((paddedWidth < 1) || (paddedHeight < 1)) {
			return false;
		}

		float halfWidth = paddedWidth / 2.0f;
		float halfHeight = paddedHeight / 2.0f;

		c.translate(tileLeft, tileTop);

		int numImages = images.length;
		RectF drawRect = new RectF();

		Paint p = new Paint();
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setAntiAlias(true);

		float space = borderSpacing;

		ProfileImageSize size = null;
		boolean optimizeForSize = false;
		for (int i = 0; i < numImages; i++) {
			int offsetX;
			int offsetY;
			// Tile edges sit half the spacing on each side of the centre lines. Example: width 100
			// and spacing 4 give a left tile from 0 to 48 and a right tile from 52 to 100.
			if (images.length == 1) {
				drawRect.set(paddingLeft, paddingTop, paddingLeft + paddedWidth, paddingTop + paddedHeight);
				offsetX = offsetY = 0;
			} else {
				float newLeft;
				float newRight;
				// Indices 1 and 3 are always in the right column, and index 2 also is when there
				// are exactly three images.
				if ((i == 1) || (i == 3) || ((i == 2) && (images.length == 3))) {
					newLeft = paddingLeft + halfWidth + space / 2;
					newRight = paddingLeft + paddedWidth;
					offsetX = images.length > 3 ? -10 : -5;
				} else {
					newLeft = paddingLeft;
					newRight = paddingLeft + halfWidth - space / 2;
					offsetX = images.length > 3 ? 10 : 5;
				}
				float newTop;
				float newBottom;
				// The first tile is full height unless there are four images; the second is full
				// height only with two; any later tile takes the bottom half. offsetY is +10 for
				// top tiles and -10 for bottom tiles.
				if (i == 0) {
					newTop = paddingTop;
					if (images.length > 3) {
						newBottom = newTop + halfHeight - space / 2;
						offsetY = 10;
					} else {
						newBottom = paddingTop + paddedHeight;
						offsetY = 0;
					}
				} else if (i == 1) {
					newTop = paddingTop;
					if (images.length > 2) {
						newBottom = newTop + halfHeight - space / 2;
						offsetY = 10;
					} else {
						newBottom = paddingTop + paddedHeight;
						offsetY = 0;
					}
				} else {
					newTop = paddingTop + halfHeight + space / 2;
					newBottom = paddingTop + paddedHeight;
					offsetY = -10;
				}
				drawRect.set(newLeft, newTop, newRight, newBottom);
			}

			// A nonzero background colour fills each tile before its image is drawn.
			if (background != 0) {
				p.setColor(background);
				c.drawRect(drawRect, p);
				result = true;
			}

			ReferencedImage ri = images[i];
			SeldezoImage image = (ri != null) ? ri.getImage() : null;
			Drawable d = (image != null) ? image.get() : null;
			if (d != null) {
				float dWidth = drawRect.width();
				float dHeight = drawRect.height();
				if (d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					if ((bmp != null) && !bmp.isRecycled()) {
						int bWidth = bmp.getWidth();
						int bHeight = bmp.getHeight();
						if ((bWidth > 0) && (bHeight > 0) && (paddedWidth > 0) && (paddedHeight > 0)) {
							Rect src = new Rect();
							// FIT_CENTER shrinks the destination to the bitmap's aspect. Example:
							// a 100x50 tile with a 200x200 bitmap gives scale 0.25, 50x50, and
							// insets of 25 and 0.
							if (scaleType == ImageView.ScaleType.FIT_CENTER) {
								float scale = Math.min(dWidth / bWidth, dHeight / bHeight);
								int scaledWidth = (int)(scale * bWidth);
								int scaledHeight = (int)(scale * bHeight);
								int insetX = (int) ((dWidth - scaledWidth) / 2.0f);
								int insetY = (int) ((dHeight - scaledHeight) / 2.0f);
								drawRect.inset(insetX, insetY);
								src.set(0, 0, bWidth, bHeight);
							} else {
								// Other scale types crop the bitmap to the tile's aspect. Example:
								// a 50x100 tile with a 200x200 bitmap gives scale 0.5 and the
								// source Rect(50, 0, 150, 200).
								float scale = Math.max(dWidth / bWidth, dHeight / bHeight);
								int scaledWidth = (int)(bWidth * scale);
								int scaledHeight = (int)(bHeight * scale);
								int smallLeft = (int)((scaledWidth - dWidth) / 2.0f / scale);
								int smallTop = (int)((scaledHeight - dHeight) / 2.0f / scale);
								int smallRight = smallLeft + (int)(dWidth / scale);
								int smallBottom = smallTop + (int)(dHeight / scale);
								src.set(smallLeft, smallTop, smallRight, smallBottom);
							}
							// A failing draw is swallowed, so one bad bitmap does not stop the
							// other tiles; the tile still counts as drawn.
							try {
								c.drawBitmap(bmp, src, drawRect, p);
							} catch (Throwable ignore) {
							}
							result = true;
						}
					}
				} else if (d instanceof ProfileMonogramDrawable) {
					ProfileMonogramDrawable monogram = (ProfileMonogramDrawable)d;
					// The size class is found once from the full padded size and reused for every
					// monogram tile; the column and row offsets are passed only for circular
					// avatars.
					if (size == null) {
						size = ProfileImageSize.detectImageSize(context, halfWidth * 2, halfHeight * 2);
						optimizeForSize = ProfileImageSize.shoudOptimizeVectorShapes(size);
					}
					monogram.draw(c, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, optimizeForSize, circular ? offsetX : 0, circular ? offsetY : 0);
				} else {
					int dIntrinsicWidth = d.getIntrinsicWidth();
					int dIntrinsicHeight = d.getIntrinsicHeight();
					int saved = c.save();
					float drawWidth;
					float drawHeight;
					// Drawables with no intrinsic size are stretched to the tile; otherwise they
					// are fitted, or clipped to the tile and scaled to cover it.
					if ((dIntrinsicWidth < 1) || (dIntrinsicHeight < 1)) {
						drawWidth = dWidth;
						drawHeight = dHeight;
					} else {
						if (scaleType == ImageView.ScaleType.FIT_CENTER) {
							float scale = Math.min(dWidth / dIntrinsicWidth, dHeight / dIntrinsicHeight);
							drawWidth = dIntrinsicWidth * scale;
							drawHeight = dIntrinsicHeight * scale;
						} else {
							c.clipRect(drawRect);
							float scale = Math.max(dWidth / dIntrinsicWidth, dHeight / dIntrinsicHeight);
							drawWidth = dIntrinsicWidth * scale;
							drawHeight = dIntrinsicHeight * scale;
						}
					}
					d.setBounds(0, 0, (int)drawWidth, (int)drawHeight);
					// Centres the scaled drawable inside the tile; the inner save and restore undo
					// this translate and the clip before the next tile.
					c.translate(drawRect.left + (dWidth - drawWidth) / 2.0f, drawRect.top + (dHeight - drawHeight) / 2.0f);
					d.draw(c);
					c.restoreToCount(saved);
					result = true;
				}
			}
		}

		// Divider lines are drawn only for a nonzero colour with more than one image: a vertical
		// centre line, and a horizontal one across the right half for three images or the full
		// width for four.
		if ((borderColor != 0) && (numImages > 1)) {
			p.setColor(borderColor);
			p.setStrokeWidth(borderSpacing);
			c.drawLine(paddingLeft + halfWidth, paddingTop, paddingLeft + halfWidth, paddingTop + paddedHeight, p);
			if (numImages > 2) {
				float newLeft;
				float newRight;
				if (numImages < 4) {
					newLeft = paddingLeft + halfWidth;
					newRight = paddingLeft + paddedWidth;
				} else {
					newLeft = paddingLeft;
					newRight = paddingLeft + paddedWidth;
				}
				c.drawLine(newLeft, paddingTop + halfHeight, newRight, paddingTop + halfHeight, p);
			}
			result = true;
		}

		c.restoreToCount(state);

		return result;
	}

	public static Bitmap makeAvatar(Bitmap bmp, int imageSize, boolean circular, float borderWidth, float badgeSize) {
		return makeAvatar(bmp, imageSize, circular, borderWidth, badgeSize, null);
	}

	/**
	 * Returns a new imageSize square bitmap cropped from the centre of bmp, clipped to a circle if
	 * asked, with the badge cut in; bmp itself is not recycled. Returns null for a missing or
	 * recycled source, a size below 1, or a failed allocation.
	 */
	public static Bitmap makeAvatar(Bitmap bmp, int imageSize, boolean circular, float borderWidth, float badgeSize, Drawable drawable) {
		if ((bmp == null) || bmp.isRecycled() || (imageSize < 1)) {
			return null;
		}
		Bitmap output = newBitmap(imageSize);
		if (output == null) {
			return null;
		}
		Canvas canvas = new Canvas(output);

		Paint p = new Paint();
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setAntiAlias(true);

		if (!circular) {
			// centerRect picks the centred square of the source; if it returns null, drawBitmap
			// uses the whole bitmap.
			Rect src = centerRect(imageSize, bmp.getWidth(), bmp.getHeight());
			Rect dst = new Rect(0, 0, imageSize, imageSize);
			canvas.drawBitmap(bmp, src, dst, p);
			canvas.setBitmap(null);
			applyBadge(output, badgeSize, borderWidth, drawable);
			return output;
		}

		Bitmap real = null;
		// The shader maps the bitmap from the canvas origin with no scaling, so a source of
		// another size is first resampled to imageSize, or the circle would show the wrong part.
		if ((bmp.getWidth() != imageSize) || (bmp.getHeight() != imageSize)) {
			real = newBitmap(imageSize);
			if (real == null) {
				return null;
			}
			Canvas c = new Canvas(real);
			Rect src = centerRect(imageSize, bmp.getWidth(), bmp.getHeight());
			Rect dst = new Rect(0, 0, imageSize, imageSize);
			c.drawBitmap(bmp, src, dst, p);
			c.setBitmap(null);
			bmp = real;
		}
		float half = imageSize / 2.0f;
		// A circle filled through a bitmap shader with anti-aliasing gives smooth circular edges;
		// the shader is cleared after use.
		p.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(half, half, half, p);
		p.setShader(null);
		canvas.setBitmap(null);
		// Only the temporary resampled copy is recycled; recycleBitmap ignores null when no copy
		// was made.
		recycleBitmap(real);
		applyBadge(output, badgeSize, borderWidth, drawable);
		return output;
	}

	public static Bitmap makeAvatarFromImage(AccountProfileImage src, int imageSize, boolean circular, float border, float badgeSize) {
		return makeAvatarFromImage(src, imageSize, circular, border, badgeSize, null);
	}

	/**
	 * Returns null when the image is invalid or has no drawable; otherwise renders it through
	 * makeAvatarFromDrawable.
	 */
	public static Bitmap makeAvatarFromImage(AccountProfileImage src, int imageSize, boolean circular, float border, float badgeSize, Drawable drawable) {
		if ((src == null) || !src.isValid()) {
			return null;
		}
		SeldezoImage image = src.getImage();
		if (image == null) {
			return null;
		}
		Drawable back = image.get();
		if (back == null) {
			return null;
		}
		return makeAvatarFromDrawable(back, imageSize, circular, border, badgeSize, drawable);
	}

	public static Bitmap makeAvatarFromDrawable(Drawable src, int imageSize, boolean circular, float border, float badgeSize) {
		return makeAvatarFromDrawable(src, imageSize, circular, border, badgeSize, null);
	}

	/**
	 * Bitmap drawables go straight to makeAvatar; other drawables are first painted into a
	 * temporary imageSize bitmap, which is recycled after the avatar is made.
	 */
	public static Bitmap makeAvatarFromDrawable(Drawable src, int imageSize, boolean circular, float border, float badgeSize, Drawable drawable) {
		if (src == null) {
			return null;
		}
		if (src instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable)src).getBitmap();
			return makeAvatar(bmp, imageSize, circular, border, badgeSize, drawable);
		}

		Bitmap temp = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		// Adds the anti-alias flag to every paint used while the drawable draws itself.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
		int width = src.getIntrinsicWidth();
		int height = src.getIntrinsicHeight();
		if ((width <= 0) || (height <= 0)) {
			src.setBounds(0, 0, imageSize, imageSize);
		} else {
			// Drawables with no intrinsic size are stretched to the square; others are scaled to
			// cover it and centred, with the overflow clipped by the canvas.
			src.setBounds(centerCropRect(imageSize, width, height));
		}
		src.draw(canvas);
		canvas.setBitmap(null);

		Bitmap output = makeAvatar(temp, imageSize, circular, border, badgeSize, drawable);
		recycleBitmap(temp);
		return output;
	}

	/**
	 * Clears a circle in the bottom-right corner of output and draws the badge drawable into the
	 * corner square. Example: a 96px bitmap with badge 24 and border 2 clears a circle of radius
	 * 14 at (84, 84), and the badge gets bounds (72, 72, 96, 96). Badge sizes below 1 leave the
	 * bitmap untouched.
	 */
	private static void applyBadge(Bitmap output, float badgeSize, float borderWidth, Drawable badge) {
		if ((output == null) || (output.isRecycled()) || (badgeSize < 1)) {
			return;
		}
		Canvas c = new Canvas(output);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		float half = badgeSize / 2.0f;
		int width = output.getWidth();
		int height = output.getHeight();
		c.drawCircle(width - badgeSize + half, height - badgeSize + half, half + borderWidth, p);
		if (badge != null) {
			int bs = (int)badgeSize;
			badge.setBounds(width - bs, height - bs, width, height);
			badge.draw(c);
		}
		c.setBitmap(null);
	}

	/**
	 * Returns the upper-cased first letters of the first two words that start with a letter, e.g.
	 * "ada lovelace smith" gives "AL", "ada" gives "A", and "1st ann" gives "A" because a word
	 * starting with a digit is skipped. Returns null when no word starts with a letter.
	 */
	public static String initialsOf(String name) {
		if (Utils.isEmpty(name)) {
			return null;
		}
		name = name.trim();
		if (name.isEmpty()) {
			return null;
		}
		char initial1 = 0;
		char initial2 = 0;
		boolean firstLetter = true;
		// The loop stops as soon as the second initial is found.
		for (int i = 0; (i < name.length()) && (initial2 == 0); i++) {
			char ch = name.charAt(i);
			if (Character.isWhitespace(ch)) {
				firstLetter = true;
				continue;
			}
			if (Character.isLetter(ch) && firstLetter) {
				if (initial1 == 0) {
					initial1 = Character.toUpperCase(ch);
				} else {
					initial2 = Character.toUpperCase(ch);
				}
			}
			// Any non-space character ends the word start, so a letter after a digit or hyphen
			// inside a word is not an initial.
			firstLetter = false;
		}
		if (initial1 == 0) {
			return null;
		}
		if (initial2 == 0) {
			return String.valueOf(initial1); 
		}
		char[] a = { initial1, Character.toUpperCase(initial2) };
		return String.valueOf(a); 
	}

	/**
	 * Icon avatar whose icon and colours come from StaticProfileImage.forContact; the result
	 * carries one reference.
	 */
	public static ProfileImage staticContactImage(ImageLoader imageLoader, boolean forChats, Contact contact) {
		StaticProfileImage staticImage = StaticProfileImage.forContact(contact, forChats);
		return colorImage(imageLoader, staticImage.background, staticImage.foreground, staticImage.icon);
	}

	public static ProfileImage networkOwnerImage(ImageLoader imageLoader, boolean forChats) {
		StaticProfileImage staticImage = new StaticProfileImage(
				"profile_network_owner",
				ProfileImageColors.getNetworkOwnerBackground(forChats),
				ProfileImageColors.getNetworkOwnerForeground(forChats));
		return colorImage(imageLoader, staticImage.background, staticImage.foreground, staticImage.icon);
	}

	/**
	 * Type 0 contacts use the DisplayNames display name, other types their raw name; the text then
	 * goes through textImage.
	 */
	public static ProfileImage contactImage(Contact contact, DisplayNames displayNames, ImageLoader imageLoader, boolean forChats) {
		int type = 0;
		if (contact != null) {
			type = contact.getType();
		}
		String name = (contact != null) ? contact.getName() : null;
		String displayName = ((contact != null) && (type == 0)) ? displayNames.getContactDisplayName(contact, null, false) : name;
		return textImage(imageLoader, displayName, type, forChats);
	}

	/**
	 * A mesh account whose contact list reports it as owner gets the network-owner icon; any other
	 * account gets a type 0 text avatar from name.
	 */
	public static ProfileImage accountImage(Account account, ImageLoader imageLoader, String name, boolean forChats) {
		if ((account != null) && account.getMesh() && (account.getContactList().isOwner())) {
			return networkOwnerImage(imageLoader, forChats);
		} else {
			return textImage(imageLoader, name, 0, forChats);
		}
	}

	public static ProfileImage textImage(ImageLoader imageLoader, String name, int type, boolean forChats) {
		return textImage(imageLoader, name, type, forChats, false);
	}

	public static ProfileImage textImage(ImageLoader imageLoader, String name, int type, boolean forChats, boolean circular) {
		return textImage(imageLoader, name, type, forChats, circular, 0, 0);
	}

	/**
	 * Only type 0 with a non-empty name gets a letter monogram; a zero colour means the grey
	 * default for that context.
	 */
	public static ProfileImage textImage(ImageLoader imageLoader, String name, int type, boolean forChats, boolean circular, int foregroundColor, int backgroundColor) {
		if ((!Utils.isEmpty(name)) && (type == 0)) {
			String monogramText = initialsOf(name);
			Drawable monogram = monogramDrawable(imageLoader, monogramText, forChats, circular, foregroundColor, backgroundColor);
			// Names with no usable initials give no monogram and fall through to the grey icon for
			// the type.
			if (monogram != null) {
				ProfileImage image = new ProfileImage(new ImageImpl(monogram), monogramText, TimeHelper.getTickCount());
				image.addRef();
				return image;
			}
		}
		String iconId = defaultProfileKey(type);
		return colorImage(
				imageLoader,
				ProfileImageColors.getBackgroundGrey(forChats),
				ProfileImageColors.getForegroundGreyIcon(forChats),
				iconId,
				circular);
	}

	/**
	 * Uses the first and last characters of text, so "Kelly" gives "Ky"; the monogram is always
	 * oval.
	 */
	public static ProfileImage monogramImage(ImageLoader imageLoader, String text, boolean forChats) {
		char[] a = text.toCharArray();
		String monogramText = a[0] + text.substring(text.length() - 1);
		Drawable monogram = monogramDrawable(imageLoader, monogramText, forChats, true, 0, 0);
		ProfileImage image = new ProfileImage(new ImageImpl(monogram), monogramText, TimeHelper.getTickCount());
		image.addRef();
		return image;
	}

	private static ProfileImage colorImage(ImageLoader imageLoader, int background, int foreground, String iconId) {
		return colorImage(imageLoader, background, foreground, iconId, false);
	}

	/**
	 * Builds an icon avatar on a monogram drawable; the icon key doubles as the image name, and
	 * the tick count is its timestamp. One reference is added for the caller.
	 */
	public static ProfileImage colorImage(ImageLoader imageLoader, int background, int foreground, String iconId, boolean circular) {
		ProfileMonogramDrawable image = new ProfileMonogramDrawable(imageLoader);
		image.setOvalBackground(circular);
		image.setColor(foreground);
		image.setBackgroundColor(background);
		image.setIcon(iconId);
		ProfileImage profileImage = new ProfileImage(new ImageImpl(image), iconId, TimeHelper.getTickCount());
		profileImage.addRef();
		return profileImage;
	}

	/**
	 * Returns null for null text so textImage can fall back to an icon; zero colours select the
	 * grey defaults.
	 */
	private static Drawable monogramDrawable(ImageLoader imageLoader, String text, boolean forChats, boolean circular, int foregroundColor, int backgroundColor) {
		if (text == null) {
			return null;
		}
		ProfileMonogramDrawable result = new ProfileMonogramDrawable(imageLoader);
		result.setOvalBackground(circular);
		result.setColor((foregroundColor != 0) ? foregroundColor : ProfileImageColors.getForegroundGreyIcon(forChats));
		result.setBackgroundColor((backgroundColor != 0) ? backgroundColor : ProfileImageColors.getBackgroundGrey(forChats));
		result.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		result.setText(text);
		return result;
	}

	/**
	 * Returns the largest square of the specified size that can fit inside the rectangular
	 * image of the specified size.
	 * @param size Size of the square.
	 * @param width Width of the image.
	 * @param height Height of the image.
	 * @return Source rectangle or null if the parameters are invalid.
	 */
	private static Rect centerRect(int size, int width, int height) {
		// Check parameters.
		if ((size < 1) || (width < 1) || (height < 1)) {
			return null;
		}

		// Find the maximum scale at which the rect of the specified size will fit the width x height area.
		float scale = Math.max(size / (float)width, size / (float)height);

		// Find the resulting size of the square to use for the source.
		int scaled = (int)(size / scale);

		// Center the scaled source.
		int left = (width - scaled) / 2;
		int top = (height - scaled) / 2;

		// Returns the centred square of side min(width, height), up to rounding. Example: size 50
		// with a 200x100 image gives scale 0.5, side 100, and Rect(50, 0, 150, 100).
		return new Rect(left, top, left + scaled, top + scaled);
	}

	/**
	 * Returns null instead of throwing when the size is below 1 or allocation fails, so callers
	 * check for null.
	 */
	private static Bitmap newBitmap(int size) {
		if (size < 1) {
			return null;
		}
		try {
			return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (Throwable ignore) {
			return null;
		}
	}

	/**
	 * Skips null or already recycled bitmaps, and ignores any failure from recycle.
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		if ((bitmap != null) && !bitmap.isRecycled()) {
			try {
				bitmap.recycle();
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Render options sent as the cookie with each load request and read back by both cache
	 * callbacks, so a late-arriving profile or picture is rendered with the options first asked
	 * for.
	 */
	public static class ImageParams {
		private final boolean noUnknownBadge;
		private final boolean circular;
		private final float borderWidth;
		private final float badgeSize;
		private final Drawable drawable;

		public ImageParams(
				boolean noUnknownBadge,
				boolean circular,
				float borderWidth,
				float badgeSize,
				Drawable drawable
		) {
			this.noUnknownBadge = noUnknownBadge;
			this.circular = circular;
			this.borderWidth = borderWidth;
			this.badgeSize = badgeSize;
			this.drawable = drawable;
		}

		public boolean isNoUnknownBadge() {
			return noUnknownBadge;
		}

		public boolean isCircular() {
			return circular;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public float getBadgeSize() {
			return badgeSize;
		}

		public float getBorderWidth() {
			return borderWidth;
		}
	}

	/**
	 * Icon key and colours for a fixed avatar; the fields are read directly by the static image
	 * builders in this class.
	 */
	public static class StaticProfileImage {
		String icon;
		int background;
		int foreground;

		public StaticProfileImage(String icon, int background, int foreground) {
			this.icon = icon;
			this.background = background;
			this.foreground = foreground;
		}

		/**
		 * Echo names and any other name both get the echo icon with the default colours; only a
		 * name that Contact.isSameName matches to the fixed constant gets the other icon and
		 * colour pair.
		 */
		public static StaticProfileImage forContact(Contact contact, boolean forChats) {
			StaticProfileImage result;
			String name = (contact == null) ? null : contact.getName();
			if (ContactListImpl.isEchoName(name))
				result = new StaticProfileImage(
						"profile_echo_64",
						ProfileImageColors.getDefaultBackground(forChats),
						ProfileImageColors.getForegroundGrey(forChats));
			else if ((name != null) && Contact.isSameName(name, "f##"))
				result = new StaticProfileImage(
						"profile_seldezo",
						ProfileImageColors.getBackground2(forChats),
						ProfileImageColors.getForeground2(forChats));
			else
				result = new StaticProfileImage(
						"profile_echo_64",
						ProfileImageColors.getDefaultBackground(forChats),
						ProfileImageColors.getForegroundGrey(forChats));
			return result;
		}
	}
}
