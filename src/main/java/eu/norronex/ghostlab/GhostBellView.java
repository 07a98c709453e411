/*
 * Clickable, focusable view that draws an outlined bell icon, with a red badge at its top right
 * while there are unread messages. update stores the unread flag and redraws only when it changes.
 * It also sets the spoken description on each call, choosing among three localized strings through
 * GhostText.t.
 */
package eu.norronex.ghostlab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public final class GhostBellView extends View {
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean unread;

    public GhostBellView(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
        // Translucent blue ripple.
        setBackground(new RippleDrawable(ColorStateList.valueOf(0x334B9ACE), null, null));
        update(false);
    }

    public void update(boolean hasUnread) {
        if (unread != hasUnread) {
            unread = hasUnread;
            invalidate();
        }
        // The description is refreshed on every call, even when the flag did not change.
        setContentDescription(GhostText.t(getContext(),
            hasUnread ? "Új üzenetek · Beérkezett üzenetek megnyitása" : "Beérkezett üzenetek megnyitása",
            hasUnread ? "New messages · Open inbox" : "Open inbox",
            hasUnread ? "Mensajes nuevos · Abrir bandeja" : "Abrir bandeja"));
    }

    @Override protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The icon is drawn on a 24-unit grid, scaled to 62% of the shorter side and centred. For
        // example, a 48×40 view gives size 24.8, left 11.6, top 7.6 and scale about 1.03.
        float size = Math.min(getWidth(), getHeight()) * 0.62f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // Restoring to this count undoes the translate and scale, so drawing that follows is
        // unaffected.
        int saved = c.save();
        c.translate(left, top);
        c.scale(size / 24f, size / 24f);

        p.setColor(0xFFD9ECF5);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.8f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        Path bell = new Path();
        bell.moveTo(5f, 17f);
        bell.lineTo(6.7f, 14.5f);
        bell.lineTo(6.7f, 10f);
        bell.cubicTo(6.7f, 3f, 17.3f, 3f, 17.3f, 10f);
        bell.lineTo(17.3f, 14.5f);
        bell.lineTo(19f, 17f);
        bell.close();
        c.drawPath(bell, p);
        c.drawArc(new RectF(9.3f, 17f, 14.7f, 22f), 0f, 180f, false, p);
        c.drawLine(12f, 3f, 12f, 4.5f, p);

        // A dark disc of radius 4.4 under a red disc of 3.3 separates the badge from the bell
        // outline it overlaps.
        if (unread) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(0xFF0B192A);
            c.drawCircle(19f, 5f, 4.4f, p);
            p.setColor(0xFFFF3E62);
            c.drawCircle(19f, 5f, 3.3f, p);
        }
        p.setStyle(Paint.Style.FILL);
        c.restoreToCount(saved);
    }

    /**
     * Returns true so the click counts as handled whether or not a listener is set.
     */
    @Override public boolean performClick() {
        super.performClick();
        return true;
    }
}
