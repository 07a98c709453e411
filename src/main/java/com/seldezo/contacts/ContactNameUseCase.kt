package com.seldezo.contacts

/**
 * Names the contacts of a list that has no display names to ask, such as the list of an invalid
 * account.
 */
interface ContactNameUseCase
