/*
 * Builds the rows of a list that shows the configured PTT buttons, each with an icon, name, action
 * text, a signal or lock badge, and up to three assigned contacts. setButtonItems sorts the
 * buttons into display order and wraps each in a ButtonItem, substituting an emergency wrapper
 * when an emergency channel exists and one can be created. It drops emergency-only hardware
 * buttons that got no wrapper, then appends optional web-portal and warning rows before replacing
 * the adapter's items. Each ButtonItem holds the shared config, language, image and lazy helpers,
 * and recomputes its content on every getView call, reading the active account and emergency
 * channel at that moment.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.emergency.Emergency;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.platform.buttons.BuiltinEmergencyButton;
import com.seldezo.platform.buttons.HardwarePttButton;
import com.seldezo.platform.buttons.LockablePttButton;
import com.seldezo.pttbuttons.ConnectedPttButton;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.HardwareKeyIdentifierRegistry;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonKeyCode;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtonUtils;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PttButtonsAdapter extends ListAdapter {

    /**
     * One row per button. All collaborators come from the adapter, so each row can resolve names,
     * strings and drawables on its own.
     */
    public static class ButtonItem implements ListAdapter.Item {

        public ButtonItem(PttButton button, Context context, Config config, LanguageManager languageManager,
                          Lazy<Emergency> emergency, Lazy<DisplayNames> displayNames, Lazy<GetActiveAccountUseCase> activeAccountUseCase,
                          ImageLoader imageLoader) {
            this.button = button;
            this.context = context;
            this.config = config;
            this.languageManager = languageManager;
            this.emergencyLazy = emergency;
            this.displayNamesLazy = displayNames;
            this.activeAccountLazy = activeAccountUseCase;
            this.imageLoader = imageLoader;
        }

        /**
         * No stable ID and a single view type are reported, so every button row shares one layout
         * and a recycled view may come from any button.
         */
        @Override
        public String getId() {
            return null;
        }

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Reuses convertView when one is given; otherwise ptt_button is inflated without a parent.
         * A null button or missing resources return the view unchanged, so a recycled view keeps
         * what it showed before.
         */
        @Override
        public View getView(View convertView, ViewGroup parent) {
            View v;
            if (convertView != null)
                v = convertView;
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptt_button, null);

            PttButton button = this.button;
            if (button == null)
                return v;

            String title = button.getDisplayName();
            String subtitle = null;
            PttButtonType type = button.getType();
            Drawable image = null;
            Drawable miniImage = null;
            CharSequence contact1 = null;
            CharSequence contact2 = null;
            CharSequence contact3 = null;
            Resources resources = v.getResources();
            if (resources == null)
                return v;
            String imageId = null;
            // Maps each button type to a drawable name. A type not listed here leaves imageId
            // null.
            switch (type) {
                case Screen:
                    imageId = "ic_ptt_screen";
                    break;
                case Hardware:
                case Usb:
                    imageId = "ic_ptt_hardware";
                    break;
                case BluetoothSpp:
                case BluetoothLe:
                case BlueParrott:
                    imageId = "ic_ptt_bluetooth";
                    break;
                case Media:
                    imageId = "ic_ptt_media";
                    break;
                case Headset1:
                case Headset2:
                case Headset3:
                    imageId = "ic_ptt_headset";
                    break;
                case CodaWheel:
                    imageId = "ic_ptt_code";
                    break;
                case Plantronics:
                    imageId = "ic_ptt_plantronics";
                    break;
                case Dellking:
                    imageId = "ic_ptt_dellking";
                    break;
                case Vox:
                    imageId = "ic_ptt_vox";
                    break;
                case Emergency:
                    imageId = "ic_ptt_emergency";
                    break;
                case RecentOverlay:
                    imageId = "ic_ptt_recent_overlay";
                    break;
            }
            subtitle = getActionText();
            String connIconName = null;
            // Only the three Bluetooth-style types are cast to ConnectedPttButton, so each of
            // those types must implement it or the cast throws.
            if (type == PttButtonType.BluetoothSpp || type == PttButtonType.BluetoothLe || type == PttButtonType.BlueParrott) {
                int quality = ((ConnectedPttButton) button).getConnectivityQuality();
                // Quality -2 and -1 pick the unknown and error icons, and 0 to 3 pick that many
                // bars. Any other value falls to the default four-bar icon: 3 gives
                // ic_wireless_signal_3_bar, while 7 or -5 both give ic_wireless_signal_4_bar.
                switch (quality) {
                    case -2: {
                        connIconName = "ic_wireless_signal_unknown";
                        break;
                    }
                    case -1: {
                        connIconName = "ic_wireless_signal_error";
                        break;
                    }
                    case 0: {
                        connIconName = "ic_wireless_signal_0_bar";
                        break;
                    }
                    case 1: {
                        connIconName = "ic_wireless_signal_1_bar";
                        break;
                    }
                    case 2: {
                        connIconName = "ic_wireless_signal_2_bar";
                        break;
                    }
                    case 3: {
                        connIconName = "ic_wireless_signal_3_bar";
                        break;
                    }
                    default: {
                        connIconName = "ic_wireless_signal_4_bar";
                        break;
                    }
                }
            }
            if (connIconName != null)
                miniImage = imageLoader.getDrawable(connIconName);

            // The lock badge is only a fallback. It appears when no signal icon was loaded and the
            // lockable button reports itself as a headset button.
            if ((miniImage == null) && (button instanceof LockablePttButton)) {
                LockablePttButton lockable = (LockablePttButton) button;
                if (lockable.isHeadsetButton())
                    miniImage = imageLoader.getDrawable("ic_locked");
            }

            // Contact slots 0, 1 and 2 each become a label. A slot with no resolvable contact
            // yields null, and its view is hidden.
            contact1 = buildContactLabel(this.button, 0x00);
            contact2 = buildContactLabel(this.button, 0x01);
            contact3 = buildContactLabel(this.button, 0x02);

            image = imageLoader.getDrawable(imageId);
            bindViews(v, title, subtitle, image, miniImage, contact1, contact2, contact3);

            return v;
        }

        /**
         * Each view is shown only when its value is present. A null title, subtitle or drawable,
         * or an empty contact label, sets that view to GONE, so a reused view never leaves an old
         * value visible.
         */
        private void bindViews(View view, String title, String subtitle, Drawable image, Drawable miniImage,
                               CharSequence contact1, CharSequence contact2, CharSequence contact3) {
            TextView nameView = view.findViewById(R.id.buttonName);
            TextView modeView = view.findViewById(R.id.buttonMode);
            TextView contact1View = view.findViewById(R.id.buttonContact1);
            TextView contact2View = view.findViewById(R.id.buttonContact2);
            TextView contact3View = view.findViewById(R.id.buttonContact3);
            ImageViewEx imageView = view.findViewById(R.id.buttonImage);
            ImageViewEx secondaryImageView = view.findViewById(R.id.buttonSecondaryImage);

            if (title != null) {
                nameView.setText(title);
                nameView.setVisibility(View.VISIBLE);

            } else
                nameView.setVisibility(View.GONE);

            if (subtitle != null) {
                modeView.setText(subtitle);
                modeView.setVisibility(View.VISIBLE);
            } else
                modeView.setVisibility(View.GONE);

            if (image != null) {
                imageView.setImageDrawable(image);
                imageView.setVisibility(View.VISIBLE);
            } else
                imageView.setVisibility(View.GONE);

            if (miniImage != null) {
                secondaryImageView.setImageDrawable(miniImage);
                secondaryImageView.setVisibility(View.VISIBLE);
            } else
                secondaryImageView.setVisibility(View.GONE);

            if (!Utils.isEmpty(contact1)) {
                contact1View.setText(contact1);
                contact1View.setVisibility(View.VISIBLE);
            } else
                contact1View.setVisibility(View.GONE);

            if (!Utils.isEmpty(contact2)) {
                contact2View.setText(contact2);
                contact2View.setVisibility(View.VISIBLE);
            } else
                contact2View.setVisibility(View.GONE);

            if (!Utils.isEmpty(contact3)) {
                contact3View.setText(contact3);
                contact3View.setVisibility(View.VISIBLE);
            } else
                contact3View.setVisibility(View.GONE);
        }

        /**
         * The slot resolves to the emergency channel when the button marks it as an emergency slot
         * and the channel exists and is not listen-only. Otherwise the contact ID stored for the
         * slot under the active account is looked up in that account's contact list. No active
         * account, or no match, gives null.
         */
        private CharSequence buildContactLabel(PttButton button, int index) {
            Contact contact = null;
            boolean emergencyAvailable = false;
            Channel emergencyChannel = this.emergencyLazy.get().getEmergencyChannel();
            if ((emergencyChannel != null) && !emergencyChannel.getOptionListenOnly())
                emergencyAvailable = true;
            if (button.isEmergencyButtonIndex(index) && emergencyAvailable)
                contact = emergencyChannel;
            else {
                Account account = this.activeAccountLazy.get().invoke();
                if (account != null) {
                    contact = account.getContactList().findById(button.getContactId(index, account.getId()));
                }
            }
            if (contact == null)
                return null;
            // The plain label is the contact type's default name plus a space, followed by the
            // display name. For example, prefix P and name N give "P N"; with an empty prefix no
            // space is added and only the name remains.
            String prefix = this.displayNamesLazy.get().getContactDefaultName(contact.getType());
            if (!Utils.isEmpty((CharSequence) prefix))
                prefix += " ";
            String contactName = this.displayNamesLazy.get().getContactDisplayNameSafe(contact);
            String plain = prefix + contactName;
            // The link text style follows the current light-theme setting at the moment the view
            // is built, not when the row was created.
            boolean isLightTheme = this.config.getLightTheme().getValue().isLight();
            return CoreUiHelper.buildSpannedString(context, plain, contactName, contactName,
                  isLightTheme ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link);
        }

        /**
         * Checks run in priority order. An emergency slot 0 wins over everything, Vox buttons show
         * shown or hidden, RecentOverlay has no subtitle, and a disabled button says disabled;
         * only then does the mode decide. TOGGLE and SPECIAL share the toggle text, and a mode not
         * in the switch returns null.
         */
        private String getActionText() {
            if (button.isEmergencyButtonIndex(0))
                return this.languageManager.optString("advanced_key_action_type_emergency");
            if (button.getType() == PttButtonType.Vox)
                return this.languageManager.optString(button.isShown() ?
                        "advanced_key_action_type_shown" : "advanced_key_action_type_hidden");
            if (button.getType() == PttButtonType.RecentOverlay)
                return null;
            if (!button.isEnabled())
                return languageManager.optString("advanced_key_action_type_disabled");
            PttButtonMode mode = button.getMode();
            switch (mode) {
                case HOLD_TO_TALK:
                    return this.languageManager.optString("advanced_key_action_type_ptt");
                case TOGGLE:
                case SPECIAL:
                    return this.languageManager.optString("advanced_key_action_type_toggle");
                case DISABLED:
                    return this.languageManager.optString("advanced_key_action_type_disabled");
            }
            return null;
        }

        /**
         * For emergency rows this returns the BuiltinEmergencyButton wrapper, not the button
         * originally passed to setButtonItems.
         */
        public PttButton getButton() {
            return this.button;
        }

        private final Context context;
        private final PttButton button;
        private final Config config;
        private final LanguageManager languageManager;
        private final Lazy<Emergency> emergencyLazy;
        private final Lazy<DisplayNames> displayNamesLazy;
        private final Lazy<GetActiveAccountUseCase> activeAccountLazy;
        private final ImageLoader imageLoader;
    }

    /**
     * Diagnostics, the audio manager, the Bluetooth SDK connection and the logger are held only to
     * be handed to BuiltinEmergencyButton.create. The other collaborators are also passed to every
     * row.
     */
    public PttButtonsAdapter(Context context, Config config, LanguageManager languageManager, Lazy<Emergency> emergency,
                             Lazy<DisplayNames> displayNames, Lazy<GetActiveAccountUseCase> activeAccount, Lazy<Diagnostics> diagnostics,
                             Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> blueParrott, Logger logger, ImageLoader imageLoader) {
        this.context = context;
        this.config = config;
        this.languageManager = languageManager;
        this.emergencyLazy = emergency;
        this.displayNamesLazy = displayNames;
        this.activeAccountLazy = activeAccount;
        this.diagnosticsLazy = diagnostics;
        this.audioManagerLazy = audioManager;
        this.blueParrottLazy = blueParrott;
        this.logger = logger;
        this.imageLoader = imageLoader;
    }

    /**
     * Rebuilds the whole item list on each call. The ptts list is sorted in place, so the caller's
     * list order changes too. A null list produces only the optional text rows.
     */
    public void setButtonItems(List<PttButton> ptts, String webPortalUrl, String webPortalLabel, String warningLabel) {
        Channel emergencyChannel = this.emergencyLazy.get().getEmergencyChannel();
        // Emergency wrapping here needs only a non-null channel, while the row labels also require
        // that the channel is not listen-only.
        boolean emergencyAvailable = (emergencyChannel != null);
        ArrayList<ListAdapter.Item> items = new ArrayList<ListAdapter.Item>();
        if (ptts != null) {
            Collections.sort(ptts, PttButtonUtils.getDisplayOrderCompare());
            for (int i = 0; i < ptts.size(); i++) {
                PttButton button = ptts.get(i);
                BuiltinEmergencyButton emergencyButton = null;
                if (emergencyAvailable) {
                    HardwareKeyIdentifier sosIdentifier = null;
                    // Only key-code buttons are checked against the registered hardware
                    // identifier. When its SOS check accepts the key code, the identifier is
                    // passed to create; otherwise null is passed.
                    if (button instanceof PttButtonKeyCode) {
                        HardwareKeyIdentifier hardwareIdentifier = HardwareKeyIdentifierRegistry.getIdentifier();
                        if (hardwareIdentifier != null) {
                            int keyCode = ((PttButtonKeyCode) button).getKeyCode();
                            if (hardwareIdentifier.isSosKeycode(keyCode))
                                sosIdentifier = hardwareIdentifier;
                        }
                    }
                    // create may return null, in which case the original button is used below.
                    emergencyButton = BuiltinEmergencyButton.create(button, emergencyChannel, sosIdentifier,
                          this.diagnosticsLazy, this.audioManagerLazy, this.blueParrottLazy, this.config,
                          this.languageManager, this.logger);
                }
                // An emergency wrapper always gets a row. An unwrapped hardware button that is
                // emergency-only is skipped, and every other button gets a plain row.
                if (emergencyButton != null)
                    items.add(new ButtonItem(emergencyButton, this.context, this.config, this.languageManager,
                          this.emergencyLazy, this.displayNamesLazy, this.activeAccountLazy, this.imageLoader));
                else if ((!(button instanceof HardwarePttButton)) || (!((HardwarePttButton) button).isEmergencyOnly()))     // do not show hardware buttons in only emergency mode
                    items.add(new ButtonItem(button, this.context, this.config, this.languageManager,
                            this.emergencyLazy, this.displayNamesLazy, this.activeAccountLazy, this.imageLoader));
            }
        }
        // The optional rows go after all buttons, the web-portal link first and then the warning,
        // each only when its text is non-empty.
        if (!Utils.isEmpty((CharSequence) webPortalUrl))
            items.add(new ListViewTexttem(config, webPortalUrl, webPortalLabel, ListViewTexttem.Type.LINK));
        if (!Utils.isEmpty((CharSequence) warningLabel))
            items.add(new ListViewTexttem(config, warningLabel, null, ListViewTexttem.Type.WARNING));
        setItems(items);
    }

    /**
     * Shared collaborators passed into every ButtonItem and into the emergency wrappers.
     */
    private final Context context;
    private final Config config;
    private final LanguageManager languageManager;
    private final Lazy<Emergency> emergencyLazy;
    private final Lazy<Diagnostics> diagnosticsLazy;
    private final Lazy<DisplayNames> displayNamesLazy;
    private final Lazy<GetActiveAccountUseCase> activeAccountLazy;
    private final Lazy<AudioManager> audioManagerLazy;
    private final Lazy<BlueParrottSdkConnection> blueParrottLazy;
    private final Logger logger;
    private final ImageLoader imageLoader;
}
