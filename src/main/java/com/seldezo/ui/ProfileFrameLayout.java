/*
 * Frame that shows and hides its child toolbar (id profile_toolbar) by sliding it. When
 * tap-to-toggle is on, the frame acts as its own click listener, toggles the toolbar on each tap
 * and forwards the tap to the caller's listener. With auto-hide also on, each show schedules a
 * hide after AUTO_HIDE_DELAY_MS. Only one delayed slide can be pending; scheduling a new one or
 * detaching cancels it.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldezo.R;

import java.lang.ref.WeakReference;

public class ProfileFrameLayout extends ConstrainedFrameLayout implements View.OnClickListener {
	public ProfileFrameLayout(Context context) {
		super(context);
	}

	public ProfileFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}
	
	private static final int AUTO_HIDE_DELAY_MS = 3000;

	private boolean autoHide;
	private boolean tapToToggle;
	private boolean shown;
	private Runnable pendingAction = null;
	private WeakReference<OnClickListener> userClickListener;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		slideToolbar(true, 0);
		if (tapToToggle && autoHide) {
			slideToolbar(false, AUTO_HIDE_DELAY_MS);
		}
		// The listener is installed again here because onDetachedFromWindow clears it.
		super.setOnClickListener(tapToToggle ? this : (userClickListener != null ? userClickListener.get() : null));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		super.setOnClickListener(null);
		cancelPendingAction();
	}

	@Override
	public void setOnClickListener(OnClickListener value) {
		// The caller's listener is held weakly; once nothing else references it, taps are no
		// longer forwarded.
		userClickListener = (value != null) ? new WeakReference<OnClickListener>(value) : null;
		super.setOnClickListener(tapToToggle ? this : value);
	}

	@Override
	public void onClick(View v) {
		if (!tapToToggle) {
			return;
		}
		
		cancelPendingAction();
		// Example: with the toolbar shown and auto-hide on, a tap hides it; the next tap shows it
		// and schedules a hide 3000 ms later.
		slideToolbar(!shown, 0);
		if (shown && autoHide) {
			slideToolbar(false, AUTO_HIDE_DELAY_MS);
		}
		if (userClickListener != null) {
			OnClickListener userListener = userClickListener.get();
			if (userListener != null) {
				userListener.onClick(v);
			}
		}
	}

	public void setShown(boolean value) {
		// The value is applied as the tap-to-toggle flag, and the current auto-hide setting is
		// kept.
		applyState(value, autoHide);
	}

	public void setAutoHide(boolean value) {
		applyState(tapToToggle, value);
	}
	
	private void applyState(boolean newTapToToggle, boolean newAutoHide) {
		if ((this.tapToToggle == newTapToToggle) && (this.autoHide == newAutoHide)) {
			return;
		}
		
		if (this.tapToToggle != newTapToToggle) {
			this.tapToToggle = newTapToToggle;
			super.setOnClickListener(newTapToToggle ? this : (userClickListener != null ? userClickListener.get() : null));
		}
		
		this.autoHide = newAutoHide;
		cancelPendingAction();
		
		// With tapping disabled the toolbar is forced visible, since nothing else could show it
		// again.
		if (!tapToToggle) {
			slideToolbar(true, 0);
		}
		if (tapToToggle && newAutoHide) {
			slideToolbar(false, AUTO_HIDE_DELAY_MS);
		}
	}

	private void slideToolbar(final boolean value, long delayMs) {
		// Replaces any earlier scheduled slide, so the most recent request wins.
		cancelPendingAction();
		if (delayMs > 0) {
			// The delayed action calls back with zero delay, which then performs the slide and
			// clears pendingAction.
			pendingAction = () -> slideToolbar(value, 0);
			postDelayed(pendingAction, delayMs);
			return;
		}
		
		SlidingLinearLayout toolbar = findViewById(R.id.profile_toolbar);
		if (toolbar != null) {
			// shown changes only when the toolbar exists, so it always tracks the last slide
			// actually applied.
			shown = value;
			toolbar.animateVisibility(value, true, null);
		}		
	}

	private void cancelPendingAction() {
		if (pendingAction != null) {
			removeCallbacks(pendingAction);
			pendingAction = null;
		}
	}
}
