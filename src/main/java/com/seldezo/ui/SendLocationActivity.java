/*
 * Sends the device's current location to one contact with no layout of its own, using only
 * dialogs, a progress indicator and toasts. onCreate resolves the contact and a State object,
 * starts location tracking, and then either asks for confirmation through startSendFlow or, when
 * the State is already confirmed, waits directly for a fix. Fixes that arrive before confirmation
 * are kept in cachedLocation; once the State is ready, the cached fix or the next one is sent and
 * the activity finishes. A static map keyed by the activity's hash code carries the State across a
 * configuration change, and the cancel flag on State makes late location callbacks do nothing.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.PowerManager;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.LocationManagerError;
import com.seldezo.location.SendLocationHelper;
import com.seldezo.location.SendLocationHelperEvents;
import com.seldezo.messages.LocationEvents;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.platform.SystemInformation;
import com.seldezo.ui.media.MediaSendingSession;
import com.seldezo.ui.media.MediaSendingTracker;
import com.seldezo.util.Bool;
import com.seldezo.utils.Str;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity for sending current location.
 */

public class SendLocationActivity extends Hilt_SendLocationActivity implements SendLocationHelperEvents {
	static final String CONTACT_ID_KEY = "contactId";
	private static final String BUNDLE_ID_KEY = "id";
	/**
	 * Delay before each result toast is posted on the UI runner.
	 */
	private static final long POST_DELAY_MS = 200;
	/**
	 * Handed to a recreated instance through pendingStates; null when the task is cancelled,
	 * destroyed or was never started.
	 */
	private State state;
	private SendLocationHelper locationHelper;
	/**
	 * Latest fix received before confirmation; each new fix replaces the previous one.
	 */
	private CachedLocation cachedLocation;
	private MediaSendingSession mediaSession;

	@Inject
	protected Provider<SendLocationHelper> _sendLocationHelperFactory;

	@Inject
	protected AlertButtonVisibilityUseCase _alertButtonVisibilityUseCase;

	@Inject
	protected AppClosedAnalytics _appClosedAnalytics;

	@Inject
	protected MediaSendingTracker _mediaSendingTracker;

	@Inject
	protected MessageEnvironment _messageEnvironment;

	@Inject
	protected Lazy<PowerManager> _powerManagerProvider;

	@Inject
	protected LanguageManager _languageManager;

	@Inject
	protected Lazy<DisplayNames> _displayNamesProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the invisible theme applies, leaving only the dialogs
		// visible over the screen behind.
		setTheme(isLightThemeSetting() ? R.style.Invisible_White : R.style.Invisible_Black);
		super.onCreate(savedInstanceState);

		// Media tracker.
		mediaSession = _mediaSendingTracker.startSession();

		// Turning off the inactivity timeout.
		setInactivityTimerAllowed(false);

		// Making sure background does not redraw when activity starts.
		getWindow().setBackgroundDrawable(null);
		getWindow().getDecorView().setBackgroundDrawable(null);

		// Processing the request (target contact).
		Intent i = getIntent();
		// A missing intent, account or contact each finish the activity before any state is
		// created.
		if (i == null) {
			finish();
			return;
		}
		Account a = _activeAccount.get().invoke();
		if (a == null) {
			finish();
			return;
		}
		String cid = i.getStringExtra(CONTACT_ID_KEY);
		Contact c = a.getContactList().findById(cid);
		if (c == null) {
			finish();
			return;
		}

		// Creating task state.
		if (savedInstanceState != null) {
			if (pendingStates != null) {
				state = pendingStates.remove(savedInstanceState.getInt(BUNDLE_ID_KEY));
			}
		}
		else {
			UiHelper.LocationEvents events = UiHelper.popLocationEvents();
			if (events != null) {
				state = new State(events, c);
			}
		}

		// Cancelling the task if the state is missing.
		if (state == null) {
			finish();
			return;
		}

		// Creating the location helper.
		locationHelper = _sendLocationHelperFactory.get();

		// Starting location tracking.
		startLocationTracking();

		// A ready State means the user confirmed before recreation, so the confirmation dialog is
		// skipped.
		if (state.isReady()) {
			// Send or cancel flow.
			startTimeoutTimer();
			showAcquiringSignalDialog();
		}
		else {
			// Showing the confirmation dialog.
			startSendFlow();
		}
	}

	@Override
	public void finish() {
		// Each finish path also removes any map entry saved under this instance's hash code.
		super.finish();

		// Turning on the inactivity timer.
		setInactivityTimerAllowed(true);

		// Removing any state.
		takePendingState();
	}

	@Override
	public void onDestroy() {
		// Media tracker.
		if (mediaSession != null) {
			mediaSession.end();
			mediaSession = null;
		}

		super.onDestroy();

		// Cancelling the task, unless a recreated instance takes it over, and the current dialog.
		if (isChangingConfigurations()) {
			dismissDialog();
		}
		else {
			cancelState();
		}

		// Turning on the inactivity timer.
		setInactivityTimerAllowed(true);

		// If we're tracking a location, releasing it.
		if (locationHelper != null) {
			locationHelper.stopLocationTracking();
			locationHelper = null;
		}

		// With the field cleared, later location callbacks fall back to takePendingState.
		state = null;
	}

	@Override
	public void onPause () {
		super.onPause();

		// Captured locally because the field may be cleared before the delayed runnable runs.
		final State s = state;
		if (s == null) {
			return;
		}
		final UiHelper.LocationEvents events = s.getEvents();
		// Clears the force-resume flag 20 ms after the pause through the power manager's delayed
		// UI runner; onResume sets it again at once.
		_powerManagerProvider.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				events.setForceResume(false);
			}
		}, 20);
	}

	@Override
	public void onResume() {
		super.onResume();

		final State s = state;
		if (s != null) {
			s.getEvents().setForceResume(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		if (this.state == null) {
			return;
		}
		// The map is created lazily in a static field and outlives this instance; the key is this
		// instance's hash code, also written into the bundle so the next instance can find the
		// entry.
		if (pendingStates == null) {
			pendingStates = new HashMap<Integer, State>();
		}
		pendingStates.put(hashCode(), this.state);
		state.putInt(BUNDLE_ID_KEY, hashCode());
	}

	@Override
	public void onLocationTrackingStart(SendLocationHelper sender, Contact contact) {
	}

	@Override
	public void onLocationTimeout(SendLocationHelper sender, Contact contact) {
		// The State may already have been moved to the map by onSaveInstanceState, so a missing
		// field is retried there; a null helper means onDestroy has already run.
		if (isFinishing()) {
			return;
		}
		State s = state;
		if (s == null) {
			s = takePendingState();
		}
		if (s == null || locationHelper == null) {
			return; // Cancelled on activity.
		}
		_uiManager.showToast(_languageManager.optString("send_location_timeout_error"), null);
		finish();
	}

	@Override
	public void onLocationError(SendLocationHelper sender, Contact contact, LocationManagerError error) {
		if (isFinishing() || !isActive()) {
			return;
		}

		// The toast tells location turned off at system level apart from any other error.
		String textId = SystemInformation.isLocationEnabled(getApplicationContext()) ? "send_location_unknown_error" : "send_location_disabled_error";
		_uiManager.showToast(_locale.optString(textId), null);
		finish();
	}

	@Override
	public void onLocation(SendLocationHelper sender, Contact contact, double latitude, double longitude, String provider, double accuracy) {
		if (isFinishing()) {
			return;
		}
		State s = state;
		if (s == null) {
			s = takePendingState();
		}
		if (s == null || s.isCancelled()) {
			return; // Cancelled on activity.
		}
		// Before confirmation the fix is only cached; after it, the fix is sent at once.
		if (!s.isReady()) {
			cachedLocation = new CachedLocation(contact, latitude, longitude, provider, accuracy);
		}
		else {
			sendAndFinish(contact, latitude, longitude, provider, accuracy);
		}
	}

	private void startSendFlow() {
		Account a = _activeAccount.get().invoke();
		if (a == null) {
			return;
		}
		final Bool enabled = new Bool();
		final Str errorString = new Str();
		final Contact contact = state.getContact();

		AlertButtonViewState vs = _alertButtonVisibilityUseCase.getViewState(contact, false, true);

		boolean show;
		// Location-capable contacts, judged by the account's mesh flag, are checked by
		// canSendLocation, which fills enabled and errorString; others take show, enable and error
		// from the alert button view state.
		if (contact.getSupportsSendLocation(a.getMesh())) {
			show = SeldezoActivity.canSendLocation(contact, _locale, this, enabled, errorString, false);
		} else {
			show = vs.getShow();
			enabled.set(vs.getEnable());
			errorString.set(vs.getErrorString());
		}
		// When sending is not allowed, the error is shown if there is one, and the activity
		// closes.
		if (!show || !enabled.get()) {
			if (errorString.get() != null) {
				showToast(errorString.get());
			}
			finish();
			return;
		}
		// The callback moves to the UI thread and does nothing if the activity is no longer
		// active.
		Function1<Boolean, Unit> callback = confirmed -> {
			runOnUiThread(new Runnable() {
				@Override
				public void run () {
					if (!isActive()) {
						return;
					}
					if (confirmed) {
						PopupDialog d = new PopupDialog(true, true, true) {
							@Override
							public void onShow() {
							}
						};
						d.setMessage(CoreUiHelper.buildSpannedString(SendLocationActivity.this, _locale.optString("send_location_confirm"),
								"%name%",
								_displayNamesProvider.get().getContactDisplayNameSafe(contact),
								isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link));
						Drawable icon = getLocationIcon();
						d.setIcon(icon);
						setDialog(d.create(SendLocationActivity.this, _locale.optString("send_location_title"), null));
						d.setupButtonPositive(_locale.optString("button_send"), null, (dialogInterface, which) -> {
							dismissDialog();
							State s1 = state;
							if (s1 == null) {
								return;
							}
							// markReady must come first, because showAcquiringSignalDialog and
							// startTimeoutTimer both do nothing unless the State is ready.
							s1.markReady();
							showAcquiringSignalDialog();
							// A fix cached while the dialog was open is sent immediately;
							// otherwise the helper's timeout timer limits the wait for the next
							// fix.
							CachedLocation cl = cachedLocation;
							if (cl == null) {
								startTimeoutTimer();
							}
                            else {
								sendAndFinish(cl.contact, cl.latitude, cl.longitude, cl.provider, cl.accuracy);
							}
						});
						d.setupButtonNegative(_locale.optString("button_cancel"), null, (dialogInterface, which) -> finish());
						d.show();
					}
					else {
						showToast(_locale.optString("toast_location_send_sign_in").replace("%name%", contact.getDisplayName()));
						finish();
					}
				}
			});
			return Unit.INSTANCE;
		};

		ContactManager m = _contactManager;
		// The enablement check matches the branch above: locations for location-capable contacts,
		// alerts otherwise.
		if (contact.getSupportsSendLocation(a.getMesh())) {
			m.checkContactLocationsEnabled(contact, callback);
		}
		else {
			m.checkContactAlertsEnabled(contact, callback);
		}
	}

	private void startLocationTracking() {
		State s = state;
		SendLocationHelper h = locationHelper;
		if (s != null && h != null) {
			// Results come back through this activity's SendLocationHelperEvents methods.
			h.startLocationTracking(s.getContact(), this, false);
		}
	}

	private void startTimeoutTimer() {
		SendLocationHelper h = locationHelper;
		if (h == null) {
			return;
		}
		State s = state;
		if (s == null) {
			return;
		}
		// Starts only after confirmation, so time spent in the confirmation dialog does not count
		// toward the timeout.
		if (!s.isReady()) {
			return;
		}
		h.startTimeoutTimer();
	}

	private Drawable getLocationIcon() {
		Drawable d = _imageLoader.getDrawable("ic_location");
		if (d != null) {
			// Bounds are set to the intrinsic size so the drawable has a size to draw at in the
			// dialog.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}

	private void cancelState() {
		State s = state;
		if (s != null) {
			// Cancelling makes onLocation ignore any fixes the helper still reports.
			s.cancel();
		}
		dismissDialog();
	}

	private void showAcquiringSignalDialog() {
		State s = state;
		if (s != null && s.isReady()) {
			// Cancelling the progress indicator cancels the State and closes the screen.
			showProgress(_languageManager.optString("send_location_acquiring_signal"), () -> {
				State s1 = state;
				if (s1 != null) {
					s1.cancel();
				}
                finish();
			});
		}
	}

	private void sendAndFinish(Contact contact, double latitude, double longitude, String provider, double accuracy) {
		// Fixes sent from this activity never carry an image id.
		sendLocation(contact, latitude, longitude, provider, accuracy, null);
		finish();
	}

	private void sendLocation(Contact contact, double latitude, double longitude, String provider, double accuracy, String imageId) {
		if (contact == null) {
			return;
		}
		Account a = _activeAccount.get().invoke();
		if (a == null) {
			return;
		}

		// Contacts that do not support location under the account's mesh flag get a not-supported
		// toast instead of a send.
		if (contact.getSupportsSendLocation(a.getMesh())) {
			_messageEnvironment.sendLocation(contact, latitude, longitude, provider, accuracy, imageId, new LocationEvents() {
				@Override
				public void onSucceeded() {
					// Result toasts are skipped while the app is in the background.
					if (BackgroundHelperImpl.getInstance().inBackground()) {
						return;
					}
					showLocationSentToast();
				}

				@Override
				public void onFailed() {
					if (BackgroundHelperImpl.getInstance().inBackground()) {
						return;
					}
					showLocationFailed(contact);
				}
			});
		} else {
			_uiRunner.post(() -> {
				_uiManager.showToast(CoreUiHelper.buildSpannedString(SendLocationActivity.this,
						_languageManager.optString("toast_user_location_sharing_not_supported"),
						"%user%",
						_displayNamesProvider.get().getContactDisplayNameSafe(contact),
						_config.getLightTheme().getValue().isLight() ?
								R.style.TextStyle_White_Link :
								R.style.TextStyle_Black_Link), null);
			}, POST_DELAY_MS);
		}
	}

	private void showLocationSentToast() {
		// The analytics attempt is recorded only on a successful send, just before the toast is
		// posted.
		_appClosedAnalytics.onMessageAttempt();
		_uiRunner.post(() -> _uiManager.showToast(_languageManager.optString("toast_location_sent"), null), POST_DELAY_MS);
	}

	private void showLocationFailed(Contact contact) {
		_uiRunner.post(() ->
				_uiManager.showToast(CoreUiHelper.buildSpannedString(SendLocationActivity.this,
						_languageManager.optString("toast_location_failed"),
						"%user%",
						_displayNamesProvider.get().getContactDisplayNameSafe(contact),
						_config.getLightTheme().getValue().isLight() ?
								R.style.TextStyle_White_Link :
								R.style.TextStyle_Black_Link),
						null),
				POST_DELAY_MS);
	}

	private State takePendingState() {
		// Removes and returns the entry stored under this instance's hash code, or null if there
		// is none.
		if (pendingStates == null) {
			return null;
		}
		return pendingStates.remove(hashCode());
	}

	/**
	 * Static so a saved State outlives the instance that saved it; entries leave the map when a
	 * new instance takes them, in finish, or through takePendingState.
	 */
	private static Map<Integer, State> pendingStates;

	/**
	 * Encapsulates a sending task state for when the activity is recreated.
	 */
	public static class State {
		private final UiHelper.LocationEvents events;
		private final Contact contact;
		/**
		 * Set by cancelState or the progress cancel action; nothing clears it again.
		 */
		private boolean cancelled;
		/**
		 * Set when the user confirms; from then on fixes are sent instead of cached, and it is
		 * never cleared.
		 */
		private boolean ready;

		public State(UiHelper.LocationEvents events, Contact contact) {
			this.events = events;
			this.contact = contact;
		}

		/**
		 * Cancels the sending task.
		 */
		public void cancel() {
			cancelled = true;
		}

		/**
		 * Tells the task that the sending process can begin (cached location may be available at this point).
		 */
		public void markReady() {
			ready = true;
		}

		/**
		 * Checks whether the sending task has been cancelled.
		 */
		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Checks whether the sending process has been initiated.
		 */
		public boolean isReady() {
			return ready;
		}

		/**
		 * Returns the contact.
		 */
		public Contact getContact() {
			return contact;
		}

		/**
		 * Returns the events handler.
		 */
		public UiHelper.LocationEvents getEvents() {
			return events;
		}
	}

	/**
	 * Stores the current location when the user is seeing the confirmation dialog.
	 */
	public static class CachedLocation {
		/**
		 * Contact.
		 */
		Contact contact;

		/**
		 * Latitude.
		 */
		double latitude;

		/**
		 * Longitude.
		 */
		double longitude;

		/**
		 * Provider.
		 */
		String provider;

		/**
		 * Accuracy.
		 */
		double accuracy;

		/**
		 * Creates a new cached location.
		 */
		public CachedLocation(Contact contact, double latitude, double longitude, String provider, double accuracy) {
			// Values are stored exactly as the helper reported them, so sending later reuses the
			// original fix.
			this.contact = contact;
			this.latitude = latitude;
			this.longitude = longitude;
			this.provider = provider;
			this.accuracy = accuracy;
		}
	}
}
