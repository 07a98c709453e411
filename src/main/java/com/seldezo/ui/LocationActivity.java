/*
 * Shows one shared location, taken from a history message or a recent entry, on an embedded Google
 * map with a pin, an avatar marker and an accuracy circle. onCreate reads the contact, the recent
 * and the history id from the intent. It then either resolves the contact at once or loads the
 * history message asynchronously, and historyLoading holds back event handling until that load
 * ends. The map view is created in the first onResume, and map setup waits for both the layout
 * callback from MapViewEx and onMapReady. A one-shot power-manager timer re-runs updateMapMarkers,
 * and app events refresh the contact, the recent or the history item.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.HistoryChangedEvent;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.recents.RecentImpl;
import com.seldezo.client.recents.RecentsHelper;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.R;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.history.History;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.TimeHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Hilt_LocationActivity implements OnMapReadyCallback, MapViewEx.MapViewExEvents, PowerManager.PowerManagerTimerCallback {
	/**
	 * Zoom level the camera uses when it first centers on the location.
	 */
	public static final int MAP_ZOOM = 15;

	@Override
	public void updateTexts() {
		super.updateTexts();
		refreshView();
	}

	/**
	 * Rebuilds the tab list on each call so the labels follow the current language; the tabs state
	 * flow feeds the compose tab view set up in onCreate.
	 */
	private void refreshView() {
		updateTitle();
		ArrayList<LocationTab> r = new ArrayList<LocationTab>() {
			{
				add(new LocationTab.Normal(_languageManager.optString("map_type_normal").toUpperCase(new Locale(_languageManager.getLocale()))));
				add(new LocationTab.Satellite(_languageManager.optString("map_type_satellite").toUpperCase(new Locale(_languageManager.getLocale()))));
			}
		};
		tabsState.setValue(r);
		statusTextView.setText(_languageManager.optString(statusMessageKey));
		updateStatusLink();
	}

	/**
	 * The link appears only after setupMapView has stored both a click listener and a link message
	 * key; the default Play Services branch sets no link key.
	 */
	private void updateStatusLink() {
		if (linkClickListener == null || linkMessageKey == null) {
			return;
		}
		playServicesLinkView.setVisibility(View.VISIBLE);
		Clickify.clickify(playServicesLinkView, _config.getLightTheme().getValue().isLight(),
				_languageManager.optString(linkMessageKey), null, linkClickListener);
	}

	@Override
	public void onMapLaidOut() {
		initializeMap();
	}

	/**
	 * Runs from both onMapLaidOut and onMapReady, so setup happens on whichever of the two arrives
	 * second, and mapSetUp keeps it to a single run; the status layout is swapped for the map only
	 * here.
	 */
	private void initializeMap() {
		if (!mapSetUp && mapView != null && googleMap != null) {
			hideMapLogo();
			// Returning true consumes the click, so the Maps default of moving the camera and
			// opening an info window is skipped and openMaps runs instead.
			googleMap.setOnMarkerClickListener(marker -> {
				openMaps();
				return true;
			});
			googleMap.setIndoorEnabled(true);
			googleMap.setTrafficEnabled(true);
			googleMap.setMapType(MAP_TYPE_NORMAL);

			UiSettings settings = googleMap.getUiSettings();
			settings.setCompassEnabled(true);
			settings.setMyLocationButtonEnabled(false);
			settings.setZoomControlsEnabled(false);
			settings.setRotateGesturesEnabled(true);
			settings.setScrollGesturesEnabled(true);
			settings.setTiltGesturesEnabled(false);
			settings.setZoomGesturesEnabled(true);

			statusLayout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			mapSetUp = true;
		}
	}

	/**
	 * Draws or moves three overlays at the same point: a centered pin, an icon marker built from
	 * the contact and the item, and a circle sized by the reported accuracy. A history item wins
	 * over a recent; with neither, the point is 0,0 and the radius is 0. Each call also schedules
	 * the next refresh timer.
	 */
	private void updateMapMarkers() {
		if (googleMap == null) {
			return;
		}
		double lat = 0.0;
		double lng = 0.0;
		double acc = 0.0;
		if (historyItem != null) {
			lat = historyItem.getLatitude();
			lng = historyItem.getLongitude();
			acc = historyItem.getAccuracy();
		} else if (recent != null) {
			lat = recent.getLatitude();
			lng = recent.getLongitude();
			acc = recent.getAccuracy();
		}
		Account a = _activeAccount.get().invoke();
		Contact c;
		// Incoming items show the sender; outgoing ones show the active account's own user, built
		// from its username and profile, or from nulls when no account is active.
		if (isIncomingItem()) {
			c = contact;
		} else {
			c = new UserImpl(_contactDependencies.get(), a == null ? null : a.getUsername());
			c.updateProfile(a == null ? null : a.getProfile());
		}
		AccountProfileImage image = null;
		ProfileImageHelper.ProfileImageMode mode = _uiManager.getProfileImagesMode();
		if (c != null && mode.getShowsProfileImages()) {
			// The helper is created once, and its callback redraws the markers when the image for
			// this same contact arrives, so the first drawing may lack the avatar.
			if (profileImageHelper == null) {
				profileImageHelper = _profileImageHelperFactory.get();
				profileImageHelper.start((img, contact2) -> {
					if (c.isSame(contact2)) {
						updateMapMarkers();
					}
				}, UiHelper.getDimensionPixelSize(this, R.dimen.contact_profile_icon_size_small));
			}
			if (profileImageHelper != null) {
				image = profileImageHelper.get(c, true, false, 0, 0);
			}
		}
		LatLng l = new LatLng(lat, lng);
		if (locationMarker == null) {
			MarkerOptions o = new MarkerOptions().position(l).anchor(0.5f, 0.5f);
			Bitmap pin = _customMarkerFactoryProvider.get().createPinBitmap();
			if (pin != null) {
				o.icon(BitmapDescriptorFactory.fromBitmap(pin));
			}
			locationMarker = googleMap.addMarker(o);
		} else {
			locationMarker.setPosition(l);
		}
		Bitmap icon = _customMarkerFactoryProvider.get().createMarkerBitmap(this, isIncomingItem(), c, recent, historyItem, image);
		// Released once the marker bitmap has been built from it.
		if (image != null) {
			image.releaseRef();
		}
		BitmapDescriptor descriptor = null;
		if (icon != null) {
			descriptor = BitmapDescriptorFactory.fromBitmap(icon);
		}
		if (iconMarker == null) {
			MarkerOptions o = new MarkerOptions().position(l);
			// A null bitmap leaves the default marker icon on first creation and keeps the
			// previous icon on later updates.
			if (descriptor != null) {
				o.icon(descriptor);
			}
			iconMarker = googleMap.addMarker(o);
		} else {
			iconMarker.setPosition(l);
			if (descriptor != null) {
				iconMarker.setIcon(descriptor);
			}
		}
		int circleFill = ResourcesCompat.getColor(getResources(), R.color.map_circle_fill_opaque, null);
		if (accuracyCircle == null) {
			// The Maps circle radius is in meters, so an accuracy of 25 draws a 25 m disc with no
			// outline.
			CircleOptions o = new CircleOptions().center(l).radius(acc).strokeWidth(0).fillColor(circleFill);
			accuracyCircle = googleMap.addCircle(o);
		} else {
			accuracyCircle.setRadius(acc);
			accuracyCircle.setCenter(l);
		}

		// The camera moves only while timerId is still 0, which is before scheduleTimer first
		// stores an id if the power manager returns nonzero ids; timed refreshes then leave the
		// user's pan and zoom alone. The jump followed by a 1 ms zoom animation snaps to MAP_ZOOM.
		if (timerId == 0) {
			CameraUpdate u = CameraUpdateFactory.newLatLng(l);
			googleMap.moveCamera(u);
			u = CameraUpdateFactory.newLatLngZoom(l, MAP_ZOOM);
			googleMap.animateCamera(u, 1, null);
		}
		scheduleTimer();
	}

	/**
	 * Hides the first image view found inside the map view.
	 */
	private void hideMapLogo() {
		ImageView v = findImageView(mapView);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * A history item takes precedence over a recent; with neither, the item counts as outgoing.
	 */
	private boolean isIncomingItem() {
		if (historyItem != null) {
			return historyItem.isIncoming();
		}
		if (recent != null) {
			return recent.isIncoming();
		}
		return false;
	}

	private void openMaps() {
		UiHelper.openPickMap(this, intentContact, historyItem == null ? null : historyItem.getId(), recent, false);
	}

	/**
	 * The refresh delay depends on how old the location is: elapsed is server time minus the
	 * item's timestamp, or minus 0 when there is no item, and RecentsHelper maps that to an
	 * interval. Each call replaces timerId, so only the newest timer passes the check in onTimer.
	 */
	private void scheduleTimer() {
		long timestamp = 0;
		if (historyItem != null) {
			timestamp = historyItem.getTimestamp();
		} else if (recent != null) {
			timestamp = recent.getRecentTime();
		}
		long elapsed = TimeHelper.getServerSystemTime() - timestamp;
		long r = RecentsHelper.getUpdateInterval(elapsed);
		timerId = _powerManager.get().startOneShotTimer(r, this, "location activity timer");
	}

	@Override
	public void onTimer(final long id) {
		// Timer callbacks move to the UI thread; a stale id or an inactive activity drops the
		// tick, and since no new timer is then scheduled, the refresh chain stops.
		runOnUiThread(() -> {
			if (timerId != id || !isActivityActive()) {
				return;
			}
			updateMapMarkers();
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added in onPrepareOptionsMenu, which clears and rebuilds them, so the label
		// follows language changes after supportInvalidateOptionsMenu.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem i = menu.add(0, com.seldezo.R.id.menu_navigate_to_location, 0, _locale.optString("menu_open_maps"));
		i.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setMenuIcon(i, true, true, "ic_open_in_map");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// The home button closes the screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		if (id == com.seldezo.R.id.menu_navigate_to_location) {
			openMaps();
			return true;
		}
		return false;
	}

	/**
	 * Reports the screen only after the history load has finished and a contact is known;
	 * loadHistoryItem calls this again after its load if the screen is visible.
	 */
	private void reportScreen() {
		if (!historyLoading && contact != null) {
			_analyticsProvider.get().setUserScreen("Location");
		}
	}

	private void updateTitle() {
		// The menu is invalidated first so it is rebuilt even while no contact is known.
		supportInvalidateOptionsMenu();
		if (contact == null) {
			return;
		}
		setTitle(isIncomingItem() ? contact.getDisplayName() : _locale.optString("contacts_you"));
	}

	/**
	 * Chooses the contact to show and falls back to the intent contact. For an incoming item in a
	 * channel, the message author is looked up by name in the active account's contact list; if
	 * not found, a user outside the list is made whose display name is the raw author name, or
	 * empty when null. Otherwise the intent contact is matched against the contact list. It does
	 * nothing during a history load because historyItem is not yet known.
	 */
	private void resolveContact() {
		if (historyLoading) {
			return;
		}

		Contact c = null;
		if (isIncomingItem() && intentContact instanceof Channel) {
			ChannelUser author = historyItem != null ? historyItem.getAuthor() : (recent != null ? recent.getAuthor() : null);
			if (author != null) {
				Account a = _activeAccount.get().invoke();
				if (a != null) {
					c = a.getContactList().getContact(author.getName(), 0);
				}
				if (c == null) {
					c = new UserImpl(_contactDependencies.get(), author.getName()) {
						@Override
						public String getDisplayName() {
							return Utils.nullToEmpty(name);
						}
					};
					c.setInList(false);
				}
			}
		} else {
			Account a = _activeAccount.get().invoke();
			if (a != null) {
				c = a.getContactList().find(intentContact);
			}
		}
		contact = (c == null ? intentContact : c);
	}

	/**
	 * Without a history store the contact is resolved directly. The lookup callback runs on the UI
	 * thread and ignores results that arrive once the activity is no longer active.
	 */
	private void loadHistoryItem() {
		final History h = _historyProvider.get();
		if (h == null) {
			resolveContact();
			return;
		}
		historyLoading = true;
		h.findMessageById(historyMessageId, item -> {
			runOnUiThread(() -> {
				if (!isActivityActive()) {
					return;
				}
				historyLoading = false;
				if (item instanceof HistoryItemLocation) {
					// Marking read happens only on the first load, while historyItem is still
					// null, so reloads after history changes do not repeat it.
					if (historyItem == null && (!((HistoryItemLocation)item).isRead() || item.getStatus() == 1 || item.getRetryCount() == Integer.MAX_VALUE)) {
						h.setMessageRead(item);
						Account a = _activeAccount.get().invoke();
						com.seldezo.contacts.Contact c = (a == null ? null : a.getContactList().find(intentContact));
						if (c != null) {
							_contactManagerProvider.get().removeMissedMessage(c, item);
						}
					}
					historyItem = (HistoryItemLocation)item;
					resolveContact();
					updateMapMarkers();
					if (isActivityVisible()) {
						reportScreen();
					}
				}
				// A history change that arrived during the load was deferred through
				// pendingHistoryReload and now triggers one more load, whether or not the result
				// was a location item.
				if (pendingHistoryReload) {
					pendingHistoryReload = false;
					loadHistoryItem();
				}
			});
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.seldezo.R.layout.activity_location);

		statusLayout = findViewById(com.seldezo.R.id.mapStatusLayout);
		statusTextView = statusLayout.findViewById(com.seldezo.R.id.mapStatusTextView);
		playServicesLinkView = statusLayout.findViewById(com.seldezo.R.id.googlePlayServicesLink);
		tabView = findViewById(com.seldezo.R.id.composeTabView);

		LocationActivityTabViewKt.setupTabView(tabView, tabsState, (tab) -> {
				applyTab(tab);
			return Unit.INSTANCE;
		});

		Intent intent = getIntent();

		// Find a contact to display or close if the contact is not available.
		String json = intent.getStringExtra(CONTACT_EXTRA);
		if (json != null) {
			// Malformed JSON leaves intentContact null, which closes the screen below.
			try {
				intentContact = ContactImpl.fromJson(_contactDependencies.get(), new JSONObject(json));
			} catch (JSONException ignore) {
				// Do nothing
			}
		}
		if (intentContact == null) {
			finish();
			return;
		}
		// Message shown in the status layout until the map is set up.
		statusMessageKey = "location_map_not_ready";
		// Kept for setupMapView, which runs later from onResume and hands it to the map view's
		// onCreate.
		this.savedInstanceState = savedInstanceState;

		// If a recent item was passed, use it.
		json = intent.getStringExtra(RECENT_EXTRA);
		historyMessageId = intent.getStringExtra(HISTORY_ID_EXTRA);
		if (!Utils.isEmpty(json)) {
			try {
				recent = RecentImpl.fromJson(new JSONObject(json));
			} catch (JSONException ignore) {
				// Do nothing
			}
		}

		// Find out history message ID and open the item.
		if (recent != null) {
			// A recent's history id overrides the one from the intent extra.
			historyMessageId = recent.getHistoryId();
		}
		// Without a history id the recent alone supplies the location, so the contact can be
		// resolved at once.
		if (Utils.isEmpty(historyMessageId)) {
			resolveContact();
			return;
		}
		loadHistoryItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view is created on the first resume; if Play Services blocked setup it stays
		// null, and setup is retried on each resume.
		if (mapView != null) {
			mapView.onResume();
		} else {
			setupMapView(savedInstanceState);
		}
		reportScreen();
		refreshView();
	}

	@Override
	public void handleEvent(Event e) {
		super.handleEvent(e);
		// Events are told apart by numeric type and cast to the matching class.
		switch (e.getType()) {
			case 7:
				if (!historyLoading) {
					resolveContact();
					// Redraws only when the changed contacts include the shown contact.
					if (((com.seldezo.events.ContactListChangedEvent)e).find(contact)) {
						updateTitle();
						updateMapMarkers();
					}
				}
				break;
			case 24:
				// Only outgoing items, which show the active account's own user, are redrawn here.
				if (!historyLoading && !isIncomingItem()) {
					updateMapMarkers();
				}
				break;
			case 43:
				// During a load the reload is deferred to the load callback so that no second load
				// overlaps it.
				if (historyLoading) {
					pendingHistoryReload = true;
				} else if (historyItem != null && ((HistoryChangedEvent)e).affects(historyItem, false, true, true)) {
					loadHistoryItem();
				}
				break;
			case 55:
				// The recent is replaced only when the new one points to the same history message;
				// markers are redrawn only without a history item, because a history item takes
				// precedence over the recent.
				if (!historyLoading && recent != null) {
					Recent r = _recentsProvider.get().find(contact);
					if (r != null && r.getHistoryId().equals(historyMessageId)) {
						recent = r;
						if (historyItem == null) {
							updateMapMarkers();
						}
					}
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		iconMarker = null;
		linkClickListener = null;
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		if (profileImageHelper != null) {
			profileImageHelper.release();
			profileImageHelper = null;
		}
		// Cancels the pending refresh timer if one was started.
		if (timerId != 0) {
			_powerManager.get().stopTimer(timerId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	/**
	 * Chooses between showing the map and showing a status message. Devices matched by the two
	 * SystemUtils checks go straight to openMaps and close the screen, as does Play Services code
	 * 1. Other nonzero codes hide the tabs and show a localized message, with a link only for
	 * codes 2 and 3.
	 */
	private void setupMapView(Bundle savedInstanceState) {
		if (SystemUtils.isNokiaX() || SystemUtils.isAmazonKindle()) {
			openMaps();
			finish();
			return;
		}

		int status = _diagnostics.getGooglePlayServicesCode();
		if (status != 0) {
			linkClickListener = (span, selection) -> {
				// Open Google Play Services info unless the screen is off.
				SeldezoActivity a = SeldezoActivity.getVisibleActivity();
				if (a != null && !UiHelper.isScreenOff(a)) {
					UiHelper.openGooglePlayServicesInfo(a);
				}
			};
			switch (status) {
				case 1:
					openMaps();
					finish();
					return;
				case 2:
					statusMessageKey = "location_play_services_update_required";
					linkMessageKey = "location_play_services_update_link";
					break;
				case 3:
					statusMessageKey = "location_play_services_disabled";
					linkMessageKey = "location_play_services_enable_link";
					break;
				default:
					statusMessageKey = "location_play_services_unknown";
					break;
			}
			tabView.setVisibility(View.GONE);
			statusTextView.setText(_languageManager.optString(statusMessageKey));
			updateStatusLink();
			return;
		}

		// On code 0 the map view is wired up; onResume is called directly because the activity is
		// already resuming, and any failure during setup closes the screen.
		mapView = findViewById(com.seldezo.R.id.mapView);
		tabView.setVisibility(View.VISIBLE);
		try {
			mapView.setEvents(this);
			mapView.onCreate(savedInstanceState);
			mapView.getMapAsync(this);
			mapView.onResume();
		} catch (Throwable t) {
			finish();
		}
	}

	@Override
	public boolean onMapTap(float x, float y, boolean isDoubleTap) {
		return false;
	}

	@Override
	public boolean onMapLongPress(float x, float y) {
		return false;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		initializeMap();
		updateMapMarkers();
	}

	/**
	 * Depth-first search that returns the first ImageView in child order, or null if there is
	 * none.
	 */
	private ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0, count = ((ViewGroup)view).getChildCount(); i < count; i++) {
				ImageView v = findImageView(((ViewGroup) view).getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Tab changes made before the map is ready are ignored.
	 */
	private void applyTab(LocationTab tab) {
		GoogleMap map = googleMap;
		if (map == null) {
			return;
		}
		map.setMapType(tab.getMapType());
	}

	public static final String CONTACT_EXTRA = "contact";
	public static final String RECENT_EXTRA = "recent";
	public static final String HISTORY_ID_EXTRA = "historyId";
	private static final int MAP_TYPE_NORMAL = 1;

	private MapViewEx mapView;
	private GoogleMap googleMap;
	private Circle accuracyCircle;
	private Marker locationMarker;
	private Marker iconMarker;
	private Clickify.Span.OnClickListener linkClickListener;
	private RelativeLayout statusLayout;
	private TextView statusTextView;
	private TextView playServicesLinkView;
	private ComposeView tabView;
	/**
	 * Starts empty; refreshView fills it with the two map type tabs.
	 */
	private final MutableStateFlow<List<LocationTab>> tabsState = StateFlowKt.MutableStateFlow(Collections.emptyList());
	/**
	 * Id of the latest refresh timer, 0 before the first one is started.
	 */
	private long timerId;
	/**
	 * Contact shown in the title and on incoming markers, set by resolveContact; intentContact is
	 * the one parsed from the intent.
	 */
	private Contact contact;
	private Contact intentContact;
	private Recent recent;
	private HistoryItemLocation historyItem;
	private String historyMessageId;
	/**
	 * True while a history message load is pending; event handling and resolveContact wait for it.
	 */
	private boolean historyLoading;
	private boolean pendingHistoryReload;
	private ProfileImageHelper profileImageHelper;
	private String statusMessageKey;
	private String linkMessageKey;
	private Bundle savedInstanceState;
	/**
	 * Set once initializeMap has configured the map.
	 */
	private boolean mapSetUp;

	@Inject protected Provider<History> _historyProvider;
	@Inject protected Lazy<Recents> _recentsProvider;
	@Inject protected Diagnostics _diagnostics;
	@Inject protected LanguageManager _languageManager;
	@Inject protected Provider<ProfileImageHelper> _profileImageHelperFactory;
	@Inject protected Lazy<ContactManager> _contactManagerProvider;
	@Inject protected Lazy<CustomMarkerFactory> _customMarkerFactoryProvider;
	@Inject protected Lazy<OnlineStatusManager> _onlineStatusProvider;
}
