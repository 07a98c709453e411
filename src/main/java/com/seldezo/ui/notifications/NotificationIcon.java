/*
 * Builds one Android notification from values staged through chainable setters, posts it, and
 * reposts it on demand. show marks it shown and posts at once. updateNotification reposts only
 * while shown, and it throttles rebuilds that come within THROTTLE_MS of the last one by retrying
 * on a main-thread handler. hide cancels it, drops any pending retry and releases the image
 * references. Each post makes a fresh builder, lets the subclass set the channel, runs populate,
 * lets an optional weakly held events listener adjust the builder, then notifies under the icon's
 * id.
 */
package com.seldezo.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.seldezo.core.Logger;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class NotificationIcon {
    private static final long REPOST_DELAY_MS = 200;
    private static final long THROTTLE_MS = 500;

    /**
     * SDK 26 and up gets NotificationIcon26, which uses channelId. Older systems get
     * NotificationIcon21, and channelId is ignored.
     */
    public static NotificationIcon create(Context context, Logger logger, int id, String channelId) {
        if (SystemInformation.getSdkVersion() >= NotificationIcon26.OREO_API_LEVEL) {
            return new NotificationIcon26(context, logger, id, channelId);
        }
        return new NotificationIcon21(context, logger, id);
    }

    public NotificationIcon(final Context context, Logger logger, int id) {
        // An id below 1 means auto-assign. The shared counter starts at 8192, so the first such
        // icon gets 8193 and the next gets 8194.
        if (id < 1) {
            id = ++nextId;
        }
        this.id = id;
        // Only the application context is kept, so the context passed in is not retained.
        this.context = context.getApplicationContext();
        this.logger = logger;
        // Throttle retries are posted to the main looper, so a repost runs on the main thread
        // whichever thread called updateNotification.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final Logger logger;
    private final Handler handler;

    private boolean autoCancel;
    protected int smallIcon;
    protected List<CharSequence> lines;
    /**
     * Tick count at the start of the last postNotification. updateNotification measures the
     * throttle window from it.
     */
    private long lastBuildTime;

    protected CharSequence summary;
    protected CharSequence text;

    protected boolean silent = true;
    protected int priority = Notification.PRIORITY_DEFAULT;
    protected List<NotificationCompat.Action> actions = new ArrayList<>();
    protected CharSequence title;
    protected CharSequence ticker;
    private PendingIntent contentIntent;
    private PendingIntent deleteIntent;
    protected boolean inboxStyle;
    protected int number;
    protected int color;

    protected int lightColor;
    protected int lightOnMs;
    protected int lightOffMs;
    /**
     * Reference-counted large icon. This field holds its own reference, taken in setImage and
     * dropped when the image is replaced or on hide.
     */
    private ReferencedImage image;

    protected long when;

    private boolean ongoing;

    /**
     * References taken for the current post and handed to the events listener. They are released
     * on the next post or on hide.
     */
    private final List<ReferencedImage> images = new ArrayList<>();

    public void release() {
    }

    public NotificationIcon setOngoing2(boolean value) {
        ongoing = value;
        return this;
    }

    public NotificationIcon setSmallIcon2(int value) {
        smallIcon = value;
        return this;
    }

    public final Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public final NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Does nothing when not shown, so repeated calls cancel once. The pending retry is removed
     * first so it cannot repost after the cancel. A cancel failure is only logged, and the image
     * references are still released. After hide the large image is gone, so a later show posts
     * without it unless setImage is called again.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        lastNotification = null;
        if (pendingRepost != null) {
            handler.removeCallbacks(pendingRepost);
            pendingRepost = null;
        }
        try {
            NotificationManager manager = getNotificationManager();
            manager.cancel(id);
        } catch (Throwable ex) {
            logger.writeError("(NOTIFICATION) Failed to hide notification", ex);
        }
        if (image != null) {
            image.releaseRef();
            image = null;
        }
        releaseImages();
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Held weakly so the icon does not keep its listener alive. Once the listener is collected,
     * posts skip onRefresh and applyTo.
     */
    private WeakReference<NotificationIconEvents> eventsRef;

    /**
     * Returns null when hidden, when a retry is already pending, or when throttled. Example: the
     * last build was at tick 1000 and this call comes at 1300. The gap of 300 is below 500, so a
     * retry runs about 200 later. At 1500 the gap is 500, which is not below 500, so it posts. A
     * retry that still falls inside the window schedules another one.
     */
    public Notification updateNotification() {
        if (!shown) {
            return null;
        }
        if (pendingRepost == null) {
            // Rebuilt too recently: retry after a short delay instead of posting right away
            if (TimeHelper.getTickCount() - lastBuildTime < THROTTLE_MS) {
                pendingRepost = () -> {
                    // Cleared first so the nested updateNotification is not blocked by its own
                    // pending marker.
                    pendingRepost = null;
                    if (!shown) {
                        return;
                    }
                    updateNotification();
                };
                handler.postDelayed(pendingRepost, REPOST_DELAY_MS);
                return null;
            }
            return postNotification();
        }
        return null;
    }

    /**
     * Sets shown before posting, so updateNotification and hide work afterwards even if this post
     * fails to build.
     */
    public Notification show() {
        shown = true;
        return postNotification();
    }

    public void applyChannel(NotificationCompat.Builder builder) {
    }

    public NotificationIcon setContentTitle2(CharSequence value) {
        title = value;
        return this;
    }

    public NotificationIcon setTicker2(CharSequence value) {
        ticker = value;
        return this;
    }

    public NotificationIcon setAutoCancel(boolean value) {
        autoCancel = value;
        return this;
    }

    public NotificationIcon setPriority(int value) {
        priority = value;
        return this;
    }

    public NotificationIcon setSilent(boolean value) {
        silent = value;
        return this;
    }

    public NotificationIcon setText(CharSequence value) {
        text = value;
        return this;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * With no lines, text shows either as a one-line inbox or as plain content text. With one
     * line, a big-text style shows it, and that line also replaces the content text. With several
     * lines, the collapsed view shows the last one and the inbox lists them all; for lines a, b, c
     * the collapsed text is c. Both styles take the title and the summary only when they are
     * non-empty.
     */
    public void applyContent(NotificationCompat.Builder builder) {
        if (lines == null || lines.isEmpty()) {
            if (inboxStyle) {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.addLine(text);
                builder.setStyle(style);
            } else {
                builder.setContentText(text);
            }
        } else {
            // The collapsed text defaults to the newest (last) line. The single-line branch
            // overrides it.
            builder.setContentText(lines.get(lines.size() - 1));
            if (lines.size() == 1) {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                CharSequence value = lines.get(0);
                style.bigText(value);
                style.setBigContentTitle(Utils.emptyToNull(title));
                if (!Utils.isEmpty(summary)) {
                    style.setSummaryText(summary);
                }
                builder.setContentText(value);
                builder.setStyle(style);
            } else {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                for (CharSequence line : lines) {
                    style.addLine(line);
                }
                style.setBigContentTitle(Utils.emptyToNull(title));
                if (!Utils.isEmpty(summary)) {
                    style.setSummaryText(summary);
                }
                builder.setStyle(style);
            }
        }
    }

    public void applyLights(NotificationCompat.Builder builder) {
        builder.setLights(lightColor, lightOnMs, lightOffMs);
    }

    public abstract boolean isExpandable();

    public NotificationIcon setLines(List<CharSequence> value) {
        lines = value;
        return this;
    }

    public void setEvents(NotificationIconEvents value) {
        eventsRef = value == null ? null : new WeakReference<>(value);
    }

    public NotificationIcon setDeleteIntent2(PendingIntent value) {
        deleteIntent = value;
        return this;
    }

    /**
     * Drops one reference per entry. This runs before each post and on hide, so each post's
     * references live until the next post.
     */
    private void releaseImages() {
        for (ReferencedImage image : images) {
            image.releaseRef();
        }
        images.clear();
    }

    public NotificationIcon setNumber2(int value) {
        number = value;
        return this;
    }

    /**
     * The previous image's reference is released before a reference is taken on the new one.
     * Passing null only releases the current image.
     */
    public NotificationIcon setImage(ReferencedImage value) {
        if (image != null) {
            image.releaseRef();
        }
        image = value;
        if (image != null) {
            image.addRef();
        }
        return this;
    }

    public NotificationIcon setSummary(CharSequence value) {
        summary = value;
        return this;
    }

    public NotificationIcon setContentIntent2(PendingIntent value) {
        contentIntent = value;
        return this;
    }

    public NotificationIcon setActions(List<NotificationCompat.Action> value) {
        actions = value;
        return this;
    }

    public NotificationIcon setWhen2(long value) {
        when = value;
        return this;
    }

    public NotificationIcon setLights(int colorArg, int onMsArg, int offMsArg) {
        lightColor = colorArg;
        lightOnMs = onMsArg;
        lightOffMs = offMsArg;
        return this;
    }

    public NotificationIcon setColor2(int value) {
        color = value;
        return this;
    }

    public NotificationIcon setInboxStyle(boolean value) {
        inboxStyle = value;
        return this;
    }

    // The names callers chain; each stages the same value as its counterpart.
    public NotificationIcon setTitle(CharSequence value) { return setContentTitle2(value); }
    public NotificationIcon setSmallIcon(int value) { return setSmallIcon2(value); }
    public NotificationIcon setColor(int value) { return setColor2(value); }
    public NotificationIcon setOngoing(boolean value) { return setOngoing2(value); }
    public NotificationIcon setContentIntent(PendingIntent value) { return setContentIntent2(value); }
    public NotificationIcon setNumber(int value) { return setNumber2(value); }
    public NotificationIcon setAutoCancel2(boolean value) { return setAutoCancel(value); }

    public abstract boolean isSupported();

    public abstract boolean isPersistent();

    /**
     * Returns without touching the builder when isReady is false. Only-alert-once keeps reposts
     * under the same id from alerting again. The title is set only when it is non-empty, so an
     * empty title leaves none. Subclasses call this first and then override builder values.
     */
    public void populate(NotificationCompat.Builder builder) {
        if (!isReady()) {
            return;
        }
        applyLights(builder);
        applyContent(builder);
        builder.setOnlyAlertOnce(true)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setNumber(number)
                .setWhen(when)
                .setColor(color)
                .setSilent(silent)
                .setPriority(priority)
                .setLargeIcon(getLargeIcon());
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        if (!Utils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
    }

    private Notification lastNotification;
    private Runnable pendingRepost;
    private boolean shown;

    private final Context context;
    private final int id;

    /**
     * The build time is recorded first, so a post that fails to build still counts for throttling.
     * onRefresh runs before the builder exists, so the listener can update staged values. The
     * builder starts with an empty channel id, which applyChannel may replace. A build failure is
     * logged and returns null without notifying. A notify failure is logged, but the built
     * notification is still returned.
     */
    private Notification postNotification() {
        lastBuildTime = TimeHelper.getTickCount();

        NotificationIconEvents events = null;
        if (eventsRef != null) {
            events = eventsRef.get();
        }

        if (events != null) {
            events.onRefresh();
        }

        // The images list holds one extra reference per post, dropped on the next post or on hide.
        // The image handed to applyTo therefore stays referenced until then.
        releaseImages();
        List<ReferencedImage> newImages = new ArrayList<>();
        if (image != null) {
            images.add(image.addRef());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "");
        applyChannel(builder);
        populate(builder);

        if (events != null) {
            // The listener receives the list of references taken for this post.
            events.applyTo(builder, images);
        }

        Notification notification;
        try {
            notification = builder.build();
        } catch (Throwable ex) {
            logger.writeError("(NOTIFICATION) Failed to build a notification", ex);
            return null;
        }
        lastNotification = notification;
        try {
            NotificationManager manager = getNotificationManager();
            manager.notify(id, notification);
        } catch (Throwable ex) {
            logger.writeError("(NOTIFICATION) Bad implementation: update failed", ex);
        }
        return notification;
    }

    /**
     * Only a BitmapDrawable yields a bitmap. A missing image, any other drawable or a recycled
     * bitmap gives no large icon, and the recycled case also logs an error.
     */
    private Bitmap getLargeIcon() {
        if (image == null) {
            return null;
        }
        SeldezoImage seldezoImage = image.getImage();
        if (seldezoImage == null) {
            return null;
        }
        Drawable drawable = seldezoImage.get();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null && bitmap.isRecycled()) {
            logger.writeError("(NOTIFICATION) Bad implementation: detected an attempt to use a recycled bitmap");
            return null;
        }
        return bitmap;
    }

    private static int nextId = 8192;
}
