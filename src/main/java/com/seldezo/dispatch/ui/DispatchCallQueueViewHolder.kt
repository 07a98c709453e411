/*
 * Shows the dispatch call queue as a vertical ViewPager2 with previous and next buttons, driven by
 * a DispatchCallQueueViewModel. The layout is inflated on the first refresh into the given root
 * and held only through a weak reference. Binding needs both a model and that view, so it happens
 * in whichever of setViewModel or inflation comes last. Bound LiveData observers update the pager
 * position, button states, navigation and visibility, and visibility changes slide the view in or
 * out when the holder is marked visible.
 */
package com.seldezo.dispatch.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.navigation.Navigator
import com.seldezo.ui.SlideAnimation
import java.lang.ref.WeakReference

class DispatchCallQueueViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    private val root: ViewGroup,
    private val inflater: LayoutInflater,
    private val navigator: Navigator,
    private val imageLoader: ImageLoader
) : DispatchViewHolder<DispatchCallQueueViewModel> {
    private var model: DispatchCallQueueViewModel? = null
    private var cachedView: WeakReference<View>? = null
    private var listenersAttached = false
    private var slideAnimation: SlideAnimation? = null
    /**
     * Last visibility target applied; new targets are compared against it so an unchanged state
     * doesn't restart an animation.
     */
    private var currentVisibility = View.VISIBLE
    /**
     * Set by the owner; when false, visibility changes apply instantly with no slide.
     */
    private var visible = false

    override val viewModel: DispatchCallQueueViewModel? get() = model

    override fun setViewModel(value: DispatchCallQueueViewModel?) {
        // Setting the same model again keeps the existing observers instead of rebinding.
        if (viewModel == value) {
            return
        }
        unbindViewModel()
        model = value
        bindViewModel()
    }

    override fun refresh() {
        // Returns the cached view, or inflates it, and inflation itself binds the model and
        // refreshes once.
        val inflatedView = inflateView(inflater, root)
        val model = viewModel
        val verticalPager = inflatedView.findViewById<ViewPager2>(R.id.dispatch_queue_pager)
        if (model == null) {
            verticalPager.adapter = null
            applyVisibility(inflatedView, null)
            return
        }
        // Replaces the adapter only when it belongs to another model, so refreshing with the same
        // model keeps pager state.
        if ((verticalPager.adapter as? DispatchQueueAdapter)?.viewModel != model) {
            verticalPager.adapter = DispatchQueueAdapter(
                inflatedView.context as AppCompatActivity,
                model
            )
        }
        applyVisibility(inflatedView, model)
    }

    fun isVisible() = visible

    fun setVisible(value: Boolean) {
        visible = value
    }

    private fun bindViewModel() {
        val m = viewModel ?: return
        // With no view yet, binding waits until inflateView caches one and calls back here.
        val v = getCachedView() ?: return
        // Guards against observing the same LiveData twice, since both setViewModel and
        // inflateView reach this method.
        if (listenersAttached) {
            return
        }
        listenersAttached = true
        val prev = v.findViewById<ImageButton>(R.id.dispatch_queue_prev)
        val next = v.findViewById<ImageButton>(R.id.dispatch_queue_next)
        val pager = v.findViewById<ViewPager2>(R.id.dispatch_queue_pager)
        // The cached view is already set, so refresh reuses it instead of inflating again.
        refresh()
        m.shouldShow.observe(lifecycleOwner) {
            refreshVisibility(m, v)
        }
        m.hasMultiple.observe(lifecycleOwner) {
            updateNavButtons(m, prev, next)
        }
        m.hasPrevious.observe(lifecycleOwner) {
            setNavIcon(prev, it, "ic_navigate_previous")
        }
        m.hasNext.observe(lifecycleOwner) {
            setNavIcon(next, it, "ic_navigate_next")
        }
        m.position.observe(lifecycleOwner) {
            // first is the page index, second whether ViewPager2 scrolls smoothly to it.
            pager.setCurrentItem(it.first, it.second)
        }
        m.navigation.observe(lifecycleOwner) {
            // The navigation target gets this view's context before it is handed to the navigator;
            // null values are ignored.
            it?.context = v.context
            if (it != null) {
                navigator.navigateTo(it)
            }
        }
        // Pushes the pager's current page into the model so the model starts from what is shown.
        m.setPosition(pager.currentItem)
        refreshVisibility(m, v)
        prev.setOnClickListener {
            m.movePrevious()
        }
        next.setOnClickListener {
            m.moveNext()
        }
        updateNavButtons(m, prev, next)
        setNavIcon(prev, m.hasPrevious.value == true, "ic_navigate_previous")
        setNavIcon(next, m.hasNext.value == true, "ic_navigate_next")
    }

    private fun unbindViewModel() {
        val m = viewModel
        if (m != null) {
            m.shouldShow.removeObservers(lifecycleOwner)
            m.hasMultiple.removeObservers(lifecycleOwner)
            m.hasPrevious.removeObservers(lifecycleOwner)
            m.hasNext.removeObservers(lifecycleOwner)
            m.items.removeObservers(lifecycleOwner)
            m.position.removeObservers(lifecycleOwner)
            m.navigation.removeObservers(lifecycleOwner)
        }
        // Reset even with no model so the next bindViewModel attaches listeners afresh.
        listenersAttached = false
    }

    private fun refreshVisibility(m: DispatchCallQueueViewModel, v: View) {
        applyVisibility(v, m)
    }

    private fun updateNavButtons(
        m: DispatchCallQueueViewModel,
        prev: View,
        next: View
    ) {
        // Both buttons appear only when the model reports more than one call.
        val visibility = if (m.hasMultiple.value == true) View.VISIBLE else View.GONE
        prev.visibility = visibility
        next.visibility = visibility
    }

    private fun setNavIcon(
        button: View,
        enabled: Boolean,
        icon: String
    ) {
        button.isEnabled = enabled
        // Disabled buttons keep their icon but use the grey variant.
        if (enabled) {
            imageLoader.setDrawable(button, icon)
        } else {
            imageLoader.setDrawable(button, icon, ImageType.GREY)
        }
    }

    private fun inflateView(inflater: LayoutInflater, root: ViewGroup): View {
        var result = getCachedView()
        if (result != null) {
            return result
        }
        // The layout is attached to root, and the inner dispatch_queue_root view is what gets
        // cached.
        result = inflater.inflate(R.layout.dispatch_queue, root, true)
            .findViewById(R.id.dispatch_queue_root)
        val pager = result.findViewById<ViewPager2>(R.id.dispatch_queue_pager)
        // Caching before bindViewModel lets the nested refresh find this view instead of inflating
        // a second copy.
        setCachedView(result)
        bindViewModel()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reads viewModel at each page change, so the callback follows whichever model is
                // bound later.
                viewModel?.setPosition(position)
            }
        })
        return result
    }

    private fun applyVisibility(v: View, m: DispatchCallQueueViewModel?) {
        // A null model, or a shouldShow that is false or unset, hides the view.
        val visibility = if (m?.shouldShow?.value == true) View.VISIBLE else View.GONE
        if (currentVisibility == visibility) {
            return
        }
        val s = slideAnimation
        // A running slide is cancelled and the view reset to the previous target, so interrupting
        // a slide-out first restores GONE before sliding back in.
        if (s != null) {
            s.cancel()
            v.visibility = currentVisibility
            slideAnimation = null
        }
        currentVisibility = visibility
        if (!visible) {
            v.visibility = visibility
            return
        }
        slideView(v, visibility == View.VISIBLE)
    }

    private fun slideView(v: View, visible: Boolean) {
        slideAnimation = if (visible) SlideAnimation.slideDownIn(v)
        else SlideAnimation.slideUpOut(v)
    }

    /**
     * Null once the view has been garbage collected, after which inflateView inflates a fresh one.
     */
    private fun getCachedView() = cachedView?.get()

    private fun setCachedView(value: View) {
        cachedView = WeakReference(value)
    }
}
