/*
 * Base list-item logic that fills a contact's avatar view and builds styled text for history lines
 * and menus. updateProfileImage and updateCrosslinkImage pick an image at once from caches or
 * fallbacks, tag the target view with the contact id, and keep a Signal in tileSignals or
 * crosslinkSignal for each load still in flight. Cache callbacks are handed, with this item as
 * listener, to a pooled runnable run on the UI thread. onPictureLoaded and onProfileLoaded receive
 * the target view, compare its tag with the current contact, then swap in the image and release
 * the matching signal. Several instance hooks return fixed defaults here, so the avatar paths do
 * real work only when findTileImageView, findProfileImageView and getContact yield values.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.accounts.InvalidAccount;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.DisplayNamesCombinations;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageInfo;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageNames;
import com.seldezo.core.images.ImageTheme;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.history.EmergencyEndReason;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactImageListItem implements PictureCacheManagerEvents, ProfileCacheLoadEvents, PictureAndProfileRunnablePool.AsyncRunnableEvents {
    /**
     * Source of every collaborator used below: account, settings, UI manager, caches, image
     * loader, language manager, display names and the UI-thread runner.
     */
    protected ContactListItemDependencies dependencies;
    /**
     * Pending-load signals, one slot per avatar tile. For an adhoc contact slot i belongs to tile
     * i. Otherwise there is a single slot. A slot is set to null once its image has arrived, and
     * the array is null when nothing is pending.
     */
    protected Signal[] tileSignals = null;
    /**
     * Signal for the crosslink logo picture still loading. It is null when no crosslink load is
     * pending.
     */
    protected Signal crosslinkSignal = null;

    public ContactImageListItem(ContactListItemDependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Hook; the base returns false. In updateProfileImage a true value sends a stale profile to
     * the persisting cache instead of the temporary cache.
     */
    public boolean isProfileImageHidden() {
        return false;
    }

    /**
     * Hook; when it returns true, updateProfileImage skips cache loading and draws the plain
     * contact or text icon.
     */
    public boolean isSignalsSuppressed() {
        return false;
    }

    /**
     * Hook; when it returns false, updateProfileImage skips the picture search for types 0, 1 and
     * 3 and leaves tileSignals untouched, so the fallback contact image is drawn.
     */
    public boolean isContactImageVisible(boolean pending) {
        return true;
    }

    public View findThumbnailParent(View v) {
        return (v != null ? v.findViewById(R.id.thumbnail_parent) : null);
    }

    /**
     * Hook; the base returns null, so in onPictureLoaded the crosslink tile update does nothing
     * unless this is overridden.
     */
    public ProfileImageView findProfileImageView(View view) {
        return null;
    }

    /**
     * Hook; a true value routes stale profiles to the persisting cache in updateProfileImage
     * instead of the temporary cache.
     */
    public boolean shouldSkipProfileLoad() {
        return false;
    }

    /**
     * Hook; false disables all profile refreshes in updateProfileImage and makes onProfileLoaded
     * ignore results.
     */
    public boolean allowsProfileLoading() {
        return true;
    }

    /**
     * Hook; with the base returning null, updateProfileImage only tags the view with null and
     * cancels signals.
     */
    public Contact getContact() {
        return null;
    }

    /**
     * Never returns null: when the provider has no account, a new InvalidAccount is built on each
     * call, so callers can read the network URL without a null check.
     */
    public Account getAccount() {
        Account account = dependencies.getAccountProvider().invoke();
        return account != null ? account : new InvalidAccount(dependencies.getContactDependencies());
    }

    @Override
    public void onAddressBookPictureLoaded(AddressBookContact contact, View target, AccountProfileImage image) {
    }

    @Override
    public void onPictureCachePictureFailed(Object tag, int contactType, String contactName) {
    }

    @Override
    public void onProfileCacheProfileFailed(Object tag, String networkUrl, int contactType) {
    }

    @Override
    public void onPictureCachePictureLoaded(Object tag, int contactType, String contactName, AccountProfileImage pic) {
        // A null tag means there is no view to deliver to, so the picture is dropped. acquire can
        // also return null, which drops the result as well.
        if (tag != null) {
            PictureAndProfileRunnablePool.AsyncRunnable runnable = PictureAndProfileRunnablePool.acquire(dependencies.getLogger());
            if (runnable != null) {
                // The pooled runnable carries the type, name, this listener, the tag and the
                // picture, and is posted to the UI thread. Views are then touched only there.
                runnable.reset(contactType, contactName, this, tag, pic);
                dependencies.getUiRunner().runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onProfileCacheProfileLoaded(Object tag, String networkUrl, int contactType, Profile profile) {
        // Both the tag and the network URL are required, because the UI-side handler matches the
        // contact by type and URL.
        if (tag != null && networkUrl != null) {
            PictureAndProfileRunnablePool.AsyncRunnable runnable = PictureAndProfileRunnablePool.acquire(dependencies.getLogger());
            if (runnable != null) {
                runnable.reset(contactType, networkUrl, this, tag, profile);
                dependencies.getUiRunner().runOnUiThread(runnable);
            }
        }
    }

    public boolean areReadReceiptsEnabled() {
        return dependencies.getSettings().isReadReceiptsEnabled();
    }

    public void clearPending() {
        // Pending state here is only signals, so clearing it is the same as cancelling both the
        // tile and crosslink signals.
        cancelAllSignals();
    }

    public void cancelAllSignals() {
        // Tile signals go first, then the crosslink signal. The two are independent, so the order
        // has no effect on the result.
        cancelTileSignals();
        cancelCrosslinkSignal();
    }

    public void cancelTileSignals() {
        if (tileSignals != null) {
            for (int i = 0; i < tileSignals.length; i++) {
                Signal signal = tileSignals[i];
                if (signal != null) {
                    // Each slot is nulled before setSync is called on it. After the loop the whole
                    // array is dropped, so a later callback finds no index to release.
                    tileSignals[i] = null;
                    signal.setSync();
                }
            }
            tileSignals = null;
        }
    }

    public void cancelCrosslinkSignal() {
        if (crosslinkSignal != null) {
            crosslinkSignal.setSync();
            crosslinkSignal = null;
        }
    }

    @Override
    public void onPictureLoaded(int contactType, String contactName, View target, AccountProfileImage aImage) {
        // The tag check discards pictures that arrive after the view was rebound to another
        // contact. updateProfileImage sets the tag to the contact id, and isSame compares against
        // it.
        Contact contact = getContact();
        if (contact != null && target != null && contact.isSame((String)target.getTag())) {
            // A contact with a crosslink is drawn from its crosslink logo. Users look it up
            // through their channel user, and channels through their incoming crosslink.
            Crosslink crosslink = null;
            if (contact instanceof UserImpl) {
                ChannelUserImpl cu = ((UserImpl)contact).getChannelUser();
                crosslink = cu != null ? cu.getCrosslink() : null;
            } else if (contact instanceof ChannelImpl) {
                crosslink = ((ChannelImpl)contact).getIncomingCrosslink();
            }

            if (crosslink != null) {
                // For crosslinked contacts only pictures of types 1 and 3 are accepted. They
                // replace the whole icon and end the crosslink wait.
                if (contactType == 1 || contactType == 3) {
                    cancelCrosslinkSignal();
                    ProfileImageView iv = findProfileImageView(target);
                    if (iv != null && iv.isAttached()) {
                        iv.setOnlyTileIcon(aImage, dependencies.getTileTagProvider().invoke(contactName, contactType));
                    }
                }
            } else {
                // type 4 is an adhoc group, type 0 a user
                if (contact.getType() == 4) {
                    // An adhoc avatar is a mosaic of user tiles. updateTile finds the tile by its
                    // tag and returns its index, or a negative value when it is not found. Only
                    // the signal at that index is released, so the other tiles keep waiting.
                    if (contactType == 0) {
                        ProfileImageView iv = findTileImageView(target);
                        if (iv != null && iv.isAttached()) {
                            int index = iv.updateTile(dependencies.getTileTagProvider().invoke(contactName, contactType), aImage);
                            // The bounds check guards against tileSignals being null or rebuilt
                            // with fewer tiles since the request was made.
                            if (index >= 0 && tileSignals != null && index < tileSignals.length) {
                                Signal signal = tileSignals[index];
                                if (signal != null) {
                                    tileSignals[index] = null;
                                    signal.setSync();
                                }
                            }
                        }
                    }
                } else {
                    ProfileImageView iv = findTileImageView(target);
                    if (iv != null && iv.isAttached()) {
                        // A single-icon contact has at most one pending slot, so every tile signal
                        // is cancelled before the icon is replaced.
                        cancelTileSignals();
                        iv.setOnlyTileIcon(aImage, dependencies.getTileTagProvider().invoke(contactName, contactType));
                    }
                }
            }
        }
    }

    @Override
    public void onProfileLoaded(int contactType, String networkUrl, View target, Profile profile) {
        // The base findTileImageView returns null, so this handler does nothing unless that hook
        // is overridden.
        if (allowsProfileLoading()) {
            ProfileImageView iv = findTileImageView(target);
            if (iv != null) {
                Contact contact = getContact();
                // Same stale-view guard as in onPictureLoaded. A null profile is ignored because
                // there is nothing to update.
                if (contact != null && profile != null && target != null && contact.isSame((String)target.getTag())) {
                    boolean showsProfileUi = dependencies.getUiManager().getProfileImagesMode().showsProfileImageForContact(contact);
                    PictureCacheManager mgr = dependencies.getUiManager().getSmallProfilePictureManager();
                    String networkAddress = getAccount().getNetworkUrl();
                    // For an adhoc contact the profile belongs to one member. Its tile is found by
                    // tag and its picture is requested with that tile's signal. If the picture
                    // manager returns an image at once, the tile is updated and its slot is
                    // cleared.
                    if (contact.getType() == 4) {
                        if (showsProfileUi && contactType == 0) {
                            int index = iv.findTag(dependencies.getTileTagProvider().invoke(networkUrl, contactType));
                            if (index >= 0 && tileSignals != null && index < tileSignals.length) {
                                AccountProfileImage aImage = mgr.get(profile, networkAddress, this, target, tileSignals[index]);
                                if (aImage != null) {
                                    iv.updateTile(index, aImage);
                                    tileSignals[index] = null;
                                    // The reference from the cache is released after handing the
                                    // image to the view.
                                    aImage.releaseRef();
                                }
                            }
                        }
                    } else if (contact.isSame(contactType, networkUrl)) {
                        contact.updateProfile(profile);
                        if (profile.hasImage()) {
                            // Chatbots take their picture from a separate cache that needs no
                            // signal, so tileSignals is simply cleared when the image arrives at
                            // once.
                            if (contact.isChatbot()) {
                                AccountProfileImage aImage = dependencies.getUiManager().getChatbotPictureCache().get(contact, this, target);
                                if (aImage != null) {
                                    iv.setOnlyTileIcon(aImage, dependencies.getTileTagProvider().invoke(networkUrl, contactType));
                                    tileSignals = null;
                                    aImage.releaseRef();
                                }
                            } else if (showsProfileUi) {
                                // A fresh one-slot signal is kept while the small picture loads.
                                // If the image comes back at once, the signal is discarded and the
                                // icon set directly.
                                tileSignals = new Signal[1];
                                tileSignals[0] = new Signal();
                                AccountProfileImage aImage = mgr.get(profile, networkAddress, this, target, tileSignals[0]);
                                if (aImage != null) {
                                    iv.setOnlyTileIcon(aImage, dependencies.getTileTagProvider().invoke(networkUrl, contactType));
                                    tileSignals = null;
                                    aImage.releaseRef();
                                }
                            }
                        }

                        // clearTileImage is a no-op in the base and is called here for types 0, 1
                        // and 3.
                        if (contactType == 1 || contactType == 3 || contactType == 0) {
                            clearTileImage(target);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook called after a matching profile is applied in onProfileLoaded; the base does nothing.
     */
    public void clearTileImage(View target) {

    }

    /**
     * Hook; the base returns null, which makes onProfileLoaded return early. updateProfileImage
     * takes its view as a parameter instead.
     */
    public ProfileImageView findTileImageView(View view) {
        return null;
    }

    /**
     * Draws a contact's avatar into iv and arms signals for loads still running. The order of
     * choices is: no contact or view; profile UI off; profile shown for this contact; otherwise a
     * plain contact or text icon. Every branch that sets an image releases its reference after
     * handing it to the view.
     */
    public void updateProfileImage(View target, ProfileImageView iv, ProfileImageHelper.ProfileImageMode mode, boolean pending,
                                    ContactListItem.Container container, boolean regardlessOfSettings, String iconName) {
        Contact c = getContact();
        UiManager mgr = dependencies.getUiManager();
        // The tag is set before any early return, so late callbacks for a previous contact fail
        // the isSame check in onPictureLoaded and onProfileLoaded.
        target.setTag(c != null ? c.getId() : null);
        if (c == null || iv == null) {
            cancelTileSignals();
            return;
        }
        // With profile pictures disabled everywhere, tiles, status and foreground drawables are
        // all cleared, and no image is set.
        if (!mode.getShowsProfileImageUi()) {
            cancelTileSignals();

            iv.resetTiles();
            iv.setStatusDrawable(null, 0);
            iv.setForegroundDrawable(null);
            return;
        }
        if (!isSignalsSuppressed() && mode.showsProfileImageForContact(c)) {
            ReferencedImage aImage = null;
            int type = c.getType();
            Account account = getAccount();
            String networkUrl = account.getNetworkUrl();
            if (type == 4) {
                Adhoc adhoc = (Adhoc)c;
                // For adhoc contacts the avatar is one tile per user returned by the contact list.
                // For example, three users give setTileCount(3) and three fresh signals, and tile
                // i is linked to tileSignals[i].
                List<User> users = account.getContactList().getUsersForProfilePicture(adhoc);
                if (users != null && !users.isEmpty()) {
                    iv.setTileCount(users.size());
                    tileSignals = new Signal[users.size()];
                    for (int i = 0; i < tileSignals.length; i++) {
                        tileSignals[i] = new Signal();
                        User user = users.get(i);
                        // The entry for the account's own user is marked as listed and authorized
                        // and given the account profile, so its tile loads like a listed contact.
                        if (user.isSameName(account.getUsername())) {
                            user.setInList(true);
                            user.setAuthorized(true);
                            user.updateProfile(account.getProfile());
                        }
                        AccountProfileImage userImage = null;
                        // A profile image is loaded only for listed users or when pending. A user
                        // without a loaded image gets the generated contact image, so userImage is
                        // never null at releaseRef.
                        if (user.isInList() || pending) {
                            userImage = loadProfileImage(account, user, mgr, dependencies.getImageLoader(),
                                    tileSignals[i], this, target, this, false, null, regardlessOfSettings);
                        }
                        if (userImage == null) {
                            userImage = ProfileImageHelperImpl.contactImage(user, dependencies.getDisplayNames(), dependencies.getImageLoader(), regardlessOfSettings);
                        }
                        iv.setTileIcon(i, userImage, user.getId());
                        userImage.releaseRef();
                    }
                    // The adhoc branch returns after update, so the single-icon code below never
                    // runs for a populated mosaic. With a null or empty user list it falls through
                    // to the fallback contact image.
                    iv.update();
                    return;
                }
            } else {
                // Non-adhoc contacts use at most one signal, so earlier tile signals are cancelled
                // first.
                cancelTileSignals();
                String contactName = c.getName();
                if (!StringUtils.isNullOrEmpty(contactName)) {
                    if (type == 0 || type == 1 || type == 3) {
                        Profile profile = c.getProfile();
                        Signal signal = null;
                        // A refresh is started only for a stale profile when loading is allowed,
                        // and only if the contact is not listed or its image is hidden.
                        if (!c.isProfileUpToDate() && allowsProfileLoading() && (!c.isInList() || isProfileImageHidden())) {
                            if (!shouldSkipProfileLoad() && !isProfileImageHidden()) {
                                // The temporary cache is asked only when there is no usable
                                // profile, meaning one missing or with a timestamp below 1. It may
                                // return a profile at once or deliver one later through
                                // onProfileLoaded.
                                if (profile == null || profile.getTimestamp() < 1) {
                                    profile = dependencies.getUiManager().getTemporaryProfileCache().get(contactName, networkUrl, type,
                                            true, this, target, shouldSkipProfileLoad());
                                }
                            } else {
                                // The persisting cache reports back through onProfileLoaded, and
                                // the signal created here is later stored in tileSignals[0].
                                PersistingProfileCache cache = mgr.getPersistingProfileCache();
                                signal = new Signal();
                                cache.get(contactName, networkUrl, type, this, target, signal);
                            }
                            if (profile != null) {
                                c.updateProfile(profile);
                            }
                        }
                        // Image sources are tried in order: static image, chatbot cache, profile
                        // picture, then the mesh owner image. If all fail, aImage stays null and
                        // the fallback below applies.
                        if (isContactImageVisible(pending)) {
                            if (c.usesStaticProfileImage()) {
                                aImage = ProfileImageHelperImpl.staticContactImage(dependencies.getImageLoader(), regardlessOfSettings, c);
                            } else if (c.isChatbot()) {
                                aImage = mgr.getChatbotPictureCache().get(c, this, target);
                            } else if (profile != null && profile.hasImage()) {
                                PictureCacheManager pictureManager = mgr.getSmallProfilePictureManager();
                                if (signal == null) {
                                    signal = new Signal();
                                }
                                // The same signal is reused if the persisting cache already
                                // created one, so one slot covers both the profile and the picture
                                // wait.
                                aImage = pictureManager.get(profile, networkUrl, this, target, signal);
                                if (aImage == null) {
                                    // While the picture loads, the icon the view already holds for
                                    // this contact id is kept, which avoids a blank flash on
                                    // rebinding.
                                    aImage = iv.getTileIcon(c.getId());
                                }
                            } else if (c instanceof User && ((User)c).isOwner()) {
                                Account meshAccount = dependencies.getAccountProvider().invoke();
                                if (meshAccount != null && meshAccount.getMesh()) {
                                    aImage = ProfileImageHelperImpl.networkOwnerImage(dependencies.getImageLoader(), regardlessOfSettings);
                                }
                            }
                            // The slot is stored even when signal is null, so tileSignals becomes
                            // a one-element array that may hold null.
                            tileSignals = new Signal[1];
                            tileSignals[0] = signal;
                        }
                    }
                }
            }
            // The generated contact image is the last resort, so setOnlyTileIcon always gets an
            // image here.
            if (aImage == null) {
                ReferencedImage fallbackImage = ProfileImageHelperImpl.contactImage(c, dependencies.getDisplayNames(), dependencies.getImageLoader(), regardlessOfSettings);
                aImage = fallbackImage;
            }
            iv.setOnlyTileIcon(aImage, c.getId());
            iv.setForegroundDrawable(null);
            aImage.releaseRef();
        } else {
            cancelTileSignals();
            // Without profile images for this contact, an explicit icon name draws a text image
            // for the contact's type. Otherwise the generated contact image is drawn.
            ProfileImage aImage = iconName == null ? ProfileImageHelperImpl.contactImage(c, dependencies.getDisplayNames(), dependencies.getImageLoader(), regardlessOfSettings) :
                                                     ProfileImageHelperImpl.textImage(dependencies.getImageLoader(), iconName, c.getType(), regardlessOfSettings);
            iv.setOnlyTileIcon(aImage, c.getId());
            aImage.releaseRef();
        }
    }

    public void updateProfileImageDefault(View target, ProfileImageView iv, ProfileImageHelper.ProfileImageMode mode, boolean pending,
                                   ContactListItem.Container container, boolean regardlessOfSettings) {
        // Same as updateProfileImage with no icon name, so the contact-image fallback is used.
        updateProfileImage(target, iv, mode, pending,container, regardlessOfSettings,null);
    }

    /**
     * Returns a picture for a type 0, 1 or 3 contact, or null. When a profile refresh or picture
     * load is started, later results go to profileEventTarget and pictureEventTarget. If given,
     * loading is set to true on entry and to false only when a picture request is actually made,
     * so a caller sees true after a null return if nothing was requested.
     */
    public static AccountProfileImage loadProfileImage(Account account, Contact contact, UiManager uiManager, ImageLoader imageLoader, Signal signal,
        ProfileCacheLoadEvents profileEventTarget, Object profileTarget, PictureCacheManagerEvents pictureEventTarget,
        boolean large, Bool loading, boolean circle) {
        if (loading != null) {
            loading.set(true);
        }
        if (contact == null) {
            return null;
        }
        int type = contact.getType();
        if (type != 0 && type != 1 && type != 3) {
            return null;
        }
        // Static images, and any contact on an account that is not valid, are returned at once
        // with no cache work.
        if (contact.usesStaticProfileImage() || !account.getValid()) {
            return ProfileImageHelperImpl.staticContactImage(imageLoader, circle, contact);
        }
        if (contact.isChatbot()) {
            return uiManager.getChatbotPictureCache().get(contact, pictureEventTarget, profileTarget);
        }
        String networkUrl = account.getNetworkUrl();
        Profile p = contact.getProfile();
        String contactName = contact.getName();
        if (!StringUtils.isNullOrEmpty(contactName)) {
            // A type 0 contact with the account's own username is never refreshed through the
            // caches.
            if (!contact.isProfileUpToDate() && (type != 0 || !contact.isSameName(account.getUsername()))) {
                // Listed contacts are refreshed through the persisting cache, which reports later
                // with the signal, and p is not changed. Others use the temporary cache only when
                // p is missing or has a timestamp below 1.
                if (contact.isInList()) {
                    // contacts in the list use the persisting profile cache
                    uiManager.getPersistingProfileCache().get(contactName, networkUrl, type,
                            profileEventTarget, profileTarget, signal);
                } else {
                    // other contacts use the temporary profile cache
                    if (p == null || p.getTimestamp() < 1) {
                        p = uiManager.getTemporaryProfileCache().get(contactName, networkUrl, type,
                                true, profileEventTarget, profileTarget, false);
                    }
                }
                contact.updateProfileSafe(p);
            }
        }
        // A picture is requested only for a profile with a timestamp above 1. The large flag picks
        // the large or the small picture manager.
        if (p != null && p.getTimestamp() > 1) {
            PictureCacheManager pictureManager;
            if (large) {
                pictureManager = uiManager.getLargeProfilePictureManager();
            } else {
                pictureManager = uiManager.getSmallProfilePictureManager();
            }
            // When the chosen manager is not running, null is returned and loading is left true.
            if (pictureManager.isRunning()) {
                if (loading != null) {
                    loading.set(false);
                }
                return pictureManager.get(p, networkUrl, pictureEventTarget, profileTarget, signal);
            }
        }
        return null;
    }

    /**
     * Shows the crosslink logo of a crosslinked channel or channel user in iv. The view stays
     * hidden (GONE) when there is no contact or no crosslink.
     */
    public void updateCrosslinkImage(View target, ProfileImageView iv) {
        if (iv == null) {
            cancelCrosslinkSignal();
            return;
        }

        int visiblity = View.GONE;
        Contact contact = getContact();
        Account account = getAccount();
        String networkUrl = account.getNetworkUrl();
        if (contact != null) {
            Crosslink crosslink = null;
            if (contact instanceof ChannelImpl) {
                crosslink = ((ChannelImpl)contact).getIncomingCrosslink();
            } else if (contact instanceof UserImpl) {
                ChannelUserImpl cu = ((UserImpl)contact).getChannelUser();
                crosslink = cu != null ? cu.getCrosslink() : null;
            }
            if (crosslink != null) {
                // The logo URL doubles as the picture name. When it is empty, any pending logo
                // load is cancelled and the tiles are cleared.
                String contactName = crosslink.getLogoUrl();
                if (Utils.isEmpty(contactName)) {
                    cancelCrosslinkSignal();
                    iv.resetTiles();
                } else {
                    crosslinkSignal = new Signal();
                    // The picture is keyed by the normalized crosslink id and requested as type 1
                    // with the crosslink timestamp, so a newer timestamp can yield a new image.
                    String networkName = Utils.normalize(crosslink.getId());
                    AccountProfileImage aImage = dependencies.getUiManager().getCrosslinkProfilePictureManager().get(networkName, networkUrl, 1, crosslink.getTimestamp(), contactName, this, target, crosslinkSignal);
                    // The icon is set even when the image is null. The crosslink signal stays
                    // armed until onPictureLoaded receives types 1 or 3 and cancels it.
                    iv.setOnlyTileIcon(aImage, dependencies.getTileTagProvider().invoke(contact.getName(), contact.getType()));
                    if (aImage != null) {
                        crosslinkSignal = null;
                        aImage.releaseRef();
                    }
                }
                // The crosslink drawable is set on the view in both the empty and non-empty logo
                // cases, and the view is made visible.
                dependencies.getImageLoader().setDrawable(iv, "ic_crosslink");
                iv.setForegroundDrawable(null);
                visiblity = View.VISIBLE;
            }
        }
        iv.setVisibility(visiblity);
    }

    /**
     * Removes font padding and extra line spacing (multiplier 1, add 0). End ellipsizing is added
     * only for single-line views. A null view is ignored.
     */
    public static void configureTextView(TextView view, boolean singleLine) {
        if (view != null) {
            view.setIncludeFontPadding(false);
            view.setLineSpacing(0.0f, 1.0f);
            if (singleLine) {
                view.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    public static void configureTextViewById(View root, int id, boolean singleLine) {
        if (root == null) {
            return;
        }

        // The found view is cast to TextView, so the id must belong to a TextView or be absent.
        configureTextView((TextView)root.findViewById(id), singleLine);
    }

    /**
     * R.id.desc appears twice, and the later call with true leaves it end-ellipsized. Ids missing
     * from root yield null and are skipped.
     */
    public static void configureNameViews(View root) {
        configureTextViewById(root, R.id.name_text, true);
        configureTextViewById(root, R.id.name_more, true);
        configureTextViewById(root, R.id.name_title, true);
        configureTextViewById(root, R.id.name_pending, false);
        configureTextViewById(root, R.id.desc, false);
        configureTextViewById(root, R.id.text, false);
        configureTextViewById(root, R.id.data, false);
        configureTextViewById(root, R.id.more, false);
        configureTextViewById(root, R.id.info_text, true);
        configureTextViewById(root, R.id.info_more, false);
        configureTextViewById(root, R.id.info_extra_text, true);
        configureTextViewById(root, R.id.desc, true);
    }

    public static int getListItemTextSize(Context context) {
        return UiHelper.getDimensionPixelSize(context, R.dimen.list_item_text);
    }

    /**
     * Pending contacts get the small status icon dimension, all others the large one.
     */
    public static int getStatusIconSize(Context context, boolean pending) {
        return UiHelper.getDimensionPixelSize(context, pending ? com.seldezo.core.R.dimen.contact_status_icon_size_small : com.seldezo.core.R.dimen.contact_status_icon_size_large);
    }

    public Drawable getUploadingIcon(ImageLoader imageLoader) {
        // The uploading icon name depends on whether read receipts are enabled, and it is sized to
        // the list text size.
        return imageLoader.getDrawable(ImageNames.getMessageUploading(areReadReceiptsEnabled()), ImageType.DEFAULT_PRIMARY, getListItemTextSize(dependencies.getContext()));
    }

    public static Drawable getDefaultPersonIcon(Context context, ImageLoader imageLoader) {
        return imageLoader.getDrawable("ic_person", ImageType.DEFAULT_SECONDARY, getListItemTextSize(context));
    }

    public static Drawable getDefaultSetIcon(Context context, ImageLoader imageLoader) {
        return imageLoader.getDrawable("ic_default_set", ImageType.BLUE, getListItemTextSize(context));
    }

    public static Drawable getFavoriteIcon(Context context, ImageLoader imageLoader) {
        return imageLoader.getDrawable("ic_favorite", ImageType.YELLOW, getListItemTextSize(context));
    }

    /** The icon beside a history item's recipient count, at the list text size. */
    public static Drawable getRecipientsDrawable(Context context, ImageLoader imageLoader) {
        return imageLoader.getDrawable("ic_users", ImageType.DEFAULT_SECONDARY, getListItemTextSize(context));
    }

    public static TextAppearanceSpan getGreenTextStyle(Context context, Config config) {
        // Each style helper reads the current theme on every call and picks the white or light
        // style variant for a light theme, the black or dark variant otherwise.
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.GreenTextStyle_White : R.style.GreenTextStyle_Black);
    }

    public static TextAppearanceSpan getYellowTextStyle(Context context, Config config) {
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.YellowTextStyle_White : R.style.YellowTextStyle_Black);
    }

    public static TextAppearanceSpan getGoldTextStyle(Context context, Config config) {
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.GoldTextStyle_White : R.style.GoldTextStyle_Black);
    }

    public static TextAppearanceSpan getErrorTextStyle(Context context, Config config) {
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.ErrorTextStyle_Light : R.style.ErrorTextStyle_Dark);
    }

    public static TextAppearanceSpan getPaleTextStyle(Context context, Config config) {
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.PaleTextStyle_White : R.style.PaleTextStyle_Black);
    }

    public static TextAppearanceSpan getSecondaryTextStyle(Context context, Config config) {
        return new TextAppearanceSpan(context, config.getLightTheme().getValue().isLight() ? R.style.TextView_White_Contact_Secondary : R.style.TextView_Black_Contact_Secondary);
    }

    /**
     * Returns the profile's full name unless it equals skipFullName (a null skip counts as empty).
     * An empty result falls back to the profile location. For example, a full name equal to
     * skipFullName yields the location instead. A missing contact, profile or value gives an empty
     * string, never null.
     */
    public static String getDisplayLocation(Contact contact, String skipFullName) {
        String location = null;
        if (contact != null) {
            Profile profile = contact.getProfile();
            if (profile != null) {
                String fullName = profile.getFullName();
                if (fullName == null || !fullName.equals(Utils.emptyIfNull(skipFullName))) {
                    location = fullName;
                }
                if (Utils.isEmpty(location)) {
                    location = profile.getLocation();
                }
            }
        }
        return location != null ? location :  "";
    }

    public String getUserRoleIcon(ChannelUser channelUser, Channel channel) {
        if (channelUser == null) {
            return null;
        }
        int roles = channelUser.getRoles();
        return getRoleIconName(roles, channel);
    }

    /**
     * Roles are checked by precedence: owner, then administrator, then moderator. Below those,
     * untrusted is shown only in a protected channel for a user without the trusted role.
     * Otherwise there is no icon (null).
     */
    public static String getRoleIconName(int roles, Channel channel) {
        if (ChannelUserImpl.hasOwnerRole(roles)) {
            return "ic_owner";
        } else if (ChannelUserImpl.hasAdminRole(roles)) {
            return "ic_administrator";
        } else if (ChannelUserImpl.hasModerRole(roles)) {
            return "ic_moderator";
        } else {
            return channel != null && channel.isProtected() && !ChannelUserImpl.hasTrustedRole(roles) ?
                    "ic_untrusted" : null;
        }
    }

    public ImageInfo getStatusIconInfo(Contact contact, ImageTheme theme) {
        // A null contact yields an ImageInfo built from two nulls rather than a null result.
        return contact == null ? ImageInfo.create(null, null) : dependencies.getStatusTextProvider().getStatusIcon(contact, theme);
    }

    public static String getMuteMenuLabel(Contact contact, LanguageManager languageManager, boolean isUnmuteAction) {
        String key;
        // A null contact is treated as type 0, and every type other than 0 and 4 uses the channel
        // keys. A true isUnmuteAction selects the menu_mute_ key, false the menu_unmute_ key.
        int type = contact != null ? contact.getType() : 0;
        if (type == 0) {
            key = isUnmuteAction ? "menu_mute_user" : "menu_unmute_user";
        } else if (type == 4) {
            key = isUnmuteAction ? "menu_mute_adhoc" : "menu_unmute_adhoc";
        } else {
            key = isUnmuteAction ? "menu_mute_channel" : "menu_unmute_channel";
        }
        return languageManager.optString(key);
    }

    public static String getConnectMenuLabel(Contact contact, LanguageManager languageManager, boolean isDisconnectAction) {
        // A null contact defaults to type 1, so it gets the channel keys. A true
        // isDisconnectAction selects the menu_connect_ key.
        int type = contact != null ? contact.getType() : 1;
        String key;
        if (type == 4) {
            key = isDisconnectAction ? "menu_connect_adhoc" : "menu_disconnect_adhoc";
        } else {
            key = isDisconnectAction ? "menu_connect_channel" : "menu_disconnect_channel";
        }
        return languageManager.optString(key);
    }

    /**
     * Picks a language key for an emergency history line and bolds the names in it. Historical
     * entries name the initiator and the canceller. Non-historical entries name the initiator and
     * the current user.
     */
    public SpannableStringBuilder buildEmergencyHistoryText(String you, String initiator, String canceledBy, boolean startOrEnd, boolean historical, EmergencyEndReason endReason) {
        String key;
        if (historical) {
            if (startOrEnd) {
                key = "history_emergency_initiated";
            } else {
                // Nulls compare as empty strings. When the initiator and the canceller match, the
                // emergency ended by itself, and a DISCONNECT reason selects the disconnect
                // wording.
                if (StringUtils.emptyIfNull(initiator).equals(StringUtils.emptyIfNull(canceledBy))) {
                    if (endReason == EmergencyEndReason.DISCONNECT) {
                        key = "history_emergency_user_disconnected";
                    } else {
                        key = "history_emergency_ended";
                    }
                } else if (StringUtils.isNullOrEmpty(initiator) || StringUtils.emptyIfNull(initiator).equals(StringUtils.emptyIfNull(canceledBy))) {
                    key = "history_emergency_cancelled_by_user";
                } else {
                    key = "history_emergency_cancelled";
                }
            }
            return buildUserNameSpans(dependencies.getLanguageManager().optString(key), initiator, canceledBy);
        } else {
            if (startOrEnd) {
                key = "history_emergency_initiated_by_you";
            } else {
                // A non-empty initiator that is not the current user selects the cancelled-by-you
                // text. Otherwise the current user started it, and the end reason picks the
                // wording.
                if (!StringUtils.isNullOrEmpty(initiator) && !StringUtils.emptyIfNull(you).equals(StringUtils.emptyIfNull(initiator))) {
                    key = "history_emergency_cancelled_by_you";
                } else {
                    if (endReason == EmergencyEndReason.DISCONNECT) {
                        key = "history_emergency_you_disconnected";
                    } else {
                        key = "history_emergency_ended_by_you";
                    }
                }
            }
            return buildUserNameSpans(dependencies.getLanguageManager().optString(key), initiator, you);
        }
    }

    public SpannableStringBuilder buildShiftEndText(String name) {
        // A file size of -1 and empty variables allowed, so an unfilled placeholder does not stop
        // the text from being built.
        return buildDisplayTextWithOptions("history_shift_end", null, null, null, -1, name, true);
    }

    /**
     * Replaces up to two %time% placeholders with formatted local times. For example, "Call %time%
     * to %time%" splits into "Call " and " to ". The text is "Call " plus the start time in
     * secondary style, then " to " plus the end time in pale style. With no end time, or a single
     * placeholder, the rest of the template follows with a colored status tail.
     */
    public CharSequence buildCallHistoryText(String key, long startTime, long endTime, boolean isCurrentCall, boolean isIncomingCall) {
        String template = dependencies.getLanguageManager().optString(key);
        if (StringUtils.isNullOrEmpty(template)) {
            return null;
        }
        // split drops trailing empty parts, so a template that is exactly "%time%" gives zero
        // parts and returns null.
        String[] templateParts = template.split("%time%");
        if (templateParts.length == 0) {
            return null;
        }
        Context context = dependencies.getContext();
        Config config = dependencies.getConfigProvider().get();
        int startIndex = templateParts[0].length();
        SpannableStringBuilder text = new SpannableStringBuilder(template.substring(0, startIndex));
        String fromTime = TimeHelper.formatTime(context, TimeHelper.systemTimeToLocalTime(context, startTime));

        // 6 is the length of the %time% placeholder
        TextSpan timeSpan1 = new TextSpan(startIndex, 6, fromTime);
        text.append(timeSpan1.getText());
        // The secondary style covers the leading text and the start time, from offset 0 to the
        // current end.
        text.setSpan(getSecondaryTextStyle(context, config), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (endTime > 0 && templateParts.length > 1) {
            int secondStartIndex = text.length();
            text.append(templateParts[1]);

            int endStartIndex = startIndex + timeSpan1.getLength() + templateParts[1].length();
            String toTime = TimeHelper.formatTime(context, TimeHelper.systemTimeToLocalTime(context, endTime));
            TextSpan timeSpan2 = new TextSpan(endStartIndex, 6, toTime);
            text.append(timeSpan2.getText());
            text.setSpan(getPaleTextStyle(context, config), secondStartIndex, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            LanguageManager languageManager = dependencies.getLanguageManager();
            // The remainder starts right after the first placeholder: startIndex plus the 6
            // characters of %time%.
            int supplementalStartIndex = startIndex + 6;
            CharSequence rest = template.subSequence(supplementalStartIndex, template.length());
            text.append(rest);
            // An active call gets a green tail, an incoming one a yellow tail, and anything else a
            // pale "unknown" tail.
            if (isCurrentCall) {
                int tailStart = text.length();
                text.append(languageManager.optString("history_call_active"));
                text.setSpan(getGreenTextStyle(context, config), tailStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (isIncomingCall) {
                int tailStart = text.length();
                text.append(languageManager.optString("history_call_pending"));
                text.setSpan(getYellowTextStyle(context, config), tailStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                int tailStart = text.length();
                text.append(languageManager.optString("history_call_unknown"));
                text.setSpan(getPaleTextStyle(context, config), tailStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // A CharSequence copy of the builder is returned, spans included.
        return text.subSequence(0, text.length());
    }

    public SpannableStringBuilder formatHistoryText(String textId, String regardingName, List<DisplayTextSupplier> users, String receivedAt, long fileSize, String fallbackUserName) {
        // Empty variables are not allowed here, unlike buildShiftEndText.
        return buildDisplayTextWithOptions(textId, regardingName, users, receivedAt, fileSize, fallbackUserName, false);
    }

    public SpannableStringBuilder buildDisplayTextWithOptions(String textTemplate, String regardingName, List<DisplayTextSupplier> users, String receivedAt, long fileSize, String fallbackUserName, boolean emptyVariablesAllowed) {
        return buildCombinedDisplayText(dependencies.getLanguageManager().optString(textTemplate), regardingName, users, null, null, receivedAt, fileSize, fallbackUserName, emptyVariablesAllowed);
    }

    /**
     * Replaces %user% with fromName's display name, %name% with byName's display name, and the
     * first #...# pair with the bare channel name. Each replacement is bolded. %user% names, and a
     * channel when no %user% exists, also get the error style.
     */
    private SpannableStringBuilder buildUserNameSpans(String text, String fromName, String byName) {
        List<TextSpan> spans = new ArrayList<>();

        // Collects the formatted elements of the text; "%user%" and "%name%" placeholders are 6 characters long

        // fromName
        int userNameIndex = text.indexOf("%user%");
        // %user% is replaced only when fromName is non-empty. An empty fromName leaves the
        // placeholder as plain text.
        if (userNameIndex >= 0 && !Utils.isEmpty(fromName)) {
            String fromNameDisplayName = dependencies.getDisplayNames().getUserDisplayName(fromName, null, true);
            spans.add(new TextSpan(userNameIndex, 6, fromNameDisplayName, true));
        }

        // byName
        if (!Utils.isEmpty(byName)) {
            int byNameIndex = text.indexOf("%name%");
            if (byNameIndex >= 0) {
                String byNameDisplayName = dependencies.getDisplayNames().getUserDisplayName(byName, byName, true);
                spans.add(new TextSpan(byNameIndex, 6, byNameDisplayName));
            }
        }

        // channel name, enclosed in '#' characters
        int channelNameIndex = text.indexOf('#');
        if (channelNameIndex >= 0) {
            int channelNameEndIndex = text.indexOf('#', channelNameIndex + 1);
            if (channelNameEndIndex > channelNameIndex) { // ending value found?
                // The span covers both '#' characters, and the shown text is what lies between
                // them. For example, "#Ops#" at index 12 has length 5 and text "Ops".
                int length = channelNameEndIndex - channelNameIndex + 1;
                if (text.contains("%user%")) { // if the user placeholder exists, no emergency styling for the channel name
                    spans.add(new TextSpan(channelNameIndex, length,
                            text.substring(channelNameIndex + 1, channelNameIndex + length - 1), false));
                } else { // otherwise, the channel name gets the emergency styling
                    spans.add(new TextSpan(channelNameIndex, length,
                            text.substring(channelNameIndex + 1, channelNameIndex + length - 1), true));
                }
            }
        }

        // Processing: add plain text + Spans to one spannable object
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (!spans.isEmpty()) {
            // The loop needs spans in ascending start order, because it copies the plain text
            // between the end of one span and the start of the next.
            spans.sort(TextSpan.getDefaultComparator());
            for (int i = 0; i < spans.size(); i++) {
                TextSpan span = spans.get(i);
                if (i == 0) {
                    // For example, with "%name% left #Ops#" the %name% span is at 0 (length 6) and
                    // the channel at 12 (length 5). The output is the name, then " left " copied
                    // from 6 to 12, then "Ops". The remaining text after index 17 is empty.
                    result.append(text.substring(0, span.getStart()));
                } else {
                    TextSpan lastUserSpan = spans.get(i - 1);
                    // When the next span starts right where the previous ended, there is no gap
                    // text to copy.
                    if (span.getStart() > lastUserSpan.getStart() + lastUserSpan.getLength()) {
                        result.append(text.substring(lastUserSpan.getStart() + lastUserSpan.getLength(), span.getStart()));
                    }
                }
                int startIndex = result.length();
                result.append(span.getText());
                result.setSpan(UiHelper.getBoldStyle(), startIndex, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // USER NAME, CHANNEL NAME, OTHER

                if (span.isApplyEmergencyTextStyling()) {
                    result.setSpan(getErrorTextStyle(dependencies.getContext(), dependencies.getConfigProvider().get()), startIndex, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Text after the last span is appended once the loop ends. Without any spans the
            // template is copied unchanged.
            TextSpan endUserSpan = spans.get(spans.size() - 1);
            int endTextStart = endUserSpan.getStart();
            result.append(text.substring(endTextStart + endUserSpan.getLength()));
        } else {
            result.append(text);
        }
        return result;
    }

    private SpannableStringBuilder buildCombinedDisplayText(String text, String caller, List<? extends DisplayTextSupplier> contacts, String renamedTo, String requester, String receivedAt, long duration, String fallbackDisplayName, boolean emptyVariablesAllowed) {
        // The theme is read per call, so name colors follow the current light or dark setting.
        // Rename and requester arguments are passed as null.
        boolean isLightTheme = dependencies.getConfigProvider().get().getLightTheme().getValue().isLight();
        return DisplayNamesCombinations.build(dependencies.getContext(), dependencies.getLanguageManager(), dependencies.getDisplayNames(), false, text, caller, contacts, renamedTo, requester, receivedAt, duration, fallbackDisplayName, emptyVariablesAllowed, isLightTheme);
    }
}
