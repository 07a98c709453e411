package com.seldezo.sso

/**
 * The sign-out tab.
 */
class SsoCustomTabsActivity2 : SsoCustomTabsActivity()
