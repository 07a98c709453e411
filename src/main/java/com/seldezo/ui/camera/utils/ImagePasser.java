/*
 * Keeps per-request camera photos, caption overlays, caption texts, weak camera-result callbacks
 * and reference-counted pick listeners in maps keyed by request id, guarded by the instance lock.
 * Producers fill the maps with the put methods. finishRequest then either discards everything,
 * reporting each stored photo's camera result as cancelled, or hands every stored photo to the
 * request's pick events. Delivery runs on a background thread that takes each photo, blends in its
 * caption image, optionally saves it, scales it to the listener's side size, and passes all
 * bundles in one onImage call before clearing the maps.
 */
package com.seldezo.ui.camera.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.ui.ImagePickEvents;
import com.seldezo.util.ThreadEx;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Class, that manages all photos taken by user in camera, as well as their captions */
@Singleton
public class ImagePasser {

	// region fields

	public Map<String, CameraImage> getCameraImages() {
		return this.cameraImages;
	}
	/**
	 * Insertion order is kept, so delivered bundles follow the order in which photos were put.
	 */
	private final Map<String, CameraImage> cameraImages = new LinkedHashMap<String, CameraImage>();
	private final Map<String, CaptionImage> captionImages = new HashMap<String, CaptionImage>();
	private final Map<String, CaptionText> captionTexts = new HashMap<String, CaptionText>();
	/**
	 * The callbacks are held weakly, so this singleton does not keep them alive; a collected one
	 * reads as null in getCameraResult.
	 */
	private final Map<String, WeakReference<CameraResult>>  cameraResults = new HashMap<String, WeakReference<CameraResult> >();
	private final Map<String, ImagePickEventsEntry> pickEventsEntries = new HashMap<String, ImagePickEventsEntry>();

	private final static String logPrefix = "(IMAGEPASSER) ";


	private final Logger logger;
	private final Lazy<Crypto> crypto;
	private final Config config;
	private final CameraUtils cameraUtils;

	// endregion

	// region constructor

	@Inject
	public ImagePasser(Logger logger, Lazy<Crypto> crypto, Config config,
					   CameraUtils cameraUtils)
	{
		this.logger = logger;
		this.crypto = crypto;
		this.config = config;
		this.cameraUtils = cameraUtils;
	}
	// endregion

	// region methods
	private synchronized CameraResult getCameraResult(final String requestId) {
		WeakReference<CameraResult> ref = cameraResults.get(requestId);
		if (ref == null) {
			return null;
		} else {
			return ref.get();
		}
	}
	private synchronized CaptionImage removeCaptionImage(final String requestId) {
		return captionImages.remove(requestId);
	}

	private synchronized ImagePickEvents removePickEvents(final String requestId) {
		ImagePickEvents events = null;
		ImagePickEventsEntry entry = pickEventsEntries.remove(requestId);
		if (entry != null) {
			events = entry.getEvents();
		}
		return events;
	}

	public void finishRequest(final String requestId, boolean discardImages, boolean releasePickEvents) {
		// Events are peeked before the optional release, so delivery still gets the listener even
		// when this release drops its entry.
		ImagePickEvents events = peekPickEvents(requestId);
		if (releasePickEvents) {
			releasePickEvents(requestId);
		}
		if (discardImages) {
			// Discarding clears the images of all requests, not just this one, and cancels their
			// camera results. Otherwise delivery covers every stored image, but only when a
			// listener is registered for this id.
			clearAll();
		} else if (events != null) {
			deliverImages(events);
		}
	}

	public String createRequestId() {
		return crypto.get().generateUuid();
	}

	public synchronized String registerPickEvents(final ImagePickEvents events) {
		// The entry starts with one reference, which is owed a matching releasePickEvents.
		String result = crypto.get().generateUuid();
		pickEventsEntries.put(result, new ImagePickEventsEntry(events));
		return result;
	}

	public synchronized ImagePickEvents retainPickEvents(final String requestId) {
		ImagePickEvents events;
		ImagePickEventsEntry entry = pickEventsEntries.get(requestId);
		if (entry == null) {
			events = null;
		} else {
			// Each retain needs one more releasePickEvents before the entry is removed; an unknown
			// id returns null and changes nothing.
			entry.retain();
			events = entry.getEvents();
		}
		return events;
	}

	public synchronized ImagePickEvents peekPickEvents(final String requestId) {
		ImagePickEvents events = null;
		ImagePickEventsEntry entry = pickEventsEntries.get(requestId);
		if (entry != null) {
			events = entry.getEvents();
		}
		return events;
	}

	public synchronized CameraImage getCameraImage(final String requestId) {
		return cameraImages.get(requestId);
	}
	public synchronized CaptionText getCaptionText(final String requestId) {
		return captionTexts.get(requestId);
	}
	public synchronized CameraImage takeCameraImage(final String requestId) {
		// Get and remove run under one lock, so only one caller can take a given image.
		CameraImage result = cameraImages.get(requestId);
		cameraImages.remove(requestId);
		return result;
	}
	public synchronized void removeCameraImage(final String requestId) {
		cameraImages.remove(requestId);
	}
	public synchronized void removeCameraResult(final String requestId) {

		cameraResults.remove(requestId);
	}
	public synchronized void removeCaptionText(final String requestId) {
		captionTexts.remove(requestId);
	}
	public synchronized void releasePickEvents(final String requestId) {
		ImagePickEventsEntry entry = pickEventsEntries.get(requestId);
		// Removal happens once the count drops below 1; for example, register (1) plus one retain
		// (2) needs two releases.
		if ((entry != null) && (entry.release() < 1)) {
			pickEventsEntries.remove(requestId);
		}
	}
	private synchronized void clearAll() {
		// Keys are copied before clearing so each cleared request can still be notified as
		// cancelled. Camera results of requests without a stored image are left in place.
		HashSet<String> camerImagesCopy = new HashSet<String>(cameraImages.keySet());
		this.cameraImages.clear();
		this.captionTexts.clear();
		this.captionImages.clear();
		for (String requestId : camerImagesCopy) {
			notifyCameraResult(requestId, Activity.RESULT_CANCELED);
		}
	}
	public synchronized void discardRequest(final String requestId) {
		this.cameraImages.remove(requestId);
		this.captionTexts.remove(requestId);
		this.captionImages.remove(requestId);
		notifyCameraResult(requestId, Activity.RESULT_CANCELED);
	}
	private void deliverImages(final ImagePickEvents events) {
		// The work runs on a new thread, so finishRequest returns before any image is delivered.
		new ThreadEx("image passer") {

			@Override
			public void run()
			{
				String[] keys;
				synchronized (ImagePasser.this) {
					// Only the keys are snapshotted under the lock. Images are then taken one at a
					// time, so one removed in the meantime is skipped.
					keys = cameraImages.keySet().toArray(new String[0]);
				}
				List<ImagePickEvents.ImageBundle> images = new ArrayList<ImagePickEvents.ImageBundle>();
				long timeId = new Date().getTime();
				for (int i = 0; i < keys.length; i++) {
					final String requestId = keys[i];
					CameraImage img = takeCameraImage(requestId);
					if (img == null) {
						continue;
					}
					Bitmap bitmap = img.getBitmap();
					boolean mirrored = img.isMirrored();
					boolean rotated = img.isRotated();

					CaptionText caption = getCaptionText(requestId);
					// The caption flag needs enabled text that is non-blank after trimming.
					boolean saveAsCaption = (caption != null
							&& caption.isEnabled()
							&& caption.getTextValue() != null
							&& !caption.getTextValue().trim().isEmpty());

					// blend image with caption image
					CaptionImage captionImage = removeCaptionImage(requestId);
					Bitmap captioned = null;
					if (captionImage != null) {
						Bitmap captionBitmap = captionImage.getBitmap();
						if (captionBitmap != null) {
							// On OutOfMemoryError the photo goes on without a caption; the caption
							// bitmap is recycled in either case.
							try {
								captioned = cameraUtils.composeWithOverlay(bitmap, captionBitmap, captionImage.getY(), 255);
							}
							catch (OutOfMemoryError ex) {
								logger.writeError(logPrefix + "Didn't have enough memory to send with caption");
							}
							finally {
								captionBitmap.recycle();
							}
						}
					}

					// save image
					if (mirrored) {
						// Only mirrored images are saved, and only when both the config setting
						// and the listener allow it. The saved bitmap is the one from before
						// captioning.
						final boolean saveToGallery = config.getSaveCameraPhotos().getValue();
						if (saveToGallery && events.canSaveCameraPhoto()) {
							cameraUtils.saveBitmap(bitmap);
						}
					}

					// Each replaced bitmap, here and after scaling, is recycled, so a bundle holds
					// only its final bitmap.
					if ((captioned != null) && (bitmap != captioned)) {
						bitmap.recycle();
						bitmap = captioned;
					}

					Bitmap scaled = com.seldezo.platform.Utils.scaleBitmap(bitmap, logger, events.getSideSize(), false);

					if ((scaled != null) && (scaled != bitmap)) {
						bitmap.recycle();
						bitmap = scaled;
					}
					if (bitmap != null) {
						// The index counts skipped keys too, so indices can have gaps while the
						// total stays keys.length.
						ImagePickEvents.ImageBundle bundle = new ImagePickEvents.ImageBundle(bitmap, mirrored, timeId, i, keys.length, saveAsCaption, rotated);
						images.add(bundle);
					}
				}
				if (!images.isEmpty()) {
					ImagePickEvents.ImageBundle[] bundles = new ImagePickEvents.ImageBundle[images.size()];
					images.toArray(bundles);
					events.onImage(bundles);
				}
				// Clearing runs even when nothing was delivered, and also cancels any image put
				// while this thread ran that was not in the snapshot.
				clearAll();
			}

		}.start();
	}
	public synchronized void putCameraImage(final String requestId, final CameraImage img) {
		this.cameraImages.put(requestId, img);
	}
	public synchronized void putCameraResult(final String requestId, final CameraResult cameraResult) {
		WeakReference<CameraResult> reference = new WeakReference<CameraResult>(cameraResult);
		this.cameraResults.put(requestId, reference);
	}
	public synchronized void putCaptionImage(final String requestId, final CaptionImage image) {
		this.captionImages.put(requestId, image);
	}
	private synchronized void notifyCameraResult(final String requestId, final int result) {
		CameraResult camaraResult = getCameraResult(requestId);
		if (camaraResult == null) {
			logger.writeError(logPrefix + "Camera result was null");
		} else {
			// The callback gets the fixed code 35 with the result, and the entry is removed
			// afterward, so each stored callback is notified once.
			camaraResult.onCameraResult(35, result);
			removeCameraResult(requestId);
		}
	}
	public synchronized void putCaptionText(final String requestId, final String textValue, final boolean enabled, final float textY) {
		this.captionTexts.put(requestId, new CaptionText(textValue, enabled, textY));
	}
	// endregion

	// region private classes

	public static class ImagePickEventsEntry {

		// region fields

		private final ImagePickEvents events;

		private int refCount;

		// endregion

		// region constructor

		public ImagePickEventsEntry(final ImagePickEvents events) {
			this.events = events;
			// A new entry counts its registering owner as the first reference.
			this.refCount = 1;
		}

		// endregion

		// region methods

		public int release() {
			// There is no locking here; this class calls it only inside synchronized methods of
			// ImagePasser.
			this.refCount--;
			return this.refCount;
		}

		public ImagePickEvents getEvents() {
			return this.events;
		}

		public void retain() {
			this.refCount++;
		}

		// endregion

	}

	// endregion
}
