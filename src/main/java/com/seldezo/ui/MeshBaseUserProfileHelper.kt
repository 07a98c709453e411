package com.seldezo.ui

import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.NetworkProfilesGet
import com.seldezo.client.profiles.UserProfile
import com.seldezo.config.Config
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.network.NetworkCoreEnvironment

/** Shared helper for Mesh user profile screens. */
abstract class MeshBaseUserProfileHelper(
    val user: UserImpl,
    val uiManager: UiManager,
    val signInManager: SignInManager,
    val config: Config,
    val networkEnvironment: NetworkCoreEnvironment,
) {
    /** Profile of the user as it was when the helper was created. */
    val originalProfile: UserProfile = user.profile as UserProfile

    /**
     * This is a cloned working copy, so changes reach the user only through saveProfile.
     */
    private var profile: UserProfile = originalProfile.clone() as UserProfile

    private var loading = false

    enum class ProfileResult { SUCCESS, FAILURE }

    val isAppInitialized: Boolean
        get() = uiManager.appInitialized

    val isLoading: Boolean
        get() = loading

    /** Editable profile copy. */
    val profileCopy: UserProfile
        get() = profile

    abstract val isEditable: Boolean

    /** Profile applied to the user before the profile copy is refreshed, if any. */
    abstract val editedProfile: Profile?

    private fun refreshProfile() {
        // Applies any pending edit to the user first, so the fresh copy includes it.
        editedProfile?.let { user.updateProfile(it) }
        // Falls back to an empty UserProfile when the user has no profile or it is not a
        // UserProfile.
        profile = (user.profile?.clone() as? UserProfile) ?: UserProfile()
    }

    private fun saveProfile() {
        user.updateProfile(profile)
    }

    /** Copies [profile] fields back onto the backing [UserProfile]. */
    fun applyProfile(profile: Profile) {
        // Fills the working copy from the given profile, then pushes it to the user.
        profile.copy(this.profile)
        saveProfile()
    }

    /**
     * Refreshes profile from cache and, when needed, fetches from the network.
     */
    fun loadProfile(
        resultHandler: (ProfileResult) -> Unit,
        progressHandler: () -> Unit,
    ) {
        refreshProfile()

        // The cache refresh above always happens. Neither handler is called when no fetch starts,
        // whether because one is pending, the profile is current, or the client is offline.
        if (loading || user.isProfileUpToDate() || !signInManager.isOnline) return

        // Blocks overlapping fetches. A second call meanwhile only refreshes from cache.
        loading = true
        progressHandler()

        NetworkProfilesGet(
            networkEnvironment,
            user.name,
            user.type,
            false,
        ).runAsync(networkEnvironment.powerManager.backgroundRunner) {
            // Ignores the completion if loading was already cleared.
            if (!loading) return@runAsync
            loading = false
            refreshProfile()
            resultHandler(ProfileResult.SUCCESS)
        }
    }
}
