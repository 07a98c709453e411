/*
 * Use-type choices; text is the string passed to requests.
 */
package com.seldezo.ui.introflow

enum class UseType(val text: String) {
    Work("work"), FriendNFamily("friends_family"), Other("other")
}
