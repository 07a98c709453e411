package com.seldezo.contacts

/**
 * The most recent contact, as bound in the singleton graph.
 */
interface RecentContact
