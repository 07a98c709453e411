/*
 * Resolves one pending image-pick request. It looks up the pick events registered for the intent's
 * capture session id. Depending on the request type, it opens the in-app capture screen, an
 * external camera app that writes into a temp file shared through a FileProvider URI, a content
 * picker, or a bottom-sheet menu offering these. Results come back through onActivityResult
 * (request code 35 for external cameras, 36 for pickers) or onCameraResult. Camera photos are
 * decoded, downscaled and EXIF-rotated on a background thread. Picked images are decoded, stored
 * in the image passer and handed to the events or to CameraPreviewActivity. Fields hold the temp
 * file, the open dialog and the events until onDestroy releases them.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.seldezo.R;
import com.seldezo.core.Logger;
import com.seldezo.core.PermissionRequestResult;
import com.seldezo.core.Permissions;
import com.seldezo.platform.FileImpl;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.ui.camera.CameraCaptureActivity;
import com.seldezo.ui.camera.CameraPreviewActivity;
import com.seldezo.ui.camera.utils.CameraImage;
import com.seldezo.ui.camera.utils.CameraResult;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.media.MediaSendingSession;
import com.seldezo.ui.media.MediaSendingTracker;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.LongInt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;

/**
 * Implements CameraResult so that, after registering itself in the image passer under
 * cameraResultKey, it can receive the capture screen's outcome through onCameraResult.
 */
@AndroidEntryPoint
public class ImagePickActivity extends Hilt_ImagePickActivity implements CameraResult {

	/**
	 * Temp captures are created under getFilesDir()/camera, and their content URI uses the
	 * authority built from the package name plus ".camera".
	 */
	private final static String CAMERA_DIR_NAME = "camera";
	/**
	 * Static, so it outlives this instance. It is set only after a picker intent starts
	 * successfully, and pickImage reuses it when asked to reopen the previous picker.
	 */
	public static Intent pendingGalleryIntent;


	/**
	 * Always true; nothing in this class reads it.
	 */
	public boolean supportsCapture() {
		return true;
	}

	@Inject
	protected CameraUtils _cameraUtils;

	@Inject
	protected ImagePasser _imagePasser;

	@Inject
	protected MediaSendingTracker _mediaSendingTracker;

	/**
	 * Started in onCreate and ended in onDestroy.
	 */
	private MediaSendingSession mediaSession;
	/**
	 * Key from the launching intent. launchCameraCapture registers this activity under it, and
	 * onDestroy removes it when finishing.
	 */
	private String cameraResultKey;
	/**
	 * Identifies the pick events peeked in onCreate and released in onDestroy. It is passed on to
	 * the capture and preview screens.
	 */
	private String captureSessionId;
	private boolean profileMode;
	private boolean profileOnly;
	/**
	 * Total image limit, which defaults to 1 when the extra is absent. Images already held by the
	 * image passer count against it.
	 */
	private int maxImages;
	private Dialog dialog;
	private ImagePickEvents events;
	private Uri cameraUri;
	/**
	 * Temp file the external camera writes into. It is saved in the instance state so a result
	 * delivered to a recreated activity can still find it.
	 */
	private File cameraFile;
	private boolean fromCamera = true;
	/**
	 * Set only in onCreate and cleared on the first handlePendingPick call, so the request is
	 * dispatched once even though window focus also calls handlePendingPick.
	 */
	private boolean pickPending;
	/**
	 * Set when processCameraFile takes over the temp file, so onDestroy does not delete it while
	 * the background thread is still reading it.
	 */
	private boolean imageHandedOff;

	/**
	 * A failure to create the empty file is only logged: the File and its URI are still assigned.
	 * Both become null only when the camera directory cannot be created.
	 */
	private void prepareCameraFile() {
		File f = newCameraImageFile();
		if (f != null) {
			if (!f.exists()) {
				try {
					boolean b = f.createNewFile();
					if (b) {
						logger.write("(IMAGES) Temp file created");
					} else {
						logger.writeError("(IMAGES) Error creating temp file (unknown error");
					}
				} 
				catch (Throwable ex) {
					logger.writeError("(IMAGES) Error creating temp file", ex);
				}
			}
			cameraFile = f;
			cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".camera", f);
			logger.write("(IMAGES) Temp file: " + cameraFile);
		}
		else {
			cameraFile = null;
			cameraUri = null;
		}
	}
	
	/**
	 * Clears both fields right away. The file is captured in a local variable so the deletion
	 * thread still has it, and the disk work stays off the caller's thread.
	 */
	private void deleteTempImage() {
		File imageFile = cameraFile;
		cameraFile = null;
		cameraUri = null;
		if (imageFile != null) {
			new Thread(() -> {
                boolean b = FileImpl.deleteFile(imageFile.getPath());
                logger.write("(IMAGE) Deleted temp image at " + imageFile + ", result: " + b);
            }).start();
		}
	}

	/**
	 * Left-pads the tick count with zeros to 12 digits. For example, a tick of 98765 (5 digits)
	 * runs the loop for i = 12 down to 6, appending 7 zeros and giving "000000098765.jpg". Counts
	 * of 12 digits or more get no padding.
	 */
	private static String newImageFileName() {
		String name = String.valueOf(TimeHelper.getTickCount());
		StringBuilder res = new StringBuilder();
		for (int i = 12; i > name.length(); --i) {
			res.append("0");
		}
		res.append(name).append(".jpg");
		return res.toString();
	}

	/**
	 * Returns null only when the directory is missing and mkdirs fails. The file itself is not
	 * created here.
	 */
	private File newCameraImageFile() {
		File dir = new File(getFilesDir(), CAMERA_DIR_NAME);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, newImageFileName());
	}

	/**
	 * Grants read and write access on the temp URI to every package that handles
	 * ACTION_IMAGE_CAPTURE, since either the implicit or the chosen explicit target may write it.
	 * A failure for one package is ignored so the rest still get the grant.
	 */
	private void grantCameraUriPermissions() {
		if (cameraUri != null) {
			int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			List<ResolveInfo> resInfoList = ContextUtils.queryIntentActivities(this, capture, 0);
			for (ResolveInfo info : resInfoList) {
				String packageName = info.activityInfo.packageName;
				try {
					grantUriPermission(packageName, cameraUri, flags);
				}
				catch (Throwable err) {
					// Ok
				}
			}
		}
	}

	/**
	 * Revokes the grants from all packages at once; onDestroy calls it only when finishing.
	 */
	private void revokeCameraUriPermission() {
		if (cameraUri != null) {
			int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
			try {
				revokeUriPermission(cameraUri, flags);
			}
			catch (Throwable err) {
				// Ok
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// handlePendingPick returns at once after its first run, so later focus gains do not
		// reopen the picker.
		if (hasFocus)
			handlePendingPick();
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The flow below reads the extras, then looks up the events, then dispatches; a missing
		// events object ends the request.
		setActivityTracked(true);
		mediaSession = _mediaSendingTracker.startSession();
		logger.write("(IMAGES) ImagePickActivity opening");
		setShowOnLockScreen(true, false, false, true);
		cameraResultKey = getIntent().getStringExtra("cameraResult");
		captureSessionId = getIntent().getStringExtra("captureSessionId");
		profileMode = getIntent().getBooleanExtra("profileMode", false);
		profileOnly = getIntent().getBooleanExtra("profileOnly", false);
		maxImages = getIntent().getIntExtra("maxImages", 1);
		// A restored cameraFile lets onActivityResult with code 35 find the photo after the
		// activity was recreated while the camera app was in front.
		if (state != null) {
			Object obj = state.get("cameraFile");
			if (obj instanceof File) {
				cameraFile = (File)obj;
			}
		}
		setDefaultHandlingEnabled(false);
		events = _imagePasser.peekPickEvents(captureSessionId);
		// finish() does not return from onCreate. Execution continues, but handlePendingPick does
		// nothing because events is null.
		if (events == null) {
			logger.write("(IMAGES) Finish #1");
			finish();
		}
		pickPending = true;
		// Window flags let the picker appear over the lock screen and dismiss the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		handlePendingPick();
	}

	@Override
	public void onDestroy() {
		setActivityTracked(false);
		// Ends the media session started in onCreate.
		if (mediaSession != null) {
			mediaSession.end();
			mediaSession = null;
		}
		super.onDestroy();
		logger.write("(IMAGES) ImagePickActivity destroyed");
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Releases the peeked events only if the lookup succeeded, then clears the reference.
		if (events != null) {
			events = null;
			_imagePasser.releasePickEvents(captureSessionId);
		}
		setDefaultHandlingEnabled(true);
		// URI grants and the result registration are dropped only on a real finish, not when the
		// activity is destroyed for recreation.
		if (isFinishing()) {
			revokeCameraUriPermission();
			_imagePasser.removeCameraResult(cameraResultKey);
		}
		// When the temp file was handed to processCameraFile, its background thread deletes the
		// file instead.
		if (!imageHandedOff && isFinishing()) {
			deleteTempImage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// File is Serializable, so it can be stored directly. cameraUri is not saved.
		state.putSerializable("cameraFile", cameraFile);
	}

	/**
	 * Delegates only when write storage is not granted. When it already is, resultHandler is never
	 * called, so callers check the permission first, as pickImage does.
	 */
	public void requestStoragePermission(final PermissionRequestResult resultHandler) {
		Permissions permissions = _permissionsProvider.get();
		if (!permissions.checkWriteExternalStorage()) {
			super.requestStoragePermission(resultHandler);
		}
	}

	/**
	 * The permission check runs in a posted task and re-checks liveness there, because the
	 * activity may be finishing by the time the task runs.
	 */
	private void requestCameraPermissionAndLaunch() {
		if (!isActivityAlive()) {
			return;
		}
		fromCamera = true;
		_uiRunner.post(() -> {
			if (!isActivityAlive()) {
				return;
			}
			Permissions permissions = _permissionsProvider.get();
			if (!permissions.checkCamera()) {
				// Read before the request, so it reflects whether the system would still show a
				// prompt. If it would not and the permission stays missing, a settings dialog is
				// shown; otherwise a denial simply finishes.
				final boolean silentlyDenied = permissions.checkCameraSilentlyDenied(ImagePickActivity.this);
				requestCameraPermission((granted, denied) -> {
					if (permissions.checkCamera()) {
						if (isActivityAlive()) {
							launchCameraCapture(profileMode);
						}
					} else if (silentlyDenied) {
						showCameraPermissionError();
					} else {
						finish();
					}
				});
				return;
			}
			launchCameraCapture(profileMode);
		});
	}

	/** Opens an external camera app, letting the user choose one when several are installed. */
	private void launchSystemCamera() {
		fromCamera = true;
		Permissions permissions = _permissionsProvider.get();
		if (permissions.checkCamera()) {
			List<ResolveInfo> resInfoList = ContextUtils.queryIntentActivities(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
			// With no capture handlers, or a single one without a package name, control falls
			// through to an implicit capture intent.
			if (resInfoList.size() > 0) {
				if (resInfoList.size() == 1) {
					// If we have only one icon show it right away.
					ResolveInfo resInfo = resInfoList.get(0);
					ActivityInfo ai = resInfo.activityInfo;
					if ((ai != null) && (!Utils.isEmpty(ai.packageName))) {
						launchCameraIntent(ai.packageName, ai.name);
						onLaunchFinished();
						return;
					} else {
						logger.writeError("(IMAGES) Failed to open the only camera chooser (missing package name)");
					}
				} else {
					// There are several possible activities. Show a menu.
					showCameraChooser(resInfoList);
					return;
				}
			}
			logger.writeError("(IMAGES) Did not find any image capture sources");
			launchDefaultCamera();
		}
		else {
			// On grant this method runs again, so handler resolution repeats with the permission
			// in place.
			requestCameraPermission((granted, denied) -> {
				if (permissions.checkCamera()) {
					if (isActivityAlive())
						launchSystemCamera();
				}
				else if (permissions.checkCameraSilentlyDenied(ImagePickActivity.this)) {
					showCameraPermissionError();
				}
				else {
					finish();
				}
			});
		}
	}

	private void launchDefaultCamera() {
		launchCameraIntent(null, null);
	}

	private void launchGalleryIntent(Intent intent) {
		// Request code 36 routes the result to the picker branch of onActivityResult. On failure
		// the user gets a toast and the activity finishes.
		if (startTrackedActivity(intent, 36)) {
			pendingGalleryIntent = intent;
		}
		else {
			logger.writeError("(IMAGES) Failed to start gallery intent");
			events.showToast(_locale.optString("send_picture_unknown_error"));
			finish();
		}
	}

	private void showCameraPermissionError() {
		if (!isActivityAlive()) {
			return;
		}
		// The dialog's callback finishes the activity and returns Unit for the Kotlin function
		// type. showStoragePermissionError follows the same pattern.
		showSystemSettingsDialog(
				_locale.optString("camera_permission_error"),
				_locale.optString("camera_permission_error_info"),
				() -> {
					finish();
					return Unit.INSTANCE;
				}
		);
	}

	private void showStoragePermissionError() {
		if (!isActivityAlive()) {
			return;
		}
		showSystemSettingsDialog(
				_locale.optString("storage_permission_error"),
				_locale.optString("storage_permission_error_info"),
				() -> {
					finish();
					return Unit.INSTANCE;
				}
		);
	}

	/**
	 * Registers this activity in the image passer before the launch so the capture screen can
	 * report back under cameraResultKey. This activity finishes right after, whether or not the
	 * start succeeded.
	 */
	private void launchCameraCapture(boolean profilePicture) {
		Intent intent = new Intent(this, CameraCaptureActivity.class);
		intent.putExtra("profilePicture", profilePicture);
		intent.putExtra("profileOnly", profileOnly);
		intent.putExtra("maxImages", maxImages);
		_imagePasser.putCameraResult(cameraResultKey, this);
		intent.putExtra("cameraResult", cameraResultKey);
		intent.putExtra("captureSessionId", captureSessionId);
		if (!startTrackedActivityWithOptions(intent, null)) {
			logger.writeError("(IMAGES) Failed to launch the camera activity)");
			events.showToast(_locale.optString("send_picture_unknown_error"));
		}
		finish();
	}

	private void launchCameraIntent(final String packageName, final String name) {
		// Checks the permission again itself because it is also reached from the chooser dialog
		// and as a fallback, not only from launchSystemCamera.
		if (!isActivityAlive())
			return;
		fromCamera = true;
		Permissions permissions = _permissionsProvider.get();
		if (!permissions.checkCamera()) {
			requestCameraPermission((granted, denied) -> {
				if (permissions.checkCamera()) {
					if (isActivityAlive())
						launchCameraIntent(packageName, name);
				}
				else if (permissions.checkCameraSilentlyDenied(ImagePickActivity.this)) {
					showCameraPermissionError();
				}
				else {
					finish();
				}
			});
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With a null package the intent stays implicit and the system resolves the camera.
		if (packageName != null) {
			intent.setClassName(packageName, name);
		}
		intent.putExtra("return-data", true);
		// The temp file and the URI grants must exist before EXTRA_OUTPUT is filled. A null URI
		// results when the directory could not be created.
		prepareCameraFile();
		grantCameraUriPermissions();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// Request code 35 sends the result to processCameraFile through onActivityResult.
		if (startTrackedActivity(intent, 35)) {
			return;
		}
		events.showToast(_locale.optString("send_picture_unknown_error"));
		finish();
		if (packageName == null) {
		    logger.writeError("(IMAGES) Failed to launch default system camera");
		} else {
            logger.writeError("(IMAGES) Failed to open " + packageName + " camera");
        }
	}

	private void handlePendingPick() {
		if (!pickPending) {
			return;
		}
		pickPending = false;
		ImagePickEvents events = this.events;
		if (events != null) {
			// CAMERA falls back to the picker on devices without a camera. Any type other than
			// CAMERA, BROWSE and SYSTEM_CAMERA shows the menu.
			ImagePickType type = events.getType();
			if (type == ImagePickType.CAMERA) {
				// The setting chooses between the system camera intent and the in-app capture
				// screen.
				if (SystemInformation.hasCamera(getApplicationContext())) {
					boolean systemCameraEnabled = isSystemCameraEnabled();
					if (systemCameraEnabled) {
						launchDefaultCamera();
					} else {
						requestCameraPermissionAndLaunch();
					}
				} else {
					openGallery(false);
				}
			} else if (type == ImagePickType.BROWSE) {
				openGallery(false);
			} else if (type == ImagePickType.SYSTEM_CAMERA) {
				launchSystemCamera();
			} else {
				boolean systemCameraEnabled = isSystemCameraEnabled();
				showImagePickMenu(events, systemCameraEnabled);
			}
		}
	}

	/**
	 * A retake reopens the picker with shouldRequestOthers set, so pendingGalleryIntent is reused.
	 * A failed in-app camera falls back to the system capture intent. Every other non-OK result
	 * finishes.
	 */
	@Override
	public void onCameraResult(int requestId, int resultId) {
		if (resultId == Activity.RESULT_OK) {
			if (requestId == 35) {
				logger.write("(IMAGES) Finish #14");
				finish();
			}
		}
		else {
			if ((resultId == R.id.result_retake) && (requestId == 35)) {
				logger.write("(IMAGES) onCameraResult: resultCode == CameraCaptureActivity.RESULT_RETAKE");
				openGallery(true);
			}
			else if ((resultId == R.id.result_camera_failed) && (requestId == 35)) {
				logger.write("(IMAGES) onCameraResult: resultCode == CameraCaptureActivity.RESULT_CAMERA_FAILED");
				launchDefaultCamera();
			}
			else {
				logger.write("(IMAGES) onCameraResult: resultCode != RESULT_OK");
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A RESULT_OK with a request code other than 35 or 36 is ignored here, and the activity
		// stays open.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 35) {
				logger.write("(IMAGES) onActivityResult: handling image from external camera");
				// processCameraFile decodes on its own thread with a local copy of events, so
				// finishing right after does not cut the work short.
				processCameraFile(this, cameraFile);
				finish();
			} else if (requestCode == 36) {
				if (result != null) {
					logger.write("(IMAGES) onActivityResult: handling image pick from gallery");
					List<Uri> uris;
					ClipData clipData = result.getClipData();
					// Multiple selection arrives as ClipData, and a single pick arrives through
					// getData.
					if (clipData != null) {
						ArrayList<Uri> list = new ArrayList<>();
						for (int i = 0; i < result.getClipData().getItemCount(); i++) {
							list.add(result.getClipData().getItemAt(i).getUri());
						}
						uris = list;
					} else {
						uris = Collections.singletonList(result.getData());
					}
					deliverPickedImages(uris);
				} else {
					logger.writeError("(IMAGES) onActivityResult: null intent");
					finish();
				}
			}
		}
		else {
			logger.write("(IMAGES) onActivityResult: resultCode != RESULT_OK");
			finish();
		}
	}

	/**
	 * A null file returns after logging, without calling events.onError; the caller finishes
	 * anyway. Uri.fromFile is enough here because only this process reads the private file.
	 */
	private void processCameraFile(final Context context, File file) {
		if (file == null) {
			logger.writeError("(IMAGE) Unable to acquire image");
			return;
		}
		final Uri uri = Uri.fromFile(file);
		final ImagePickEvents events = this.events;
		// Set before the thread starts, because the finish() that follows triggers onDestroy,
		// which would otherwise delete the file.
		imageHandedOff = true;
		(new Thread(() -> {
			if (events == null) {
				deleteTempImage();
				return;
			}
			// With the setting on, a copy is saved through _cameraUtils before decoding.
			if (_config.getSaveCameraPhotos().getValue()) {
				_cameraUtils.saveImage(uri);
			}
			// Failures after the image was decoded are reported as resize errors
			boolean decoded = false;
			try {
				Bitmap bitmap = Utils.loadDownscaled(this, uri, logger, events.getSideSize());
				if (bitmap != null) {
					LongInt orientation = new LongInt();
					Matrix matrix = Utils.getExifMatrix(this, uri, orientation, logger);
					decoded = true;
					if (matrix != null) {
						try {
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							// createBitmap can return the source itself, which must not be
							// recycled, hence the identity check.
							if ((newBitmap != null) && (bitmap != newBitmap)) {
								bitmap.recycle();
								bitmap = newBitmap;
							}
						}
						catch (Throwable ex) {
							logger.writeError("(CAMERA) Error while creating bitmap with EXIF info: (" + ex.getClass().getName() + "; " + ex.getMessage() + ")");
						}
					}
					// The return inside the try still runs the finally block, so the temp file is
					// deleted on success as well.
					events.onImage(new ImagePickEvents.ImageBundle(bitmap, fromCamera, orientation.get(), 0, 1));
					return;
				}
				else {
					logger.writeError("(IMAGES) File cannot be decoded as image");
				}
			}
			catch (Throwable ex) {
				logger.writeError("(IMAGES) Failed to process image (" + ex.getClass().getName() + "; " + ex.getMessage() + ")");
			}
			finally {
				deleteTempImage();
			}
			// decoded picks the message. true means the bitmap loaded but a later step threw,
			// giving a resize error. Otherwise a camera source gives a capture error, and any
			// other source gives an open error.
			if (decoded) {
				events.showToast(_locale.optString("profile_error_picture_resize"));
			}
			else if (fromCamera) {
				events.showToast(_locale.optString("profile_error_picture_capture"));
			}
			else {
				events.showToast(_locale.optString("profile_error_picture_open"));
			}
			events.onError();
		})).start();
	}

	/**
	 * Returns null for a null URI, a failed decode or a thrown error. A failed EXIF transform
	 * keeps the unrotated bitmap. orientation is an out parameter overwritten by each call.
	 */
	private Bitmap decodeBitmap(Uri uri, int sideSize, LongInt orientation) {
		Bitmap bitmap = null;
		if (uri != null) {
			try {
				bitmap = Utils.loadDownscaled(this, uri, logger, sideSize);
				if (bitmap != null) {
					Matrix matrix = Utils.getExifMatrix(this, uri, orientation, logger);
					if (matrix != null) {
						try {
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							// Avoids recycling when createBitmap handed back the source bitmap.
							if (bitmap != newBitmap) {
								bitmap.recycle();
								bitmap = newBitmap;
							}
						} catch (Throwable ex) {
							logger.writeError("(IMAGES) Error while creating bitmap with EXIF info: (" + ex.getClass().getName() + "; " + ex.getMessage() + ")");
						}
					}
				}
			} catch (Throwable ex) {
				logger.writeError("(IMAGES) Failed to process image (" + ex.getClass().getName() + "; " + ex.getMessage() + ")");
			}
		}
		return bitmap;
	}

	/**
	 * Stops once the images already in the passer plus those decoded reach maxImages. For example,
	 * with maxImages 5, 2 stored and 4 picked, the loop breaks after the third decode because 2 +
	 * 3 = 5, and the fourth URI is skipped. URIs that fail to decode do not count.
	 */
	private ImagePickEvents.ImageBundle[] decodeImageBundles(List<Uri> list, int sideSize) {
		LongInt orientation = new LongInt();
		List<Bitmap> bitmaps = new ArrayList<>();
		for (Uri uri : list) {
			Bitmap bitmap = decodeBitmap(uri, sideSize, orientation);
			if (bitmap != null) {
				bitmaps.add(bitmap);
			}
			int imagesCount = _imagePasser.getCameraImages().size() + bitmaps.size();
			if (imagesCount == maxImages) {
				break;
			}
		}
		ImagePickEvents.ImageBundle[] res = new ImagePickEvents.ImageBundle[bitmaps.size()];
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bitmap = bitmaps.get(i);
			// Each bitmap is also stored in the passer under a fresh request id. The bundles carry
			// their index and the total count.
			String key = _imagePasser.createRequestId();
			res[i] = new ImagePickEvents.ImageBundle(bitmap, false, orientation.get(), i, bitmaps.size());
			_imagePasser.putCameraImage(key, new CameraImage(bitmap, true, false));
		}
		return res;
	}

	/** Hands the picked images to the event handler and launches CameraPreviewActivity if the handler does not take them. */
	private void deliverPickedImages(List<Uri> uris) {
		boolean handled = false;
		final ImagePickEvents events = this.events;
		if (events != null) {
			// Decoding runs on the thread that delivered the activity result.
			ImagePickEvents.ImageBundle[] images = decodeImageBundles(uris, events.getSideSize());
			Activity a = events.getActivity();
			if (a instanceof CameraPreviewActivity) {
				handled = events.onImage(images);
			} else if (a instanceof CameraCaptureActivity) {
				handled = events.onImage(images);
				// If the capture screen does not take the images, it is sent a "kill" extra and
				// the preview screen is opened below.
				if (!handled) {
					Intent capture = new Intent(this, CameraCaptureActivity.class);
					capture.putExtra("kill", true);
					startTrackedActivityWithOptions(capture, null);
				}
			}
		}
		// With null events nothing is launched, and the activity simply finishes.
		if (!handled) {
			if (events != null) {
				Intent intent = new Intent(this, CameraPreviewActivity.class);
				intent.putExtra("gallery", true);
				intent.putExtra("profilePicture", profileMode);
				intent.putExtra("captureSessionId", captureSessionId);
				intent.putExtra("maxImages", maxImages);
				startTrackedActivityWithOptions(intent, null);
			}
		}
		finish();
	}

	@Override
	public boolean startTrackedActivity(Intent intent, int resultHandlerID) {
		// The three launch hooks run in order only after a successful start. A failed start
		// returns false so callers can show a toast and finish.
		boolean result = super.startTrackedActivity(intent, resultHandlerID);
		if (result) {
			onLaunchStarted();
			onLaunchTracked();
			onLaunchFinished();
		}
		return result;
	}

	@Override
	public boolean startTrackedActivityWithOptions(Intent intent, Bundle options) {
		boolean result = super.startTrackedActivityWithOptions(intent, options);
		if (result) {
			onLaunchStarted();
			onLaunchTracked();
			onLaunchFinished();
		}
		return result;
	}

	/**
	 * Camera appears only with camera hardware, and Gallery is left out for profileOnly. Extras
	 * are read from this.events in index order, with null names turned into empty titles.
	 */
	public List<ImagePickMenuItem> createMenuItems(final ImagePickEvents events) {
		boolean hasCamera = SystemInformation.hasCamera(this.getApplicationContext());
		List<ImagePickMenuItem> result = new ArrayList<>();
		if (hasCamera) {
			result.add(ImagePickMenuItem.Camera.INSTANCE);
		}
		if (!events.profileOnly()) {
			result.add(ImagePickMenuItem.Gallery.INSTANCE);
		}
		ImagePickEvents imageEvents = this.events;
		for (int i = 0; i < imageEvents.getExtraCount(); i++) {
			String title = StringUtils.emptyIfNull(imageEvents.getExtraName(i)).toString();
			Drawable icon = imageEvents.getExtraImage(i);
			result.add(new ImagePickMenuItem.Extra(i, title, icon));
		}
		return result;
	}

	private boolean isSystemCameraEnabled() {
		return _config.getUseSystemCamera().getValue();
	}

	private void handleMenuItemClick(ImagePickEvents events, ContextMenuItem item, boolean systemCameraEnabled) {
		if (item == ImagePickMenuItem.Camera.INSTANCE) {
			// BROWSE_AND_EXTERNAL_CAMERA always goes through the external camera chooser.
			// Otherwise the system-camera setting picks the path.
			if (events.getType() == ImagePickType.BROWSE_AND_EXTERNAL_CAMERA) {
				launchSystemCamera();
			} else if (systemCameraEnabled) {
				launchDefaultCamera();
			} else {
				requestCameraPermissionAndLaunch();
			}
		} else if (item == ImagePickMenuItem.Gallery.INSTANCE) {
			openGallery(false);
		} else if (item instanceof ImagePickMenuItem.Extra) {
			ImagePickMenuItem.Extra extra = (ImagePickMenuItem.Extra)item;
			// Extras are handled by the events, and this activity finishes right away.
			events.onExtraClicked(extra.getId());
			finish();
		}
	}

	private void openGallery(boolean shouldRequestOthers) {
		pickImage(shouldRequestOthers);
	}

	private void showImagePickMenu(final ImagePickEvents events, final boolean systemCameraEnabled) {
		// Any earlier dialog is dismissed so the dialog field tracks only one.
		if (dialog != null) {
			dialog.dismiss();
		}
		List<ImagePickMenuItem> menuItems = createMenuItems(events);
		// A single item is acted on without a dialog. With no items nothing is shown, and the
		// activity stays open.
		if (menuItems.size() == 1) {
			handleMenuItemClick(events, menuItems.get(0), systemCameraEnabled);
		} else if (menuItems.size() > 1) {
			BottomSheetListDialog dlg = new BottomSheetListDialog(this, isLightTheme(), _locale, logger, _imageLoader);
			dlg.setMenuItems(menuItems);
			dialog = dlg;
			dlg.setItemClickListener((item, position) -> {
				handleMenuItemClick(events, item, systemCameraEnabled);
				return Unit.INSTANCE;
			});
			// Cancelling the sheet ends the pick.
			dlg.setOnCancelListener(dialogInterface -> finish());
			dlg.show();
		}
	}

	private void launchCameraChooserItem(ContextMenuItem item) {
		// Only chooser entries of type ImagePickMenuItem.Intent are acted on. An empty package
		// name is only logged.
		if (!(item instanceof ImagePickMenuItem.Intent)) {
			return;
		}
		ActivityInfo ai = ((ImagePickMenuItem.Intent) item).getActivityInfo();
		if (!Utils.isEmpty(ai.packageName)) {
			launchCameraIntent(ai.packageName, ai.name);
		} else {
			logger.writeError("(IMAGES) Failed to open camera chooser (missing package name)");
		}
	}

	/**
	 * Launches an explicit copy of the GET_CONTENT intent, so the original intent stays reusable.
	 */
	private void launchChooserIntent(ContextMenuItem item, Intent intent) {
		if (!(item instanceof ImagePickMenuItem.Intent)) {
			return;
		}
		ActivityInfo ai = ((ImagePickMenuItem.Intent) item).getActivityInfo();
		if (!Utils.isEmpty(ai.packageName)) {
			Intent imageIntent = new Intent(intent);
			imageIntent.setClassName(ai.packageName, ai.name);
			launchGalleryIntent(imageIntent);
		} else {
			logger.writeError("(IMAGES) Failed to open image chooser (missing package name)");
		}
	}

	/**
	 * Same sheet pattern as the pick menu, but a click launches the chosen camera app through
	 * launchCameraIntent.
	 */
	private void showCameraChooser(List<ResolveInfo> resInfoList) {
		if (dialog != null) {
			dialog.dismiss();
		}
		List<ImagePickMenuItem> menuItems = buildChooserItems(resInfoList);
		BottomSheetListDialog dlg = new BottomSheetListDialog(this, isLightTheme(), _locale, logger, _imageLoader);
		dlg.setMenuItems(menuItems);
		dialog = dlg;
		dlg.setItemClickListener((item, position) -> {
			launchCameraChooserItem(item);
			return null;
		});
		dlg.setOnCancelListener(dialogInterface -> finish());
		dlg.show();
	}

	/**
	 * The label falls back from the application label to the package name, then to the activity
	 * name. Lookup errors leave the label empty and the icon null. Entries without activityInfo
	 * are skipped.
	 */
	private List<ImagePickMenuItem> buildChooserItems(List<ResolveInfo> resInfoList) {
		List<ImagePickMenuItem> items = new ArrayList<>();
		for (ResolveInfo info : resInfoList) {
			ActivityInfo ai = info.activityInfo;
			if (ai == null) {
				continue;
			}
			String label = "";
			Drawable icon = null;
			if (!Utils.isEmpty(ai.packageName)) {
				try {
					PackageManager pm = getPackageManager();
					ApplicationInfo app = ContextUtils.getApplicationInfo(this, ai.packageName, 0);
					icon = pm.getApplicationIcon(ai.packageName);
					if (app != null) {
						label = pm.getApplicationLabel(app).toString();
					} else {
						label = ai.packageName;
					}
				} catch (Throwable ignored) {
				}
			}
			if (Utils.isEmpty(label)) {
				label = ai.name;
			}
			items.add(new ImagePickMenuItem.Intent(ai, label, icon));
		}
		return items;
	}

	private void pickImage(boolean shouldRequestOthers) {
		// A retake reuses the previous picker intent when storage access is not needed or is
		// already granted.
		if (shouldRequestOthers && (pendingGalleryIntent != null) && (!_permissionsProvider.get().needWriteExternalStorageToPickFiles() || _permissionsProvider.get().checkWriteExternalStorage())) {
			launchGalleryIntent(pendingGalleryIntent);
		} else {
			ImagePickEvents events = this.events;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Multiple selection is allowed only when more than one slot remains. With maxImages 3
			// and 1 stored, 2 remain and it is true. With maxImages 1, 0 remain and it is false.
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (maxImages - _imagePasser.getCameraImages().size()) > 1);
			List<ResolveInfo> resInfoList = ContextUtils.queryIntentActivities(this, intent, 0);
			if (resInfoList.size() > 0) {
				final Permissions permissions = _permissionsProvider.get();
				if (resInfoList.size() == 1) {
					// If we have only one icon show it right away.
					ResolveInfo resInfo = resInfoList.get(0);
					ActivityInfo ai = resInfo.activityInfo;
					if ((ai != null) && (!Utils.isEmpty(ai.packageName))) {
						Intent imageIntent = new Intent(intent);
						imageIntent.setClassName(ai.packageName, ai.name);
						// Some devices need write-storage to pick files. In that case the picker
						// opens only after the grant, using the same silent-denial rule as the
						// camera.
						if (permissions.needWriteExternalStorageToPickFiles() && !permissions.checkWriteExternalStorage()) {
							// Request the storage permission and either open the picker or
							// show an error message
							final boolean denied = permissions.checkWriteExternalStorageSilentlyDenied(this);
							requestStoragePermission((granted, denied1) -> {
								if (permissions.checkWriteExternalStorage()) {
									if (isActivityAlive())
										launchGalleryIntent(imageIntent);
								}
								else if (denied) {
									showStoragePermissionError();
								}
								else {
									finish();
								}
							});
							return;
						}
						launchGalleryIntent(imageIntent);
						return;
					} else {
						logger.writeError("(IMAGES) Failed to open the only image chooser (missing package name)");
					}
				} else {
					// There are several possible activities. Show a menu.
					if (permissions.needWriteExternalStorageToPickFiles() && !permissions.checkWriteExternalStorage()) {
						// Request the storage permission and either open the picker or
						// show an error message
						final boolean denied = permissions.checkWriteExternalStorageSilentlyDenied(this);
						requestStoragePermission((granted, denied1) -> {
							if (permissions.checkWriteExternalStorage()) {
								if (isActivityAlive())
									showChooserDialog(resInfoList, intent);
							}
							else if (denied) {
								showStoragePermissionError();
							}
							else {
								finish();
							}
						});
						return;
					}
					showChooserDialog(resInfoList, intent);
					return;
				}
			}
			// As a last resort show the standard chooser UI.
			final Intent chooser = Intent.createChooser(intent, (events != null) ? events.getTitle() : null);
			launchGalleryIntent(chooser);
		}
	}

	/**
	 * Opens a sheet of picker apps; picking one starts that app through launchGalleryIntent.
	 */
	private void showChooserDialog(List<ResolveInfo> resInfoList, Intent intent) {
		if (dialog != null) {
			dialog.dismiss();
		}
		List<ImagePickMenuItem> menuItems = buildChooserItems(resInfoList);
		BottomSheetListDialog dlg = new BottomSheetListDialog(this, isLightTheme(), _locale, logger, _imageLoader);
		dlg.setMenuItems(menuItems);
		dialog = dlg;
		dlg.setItemClickListener((item, position) -> {
			launchChooserIntent(item, intent);
			return null;
		});
		dlg.setOnCancelListener(dialogInterface -> finish());
		dlg.show();
	}
}
