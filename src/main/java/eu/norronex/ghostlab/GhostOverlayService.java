/*
 * Runs a foreground service that draws a small draggable window over other apps, holding a drag
 * strip, an inbox bell, a close button and a talk control. onCreate posts the notification and
 * enters foreground, then checks the radio connection and the overlay permission. It then builds
 * the views, adds the window, subscribes to inbox changes and starts a half-second refresh loop on
 * the main thread. Each early exit calls stopSelf. onDestroy cancels posted callbacks,
 * unsubscribes, releases the "overlay" claim on the radio and removes the window.
 */
package eu.norronex.ghostlab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// Floating talk surface. The window stays non-focusable and not touch-modal, so
// other apps keep their keyboard focus and receive touches outside it.
public class GhostOverlayService extends Service {
	/**
	 * Kept as one field so that onDestroy can remove exactly the same listener instance it
	 * registered.
	 */
	private final Runnable inboxChanged = this::updateBell;
	private GhostRadio radio;
	private WindowManager windows;
	private LinearLayout box;
	private WindowManager.LayoutParams params;
	private GhostTalkView talk;
	private GhostBellView bell;

	void updateBell() {
		if (bell != null && radio != null) bell.update(radio.inbox.hasUnread());
	}
	/**
	 * Bound to the main looper so the refresh loop can touch views; onDestroy clears everything
	 * queued on it.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Runnable update = new Runnable() {
		@Override public void run() {
			// box is null after onDestroy and when onCreate stopped before building the window, so
			// a stray run exits without touching views.
			if (box == null) return;
			// A lost connection or a revoked overlay permission ends the service; the loop also
			// ends because nothing is reposted.
			if (!radio.connected || !Settings.canDrawOverlays(GhostOverlayService.this)) { stopSelf(); return; }
			updateBell();
			// Talking is enabled only while a target is selected and nothing is being received.
			talk.update(radio.selected != null && !radio.receiving, radio.sending, radio.receiving);
			main.postDelayed(this, 500);
		}
	};

	/**
	 * Converts dp to pixels with rounding, e.g. at density 2.625, dp(36) is 94.5 and rounds to 95.
	 */
	int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
	String t(String hu, String en, String es) { return GhostText.t(this, hu, en, es); }

	@Override public void onCreate() {
		super.onCreate();
		if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && !CommTerms.INSTANCE.canUse(this)) {
			stopSelf();
			return;
		}
		radio = GhostRadio.get(this);
		try {
			NotificationManager manager = getSystemService(NotificationManager.class);
			String title = t("Lebegő beszédgomb", "Floating talk button", "Botón flotante");
			manager.createNotificationChannel(new NotificationChannel("ghost_overlay", title, NotificationManager.IMPORTANCE_LOW));
			PendingIntent open = PendingIntent.getActivity(this, 44, new Intent(this, GhostCommsActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent close = PendingIntent.getService(this, 45,
				new Intent(this, GhostOverlayService.class).setAction("STOP"),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this, "ghost_overlay")
				.setSmallIcon(android.R.drawable.ic_btn_speak_now).setContentTitle("Beacon Radio")
				.setContentText(title).setContentIntent(open).setOngoing(true)
				.addAction(new Notification.Action.Builder(null, t("Bezárás", "Close", "Cerrar"), close).build())
				.build();
			// From API 34 the foreground service type is passed explicitly; older versions use the
			// two-argument call.
			if (Build.VERSION.SDK_INT >= 34) startForeground(2404, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
			else startForeground(2404, notification);
			// Entering foreground happens before this check, so the notification exists even when
			// the service stops at once.
			if (!radio.connected || !Settings.canDrawOverlays(this)) { stopSelf(); return; }

			windows = getSystemService(WindowManager.class);
			box = new LinearLayout(this);
			box.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable chrome = new GradientDrawable();
			chrome.setColor(0xEE0B192A);
			chrome.setCornerRadius(dp(20));
			box.setBackground(chrome);
			LinearLayout top = new LinearLayout(this);
			box.addView(top);
			TextView dragHandle = new TextView(this);
			dragHandle.setText("↕"); dragHandle.setTextColor(0xFFA9BFD0); dragHandle.setTextSize(11f);
			dragHandle.setGravity(Gravity.CENTER); dragHandle.setContentDescription(t("Húzd a mozgatáshoz", "Drag to move", "Arrastra para mover"));
			// Zero width with weight 1 gives the drag strip whatever the two 36 dp buttons leave
			// of the 112 dp row, here 40 dp.
			top.addView(dragHandle, new LinearLayout.LayoutParams(0, dp(36), 1f));
			bell = new GhostBellView(this);
			top.addView(bell, new LinearLayout.LayoutParams(dp(36), dp(36)));
			bell.update(radio.inbox.hasUnread());
			bell.setOnClickListener(view -> {
				radio.release("overlay");
				try {
					startActivity(new Intent(this, GhostCommsActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtra("ghost_open_inbox", true));
				} catch (Exception opened) {
					Log.w("GhostInbox", "Cannot open inbox: " + opened.getClass().getSimpleName());
				}
			});
			Button closeButton = new Button(this);
			closeButton.setText("×"); closeButton.setTextColor(Color.WHITE); closeButton.setTextSize(18f); closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setContentDescription(t("Bezárás", "Close", "Cerrar"));
			top.addView(closeButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
			closeButton.setOnClickListener(view -> stopSelf());

			talk = new GhostTalkView(this, radio, "overlay");
			box.addView(talk, new LinearLayout.LayoutParams(dp(112), dp(112)));
			// The 148 dp height is the 36 dp top row plus the 112 dp talk view.
			params = new WindowManager.LayoutParams(dp(112), dp(148), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
			// TOP | START makes x and y offsets from the top-left corner, which the drag clamping
			// below assumes.
			params.gravity = Gravity.TOP | Gravity.START;
			params.x = dp(12);
			params.y = dp(130);
			dragHandle.setOnTouchListener(new View.OnTouchListener() {
				// Touch-down raw coordinates and the window position are kept, so each move is
				// measured from the gesture start.
				float startX, startY; int originalX, originalY;
				@Override public boolean onTouch(View view, MotionEvent event) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						startX = event.getRawX(); startY = event.getRawY();
						originalX = params.x; originalY = params.y; return true;
					}
					if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
						// With a width of 1080 px at density 3, maxX is 1080 - 336 = 744; Math.max
						// keeps the limit at zero on screens narrower than the window.
						int maxX = Math.max(0, getResources().getDisplayMetrics().widthPixels - dp(112));
						int maxY = Math.max(0, getResources().getDisplayMetrics().heightPixels - dp(148));
						params.x = Math.max(0, Math.min(maxX, originalX + (int) (event.getRawX() - startX)));
						params.y = Math.max(0, Math.min(maxY, originalY + (int) (event.getRawY() - startY)));
						try { windows.updateViewLayout(box, params); } catch (Exception ignored) {}
					}
					// Consuming every event keeps the move events of the drag coming to this
					// listener.
					return true;
				}
			});
			// The window is added only after its layout and listeners are set, and the refresh
			// loop starts after that.
			windows.addView(box, params);
			radio.addInboxListener(inboxChanged);
			main.post(update);
		} catch (Exception unavailable) {
			Log.w("GhostPTT", "Overlay unavailable: " + unavailable.getClass().getSimpleName());
			stopSelf();
		}
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && !CommTerms.INSTANCE.canUse(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// The notification's Close action arrives here as a STOP intent.
		if (intent != null && "STOP".equals(intent.getAction())) stopSelf();
		return START_NOT_STICKY;
	}

	@Override public void onDestroy() {
		main.removeCallbacksAndMessages(null);
		if (radio != null) { radio.removeInboxListener(inboxChanged); radio.release("overlay"); }
		// removeView is guarded because the window may never have been added when onCreate stopped
		// early or failed.
		if (windows != null && box != null) try { windows.removeView(box); } catch (Exception ignored) {}
		// Clearing box makes any refresh run that is still pending return at once.
		box = null;
		stopForeground(STOP_FOREGROUND_REMOVE);
		super.onDestroy();
	}

	@Override public IBinder onBind(Intent intent) { return null; }
}
