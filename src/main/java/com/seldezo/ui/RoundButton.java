/*
 * Draws a round press-and-hold button that can stretch into a pill shape, with glow, plate,
 * border, a state-colored ring, an icon, a dashed ring while connecting, audio level bars and a
 * rotary volume knob. Key and touch presses go through dispatchPress and dispatchRelease to a
 * ButtonListener. A drag that is not a held press can turn into knob rotation, which is reported
 * to a KnobListener. onDraw recomputes size-dependent metrics through updateMetrics and lays
 * everything out in plateRect, radius and horizontalOffset, and the hit tests in onTouchEvent
 * reuse those values, so a draw has to happen before touches are tested meaningfully. The view is
 * also the Runnable of a 20 ms loop that advances the dash frame and samples voice levels;
 * refreshAnimation starts or stops it when the state or the animation flag changes.
 */
package com.seldezo.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;

import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.Time;

import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implements Runnable so that posting this view to its own handler runs one animation tick; run
 * reposts itself until removeCallbacks(this) is called.
 */
public class RoundButton extends Hilt_RoundButton implements Runnable {
	/**
	 * onPress gets isAvailable, which is true when the view is clickable and enabled, or when the
	 * action is disabled. onRelease is called only under that same condition, with canceled true
	 * for ACTION_CANCEL or for a drag out of the shape.
	 */
	public interface ButtonListener {
		void onPress(RoundButton buttonView, boolean isAvailable);
		void onRelease(RoundButton buttonView, boolean canceled);
	}

	/**
	 * onKnobStart decides by its return value whether a drag becomes a knob gesture.
	 * onKnobPosition then receives positions in revolutions between -2 and 2, and onKnobEnd fires
	 * once when that touch ends.
	 */
	public interface KnobListener {
		boolean onKnobStart(RoundButton buttonView);
		void onKnobEnd(RoundButton buttonView);
		void onKnobPosition(RoundButton buttonView, double value);
	}

	@Inject protected ImageLoader _imageLoader;
	@Inject protected Logger _logger;
	@Inject protected Provider<MessageManager> _messageManagerProvider;
	@Inject protected PhoneCallStateMonitor _phoneCallStateMonitor;
	@Inject protected Time _time;

	private static final long SIZE_ANIMATION_DURATION_MS = 200;
	private static final int PULSE_PERIOD_MS = 1000;

	/** {@code true} if the button is highlighted. */
	private boolean highlighted;

	/**
	 * Fill drawn over the plate while the view has focus; updateThemeColors sets it from the
	 * theme, and setPlateFocusedColor overrides it.
	 */
	private int plateFocusedColor;
	/**
	 * When false, ACTION_MOVE is ignored entirely, so neither a knob gesture nor a drag-out cancel
	 * can happen.
	 */
	private boolean trackingEnabled;
	/**
	 * Keeps the button drawn unpressed and without glow, while press and release still reach the
	 * listener.
	 */
	private boolean actionDisabled;
	private boolean movingOutsideCancelsClick;
	/**
	 * Set after a drag out of the shape cancelled the press, so later moves in the same gesture do
	 * not start the knob. It is cleared on up or cancel when no press is held.
	 */
	private boolean touchCancelled;

	private boolean knobMode; // Tells if we are currently in the knob mode.
	private boolean animationEnabled;
	private boolean animating; // If the button is currently drawing animated rim
	private boolean showLevelBars;
	private boolean smallTalkMode;
	private long animationStartTime; // When the current rim animation cycle started.
	private PttButtonType buttonType;
	/**
	 * Index into dashEffects for the current connecting frame; it wraps to 0 at the end of the
	 * list.
	 */
	private int connectingFrame;
	/**
	 * Latest voice level sampled in run, on the same scale as peakLevel.
	 */
	private float level;
	/**
	 * Decaying maximum of level; onDraw lights bars as a percentage of it, so it is read as 0 to
	 * 100.
	 */
	private float peakLevel;
	private float segmentGap;
	private float segmentWidth;
	private float levelBarInset;

	private static final float KNOB_DEAD_ZONE_RATIO = 0.3f;
	private static final float BORDER_WIDTH_DP = 0.5f;
	private static final int MAX_SIZE_DP = 600;
	private static final int LEVEL_BAR_INSET_DP = 6;
	private static final int SEGMENT_WIDTH_DP = 20;
	private static final int SEGMENT_GAP_DP = 3;
	private static final int KNOB_TEXT_SIZE_DP = 40;
	private static final int DEFAULT_ICON_SIZE_DP = 48;
	private static final float EXPANDED_SIZE_RATIO = 2.75f;
	private static final String DB_SUFFIX = " dB";

	private DisplayMetrics displayMetrics; // Metrics; used to convert DP to pixels.
	private Drawable micIcon; // Mic icon.
	private Drawable noMicIcon; // Crossed-out mic icon.
	private Drawable translationIcon;
	private float cachedSize = 0; // Button size in pixels the metrics were last calculated for.
	private float topMargin = 0; // Top margin.
	private float bottomMargin = 0; // Bottom margin.
	private float sideMargin = 0; // Left and right margins.
	private float normalGlowRadius = 0; // Radius of glow when mic is not active.
	private float activeGlowRadius = 0; // Radius of glow when mic is active.
	private float iconSize = 0; // Icon size.
	private float ringInset = 1; // Inset of the ring.
	private float ringStrokeWidth = 0; // Stroke width of the ring.
	private float expandedSize = 0; // Button size in pixels when expanded.
	private float collapsedSize = 0; // Button size in pixels when collapsed.

	/** Used to render the primary circle. */
	private final Paint platePaint = new Paint();

	/** Used to render shadows around the primary circle. */
	private final Paint glowPaint = new Paint();

	/** Used to render the secondary circle. */
	private final Paint ringPaint = new Paint();

	/** Use to render the dash. */
	private final Paint dashPaint = new Paint();

	/** Used to render the lower level bars. */
	private final Paint levelPaintActive = new Paint();

	/** Used to render the upper level bars. */
	private final Paint levelPaintIdle = new Paint();

	private final Paint textPaint = new Paint();

	/** Resources. */
	private Resources resources;

	/** Shadow for the button when it's not active. */
	private BlurMaskFilter normalGlow;

	/** Shadow for the button when it's active. */
	private BlurMaskFilter activeGlow;

	/** Coordinates of the primary circle. */
	private final RectF plateRect = new RectF();
	private final RectF ringRect = new RectF();

	private final Rect textBounds = new Rect();

	private boolean keyHeld; // If the button is pressed, by a key or by touch.
	private float horizontalOffset; // Extra width that stretches the button horizontally when it's wider than tall

	private AnimatorSet sizeAnimator; // Animator for the button size.

	// knob
	private double knobStartAngle; // Knob angle when touched
	private double knobCurrentAngle; // Current knob angle
	private double knobBaseRevolutions; // Committed knob position, in revolutions
	private double knobPosition; // Current knob position
	private int knobWrapCount; // Current number of knob revolutions since knob start;
	private int unitsPerRevolution = DEFAULT_UNITS_PER_REVOLUTION; // Number of dB per one revolution
	private boolean hintSet;
	private boolean hintShown;
	private String hintTitle;
	private String hintText;
	private boolean allowToIgnoreTopPadding;

	/**
	 * -3π lies outside the 0 to 2π range that touchAngle returns, so this sentinel can't be
	 * confused with a real angle.
	 */
	private static final double NO_ANGLE = -Math.PI * 3.00f; // No angle sign.
	/**
	 * Knob limits in revolutions; at the default 20 units per revolution they span -40 to 40
	 * displayed units.
	 */
	private static final double KNOB_MIN = -2.00d;
	private static final double KNOB_MAX = 2.00d;
	private static final int DEFAULT_UNITS_PER_REVOLUTION = 20; // 1 is dB
	private static final int DASH_SEGMENT_COUNT = 32;

	/**
	 * Placeholder until initView replaces it with a Ready state that matches whether audio can be
	 * recorded.
	 */
	private RoundButtonState state = new RoundButtonState.Ready(RoundButtonMicType.MIC_AVAILABLE);

	// user objects
	private KnobListener knobListener;

	// user objects
	private ButtonListener listener;
	private Object data;

	public RoundButton(Context context) {
		super(context);
		// initView reads the injected _phoneCallStateMonitor, so injection has to be complete by
		// this point.
		initView(context);
	}

	public RoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The hint balloon is shown on the first draw after this call whose context is a
	 * LifecycleOwner. Calling again later shows nothing, because hintShown stays true.
	 */
	public void setHint(String title, String text) {
		hintSet = true;
		hintTitle = title;
		hintText = text;
	}

	public void setTrackingEnabled(boolean value) {
		trackingEnabled = value;
	}

	public void setShowLevelBars(boolean value) {
		showLevelBars = value;
	}

	public boolean getAnimationEnabled() {
		return animationEnabled;
	}

	public PttButtonType getButtonType() {
		return buttonType;
	}

	public double getCurrentKnobPosition() {
		return knobPosition;
	}

	public Object getData() {
		return data;
	}

	public RoundButtonState getState() {
		return state;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isSmallTalkMode() {
		return smallTalkMode;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the tick loop and drops the listener references. micIcon is cleared so it is
		// reloaded on a later draw.
		stopConnectingAnimation();
		removeCallbacks(this);
		micIcon = null;
		listener = null;
		knobListener = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This save pairs with the restore at the end; the icon branch restores and saves again to
		// drop its own translation.
		canvas.save();

		// Margins, glow radii, icon size and ring metrics are recalculated only when the measured
		// size has changed.
		updateMetrics();
		final int width = getWidth();
		final int height = getHeight();
		// The button side is the smaller of the padded width and the padded height, capped at
		// maxSize. Example: a 400x500 view with 20 px margins gives min(360, 460) = 360.
		final float baseSize = Math.min(width - (2 * sideMargin), height - topMargin - bottomMargin);
		float size = Math.min(maxSize, baseSize);
		final boolean isLandscape = CoreUiHelper.isLandscape(getContext());
		final boolean isLargeScreen = SystemUtils.isScreenLarge(getContext()) && !isLandscape;

		radius = size / 2f;
		final float extraWidth = (width - (2 * sideMargin));
		// Only a landscape, non-large screen with spare width stretches the circle into a pill.
		// Example: width 1000, margins 20, size 300 gives extraWidth 960 and offset min(960 - 300,
		// 300) = 300, so the shape is 600 px wide. An offset of at most half the radius is dropped
		// so the shape stays round.
		if ((extraWidth <= (size - topMargin - bottomMargin)) || isLargeScreen ||
			(!isLandscape)) {
			horizontalOffset = 0;
		} else {
			horizontalOffset = Math.min(extraWidth - (radius * 2), radius * 2);
			if (horizontalOffset <= radius / 2) {
				horizontalOffset = 0;
			}
		}

		final RoundButtonTheme theme = getTheme();

		dashPaint.setColor(ResourcesCompat.getColor(resources, theme.getRingSending().forTheme(highlighted), null));
		levelPaintActive.setColor(ResourcesCompat.getColor(resources, theme.getSignalLevel().forTheme(highlighted), null));
		levelPaintIdle.setColor(ResourcesCompat.getColor(resources, theme.getRingSending().forTheme(highlighted), null));

		// plateRect spans the full width and one button size in height. It is then moved down, and
		// it also serves as the reference frame for touchAngle and isPointInside.
		plateRect.set(0, 0, width, size);
		// Checks whether the button plus its margins and top padding overflows the view height.
		boolean isTooTall = (plateRect.height() + topMargin + bottomMargin + getPaddingTop()) > height;

		// There are three placements. With padding ignored, the plate sits just below the top
		// margin. Large portrait screens center it vertically. Otherwise it sits below margin and
		// padding, and on overflow it shrinks by the top margin, updates size and radius, and
		// drops the pill stretch.
		if (isTooTall && allowToIgnoreTopPadding) {
			plateRect.offset(0, topMargin);
		} else {
			if (isLargeScreen) {
				plateRect.offset(0, (height - plateRect.height()) / 2);
			} else {
				plateRect.offset(0, topMargin + getPaddingTop());
				if (isTooTall && !allowToIgnoreTopPadding) {
					plateRect.bottom -= topMargin;
					int newHeight = (int) plateRect.height();
					size = newHeight;
					radius = newHeight / 2f;
					horizontalOffset = 0;
				}
			}
		}

		// Bars are mirrored around the vertical center line along the bottom strip of the view.
		// Example: half width 300 and a 46 px step give 6 bars per side; at peakLevel 50, bars 0
		// to 2 are lit. Bars from index barCount * 7 / 8 upward use the idle paint. When the half
		// width is less than one step, barCount is 0 and nothing is drawn.
		if (showLevelBars && state.isSpinning()) {
			// Level bars

			float extra = width / 2f;
			float step = segmentWidth + 2 * segmentGap;
			int barCount = (int) (extra/step);
			float startY = height - levelBarInset;
			float stopY = height - segmentGap;
			extra -= segmentGap / 2;
			float offset = segmentGap / 2;
			float barSize = extra / barCount;
			float startX1 = width / 2f + offset;
			float stopX1, startX2, stopX2;
			for (int n = 0; n < barCount; n++) {
				if (n < ((peakLevel * barCount) / 100.0)) {
					Paint p = n < (barCount * 7 / 8) ?
						levelPaintActive :
						levelPaintIdle;
					stopX1 = startX1 + (barSize * (n + 1)) -  + segmentGap;
					startX2 = segmentGap + (extra - (barSize * (n + 1)));
					stopX2 = extra - (barSize * n);
					canvas.drawRect(startX1 + (barSize * n), startY, stopX1, stopY, p);
					canvas.drawRect(startX2, startY, stopX2, stopY, p);
				}
			}
		}

		// Active means pressed with the action not disabled, and enabled; it selects the pressed
		// glow, face and edge colors.
		boolean isActive = isEngaged() && isEnabled();

		// Glow
		if (!actionDisabled && isEnabled()) {
			// The glow is skipped when its color resolves to 0, when the blur filter could not be
			// created, or when its radius is 0. Its rect is inset by half the glow radius on the
			// sides and by the full radius at the top, so the shadow sits lower than the plate.
			int glowColor = ResourcesCompat.getColor(resources, (isActive ? theme.getShadowPressed() : theme.getShadowNormal()).forTheme(highlighted), null);
			BlurMaskFilter glow = isActive ? activeGlow : normalGlow;
			float glowRadius = isActive ? activeGlowRadius : normalGlowRadius;
			if ((glowColor != 0) && (glow != null) && (glowRadius > 0)) {
				glowPaint.setColor(glowColor);
				glowPaint.setMaskFilter(glow);
				ringRect.set((width / 2f) - (horizontalOffset / 2f) - radius + (glowRadius / 2), plateRect.top + glowRadius,
					(width / 2f) + (horizontalOffset / 2f) + radius - (glowRadius / 2), plateRect.top + size);
				canvas.drawRoundRect(ringRect, radius + (glowRadius / 2), radius + (glowRadius / 2), glowPaint);
			}
		}

		// Plate
		ringRect.set((width / 2f) - (horizontalOffset / 2f) - radius, plateRect.top,
			(width / 2f) + (horizontalOffset / 2f) + radius, plateRect.top + size);
		// The corner radius equals radius, so the plate is a circle when horizontalOffset is 0 and
		// a pill otherwise.
		platePaint.setColor(ResourcesCompat.getColor(resources, (isActive ? theme.getFacePressed() : theme.getFace()).forTheme(highlighted), null));
		platePaint.setStyle(Paint.Style.FILL);
		platePaint.setShader(null);
		canvas.drawRoundRect(ringRect, radius, radius, platePaint);

		// Focus indicator
		if (isFocused()) {
			// The focus color is painted over the plate fill, so a translucent value tints the
			// face instead of replacing it.
			platePaint.setColor(plateFocusedColor);
			canvas.drawRoundRect(ringRect, radius, radius, platePaint);
		}

		// Primary circle border
		int borderColor = ResourcesCompat.getColor(resources, (isActive ? theme.getEdgePressed() : theme.getEdgeNormal()).forTheme(highlighted), null);
		// The border reuses platePaint with STROKE style and the stroke width set in initView; a
		// color of 0 skips it.
		if (borderColor != 0) {
			platePaint.setColor(borderColor);
			platePaint.setStyle(Paint.Style.STROKE);
			platePaint.setShader(null);
			canvas.drawRoundRect(ringRect, radius, radius, platePaint);
		}

		// Ring
		if (isEnabled()) {
			// During a knob gesture the ring takes the volume color. Otherwise the color follows
			// the state class, and its alpha pulses for states that report isHighlighted.
			if (knobMode && touchActive) {
				ringPaint.setColor(ResourcesCompat.getColor(resources, theme.getVolumeRing().forTheme(highlighted), null));
			} else {
				int ringColor = ResourcesCompat.getColor(resources,
					(state instanceof RoundButtonState.Receiving) ? theme.getRingReceiving().forTheme(highlighted) :
						(state instanceof RoundButtonState.Sending) ? theme.getRingSending().forTheme(highlighted) :
							(state instanceof RoundButtonState.Translating) ? theme.getRingTranslating().forTheme(highlighted) :
								theme.getRingReady().forTheme(highlighted), null);
				ringPaint.setColor(state.isHighlighted() ? pulseColor(ringColor, state.getSpinSpeed()) : ringColor);
			}
		} else {
			ringPaint.setColor(ResourcesCompat.getColor(resources, theme.getRingDisabled().forTheme(highlighted), null));
		}

		// Halve the ring inset if the button is too small
		if (radius <= (int)(3 * ringInset)) {
			// The halved value is written back into ringInset, so it persists until updateMetrics
			// recomputes the inset after a size change.
			ringInset = ringInset / 2;
		}

		float ringRadius = radius - ringInset;
		// The dash lengths depend on the circumference, so a changed ring radius requires new
		// effects.
		if (ringRadius != dashRingRadius) {
			buildDashEffects();
		}

		if (knobMode && touchActive) {
			// Knob display: a full circle, then a 16 degree marker arc centered on the rounded
			// position, then the value as text. Example with 20 units: position -0.25 gives angle
			// 0.25 and 5 units, so a = 5 * 18 = 90 and a1 = -8. The marker then spans -8 to 8
			// degrees, at 3 o'clock, and the text reads 5 dB.
			if (ringRect.height() >= (radius - ringRadius)) {
				canvas.drawCircle(width / 2f, plateRect.top + (size / 2f), ringRadius, ringPaint);
				ringPaint.setColor(ResourcesCompat.getColor(resources, theme.getVolumeIndicator().forTheme(highlighted), null));

				double angle = -getCurrentKnobPosition();
				float a = Math.round(angle * unitsPerRevolution) * (360f / unitsPerRevolution);
				float a1 = -90f + a - 8f;

				ringRect.set((width / 2f) - ringRadius, plateRect.top + (size / 2f) - ringRadius,
					(width / 2f) + ringRadius, plateRect.top + (size / 2f) + ringRadius);
				canvas.drawArc(ringRect, a1, 16f, false, ringPaint);

				textPaint.setColor(ResourcesCompat.getColor(resources, theme.getVolumeText().forTheme(highlighted), null));

				float textSize = toPixels(KNOB_TEXT_SIZE_DP);
				float areaSize = size / 6f;
				// The text is 40 dp, but never larger than a sixth of the button size.
				float fontSize = Math.min(textSize, areaSize);

				textPaint.setTextSize(fontSize);

				String text = "" + Math.round(angle * unitsPerRevolution) + DB_SUFFIX;
				textPaint.getTextBounds(text, 0, text.length(), textBounds);
				// drawText places text on its baseline, so subtracting textBounds.top and half the
				// height centers the glyphs on the circle center.
				canvas.drawText(text, width / 2f, plateRect.top + (size / 2f) - textBounds.top - (textBounds.height() / 2f), textPaint);
			}
		} else {
			ringRect.set((width / 2f) - (horizontalOffset / 2f) - ringRadius, plateRect.top + (size / 2f) - ringRadius,
				(width / 2f) + (horizontalOffset / 2f) + ringRadius, plateRect.top + (size / 2f) + ringRadius);
			// The ring is drawn only when its diameter is at least the ring inset.
			if (ringRect.height() >= (radius - ringRadius)) {

				canvas.drawRoundRect(ringRect, ringRadius, ringRadius, ringPaint);

				// Dash
				if (state instanceof RoundButtonState.Connecting) {
					// The dash is stroked over the ring with dashPaint; the tick loop advances its
					// path effect.
					canvas.drawRoundRect(ringRect, ringRadius, ringRadius, dashPaint);
				}
			}

			// Icon
			Drawable d = getIconDrawable();
			if (d != null) {
				d.setTint(getIconColor());
				int w = d.getIntrinsicWidth();
				int h = d.getIntrinsicHeight();
				// The icon is drawn at its intrinsic size, and only when ringRadius exceeds h /
				// 2.5 plus the ring stroke width, so it fits inside the ring.
				if ((w > 0) && (h > 0) && (ringRadius > (h / 2.5f) + ringStrokeWidth)) {
					// Restoring and saving again resets any earlier transform before the canvas is
					// translated to the icon's top-left corner.
					canvas.restore();
					canvas.save();
					d.setBounds(0, 0, w, h);
					canvas.translate((width / 2f) - (w / 2f), plateRect.top + (size / 2f) - (h / 2f));
					d.draw(canvas);
				}
			}
		}

		if (hintSet && !hintShown) {
			// show hint
			Context context = getContext();
			if (context instanceof LifecycleOwner) {
				int[] pos = new int[2];
				getLocationOnScreen(pos);
				// hintY is the on-screen y of the ring top, plus 80% of the button size, minus the
				// bottom margin.
				int hintY = pos[1] + (int) ringRect.top + ((int) (0.8 * size)) - (int) bottomMargin;

				Balloon.show(Balloon.Gravity.TOP, hintTitle, hintText, 0, this, 0, hintY, true, _imageLoader, context, (LifecycleOwner) context);
				hintShown = true;
			}
		}

		canvas.restore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of DPAD center or Enter counts; key repeats and a press
		// already held by touch are ignored.
		if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) &&
			(event.getRepeatCount() == 0) && !keyHeld) {
			keyHeld = true;
			dispatchPress();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key release is consumed only while this view holds a press; otherwise the superclass
		// handles it.
		if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) && keyHeld) {
			keyHeld = false;
			dispatchRelease(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down inside the circle or pill starts a press. While a knob touch is active,
				// the down is treated like one outside the shape.
				if (isPointInside(x, y, radius, horizontalOffset) && !touchActive) {
					if (!keyHeld) {
						keyHeld = true;
						dispatchPress();
					}
				} else {
					// Outside the shape, the gesture is claimed only below the top quarter of the
					// plate height. Claiming it lets later moves arrive, and a move into the shape
					// then starts knob tracking.
					return y > plateRect.height() / 4;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Up and cancel end a held press. Without a held press they finish any knob touch
				// and clear touchCancelled for the next gesture.
				boolean canceled = (event.getAction() == MotionEvent.ACTION_CANCEL);
				if (keyHeld) {
					keyHeld = false;
					dispatchRelease(canceled);
					return true;
				} else {
					endTouch();
					touchCancelled = false;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Leaving the shape without an active knob touch ends tracking, and when
				// movingOutsideCancelsClick is set it also cancels a held press. A move inside
				// with no press feeds the knob; once touchActive is set, moves anywhere keep
				// updating it.
				if (trackingEnabled) {
					if (!isPointInside(x, y, radius, horizontalOffset) && !touchActive) {
						endTouch();
						if (movingOutsideCancelsClick && keyHeld &&
							!isPointInside(x, y, radius, horizontalOffset)) {
							keyHeld = false;
							dispatchRelease(true);
							touchCancelled = true;
							return true;
						}
						break;
					}
					if (!keyHeld && !touchCancelled) {
						updateKnob(x, y);
					}
				}
				break;
		}

		return false;
	}

	@Override
	public void run() {
		// callInvalidate records that the whole view was already invalidated and the next tick
		// posted, so the end of run does neither again.
		boolean callInvalidate = false;

		if (state instanceof RoundButtonState.Connecting) {
			connectingFrame++;

			// 32 frames at 20 ms take 640 ms, during which the dash pattern moves one full
			// dash-plus-gap period, so the loop repeats seamlessly.
			if (connectingFrame >= dashEffects.size()) {
				connectingFrame = 0;
			}

			if ((!dashEffects.isEmpty())) {
				dashPaint.setPathEffect(dashEffects.get(connectingFrame));
			}

			invalidate();
			removeCallbacks(this);
			postDelayed(this, 20);

			callInvalidate = true;
		}

		// Levels come from whichever voice messages are active, and from the louder one when both
		// are.
		MessageManager messageManager = _messageManagerProvider.get();
		final IncomingVoiceMessage iv = (messageManager != null) ? messageManager.getActiveIncomingMessage() : null;
		final OutgoingVoiceMessage ov = (messageManager != null) ? messageManager.getActiveOutgoingMessage() : null;

		// Get level
		if ((iv != null) && (ov != null)) {
			level = Math.max(iv.getLevel(), ov.getLevel());
		} else if (iv != null) {
			level = iv.getLevel();
		} else if (ov != null) {
			level = ov.getLevel();
		} else {
			// With no active message, both values decay each tick, so the bars fade out over a few
			// hundred milliseconds.
			level *= 0.9;
			peakLevel *= 0.9;
		}

		// The peak follows a rising level at once and otherwise decays by 10% per tick. In the
		// no-message case this adds to the decay above, giving 0.81 per tick, or about 1.5% left
		// after 20 ticks (400 ms).
		if (level > peakLevel) {
			peakLevel = level;
		} else {
			peakLevel *= 0.9;
		}

		if (!callInvalidate) {
			final int height = getHeight();
			// Outside the connecting state, only the bottom strip, levelBarInset high, where the
			// bars live is redrawn.
			invalidate(0, height - (int) levelBarInset, getWidth(), height);

			// Repeat animation (just run this callback again)
			removeCallbacks(this);
			postDelayed(this, 20);
		}
	}

	public void setActionDisabled(boolean value) {
		actionDisabled = value;
	}

	public void setAllowToIgnoreTopPadding(boolean value) {
		if (allowToIgnoreTopPadding == value) {
			return;
		}
		allowToIgnoreTopPadding = value;

		requestLayout();
		invalidate();
	}

	public void setAnimationEnabled(boolean value) {
		if (animationEnabled == value) {
			return;
		}

		animationEnabled = value;
		// Turning animation on or off starts or stops the tick loop, depending on the current
		// state.
		refreshAnimation();
	}

	public void setButtonType(PttButtonType value) {
		buttonType = value;
	}

	public void setData(Object value) {
		data = value;
	}

	public void setKnobListener(KnobListener value) {
		knobListener = value;
	}

	public void setKnobPosition(double value) {
		// During an active touch, the drag's reference angle is reset to the current finger angle.
		// The knob then continues from the new value instead of jumping by the drag made so far.
		if (touchActive && (knobCurrentAngle != NO_ANGLE)) {
			knobStartAngle = knobCurrentAngle;
			knobWrapCount = 0;
		}

		// The value is clamped to -2..2 revolutions; for example, 3.5 becomes 2.
		final double p = value > KNOB_MAX ? KNOB_MAX : value < KNOB_MIN ? KNOB_MIN : value;
		knobBaseRevolutions = p;
		knobPosition = p;

		if (touchActive) {
			invalidate();
		}
	}

	public void setListener(ButtonListener value) {
		listener = value;
	}

	public void setMovingOutsideBoundsCancelsClick(boolean value) {
		movingOutsideCancelsClick = value;
	}

	public void setPlateFocusedColor(int value) {
		plateFocusedColor = value;
	}

	public void setSmallTalkMode(boolean value) {
		smallTalkMode = value;
		updateThemeColors();
	}

	public void setState(RoundButtonState v) {
		// This is an identity comparison, so an equal but distinct state object still triggers a
		// refresh.
		if (v == this.state) {
			return;
		}

		state = v;

		refreshAnimation();

		// In small talk mode the size follows the state: Connecting grows to expandedSize, Sending
		// keeps the current size, and any other state shrinks to collapsedSize.
		if (smallTalkMode) {
			if (state instanceof RoundButtonState.Connecting) {
				expand();
			} else if (!(state instanceof RoundButtonState.Sending)) {
				collapse();
			}
		}

		invalidate();
	}

	/**
	 * Sets how many units one revolution is worth, for both the displayed value and the marker
	 * step; positions themselves stay in revolutions.
	 */
	public void setUnitsPerRevolution(int value) {
		unitsPerRevolution = value;
	}

	/**
	 * Dash effects used to animate the ring while connecting.
	 */
	private final Vector<DashPathEffect> dashEffects = new Vector<>();

	/**
	 * Build a new vector of dash effects for the current button radius.
	 */
	private void buildDashEffects() {
		// Each effect has a dash and a gap of 1/32 of the circumference, and each frame shifts the
		// phase by another 1/16 of a dash. Example: radius 100 gives a circumference of about 628
		// and a dashSize of about 19.6, so frame n uses phase -19.6 * n / 16.
		dashRingRadius = radius - ringInset;
		final double circumference = Math.PI * 2 * dashRingRadius;

		final float dashSize = (float) (circumference / DASH_SEGMENT_COUNT);

		dashEffects.clear();
		dashEffects.ensureCapacity(DASH_SEGMENT_COUNT);
		for (int n = 0; n < DASH_SEGMENT_COUNT; n++) {
			final DashPathEffect dashEffect = new DashPathEffect(new float[]{dashSize, dashSize}, -dashSize * n * 2 / DASH_SEGMENT_COUNT);
			dashEffects.add(dashEffect);
		}
	}

	private boolean touchActive; // If a touch is currently tracked for the knob
	private float radius = 1; // Actual radius of the button in pixels
	private float dashRingRadius = 0; // Ring radius the dash effects were last built for

	private void expand() {
		// Animates from the current on-screen size when it is smaller than expandedSize; otherwise
		// it cancels any running animation and sets the size directly.
		float size = getCurrentSize();
		if (size < expandedSize) {
			animateSize(size, expandedSize);
			return;
		}
		cancelSizeAnimation();
		setSize((int)expandedSize);
	}

	private void collapse() {
		float size = getCurrentSize();
		if (size > collapsedSize) {
			animateSize(size, collapsedSize);
			return;
		}
		cancelSizeAnimation();
		setSize((int)collapsedSize);
	}

	private void dispatchPress() {
		// available is true for a clickable, enabled view, and also whenever the action is
		// disabled, so a disabled action still reports presses.
		final boolean available = (isClickable() && isEnabled()) || actionDisabled;
		if (listener != null) {
			listener.onPress(this, available);
		}
		invalidate();
	}

	private void dispatchRelease(boolean canceled) {
		final boolean enabled = (isClickable() && isEnabled()) || actionDisabled;

		// The release callback is dropped, but the redraw still happens, when the view is neither
		// clickable-and-enabled nor action-disabled.
		if (listener != null && enabled) {
			listener.onRelease(this, canceled);
		}
		invalidate();
	}

	private void endTouch() {
		// Only a touch that entered knob mode commits the position and calls onKnobEnd; a touch
		// that onKnobStart refused just clears touchActive.
		if (touchActive) {
			touchActive = false;
			if (knobMode) {
				commitKnobPosition();
				if (knobListener != null) {
					knobListener.onKnobEnd(this);
				}
				knobMode = false;
				invalidate();
			}
		}
	}

	/**
	 * Returns the current size of the button on the screen in pixels.
	 */
	private float getCurrentSize() {
		return Math.min(getWidth(), getHeight());
	}

	/**
	 * Returns the color that must be used to paint the icon (in the current state).
	 */
	private int getIconColor() {
		RoundButtonTheme theme = getTheme();
		int k;
		if (!isEnabled()) {
			k = theme.getIconDisabled().forTheme(highlighted);
		} else if (isEngaged()) {
			k = theme.getIconPressed().forTheme(highlighted);
		} else {
			k = theme.getIconNormal().forTheme(highlighted);
		}
		int color = ResourcesCompat.getColor(resources, k, null);
		// Dimmed states pulse the icon alpha, using the state's ring width as the minimum-alpha
		// scale.
		return state.isDimmed() ? pulseColor(color, state.getRingWidth()) : color;
	}

	private Drawable getIconDrawable() {
		if (state instanceof RoundButtonState.Translating) {
			// Each icon is loaded lazily at iconSize and cached; updateMetrics clears only micIcon
			// on a size change.
			if (translationIcon == null) {
				translationIcon = _imageLoader.getDrawable("ic_translation", ImageType.WHITE, (int) iconSize);
			}
			return translationIcon;
		} else if (state.getMicType() == RoundButtonMicType.MIC_NOT_AVAILABLE) {
			if (noMicIcon == null) {
				noMicIcon = _imageLoader.getDrawable("ic_no_mic", ImageType.WHITE, (int) iconSize);
			}
			return noMicIcon;
		}

		if (micIcon == null) {
			micIcon = _imageLoader.getDrawable("ic_microphone", ImageType.WHITE, (int) iconSize);
		}
		return micIcon;
	}

	private RoundButtonTheme getTheme() {
		return smallTalkMode ? RoundButtonTheme.SMALL : RoundButtonTheme.LARGE;
	}

	/**
	 * Re-starts or stops the animation loop (if necessary).
	 */
	private void refreshAnimation() {
		if (shouldAnimate()) {
			startConnectingAnimation();
		} else {
			stopConnectingAnimation();
		}
	}

	/**
	 * Returns {@code true} If the button needs to be animated.
	 */
	private boolean shouldAnimate() {
		// Animation requires the enabled flag and a state that is highlighted, dimmed or pulsing,
		// or spinning while level bars are shown.
		return (animationEnabled && (state.isHighlighted() || state.isDimmed() || state.isPulsing() || (showLevelBars && state.isSpinning())));
	}

	/**
	 * Returns {@code true} if the button is pressed and its action is not disabled.
	 */
	private boolean isEngaged() {
		return keyHeld && (!actionDisabled);
	}

	private void updateKnob(float x, float y) {
		// The first tracked move records the start angle and asks onKnobStart. With no listener,
		// or a false answer, touchActive stays set but knobMode stays off, so later moves return
		// early until the touch ends.
		if (!touchActive) {
			touchActive = true;
			knobCurrentAngle = knobStartAngle = touchAngle(x, y);

			if ((knobListener != null) && knobListener.onKnobStart(this)) {
				knobMode = true;
				_logger.write("Enter knob mode at " + (knobStartAngle * 180 / Math.PI));
				invalidate();
			}
			return;
		}

		if (!knobMode) {
			return;
		}

		double angle = touchAngle(x, y);
		// Entering the dead zone commits the progress so far into knobBaseRevolutions and clears
		// both angles. The next real angle becomes the new start, so nothing jumps when the finger
		// comes back out.
		if (angle == NO_ANGLE) {
			if (knobCurrentAngle != NO_ANGLE) {
				commitKnobPosition();
			}
		} else {
			if (knobCurrentAngle != NO_ANGLE) {
				// Crossing the bottom point, where angles wrap between 2π and 0, counts a whole
				// revolution. Example: moving from 1.9π to 0.1π adds 1 to knobWrapCount, so the
				// delta is (0.1π - 1.9π) / 2π + 1 = 0.1 revolution rather than -0.9.
				if ((angle < Math.PI / 2) && (knobCurrentAngle > Math.PI * 1.5)) {
					knobWrapCount++;
				} else if ((knobCurrentAngle < Math.PI / 2) && (angle > Math.PI * 1.5)) {
					knobWrapCount--;
				}
			} else {
				knobStartAngle = angle;
			}
			knobCurrentAngle = angle;
		}
		// Position = committed base + drag in revolutions + whole wraps, clamped to -2..2.
		// Listeners hear only changes above 0.005 revolution, which is 0.1 unit at 20 units per
		// revolution. After a dead-zone commit both angles are NO_ANGLE, so p equals the base.
		double p = knobBaseRevolutions + (knobCurrentAngle - knobStartAngle) / Math.PI / 2 + knobWrapCount;
		p = (p > KNOB_MAX) ? KNOB_MAX : ((p < KNOB_MIN) ? KNOB_MIN : p);
		if (Math.abs(p - knobPosition) > 0.005) {
			knobPosition = p;
			if (knobListener != null) {
				knobListener.onKnobPosition(this, getCurrentKnobPosition());
			}
		}
		invalidate();
	}

	private void commitKnobPosition() {
		// Folds the current drag into the base and resets the start angle, the current angle and
		// the wrap count, so the next drag is measured from scratch.
		double p = knobBaseRevolutions + (knobCurrentAngle - knobStartAngle) / Math.PI / 2 + knobWrapCount;
		knobBaseRevolutions = (p > KNOB_MAX) ? KNOB_MAX : ((p < KNOB_MIN) ? KNOB_MIN : p);
		knobStartAngle = knobCurrentAngle = NO_ANGLE;
		knobWrapCount = 0;
	}

	/**
	 * Sets the button's height and width in pixels.
	 */
	private void setSize(float value) {
		// Non-positive values are ignored; layout params have to be set already, because both
		// dimensions are written into them.
		if (value > 0) {
			getLayoutParams().height = (int) value;
			getLayoutParams().width = (int) value;
			requestLayout();
		}
	}

	/**
	 * Converts DP to pixels.
	 */
	private float toPixels(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
	}

	/**
	 * Returns the angle that corresponds to the specified coordinates, in radians on the circle.
	 */
	private double touchAngle(float x, float y) {
		// Coordinates are taken relative to the plate center. The angle is 0 straight below the
		// center and grows through π/2 at the right, π at the top and 3π/2 at the left, staying in
		// [0, 2π). Each branch divides by the larger axis, which keeps the atan argument within
		// -1..1.
		x = x - (plateRect.width() / 2) - plateRect.left;
		y = y - (plateRect.height() / 2) - plateRect.top;

		// Dont track if less that 30% from the center
		if (((y * y) + (x * x)) > (KNOB_DEAD_ZONE_RATIO * KNOB_DEAD_ZONE_RATIO * radius * radius)) {
			if (Math.abs(y) > Math.abs(x)) {
				if (y > 0) {
					double a = (Math.atan(x / y));
					return a < 0 ? a + 2 * Math.PI : a;
				} else {
					return Math.atan(x / y) + Math.PI;
				}
			} else {
				if (x > 0) {
					return Math.PI / 2 - Math.atan(y / x);
				} else {
					return Math.PI / 2 - Math.atan(y / x) + Math.PI;
				}
			}
		} else {
			return NO_ANGLE;
		}
	}

	// Initialization

	private void initView(Context context) {
		setFocusable(true);

		// The initial mic type depends on whether audio can currently be recorded.
		state = new RoundButtonState.Ready(_phoneCallStateMonitor.getCanRecordAudio() ? RoundButtonMicType.MIC_AVAILABLE :
			RoundButtonMicType.MIC_NOT_AVAILABLE);

		// Metrics
		resources = context.getResources();
		displayMetrics = resources.getDisplayMetrics();

		// Colors
		updateThemeColors();

		// Level bar dimensions are rounded to whole pixels, with a minimum of 1.
		segmentWidth = Math.max(1, Math.round(toPixels(SEGMENT_WIDTH_DP)));
		levelBarInset = Math.max(1, Math.round(toPixels(LEVEL_BAR_INSET_DP)));
		segmentGap = Math.max(1, Math.round(toPixels(SEGMENT_GAP_DP)));

		// Paints
		maxSize = (int) toPixels(MAX_SIZE_DP);
		platePaint.setStyle(Paint.Style.FILL);
		platePaint.setAntiAlias(true);
		platePaint.setStrokeWidth(toPixels(BORDER_WIDTH_DP));
		glowPaint.setStyle(Paint.Style.FILL);
		glowPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setAntiAlias(true);
		ringPaint.setFilterBitmap(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(toPixels(KNOB_TEXT_SIZE_DP));

		// Colors
		setHighlighted(false);
	}

	/**
	 * Sets the button highlighted state.
	 */
	public void setHighlighted(boolean value) {
		highlighted = value;
		invalidate();
	}

	private int resolveColor(int colorId) {
		return ResourcesCompat.getColor(resources, colorId, null);
	}

	/**
	 * Modulates the alpha of the color between the scaled and the full value over the pulse period.
	 */
	private int pulseColor(int color, float scale) {
		// With animation off, the color is returned unchanged. Otherwise the alpha follows a 1000
		// ms triangle wave: full at phase 0, alpha * scale at 500, then full again. Example: alpha
		// 255 and scale 0.4 give minAlpha 102; at phase 250, delta is 250 * 153 / 500 = 76, so the
		// alpha is 178.
		if (!animationEnabled) {
			return color;
		}
		int alpha = Color.alpha(color);
		int minAlpha = (int) (alpha * scale);
		int phase = (int) (_time.getTickCount() - animationStartTime) % PULSE_PERIOD_MS;
		int delta = phase <= 500 ? (500 - phase) * (alpha - minAlpha) / 500 : (phase - 500) * (alpha - minAlpha) / 500;
		return Color.argb(Math.min(255, minAlpha + delta), Color.red(color), Color.green(color), Color.blue(color));
	}

	private void updateMetrics() {
		// The first call fixes collapsedSize at the current size and expandedSize at 2.75 times
		// that. Later size changes, including those made by expand and collapse, do not move them.
		final float size = Math.min(getCurrentSize(), toPixels(MAX_SIZE_DP));

		if (expandedSize == 0) {
			collapsedSize = size;
			expandedSize = size * EXPANDED_SIZE_RATIO;
		}

		if (cachedSize != size) {
			cachedSize = size;

			// Each metric is a fraction of the size capped at a dp limit. Example: size 300 px at
			// density 2 gives padding min(21, 48) = 21 px.
			final float padding = scaledSize(24f, 0.07f, size);

			normalGlowRadius = scaledSize(6, 0.05f, size);
			activeGlowRadius = scaledSize(16, 0.06f, size);
			iconSize = scaledSize(DEFAULT_ICON_SIZE_DP, 0.4f, size);
			ringInset = scaledSize(20, 0.063f, size);
			ringStrokeWidth = scaledSize(4f, 0.045f, size);

			sideMargin = padding;
			topMargin = padding;
			bottomMargin = padding;

			micIcon = null;

			buildDashEffects();
			ringPaint.setStrokeWidth(ringStrokeWidth);
			normalGlow = createBlurFilter(normalGlowRadius);
			activeGlow = createBlurFilter(activeGlowRadius);
			// dashPaint copies ringPaint, including the new stroke width, so this has to follow
			// setStrokeWidth. The copy also replaces the dash path effect, and the next tick sets
			// a new one.
			dashPaint.set(ringPaint);

			// The level paints copy platePaint's settings here, and onDraw sets their colors on
			// every draw.
			levelPaintActive.set(platePaint);
			levelPaintIdle.set(platePaint);
		}
	}

	private float scaledSize(float limit, float ratio, float size) {
		return Math.min(size * ratio, toPixels(limit));
	}

	private BlurMaskFilter createBlurFilter(float radius) {
		try {
			// A creation failure is logged and yields null, which onDraw treats as no glow.
			return new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
		} catch (Throwable e) {
			_logger.writeError("Error creating BlurMaskFilter with radius: " + radius + " current button size: " + getCurrentSize(), e);
		}
		return null;
	}

	private void cancelSizeAnimation() {
		if (sizeAnimator != null) {
			sizeAnimator.cancel();
		}
	}

	private void animateSize(float size1, float size2) {
		cancelSizeAnimation();

		// Runs for 200 ms on an ease-out curve and sets width and height on every frame.
		// setFrameDelay is static, so it applies to every ValueAnimator.
		final ValueAnimator a = ValueAnimator.ofFloat(size1, size2).setDuration(SIZE_ANIMATION_DURATION_MS);
		ValueAnimator.setFrameDelay(20);
		a.addUpdateListener(valueAnimator -> setSize((float) valueAnimator.getAnimatedValue()));

		sizeAnimator = new AnimatorSet();
		sizeAnimator.setInterpolator(new PathInterpolator(0.33f, 1.0f, 0.68f, 1.0f));
		sizeAnimator.play(a);
		sizeAnimator.start();
	}

	/**
	 * Starts the animation loop if it's not running.
	 */
	private void startConnectingAnimation() {
		// Does nothing while the loop is already running. Otherwise it resets the pulse start time
		// and the levels, prepares the first dash frame when Connecting, and posts the first tick
		// in 20 ms.
		if (animating) {
			return;
		}
		animationStartTime = _time.getTickCount();
		animating = true;
		connectingFrame = 0;
		level = 0;
		peakLevel = 0;
		if (state instanceof RoundButtonState.Connecting) {
			buildDashEffects();
			if (!dashEffects.isEmpty()) {
				dashPaint.setPathEffect(dashEffects.get(connectingFrame % dashEffects.size()));
			}
		}
		removeCallbacks(this);
		postDelayed(this, 20);
	}

	/**
	 * Stops the rim animation.
	 */
	private void stopConnectingAnimation() {
		if (!animating) {
			return;
		}
		animating = false;
		// Removing pending ticks ends the loop, since only run reposts it.
		removeCallbacks(this);
		dashPaint.setPathEffect(null);
	}

	private void updateThemeColors() {
		final RoundButtonTheme theme = getTheme();
		platePaint.setColor(ResourcesCompat.getColor(resources, theme.getFace().forTheme(highlighted), null));
		plateFocusedColor = ResourcesCompat.getColor(resources, theme.getFaceFocused().forTheme(highlighted), null);
	}

	/**
	 * Set in initView from 600 dp; onDraw caps the button side at this value.
	 */
	private int maxSize = 0; // The biggest button size in pixels.

	/**
	 * Returns {@code true} value if the specified coordinates are inside the primary circle.
	 */
	private boolean isPointInside(float x, float y, float radius, float horizontalOffset) {
		// The shape is a pill: a central band horizontalOffset wide with half-circle ends of the
		// given radius. Example: radius 100, offset 200 and a point at (180, 50) from the center
		// give |x| - 100 = 80, and 50² + 80² = 8900 < 10000, so the point is inside.
		x = x - (plateRect.width() / 2) - plateRect.left;
		y = y - (plateRect.height() / 2) - plateRect.top;

		if (horizontalOffset > 0) {
			if (Math.abs(y) < radius && Math.abs(x) < (radius + horizontalOffset / 2)) {
				if (Math.abs(x) > horizontalOffset / 2) {
					return ((y * y) + (Math.abs(x) - horizontalOffset / 2) * (Math.abs(x) - horizontalOffset / 2)) < radius * radius;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			// Without a stretch this is a plain circle test; points exactly on the edge count as
			// outside.
			return (y * y) + (x * x) < radius * radius;
		}
	}
}
