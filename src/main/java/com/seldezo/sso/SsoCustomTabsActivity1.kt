package com.seldezo.sso

/**
 * The sign-on tab; a class of its own so that a sign-out tab can run beside it.
 */
class SsoCustomTabsActivity1 : SsoCustomTabsActivity()
