/*
 * Runs an invisible activity that asks other apps for content with ACTION_GET_CONTENT and passes
 * the picked URI to the FilePickEvents callbacks. onCreate obtains the callbacks and sets
 * launchPending. onChooserFocus runs from onCreate and on each window focus gain, and it launches
 * the chooser once. With no matching app it reports an error, with one app it starts that app
 * directly, and with several it shows a PopupMenu of them. onActivityResult then delivers the URI
 * or a dismissal, and finish closes the activity, with a delay when it was started in a new task.
 */
package com.seldezo.ui;

import android.app.Dialog;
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
import com.seldezo.client.core.Log;
import com.seldezo.platform.Utils;
import com.seldezo.util.ContextUtils;

import java.util.List;

/**
 * Displays external file/image chooser.
 */
public class FilePickActivity extends SeldezoActivityBase {
	// Callbacks
	private FilePickEvents pickEvents;

	// (pending) The chooser must be launched
	private boolean launchPending;

	// (any) A pop up menu being currently displayed
	private PopupMenu chooserMenu;

	private void launchFileChooser() {
		Intent baseIntent = new Intent();
		String type = pickEvents != null ? pickEvents.getType() : null;
		baseIntent.setType(Utils.isEmpty(type) ? "*/*" : type);
		baseIntent.setAction(Intent.ACTION_GET_CONTENT);

		List<ResolveInfo> resolveInfos = ContextUtils.queryIntentActivities(this, baseIntent, 0);
		// With no handler there is nothing to offer, so the activity closes and the callbacks get
		// onError.
		if (resolveInfos.isEmpty()) {
			finish();
			FilePickEvents events = pickEvents;
			if (events != null) {
				events.onError();
			}
			return;
		}

		// A single handler is started directly without a menu. If its package name is missing or
		// the start throws, control falls through to the same finish-and-onError path as the empty
		// case.
		if (resolveInfos.size() == 1) {
			ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
			if ((activityInfo != null) && !Utils.isEmpty(activityInfo.packageName)) {
				Intent intent = new Intent(baseIntent);
				try {
					intent.setClassName(activityInfo.packageName, activityInfo.name);
					// The result arrives in onActivityResult, which does not look at this request
					// code.
					startActivityForResult(intent, 36);
					return;
				}
				catch (Throwable ex) {
					Log.writeErrorEntry("(BROWSE) Failed to open the only file chooser (" + activityInfo.packageName + ")");
				}
			}
			else {
				Log.writeErrorEntry("(BROWSE) Failed to open the only file chooser (missing package name)");
			}
			finish();
			FilePickEvents events = pickEvents;
			if (events != null) {
				events.onError();
			}
			return;
		}

		// The callbacks are held in a final local, so the menu's anonymous methods keep this value
		// even after onDestroy clears pickEvents.
		final FilePickEvents events = pickEvents;
		chooserMenu = new PopupMenu(true, true) {
			@Override
			public void onDismiss() {
				// Only the menu still held in chooserMenu reacts, and only while the activity is
				// in the foreground. A replaced menu, or a dismissal at any other time, neither
				// reports onDismissed nor finishes.
				if ((chooserMenu == this) && FilePickActivity.this.isForeground()) {
					if (events != null) {
						events.onDismissed();
					}
					FilePickActivity.this.finish();
				}
			}

			@Override
			public void onClick(View view, int itemIndex) {
				// The index is range-checked against the resolved list. A failed start is only
				// logged and never reaches the callbacks as onError.
				if ((itemIndex >= 0) && (itemIndex < resolveInfos.size())) {
					ActivityInfo activityInfo = resolveInfos.get(itemIndex).activityInfo;
					if ((activityInfo != null) && !Utils.isEmpty(activityInfo.packageName)) {
						Intent intent = new Intent(baseIntent);
						try {
							intent.setClassName(activityInfo.packageName, activityInfo.name);
							FilePickActivity.this.startActivityForResult(intent, 36);
						}
						catch (Throwable ex) {
							Log.writeErrorEntry("(BROWSE) Failed to open a file chooser (" + activityInfo.packageName + ")");
						}
					}
					else {
						Log.writeErrorEntry("(BROWSE) Failed to open a file chooser (missing package name)");
					}
				}
			}

			@Override
			public int onCount() {
				return resolveInfos.size();
			}

			@Override
			public void onUpdate(View view, int itemIndex) {
				if ((itemIndex >= 0) && (itemIndex < resolveInfos.size())) {
					ImageView image = (ImageView)view.findViewById(R.id.info_icon);
					TextView textView = (TextView)view.findViewById(R.id.name_text);
					ActivityInfo activityInfo = resolveInfos.get(itemIndex).activityInfo;
					Drawable icon = null;
					CharSequence title = "";
					// The label falls back to the package name when no ApplicationInfo is found.
					// Any exception leaves an empty title and no icon, so the row still binds.
					if ((activityInfo != null) && !Utils.isEmpty(activityInfo.packageName)) {
						try {
							PackageManager packageManager = FilePickActivity.this.getPackageManager();
							ApplicationInfo applicationInfo = ContextUtils.getApplicationInfo(FilePickActivity.this, activityInfo.packageName, 0);
							if (applicationInfo != null) {
								title = packageManager.getApplicationLabel(applicationInfo);
							}
							else {
								title = activityInfo.packageName;
							}
							icon = packageManager.getApplicationIcon(activityInfo.packageName);
						}
						catch (Throwable ex) {
							// Irrelevant
						}
					}
					textView.setText(title);
					image.setImageDrawable(icon);
				}
			}
		};
		// If the menu yields no dialog, the activity closes with onError, as in the no-handler
		// case.
		Dialog dialog = chooserMenu.create(this, null, R.layout.menu_check);
		if (dialog != null) {
			dialog.show();
			return;
		}
		finish();
		if (events != null) {
			events.onError();
		}
	}

	/**
	 * Because launchPending is set only in onCreate, the first call launches the chooser and later
	 * calls do not. Later focus gains finish the activity when no menu is showing and it is in the
	 * foreground.
	 */
	private void onChooserFocus() {
		if (launchPending) {
			launchPending = false;
			if (pickEvents != null) {
				launchFileChooser();
				return;
			}
		}
		else {
			PopupMenu popup = chooserMenu;
			if (((popup == null) || !popup.isShowing()) && isForeground()) {
				finish();
			}
		}
	}

	@Override
	public void finishTask() {
		if (pickEvents != null) {
			pickEvents.onDismissed();
		}
		super.finishTask();
	}

	@Override
	public void finish() {
		// FilePasser.take runs on every finish, pairing with the FilePasser.put in onCreate. A
		// task started with FLAG_ACTIVITY_NEW_TASK is finished 1000 ms later through _uiRunner.
		FilePasser.take();
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			_uiRunner.post(() -> {
				FilePickActivity.super.finish();
			}, 1000);
		}
		else {
			super.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FilePickEvents events = pickEvents;
		// On RESULT_OK with a URI, this app's package gets a read grant before onFile runs. A
		// failed grant is logged and onFile still runs, while RESULT_OK without data or a URI
		// calls no callback at all.
		if (resultCode == RESULT_OK) {
			if ((events != null) && (data != null)) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					catch (Throwable error) {
						Log.writeError("Failed to obtain a uri permission for " + uri, error);
					}
					events.onFile(uri);
				}
			}
		}
		else {
			if (events != null) {
				events.onDismissed();
			}
		}
		// Every result finishes the activity before the base handler runs.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean shouldTrackForeground() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created with it.
		setTheme(isLightThemeSetting() ? R.style.Invisible_White : R.style.Invisible_Black);
		super.onCreate(savedInstanceState);

		// Make window invisible.
		getWindow().setBackgroundDrawable(null);
		getWindow().getDecorView().setBackgroundDrawable(null);
		setShowOnLockScreen(true, false, false, true);

		// Pick events come either from UiHelper or from FilePasser; without them there is nothing to do.
		pickEvents = UiHelper.popFilePickEvents();
		// When UiHelper has no pending callbacks, those kept by FilePasser are used, but no
		// chooser is launched. With neither source the activity closes.
		if (pickEvents == null) {
			pickEvents = FilePasser.get();
			if (pickEvents == null) {
				finish();
			}
			return;
		}
		// Storing the callbacks here backs the FilePasser.get fallback above.
		FilePasser.put(pickEvents);
		launchPending = true;
		onChooserFocus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pickEvents = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		overrideCloseTransition();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only focus gains matter, and they drive both the first launch and the closing check in
		// onChooserFocus.
		if (hasFocus) {
			onChooserFocus();
		}
	}
}
