package com.seldezo.ui.notifications

/** The tab of the main screen a push notification opens. */
enum class NotificationNavigationTabDestination {
    UsersScreen,
    ChannelsScreen,
    SubscriptionScreenTab
}
