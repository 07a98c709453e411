/*
 * Runs the screen that shows captured images before they are sent, where the user can pick among
 * them, delete or crop them, go back to capture more, and place a caption on each. Launch extras
 * are read lazily into fields, while the image list, the selected id and each caption live in
 * CameraPreviewViewModel. Nearly every action changes the view model first and then calls
 * refreshImages or updateControls to bring the views in line. Capture and crop run as child
 * activities, and their OK results lead to the same refresh. A single finishing flag lets
 * finishPreview act once, stops crop requests and turns returnToCapture into a plain relaunch of
 * capture.
 */
package com.seldezo.ui.camera

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldezo.core.images.ImageType
import com.seldezo.databinding.ActivityCameraPreviewBinding
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.UiHelper
import com.seldezo.ui.camera.cropping.CameraCropActivity
import com.seldezo.ui.camera.utils.CaptionUtils
import com.seldezo.ui.camera.utils.ImagePasser
import com.seldezo.ui.media.MediaSendingSession
import com.seldezo.ui.media.MediaSendingTracker
import com.seldezo.util.SecurityUtils
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs

/**
 * This is an implementation of a camera preview and image caption screen,
 * by [CameraPreviewViewModel] view model.
 *
 * There is a list of images when [maxImages] is greater than one, an "add" button to
 * open capture view again and remaining options like dragging and setting
 * the caption, or cropping the image via inner [cropLauncher]
 */
@AndroidEntryPoint
class CameraPreviewActivity : Hilt_CameraPreviewActivity() {

    /**
     * Holds the images, the selected id and the captions, and the viewModels delegate keeps it
     * across configuration changes.
     */
    private val viewModel: CameraPreviewViewModel by viewModels()

    @Inject
    lateinit var imagePasser: ImagePasser

    @Inject
    lateinit var networkEnvironment: Lazy<NetworkCoreEnvironment>

    @Inject
    lateinit var mediaSendingTracker: MediaSendingTracker

    /**
     * Started in onCreate and ended in onDestroy, and null outside that span.
     */
    private var mediaSendingSession: MediaSendingSession? = null

    /**
     * Set only by finishPreview and never cleared, so later finish calls do nothing.
     */
    private var finishing = false
    /**
     * Becomes true once a move on the caption goes 10 or more pixels from the press. While it is
     * true, a release does not open the keyboard and a tap on the image is ignored.
     */
    private var captionDragging = false
    /**
     * Raw Y of the last press on the caption, or 0 when no press is in progress.
     */
    private var dragStartY = 0

    companion object {
        /**
         * Change of the caption's top margin, in pixels, for each press of the up or down button.
         */
        private const val captionDragStep = 10

        /**
         * Relative position given to a caption when neither a tap position nor a saved position
         * exists, so it starts halfway down.
         */
        private const val defaultRelativePosY = 0.5F
    }

    private val binding by lazy { inflateBinding() }

    /**
     * Each launch extra is read from the intent on first access and kept for the life of the
     * activity.
     */
    private val isProfilePicture by lazy { readProfilePictureExtra() }
    private val isBackCamera by lazy { readBackCameraExtra() }
    private val isProfileOnly by lazy { readProfileOnlyExtra() }
    private val isUsingTouchscreen by lazy { readUsingTouchscreenExtra() }
    /**
     * Id of the image to select at start. When it is null, onCreate falls back to
     * viewModel.lastId.
     */
    private val cameraResult by lazy { readCameraResultExtra() }
    private val captureSessionId by lazy { readCaptureSessionExtra() }
    /**
     * Defaults to 1. Above 1, the thumbnail list and add button are shown and the confirm icon
     * changes.
     */
    private val maxImages by lazy { readMaxImagesExtra() }

    /**
     * The adapter calls selectImage with the id of a tapped thumbnail.
     */
    private val imagesAdapter by lazy { createImagesAdapter() }

    /**
     * Both launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private val captureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleCaptureResult)

    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleCropResult)

    //region UI helpers

    private fun refreshImages() {
        resetFocus()
        updateControls()
        updateThumbnailList()
        binding.takenImageView.setImageBitmap(viewModel.selectedImage?.bitmap)
        // Caption placement is posted so that it runs after layout, because the position is worked
        // out from the sizes of takenImageView and captionView.
        binding.takenImageView.post { updateCaptionView(false) }
    }

    /**
     * Moving focus off the caption field makes its focus listener hide the keyboard.
     */
    private fun resetFocus() {
        binding.captionView.clearFocus()
        binding.takenImageView.requestFocus()
    }

    private fun clearSession() {
        // Hands the session id to acceptCapture. It is reached only through finishPreview(true).
        viewModel.acceptCapture(captureSessionId)
    }

    private fun openCropScreen() {
        if (!finishing) {
            val intent = Intent(this, CameraCropActivity::class.java).apply {
                putExtra("profilePicture", isProfilePicture)
                // False only when the crop button holds focus at that moment, which is taken as a
                // non-touch activation.
                putExtra("usingTouchscreen", currentFocus != binding.cropButton)
                putExtra("cameraResult", viewModel.selectedId)
                // No caption is sent to the crop screen: zero margin, empty text and invisible.
                putExtra("captionMarginTop", 0)
                putExtra("captionText", "")
                putExtra("captionVisibility", View.INVISIBLE)
            }
            cropLauncher.launch(intent)
        }
    }

    private fun exitPreview() {
        // Setting finishing first makes returnToCapture take its else branch and relaunch capture
        // with returnValue false.
        finishPreview(true)
        returnToCapture()
    }

    private fun deleteCurrentImage() {
        viewModel.selectedId?.let { selectedId ->
            val newId = viewModel.removeAndSelectNext(selectedId)
            switchImage(newId, false)
            // The adapter is told the new selection so it can mark it. refreshImages then replaces
            // the whole list anyway.
            imagesAdapter.removeItem(selectedId, viewModel.selectedId)
            updateControls()
            refreshImages()

            // Once the last image is gone, the user is sent back to capture. With zero images,
            // returnToCapture's count check passes for any maxImages of 1 or more.
            if (viewModel.selectedId == null) {
                returnToCapture()
            }
        }
    }

    private fun updateAddButton() {
        // The icon follows isEnabled, so this must run after isEnabled changes.
        _imageLoader.setDrawable(
            binding.imagesPreviewAdd,
            "ic_add",
            if (binding.imagesPreviewAdd.isEnabled) ImageType.WHITE_WITH_SHADOW else ImageType.DARK_SECONDARY
        )
    }

    private fun updateButtons() {
        // A single image confirms with the accept icon, and several images with the send icon.
        _imageLoader.setDrawable(binding.confirmButton, if (maxImages == 1) "ic_accept" else "ic_send", ImageType.WHITE)
        val type = ImageType.WHITE_WITH_SHADOW
        _imageLoader.setDrawable(binding.previewCloseButton, "ic_cancel", type)
        _imageLoader.setDrawable(binding.undoButton, "ic_replay", type)
        _imageLoader.setDrawable(binding.captionButton, "ic_comment_text", type)
        _imageLoader.setDrawable(binding.cropButton, "ic_crop_image", type)
        _imageLoader.setDrawable(binding.deleteButton, "ic_delete", type)
        _imageLoader.setDrawable(binding.upButton, "ic_move_crop_up", type)
        _imageLoader.setDrawable(binding.downButton, "ic_move_crop_down", type)
        updateAddButton()
    }

    private fun updateCaptionVisibility(open: Boolean) {
        // Elvis binds tighter than &&, so a null caption counts as false. The caption shows only
        // when it is enabled, the screen is not profile-only and an image is selected.
        val captionVisible =
            (viewModel.selectedCaption?.isEnabled ?: false && !isProfileOnly && viewModel.hasSelection())
        binding.captionView.isEnabled = open
        binding.captionView.visibility = when {
            captionVisible -> View.VISIBLE
            else -> View.GONE
        }
        binding.undoButton.visibility = when {
            captionVisible -> View.VISIBLE
            else -> View.GONE
        }
        // The toggle button shows whenever an image is selected, even with the caption hidden, so
        // that it can turn the caption on.
        binding.captionButton.visibility = when {
            viewModel.hasSelection() -> View.VISIBLE
            else -> View.GONE
        }
        // The up and down buttons appear only in non-touch use, where they stand in for dragging
        // the caption.
        binding.upButton.visibility = when {
            !isUsingTouchscreen && captionVisible -> View.VISIBLE
            else -> View.GONE
        }
        binding.downButton.visibility = when {
            !isUsingTouchscreen && captionVisible -> View.VISIBLE
            else -> View.GONE
        }
        // On close, focus leaves the field before the field is enabled again.
        if (!open) {
            resetFocus()
            binding.captionView.isEnabled = true
        }
    }

    private fun confirmSelection() {
        // The caption is saved before the session goes to discardCapture, and finishPreview then
        // runs without clearing images.
        saveCaption()
        viewModel.discardCapture(captureSessionId)
        finishPreview()
    }

    //endregion

    private fun inflateBinding(): ActivityCameraPreviewBinding {
        return ActivityCameraPreviewBinding.inflate(layoutInflater)
    }

    private fun createImagesAdapter(): CameraPreviewListAdapter {
        return CameraPreviewListAdapter(::selectImage)
    }

    private fun updateCropButton() {
        // Hidden only for a profile picture whose image is mirrored, or when no image is selected,
        // since null is not equal to false.
        binding.cropButton.visibility =
            if (!isProfilePicture || viewModel.selectedImage?.isMirrored == false) View.VISIBLE else View.GONE
    }

    private fun saveCaption() {
        resetFocus()
        viewModel.saveCaption(true, true, binding.takenImageView, binding.captionView)
        // An enabled caption with text stays as it is shown
        val caption = viewModel.selectedCaption
        if (caption != null && caption.isEnabled) {
            if (!viewModel.selectedCaption?.textValue.isNullOrBlank()) {
                return
            }
        }
        // Reached when there is no caption, the caption is disabled or its text is blank, and it
        // closes the caption controls.
        updateCaptionVisibility(false)
    }

    private fun updateCaptionView(open: Boolean) {
        val caption = viewModel.selectedCaption
        binding.captionView.setText(caption?.textValue)
        // Puts the cursor after the text, or at 0 when there is no caption.
        binding.captionView.setSelection(caption?.textValue?.length ?: 0)
        if (caption != null) {
            // The stored relative positionY is turned into an absolute offset, truncated to Int,
            // and the caption is placed there.
            CaptionUtils.placeCaption(
                CaptionUtils.toAbsoluteY(
                    caption.positionY,
                    binding.takenImageView,
                    binding.captionView
                ).toInt(),
                binding.takenImageView,
                binding.captionView
            )
        }

        updateCaptionVisibility(open)
    }

    private fun updateThumbnailList() {
        val selectedId = viewModel.selectedId
        val images = viewModel.items
        // Items are pairs keyed by id in first. The index is -1 when the selection is null or
        // absent, and then no scrolling happens.
        val topIndex = images.indexOfFirst { it.first == selectedId }
        imagesAdapter.replaceItems(images, selectedId)
        if (topIndex >= 0) {
            binding.imagesPreviewRecyclerView.scrollToPosition(topIndex)
        }
    }

    //region CameraPreviewActivity

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back discards the session: finishPreview(true) runs inside
            // SecurityUtils.handleBackSafely.
            SecurityUtils.handleBackSafely(this@CameraPreviewActivity) {
                finishPreview(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is set on the window before super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        // Added after the base class's callback, so back is asked here first.
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Paired with end() in onDestroy.
        mediaSendingSession = mediaSendingTracker.startSession()
        UiHelper.hideSystemBars(this)

        setContentView(binding.root)
        updateButtons()
        bindListeners()

        // Pick events are kept under captureSessionId and released in onDestroy.
        imagePasser.retainPickEvents(captureSessionId)

        binding.imagesPreviewRecyclerView.adapter = imagesAdapter
        binding.imagesPreviewRecyclerView.visibility = if (maxImages > 1) View.VISIBLE else View.GONE
        binding.imagesPreviewAdd.visibility = if (maxImages > 1) View.VISIBLE else View.GONE

        // The explicit cameraResult wins, and lastId is used otherwise. Passing true saves the
        // caption of any earlier selection, for example after recreation.
        switchImage(cameraResult ?: viewModel.lastId, true)
        refreshImages()
    }

    override fun onDestroy() {
        // The session is ended and cleared before super.onDestroy, and pick events are released
        // after it.
        mediaSendingSession?.end()
        mediaSendingSession = null
        super.onDestroy()
        imagePasser.releasePickEvents(captureSessionId)
    }

    override fun onResume() {
        super.onResume()

        // Shown only in multi-image mode once the limit is reached. For example, maxImages 5 with
        // 5 images gives the text with %count% replaced by 5. It shows again on every resume.
        if (maxImages > 1 && viewModel.imageCount == maxImages) {
            val content = _locale.optString("image_send_limit_exceeded")
                .replace("%count%", maxImages.toString(), false)
            _uiManager.showToast(content)
        }

        // Gives the confirm button focus for key navigation.
        binding.confirmButton.requestFocus()
    }

    //endregion

    //region Callbacks

    private fun handleCaptureResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Selects the newest image without saving, because returnToCapture already saved the
            // caption before launching. A cancelled result leaves the selection as it was.
            switchImage(viewModel.lastId, false)
            refreshImages()
        }
    }

    private fun handleCropResult(result: ActivityResult) {
        // Refreshes so the cropped bitmap shows. The selection does not change.
        if (result.resultCode == RESULT_OK) {
            refreshImages()
        }
    }

    private fun returnToCapture() {
        if (!finishing) {
            // Relaunches only while there is room. For example, maxImages 1 with 1 image does
            // nothing here.
            if (viewModel.imageCount < maxImages) {
                saveCaption()
                startCaptureActivity(true)
                updateControls()
            }
        } else {
            // While finishing, capture is relaunched with returnValue false, whatever the count.
            startCaptureActivity(false)
        }
    }

    private fun startCaptureActivity(returnValue: Boolean) {
        UiHelper.disableRotationAnimation(this)

        val intent = Intent(this, CameraCaptureActivity::class.java).apply {
            putExtra("profilePicture", isProfilePicture)
            putExtra("profileOnly", isProfileOnly)
            putExtra("backCamera", isBackCamera)
            // Passes the original cameraResult extra, not the current selection.
            putExtra("cameraResult", cameraResult)
            putExtra("maxImages", maxImages)
            putExtra("returnValue", returnValue)
            putExtra("captureSessionId", captureSessionId)
        }

        captureLauncher.launch(intent)
    }

    private fun moveCaption(direction: Int) {
        // Does nothing unless the layout params are ConstraintLayout's. For example, a topMargin
        // of 120 with direction 1 passes 130 to placeCaption, and with -1 passes 110.
        val lp = binding.captionView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val currentMargin = lp.topMargin
        val newMargin = if (direction > 0) currentMargin + captionDragStep else currentMargin - captionDragStep

        CaptionUtils.placeCaption(
            newMargin,
            binding.takenImageView,
            binding.captionView
        )
    }

    private fun selectImage(id: String) {
        switchImage(id, true)
        refreshImages()
    }

    /**
     * The bottom inset is left to the caption bar, which moves with the keyboard itself.
     */
    override fun applyWindowInsets(window: Window, view: View, left: Int, top: Int, right: Int, bottom: Int) {
        super.applyWindowInsets(window, view, left, top, right, 0)
    }

    //endregion

    private fun switchImage(newId: String?, saveOldCaption: Boolean) {
        // Must run before selectedId changes, because saveCaption works on the current selection.
        if (saveOldCaption) {
            saveCaption()
        }
        viewModel.selectedId = newId
    }

    private fun bindListeners() {
        binding.confirmButton.setOnClickListener {
            confirmSelection()
        }
        binding.previewCloseButton.setOnClickListener {
            confirmDeleteAll()
        }
        binding.imagesPreviewAdd.setOnClickListener {
            returnToCapture()
        }
        binding.undoButton.setOnClickListener {
            editCaption()
        }
        binding.deleteButton.setOnClickListener {
            deleteCurrentImage()
        }
        binding.cropButton.setOnClickListener {
            openCropScreen()
        }

        // Toggles the caption and passes the field's current text, so edits not yet saved are
        // kept.
        binding.captionButton.setOnClickListener { applyCaption(text = binding.captionView.text?.toString()) }

        binding.downButton.setOnClickListener { moveCaption(1) }
        binding.upButton.setOnClickListener { moveCaption(-1) }
        // handleCaptionTouch always returns true, so the field gets no default touch handling.
        // Focus and the keyboard are given on release instead.
        binding.captionView.setOnTouchListener { view, motion ->
            handleCaptionTouch(motion)
        }
        // Touches on the caption field go to handleCaptionTouch, and touches on the image go to
        // handleImageTouch.
        binding.takenImageView.setOnTouchListener { view, motion ->
            binding.captionView.clearFocus()
            // The clearFocus above hides the keyboard before the tap is handled.
            handleImageTouch(motion)
        }
        // The keyboard follows focus.
        binding.captionView.setOnFocusChangeListener { view, focused ->
            if (focused) SoftKeyboard.show(view) else SoftKeyboard.hide(view)
        }
        binding.captionView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || !isUsingTouchscreen && actionId == EditorInfo.IME_NULL) {
                SoftKeyboard.hide(view)
                binding.captionView.clearFocus()
                true
            } else false
        }
    }

    private fun confirmDeleteAll() {
        // The confirm dialog appears only with more than one image. With one image or none, the
        // preview exits directly.
        if (viewModel.imageCount > 1) {
            val deleteImagesDialog = DeleteAllImagesDialog(this)
            deleteImagesDialog.setMessage(_locale.optString("image_preview_delete_message"))
            setDialog(
                deleteImagesDialog.create(
                    this,
                    _locale.optString("image_preview_delete_title"),
                    null
                )
            )
            deleteImagesDialog.setupButtonPositive(
                _locale.optString("image_preview_delete_positive_action"),
                null
            ) { dialog, which ->
                deleteImagesDialog.dismiss()
                // Dismisses the dialog, then discards all images and relaunches capture.
                exitPreview()
            }
            deleteImagesDialog.setupButtonNegative(
                _locale.optString("button_cancel"),
                null
            ) { dialog, which ->
                deleteImagesDialog.dismiss()
            }
            deleteImagesDialog.show()
        } else exitPreview()
    }

    //endregions

    //region Settings

    private fun readBackCameraExtra() = intent?.getBooleanExtra("backCamera", false) ?: false

    private fun readCameraResultExtra() = intent?.getStringExtra("cameraResult")

    private fun readCaptureSessionExtra() = intent?.getStringExtra("captureSessionId") ?: ""

    private fun readMaxImagesExtra() = intent?.getIntExtra("maxImages", 1) ?: 1

    private fun readProfileOnlyExtra() = intent?.getBooleanExtra("profileOnly", false) ?: false

    private fun readProfilePictureExtra(): Boolean {
        return intent?.getBooleanExtra("profilePicture", false) ?: false
    }

    /**
     * Defaults to true when the extra is absent.
     */
    private fun readUsingTouchscreenExtra() = intent?.getBooleanExtra("usingTouchscreen", true) ?: true

    //endregions

    private fun updateControls() {
        // Confirm is enabled only while an image is selected.
        binding.confirmButton.isEnabled = viewModel.hasSelection()
        binding.undoButton.visibility = when {
            // updateCaptionVisibility below sets this visibility again, so its rule wins.
            viewModel.selectedCaption != null -> View.VISIBLE
            else -> View.GONE
        }
        binding.deleteButton.visibility = when {
            // Delete shows only when there is more than one image.
            viewModel.hasSelection() && viewModel.imageCount > 1 -> View.VISIBLE
            else -> View.GONE
        }
        // For example, with max 3 the button is enabled at count 2 and disabled at count 3.
        binding.imagesPreviewAdd.isEnabled = maxImages > viewModel.imageCount
        updateAddButton()
        updateCaptionVisibility(false)
        updateCropButton()
    }

    //region Images

    private fun handleCaptionTouch(event: MotionEvent): Boolean {
        when (event.action) {
            // Records where the press began, to measure the drag threshold.
            MotionEvent.ACTION_DOWN -> dragStartY = event.rawY.toInt()
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // A release or cancel without dragging counts as a tap and opens the keyboard on
                // the caption.
                if (!captionDragging) {
                    binding.captionView.requestFocus()
                    SoftKeyboard.show(binding.captionView)
                }

                captionDragging = false
                dragStartY = 0
            }
            MotionEvent.ACTION_MOVE -> {
                val newY = event.rawY.toInt()
                // For example, a press at 400 and a move to 405 does nothing, while a move to 412
                // starts dragging. After that, every move follows the finger with no threshold.
                if (captionDragging || abs(dragStartY - newY) >= 10) {
                    captionDragging = true
                    CaptionUtils.placeCaption(newY, binding.takenImageView, binding.captionView)
                }
            }
        }
        // Every event is consumed.
        return true
    }

    private fun editCaption() {
        // Toggles the caption only if one exists.
        if (viewModel.selectedCaption != null) {
            applyCaption()
        }
    }

    private fun handleImageTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && !captionDragging) {
            // With the caption non-null, the second check means it is enabled. A blank field is
            // then saved and closed, and an enabled caption with text is left alone. Otherwise a
            // caption is opened at the tap's relative Y.
            if (viewModel.selectedCaption != null && viewModel.selectedCaption?.isEnabled != false) {
                if (binding.captionView.text.isNullOrBlank()) {
                    saveCaption()
                }
            } else {
                applyCaption(CaptionUtils.toRelativeY(
                    event.rawY, binding.takenImageView, binding.captionView))
            }
        }
        return true
    }

    private fun finishPreview(clearImages: Boolean = false) {
        // Ensures the finish steps run once.
        if (!finishing) {
            finishing = true
            if (clearImages) {
                clearSession()
            }
            finish()
        }
    }

    private fun applyCaption(
        positionY: Float? = null,
        text: String? = viewModel.selectedCaption?.textValue
    ) {
        val caption = viewModel.selectedCaption
        // The position comes from the argument, then the saved caption position, then 0.5.
        val relativeY = positionY ?: caption?.positionY ?: defaultRelativePosY
        // Flips enabled: a null or disabled caption becomes enabled, and an enabled caption
        // becomes disabled.
        viewModel.updateCaption(
            text = text,
            enabled = !(caption?.isEnabled ?: false),
            positionY = relativeY
        )
        // Opens the caption controls for the changed caption.
        updateCaptionView(true)
    }

    //endregion
}
