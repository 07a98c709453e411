/*
 * Lists the intro flow screens, each paired with the route string used to navigate to it.
 */
package com.seldezo.ui.introflow.model

enum class IntroFlowScreens(val route: String) {
    Initial("initial"),
    AdminWelcome("admin_welcome"),
    LinkInvite("link_invite"),
    PermissionsPriming("permissions_priming"),
    UserCategorization("user_categorization"),
    ConsoleLogin("console_login")
}
