package com.seldezo.ui.history

import com.seldezo.core.links.Link

/**
 * Information about a text message.
 */
data class HistoryListItemTextInfo(

    /** message text */
    val text: CharSequence?,

    /** Any relevant links associated with the message text. */
    val links: List<Link>?,

    /** (optional) Optional display text for an action button. */
    val buttonText: String?,

    /** `true` if the button is enabled */
    val buttonEnabled: Boolean,

    /** Optional type of for an action button. */
    val buttonType: HistoryListItemButtonType?,

    /** (optional) Optional URL providing additional information. */
    val buttonUrl: String?
)
