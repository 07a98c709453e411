package com.seldezo.ui.iap.viewmodel

/** The pages of the subscription management: the plan, changing it, and cancelling. */
enum class IapManageScreen {
    Info,
    Change,
    Cancel
}
