/*
 * Builds a bottom sheet menu from ContextMenuItem objects. setMenuItems stores the list, and
 * refreshContent rebuilds one row per item; ContextMenuSection entries become tappable headers
 * whose child rows are added only while the section is expanded. Row and end-icon clicks go
 * through onClick, which picks the row id or the action-end id, reports it to the click listener
 * and dismisses the sheet. Section taps toggle expansion and rebuild instead. clearContent
 * recomputes header visibility after each title, subtitle or icon change, and onCreate appends a
 * bottom-inset spacer that refreshContent keeps as the last row.
 */
package com.seldezo.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.databinding.DialogBottomsheetListBinding
import com.seldezo.databinding.DialogBottomsheetMenuItemBinding
import com.seldezo.localization.LanguageManager

class BottomSheetListDialog(
    ctx: Context,
    lightTheme: Boolean,
    private val languageManager: LanguageManager,
    logger: Logger,
    private val imageLoader: ImageLoader
) : BaseBottomSheetDialog<View>(ctx, lightTheme, logger),
    View.OnClickListener {

    private val listBinding: DialogBottomsheetListBinding by lazy { inflateBinding() }
    /**
     * Bottom padding row whose height is set from bottomInset once it is laid out; it is meant to
     * stay below every item row.
     */
    private val spacerView: View = View(ctx)
    private var itemClickListener: ((ContextMenuItem, Int) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Null until setMenuItems is called, in which case refreshContent builds no rows.
     */
    private var items: List<ContextMenuItem>? = null

    override fun getOnDismiss(): (() -> Unit)? = dismissCallback

    override fun refreshContent() {
        // clear the current items views; the bottom inset spacer, once onCreate has added it, goes
        // back below the rebuilt items
        val spacerAdded = spacerView.parent != null
        listBinding.bottomSheetDialogItemsContainer.removeAllViews()
        // set the items to be added,  with division header support
        val inflater = LayoutInflater.from(listBinding.bottomSheetDialogItemsContainer.context)
        // Only top-level entries are walked here; a section adds its own children, so a collapsed
        // section yields just its header row.
        items?.forEach { item ->
            when (item) {
                is ContextMenuSection -> addSectionItem(item, inflater)
                else -> addMenuItem(item, inflater)
            }
        }
        // Re-adding only when it was attached before keeps a rebuild that runs before onCreate
        // from attaching the spacer, which onCreate then adds itself.
        if (spacerAdded) {
            listBinding.bottomSheetDialogItemsContainer.addView(spacerView)
        }
    }

    /**
     * Only updates the header: the header block and its divider are hidden when icon, title and
     * subtitle are all not visible. For example, a title alone keeps both shown.
     */
    override fun clearContent() {
        val iconGone = listBinding.bottomSheetDialogIcon.visibility != View.VISIBLE
        val titleGone = listBinding.bottomSheetDialogTitle.visibility != View.VISIBLE
        val subtitleGone = listBinding.bottomSheetDialogSubtitle.visibility != View.VISIBLE
        val headerHidden = iconGone && titleGone && subtitleGone
        listBinding.bottomSheetDialogHeaderParent.visibility =
            if (headerHidden) View.GONE else View.VISIBLE
        listBinding.bottomSheetDialogTitleDivider.visibility =
            if (headerHidden) View.GONE else View.VISIBLE
    }

    override fun getBinding(): DialogBottomsheetListBinding = listBinding

    fun expandDelayed() {
        // Applies the expanded state 50 ms later through the root view's message queue rather than
        // immediately.
        listBinding.root.postDelayed({
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }, 50)
    }

    fun rebuildItems() {
        refreshContent()
    }

    override fun onClick(v: View?) {
        // Rows and end icons carry their item in the tag; clicks on views without a
        // ContextMenuItem tag are ignored.
        val item = v?.tag as? ContextMenuItem ?: return
        // For example, with id 5 and actionEndId 9, a tap on the end icon reports 9 and a tap on
        // the row reports 5; without an actionEndId both report 5.
        val actionEndClick = v?.id == R.id.bottomSheetMenuItemActionEnd && item.actionEndId != null
        val id = if (actionEndClick) {
            item.actionEndId ?: item.id
        } else {
            item.id
        }
        itemClickListener?.invoke(item, id)
        // Each handled click closes the sheet, whereas section header taps keep it open and
        // rebuild the list.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearContent()
        // Added once here; later rebuilds remove it and add it back at the end.
        listBinding.bottomSheetDialogItemsContainer.addView(spacerView)
        // Posted so it runs after the spacer is attached; by then it has layout params from the
        // container, so the height can be set.
        listBinding.root.post { updateSpacerHeight() }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        listBinding.bottomSheetDialogTitle.text = title
        listBinding.bottomSheetDialogTitle.visibility =
            if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        clearContent()
    }

    fun setSubtitle(title: CharSequence?) {
        super.setTitle(title)
        listBinding.bottomSheetDialogSubtitle.text = title
        listBinding.bottomSheetDialogSubtitle.visibility =
            if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        clearContent()
    }

    fun setItemClickListener(listener: ((ContextMenuItem, Int) -> Unit)?) {
        itemClickListener = listener
    }

    override fun setOnDismiss(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun setIconDrawable(drawable: Drawable?) {
        listBinding.bottomSheetDialogIcon.setImageDrawable(drawable)
        listBinding.bottomSheetDialogIcon.visibility =
            if (drawable != null) View.VISIBLE else View.GONE
        clearContent()
    }

    fun setIconBitmap(bitmap: Bitmap?) {
        listBinding.bottomSheetDialogIcon.setImageBitmap(bitmap)
        listBinding.bottomSheetDialogIcon.visibility =
            if (bitmap != null) View.VISIBLE else View.GONE
        clearContent()
    }

    override fun setMenuItems(items: List<ContextMenuItem>) {
        this.items = items
        refreshContent()
    }

    /**
     * Appended after any existing rows and the spacer; the next refreshContent removes it along
     * with them, since that clears the whole container.
     */
    override fun setContent(content: View) {
        listBinding.bottomSheetDialogItemsContainer.addView(content)
    }

    private fun addSectionItem(item: ContextMenuSection, inflater: LayoutInflater) {
        val itemBinding =
            DialogBottomsheetMenuItemBinding.inflate(
                inflater,
                listBinding.bottomSheetDialogItemsContainer,
                false
            )
        // Resolves the text through the language manager first, because item.text is read right
        // after.
        item.resolveText(languageManager)
        itemBinding.bottomSheetMenuItemText.text = item.text
        itemBinding.bottomSheetMenuItemActionEnd.visibility = View.VISIBLE
        // Shown but not clickable, so taps on the expand icon reach the header row's listener.
        itemBinding.bottomSheetMenuItemActionEnd.isClickable = false
        // Only the resource id is passed, so bindIcon uses its last branch and shows the expand
        // icon.
        bindIcon(itemBinding.bottomSheetMenuItemActionEnd, null, null, R.drawable.ic_expand)
        // add the section view first so we have the section first item below or above the section header
        listBinding.bottomSheetDialogItemsContainer.addView(itemBinding.root)
        // update the expand/collapse bottom line for expanded item
        itemBinding.bottomSheetMenuItemSeparator.visibility =
            if (item.expanded) View.VISIBLE else View.GONE
        // add the child items if the section is expanded
        if (item.expanded) {
            for (childItem in item.childItems) {
                addMenuItem(childItem, inflater)
            }
        }
        // add the click listener to the section to expand the list
        itemBinding.root.setOnClickListener {
            // Toggles the flag on the shared item object, so the new state survives the rebuild
            // below and later calls to setMenuItems with the same list.
            item.expanded = !item.expanded
            itemClickListener?.invoke(item, item.id)
            refreshContent()
        }
    }

    private fun addMenuItem(item: ContextMenuItem, inflater: LayoutInflater) {
        val itemBinding: DialogBottomsheetMenuItemBinding =
            DialogBottomsheetMenuItemBinding.inflate(
                inflater,
                listBinding.bottomSheetDialogItemsContainer,
                false
            )
        item.resolveText(languageManager)
        itemBinding.bottomSheetMenuItemText.text = item.text
        // Any one of the three sources counts as an image; a blank image string alone does not.
        val hasImage =
            item.image?.isNotBlank() == true ||
                    item.imageDrawable != null ||
                    item.imageResourceId != null
        itemBinding.bottomSheetMenuItemIcon.visibility = if (hasImage) View.VISIBLE else View.GONE
        bindIcon(
            itemBinding.bottomSheetMenuItemIcon,
            item.image,
            item.imageDrawable,
            item.imageResourceId
        )

        val hasActionEndIcon =
            item.actionEndIcon?.isNotBlank() == true ||
                    item.actionEndDrawable != null
        itemBinding.bottomSheetMenuItemActionEnd.visibility =
            if (hasActionEndIcon) View.VISIBLE else View.GONE
        // The tint is set only when given; each rebuild inflates new rows, so a tint from an
        // earlier build never carries over.
        item.actionEndIconTint?.let { color ->
            itemBinding.bottomSheetMenuItemActionEnd.setColorFilter(color)
        }
        bindIcon(
            itemBinding.bottomSheetMenuItemActionEnd,
            item.actionEndIcon,
            item.actionEndDrawable,
            null
        )

        // Only a visible end icon gets the item tag and this listener; that lets onClick tell
        // end-icon taps from row taps by view id.
        if (hasActionEndIcon) {
            itemBinding.bottomSheetMenuItemActionEnd.tag = item
            itemBinding.bottomSheetMenuItemActionEnd.setOnClickListener(this)
        }

        itemBinding.root.isEnabled = item.enabled
        // The tag is how onClick gets this item back from the clicked row.
        itemBinding.root.tag = item
        itemBinding.root.setOnClickListener(this)
        // Warning rows tint the text and the leading icon with the loader's red. This runs after
        // bindIcon, whose drawable branch clears the icon's tint list.
        if (item.warning) {
            val color = imageLoader.getRedColor(ImageType.DEFAULT)
            itemBinding.bottomSheetMenuItemText.setTextColor(color)
            ImageViewCompat.setImageTintList(
                itemBinding.bottomSheetMenuItemIcon,
                ColorStateList.valueOf(color)
            )
        }
        listBinding.bottomSheetDialogItemsContainer.addView(itemBinding.root)
    }

    /**
     * Uses the first source present, in order: a non-blank string through the image loader, then a
     * drawable with its tint list cleared, then a resource id. With none of them, the view keeps
     * its current image.
     */
    private fun bindIcon(
        imageView: ImageView,
        image: String?,
        drawable: Drawable?,
        @DrawableRes imageResourceId: Int?
    ) {
        if (!image.isNullOrBlank()) {
            imageLoader.setDrawable(imageView, image, null)
            return
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
            ImageViewCompat.setImageTintList(imageView, null)
            return
        }
        imageResourceId?.let { imageView.setImageResource(it) }
    }

    private fun updateSpacerHeight() {
        // A spacer without layout params is left unchanged; assigning the updated params back
        // makes the view lay out again with the new height.
        spacerView.layoutParams = spacerView.layoutParams?.apply {
            height = bottomInset
        }
    }

    private fun inflateBinding(): DialogBottomsheetListBinding =
        DialogBottomsheetListBinding.inflate(LayoutInflater.from(context))
}
