/*
 * Binds channel and contact profile data to mode-controlled views and moves the profile header
 * image as the page scrolls. linkProfileImageToScroll installs a scroll listener that recomputes
 * the image container's scale and translation on each updateState call, then writes the
 * container's on-screen rect into the viewport held by the ScrollInfoProvider. The bind* functions
 * all pass through bindEditable, which sets display or edit mode, the value and the visibility;
 * the specialised ones first attach a callback or choose which value to show. bindContactImage
 * falls back to bindDefaultContactImage, and both hand the image to setImage, which releases its
 * reference.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.seldezo.R
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.client.profiles.ChannelProfileImpl
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.core.PowerManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.platform.Environment
import com.seldezo.platform.Utils
import com.seldezo.profiles.PictureCacheManagerEvents
import com.seldezo.ui.profile.CheckGroupCb
import com.seldezo.ui.profile.SpinnerCb
import com.seldezo.ui.widget.LabeledModeControlledButton
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton
import com.seldezo.ui.widget.LabeledModeControlledEditText
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner
import com.seldezo.ui.widget.LabeledModeControlledView
import kotlin.math.max
import kotlin.math.min

/**
 * Contains helper functions for binding channel and contact profile data, as well as
 * functions for operating with contact image used in the profiles.
 */
object
ProfileUiHelper {
    // Supplies scroll state to the header: getRunning switches off the drag-based factors in
    // updateState, and the viewport rect is filled in place on each update.
    interface ScrollInfoProvider {
        fun getViewport(): Rect?
        fun setViewport(viewport: Rect?)
        fun getRunning(): Boolean
        fun getContentRect(): Rect
    }

    /**
     * Links the profile image view to the scroll view events.
     */
    fun linkProfileImageToScroll(
        context: Context,
        powerManager: PowerManager,
        scrollView: ScrollViewEx,
        profileImageContainer: View,
        scrollInfoProvider: ScrollInfoProvider,
        large: Boolean
    ) {
        // Each updateState recomputes the transform from the current scrollY and container size
        // alone; only the four dimension values, read once when the listener is created, persist
        // between calls.
        scrollView.setEvents(
            object : ScrollViewEx.ViewScrollEvents {
                private val maxScale = context.resources.getDimension(R.dimen.profile_header_max_image_scale)
                private val maxDragPadding = context.resources.getDimension(R.dimen.profile_header_max_drag_padding)
                private val closedImageWidth = context.resources.getDimension(R.dimen.profile_header_closed_picture_width)
                private val openedImageStartOffset =
                    context.resources.getDimension(R.dimen.profile_header_opened_picture_start_offset)

                override fun updateState() {
                    // Ratio of the container's current width to its closed width, e.g. a width of
                    // 150 with closedImageWidth 100 gives 1.5.
                    val profileImageScaleFactor =
                        profileImageContainer.width.toFloat() / closedImageWidth
                    val somethingIsRunning = scrollInfoProvider.getRunning()

                    // With battery saver on, the image keeps its vertical place; otherwise it
                    // moves up by 1.6 times the scroll times the width ratio, so scrollY 20 with
                    // ratio 1.5 gives -48.
                    val profileImageTopDelta = if (powerManager.batterySaverMode) {
                        0f
                    } else {
                        -1.6f * scrollView.scrollY.toFloat() * profileImageScaleFactor
                    }

                    // Grows from zero toward 1 while the scroll is below maxDragPadding, e.g.
                    // scrollY 20 with maxDragPadding 40 gives 0.5, and from 40 up it stays 1; it
                    // is also 1 with no scroll, during a run, or when there is no upward shift, as
                    // in battery saver mode.
                    val profileImageTopFactor =
                        if (profileImageTopDelta >= 0f || scrollView.scrollY <= 0 || somethingIsRunning) {
                            1f
                        } else {
                            min(1f, scrollView.scrollY.toFloat() / maxDragPadding)
                        }

                    // Dividing by the factor enlarges the height used below, e.g. a container
                    // height of 150 with factor 0.5 gives 300.
                    val profileImageCurrentHeight =
                        profileImageContainer.height.toFloat() / profileImageTopFactor

                    // Continuing the example with maxDragPadding 40 and closedImageWidth 100:
                    // ((300 - 40) / 300) * (100 / 300) is about 0.29, so the image is drawn at
                    // under a third of its size.
                    val intendedScale =
                        (((profileImageCurrentHeight - maxDragPadding) / profileImageCurrentHeight)
                                * (closedImageWidth / profileImageCurrentHeight))

                    // The result is never above maxScale, so maxScale acts as the ceiling here.
                    val profileImageScale = min(intendedScale, maxScale)
                    // Only an enlarged image is shifted sideways, by half the extra width times
                    // the scale; at a scale of 1 or less no shift is applied.
                    val profileImageTranslateX = if (profileImageScale > 1f) {
                        (((profileImageScaleFactor - 1f) * profileImageCurrentHeight) / 2f) * profileImageScale
                    } else {
                        0.0f
                    }

                    // Same drag ratio as the vertical factor, but gated on the scale: it is 1 for
                    // a scale of 1 or more, with no scroll, or during a run; in the example it is
                    // 0.5, so half of openedImageStartOffset is applied.
                    val xFactor = if (profileImageScale >= 1f || scrollView.scrollY <= 0 || somethingIsRunning) {
                        1.0f
                    } else {
                        min(1f, scrollView.scrollY.toFloat() / maxDragPadding)
                    }

                    val translateOffset = openedImageStartOffset * (1.0f - xFactor)
                    // In RTL layouts the offset is negated, mirroring the LTR position.
                    val profileImageTranslateX2 = if (profileImageContainer.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        -(translateOffset - profileImageTranslateX)
                    } else {
                        translateOffset - profileImageTranslateX
                    }

                    // All four transform properties are overwritten on every call, so the result
                    // depends only on the present scroll and size.
                    profileImageContainer.scaleX = profileImageScale
                    profileImageContainer.scaleY = profileImageScale
                    profileImageContainer.translationX = profileImageTranslateX2
                    profileImageContainer.translationY = profileImageTopDelta

                    // The viewport is created once and then reused; getGlobalVisibleRect writes
                    // the container's visible screen rect into it in place.
                    if (scrollInfoProvider.getViewport() == null) {
                        scrollInfoProvider.setViewport(android.graphics.Rect())
                    }
                    profileImageContainer.getGlobalVisibleRect(scrollInfoProvider.getViewport())
                }
            }
        )
    }

    // Shared by every bind* function: the mode follows editing, and visibility is set last from
    // show.
    @JvmStatic
    fun <T> bindEditable(
        show: Boolean,
        editing: Boolean,
        value: T,
        editableView: LabeledModeControlledView<T, *>,
        updateEditable: Boolean
    ) {
        editableView.mode = (
            if (editing) LabeledModeControlledView.Mode.EDIT
            else LabeledModeControlledView.Mode.DISPLAY
        )
        // The value is written only when updateEditable is true or the view is in display mode, so
        // in edit mode with updateEditable false the view keeps what it already holds.
        if (updateEditable || !editing) editableView.setValue(value = value)
        // The view is shown when show is true and hidden otherwise.
        editableView.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Prefers valueRepresentation whenever Utils.isEmpty reports it non-empty; otherwise the raw
    // value is bound, e.g. value "abc" with an empty representation binds "abc".
    @JvmStatic
    fun bindEditableText(
        show: Boolean,
        editing: Boolean,
        value: String?,
        valueRepresentation: CharSequence?,
        editableView: LabeledModeControlledEditText,
        updateEditable: Boolean
    ) {
        bindEditable(
            show,
            editing,
            value = (if (!Utils.isEmpty(valueRepresentation)) valueRepresentation else value),
            editableView,
            updateEditable
        )
    }

    // Always passes updateEditable as true, so the values array is written even in edit mode; the
    // check callback is attached before binding.
    @JvmStatic
    fun bindCheckButton(
        show: Boolean,
        editing: Boolean,
        values: Array<String?>?,
        cb: CheckGroupCb,
        button: LabeledModeControlledButton
    ) {
        button.checkCb = cb
        bindEditable(show, editing, values, button, true)
    }

    @JvmStatic
    fun bindSpinner(
        show: Boolean,
        editing: Boolean,
        value: Int,
        cb: SpinnerCb,
        spinner: LabeledModeControlledIntSpinner,
        updateEditable: Boolean
    ) {
        // The spinner callback is set before bindEditable writes the value.
        spinner.spinnerCb = cb
        bindEditable(show, editing, value, spinner, updateEditable)
    }

    @JvmStatic
    fun bindCheck(
        show: Boolean,
        editing: Boolean,
        value: Boolean,
        check: LabeledModeControlledCompoundButton,
        edit: EditText,
        updateEditable: Boolean
    ) {
        bindEditable(show, editing, value, check, updateEditable)
        // The companion EditText shows only while editing with the check set; in display mode it
        // is hidden even when value is true.
        edit.visibility = if (value && editing) View.VISIBLE else View.GONE
    }

    // Label and text both hide when show is false or the value is empty; either view may be null
    // and is then skipped.
    @JvmStatic
    fun bindLabel(
        show: Boolean,
        value: CharSequence?,
        label: TextView?,
        text: TextView?
    ) {
        val isVisible = show and !Utils.isEmpty(value)

        text?.apply {
            // Text is replaced only when the view will be visible, so a hidden view keeps its
            // previous content.
            if (isVisible) {
                this.text = value
            }
            this.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        label?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Binds the raw path with no representation, then sets the three views' visibility itself: all
    // of them hide when isShow is false, and _btnCheckPath is set to GONE in every branch.
    @JvmStatic
    fun bindPath(
        isShow: Boolean,
        editing: Boolean,
        profile: ChannelProfileImpl?,
        _btnCheckPath: Button,
        _viewPath: View,
        _editPath: LabeledModeControlledEditText,
        clickableText: CharSequence?,
        updateEditable: Boolean
    ) {
        val content = profile?.path
        bindEditableText(
            isShow,
            editing,
            value = content,
            null,
            _editPath,
            updateEditable
        )

        if (!isShow) {
            _btnCheckPath.visibility = View.GONE
            _editPath.visibility = View.GONE
            _viewPath.visibility = View.GONE
            return
        }

        if (editing) {
            _btnCheckPath.visibility = View.GONE
            _viewPath.visibility = View.VISIBLE
        } else {
            if (!Utils.isEmpty(content)) {
                // In display mode with a non-empty path, the edit view shows clickableText in
                // place of the raw path that bindEditableText wrote, so this call has to stay
                // after that binding.
                _editPath.setValue(clickableText)
                _btnCheckPath.visibility = View.GONE
                _viewPath.visibility = View.VISIBLE
            } else {
                _btnCheckPath.visibility = View.GONE
                _viewPath.visibility = View.GONE
            }
        }
    }

    @JvmStatic
    fun bindContactImage(
        contact: Contact,
        displayNames: DisplayNames,
        imageLoader: ImageLoader,
        imageView: ProfileImageView,
        isThemeLight: Boolean,
        events: PictureCacheManagerEvents
    ) {
        // Environment.getClient() can return null, and then only a static image or the default
        // image is possible.
        val seldezo = Environment.getClient()

        // A static image takes precedence. Otherwise the picture cache is tried, then
        // the small picture cache. With no client, or when both return null, the default image
        // is used.
        val image: AccountProfileImage? =
            if (contact.usesStaticProfileImage()) {
                ProfileImageHelperImpl.staticContactImage(
                    imageLoader,
                    isThemeLight,
                    contact
                )
            } else if (seldezo != null) {
                // Only the picture cache manager receives the events listener; the second cache is
                // queried with every optional argument null.
                var assignedImage =
                    seldezo.pictureCacheManager.get(contact.profile, seldezo.currentAccount.networkUrl, events, null, null)

                if (assignedImage == null) {
                    assignedImage =
                        seldezo.pictureCache.get(contact.profile, seldezo.currentAccount.networkUrl, null, null, null)
                }
                assignedImage
            } else null

        if (image == null) {
            bindDefaultContactImage(
                contact,
                displayNames,
                imageLoader,
                imageView,
                isThemeLight
            )
        } else {
            setImage(imageView, image)
        }
    }

    // Builds the generated contact image through ProfileImageHelperImpl.contactImage and passes it
    // to setImage, which releases it.
    @JvmStatic
    fun bindDefaultContactImage(
        contact: Contact,
        displayNames: DisplayNames,
        imageLoader: ImageLoader,
        imageView: ProfileImageView,
        isThemeLight: Boolean
    ) {
        val image = ProfileImageHelperImpl.contactImage(
            contact,
            displayNames,
            imageLoader,
            isThemeLight
        )

        setImage(imageView, image)
    }

    // Takes ownership of image: the tile icon is set only when the view has no tiles yet, but
    // releaseRef runs in both cases, so callers must not use image afterwards.
    private fun setImage(imageView: ProfileImageView, image: AccountProfileImage) {
        if (!imageView.hasTiles()) imageView.setOnlyTileIcon(image, null)
        image.releaseRef()
    }
}
