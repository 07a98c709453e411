package com.seldezo.ui

/**
 * Information to share.
 *
 * @param subject Subject.
 * @param text Text.
 */
class ShareInfo(
    val subject: String?,
    val text: String?
) {
    var email: String? = null

    var phone: String? = null

    var emailText: String? = null

    /**
     * Email, phone and emailText are ignored; only subject and text decide emptiness.
     */
    val isEmpty: Boolean
        get() = (subject == null || subject.isEmpty()) && (text == null || text.isEmpty())
}
