package com.seldezo.client.dynamiclinks

import android.os.Bundle
import com.seldezo.core.links.DynamicLinkHandler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// Receives every incoming deep link, hands it to the link handler and closes.
@AndroidEntryPoint
class DynamicLinkActivity: Hilt_DynamicLinkActivity() {

	@Inject
	lateinit var dynamicLinkHandler: DynamicLinkHandler

	/**
	 * Finish right away so this activity does not stay open after the link has been handed off.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		logger.write("(DYNAMICLINKS) Received a deep link")
		dynamicLinkHandler.checkDynamicLink(intent)
		finish()
	}
}
