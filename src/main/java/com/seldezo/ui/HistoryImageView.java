/*
 * Image view for one history item that holds two reference-counted images: the one drawn (image)
 * and a small tile kept as a fallback. updateImage sets the item and whether the large or small
 * size is wanted. The history callbacks then deliver bytes or a ready image, which is posted to
 * the UI thread and shown only if the view still has that item and still needs that size. Each
 * stored reference owns one addRef and is released when replaced, in reset, or on detach.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.platform.Utils;

public class HistoryImageView extends ImageViewEx implements HistoryImageEvents {

	public HistoryImageView(Context context) {
		this(context, null, 0);
	}
	
	public HistoryImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HistoryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The displayed matrix changed; views that can zoom update their zoom state.
	 */
	public void updateZoomState() {
	}

	@Override
	public void setImageMatrix(android.graphics.Matrix matrix) {
		super.setImageMatrix(matrix);
		updateZoomState();
	}
	
	/**
	 * True only when the wanted size for this item is on screen, not a fallback.
	 */
	public boolean matchesImage(String imageId, boolean largeImage) {
		return isSameItem(imageId) && (largeImage == this.largeImage) && this.shown;
	}
	
	/**
	 * A new item drops both images and clears the drawable. For the same item, a small request
	 * draws the tile at once and counts as shown if a tile exists. A large request keeps what is
	 * drawn and, coming from small mode, clears shown so the large image can still arrive.
	 * Example: same item with a tile, small then large: shown goes true, then false, and the tile
	 * stays drawn.
	 */
	public void updateImage(String imageId, boolean largeImage) {
		boolean same = isSameItem(imageId);
		if (!same) {
			this.shown = false;
			if (this.tileImage != null) {
				this.tileImage.releaseRef();
				this.tileImage = null;
			}
			applyImage(null, imageId);
		} else if (!largeImage) { // same item, small image
			ReferencedImage tileImage = this.tileImage;
			this.shown = (tileImage != null);
			applyImage(tileImage, imageId);
		} else { // same item, large image
			if (!this.shown) {
				applyImage(this.tileImage, imageId);
			}
			if (!this.largeImage) {
				this.shown = false;
			}
		}
		this.largeImage = largeImage;
	}
	
	/**
	 * Returns an image with one extra reference that the caller must release, or null. A large
	 * request returns only a shown large image; a small request prefers a shown small image, then
	 * the tile.
	 */
	public ReferencedImage acquireImage(boolean largeImage) {
		if (largeImage) {
			if (this.largeImage && this.shown && this.image != null) {
				this.image.addRef();
				return this.image;
			}
		} else {
			if (!this.largeImage && this.shown && this.image != null) {
				this.image.addRef();
				return this.image;
			}
			if (this.tileImage != null) {
				this.tileImage.addRef();
				return this.tileImage;
			}
		}
		return null;
	}
	
	public String getImageId() {
		return this.currentImageId;
	}
	
	public boolean hasTileImage() {
		return this.tileImage != null || this.shown;
	}
	
	public boolean hasImageFor(String imageId) {
		return isSameItem(imageId) && (this.tileImage != null || this.shown);
	}
	
	/**
	 * Acts only in large mode: it drops back to small mode and draws the tile, or clears the
	 * drawable when there is no tile.
	 */
	public void showTileImage() {
		if (!largeImage) {
			return;
		}
		largeImage = false;
		shown = this.tileImage != null;
		setTileIcon(this.tileImage);
	}
	
	public boolean isSameItem(String imageId) {
		// A null id and an empty id count as the same item.
		return Utils.nullToEmpty(this.currentImageId).equals(Utils.nullToEmpty(imageId));
	}
	
	public void reset() {
		clearImage();
		largeImage = false;
		shown = false;
		if (this.tileImage != null) {
			this.tileImage.releaseRef();
			this.tileImage = null;
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Releases both references when the view leaves the window, so a reused view starts empty.
		reset();
	}
	
	private String currentImageId;
	
	/**
	 * True when the large image is wanted rather than the small one.
	 */
	boolean largeImage;
	
	/**
	 * True once an image of the wanted size is drawn; a tile drawn as a placeholder in large mode
	 * does not set it.
	 */
	boolean shown;
	
	private ReferencedImage image;
	
	/**
	 * Holds its own reference, separate from image's, even when both point to the same object.
	 */
	private ReferencedImage tileImage;
	
	@Override
	public boolean onHistoryItemImageCheck(String item, boolean large) {
		// Lets the loader skip work when the view is detached or no longer needs this item and
		// size.
		return getParent() != null && canShowImage(item, large);
	}

	@Override
	public void onHistoryItemImageReady(String item, byte[] data, boolean large, String path) {
		if (data == null || !canShowImage(item, large)) {
			return;
		}
		if (getParent() == null) {
			return; // The view is not in use
		}
		ImageImpl image = new ImageImpl(getContext(), data);
		if (image.get() == null) {
			return; // The image could not be decoded
		}
		final ProfileImage ref = new ProfileImage(image, large ? "largepic" : "smallpic", 0L);
		ref.setPath(path);
		// The extra reference keeps the image alive until the posted task runs; the task releases
		// it after setImage has taken its own references.
		ref.addRef();
		final String imageId = item;
		final boolean isLarge = large;
		post(() -> {
			setImage(imageId, isLarge, ref);
			ref.releaseRef();
		});
	}

	@Override
	public void onHistoryItemImageReady(String item, final ReferencedImage image, boolean large) {
		if (image == null || !canShowImage(item, large)) {
			return;
		}
		if (getParent() == null) {
			return; // The view is not in use
		}
		image.addRef();
		final String imageId = item;
		final boolean isLarge = large;
		post(() -> {
			setImage(imageId, isLarge, image);
			image.releaseRef();
		});
	}

	public void onPendingImage(String item) {}

	@Override
	public void onHistoryItemImageError(String item, boolean large) {
	}
	
	public void setImage(String imageId, boolean largeImage, ReferencedImage image) {
		if (image == null) {
			return;
		}
		showImage(imageId, largeImage, image);
	}
	
	/**
	 * Wanted when it is the current item and either the wanted size is not yet shown, or it is a
	 * small image and no tile is stored. Example: large mode, shown false, no tile, small image
	 * arrives: accepted.
	 */
	private boolean canShowImage(String item, boolean large) {
		return isSameItem(item) &&
			(large == this.largeImage && !this.shown || !large && this.tileImage == null);
	}
	
	private void clearImage() {
		if (this.image != null) {
			this.image.releaseRef();
			this.image = null;
		}
		this.currentImageId = null;
		shown = false;
		setImageDrawable(null);
	}
	
	/**
	 * The old reference is released before the new one is stored. The new image gets its own
	 * addRef, so the caller keeps its reference. A null or undecoded image clears the drawable.
	 */
	private void applyImage(ReferencedImage image, String imageId) {
		this.currentImageId = imageId;
		if (this.image != null) {
			this.image.releaseRef();
		}
		this.image = image;
		Drawable drawable = null;
		if (image != null) {
			image.addRef();
			SeldezoImage img = this.image.getImage();
			if (img != null) {
				drawable = img.get();
			}
		}
		setImageDrawable(drawable);
	}
	
	/**
	 * Rechecked on the UI thread, since the item may have changed after the callback. A matching
	 * size is marked shown. A small image arriving in large mode with no tile is drawn as a
	 * placeholder without setting shown, and is also kept as the tile.
	 */
	private void showImage(String imageId, boolean largeImage, final ReferencedImage image) {
		if (getParent() == null) {
			return;
		}
		if (!isSameItem(imageId)) {
			return; // The view now shows a different item
		}
		if (largeImage == this.largeImage || !largeImage && this.tileImage == null) {
			if (!shown) {
				if (largeImage == this.largeImage) {
					this.shown = true;
				}
				setTileIcon(image);
			}
			if (!largeImage && this.tileImage == null) {
				this.tileImage = image;
				this.tileImage.addRef();
			}
		}
		onPendingImage(imageId);
	}
	
	private void setTileIcon(ReferencedImage tileImage) {
		applyImage(tileImage, this.currentImageId);
	}
}
