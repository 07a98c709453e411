package com.seldezo.ui.camera.utils;

import android.graphics.Bitmap;

/**
 * A caption drawn as a bitmap, to be laid over a picture at height y (in the picture's pixels)
 * when it is sent.
 */
public final class CaptionImage {
	private final Bitmap bitmap;
	private final int y;

	public CaptionImage(Bitmap bitmap, int y) {
		this.bitmap = bitmap;
		this.y = y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getY() {
		return y;
	}
}
