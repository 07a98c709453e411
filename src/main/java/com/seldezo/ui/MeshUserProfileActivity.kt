/*
 * Shows and edits the signed-in account's own mesh profile: user name, display name, job title,
 * network name, picture and a change-password row. A MeshUserProfileHelper built in createHelper
 * holds the profile state: loading flags, pending image bytes and the full-name edit mode. The
 * activity's overrides read that state to bind the toolbar, info rows, actions, title and options
 * menu. Entering or leaving edit mode goes through setFullNameRequired and is followed by
 * refreshToolbar, bindHeader, refreshInfoRows and bindActions, so every area re-reads the helper.
 * Saves and picture events end in companion handlers that take the activity explicitly and check
 * isActivityAlive before touching it.
 */
package com.seldezo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetAccountPictureUseCase
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.Log
import com.seldezo.client.profiles.ProfileImage
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageImpl
import com.seldezo.core.images.ImageType
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Utils
import com.seldezo.ui.widget.LabeledModeControlledEditText

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

/**
 * Implements ProfileImageListenerEvents so the shared ProfileImageListener can deliver cached
 * pictures, profile resets and new image bytes to whichever instance is registered in onCreate.
 */
@AndroidEntryPoint
class MeshUserProfileActivity : Hilt_MeshUserProfileActivity<MeshUserProfileHelper>(), ProfileImageListenerEvents {

    @Inject
    lateinit var accounts: Accounts

    @Inject
    lateinit var analyticsController: AnalyticsController

    @Inject
    lateinit var getAccountPictureUseCase: GetAccountPictureUseCase

    @Inject
    lateinit var networkEnvironment: NetworkCoreEnvironment

    @Inject
    lateinit var networkProfileUpdater: NetworkProfileUpdater

    @Inject
    lateinit var sendActiveAccountStatusUpdate: SendActiveAccountStatusUpdateUseCase

    /**
     * Held as a Provider and handed unresolved to the helper, so a Shifts instance is only
     * obtained when the helper asks for one.
     */
    @Inject
    lateinit var shiftsProvider: Provider<Shifts>

    @Inject
    lateinit var signInManager: SignInManager

    @Inject
    lateinit var uiManager: UiManager

    /**
     * These view references stay null until setupInfoRows, setupToolbar or setupActions first
     * inflate their layouts, which is why every use of them goes through a safe call.
     */
    private var userNameEdit: LabeledModeControlledEditText? = null
    private var displayNameEdit: LabeledModeControlledEditText? = null
    private var jobTitleEdit: LabeledModeControlledEditText? = null
    private var networkNameEdit: LabeledModeControlledEditText? = null
    private var changePictureButton: ExtendedFloatingActionButton? = null
    private var passwordRow: View? = null

    override fun updateLabels() {
        super.updateLabels()
        // userNameEdit serves as the guard, so labels are applied only after the info rows have
        // been bound once; the picture button and password row inside the block are still
        // individually null-checked.
        userNameEdit?.let { edit ->
            edit.setLabelText(_locale.optString("profile_user_name"))
            displayNameEdit?.setLabelText(_locale.optString("profile_display_name"))
            jobTitleEdit?.setLabelText(_locale.optString("profile_job_title"))
            networkNameEdit?.setLabelText(_locale.optString("profile_network_title"))
            changePictureButton?.contentDescription = _locale.optString("menu_change_picture")
            passwordRow?.findViewById<TextView>(R.id.menu_text)?.text = _locale.optString("profile_change_password")
        }
    }

    /**
     * In full-name edit mode, cancelling only leaves that mode and rebinds the screen in place;
     * the base cancel behaviour runs only when not editing.
     */
    override fun cancelEditing() {
        if (getHelper().checkFullNameRequired()) {
            getHelper().setFullNameRequired(false)
            refreshToolbar()
            bindHeader()
            refreshInfoRows()
            bindActions()
        } else {
            super.cancelEditing()
        }
    }

    override fun bindHeader() {
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which
        // rebuilds the edit and save items from the same busy condition used on the next line.
        invalidateOptionsMenu()
        setBusy(getHelper().isLoading || getHelper().isProfileUpdating || getHelper().signInManager.isSigningIn)
    }

    /**
     * Picks a picture in priority order: pending large image bytes first, then, when contact
     * images are allowed, the default contact image if the picture was deleted or the account
     * picture otherwise; without that permission a generated account image is always used.
     */
    override fun bindProfilePicture() {
        val largeImageBytes = getHelper().largeImage
        if (largeImageBytes != null) {
            val drawable = Utils.decodeDrawable(this, largeImageBytes)
            val image = ImageImpl(drawable)
            // The just-picked bytes are decoded and shown before the save finishes, so the new
            // picture is visible while the update is still in flight.
            showPicture(ProfileImage(image, "new profile picture", 0), true)
        } else if (getHelper().config.allowZwContactImages.value) {
            if (getHelper().isPictureDeleted) {
                showContactImage()
            } else {
                showPicture(loadAccountImage(accounts.current, getHelper().displayName, isLightTheme()), true)
            }
        } else {
            showPicture(
                ProfileImageHelperImpl.accountImage(
                    accounts.current,
                    _imageLoader,
                    getHelper().displayName,
                    isLightTheme(),
                ),
                true,
            )
        }
    }

    /**
     * The non-null assertions mean logger, _config, _locale and _imageLoader must already be set
     * when the base asks for the helper; otherwise this throws.
     */
    override fun createHelper(): MeshUserProfileHelper {
        val cr = accounts.current
        val user = UserImpl(_contactDependencies.get(), cr.username)
        // The user is built from the current account's username and marked as in the list before
        // the helper receives it.
        user.isInList = true
        return MeshUserProfileHelper(
            user,
            accounts,
            logger!!,
            uiManager,
            signInManager,
            _config!!,
            networkEnvironment,
            _locale!!,
            analyticsController,
            shiftsProvider,
            sendActiveAccountStatusUpdate,
            networkProfileUpdater,
            this,
            _imageLoader!!,
        )
    }

    override fun setupToolbar(container: ViewGroup, inited: Boolean) {
        // The toolbar layout is inflated and the camera button wired only on the first call; later
        // calls only recompute visibility.
        if (!inited) {
            LayoutInflater.from(container.context)
                .inflate(R.layout.mesh_user_profile_edit_toolbar, container, true)
            val button = container.findViewById<ExtendedFloatingActionButton>(R.id.buttonProfileChangePicture)
            button.icon = _imageLoader.getDrawable("ic_camera", ImageType.WHITE)
            button.setOnClickListener { onChangePictureClicked(this, it) }
            changePictureButton = button
        }

        // The button is visible only when the sign-in manager reports online and contact images
        // are allowed; for example, going offline hides it on the next call.
        if (getHelper().signInManager.isOnline && getHelper().config.allowZwContactImages.value) {
            changePictureButton?.visibility = View.VISIBLE
            return
        }
        changePictureButton?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listener state is reset only on a fresh start, so an instance recreated from saved state
        // keeps what the listener already holds; registration happens on every create and is
        // paired with removal in onDestroy.
        if (savedInstanceState == null) {
            ProfileImageListener.reset()
        }
        ProfileImageListener.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProfileImageListener.removeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up in edit mode leaves edit mode and rebinds in place, also refreshing the title;
            // outside edit mode it falls through to cancelEditing, which then reaches the base
            // behaviour.
            android.R.id.home -> {
                if (getHelper().checkFullNameRequired()) {
                    getHelper().setFullNameRequired(false)
                    refreshToolbar()
                    bindHeader()
                    refreshInfoRows()
                    bindActions()
                    updateTitle()
                } else {
                    cancelEditing()
                }
                true
            }
            R.id.menu_edit -> {
                // Entering edit mode rebinds every area so the display-name row becomes editable
                // and the menu swaps the edit item for save.
                getHelper().setFullNameRequired(true)
                refreshToolbar()
                bindHeader()
                refreshInfoRows()
                bindActions()
                updateTitle()
                false
            }
            R.id.menu_save -> {
                // The typed name must be copied into profileCopy before saveProfile sends the
                // update, or the old name would be saved.
                applyFullName()
                saveProfile()
                false
            }
            else -> false
        }
    }

    override fun onPictureCachePictureLoaded(
        data: Any?,
        contactType: Int,
        name: String,
        image: AccountProfileImage,
    ) {
        // When the activity is gone no reference is taken, so nothing needs releasing.
        if (!isActivityAlive()) {
            return
        }
        // The extra reference keeps the image alive across the thread hop; onAccountImageLoaded
        // releases it whether or not the picture is shown.
        image.addRef()
        runOnUiThread { onAccountImageLoaded(this, image) }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The menu is rebuilt from scratch on every prepare, and the edit and save items are never
        // present together because one needs edit mode off and the other needs it on.
        menu.clear()
        val loading = getHelper().isLoading || getHelper().isProfileUpdating || getHelper().signInManager.isSigningIn
        setBusy(loading)
        // Edit is offered only when idle, not already editing, and the helper reports that a full
        // name is needed.
        if (!loading && !getHelper().checkFullNameRequired() && getHelper().needsFullName()) {
            val item = menu.add(0, R.id.menu_edit, 0, _locale.optString("menu_edit"))
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setMenuIcon(item, false, true, "ic_edit")
        }
        if (!loading && getHelper().checkFullNameRequired()) {
            val item = menu.add(0, R.id.menu_save, 0, _locale.optString("menu_save"))
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
            setMenuIcon(item, true, true, "ic_save")
        }
        return true
    }

    override fun updateTitle() {
        var displayName = getHelper().displayName
        // A blank or null display name falls back to the username.
        displayName = (if (!displayName.isNullOrBlank()) displayName else null) ?: getHelper().getUsername()
        val jobTitle = getHelper().jobTitle
        val labelText = if (!jobTitle.isNullOrBlank()) jobTitle else null
        val isOwner = getHelper().isOwner()
        // A non-blank job title takes precedence, so the owner label is shown only when there is
        // no job title.
        if (labelText != null) {
            title = "$displayName $labelText"
            return
        }
        if (isOwner) {
            val ownerLabel = _locale.optString("network_role_owner")
            val title = "$displayName $ownerLabel"
            val spannable = SpannableString(title)
            // The span covers only the appended label; for example, "Ann" plus label "Owner" gives
            // "Ann Owner" of length 9, so the colour runs from index 4 to 9.
            val stringStart = title.length - ownerLabel.length
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        if (isLightTheme()) {
                            com.seldezo.core.R.color.text_network_owner_label_light
                        } else {
                            com.seldezo.core.R.color.text_network_owner_label_dark
                        },
                    ),
                ),
                stringStart,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            this.title = spannable
            return
        }
        title = displayName
    }

    override fun onProfileReset() {
        // The picture is deleted in the helper before saving so the update carries the deletion,
        // and the default image is shown without waiting for the result.
        getHelper().deletePicture()
        saveProfile()
        showContactImage()
    }

    /**
     * The default contact image replaces the deleted picture. This method's own reference is
     * released once the image has been passed to showPicture.
     */
    private fun showContactImage() {
        val image = ProfileImageHelperImpl.contactImage(
            getHelper().user,
            _displayNamesProvider.get(),
            _imageLoader,
            isLightTheme(),
        )
        showPicture(image, true)
        image.releaseRef()
    }

    override fun setupInfoRows(container: ViewGroup?, inited: Boolean) {
        if (container == null) return

        // While editing after the first bind, a visible display-name editor means rebinding is
        // skipped so text the user is still typing is not overwritten.
        if (getHelper().checkFullNameRequired() && inited) {
            val nameEdit = displayNameEdit
            if (nameEdit != null) {
                val editView = nameEdit.editableView
                if (editView != null && editView.isShown()) {
                    return
                }
            }
        }

        if (!inited) {
            // The rows layout is inflated only once; later calls rebind values into the existing
            // views.
            LayoutInflater.from(container.context)
                .inflate(R.layout.mesh_user_profile_info_rows, container, true)
        }

        // Find the parent layout in the included mesh_user_profile_info_rows
        val parentLayout = container.findViewById<LinearLayout>(R.id.meshUserProfileLayout)
        if (parentLayout != null) {
            val nameText = container.findViewById<LabeledModeControlledEditText>(R.id.profileUserNameEdit)
            // The final argument is true only on first inflation, so the read-only rows are filled
            // once.
            ProfileUiHelper.bindEditableText(
                true,
                false,
                getHelper().getUsername(),
                null,
                nameText,
                !inited
            )
            userNameEdit = nameText

            val displayText = container.findViewById<LabeledModeControlledEditText>(R.id.profileDisplayNameEdit)
            val needsDisplayName = getHelper().checkFullNameRequired()
            // In edit mode the display-name row is rebound even after inflation, and its second
            // argument switches from false to true.
            ProfileUiHelper.bindEditableText(
                true,
                needsDisplayName,
                getHelper().displayName,
                null,
                displayText,
                !inited || needsDisplayName
            )
            if (needsDisplayName) {
                // Focus is requested from a delayed post, so it runs after this binding pass
                // instead of during it.
                displayText.postDelayed({ focusEditableView(displayText) }, 100)
            }
            displayNameEdit = displayText

            val jobText = container.findViewById<LabeledModeControlledEditText>(R.id.profileJobNameEdit)
            ProfileUiHelper.bindEditableText(
                true,
                false,
                getHelper().jobTitle,
                null,
                jobText,
                !inited
            )
            jobTitleEdit = jobText

            val networkText = container.findViewById<LabeledModeControlledEditText>(R.id.profileNetworkNameEdit)
            ProfileUiHelper.bindEditableText(
                true,
                false,
                getHelper().network,
                null,
                networkText,
                !inited
            )
            networkNameEdit = networkText

            // Show the container only if at least one row is visible
            val views = setOf<View?>(
                userNameEdit,
                displayNameEdit,
                jobTitleEdit,
                networkText
            )

            // The container starts hidden and is shown as soon as any row is visible; if all four
            // rows end up gone, it stays gone.
            container.visibility = View.GONE
            for (view in views) {
                if (view != null && view.visibility == View.VISIBLE) {
                    container.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setupActions(container: ViewGroup, inited: Boolean) {
        // The action layout is inflated and the password row wired only once; its visibility is
        // recomputed on every call.
        if (!inited) {
            LayoutInflater.from(container.context)
                .inflate(R.layout.mesh_user_profile_action_buttons, container, true)

            val passwordRow = container.findViewById<View>(R.id.profileAccountPassword)
            _imageLoader.setDrawable(
                passwordRow.findViewById(R.id.menu_image),
                "ic_change_password",
            )
            val button = passwordRow.findViewById<View>(R.id.button)
            button?.setOnClickListener { onChangePasswordClicked(this, it) }
            this.passwordRow = passwordRow
        }

        val showChangePassword = getHelper().canChangePassword()
        // The top separator follows the password row, so neither shows when the helper says the
        // password cannot be changed.
        passwordRow?.visibility = if (showChangePassword) View.VISIBLE else View.GONE
        container.findViewById<View>(R.id.topSeparator)?.visibility =
            if (showChangePassword) View.VISIBLE else View.GONE
    }

    override fun onProfileImagesChanged(largeImageBytes: ByteArray?, smallImageBytes: ByteArray?) {
        // Events without large image bytes are ignored; the small image may be null and is passed
        // on as is.
        largeImageBytes?.let { processNewImage(it, smallImageBytes) }
    }

    private fun saveProfile() {
        // Hiding the keyboard and marking busy are posted to the UI thread, so saveProfile can be
        // called from other threads; the result callback is routed back to the UI thread in
        // onSaveResult.
        runOnUiThread { beginSaving(this) }
        getHelper().updateProfile { result -> onSaveResult(this, result) }
    }

    private fun applyFullName() {
        // The name is copied only in edit mode while a full name is still needed; a null editor
        // value stores null.
        if (getHelper().needsFullName() && getHelper().checkFullNameRequired()) {
            displayNameEdit?.let { edit ->
                getHelper().profileCopy.fullName = edit.value?.toString()
            }
        }
    }

    private fun loadAccountImage(account: Account, displayName: String?, isLightTheme: Boolean): AccountProfileImage {
        val accountImage = getAccountPictureUseCase.invoke(account)
        // A missing or invalid picture from the use case falls back to a generated image, which
        // the assertion requires to be non-null.
        if (accountImage?.isValid() == true) {
            return accountImage
        }
        return ProfileImageHelperImpl.accountImage(
            accounts.current,
            _imageLoader,
            displayName,
            isLightTheme,
        )!!
    }

    private fun processNewImage(largeImageBytes: ByteArray, smallImageBytes: ByteArray?) {
        Log.write("(ZWPROFILE) Processing new image")
        if (!isActivityAlive()) return

        // Storing the bytes in the helper makes bindProfilePicture prefer them over any cached
        // account picture until they are cleared.
        getHelper().setImages(largeImageBytes, smallImageBytes)
        saveProfile()

        // After 2000 ms the picture is rebound from the helper's current state, if the activity is
        // still alive by then.
        _uiRunner.post({ onProfileImageProcessed(this) }, 2000)
    }

    /**
     * The handlers below take the activity as a parameter and check that it is alive before
     * touching its views.
     */
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, MeshUserProfileActivity::class.java)
        }

        private fun onProfileImageProcessed(activity: MeshUserProfileActivity) {
            if (!activity.isActivityAlive()) return
            // Rebinding holds the helper's lock, so it cannot interleave with other code
            // synchronized on the same helper.
            synchronized(activity.getHelper()) {
                activity.bindProfilePicture()
                Unit
            }
            Log.write("(ZWPROFILE) Processed new image")
        }

        private fun onChangePictureClicked(activity: MeshUserProfileActivity, view: View?) {
            // Messages produced while the helper changes the picture are shown as plain messages
            // on this activity.
            activity.getHelper().changePicture { text -> showMessage(activity, text) }
        }

        private fun onChangePasswordClicked(activity: MeshUserProfileActivity, ignored: View?) {
            activity.getHelper().startChangePassword()
        }

        private fun focusEditableView(editableView: LabeledModeControlledEditText) {
            editableView.editableView.requestFocus()
        }

        private fun beginSaving(activity: MeshUserProfileActivity) {
            SoftKeyboard.hide(activity)
            activity.setBusy(true)
        }

        private fun onSaveResult(
            activity: MeshUserProfileActivity,
            result: MeshBaseUserProfileHelper.ProfileResult,
        ) {
            if (!activity.isActivityAlive()) return
            // Only the SUCCESS instance, compared by identity, counts as success; every other
            // result goes down the failure path.
            if (result === MeshBaseUserProfileHelper.ProfileResult.SUCCESS) {
                activity.runOnUiThread { onEditCancelled(activity) }
            } else {
                activity.runOnUiThread { onProfileUpdateFailed(activity) }
            }
        }

        private fun onEditCancelled(activity: MeshUserProfileActivity) {
            // On success edit mode is switched off before rebinding, so the header, actions and
            // title show the saved state.
            activity.getHelper().setFullNameRequired(false)
            activity.setBusy(false)
            activity.bindHeader()
            activity.bindActions()
            activity.updateTitle()
        }

        /**
         * Unlike success, edit mode is left as it was, so the user can correct the name and save
         * again after the message.
         */
        private fun onProfileUpdateFailed(activity: MeshUserProfileActivity) {
            activity.setBusy(false)
            activity.bindHeader()
            activity.bindActions()
            activity.updateTitle()
            activity.showMessage(activity._locale.optString("toast_profile_update_failed"))
        }

        private fun showMessage(activity: MeshUserProfileActivity, text: CharSequence) {
            activity.showMessage(text)
        }

        private fun onAccountImageLoaded(activity: MeshUserProfileActivity, profileImage: AccountProfileImage) {
            if (activity.isActivityAlive()) {
                val hasLargePreviewImage = activity.getHelper().largeImage != null
                // A cached picture is ignored when the picture was deleted or new bytes are
                // pending, so it cannot replace the user's latest choice.
                if (!activity.getHelper().isPictureDeleted && !hasLargePreviewImage) {
                    activity.showPicture(profileImage, false)
                }
            }
            // Always runs, balancing the addRef in onPictureCachePictureLoaded even when the
            // activity is gone or the picture is skipped.
            profileImage.releaseRef()
        }
    }
}
