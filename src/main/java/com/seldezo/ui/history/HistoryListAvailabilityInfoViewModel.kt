package com.seldezo.ui.history

import com.seldezo.client.history.HistoryStatus
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Runner

/**
 * View-model for the availability info of the history list.
 *
 * Requires a [LanguageManager] for localization, and a [Runner] to post notifications about changes
 * in the observed [ConfigEntry].
 */
class HistoryListAvailabilityInfoViewModel(
    /**
     * [LanguageManager] used for localizing messages.
     */
    private val languageManager: LanguageManager,

    /**
     * [Runner] used to post notifications when responding to changes in config.
     */
    private val runner: Runner
): ConfigEntryObserver {

    /**
     * Describes an action that can be performed by the user in response to the info.
     */
    enum class LinkType {
        /**
         * User needs to enable app permissions.
         */
        PERMISSIONS,

        /**
         * User needs to enable the app in system settings.
         */
        SYSTEM_SETTING,

        /**
         * User needs to enable the app in the app settings.
         */
        APP_SETTING
    }

    /**
     * Defines the result of checking whether user can show history.
     */
    class HistoryPermissionCheckResult(
        /**
         * Defines whether app has granted the user permission to show history.
         */
        private val granted: Boolean,

        /**
         * Defines whether the user has denied the permission and selected "don't show again".
         */
        private val silentlyDenied: Boolean
    ) {
        /**
         * Defines whether app has granted the user permission to show history.
         */
        val isGranted get() = granted

        /**
         * Defines whether the user has denied the permission and selected "don't show again".
         */
        val isSilentlyDenied get() = silentlyDenied
    }

    /**
     * The callback that's called every time clients need to refresh the UI for this info.
     */
    var onChanged: ((HistoryListAvailabilityInfoViewModel) -> Unit)? = null
        set(value) {
            field = value
            // Clearing the callback also stops observing the retention entry, so later config
            // changes post nothing. The entry reference is cleared too, so the next updateState
            // call re-adds the observer for the entry it is given.
            if ((value == null) && (retentionSetting != null)) {
                retentionSetting?.deleteObserver(this)
                retentionSetting = null
            }
        }

    /**
     * Whether the info describes the history status rather than the retention setting.
     */
    var isLoading = false
        private set

    /**
     * The optional title for the info.
     */
    var title: String? = null
        private set

    /**
     * The optional description for the info.
     */
    var description: String? = null
        private set

    /**
     * The optional label for actionable element of the info.
     */
    var linkLabel: String? = null
        private set

    /**
     * The type of action defined by [linkLabel] that user can perform in response to the info.
     */
    var linkType: LinkType? = null
        private set

    /**
     * Whether [updateState] was called with empty history items.
     */
    var empty = false
        private set

    /**
     * Whether the retention setting describes a retention period (its value is not -2).
     */
    var hasHistory = false
        private set

    /**
     * The currently observed retention setting.
     */
    private var retentionSetting: ConfigEntry<Int>? = null

    /**
     * Updates the state represented by this view-model.
     *
     * @param items The current history items.
     * @param status The current history status that defines the next action we can perform.
     * @param retentionSetting A config entry that defines the config setting for history retention.
     * @param canDownload A flag denoting whether a single item in [items] still counts as empty history.
     * @param checkPermission The callback to check whether user has granted the history permission.
     */
    fun updateState(
        items: List<*>?,
        status: HistoryStatus?,
        retentionSetting: ConfigEntry<Int>?,
        canDownload: Boolean = false,
        checkPermission: (() -> HistoryPermissionCheckResult)?
    ) {
        // Reset state:
        hasHistory = false
        // Every field is reset first, so each branch below sets only what it shows. Anything a
        // branch leaves alone reads as null or false.
        isLoading = false
        title = null
        description = null
        linkLabel = null
        linkType = null

        // Remove/put observer for the history retention preference to monitor updates to it:
        if (retentionSetting != this.retentionSetting) {
            // The observer is swapped only when the entry changes, so one entry is never
            // registered twice. The old entry is detached before the new one is attached.
            this.retentionSetting?.deleteObserver(this)
            this.retentionSetting = retentionSetting
            retentionSetting?.addObserver(this)
        }

        // The list counts as empty when it has no items, or only one item if `canDownload` is set:
        empty = (items == null) || (items.size <= (if (canDownload) 1 else 0))

        // A list with items shows only the retention info. The history status matters only when
        // the list counts as empty. With canDownload set, one item counts as empty and two do not.
        if (!empty) {
            applyRetention(retentionSetting)
        } else {
            applyStatus(status, checkPermission, retentionSetting)
        }
    }

    /**
     * Same as [updateState].
     */
    fun update(
        items: List<*>?,
        status: HistoryStatus?,
        retentionSetting: ConfigEntry<Int>?,
        canDownload: Boolean = false,
        checkPermission: (() -> HistoryPermissionCheckResult)?
    ) = updateState(items, status, retentionSetting, canDownload, checkPermission)

    /**
     * Sets the [onChanged] callback.
     */
    fun setListener(listener: ((HistoryListAvailabilityInfoViewModel) -> Unit)?) {
        onChanged = listener
    }

    /**
     * Whether the list shows nothing but this info.
     */
    val isEmpty: Boolean
        get() = empty

    /**
     * Whether the list has items and older ones are deleted after a retention period, so a header
     * tells about it above the list.
     */
    val isTruncated: Boolean
        get() = !empty && hasHistory && !description.isNullOrEmpty()

    /**
     * Same as [linkLabel].
     */
    val linkText: String?
        get() = linkLabel

    /**
     * Notifies the change to [onChanged] callback if not _null_.
     */
    private fun notifyChanged(model: HistoryListAvailabilityInfoViewModel) {
        model.onChanged?.invoke(model)
    }

    /**
     * Applies the history [status] to update the model, optionally using the given [checkPermission] callback
     * if necessary (e.g. if the status is [HistoryStatus.UNAVAILABLE] because of missing permission).
     */
    private fun applyStatus(status: HistoryStatus?, checkPermission: (() -> HistoryPermissionCheckResult)?, retentionSetting: ConfigEntry<Int>?) {
        // Read up front because only the fallback branch compares it with -2. A null entry or
        // value is not -2, so it goes on to applyRetention.
        val retentionHours = retentionSetting?.value
        // Status-driven info is marked as loading. The fallback to applyRetention sets this back
        // to false.
        isLoading = true
        hasHistory = false
        when (status) {
            HistoryStatus.OFF -> {
                title = languageManager.optString("details_history_error")
                description = languageManager.optString("details_history_disabled_description")
                // If the retention value is set by the server, we don't provide any link to the app settings:
                if (retentionSetting?.serverEntryExists != true) {
                    linkLabel = languageManager.optString("details_history_disabled_link")
                    linkType = LinkType.APP_SETTING
                }
            }
            HistoryStatus.UNAVAILABLE -> {
                // Check whether we have the permission to show history:
                val permissionCheckResult = checkPermission?.invoke()
                // A missing callback or a granted permission shows only the plain "unavailable"
                // title, with no description or link.
                if ((permissionCheckResult == null) || permissionCheckResult.isGranted) {
                    title = languageManager.optString("details_history_unavailable")
                } else {
                    title = languageManager.optString("details_history_error")
                    description = languageManager.optString("details_history_unavailable_permission_description")
                    // A silently denied permission sends the user to the system settings.
                    // Otherwise the link asks for the permission again.
                    if (permissionCheckResult.isSilentlyDenied) {
                        linkLabel = languageManager.optString("details_history_unavailable_permission_link")
                        linkType = LinkType.SYSTEM_SETTING
                    } else {
                        linkLabel = languageManager.optString("details_history_grant_permission_link")
                        linkType = LinkType.PERMISSIONS
                    }
                }
            }
            HistoryStatus.LOADING -> {
                title = languageManager.optString("details_history_loading")
            }
            HistoryStatus.ERROR -> {
                title = languageManager.optString("details_history_error")
            }
            else -> {
                // -2 means there is no retention period, so only the empty title is shown. Any
                // other value shows the retention description instead.
                if (retentionHours == -2) {
                    title = languageManager.optString("details_history_empty")
                } else {
                    applyRetention(retentionSetting)
                }
            }
        }
    }

    /**
     * Applies the history [retentionSettingHours] to update the model.
     */
    private fun applyRetention(retentionSettingHours: ConfigEntry<Int>?) {
        title = null
        // A missing entry or value counts as -2, which leaves hasHistory false.
        val retentionHours = retentionSettingHours?.value ?: -2
        description = formatRetention(retentionHours)
        // If the retention value is set by the server, we don't provide any link to the app settings:
        linkLabel = if (retentionSettingHours?.serverEntryExists == true) {
            null
        } else {
            languageManager.optString("details_history_disabled_link")
        }
        linkType = if (retentionSettingHours?.serverEntryExists == true) {
            null
        } else {
            LinkType.APP_SETTING
        }
        isLoading = false
        hasHistory = retentionHours != -2
    }

    /**
     * Formats history retention settings.
     */
    private fun formatRetention(retentionSettingHours: Int): String {
        // -1 has its own message. Any other value is a number of hours, shown as whole days once
        // it reaches 24.
        return if (retentionSettingHours == -1) {
            languageManager.optString("details_history_deleted_on_sign_out")
        } else {
            // Integer division truncates. 36 or 47 hours give 1 day, 48 gives 2 days. Under 24
            // gives 0 days, so the hours are shown instead, e.g. 12 with the hours unit.
            val days = (retentionSettingHours / 24).toLong()
            val descriptionString = languageManager.optString("details_history_older_deleted")
            if (days == 0L) {
                String.format(descriptionString, retentionSettingHours, languageManager.optString("history_time_unit_hours"))
            } else if (days == 1L) {
                String.format(descriptionString, days, languageManager.optString("history_time_unit_day"))
            } else {
                String.format(descriptionString, days, languageManager.optString("history_time_unit_days"))
            }
        }
    }

    override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
        // Posting moves the onChanged call onto the runner rather than the thread that changed the
        // config. The callback is read when the posted block runs, so a callback cleared in
        // between is skipped.
        runner.post {
            notifyChanged(this)
        }
    }

}
