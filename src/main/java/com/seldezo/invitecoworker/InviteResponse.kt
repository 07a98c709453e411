package com.seldezo.invitecoworker

import com.squareup.moshi.JsonClass

/**
 * Represents the response from the invite coworker link generation request.
 *
 * @property status The status of the invite coworker request. Can be null.
 * @property code The error code returned for the request, if any. Can be null.
 * @property username The username associated with the invite coworker request. Can be null.
 * @property link The invitation link. Can be null.
 * @property firebaseLink The Firebase invitation link. Can be null.
 * @property appLink The app invitation link. Can be null.
 * @property signOnLink The sign-on link. Can be null.
 * @property subject The invite subject. Can be null.
 * @property email The invite email. Can be null.
 * @property text The invite text. Can be null.
 */
@JsonClass(generateAdapter = true)
data class InviteResponse(
    val status: String?,
    val code: Int?,
    val username: String?,
    val link: String? = null,
    val firebaseLink: String? = null,
    val appLink: String? = null,
    val signOnLink: String? = null,
    val subject: String? = null,
    val email: String? = null,
    val text: String? = null
)
