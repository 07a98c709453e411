/*
 * Base profile screen: subclasses supply the helper and the toolbar, header, info row and action
 * builders, and this class decides when each runs. onCreate builds everything once with isReload
 * false, then starts a profile load. The load's progress rebinds the header, and its completion
 * rebinds toolbar, header and content while the screen is active. Client events and picture cache
 * callbacks rebind again with isReload true.
 */
package com.seldezo.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.seldezo.R
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.events.Event
import com.seldezo.profiles.PictureCacheManagerEvents
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim

/** Base class for Mesh profile screens. */
abstract class MeshBaseProfileActivity<Helper : MeshBaseUserProfileHelper> :
    SeldezoActivity(),
    PictureCacheManagerEvents,
    ProfileUiHelper.ScrollInfoProvider {

    /**
     * Set in onCreate from createHelper; reading it earlier throws, so no bind method may run
     * before onCreate assigns it.
     */
    private lateinit var helper: Helper

    fun getHelper(): Helper = helper

    /**
     * Viewport handed back and forth with ProfileUiHelper through the ScrollInfoProvider getter
     * and setter below.
     */
    private var scrollBounds: Rect? = null

    abstract fun createHelper(): Helper
    abstract fun setupToolbar(toolbar: ViewGroup, isReload: Boolean)
    abstract fun updateTitle()
    abstract fun setupInfoRows(rows: ViewGroup?, isReload: Boolean)
    abstract fun setupActions(actions: ViewGroup, isReload: Boolean)
    abstract fun bindHeader()

    private fun loadProfile() {
        // The helper calls resultHandler only after a network fetch. When the profile is already
        // up to date, offline or loading, it just refreshes its copy and returns, and neither
        // handler runs.
        helper.loadProfile(
            resultHandler = { success ->
                runOnUiThread {
                    // The fetch completes on a background runner, so the screen may be inactive by
                    // the time this block runs; binding is then skipped.
                    if (!isActive) return@runOnUiThread
                    bindToolbar()
                    bindHeader()
                    bindContent()
                }
            },
            progressHandler = { bindHeader() },
        )
    }

    fun bindActions() {
        setupActions(findViewById(R.id.profileActions), true)
    }

    open fun bindProfilePicture() {
        val pictureView = findViewById<ProfileImageView>(R.id.profilePicture) ?: return
        pictureView.resetTiles()
        // When contact images are not allowed, a default image is bound and this activity is not
        // passed as picture cache listener.
        if (!helper.config.allowZwContactImages.value) {
            ProfileUiHelper.bindDefaultContactImage(
                helper.user,
                _displayNamesProvider.get(),
                _imageLoader,
                pictureView,
                isLightTheme,
            )
            return
        }
        ProfileUiHelper.bindContactImage(
            helper.user,
            _displayNamesProvider.get(),
            _imageLoader,
            pictureView,
            isLightTheme,
            this,
        )
    }

    /** Sets the localized labels of the screen's rows, once they are made. */
    open fun updateLabels() {}

    /** Leaves the screen; a screen that edits may leave edit mode instead. */
    open fun cancelEditing() {
        finish()
    }

    fun refreshInfoRows() {
        setupInfoRows(findViewById(R.id.infoRows), true)
    }

    fun bindContent() {
        bindProfilePicture()
        setupInfoRows(findViewById(R.id.infoRows), true)
    }

    fun bindToolbar() {
        setupToolbar(findViewById(R.id.profileToolbar), true)
    }

    override fun getViewport(): Rect? = scrollBounds

    override fun setViewport(value: Rect?) {
        scrollBounds = value
    }

    override fun getContentRect(): Rect = getScreenRect()!!

    override fun getRunning(): Boolean = isActive

    override fun handleEvent(event: Event) {
        super.handleEvent(event)
        // Event types 1, 2, 22 and 23 rebind toolbar, header and actions, and type 1 also reloads
        // the profile. Type 69 rebinds only the toolbar, and type 7 rebinds toolbar, header,
        // picture and info rows. Any other type only reaches the base handler.
        when (event.type) {
            1 -> {
                bindToolbar()
                bindHeader()
                bindActions()
                loadProfile()
            }

            2 -> {
                bindToolbar()
                bindHeader()
                bindActions()
            }

            22 -> {
                bindToolbar()
                bindHeader()
                bindActions()
            }

            23 -> {
                bindToolbar()
                bindHeader()
                bindActions()
            }

            69 -> bindToolbar()

            7 -> {
                bindToolbar()
                bindHeader()
                bindContent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mesh_profile)

        helper = createHelper()
        // The layout is already set here, but the screen finishes before anything is bound or
        // loaded.
        if (!helper.isAppInitialized) {
            logger.writeError("(ZWPROFILE) App is still initializing, closing")
            finish()
            return
        }

        // First builds pass isReload false; every later rebind from events or load results passes
        // true.
        setupToolbar(findViewById(R.id.profileToolbar), false)

        loadProfile()

        ProfileUiHelper.linkProfileImageToScroll(
            this,
            _powerManager.get(),
            findViewById(R.id.scroll),
            findViewById(R.id.profilePictureWrapper),
            this,
            false,
        )

        bindProfilePicture()
        setupInfoRows(findViewById(R.id.infoRows), false)
        updateTitle()
        setupActions(findViewById(R.id.profileActions), false)
        updateLabels()
        onTalkEventEnded()

        applyBottomEdgeWithScrim(findViewById<View>(R.id.scroll), bottomInset)
    }

    override fun onPictureCachePictureLoaded(
        source: Any?,
        pictureType: Int,
        contactName: String,
        picture: AccountProfileImage,
    ) {
        // An inactive screen ignores the callback without taking a reference to the picture.
        if (!isActive) return
        // The reference keeps the picture alive until the posted block runs. The block releases it
        // whether or not the screen is still active, so each add is paired with one release.
        picture.addRef()
        runOnUiThread {
            if (isActive) {
                findViewById<ProfileImageView>(R.id.profilePicture).setOnlyTileIcon(picture, null)
            }
            picture.releaseRef()
        }
    }

    override fun onPictureCachePictureFailed(
        source: Any?,
        pictureType: Int,
        contactName: String,
    ) {
        // no-op
    }

    fun showPicture(picture: AccountProfileImage?, isReload: Boolean) {
        val pictureView = findViewById<ProfileImageView>(R.id.profilePicture) ?: return
        // On reload the view is reset to a single tile before the picture is set, so tiles from an
        // earlier bind do not remain.
        if (isReload) {
            pictureView.resetTiles()
            pictureView.setTileCount(1)
        }
        pictureView.setOnlyTileIcon(picture, null)
    }
}
