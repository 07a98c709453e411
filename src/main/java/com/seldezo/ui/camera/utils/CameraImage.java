/*
 * Immutable holder that pairs a bitmap with three flags fixed at construction: whether it came
 * from the camera, whether it is mirrored and whether it is rotated. The three-argument
 * constructor leaves rotated false.
 */
package com.seldezo.ui.camera.utils;

import android.graphics.Bitmap;

public final class CameraImage {

	public boolean isRotated() {
		return rotated;
	}
	private final boolean rotated;

	public boolean isMirrored() {
		return mirrored;
	}
	private final boolean mirrored;

	public Bitmap getBitmap() {
		return bitmap;
	}
	private final Bitmap bitmap;

	public boolean isFromCamera() {
		return fromCamera;
	}
	private final boolean fromCamera;

	public CameraImage(Bitmap bitmap, boolean fromCamera, boolean mirrored)
	{
		this(bitmap, fromCamera, mirrored, false);
	}

	public CameraImage(Bitmap bitmap, boolean fromCamera, boolean mirrored, boolean rotated)
	{
		this.bitmap = bitmap;
		this.fromCamera = fromCamera;
		this.mirrored = mirrored;
		this.rotated = rotated;
	}
}
