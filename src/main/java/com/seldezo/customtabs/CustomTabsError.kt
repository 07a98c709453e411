/*
 * Names each way opening a page in a custom tab can fail, with a short text used in logs.
 */
package com.seldezo.customtabs

enum class CustomTabsError(val info: String) {
    Unavailable("custom tabs are not supported"), LoadFailed("page failed to load"), LoadCancelled("user cancelled"), InvalidUrl("invalid url")
}
