package com.seldezo.ui.workDomainFlow.domain

/** Where the work sign-up flow goes next. */
enum class WorkDomainFlowNavigationScreens {
    BACK,
    FINISH,
    EMAIL,
    UPSELL,
    SIGN_UP_NAME,
    SIGN_UP_SURVEY,
    SIGN_UP_NETWORK,
    OLD_SIGNUP,
    INVITE_REQUIRED_ACTIVE_TRIAL,
    INVITE_REQUIRED_JOIN_TEAM,
}
