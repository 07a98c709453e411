/*
 * Image button that draws its drawable at a configurable alpha. It uses the normal alpha when
 * enabled, or a separate disabled alpha when disabled and applyDisabledAlpha is on. The alpha is
 * set on the drawable only around super.onDraw and then put back to 255. _ignore drops the
 * invalidate calls that setAlpha triggers, so drawing does not schedule another redraw. Both
 * alphas are read from the ImageViewEx attributes and clamped to 0..255.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.seldezo.core.Logger;
import com.seldezo.core.R;
import com.seldezo.core.images.ImageLoader;

import javax.inject.Inject;

public class ImageButtonEx extends Hilt_ImageButtonEx {
	public ImageButtonEx(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public ImageButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public ImageButtonEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	@Override
	@Deprecated
	public void invalidate(int l, int t, int r, int b) {
		if (!_ignore) {
			super.invalidate(l, t, r, b);
		}
	}
	
	@Override
	@Deprecated
	public void invalidate(Rect dirty) {
		if (!_ignore) {
			super.invalidate(dirty);
		}
	}
	
	@Override
	public void invalidate() {
		if (!_ignore) {
			super.invalidate();
		}
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Refreshes the drawable state, so state-dependent drawables follow enabled and clickable
		// changes at once.
		refreshDrawableState();
	}
	
	@Override
	public void setClickable(boolean b) {
		super.setClickable(b);
		refreshDrawableState();
	}
	
	@Override
	public void setPressed(boolean b) {
		// A view that is neither focusable nor clickable never becomes pressed; clearing the
		// pressed state is always passed on.
		if (b && !isFocusable() && !isClickable()) {
			return;
		}
		super.setPressed(b);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if ((_imageLoader != null) && _imageLoader.needsPreparation(drawable)) {
			_imageLoader.prepareView(this);
		}
		super.setImageDrawable(drawable);
	}
	
	/**
	 * Replaces both the normal and the disabled alpha with one clamped value, so 300 becomes 255
	 * and -5 becomes 0.
	 */
	@Override
	public void setImageAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		boolean invalidate = false;		
		if (getVisibility() == View.VISIBLE) {
			// Redraws only when visible and the alpha in effect changes, as onDraw picks it.
			boolean enabled = getEnabled();
			invalidate = (enabled && (alpha != _normalAlpha))
					|| (!enabled && (alpha != _disabledAlpha));
		}
		_normalAlpha = alpha;
		_disabledAlpha = alpha;
		if (invalidate) {
			invalidate();
		}
	}
	
	public void setNormalImageAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		
		// A new normal alpha only needs a redraw while onDraw is using it, that is, when the view
		// is visible and enabled or the disabled alpha is off.
		boolean needsInvalidate = (alpha != _normalAlpha) && getEnabled() && (getVisibility() == View.VISIBLE);
		_normalAlpha = alpha;
		
		if (needsInvalidate) {
			invalidate();
		}
	}
	
	public void setApplyDisabledAlpha(boolean apply) {
		if (_applyDisabledAlpha == apply) {
			return;
		}
		_applyDisabledAlpha = apply;
		// Always redraws, since the switch changes which alpha onDraw picks for a disabled view.
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int alpha = _normalAlpha;
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (!isEnabled() && _applyDisabledAlpha) {
				alpha = _disabledAlpha;
			}
			// Full alpha needs no change, so both setAlpha calls are skipped.
			if (alpha != 255) {
				_ignore = true;
				drawable.setAlpha(alpha);
				_ignore = false;
			}
		}
		super.onDraw(canvas);
		if (drawable != null) {
			if (alpha != 255) {
				_ignore = true;
				drawable.setAlpha(255);
				_ignore = false;
			}
		}
	}
	
	@Inject
	protected ImageLoader _imageLoader;
	
	@Inject
	protected Logger _logger;
	
	private int _normalAlpha = 255;
	
	/**
	 * 128 applies only when there are no attributes; init uses 255 when attributes exist but this
	 * one is missing.
	 */
	private int _disabledAlpha = 128;
	
	private boolean _ignore;
	
	private boolean _applyDisabledAlpha = true;
	
	/** True when onDraw uses the normal alpha. */
	private boolean getEnabled() {
		return isEnabled() || !_applyDisabledAlpha;
	}
	
	/**
	 * A failure while reading attributes is logged only when _logger is set, and it leaves any
	 * alpha not yet read at its default.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		try {
			if (null != attrs) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewEx, defStyle, 0);				
				int normalAlpha = a.getInteger(R.styleable.ImageViewEx_imageViewExNormalAlpha, 255);
				_normalAlpha = normalAlpha < 0 ? 0 : (normalAlpha > 255 ? 255 : normalAlpha);
				int disabledAlpha = a.getInteger(R.styleable.ImageViewEx_imageViewExDisabledAlpha, 255);
				_disabledAlpha = disabledAlpha < 0 ? 0 : (disabledAlpha > 255 ? 255 : disabledAlpha);
				a.recycle();
			}	
		} catch (Throwable ex) {
			if (_logger != null) {
				_logger.writeError("Can't init ImageButtonEx", ex);
			}
		}
	}
}
