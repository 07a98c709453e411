/*
 * Shows a page that asks the user to request a sign-in email for a management console, drawn in
 * Compose inside an inflated XML layout. onCreateView picks one of two layouts from the current
 * orientation. In portrait, a scrolling header with a five-card carousel sits above a fixed footer
 * button. In landscape, an image sits beside a text column with the button. Pressing the button
 * logs a click event, with the time since trackScreenView, and then starts the email use case in
 * the holder's lifecycle scope. Results are collected by a collector that is given this holder,
 * and showAsoEmailResult turns a response into a toast.
 */
package com.seldezo.ui.contacts

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View

import androidx.compose.runtime.key
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.lifecycleScope

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.resolveDrawableAttr
import com.seldezo.util.ThemeHelper
import com.seldezo.util.Time

import kotlinx.coroutines.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.seldezo.core.R
import com.seldezo.ui.theme.Dimens
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.carouselItemBackground
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.viewBackground
import com.seldezo.ui.theme.components.AutoHorizontalScrollingCarousel
import com.seldezo.ui.theme.components.ResponsiveCard
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.scaffold.ScrollableContentWithFixedFooter

internal class ContactsDlgPageViewHolderConsoleAso(
    private val languageManager: LanguageManager,
    private val requestAsoEmailUseCase: RequestAsoEmailUseCase,
    private val analytics: AnalyticsController,
    private val time: Time,
    private val uiManager: UiManager,
) : ContactsDlgPageViewHolder() {

    /**
     * Set from time.tickCount by trackScreenView, and subtracted in requestAsoEmail to get
     * screen_time. For example, a start of 5000 and a click at 8200 report 3200 ticks. If
     * trackScreenView has not run, the value stays 0 and the click reports the raw tick count.
     */
    private var screenStartTime = 0L

    /**
     * Orientation is read inside the Compose content from LocalConfiguration, so this callback has
     * nothing to do.
     */
    override fun onOrientationChanged(portrait: Boolean) { /* no-op */ }

    override fun onCreateView(context: Context): View {
        // The layout is inflated with a null parent, so it is returned detached and the caller
        // must attach it.
        val view =
            LayoutInflater.from(context).inflate(com.seldezo.R.layout.contacts_page_console_aso, null)
        view.findViewById<ComposeView>(com.seldezo.R.id.contacts_dlg_console_aso_compose_view).setContent {
            // Reading LocalConfiguration here makes a configuration change recompose this lambda
            // and recompute the orientation.
            val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
            // Rebuild the content whenever the orientation changes
            key(portrait) {
                // The light or dark theme is decided from the context each time this content
                // composes.
                AppTheme(ThemeHelper.isLightTheme(context)) {
                    if (portrait) {
                        // The portrait layout reads its strings through the manager itself, while
                        // the landscape layout is handed strings that are already resolved. Both
                        // use the same title, subtitle and button keys and the same click handler.
                        RequestAsoConsoleEmailNewTabContent(languageManager, ::requestAsoEmail)
                    } else {
                        // The illustration is resolved from a theme attribute, so the drawable can
                        // differ between themes.
                        RequestAsoConsoleEmailNewTabContentLandscape(
                            resolveDrawableAttr(com.seldezo.core.R.attr.onboardingConsoleAsoManagerIllustration),
                            languageManager.optString("manage_tab_title"),
                            languageManager.optString("manage_tab_subtitle"),
                            languageManager.optString("manage_tab_action_button"),
                            ::requestAsoEmail
                        )
                    }
                }
            }
        }
        return view
    }

    override fun onClose() { /* no-op */ }

    /**
     * Call when the page becomes visible. Each call restarts the screen timer and logs one
     * screen_view event with screen_name ManageConsole.
     */
    fun trackScreenView() {
        screenStartTime = time.tickCount
        analytics.trackEvent(
            BaseAnalyticsEvent("screen_view")
                .addProperty("screen_name", ADMIN_CONSOLE_SCREEN)
        )
    }

    /**
     * Each press logs its own event and launches its own collection of the use case's results.
     */
    private fun requestAsoEmail() {
        // The click is logged before the request starts, so it is recorded whatever the request's
        // outcome.
        analytics.trackEvent(
            AnalyticsEvent2
                .create("button_click", "screen_name", "ManageConsole", "action_type", "send_console_link")
                .addProperty("click_text", MANAGE_TAB_BUTTON_TEXT)
                .addProperty("screen_time", time.tickCount - screenStartTime)
        )
        // The coroutine runs in the scope of this holder's lifecycle, the same lifecycle that
        // destroy() ends. The collector is given this holder as its target.
        lifecycle.lifecycleScope.launch { requestAsoEmailUseCase()
            .collect(RequestAsoEmailCollector(this@ContactsDlgPageViewHolderConsoleAso)) }
    }

    /** Tells the user where the sign-on email went, or that it could not be sent. */
    internal fun showAsoEmailResult(response: ConsoleAsoEmailResponse) {
        val text = when (response) {
            is ConsoleAsoEmailResponse.Success ->
                languageManager.optString("onboarding_console_aso_email_sent_subtitle").replace("%email%", response.email)
            is ConsoleAsoEmailResponse.RequestError,
            ConsoleAsoEmailResponse.GenericError -> languageManager.optString("error_unknown")
        }
        // The message is shown through UiManager as a toast, not inside the Compose content.
        uiManager.showToast(text)
    }

    /**
     * These are analytics values only. ADMIN_CONSOLE_SCREEN matches the literal "ManageConsole"
     * that the click event also uses for screen_name.
     */
    private companion object {
        private const val ADMIN_CONSOLE_SCREEN = "ManageConsole"
        private const val MANAGE_TAB_BUTTON_TEXT = "SendMeALink"
    }
}

/**
 * Both children take weight(1f), so the image and the text column each get half the row's width
 * after padding. The image's fillMaxWidth only fills its own half.
 */
@Composable
fun RequestAsoConsoleEmailNewTabContentLandscape(
    imageId: Int,
    titleText: String,
    subtitle: String,
    requestButtonText: String,
    onRequestClick: () -> Unit
) {
    // All spacing comes from the theme's grid dimensions provided through LocalDimens.
    val dimens = LocalDimens.current
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(viewBackground())
            .padding(dimens.grid4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start

    ) {
        // The image is decorative (its contentDescription is null), so accessibility services skip
        // it. Its bottom padding lifts it slightly against the vertically centered column.
        Image(
            painter = painterResource(id = imageId),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimens.grid4)
                .weight(1f)
        )
        // The column centers the title, subtitle and button both vertically and horizontally
        // within its half of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = titleText,
                modifier = Modifier.padding(bottom = dimens.grid2),
                style = MaterialTheme.typography.h6,
                color = textColorPrimary(),
                textAlign = TextAlign.Center
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(bottom = dimens.grid4),
                style = MaterialTheme.typography.body2,
                color = textColorSecondary(),
                textAlign = TextAlign.Center
            )
            // The button is always enabled and fills the column width. Presses go straight to
            // onRequestClick.
            primaryButton(
                modifier = Modifier.fillMaxWidth(),
                height = dimens.grid12,
                enabled = true,
                text = requestButtonText,
                backgroundColor = blueButtonBackground(),
                textColor = Color.White,
                onClick = onRequestClick
            )
        }
    }
}

/**
 * [bottomPadding] is extra space below the footer button, in pixels.
 */
@Composable
fun RequestAsoConsoleEmailNewTabContent(
    manager: LanguageManager,
    onRequestClick: () -> Unit,
    bottomPadding: Int = 0) {
    val dimens = LocalDimens.current
    val density = LocalDensity.current
    // The pixel value is converted to dp with the current density; for example, 84 px at density
    // 2.0 becomes 42 dp. The default of 0 adds no extra space.
    val bottomPaddingDp = with(density) {
        bottomPadding.toDp()
    }
    // The header is the scrolling content and the button is the fixed footer. Modifier.then around
    // a single chain gives the same modifier as the chain alone.
    ScrollableContentWithFixedFooter(
        modifier = Modifier.then(Modifier
            .fillMaxWidth()
            .background(viewBackground())
            .padding(vertical = dimens.grid4)),
        contentAlignment = Alignment.TopCenter,
        content = {
            requestAsoConsoleEmailNewTabContentHeader(
                manager = manager,
                dimens = dimens
            )
        },
        footer = {
            requestAsoConsoleEmailNewTabFooter(
                dimens = dimens,
                bottomPadding = bottomPaddingDp,
                manager = manager,
                onRequestClick = onRequestClick
            )
        }
    )
}

@Composable
private fun requestAsoConsoleEmailNewTabContentHeader(
    manager: LanguageManager,
    dimens: Dimens
) {
    // wrapContentHeight lets the column take only the height of its content inside the scrolling
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight().background(viewBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the title has horizontal padding; the subtitle uses the full width.
        Text(
            modifier = Modifier.padding(horizontal = dimens.grid4),
            text = manager.optString("manage_tab_title"),
            color = textColorPrimary(),
            style = MaterialTheme.typography.h6,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = manager.optString("manage_tab_subtitle"),
            color = textColorSecondary(),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(dimens.grid4))
        // The five pages are passed in a fixed order, with a delay of 4000 ms given to the
        // carousel. Adding a card needs a new card function and a new entry in this list.
        AutoHorizontalScrollingCarousel(
            pages = listOf<@Composable () -> Unit>(
                { carouselCardOne(manager) },
                { carouselCardTwo(manager) },
                { carouselCardThree(manager) },
                { carouselCardFour(manager) },
                { carouselCardFive(manager) }
            ),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = dimens.grid2),
            delayMillis = 4000L
        )
    }
}


@Composable
private fun requestAsoConsoleEmailNewTabFooter(
    dimens: Dimens,
    bottomPadding: Dp,
    manager: LanguageManager,
    onRequestClick: () -> Unit
) {
    // The padding is applied in two steps: grid4 on the start, top and end, then the caller's
    // bottomPadding on the bottom alone. With 0, the button meets the bottom edge of the box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(viewBackground())
            .padding(start = dimens.grid4, top = dimens.grid4, end = dimens.grid4)
            .padding(bottom = bottomPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // The button fills the width, so its Center alignment only affects vertical placement,
        // overriding the box's TopStart.
        primaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            height = dimens.grid12,
            enabled = true,
            text = manager.optString("manage_tab_action_button"),
            backgroundColor = blueButtonBackground(),
            textColor = Color.White,
            onClick = onRequestClick
        )
    }
}

/**
 * Every carousel card follows this pattern and differs only in the illustration attribute and the
 * two string keys it reads.
 */
@Composable
private fun carouselCardOne(manager: LanguageManager) {
    ResponsiveCard(
        painter = painterResource(id = resolveDrawableAttr(attr = R.attr.consoleAsoCarouselIllustration01)),
        title = manager.optString("manage_tab_carousel_card_one_title"),
        subtitle = manager.optString("manage_tab_carousel_card_one_subtitle"),
        backgroundColor = carouselItemBackground()
    )
}

@Composable
private fun carouselCardTwo(manager: LanguageManager) {
    ResponsiveCard(
        painter = painterResource(id = resolveDrawableAttr(attr = R.attr.consoleAsoCarouselIllustration02)),
        title = manager.optString("manage_tab_carousel_card_two_title"),
        subtitle = manager.optString("manage_tab_carousel_card_two_subtitle"),
        backgroundColor = carouselItemBackground()
    )
}

@Composable
private fun carouselCardThree(manager: LanguageManager) {
    ResponsiveCard(
        painter = painterResource(id = resolveDrawableAttr(attr = R.attr.consoleAsoCarouselIllustration03)),
        title = manager.optString("manage_tab_carousel_card_three_title"),
        subtitle = manager.optString("manage_tab_carousel_card_three_subtitle"),
        backgroundColor = carouselItemBackground()
    )
}

@Composable
private fun carouselCardFour(manager: LanguageManager) {
    ResponsiveCard(
        painter = painterResource(id = resolveDrawableAttr(attr = R.attr.consoleAsoCarouselIllustration04)),
        title = manager.optString("manage_tab_carousel_card_four_title"),
        subtitle = manager.optString("manage_tab_carousel_card_four_subtitle"),
        backgroundColor = carouselItemBackground()
    )
}

@Composable
private fun carouselCardFive(manager: LanguageManager) {
    ResponsiveCard(
        painter = painterResource(id = resolveDrawableAttr(attr = R.attr.consoleAsoCarouselIllustration05)),
        title = manager.optString("manage_tab_carousel_card_five_title"),
        subtitle = manager.optString("manage_tab_carousel_card_five_subtitle"),
        backgroundColor = carouselItemBackground()
    )
}

/**
 * Preview in the light theme with hardcoded English text and a click handler that does nothing.
 */
@Composable
@Preview(showBackground = true)
fun PreviewRequestAsoConsoleEmailNewTabContentLandscape() {
    AppTheme(true) {
        RequestAsoConsoleEmailNewTabContentLandscape(
            imageId = resolveDrawableAttr(attr = R.attr.consoleAsoRequestIllustrationPreview),
            titleText = "Request to email concierge preview",
            subtitle = "This feature is not enabled for your organization, please tap Request above to contact your concierge before proceeding",
            requestButtonText = "Request email concierge",
            onRequestClick = {}
        )
    }
}
