/*
 * Shows the intro flow as an animated navigation graph whose current destination is driven by the
 * view model rather than by the screens themselves. The model's current-screen and completion
 * flows are collected here; each new screen value becomes a navigation call, and a true completion
 * value triggers onComplete. Button taps inside the hosted screens report back to the model, which
 * then chooses the next screen. The permissions-priming and categorization routes draw nothing and
 * only hand control back to the caller.
 */
package com.seldezo.ui.introflow

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.seldezo.ui.introflow.model.IntroFlowScreens
import com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersScreenHost
import com.seldezo.ui.theme.screenBackground

@Composable
fun IntroFlowNavHost(
    titleResId: Int,
    descriptionResId: Int,
    modifier: Modifier = Modifier,
    onComplete: () -> Unit,
    onPermissionsPrimingComplete: () -> Unit,
    onCategorizationComplete: () -> Unit,
    model: IntroActivityViewModel
) {
    val navController = rememberNavController()
    // Null means the model has not chosen a screen yet, so no navigation happens until it emits
    // one.
    val currentScreen by model.currentScreen.collectAsStateWithLifecycle()
    val shouldComplete by model.completion.collectAsStateWithLifecycle()

    // Runs once each time the flow starts reporting completion
    LaunchedEffect(shouldComplete) { if (shouldComplete) onComplete() }

    // Keyed on the screen value, so this runs again only when the model emits a different screen;
    // launchSingleTop keeps a repeated route from stacking a second copy.
    LaunchedEffect(currentScreen) {
        currentScreen?.let { screen ->
            navController.navigate(screen.route) { launchSingleTop = true }
        }
    }

    // Example: if the model starts with null, the graph opens on Initial, and the first non-null
    // emission then navigates away from it.
    val startRoute = currentScreen?.route ?: IntroFlowScreens.Initial.route

    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = modifier,
        enterTransition = {
            slideInHorizontally(animationSpec = tween(400)) { width -> width } + fadeIn()
        },
        exitTransition = {
            slideOutHorizontally(animationSpec = tween(400)) { width -> -width } + fadeOut()
        }
    ) {
        // Empty placeholder, shown until the model picks a real screen.
        composable(IntroFlowScreens.Initial.route) { }

        composable(IntroFlowScreens.AdminWelcome.route) {
            // Each hosted screen only reports taps to the model; the model's next currentScreen
            // emission moves the flow on.
            IntroFlowScreenContainer(
                headerHeightPx = titleResId,
                bottomPaddingPx = descriptionResId,
                backgroundColor = MaterialTheme.colors.screenBackground,
                content = {
                    AdminWelcomeScreenHost(
                        onLoginClick = { model.onPrimaryClick() }
                    )
                }
            )
        }

        composable(IntroFlowScreens.LinkInvite.route) {
            IntroFlowScreenContainer(
                headerHeightPx = titleResId,
                bottomPaddingPx = descriptionResId,
                backgroundColor = MaterialTheme.colors.screenBackground,
                content = {
                    LinkInviteCoworkersScreenHost(
                        onClose = { model.onSkipClick() }
                    )
                }
            )
        }

        composable(IntroFlowScreens.ConsoleLogin.route) {
            IntroFlowScreenContainer(
                headerHeightPx = titleResId,
                bottomPaddingPx = descriptionResId,
                backgroundColor = MaterialTheme.colors.screenBackground,
                content = {
                    ConsoleDesktopAsoIntroScreenHost(
                        onFinished = { model.onSecondaryClick() }
                    )
                }
            )
        }

        composable(IntroFlowScreens.PermissionsPriming.route) {
            // Keyed on Unit, so the callback fires once each time this destination enters
            // composition, with no UI shown.
            LaunchedEffect(Unit) {
                onPermissionsPrimingComplete()
            }
        }

        composable(IntroFlowScreens.UserCategorization.route) {
            LaunchedEffect(Unit) {
                onCategorizationComplete()
            }
        }
    }
}
