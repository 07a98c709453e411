package com.seldezo.ui.mainmenu

import android.content.Intent
import android.graphics.drawable.Drawable
import com.seldezo.R
import com.seldezo.ui.ContextMenuItem

/**
 * Only showLoading, itemClickable and the two color types become properties here. The other
 * arguments are forwarded to ContextMenuItem. Subclasses that leave them out get a clickable item
 * with regular colors and no loading indicator.
 */
sealed class MainMenuItem(
    /** The id of the menu item. */
    id: Int,
    iconDrawable: Drawable? = null,
    iconResId: Int? = null,
    titleKey: String? = null,
    /** The title of the menu item. */
    titleString: String? = null,
    subtitleKey: String? = null,
    subtitleString: String? = null,
    /** Whether to show a loading indicator for this menu item. */
    val showLoading: Boolean = false,
    val itemClickable: Boolean = true,
    val textColorType: MainMenuColoredType = MainMenuColoredType.REGULAR,
    val iconColorType: MainMenuColoredType = MainMenuColoredType.REGULAR
) : ContextMenuItem(
    id, titleKey, titleString, null, iconResId, iconDrawable, subtitleKey, subtitleString
) {

    /**
     * Color types for the text and icon of main menu items.
     */
    enum class MainMenuColoredType {
        REGULAR,
        BLUE,
        RED,
        /**
         * Only the status item uses NONE, for its icon.
         */
        NONE,
        PURPLE
    }

    /**
     * Clickability is derived from loading: loading = true gives itemClickable = false. This is
     * the only item that takes its icon as a Drawable rather than a resource id. Equality covers
     * only the four declared fields.
     */
    data class MainMenuStatus(
        /** The current status icon drawable. */
        val icon: Drawable?,
        /** The string title of the status item. */
        val title: String,
        /** The string subtitle of the status item. */
        val subtitleText: String,
        /**
         * Whether the status item should show a loading indicator or not.
         * If this is `true` then the [itemClickable] field shall be set to `false`.
         */
        val loading: Boolean
    ) : MainMenuItem(
        R.id.main_menu_status,
        icon,
        titleString = title,
        subtitleString = subtitleText,
        showLoading = loading,
        itemClickable = !loading,
        textColorType = MainMenuColoredType.REGULAR,
        iconColorType = MainMenuColoredType.NONE
    )

    /**
     * Never clickable, whatever silenceMessagesActive holds. The subtitle may be null, unlike the
     * status item's.
     */
    data class MainMenuSilenceMessages(
        /** Whether the silence messages mode is enabled. */
        val silenceMessagesActive: Boolean,
        /** The string for the title of the item. */
        val title: String,
        /** The string for the subtitle of the item. */
        val subtitleText: String?
    ) : MainMenuItem(
        R.id.main_menu_silence_messages,
        iconResId = R.drawable.ic_moon_circle,
        titleString = title,
        subtitleString = subtitleText,
        itemClickable = false,
        textColorType = MainMenuColoredType.REGULAR,
        iconColorType = MainMenuColoredType.PURPLE
    )

    /**
     * Keeps the defaults: clickable, regular colors, no subtitle.
     */
    data class MainMenuSilencedMessageStatus(
        /** The string for the title of the item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_silence_messages_status,
        iconResId = R.drawable.ic_status_placeholder,
        titleString = title
    )

    data class MainMenuSilenceMessagesSchedule(
        /** The string for the title of the item. */
        val title: String,
        /** The string for the schedule information. */
        val scheduleInformation: String
    ) : MainMenuItem(
        R.id.main_menu_silence_schedule,
        iconResId = R.drawable.ic_calendar,
        titleString = title,
        subtitleString = scheduleInformation,
        textColorType = MainMenuColoredType.REGULAR,
        iconColorType = MainMenuColoredType.REGULAR
    )

    data class MainMenuAccounts(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_accounts,
        iconResId = R.drawable.ic_main_menu_accounts,
        titleString = title
    )

    data class MainMenuSettings(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_settings,
        iconResId = R.drawable.ic_main_menu_settings,
        titleString = title
    )

    data class MainMenuSupport(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_support,
        iconResId = R.drawable.ic_main_menu_support,
        titleString = title
    )

    data class MainMenuExit(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_exit,
        iconResId = R.drawable.ic_main_menu_exit,
        titleString = title,
        textColorType = MainMenuColoredType.BLUE,
        iconColorType = MainMenuColoredType.BLUE
    )

    data class MainMenuSignOut(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_sign_out,
        iconResId = R.drawable.ic_main_menu_sign_out,
        titleString = title,
        textColorType = MainMenuColoredType.BLUE,
        iconColorType = MainMenuColoredType.BLUE
    )

    /**
     * Uses the same icon as sign out; only the red text and icon set it apart.
     */
    data class MainMenuEndShift(
        /** The string title of the menu item. */
        val title: String
    ) : MainMenuItem(
        R.id.main_menu_end_shift,
        iconResId = R.drawable.ic_main_menu_sign_out,
        titleString = title,
        textColorType = MainMenuColoredType.RED,
        iconColorType = MainMenuColoredType.RED
    )

    /**
     * Every custom item shares R.id.main_menu_custom, so the id alone cannot tell two custom items
     * apart. The intent is kept here and not passed to the base class.
     */
    data class MainMenuCustom(
        /** The string title of the menu item. */
        val itemTitle: String,
        /** The string subtitle of the menu item. */
        val itemSubtitle: String?,
        /** The intent available for this menu item. */
        val intent: Intent
    ) : MainMenuItem(
        R.id.main_menu_custom,
        iconResId = R.drawable.ic_main_menu_custom,
        titleString = itemTitle,
        subtitleString = itemSubtitle
    )
}
