/*
 * Image view that draws with the same enabled and disabled alpha rule as ImageButtonEx, but with a
 * disabled default of 255. _inSetAlpha drops the invalidate calls caused by the temporary alpha
 * change in onDraw. _inSetImageDrawable lets requestLayout skip the layout pass a new drawable
 * asks for when the view's size is fixed. An exception from super.onDraw is swallowed, and the
 * alpha is still put back to 255.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.seldezo.core.R;
import com.seldezo.core.images.ImageLoader;

import javax.inject.Inject;

public class ImageViewEx extends Hilt_ImageViewEx {
	public ImageViewEx(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	@Override
	public void invalidate(int l, int t, int r, int b) {
		if (!_inSetAlpha) {
			super.invalidate(l, t, r, b);
		}
	}
	
	@Override
	public void invalidate(Rect dirty) {
		if (!_inSetAlpha) {
			super.invalidate(dirty);
		}
	}
	
	@Override
	public void invalidate() {
		if (!_inSetAlpha) {
			super.invalidate();
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if ((_imageLoader != null) && _imageLoader.needsPreparation(drawable)) {
			_imageLoader.prepareView(this);
		}
		// Set only around super.setImageDrawable, so requestLayout can tell the calls made for a
		// new drawable apart from others.
		_inSetImageDrawable = true;
		super.setImageDrawable(drawable);
		_inSetImageDrawable = false;
	}
	
	@Override
	public void requestLayout() {
		// Layout still runs when a dimension wraps content or there are no layout params, since
		// then the drawable can change the view's size. Example: 48x48 fixed skips it; a
		// WRAP_CONTENT width requests it.
		if (_inSetImageDrawable) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if ((lp != null) && (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) && (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
				return;
			}
		}
		super.requestLayout();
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
			if (alpha != 255) {
				_inSetAlpha = true;
				drawable.setAlpha(alpha);
				_inSetAlpha = false;
			}
		}
		try {
			super.onDraw(canvas);
		} catch (Throwable ex) {
			// Drawing errors are ignored
		}
		if (drawable != null) {
			if (alpha != 255) {
				_inSetAlpha = true;
				drawable.setAlpha(255);
				_inSetAlpha = false;
			}
		}
	}
	
	@Inject
	protected ImageLoader _imageLoader;
	
	private int _normalAlpha = 255;
	
	/**
	 * With the 255 default, a disabled view looks the same as an enabled one unless the attribute
	 * is set.
	 */
	private int _disabledAlpha = 255;
	
	private boolean _inSetAlpha;
	
	private boolean _applyDisabledAlpha = true;
	
	private boolean _inSetImageDrawable;
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (null == attrs) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewEx, defStyle, 0);
		if (null == a) {
			return;
		}
		_normalAlpha = getAlphaAttr(a, R.styleable.ImageViewEx_imageViewExNormalAlpha);
		_disabledAlpha = getAlphaAttr(a, R.styleable.ImageViewEx_imageViewExDisabledAlpha);
		a.recycle();
	}

	/**
	 * Reads an alpha attribute, with 255 when it is missing, and clamps it to 0..255; for example,
	 * 400 gives 255 and -3 gives 0.
	 */
	private static int getAlphaAttr(TypedArray a, int attr) {
		int alpha = a.getInteger(attr, 255);
		if (alpha < 0) {
			return 0;
		}
		return Math.min(alpha, 255);
	}
}
