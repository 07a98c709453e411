/*
 * Custom button that reports press, release and cancel as three assignable callbacks and shows an
 * icon loaded by name. Each constructor installs a touch listener and reads the imageName
 * attribute. A new imageName reloads the icon only while the view is attached, and attaching
 * reloads it again, so a name set during inflation is applied once the view is in a window.
 */
package com.seldezo.ui.shareddevicesplugin

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TrackingButton : Hilt_TrackingButton {

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    var imageName: String? = null
        set(value) {
            field = value
            refreshIcon()
        }

    var onUp: () -> Unit = {}

    var onDown: () -> Unit = {}

    var onCancel: () -> Unit = {}

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The listener consumes every event by returning true.
        setOnTouchListener { view, event -> onTouchEvent(view, event) }
        loadAttributes(context, attrs, defStyleAttr)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.TrackingButton, defStyleAttr, 0)
        // Null when the attribute is absent, in which case no icon is loaded.
        imageName = arr.getString(R.styleable.TrackingButton_imageName)
        arr.recycle()
    }

    private fun onTouchEvent(view: View, event: MotionEvent): Boolean {
        // Forwarded first so the view keeps its default pressed-state handling before the
        // callbacks run.
        view.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onDown()
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> onCancel()
            MotionEvent.ACTION_UP -> onUp()
            MotionEvent.ACTION_MOVE -> {
                // Moving outside the view's bounds cancels the press
                if (event.x < 0 || event.y < 0 || event.x >= view.width || event.y >= view.height) {
                    onCancel()
                }
            }
        }
        return true
    }

    private fun refreshIcon() {
        // Local copy allows the smart cast to non-null.
        val imageName = imageName
        if (attached && imageName != null) {
            // If injection has not happened yet, the icon is cleared.
            setIcon(if (::imageLoader.isInitialized) imageLoader.getDrawable(imageName, ImageType.WHITE) else null)
        }
    }

    private var attached = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        refreshIcon()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // While detached, imageName changes are stored but not shown until reattachment.
        attached = false
    }
}
