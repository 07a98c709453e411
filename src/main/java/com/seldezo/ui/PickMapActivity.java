/*
 * Lets the user pick an installed app to show a shared location on a map, starting from a contact
 * given as JSON plus either a recent entry or a history id. onCreate parses the extras, then
 * either loads the history message asynchronously or goes straight on; both paths end with
 * resolveDisplayContact followed by loadMapApps. loadMapApps copies the coordinates from the
 * history item or the recent into fields, builds the title, and merges web-URL and geo-URI
 * handlers. It then either opens the location inside the app or shows a popup chooser, whose click
 * starts the chosen activity and finishes this one.
 */
package com.seldezo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.recents.RecentImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.DisplayNames;
import com.seldezo.history.History;
import com.seldezo.platform.Utils;
import com.seldezo.util.ContextUtils;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the apps installed on the device that are able to view geo locations
 * on the map.
 */
public class PickMapActivity extends Hilt_PickMapActivity {

	/**
	 * Current chooser; onDismiss compares itself against this field so that only the live menu's
	 * dismissal can finish the activity.
	 */
	private PopupMenu appChooserMenu;
	/**
	 * Kept after loadMapApps so that a click can tell whether the chosen activity came from the
	 * web-URL query or the geo query.
	 */
	private List<ResolveInfo> viewResolveInfos;
	private List<ResolveInfo> geoResolveInfos;
	/**
	 * Copied from the history item or the recent in loadMapApps, and read again when URIs are
	 * built on click.
	 */
	private double latitude;
	private double longitude;
	private String locationTitle = "";
	private Contact intentContact, displayContact;
	/**
	 * True while a history lookup is pending; resolveDisplayContact returns without doing anything
	 * while it is set.
	 */
	private boolean loadingHistoryItem;
	private HistoryItemLocation historyItemLocation;
	private RecentImpl recent;
	private String historyId;
	/**
	 * Defaults to true when the extra is absent; when false, an empty app list still goes to the
	 * chooser instead of opening the location in this app.
	 */
	private boolean allowDefaultFallback;

	@Inject
	protected Lazy<ContactManager> _contactManagerProvider;
	@Inject
	protected Lazy<DisplayNames> _displayNamesProvider;
	@Inject
	protected Provider<History> _historyProvider;

	public static final String ALLOW_DEFAULT_FALLBACK_KEY = "allowDefaultFallback";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Alerts stay off for the activity's lifetime and are turned back on in onDestroy.
		setAlertsEnabled(false);
		
		Intent i = getIntent();

		String encoded = i.getStringExtra("contact");
		// A missing or unparsable contact leaves intentContact null, which finishes the activity
		// below.
		if (encoded != null) {
			try {
				JSONObject json = new JSONObject(encoded);
				intentContact = ContactImpl.fromJson(_contactDependencies.get(), json);
			} catch (JSONException ignored) {
			}
		}
		if (intentContact == null) {
			finish();
			return;
		}

		String recentString = i.getStringExtra("recent");
		historyId = i.getStringExtra("historyId");
		
		allowDefaultFallback = i.getBooleanExtra(ALLOW_DEFAULT_FALLBACK_KEY, true);

		if (!Utils.isEmpty(recentString)) {
			try {
				JSONObject obj = new JSONObject(recentString);
				recent = RecentImpl.fromJson(obj);
			} catch (JSONException ignored) {
			}
		}

		// A parsed recent's history id replaces any historyId extra.
		if (recent != null) {
			historyId = recent.getHistoryId();
		}

		// With a history id, the rest happens asynchronously; loadHistoryItem later calls
		// resolveDisplayContact and loadMapApps itself.
		if (!Utils.isEmpty(historyId)) {
			loadHistoryItem();
			return;
		}
		resolveDisplayContact();
		loadMapApps();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
		setAlertsEnabled(true);
	}

	private void loadMapApps() {
		boolean isIncoming;
		// The history item takes precedence over the recent; with neither there is no location to
		// show.
		if (historyItemLocation != null) {
			latitude = historyItemLocation.getLatitude();
			longitude = historyItemLocation.getLongitude();
			isIncoming = historyItemLocation.isIncoming();
		} else if (recent != null) {
			latitude = recent.getLatitude();
			longitude = recent.getLongitude();
			isIncoming = recent.isIncoming();
		} else {
			finish();
			return;
		}

		// An outgoing location is titled with the localized "contacts_you" string, an incoming one
		// with the display name already resolved into displayContact.
		if (!isIncoming) {
			locationTitle = _locale.optString("contacts_you");
		} else {
			locationTitle = _displayNamesProvider.get().getContactDisplayNameSafe(displayContact);
		}

		// Two queries are run: apps that open a web URL and apps that open a geo URI. Their
		// results are joined, skipping geo apps that are already in the web list.
		Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW);
		// Apps matched by this web query are later started with a maps URL rather than this
		// address.
		mapIntent.setData(Uri.parse("http://www.google.com"));

		Context context = getApplicationContext();
		viewResolveInfos = ContextUtils.queryIntentActivities(context, mapIntent, 0);
		
		List<ResolveInfo> allResolveInfos = new ArrayList<ResolveInfo>(viewResolveInfos);
		
		Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW);
		geoIntent.setData(buildGeoUri());
		
		geoResolveInfos = ContextUtils.queryIntentActivities(context, geoIntent, 0);
		
		// Duplicates are matched by package name, so a geo activity is dropped whenever any web
		// handler from the same package exists, even a different activity.
		for (ResolveInfo geoInfo : geoResolveInfos) {
			boolean duplicate = false;
			for (ResolveInfo viewInfo : viewResolveInfos) {
				if (viewInfo.activityInfo != null && geoInfo.activityInfo != null
						&& viewInfo.activityInfo.packageName.equals(geoInfo.activityInfo.packageName)) {
					duplicate = true;
					break;
				}
			}
			if (!duplicate) {
				allResolveInfos.add(geoInfo);
			}
		}

		// When handlers were found, or fallback is disabled, the chooser is shown even if the list
		// is empty.
		if (allResolveInfos.isEmpty() && allowDefaultFallback) {
			openLocationInApp();
		} else {
			showAppChooser(allResolveInfos);
		}
	}
	
	/**
	 * For example, latitude 40.5, longitude -73.25 and title Bob give
	 * "geo:40.5,-73.25?q=40.5,-73.25(Bob)&z=15". The title is URI-encoded.
	 */
	private Uri buildGeoUri() {
		return Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(locationTitle) + ")&z=15");
	}

	/**
	 * Uses the same precedence as loadMapApps: history item, then recent, otherwise treated as
	 * outgoing.
	 */
	private boolean isIncomingLocation() {
		if (historyItemLocation != null) {
			return historyItemLocation.isIncoming();
		}
		if (recent != null) {
			return recent.isIncoming();
		}
		return false;
	}
	
	private void openLocationInApp() {
		// Without a display contact nothing is opened, but the activity still finishes.
		if (displayContact != null) {
			if (historyItemLocation != null) {
				_uiManager.viewHistoryLocation(this, displayContact, historyItemLocation);
			} else if (recent != null) {
				_uiManager.viewRecentLocation(this, recent);
			}
		}
		finish();
	}
	
	/**
	 * Chooses the contact whose name labels the location. For an incoming location in a Channel,
	 * it looks up the sender by name in the active account's contact list, or builds an unlisted
	 * user named after the sender. Otherwise it maps intentContact to the account's own list
	 * entry, and falls back to intentContact itself when nothing is found.
	 */
	private void resolveDisplayContact() {
		if (loadingHistoryItem) {
			return;
		}

		boolean incoming = isIncomingLocation();
		Account account = _activeAccount.get().invoke();
		Contact targetContact = null;

		if (incoming && intentContact instanceof Channel) {
			ChannelUser sender = null;

			if (historyItemLocation != null) {
				sender = historyItemLocation.getAuthor();
			} else if (recent != null) {
				sender = recent.getAuthor();
			}

			if (sender != null) {
				if (account != null) {
					targetContact = account.getContactList().getContact(sender.getName(), 0);
				}

				if (targetContact == null) {
					String senderName = sender.getName();
					// The anonymous subclass displays the raw sender name, or an empty string when
					// that name is null.
					targetContact = new UserImpl(_contactDependencies.get(), senderName) {
						@Override
						public String getDisplayName() {
							return Utils.nullToEmpty(name);
						}
					};
					targetContact.setInList(false);
				}
			}
		} else if (account != null) {
			targetContact = account.getContactList().find(intentContact);
		}

		displayContact = targetContact != null ? targetContact : intentContact;
	}

	/**
	 * Looks up historyId and, on the UI thread, marks the item read and clears its missed-message
	 * entry when needed. It stores the item if it is a location, then continues with the same two
	 * steps as onCreate. Without a history or an active account it continues at once.
	 */
	private void loadHistoryItem() {
		final History history = _historyProvider.get();
		final Account account = _activeAccount.get().invoke();

		if ((history == null) || (account == null)) {
			resolveDisplayContact();
			loadMapApps();
			return;
		}
		
		loadingHistoryItem = true;

		// The callback may run off the main thread, so its work is posted with runOnUiThread and
		// skipped if the activity is no longer alive.
		history.findMessageById(historyId, item -> {
			runOnUiThread(() -> {
				if (!isActivityAlive()) {
					return;
				}

				if (item instanceof HistoryItemLocation) {
					// An item is marked read when it is unread, its status is 1 or its retry count
					// is Integer.MAX_VALUE, and only while no location has been stored yet.
					if (historyItemLocation == null && (!item.isRead() || (item.getStatus() == 1) || (item.getRetryCount() == Integer.MAX_VALUE))) {
						history.setMessageRead(item);
						Contact contact = account.getContactList().find(intentContact);
						if (contact != null) {
							_contactManagerProvider.get().removeMissedMessage(contact, item);
						}
					}

					loadingHistoryItem = false;
					historyItemLocation = (HistoryItemLocation) item;
					resolveDisplayContact();
					loadMapApps();
				} else {
					// A non-location item leaves historyItemLocation null, so loadMapApps falls
					// back to the recent or finishes.
					loadingHistoryItem = false;
					resolveDisplayContact();
					loadMapApps();
				}
			});

			return Unit.INSTANCE;
		});
		return;
	}
	
	/**
	 * Compares by equals against the stored query results; a chosen entry's ActivityInfo is one of
	 * those same objects, because the merged list holds the original ResolveInfo instances.
	 */
	private boolean isInViewList(ActivityInfo info) {
		if (viewResolveInfos == null) {
			return false;
		}
		for (ResolveInfo resolveInfo : viewResolveInfos) {
			if (resolveInfo.activityInfo.equals(info)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isInGeoList(ActivityInfo info) {
		if (geoResolveInfos == null) {
			return false;
		}
		for (ResolveInfo resolveInfo : geoResolveInfos) {
			if (resolveInfo.activityInfo.equals(info)) {
				return true;
			}
		}
		return false;
	}

	private void showAppChooser(final List<ResolveInfo> infos) {
		if (appChooserMenu != null) {
			appChooserMenu.dismiss();
		}

		appChooserMenu = new PopupMenu(false, true) {
			
			// Set on click so that the dismissal following a click does not also call finish from
			// onDismiss.
			private boolean clicked = false;

			@Override
			public int onCount() {
				return infos.size();
			}

			@Override
			public void onUpdate(View view, int index) {
				if (index >= 0 && index < infos.size()) {
					ImageView iconImageView = view.findViewById(R.id.info_icon);
					TextView appNameTextView = view.findViewById(R.id.name_text);

					CharSequence appName = "";
					Drawable appIcon = null;

					// The label falls back from the application label to the package name. A
					// failure while reading the package keeps whatever was set so far, and an
					// empty label is then replaced by the activity name.
					ActivityInfo aInfo = infos.get(index).activityInfo;
					if (aInfo != null) {
						if (!Utils.isEmpty(aInfo.packageName)) {
							try {
								PackageManager pm = getPackageManager();
								ApplicationInfo info = ContextUtils.getApplicationInfo(PickMapActivity.this, aInfo.packageName, 0);
								if (info != null) {
									appName = pm.getApplicationLabel(info);
								} else {
									appName = aInfo.packageName;
								}
								appIcon = pm.getApplicationIcon(aInfo.packageName);
							} catch (Throwable ignored) {
							}
						}

						if (Utils.isEmpty(appName)) {
							appName = aInfo.name;
						}
					}

					appNameTextView.setText(appName);
					iconImageView.setImageDrawable(appIcon);
				}
			}

			@Override
			public void onClick(View view, int index) {
				if (index >= 0 && index < infos.size()) {
					ActivityInfo aInfo = infos.get(index).activityInfo;
					if ((aInfo != null) && !Utils.isEmpty(aInfo.packageName)) {
						Intent intent = null;
						try {
							clicked = true;
							intent = new Intent();
							// The intent names the exact activity; apps from the web list get a
							// maps URL and apps from the geo list get the geo URI.
							intent.setClassName(aInfo.packageName, aInfo.name);
							intent.setAction(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							if (isInViewList(aInfo)) {
								intent.setData(Uri.parse(UiHelper.buildMapsUrl(latitude, longitude)));
							} else if (isInGeoList(aInfo)) {
								intent.setData(buildGeoUri());
							}
							startActivityForResult(intent, 36);
						} catch (Throwable ignored) {
						}
						// The activity finishes after a click even if starting the chosen app
						// threw.
						dismiss();
						finish();
					}
				}
			}

			@Override
			public void onDismiss() {
				// Only the current menu, dismissed without a click, closes the activity, so
				// backing out of the chooser ends it.
				if ((appChooserMenu == this) && isActivityAlive() && !clicked) {
					finish();
				}
			}

		};
		
		// create may return null, in which case nothing is shown and the activity stays open.
		Dialog d = appChooserMenu.create(this, null, R.layout.menu_check);
		if (d != null) {
			d.show();
		}
	}

}
