/*
 * Draws a round profile picture with an optional camera badge, and opens an image picker when the
 * user taps it. The picture is a bitmap passed to setBitmap and masked to a circle; without one,
 * it is a drawable that updateImage builds from name and lightTheme. Attributes read at
 * construction set the badge colours, its shadow and which image sources the picker offers. A tap
 * released inside the view opens the picker through uiManager. A chosen image is cropped to a
 * square and handed to the registered listeners rather than drawn here, while the delete entry
 * recycles the current bitmap and reports null. State such as pressed, bitmap and the reused rects
 * lives in fields that every onDraw reads again.
 */
package com.seldezo.ui.shareddevicesplugin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils
import com.seldezo.ui.ImagePickEvents
import com.seldezo.ui.ImagePickType
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.SeldezoActivityBase
import com.seldezo.ui.profile.ProfileImageColors
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.max

/**
 * Hilt injects the four lateinit fields below; updateImage, readAttributes and onImage check
 * isInitialized before touching imageLoader or logger.
 */
@AndroidEntryPoint
@Suppress("ProtectedInFinal", "MemberVisibilityCanBePrivate", "unused")
class StartShiftProfile : View {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var uiManager: UiManager

    /**
     * Fallback picture drawn when no bitmap is set; rebuilt by updateImage.
     */
    private var imageDrawable: Drawable? = null
    private var cameraIcon: Drawable? = null
    private var cameraBackgroundPaint = Paint()
    private var cameraPaint = Paint()
    private var pressedPaint = Paint()
    /**
     * Starts as a faint black fill, but onDraw overwrites its colour with cameraShadowColor and
     * adds blurFilter before drawing the badge shadow.
     */
    private var shadowPaint = Paint()
    /**
     * These rects are reused on every onDraw; circleRect is offset and inset in place while
     * drawing, so it is rebuilt from bounds each time.
     */
    private var bounds = Rect()
    private var circleRect = Rect()
    private var shadowRect = Rect()
    private val path = Path()
    private val clipPath = Path()
    private var sourceRect = Rect()
    private var cameraIconColor = Color.MAGENTA
    private var cameraBackgroundColor = DEFAULT_COLOR
    private var cameraShadowColor = DEFAULT_COLOR
    private var shadowXOffset = 0
    private var shadowYOffset = 0
    private var shadowBlur = 0
    private var shadowSpread = 0
    /**
     * Bit flags from the imageSource attribute combining SOURCE_CAMERA, SOURCE_GALLERY and
     * SOURCE_BROWSE; SOURCE_NONE hides the badge.
     */
    private var imageSource = 0
    private var pressed = false
    /**
     * View bounds captured at ACTION_DOWN; later moves and the release are tested against them.
     */
    private var touchRect: Rect? = null
    private var listeners = ArrayList<OnBitmapChangeListener>()
    /**
     * Circle-masked bitmap from setBitmap; when non-null, onDraw draws it instead of
     * imageDrawable.
     */
    private var bitmap: Bitmap? = null
    /**
     * Null when BlurMaskFilter rejected shadowBlur; the shadow is then drawn without blur.
     */
    private var blurFilter: BlurMaskFilter? = null

    /**
     * Constructor bodies run after init and the property initializers, so the updateImage call
     * inside readAttributes is the one that sees the attribute colours and final property values.
     */
    constructor(context: Context) : super(context) {
        readAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr)
    }

    init {
        // Software layer so the BlurMaskFilter on the badge shadow takes effect, since
        // hardware-accelerated drawing does not support it on every Android version.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        cameraBackgroundPaint.color = PLACEHOLDER_COLOR
        cameraBackgroundPaint.style = Paint.Style.FILL
        cameraBackgroundPaint.isAntiAlias = true
        cameraPaint.color = DEFAULT_COLOR
        cameraPaint.style = Paint.Style.FILL
        cameraPaint.isAntiAlias = true
        shadowPaint.color = 0x33000000
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.isAntiAlias = true
        // Runs before the properties below are initialized.
        updateImage()
    }

    /**
     * Each of these setters reloads images and redraws only when the value actually changes.
     */
    var name: String? = ""
        set(value) {
            if (value != field) {
                field = value
                updateImage()
                invalidate()
            }
        }

    var accountName: String? = ""
        set(value) {
            if (value != field) {
                field = value
                updateImage()
                invalidate()
            }
        }

    var lightTheme: Boolean = true
        set(value) {
            if (value != field) {
                field = value
                updateImage()
                invalidate()
            }
        }

    /**
     * When false, the badge is hidden and onTouchEvent swallows touches without opening the
     * picker.
     */
    var showProfile: Boolean = true
        set(value) {
            if (value != field) {
                field = value
                updateImage()
                invalidate()
            }
        }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach no listener is notified, so a picker result arriving later reaches nobody
        // until listeners are added again.
        listeners.clear()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        bounds.set(0, 0, width, height)

        // The badge square covers the last 34% of each side; a 100x100 view gives (66,66,100,100).
        circleRect.set(
                (bounds.width() * INNER_SCALE).toInt(),
                (bounds.height() * INNER_SCALE).toInt(),
                bounds.width(),
                bounds.height()
        )
        // Room for the shadow: offsets 2 and 4, spread 1 and blur 3 give 8, so the badge moves 16
        // px up and left to (50,50,84,84).
        val filSize = max(Math.abs(shadowXOffset), Math.abs(shadowYOffset)) + shadowSpread + shadowBlur
        circleRect.offset(-2 * filSize, -2 * filSize)

        // Both circles together form the pressed overlay, so the picture and the badge darken as
        // one shape.
        clipPath.reset()
        clipPath.addArc(RectF(bounds), 0f, 360f)
        clipPath.addArc(RectF(circleRect), 0f, 360f)
        clipPath.close()

        canvas.drawPath(path, shadowPaint)

        // A set bitmap is scaled from its full size into bounds; without one, the fallback
        // drawable fills the same area.
        if (bitmap != null) {
            sourceRect.set(0, 0, bitmap!!.width, bitmap!!.height)
            canvas.drawBitmap(bitmap!!, sourceRect, bounds, null)
        } else {
            imageDrawable?.setBounds(bounds)
            imageDrawable?.draw(canvas)
        }

        if (showProfile && imageSource != SOURCE_NONE) {
            shadowRect.left = circleRect.left
            shadowRect.right = circleRect.right
            shadowRect.top = circleRect.top
            shadowRect.bottom = circleRect.bottom
            // The shadow is shifted by the offsets, then grown by spread on every side; spread 1
            // turns a 34 px circle into 36 px.
            shadowRect.offset(shadowXOffset, shadowYOffset)
            shadowRect.inset(-shadowSpread, -shadowSpread)

            shadowPaint.color = cameraShadowColor
            blurFilter?.let { shadowPaint.maskFilter = it }

            canvas.drawOval(RectF(shadowRect), shadowPaint)

            cameraPaint.color = cameraBackgroundColor
            canvas.drawOval(RectF(circleRect), cameraPaint)

            // Padding is 20% of the badge width: a 34 px badge gives 6 px (6.8 truncated), leaving
            // a 22 px icon.
            val padding = (INSET_RATIO * circleRect.width()).toInt()
            circleRect.inset(padding, padding)
            cameraIcon?.setBounds(circleRect.left, circleRect.top, circleRect.right, circleRect.bottom)
            cameraIcon?.draw(canvas)
        }

        if (pressed) {
            pressedPaint.color = Color.BLACK
            pressedPaint.alpha = 128
            canvas.drawPath(clipPath, pressedPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true still consumes the gesture, so taps do nothing while the profile is
        // hidden.
        if (!showProfile) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                invalidate()
                touchRect = Rect(0, 0, width, height)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging out clears the highlight and dragging back restores it; with no prior
                // ACTION_DOWN, touchRect is null and pressed stays false.
                pressed = touchRect?.contains(event.x.toInt(), event.y.toInt()) ?: false
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                pressed = false
                invalidate()
                // The picker opens only if the finger is lifted inside the bounds recorded at
                // press time.
                if (touchRect?.contains(event.x.toInt(), event.y.toInt()) == true) {
                    showImagePicker()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                invalidate()
            }
        }
        // Every event is consumed so this view keeps receiving the rest of the gesture.
        return true
    }

    fun setBitmap(bitmap: Bitmap?) {
        // The stored bitmap is a new circle-masked bitmap, not the argument; null clears it so the
        // fallback drawable shows again.
        this.bitmap = bitmap?.let { createCircleBitmap(it) }
        // post runs the invalidation on the UI thread even when setBitmap is called from another
        // thread.
        post {
            invalidate()
        }
    }

    /**
     * Listeners hear of picker results and deletions only, not of setBitmap calls.
     */
    fun addBitmapChangeListener(listener: OnBitmapChangeListener) {
        listeners.add(listener)
    }

    fun removeBitmapChangeListener(listener: OnBitmapChangeListener) {
        listeners.remove(listener)
    }

    private fun updateImage() {
        // Does nothing until imageLoader is injected, so init and readAttributes can call it
        // without throwing.
        if (this::imageLoader.isInitialized) {
            // The icon variant follows the theme and is tinted with cameraIconColor, which
            // readAttributes must have set first for the attribute colour to show.
            cameraIcon = imageLoader.getDrawable(
                "ic_camera",
                if (lightTheme) ImageType.WHITE else ImageType.DARK,
                0,
                cameraIconColor
            )

            // A non-empty name gives a text image; a null or empty name gives a plain coloured
            // placeholder with the default profile key.
            val image = if (!name.isNullOrEmpty()) {
                ProfileImageHelperImpl.textImage(
                    imageLoader,
                    name,
                    0,
                    lightTheme,
                    true
                )
            } else {
                ProfileImageHelperImpl.colorImage(
                    imageLoader,
                    ProfileImageColors.getDefaultBackground(lightTheme),
                    ProfileImageColors.getForegroundGrey(lightTheme),
                    ProfileImageHelperImpl.defaultProfileKey(0),
                    true
                )
            }
            imageDrawable = image.image?.get()
        }
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // Defaults apply to any attribute missing from the XML or style.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.StartShiftProfile, defStyleAttr, 0)
        if (array != null) {
            cameraIconColor =
                array.getColor(R.styleable.StartShiftProfile_cameraIcon, Color.MAGENTA)
            cameraBackgroundColor =
                array.getColor(R.styleable.StartShiftProfile_cameraBackground, DEFAULT_COLOR)
            cameraShadowColor =
                array.getColor(R.styleable.StartShiftProfile_cameraShadowColor, DEFAULT_COLOR)
            // getDimension returns pixels, truncated here to whole pixels.
            shadowXOffset =
                array.getDimension(R.styleable.StartShiftProfile_cameraShadowXOffset, 0f)
                    .toInt()
            shadowYOffset =
                array.getDimension(R.styleable.StartShiftProfile_cameraShadowYOffset, 0f)
                    .toInt()
            shadowBlur =
                array.getDimension(R.styleable.StartShiftProfile_cameraShadowBlur, 0f).toInt()
            shadowSpread =
                array.getDimension(R.styleable.StartShiftProfile_cameraShadowSpread, 0f)
                    .toInt()
            imageSource = array.getInt(R.styleable.StartShiftProfile_imageSource, SOURCE_NONE)

            array.recycle()

            // BlurMaskFilter throws IllegalArgumentException for a radius of 0 or less, so the
            // default blur of 0 ends up with a null filter.
            blurFilter = try {
                BlurMaskFilter(
                    shadowBlur.toFloat(),
                    BlurMaskFilter.Blur.NORMAL
                )
            } catch (e: IllegalArgumentException) {
                if (this::logger.isInitialized) {
                    logger.writeError("failed to create BlurMaskFilter", e)
                }
                null
            }
        }
        // Runs even when no attributes were obtained, so the fallback image is still built.
        updateImage()
    }

    private fun showImagePicker() {
        val c = context
        uiManager.pickImage(
            c,
            object : ImagePickEvents {
                override val activity: SeldezoActivity
                    get() = context as SeldezoActivity
                override val itemsEnabled: Boolean
                    get() = true
                // One extra entry, the delete item, exists only while a bitmap is shown.
                override val extraCount: Int
                    get() = if (bitmap == null) {
                        0
                    } else {
                        1
                    }

                override fun processEvent(event: Event): Boolean = false

                // The index is ignored because only one extra exists; listeners get null with the
                // camera flag false.
                override fun onExtraClicked(index: Int) {
                    bitmap?.recycle()
                    bitmap = null
                    invalidate()
                    for (l in listeners) {
                        l.onBitmapChanged(null, false)
                    }
                }

                override fun getExtraName(index: Int): CharSequence =
                    languageManager.optString("delete_picture")

                override val title: CharSequence
                    get() = languageManager.optString("select_image")
                override val type: ImagePickType
                    get() {
                        // imageSource 5 (camera and browse) gives BROWSE_AND_CAMERA, 4 gives
                        // BROWSE, and 1, 2 or 3 give CAMERA.
                        val oneCamera = imageSource and SOURCE_CAMERA == SOURCE_CAMERA
                        val oneGallery = imageSource and SOURCE_GALLERY == SOURCE_GALLERY
                        val oneBrowse = imageSource and SOURCE_BROWSE == SOURCE_BROWSE
                        return if ((oneCamera || oneGallery) && oneBrowse) {
                            ImagePickType.BROWSE_AND_CAMERA
                        } else {
                            if (oneBrowse) ImagePickType.BROWSE else ImagePickType.CAMERA
                        }
                    }

                override fun getExtraImage(index: Int): Drawable? =
                    imageLoader.getDrawable("ic_delete")

                override val sideSize: Int
                    get() = 960

                override fun canSaveCameraPhoto(): Boolean = false

                override val monitorEvents: Boolean
                    get() = false

                override fun onError() = Unit

                override fun showToast(text: CharSequence) = Unit

                override fun setForceResume(resume: Boolean) {
                    (context as? SeldezoActivityBase)?.setForceResumed(resume)
                }

                // True only when imageSource is exactly SOURCE_CAMERA; 3 (camera plus gallery)
                // gives false.
                override fun profileOnly(): Boolean = imageSource == SOURCE_CAMERA

                override fun onImage(vararg item: ImagePickEvents.ImageBundle): Boolean {
                    // Only the first bundle is used; an empty call returns false.
                    val x = item.firstOrNull() ?: return false

                    // Cropping needs logger, so without injection there is no cut and the image is
                    // dropped.
                    val cut =
                        if (this@StartShiftProfile::logger.isInitialized) {
                            Utils.cropToSquare(x.bitmap, logger)
                        } else {
                            null
                        }

                    if (cut == null) {
                        if (this@StartShiftProfile::logger.isInitialized) {
                            logger.writeError("failed to create a cut bitmap")
                        }
                        // Failures still return true, so the picker treats the image as handled.
                        return true
                    }

                    try {
                        // Listeners get the bitmap made from cut plus whether it came from the
                        // camera; this view's own bitmap is left as it was.
                        val b = Bitmap.createBitmap(cut)
                        for (l in listeners) {
                            l.onBitmapChanged(b, x.camera)
                        }
                    } catch (e: OutOfMemoryError) {
                        if (this@StartShiftProfile::logger.isInitialized) {
                            logger.writeError("failed to create a copy of a cut bitmap", e)
                        }
                        return true
                    } finally {
                        // The cut is recycled on every path unless it is the very bitmap the
                        // picker passed in, which is never recycled here.
                        if (cut != x.bitmap) {
                            cut.recycle()
                        }
                    }
                    return true
                }
            }, true
        )
    }

    /**
     * Paints an opaque anti-aliased circle into a blank bitmap of the source's size, then draws
     * the source with SRC_IN so only pixels inside the circle remain and the corners stay
     * transparent; a 100x100 source gets centre (50,50) and radius 50.
     */
    private fun createCircleBitmap(source: Bitmap, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
        val p = Paint()
        p.isAntiAlias = true
        val radius = max(source.width, source.height) / 2f
        val srcInPaint = Paint(p)
        srcInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val rect = Rect(0, 0, source.width, source.height)
        val bitmap = Bitmap.createBitmap(
            source.width,
            source.height, config
        )
        val canvas = Canvas(bitmap)
        canvas.drawCircle(radius, radius, radius, p)
        canvas.drawBitmap(source, rect, rect, srcInPaint)
        return bitmap
    }

    companion object {
        private const val INSET_RATIO = 0.2f
        private const val INNER_SCALE = 0.66f
        private const val DEFAULT_COLOR = 0xFF3D94F5.toInt()
        private const val PLACEHOLDER_COLOR = 0x888888

        /**
         * The flags are powers of two so imageSource can combine them as a bitmask.
         */
        private const val SOURCE_NONE = 0
        private const val SOURCE_CAMERA = 1
        private const val SOURCE_GALLERY = 2
        private const val SOURCE_BROWSE = 4
    }
}
