package eu.norronex.ghostlab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round hold-to-talk button drawn in code. A press starts talking for its source and lifting,
 * cancelling or detaching releases it; the colour shows idle, transmitting or receiving.
 */
public final class GhostTalkView extends View {
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GhostRadio radio;
    private final String source;
    private boolean usable, sending, receiving, down;

    public GhostTalkView(Context context, GhostRadio radio, String source) {
        super(context);
        this.radio = radio; this.source = source;
        setClickable(true);
        p.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        p.setTextAlign(Paint.Align.CENTER);
        update(false, false, false);
        setContentDescription(label());
    }

    public void update(boolean enabled, boolean sending, boolean receiving) {
        if (usable == enabled && this.sending == sending && this.receiving == receiving) return;
        usable = enabled; this.sending = sending; this.receiving = receiving;
        setContentDescription(label());
        invalidate();
    }

    private String label() {
        Context c = getContext();
        if (sending) return GhostText.t(c, "ADÁS", "TALKING", "HABLANDO");
        if (receiving) return GhostText.t(c, "VÉTEL", "RECEIVING", "RECIBIENDO");
        return GhostText.t(c, "BESZÉD", "TALK", "HABLAR");
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!usable) return true;
                down = true; radio.press(source); invalidate(); return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (down) { down = false; radio.release(source); invalidate(); }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return true;
        }
    }

    @Override public boolean performClick() { super.performClick(); return true; }

    @Override protected void onDetachedFromWindow() {
        if (down) { down = false; radio.release(source); }
        super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas c) {
        super.onDraw(c);
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (r <= 0) return;
        p.setStyle(Paint.Style.FILL);
        p.setColor(sending ? 0xFFD7263D : receiving ? 0xFF1F8A70 : usable ? (down ? 0xFF0F5670 : 0xFF176B87) : 0xFF33485A);
        c.drawCircle(cx, cy, r * 0.92f, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(r * 0.06f);
        p.setColor(usable || sending || receiving ? 0xFF69DEC4 : 0xFF5A6B7A);
        c.drawCircle(cx, cy, r * 0.92f, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFEEF5FF);
        p.setTextSize(r * 0.24f);
        c.drawText(label(), cx, cy + r * 0.08f, p);
    }
}
