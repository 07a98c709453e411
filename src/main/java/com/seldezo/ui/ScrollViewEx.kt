/*
 * A ScrollView that draws an optional drawable over the top strip of its visible area, reports
 * size and scroll changes to listeners, and keeps its scroll position across state saves. The
 * drawable and its height come from XML attributes or the setters, and the draw runs after the
 * children so it sits above them. The scroll offsets travel in SavedState and are reapplied in a
 * posted runnable after restore.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.seldezo.R

class ScrollViewEx : ScrollView {
	constructor(context: Context): super(context) {
		init(context, null, 0)
	}

	constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
		init(context, attrs, 0)
	}

	constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
		init(context, attrs, defStyle)
	}

	/**
	 * Attributes are read only when an AttributeSet is given; drawing is enabled only when both a
	 * drawable and a positive height are set.
	 */
	private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
		if (attrs != null) {
			val attributes = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewEx, defStyle, 0)
			topForegroundDrawable = attributes.getDrawable(R.styleable.ScrollViewEx_scrollViewExTopForegroundDrawable)
			topForegroundHeight = attributes.getDimensionPixelSize(R.styleable.ScrollViewEx_scrollViewExTopForegroundHeight, 0)
			attributes.recycle()
			if (topForegroundDrawable != null && topForegroundHeight > 0) {
				setWillNotDraw(false)
			}
		}
	}

	/**
	 * Setters invalidate so the overlay is redrawn with the new value.
	 */
	var topForegroundDrawable: Drawable? = null
		set(value) {
			field = value
			invalidate()
		}

	var topForegroundHeight = 0
		set(value) {
			field = value
			invalidate()
		}

	/**
	 * Set by onSizeChanged and cleared on detach, so it tells whether a size has been reported
	 * since the last attach.
	 */
	var sizeKnown = false
		private set

	fun interface Events {
		fun onSizeChanged(w: Int, h: Int)
	}

	var events: Events? = null

	interface ViewScrollEvents {
		fun updateState()
	}

	private var scrollEvents: ViewScrollEvents? = null

	fun setEvents(events: ViewScrollEvents?) {
		scrollEvents = events
	}

	override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
		super.onScrollChanged(l, t, oldl, oldt)
		scrollEvents?.updateState()
	}

	/**
	 * Bounds are offset by the scroll position because the canvas is in content coordinates. With
	 * scrollY 400 and height 24 the strip spans 400..424, which is the top 24 px of the visible
	 * area.
	 */
	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		if (topForegroundHeight > 0 && topForegroundDrawable != null) {
			val x = scrollX
			val y = scrollY
			topForegroundDrawable?.setBounds(x, y, x + width, y + topForegroundHeight)
			topForegroundDrawable?.draw(canvas)
		}
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		sizeKnown = false
	}

	/**
	 * Anything other than SavedState is ignored. The scroll is posted so it runs later on the
	 * view's message queue, and it is skipped when both offsets are 0.
	 */
	override fun onRestoreInstanceState(state: Parcelable) {
		val ss: SavedState = state as? SavedState ?: return
		super.onRestoreInstanceState(ss.superState)
		if (ss.scrollX > 0 || ss.scrollY > 0) {
			post(Runnable { restoreScroll(this, ss) })
		}
	}

	override fun onSaveInstanceState(): Parcelable {
		val ss = SavedState(super.onSaveInstanceState())
		ss.scrollX = scrollX
		ss.scrollY = scrollY
		return ss
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		sizeKnown = true
		events?.onSizeChanged(w, h)
	}

	class SavedState: View.BaseSavedState {
		constructor(superState: Parcelable?): super(superState)

		/**
		 * Reads in the same order writeToParcel writes; a null parcel leaves both offsets at 0.
		 */
		private constructor(parcel: Parcel?): super(parcel) {
			scrollX = parcel?.readInt() ?: 0
			scrollY = parcel?.readInt() ?: 0
		}

		var scrollX = 0
		var scrollY = 0

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeInt(scrollX)
			out.writeInt(scrollY)
		}

		/**
		 * Named CREATOR so it is exposed as the static CREATOR field that Parcelable unmarshalling
		 * looks up.
		 */
		companion object CREATOR : Parcelable.Creator<SavedState> {
			override fun createFromParcel(parcel: Parcel): SavedState {
				return SavedState(parcel)
			}

			override fun newArray(size: Int): Array<SavedState?> {
				return arrayOfNulls<SavedState>(size)
			}
		}
	}

	companion object {
		private fun restoreScroll(ex: ScrollViewEx, state: SavedState) {
			ex.scrollTo(state.scrollX, state.scrollY)
		}
	}
}
