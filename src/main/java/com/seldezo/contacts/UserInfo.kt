package com.seldezo.contacts

/**
 * Directory details of a user: user name, full name and job title.
 */
interface UserInfo {
    val name: String
    val fullName: String?
    val jobTitle: String?
}
