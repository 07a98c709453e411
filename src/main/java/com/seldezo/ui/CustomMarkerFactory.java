/*
 * Renders map overlays into bitmaps. createMarkerBitmap inflates a contact card under a white
 * theme and fills in the name, message text, elapsed time and a profile or status image. It then
 * measures the card within three quarters of the screen and draws it into an ARGB bitmap.
 * createPinBitmap draws the pin drawable into a square bitmap. A marker's text, time and emergency
 * styling come from the Recent when one is given, and otherwise from the history location point.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.seldezo.R;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.config.Config;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageInfo;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageTheme;
import com.seldezo.core.images.ImageType;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CustomMarkerFactory {

    @Inject
    public CustomMarkerFactory(Context context,
                               Logger logger,
                               Config config,
                               Time time,
                               LanguageManager languageManager,
                               DisplayNames displayNames,
                               UiManager uiManager,
                               SignInManager signInManager,
                               OnlineStatusManager onlineStatusManager,
                               ContactInfoUseCase contactInfoUseCase,
                               ImageLoader imageLoader) {
        this.context = context;
        this.logger = logger;
        this.config = config;
        this.time = time;
        this.languageManager = languageManager;
        this.displayNames = displayNames;
        this.uiManager = uiManager;
        this.signInManager = signInManager;
        this.onlineStatusManager = onlineStatusManager;
        this.contactInfoUseCase = contactInfoUseCase;
        this.imageLoader = imageLoader;
    }

    /**
     * Returns null when inflation throws or any expected child view is missing. isContact chooses
     * between the contact's display name and the localized own-user label. It also decides which
     * status icon is used when profile images are off.
     */
    @Nullable
    public Bitmap createMarkerBitmap(
            Context markerContext,
            boolean isContact,
            Contact contact,
            Recent recent,
            HistoryItemLocation point,
            @Nullable AccountProfileImage profile
    ) {
        // The White style wrapper applies to the inflated views whatever the caller's context
        // theme is.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(markerContext, R.style.White));
        if (inflater == null) {
            return null;
        }

        View view;
        TextView nameView;
        TextView infoView;
        TextView moreView;
        TextView dataView;
        ProfileImageView imageView;
        try {
            view = inflater.inflate(R.layout.contact_map, null);
            nameView = view.findViewById(R.id.name_text);
            infoView = view.findViewById(R.id.info_text);
            moreView = view.findViewById(R.id.more);
            dataView = view.findViewById(R.id.data);
            imageView = view.findViewById(R.id.thumbnail);
        } catch (Throwable e) {
            logger.writeError("Can't inflate a map marker", e);
            return null;
        }

        if (imageView == null || nameView == null || infoView == null || moreView == null || dataView == null) {
            logger.writeError("Can't inflate a map marker (the layout is corrupted)");
            return null;
        }

        nameView.setText(isContact ? displayNames.getContactDisplayNameSafe(contact) : languageManager.optString("contacts_you"));

        // Emergency markers put the text into the data view and others into the more view. Only
        // the view that is chosen is made visible.
        if (isEmergencyMarker(recent, point)) {
            dataView.setVisibility(View.VISIBLE);
            dataView.setText(getMarkerText(recent, point));
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(getMarkerText(recent, point));
        }

        infoView.setText(getMarkerTime(recent, point));

        setMarkerImage(imageView, isContact, contact, profile);

        // System display metrics cap the marker size. On a 1080x2340 screen, for example, it may
        // measure up to 810x1755 pixels and wraps to its content below that.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxWidth = (int) (metrics.widthPixels * 0.75);
        int maxHeight = (int) (metrics.heightPixels * 0.75);

        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        // The view is never attached to a window, so measure and layout must run by hand before it
        // can be drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(
                view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);

        canvas.setBitmap(null);

        return bitmap;
    }

    /**
     * Scales the pin drawable into a square whose side is the popover_pin_size dimension. A failed
     * allocation, including an error caught as Throwable, is logged and returns null.
     */
    @Nullable
    public Bitmap createPinBitmap() {
        Drawable pin = ContextCompat.getDrawable(context, R.drawable.location_pin);
        if (pin == null) {
            return null;
        }
        int pinSize = UiHelper.getDimensionPixelSize(context, R.dimen.popover_pin_size);

        Bitmap pinBitmap = null;
        try {
            pinBitmap = Bitmap.createBitmap(pinSize, pinSize, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            logger.writeError("Failed to create pin bitmap " + pinSize + "x" + pinSize, e);
        }

        if (pinBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(pinBitmap);
        // Pixels the pin doesn't cover stay fully transparent.
        pinBitmap.eraseColor(Color.TRANSPARENT);
        pin.setBounds(0, 0, pinSize, pinSize);
        pin.draw(canvas);
        canvas.setBitmap(null);
        return pinBitmap;
    }

    /**
     * A Recent takes priority over the point. Empty text, or no source at all, falls back to the
     * localized default location message.
     */
    private String getMarkerText(Recent recent, HistoryItemLocation point) {
        String text;
        if (recent != null) {
            text = recent.getText();
        } else if (point != null) {
            text = point.getText();
        } else {
            text = "";
        }

        return Utils.isEmpty((CharSequence) text) ? languageManager.optString("send_location_default") : text;
    }

    /**
     * Elapsed time is measured against server time, not device time. With neither a Recent nor a
     * point, the timestamp is 0.
     */
    private String getMarkerTime(Recent recent, HistoryItemLocation point) {
        long time = recent != null ? recent.getTime() : point != null ? point.getTimestamp() : 0;
        return UiHelper.formatTimeAgo(context, languageManager, time, this.time.getServerSystemTime());
    }

    /**
     * An explicit profile image wins. Otherwise, when profile images are shown, a tile is built
     * from the contact for the current light or dark theme. A status icon is shown only when
     * profile images are off. Circular clipping follows the mode flag even for an explicit
     * profile.
     */
    private void setMarkerImage(ProfileImageView iconView, boolean isContact, Contact contact, @Nullable AccountProfileImage profile) {
        ProfileImageHelper.ProfileImageMode mode = uiManager.getProfileImagesMode();
        iconView.setCircular(mode.getShowsProfileImageUi());
        if (profile != null) {
            iconView.setOnlyTileIcon(profile, null);
        } else if (mode.getShowsProfileImageUi()) {
            UiThemeState value = config.getLightTheme().getValue();
            boolean isLight = value.isLight();
            iconView.setOnlyTileIcon(
                    ProfileImageHelperImpl.contactImage(contact, displayNames, imageLoader, isLight),
                    null
            );
        } else {
            ImageInfo info = getStatusImageInfo(isContact, contact);
            imageLoader.setDrawable(iconView, info.getName(), info.getType(), ContactImageListItem.getStatusIconSize(context, false));
        }
    }

    private ImageInfo getStatusImageInfo(boolean isContact, Contact contact) {
        // Another user's marker shows that contact's status; without a contact no icon is set
        if (isContact) {
            if (contact != null) {
                return contactInfoUseCase.getStatusIcon(contact, ImageTheme.LIGHT);
            }
            return ImageInfo.create(null, null );
        }
        // Own marker: status is treated as offline while signed out
        int status = signInManager.isSignedIn() ? onlineStatusManager.getEffectiveOnlineStatus() : 0;
        // Status values 2, 4 and 5 share the online icon, which becomes the solo icon while solo
        // mode is active. 3 gets the busy icon. 0, from the signed-out case, and any other value
        // get the offline icon.
        switch (status) {
            case 2:
            case 4:
            case 5:
                if (signInManager.isSoloModeActive()) {
                    return ImageInfo.create("ic_status_user_solo", ImageType.TEAL.translateTheme(ImageTheme.LIGHT));
                } else {
                    return ImageInfo.create("ic_status_user_online", ImageType.GREEN.translateTheme(ImageTheme.LIGHT));
                }
            case 3:
                return ImageInfo.create("ic_status_user_busy", ImageType.ORANGE.translateTheme(ImageTheme.LIGHT));
            default:
                return ImageInfo.create("ic_status_user_offline", ImageType.GREY.translateTheme(ImageTheme.LIGHT));
        }
    }

    /**
     * Same priority as the text: a Recent decides on its own even when a point is also given, and
     * with neither the marker is not an emergency.
     */
    private boolean isEmergencyMarker(Recent recent, HistoryItemLocation point) {
        if (recent != null) {
            return recent.isEmergency();
        }

        if (point != null) {
            return point.hasEmergencyId();
        }

        return false;
    }

    private final Context context;
    private final Logger logger;
    private final Config config;
    private final Time time;
    private final LanguageManager languageManager;
    private final DisplayNames displayNames;
    private final UiManager uiManager;
    private final SignInManager signInManager;
    private final OnlineStatusManager onlineStatusManager;
    private final ContactInfoUseCase contactInfoUseCase;
    private final ImageLoader imageLoader;
}
