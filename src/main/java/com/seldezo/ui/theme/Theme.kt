/*
 * Builds the app's Compose theme from two Material palettes, a set of Colors extension getters,
 * fixed text styles and composables that install them. AppTheme picks lightColors or darkColors,
 * installs it with MaterialTheme and can cap the text scale; SeldezoTheme only turns a dark-mode
 * flag into AppTheme's isLight. Most getters branch on the receiver palette's isLight flag, so the
 * palette AppTheme installs decides whether the light or dark resource is read. The alias getters
 * and the palette-taking functions route to those same getters. SetSelectorRipple is separate: it
 * provides Material3 ripple settings and decides light or dark from the context, not from the
 * palette.
 */
package com.seldezo.ui.theme

import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.seldezo.core.R
import com.seldezo.util.ThemeHelper

/**
 * Passed through Material's lightColors(), which marks the palette isLight = true; any slot not
 * named here keeps that builder's default. AppTheme hands this instance to MaterialTheme when
 * isLight is true, and every getter below then takes its light branch.
 */
internal val lightColors: Colors = lightColors(
    primary = Color(0xFFE8EAED),
    primaryVariant = Color(0xFFFFFFFF),
    secondary = Color(0x33000000),
    secondaryVariant = Color(0xFF3674D3),
    error = Color(0xFFCF2B2B),
    onPrimary = Color(0xFF171819),
    onSecondary = Color(0xFF000000)
)

/**
 * Built with darkColors(), so isLight is false and every getter below takes its dark branch when
 * AppTheme installs this palette; slots not named keep the dark builder's defaults.
 */
internal val darkColors: Colors = darkColors(
    primary = Color(0xFF222426),
    primaryVariant = Color(0xFFFFFFFF),
    secondary = Color(0x4DFFFFFF),
    secondaryVariant = Color(0xFF3D94F5),
    error = Color(0xFFF03F32),
    onPrimary = Color(0xFFE8EAED),
    onSecondary = Color(0xB3FFFFFF),
)

/**
 * One accent for both modes; nothing here reads isLight, so light and dark themes share it.
 */
private val accentColor = Color(0xFFFF6633)

// Ripple alpha values used by [SetSelectorRipple].
private val rippleAlpha: RippleAlpha = RippleAlpha(
    pressedAlpha = .24f,
    focusedAlpha = .24f,
    draggedAlpha = .16f,
    hoveredAlpha = .08f
)

/**
 * Returns the same fixed accent as Colors.accent, for callers outside composition that have no
 * palette to read from.
 */
fun getAccentColor(): Color {
    return accentColor
}

val Colors.ai6 @Composable get() = if (isLight) colorResource(R.color.B45) else colorResource(R.color.B60)
val Colors.ai7 @Composable get() = if (isLight) colorResource(R.color.I55) else colorResource(R.color.I55)
/**
 * Mixes a literal color for light mode with a resource for dark mode; changing the resource file
 * alone won't move the light end of this gradient.
 */
val Colors.aiButtonGradientEnd @Composable get() = if (isLight) Color(0xFFF8F8FF) else colorResource(R.color.K20)
val Colors.aiButtonGradientStart @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K30)
val Colors.actionBarBackground @Composable get() = if (isLight) colorResource(R.color.action_bar_light) else colorResource(R.color.action_bar_dark)
val Colors.blueButtonBackground @Composable get() = if (isLight) colorResource(R.color.B50) else colorResource(R.color.B55)
val Colors.bannerBackground @Composable get() = if (isLight) colorResource(R.color.banner_background_light) else colorResource(R.color.banner_background_dark)
val Colors.bottomSheetBackground @Composable get() = if (isLight) colorResource(R.color.bottom_sheet_background_light) else colorResource(R.color.bottom_sheet_background_dark)
val Colors.buttonSolidBlueDisabled @Composable get() = if (isLight) colorResource(R.color.button_solid_blue_disabled_light) else colorResource(R.color.button_solid_blue_disabled_dark)
val Colors.buttonSolidBlueTextDisabled @Composable get() = if (isLight) colorResource(R.color.button_solid_blue_text_disabled_light) else colorResource(R.color.button_solid_blue_text_disabled_dark)
val Colors.buttonSolidGreyNormal @Composable get() = if (isLight) colorResource(R.color.button_solid_grey_normal_light) else colorResource(R.color.button_solid_grey_normal_dark)
val Colors.buttonSolidOrange @Composable get() = if (isLight) colorResource(R.color.button_solid_orange_light) else colorResource(R.color.button_solid_orange_dark)
val Colors.carouselItemBackground @Composable get() = if (isLight) colorResource(R.color.K85) else colorResource(R.color.K30)
/**
 * Unlike its neighbours, this color comes from the Android context theme's Material colorSurface
 * attribute rather than from a color resource or the Compose palette.
 */
val Colors.checkmarkColor: Color
    @Composable get() {
        val context = LocalContext.current
        // Resolves the theme's surface color again whenever the light/dark mode changes
        return remember(isLight) {
            val value = TypedValue()
            // Passing true for resolveRefs follows references, so a colorSurface that points at a
            // color resource ends up as the final color value in value.data.
            context.theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, value, true)
            // value.data is read as a packed ARGB int; if the attribute isn't found, data keeps
            // TypedValue's default of 0, which Color(0) turns into fully transparent.
            Color(value.data)
        }
    }
val Colors.chatBubbleIncoming @Composable get() = if (isLight) colorResource(R.color.K95) else colorResource(R.color.K20)
val Colors.chatBubbleOutgoing @Composable get() = if (isLight) colorResource(R.color.K40) else colorResource(R.color.K85)
val Colors.chipButtonNormal @Composable get() = if (isLight) colorResource(R.color.K80) else colorResource(R.color.K30)
val Colors.colorTextOnAccent @Composable get() = colorResource(R.color.text_primary_enabled_dark)
val Colors.contentOrange @Composable get() = if (isLight) colorResource(R.color.content_orange_light) else colorResource(R.color.content_orange_dark)
val Colors.controlPanelBackground @Composable get() = if (isLight) colorResource(R.color.K95) else colorResource(R.color.K25)
val Colors.disabledPrimary @Composable get() = if (isLight) colorResource(R.color.text_primary_disabled_light) else colorResource(R.color.text_primary_disabled_dark)
val Colors.errorText @Composable get() = if (isLight) colorResource(R.color.error_light) else colorResource(R.color.error_dark)
val Colors.ic_blue @Composable get() = if (isLight) colorResource(R.color.B50) else colorResource(R.color.B55)
val Colors.icPurple @Composable get() = if (isLight) colorResource(R.color.ic_purple_light) else colorResource(R.color.ic_purple_dark)
val Colors.icSecondary @Composable get() = if (isLight) colorResource(R.color.ic_secondary_light) else colorResource(R.color.ic_secondary_dark)
val Colors.indicatorNotSelected @Composable get() = if (isLight) colorResource(R.color.K70) else colorResource(R.color.K40)
val Colors.indicatorSelected @Composable get() = if (isLight) colorResource(R.color.K0) else colorResource(R.color.K100)
val Colors.listDivider @Composable get() = if (isLight) colorResource(R.color.list_divider_light) else colorResource(R.color.list_divider_dark)
val Colors.listSectionBackground @Composable get() = if (isLight) colorResource(R.color.list_section_light) else colorResource(R.color.list_section_dark)
val Colors.menuBackground @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K20)
/**
 * Material3's TimePickerDefaults.colors is marked experimental, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
val Colors.myAvailabilityScheduleTimePickerColors
    /**
     * Each entry reads the ambient MaterialTheme.colors, not the receiver, so calling this on a
     * non-ambient palette still yields colors of the installed theme. The dial, period and time
     * containers share carouselItemBackground when unselected and timePickerSelectedContainerColor
     * when selected, so changing either getter restyles all of them together.
     */
    @Composable get() = TimePickerDefaults.colors(
        clockDialColor = MaterialTheme.colors.carouselItemBackground,
        clockDialSelectedContentColor = MaterialTheme.colors.toastTextColor,
        clockDialUnselectedContentColor = MaterialTheme.colors.textColorPrimary,
        selectorColor = MaterialTheme.colors.ic_blue,
        periodSelectorSelectedContainerColor = MaterialTheme.colors.timePickerSelectedContainerColor,
        periodSelectorUnselectedContainerColor = MaterialTheme.colors.carouselItemBackground,
        periodSelectorUnselectedContentColor = MaterialTheme.colors.textColorPrimary,
        periodSelectorSelectedContentColor = MaterialTheme.colors.textColorPrimary,
        timeSelectorSelectedContainerColor = MaterialTheme.colors.timePickerSelectedContainerColor,
        timeSelectorUnselectedContainerColor = MaterialTheme.colors.carouselItemBackground,
        timeSelectorUnselectedContentColor = MaterialTheme.colors.textColorPrimary,
        timeSelectorSelectedContentColor = MaterialTheme.colors.textColorSecondary,
    )
val Colors.outlineButtonIcon @Composable get() = if (isLight) colorResource(R.color.K0a60) else colorResource(R.color.K100)
val Colors.overlayBackgroundIdle @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K30)
val Colors.overlayBackgroundReceiving @Composable get() = if (isLight) colorResource(R.color.G60) else colorResource(R.color.G55)
/**
 * No isLight branch; the same resource serves both modes, as for the other single-resource getters
 * here.
 */
val Colors.overlayBackgroundSending @Composable get() = colorResource(R.color.R50)
val Colors.overlayBackgroundSendingAlt @Composable get() = if (isLight) colorResource(R.color.R45) else colorResource(R.color.R55)
val Colors.overlayContentPrimary @Composable get() = if (isLight) colorResource(R.color.K25) else colorResource(R.color.K100)
val Colors.overlayContentPrimaryWhite @Composable get() = colorResource(R.color.K100)
val Colors.overlayContentSecondary @Composable get() = if (isLight) colorResource(R.color.K50) else colorResource(R.color.K60)
val Colors.overlayRemoveIcon @Composable get() = if (isLight) colorResource(R.color.R50) else colorResource(R.color.R70)
val Colors.overlayRemoveIconBackgroundHover @Composable get() = if (isLight) colorResource(R.color.R80) else colorResource(R.color.R40)
val Colors.overlayRemoveIconBackgroundNormal @Composable get() = if (isLight) colorResource(R.color.R85) else colorResource(R.color.R35)
val Colors.panelSecondary @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K05)
val Colors.pairedBackgroundIconColor @Composable get() = if (isLight) colorResource(R.color.B90) else colorResource(R.color.B25)
val Colors.pairedIconTintColor @Composable get() = if (isLight) colorResource(R.color.B50) else colorResource(R.color.B60)
val Colors.profileIconBackground @Composable get() = if (isLight) colorResource(R.color.Kla55) else colorResource(R.color.Kda55)
val Colors.screenBackground @Composable get() = if (isLight) colorResource(R.color.screen_background_light) else colorResource(R.color.screen_background_dark)
val Colors.secondaryIcon @Composable get() = if (isLight) colorResource(R.color.ic_secondary_light) else colorResource(R.color.ic_secondary_dark)
/**
 * Color(Int, Int, Int) takes red, green and blue on a 0 to 255 scale with alpha left fully opaque,
 * so these are fixed colors that no resource change affects.
 */
val Colors.secondaryLargeButtonBackground @Composable get() = if (isLight) Color(232, 234, 237) else Color(34, 36, 38)
val Colors.secondaryLargeButtonBackgroundPressed @Composable get() = if (isLight) Color(236, 236, 236) else Color(46, 46, 46)
/**
 * A when over a Boolean with both true and false listed is exhaustive, so no else branch is
 * needed; the result matches an if/else on isLight.
 */
val Colors.secondaryText @Composable get() = when (isLight) {
    true -> colorResource(R.color.text_secondary_enabled_light)
    false -> colorResource(R.color.text_secondary_enabled_dark)
}
/**
 * Literal colors rather than resources; the light value is the same literal as lightColors'
 * primary, but the two are separate constants and won't change together.
 */
val Colors.sectionBackground @Composable get() = when (isLight) {
    true -> Color(0xFFE8EAED)
    false -> Color(0xFF2E3033)
}
val Colors.tabSelected @Composable get() = if (isLight) colorResource(R.color.navigation_bar_selected_tab_light) else colorResource(R.color.navigation_bar_selected_tab_dark)
val Colors.tabSelectedTextColor @Composable get() = if (isLight) colorResource(R.color.text_primary_enabled_light) else colorResource(R.color.text_primary_enabled_dark)
val Colors.tabUnselectedTextColor @Composable get() = if (isLight) colorResource(R.color.text_secondary_enabled_light) else colorResource(R.color.text_secondary_enabled_dark)
val Colors.talkButtonIcon @Composable get() = if (isLight) colorResource(R.color.K0a60) else colorResource(R.color.K100)
val Colors.talkButtonIdle @Composable get() = colorResource(R.color.O60)
val Colors.talkButtonReceiving @Composable get() = colorResource(R.color.G60)
val Colors.talkButtonSending @Composable get() = colorResource(R.color.R55)
val Colors.textAlert @Composable get() = if (isLight) colorResource(R.color.R50) else colorResource(R.color.R55)
val Colors.textColorOnSolidBlue @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K100)
val Colors.textColorOwnerLabel @Composable get() = if (isLight) colorResource(R.color.text_network_owner_label_light) else colorResource(R.color.text_network_owner_label_dark)
val Colors.textColorPrimary @Composable get() = if (isLight) colorResource(R.color.text_primary_enabled_light) else colorResource(R.color.text_primary_enabled_dark)
val Colors.textColorSecondary @Composable get() = if (isLight) colorResource(R.color.text_secondary_enabled_light) else colorResource(R.color.text_secondary_enabled_dark)
val Colors.textColorSecondaryDisabled @Composable get() = if (isLight) colorResource(R.color.text_secondary_disabled_light) else colorResource(R.color.text_secondary_disabled_dark)
val Colors.textColorTertiary @Composable get() = if (isLight) colorResource(R.color.text_tertiary_light) else colorResource(R.color.text_tertiary_dark)
val Colors.textLink @Composable get() = if (isLight) colorResource(R.color.B50) else colorResource(R.color.B55)
val Colors.timePickerSelectedContainerColor @Composable get() = if (isLight) colorResource(R.color.button_borderless_blue_focused_light) else colorResource(R.color.button_borderless_blue_focused_dark)
val Colors.toastTextColor @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K20)
val Colors.tokenColorPrimary @Composable get() = if (isLight) colorResource(R.color.token_color_primary_light) else colorResource(R.color.token_color_primary_dark)
val Colors.unpairedIconBackground @Composable get() = if (isLight) colorResource(R.color.K95) else colorResource(R.color.K20)
val Colors.unpairedIconTintColor @Composable get() = if (isLight) colorResource(R.color.K60) else colorResource(R.color.K55)
val Colors.upgradeButton @Composable get() = if (isLight) colorResource(R.color.K100) else colorResource(R.color.K20)
val Colors.upgradeScreenBackground @Composable get() = if (isLight) colorResource(R.color.K95) else colorResource(R.color.K0)
/**
 * The dark branch Color(0, 0, 0) is opaque black because the three-argument constructor fills in
 * full alpha.
 */
val Colors.userCategorizationBackground @Composable get() = if (isLight) Color(0xFFF8F9FA) else Color(0, 0, 0)
val Colors.viewBackground @Composable get() = if (isLight) colorResource(R.color.view_background_light) else colorResource(R.color.view_background_dark)

/*
 * Colors that screens read under their own names; each is one of the palette entries above.
 */
val Colors.accent @Composable get() = accentColor
/**
 * Each alias just calls another getter, so it follows that getter's light/dark choice and changes
 * whenever the target's resource or branch changes.
 */
val Colors.textPrimary @Composable get() = textColorPrimary
val Colors.textSecondary @Composable get() = textColorSecondary
val Colors.textError @Composable get() = errorText
val Colors.buttonBackground @Composable get() = blueButtonBackground
val Colors.buttonDisabledBackground @Composable get() = buttonSolidBlueDisabled
val Colors.textFieldBackground @Composable get() = sectionBackground
val Colors.bottomSheetListBackground @Composable get() = listSectionBackground
val Colors.hintText @Composable get() = textColorTertiary
val Colors.labelText @Composable get() = textColorSecondary
val Colors.captionText @Composable get() = textColorSecondary
val Colors.defaultText @Composable get() = textColorPrimary
val Colors.selectedBackground @Composable get() = blueButtonBackground
val Colors.onSelectedBackground @Composable get() = textColorOnSolidBlue
val Colors.separator @Composable get() = listDivider
val Colors.icBlue @Composable get() = ic_blue
val Colors.overlayRemoveIconTint @Composable get() = overlayRemoveIcon
val Colors.borderColor @Composable get() = listDivider
val Colors.surfaceMuted @Composable get() = controlPanelBackground
val Colors.textOnSurfaceMuted @Composable get() = textColorSecondary
/**
 * Same target as textPrimary and defaultText; all three resolve through textColorPrimary.
 */
val Colors.SEMANTIC_CONTENT_PRIMARY @Composable get() = textColorPrimary

/*
 * The same colors read as functions of a palette, the ambient one by default.
 */
@Composable fun textColorPrimary(colors: Colors = MaterialTheme.colors) = colors.textColorPrimary
/**
 * Each function only forwards to the getter of the same name on the palette given, defaulting to
 * MaterialTheme.colors, so passing lightColors or darkColors explicitly forces that mode
 * regardless of the installed theme.
 */
@Composable fun secondaryText(colors: Colors = MaterialTheme.colors) = colors.secondaryText
@Composable fun textColorSecondary(colors: Colors = MaterialTheme.colors) = colors.textColorSecondary
@Composable fun icSecondary(colors: Colors = MaterialTheme.colors) = colors.icSecondary
@Composable fun blueButtonBackground(colors: Colors = MaterialTheme.colors) = colors.blueButtonBackground
@Composable fun viewBackground(colors: Colors = MaterialTheme.colors) = colors.viewBackground
@Composable fun carouselItemBackground(colors: Colors = MaterialTheme.colors) = colors.carouselItemBackground
@Composable fun tokenColorPrimary(colors: Colors = MaterialTheme.colors) = colors.tokenColorPrimary
@Composable fun actionBarBackground(colors: Colors = MaterialTheme.colors) = colors.actionBarBackground
@Composable fun textColorTertiary(colors: Colors = MaterialTheme.colors) = colors.textColorTertiary
@Composable fun overlayContentPrimaryWhite(colors: Colors = MaterialTheme.colors) = colors.overlayContentPrimaryWhite
@Composable fun outlineButtonIcon(colors: Colors = MaterialTheme.colors) = colors.outlineButtonIcon
@Composable fun textLink(colors: Colors = MaterialTheme.colors) = colors.textLink
@Composable fun screenBackground(colors: Colors = MaterialTheme.colors) = colors.screenBackground
@Composable fun listDivider(colors: Colors = MaterialTheme.colors) = colors.listDivider
@Composable fun disabledPrimary(colors: Colors = MaterialTheme.colors) = colors.disabledPrimary
@Composable fun unpairedIconTintColor(colors: Colors = MaterialTheme.colors) = colors.unpairedIconTintColor
@Composable fun tabSelected(colors: Colors = MaterialTheme.colors) = colors.tabSelected
@Composable fun sectionBackground(colors: Colors = MaterialTheme.colors) = colors.sectionBackground
@Composable fun panelSecondary(colors: Colors = MaterialTheme.colors) = colors.panelSecondary
@Composable fun buttonSolidGreyNormal(colors: Colors = MaterialTheme.colors) = colors.buttonSolidGreyNormal
@Composable fun unpairedIconBackground(colors: Colors = MaterialTheme.colors) = colors.unpairedIconBackground
@Composable fun textColorSecondaryDisabled(colors: Colors = MaterialTheme.colors) = colors.textColorSecondaryDisabled
@Composable fun textAlert(colors: Colors = MaterialTheme.colors) = colors.textAlert
@Composable fun talkButtonIdle(colors: Colors = MaterialTheme.colors) = colors.talkButtonIdle
@Composable fun talkButtonIcon(colors: Colors = MaterialTheme.colors) = colors.talkButtonIcon
@Composable fun secondaryLargeButtonBackgroundPressed(colors: Colors = MaterialTheme.colors) = colors.secondaryLargeButtonBackgroundPressed
@Composable fun secondaryLargeButtonBackground(colors: Colors = MaterialTheme.colors) = colors.secondaryLargeButtonBackground
@Composable fun profileIconBackground(colors: Colors = MaterialTheme.colors) = colors.profileIconBackground
@Composable fun pairedIconTintColor(colors: Colors = MaterialTheme.colors) = colors.pairedIconTintColor
@Composable fun pairedBackgroundIconColor(colors: Colors = MaterialTheme.colors) = colors.pairedBackgroundIconColor
@Composable fun overlayRemoveIconBackgroundNormal(colors: Colors = MaterialTheme.colors) = colors.overlayRemoveIconBackgroundNormal
@Composable fun overlayRemoveIconBackgroundHover(colors: Colors = MaterialTheme.colors) = colors.overlayRemoveIconBackgroundHover
@Composable fun overlayContentSecondary(colors: Colors = MaterialTheme.colors) = colors.overlayContentSecondary
@Composable fun overlayContentPrimary(colors: Colors = MaterialTheme.colors) = colors.overlayContentPrimary
@Composable fun overlayBackgroundSendingAlt(colors: Colors = MaterialTheme.colors) = colors.overlayBackgroundSendingAlt
@Composable fun overlayBackgroundSending(colors: Colors = MaterialTheme.colors) = colors.overlayBackgroundSending
@Composable fun overlayBackgroundReceiving(colors: Colors = MaterialTheme.colors) = colors.overlayBackgroundReceiving
@Composable fun overlayBackgroundIdle(colors: Colors = MaterialTheme.colors) = colors.overlayBackgroundIdle
@Composable fun indicatorSelected(colors: Colors = MaterialTheme.colors) = colors.indicatorSelected
@Composable fun indicatorNotSelected(colors: Colors = MaterialTheme.colors) = colors.indicatorNotSelected
@Composable fun controlPanelBackground(colors: Colors = MaterialTheme.colors) = colors.controlPanelBackground
/**
 * Even with an explicit palette, the color still comes from the context theme's colorSurface; the
 * palette only supplies the isLight key that decides when the cached lookup reruns.
 */
@Composable fun checkmarkColor(colors: Colors = MaterialTheme.colors) = colors.checkmarkColor
@Composable fun ai7(colors: Colors = MaterialTheme.colors) = colors.ai7
@Composable fun ai6(colors: Colors = MaterialTheme.colors) = colors.ai6
@Composable fun icBlue(colors: Colors = MaterialTheme.colors) = colors.icBlue
@Composable fun overlayRemoveIconTint(colors: Colors = MaterialTheme.colors) = colors.overlayRemoveIconTint
@Composable fun icPurple(colors: Colors = MaterialTheme.colors) = colors.icPurple
@Composable fun textColorOwnerLabel(colors: Colors = MaterialTheme.colors) = colors.textColorOwnerLabel
/**
 * The typography argument only serves as receiver; the styles title, title1, title2 and bodyLink1
 * build fixed TextStyles and never read it, so any Typography gives the same result.
 */
@Composable fun title(typography: Typography = MaterialTheme.typography) = typography.title
@Composable fun title1(typography: Typography = MaterialTheme.typography) = typography.title1
@Composable fun title2(typography: Typography = MaterialTheme.typography) = typography.title2
@Composable fun bodyLink1(typography: Typography = MaterialTheme.typography) = typography.bodyLink1

/**
 * A fixed style that ignores the receiver: 12sp text on a 14sp line at weight 500, with font
 * family and color left unspecified so they come from the surrounding text defaults.
 */
val Typography.label @Composable get() = TextStyle(fontSize = 12.sp, lineHeight = 14.sp, fontWeight = FontWeight(500))

/** The app's type scale: the Material defaults on the default font family. */
fun appTypography(): Typography = Typography(defaultFontFamily = FontFamily.Default)

/** [AppTheme] chosen by dark mode, which follows the system unless given. */
@Composable
fun SeldezoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only flips the flag: darkTheme true becomes isLight false. maxTextSizeEnabled keeps
    // AppTheme's default of false, so text scaling is not capped through this entry point.
    AppTheme(isLight = !darkTheme, content = content)
}

/**
 * Line height equals font size here, 24sp on 24sp, so multi-line titles get no extra leading.
 */
val Typography.title @Composable get() = TextStyle(fontSize = 24.sp, lineHeight = 24.sp, fontWeight = FontWeight(500))
val Typography.title1 @Composable get() = TextStyle(fontSize = 16.sp, lineHeight = 19.sp, fontWeight = FontWeight.Bold)
val Typography.title2 @Composable get() = TextStyle(fontSize = 14.sp, lineHeight = 16.sp, fontWeight = FontWeight(700))
/**
 * Unlike the other styles, this one reads the ambient MaterialTheme.typography.body2, not the
 * receiver, and copies it with only the weight changed, so it inherits body2's size, line height
 * and family from whatever theme is installed.
 */
val Typography.contactName @Composable get() = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold)
val Typography.bodyLink1 @Composable get() = TextStyle(
    fontSize = 16.sp,
    lineHeight = 19.sp,
    fontFamily = FontFamily.Default,
    fontWeight = FontWeight(400)
)
/**
 * tabText and header set no line height, which stays unspecified and is left to the text defaults;
 * only size and bold weight are fixed.
 */
val Typography.tabText @Composable get() = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)
val Typography.header @Composable get() = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold)

/** Resolves and caches a drawable resource ID within Compose. */
@DrawableRes
@Composable
fun resolveDrawableAttr(@AttrRes attr: Int): Int {
    // The context is read outside remember because LocalContext.current must be read during
    // composition, while the remember block runs only once.
    val context = LocalContext.current
    // remember has no key, so the lookup runs on the first composition at this call site and that
    // ID is returned on every later recomposition there.
    return remember {
        val value = TypedValue()
        // If the attribute can't be resolved, resolveAttribute returns false and resourceId keeps
        // TypedValue's default of 0, which is what this function then returns.
        context.theme.resolveAttribute(attr, value, true)
        value.resourceId
    }
}

/** Sets the ripple color and alpha used by Material components in [content]. */
@Composable
fun SetSelectorRipple(content: @Composable () -> Unit) {
    // Light or dark is taken from ThemeHelper on the current context, not from
    // MaterialTheme.colors.isLight, so it follows the context's theme even where AppTheme was
    // given an explicit isLight.
    val rippleColor = when (ThemeHelper.isLightTheme(LocalContext.current)) {
        true -> colorResource(R.color.selector_background_pressed_light)
        false -> colorResource(R.color.selector_background_pressed_dark)
    }
    // The pressed-selector color pairs with the shared alpha table; pressed and focused ripples
    // use 0.24, dragged 0.16 and hovered 0.08 of this color.
    val rippleConfiguration = RippleConfiguration(color = rippleColor, rippleAlpha = rippleAlpha)
    // LocalRippleConfiguration is Material3's composition local, so the setting reaches Material3
    // components inside content and lasts only for that subtree.
    CompositionLocalProvider(LocalRippleConfiguration provides rippleConfiguration) { content() }
}

/**
 * Installs the palette, type scale and optionally capped text density for content. isLight
 * defaults to ThemeHelper's reading of the current context, and maxTextSizeEnabled defaults to
 * off, leaving the system's font scale untouched.
 */
@Composable
fun AppTheme(
    isLight: Boolean = ThemeHelper.isLightTheme(LocalContext.current),
    maxTextSizeEnabled: Boolean = false,
    content: @Composable () -> Unit
) {
    // With maxTextSizeEnabled, text grows no further than MAX_FONT_SCALE whatever the system scale.
    val density = LocalDensity.current
    // Density keeps the screen's pixel density, so dp sizes stay as they are and only sp text is
    // affected. With a system font scale of 1.5 and the cap on, minOf(1.5, 1.3) gives 1.3, so 16sp
    // text is drawn as if scaled by 1.3 rather than 1.5; at a scale of 1.0 the result is
    // unchanged.
    val textDensity = if (maxTextSizeEnabled) Density(density.density, minOf(density.fontScale, MAX_FONT_SCALE)) else density
    // The remember is keyed on isLight, so the same palette object is kept until the flag flips.
    // The density is provided inside MaterialTheme's content lambda, so it reaches the caller's
    // content but sits inside the theme rather than around it.
    MaterialTheme(
        colors = remember(isLight) { if (isLight) lightColors else darkColors },
        typography = appTypography(),
        content = { CompositionLocalProvider(LocalDensity provides textDensity, content = content) }
    )
}

/**
 * Upper bound on fontScale when maxTextSizeEnabled is set; system scales at or below it pass
 * through unchanged.
 */
private const val MAX_FONT_SCALE = 1.3f
