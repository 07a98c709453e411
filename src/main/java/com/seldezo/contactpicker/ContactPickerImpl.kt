/*
 * Launches the contact import screen for each pick and keeps the caller's callback under a new
 * request code. When that screen reports a choice through picked, the callback stored for that
 * code runs with the contact and a completion function. Only pickFinished removes a callback, so
 * each pick should end with it or its entry stays in the map.
 */
package com.seldezo.contactpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.ui.ImportUsersActivity
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * An implementation of [ContactPicker] that starts [ImportUsersActivity] to
 * let the user pick a contact and invokes the callback registered under
 * the request code.
 */
class ContactPickerImpl @Inject constructor(
	@ApplicationContext
	private val appContext: Context,
	private val foregroundActivityTracker: Lazy<ForegroundActivityTracker>
) : ContactPicker {

	private var requestCode: Int = initialRequestCode
	private val pendingPicks = HashMap<Int, (AddressBookContact?, (ContactPickerStatus) -> Unit) -> Unit>()

	override fun pickFinished(key: Int) {
		pendingPicks.remove(key)
	}

	override fun pickOne(shouldCloseAfterPick: Boolean, result: (AddressBookContact?, (ContactPickerStatus) -> Unit) -> Unit) {
		// Codes rise by 10 on each pick, so the first pick uses 10010, not 10000.
		requestCode += requestCodeStep
		pendingPicks[requestCode] = result
		// Prefers the last resumed activity and falls back to the application context.
		val context = foregroundActivityTracker.get().lastResumedActivity ?: appContext
		val intent = ImportUsersActivity.buildIntent(
			context, false, false,
			"contact_picker_channel"
		)
		intent.putExtra("extra_request_code", requestCode)
		intent.putExtra("extra_close_after_pick", shouldCloseAfterPick)
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
		// context.
		if (context !is Activity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		}
		context.startActivity(intent)
	}

	override fun picked(
		key: Int,
		contact: AddressBookContact?,
		completion: (ContactPickerStatus) -> Unit
	) {
		// Unknown or already finished keys are ignored.
		pendingPicks[key]?.invoke(contact, completion)
	}

	companion object {
		private const val initialRequestCode = 10_000
		private const val requestCodeStep = 10
	}
}
