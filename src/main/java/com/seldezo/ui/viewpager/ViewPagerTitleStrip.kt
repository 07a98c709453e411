package com.seldezo.ui.viewpager

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

/**
 * ViewGroup which represents a set of horizontally-aligned tab views
 * For the most part, this represents the base class of ViewPagerTabStrip, although it can be subclassed independently if desired
 *
 */
@ViewPager.DecorView
open class ViewPagerTitleStrip: LinearLayout {

    companion object {
        /** Max width attribute */
        val maxWidthAttrs = intArrayOf(android.R.attr.maxWidth)
    }

    /**
     * Interface for listening for view creation events for tabs
     *
     */
    interface OnViewPagerTabCreateListener {
        /**
         * Invoked when a view for a new tab needs to be created
         *
         * @param index The 0-based tab index
         * @return the tab view
         */
        fun createTabView(index: Int): View?
    }
    /** Proxy field for listener for view creation events */
    var tabCreateListener : OnViewPagerTabCreateListener? = null
        set(listener) {
            // Any change rebuilds all tabs; a null listener leaves the strip empty.
            field = listener
            populateTabs()
        }

    /**
     * Interface for listening for tab resizing
     *
     */
    interface OnViewPagerTabSizeChangedListener {
        /** Executed when height/width of the strip is changed */
        fun onTabSizeChanged()
    }
    /** Proxy field for listener for tab resizing */
    private var tabSizeChangedListener : OnViewPagerTabSizeChangedListener? = null

    /** Keep track of the current view pager */
    private var pager : ViewPager? = null
    /** Keep track of page change listener object */
    private val pageListener = PageListener()
    /** Keep track of view pager adapter */
    private var adapterRef : WeakReference<PagerAdapter>? = null
    /** Keep track of last page index */
    private var lastPageIndex = 0
    /** Keep track of last scroll position offset */
    private var lastPositionOffset = 0f

    /** Proxy field for id of the checked tab view */
    var checkedId : Int = -1
        set(checkedViewId) {
            val count = childCount
            var childId : Int
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child is Checkable) {
                    childId = child.id
                    val isValue = childId == checkedViewId
                    child.isChecked = isValue
                }
            }
            field = checkedViewId
        }

    /**
     * Measured from the inner layout, which maxWidth can make narrower than the strip; 0 before it
     * is laid out.
     */
    val stripLeft : Int get() = getChildAt(0)?.left ?: 0

    val stripWidth : Int get() = getChildAt(0)?.width ?: 0

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context) : super(context) {
        readAttributes(context, null, 0)
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        readAttributes(context, attributeSet, 0)
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        readAttributes(context, attributeSet, defStyle)
    }

    /**
     * The inner layout clears its size listener on its own detach, so it is handed over again on
     * every attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (getChildAt(0) as? ViewPagerTitleStripInnerLayout)?.let {
            it.tabSizeChangedListener = tabSizeChangedListener
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Undoes the registrations made in setViewPager; swapAdapter runs while pager is still
        // set, and pager is cleared last.
        pager?.let {
            // Clear pager post adapter swap
            swapAdapter(it.adapter, null)
            // Remove listeners
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(pageListener)
            pager = null
        }
        // Clear all views
        (getChildAt(0) as ViewPagerTitleStripInnerLayout?)?.let {
            it.removeAllViews()
        }
        // Clear listener references
        tabCreateListener = null
        tabSizeChangedListener = null
    }

    /**
     * Only direct children that are Checkable get the new focusable state.
     */
    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        var child : View?
        val count = childCount
        for (i in 0 until count) {
            child = getChildAt(i)
            if ((child != null) && (child is Checkable)) {
                child.isFocusable = focusable
            }
        }
    }

    /**
     * Every addView overload ends here, so nothing can be added from outside and child 0 always
     * stays the inner layout.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Do nothing
    }

    /**
     * Rebuilds from scratch, one tab per adapter page; nothing is created without both a pager and
     * a listener.
     */
    private fun populateTabs() {
        (getChildAt(0) as ViewPagerTitleStripInnerLayout?)?.let { stripLayout ->
            // Clear all views
            stripLayout.removeAllViews()
            pager?.let { pagerInstance ->
                tabCreateListener?.let { listener ->
                    val orientation = pagerInstance.adapter?.count ?: 0
                    for (i in 0 until orientation) {
                        // A null tab view stops creating this and all later tabs.
                        val tabView = listener.createTabView(i) ?: return@let
                        if (tabView is Checkable) {
                            tabView.isChecked = (i == pagerInstance.currentItem)
                        }
                        stripLayout.addTabView(tabView)
                        tabView.setOnClickListener {
                            // Reads pager when clicked, so after detach a click does nothing.
                            pager?.setCurrentItem(i, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles only tabs whose state differs from the current page, leaving the others untouched.
     */
    private fun updateCheckedStates() {
        pager?.let {
            (getChildAt(0) as ViewPagerTitleStripInnerLayout?)?.let { stripLayout ->
                val count = stripLayout.childCount
                for (i in 0 until count) {
                    (stripLayout.getChildAt(i) as? Checkable)?.let { tabView ->
                        val isSelected = tabView.isChecked
                        val isCurrentPage = (pager?.currentItem == i)
                        if (isSelected != isCurrentPage) {
                            tabView.toggle()
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; force is true for adapter data changes and false for scroll events.
     */
    open fun updateScroll(position: Int, count : Int, positionOffset: Float, force: Boolean) {
        // Do nothing
    }

    /**
     * Internal listener for ViewPager events
     *
     */
    inner class PageListener : DataSetObserver(), ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
        /** Internal scroll state variable */
        private var scrollState = 0
        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
            swapAdapter(oldAdapter, newAdapter)
        }
        override fun onChanged() {
            // The last scrolled page goes with its offset; before any scroll (-1 from swapAdapter)
            // the current item is used.
            val pos = if (lastPageIndex >= 0) lastPageIndex else pager?.currentItem ?: 0
            // Offsets are never negative here; the -1 from swapAdapter becomes 0. Data changes
            // only refresh the indicator, not the tabs.
            updateScroll(pos, pager?.adapter?.count ?: 0, if (lastPositionOffset >= 0.0f) lastPositionOffset else 0.0f, true)
        }
        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val count = pager?.adapter?.count ?: 0
            lastPageIndex = position
            lastPositionOffset = positionOffset
            updateScroll(position, count, positionOffset, false)
        }
        override fun onPageSelected(position: Int) {
            updateCheckedStates()
        }
    }

    /**
     * Unregistering first lets the same adapter be passed as old and new without being registered
     * twice, which DataSetObservable rejects.
     */
    private fun swapAdapter(oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        oldAdapter?.let {
            it.unregisterDataSetObserver(pageListener)
            adapterRef = null
        }
        newAdapter?.let {
            it.registerDataSetObserver(pageListener)
            // Weak, so the strip keeps the adapter from nobody's collection; if collected, the
            // next swap has no old adapter to unregister.
            adapterRef = WeakReference(it)
        }
        // Tabs are only rebuilt once a pager is attached; -1 marks last index and offset as
        // unknown.
        if (pager != null) {
            lastPageIndex = -1
            lastPositionOffset = -1.0f
            populateTabs()
            requestLayout()
        }
    }

    /**
     * Initializes attributes
     *
     * @param context
     * @param attributeSet
     * @param defStyle
     *
     */
    private fun readAttributes(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        var maxWidth = Int.MAX_VALUE
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, maxWidthAttrs, defStyle, 0)
            maxWidth = a.getDimensionPixelSize(0, Int.MAX_VALUE)
            a.recycle()
        }
        orientation = HORIZONTAL
        setHorizontalGravity(android.view.Gravity.CENTER_HORIZONTAL)
        val stripLayout = ViewPagerTitleStripInnerLayout(context)
        stripLayout.maxWidth = maxWidth
        // Uses super.addView because this class's addView drops views; the inner layout must be
        // child 0.
        super.addView(stripLayout, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Sets the view pager to tabs should represent
     *
     * Once this is called, refresh the view through populateTabs
     *
     * @param viewPager
     *
     */
    fun setViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter
        pager?.let {
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(pageListener)
        }
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.addOnAdapterChangeListener(pageListener)
        pager = viewPager
        // pager is assigned first so swapAdapter rebuilds the tabs for it.
        swapAdapter(adapterRef?.get(), adapter)
    }

}
