package com.seldezo.contacts

import javax.inject.Inject

class RecentContactImpl @Inject constructor() : RecentContact
