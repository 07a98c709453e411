/*
 * Backs the history settings screen: it turns four shared config entries (history protection,
 * retention, voice cache size, image count) into LiveData for titles, option lists, selected
 * indices and enabled flags. The user's picks go through the select methods, which check them
 * against the stored history before writing the entries. Entry observers, storage and permission
 * events and the retention listener all funnel back into bindStorage or loadValues, so the screen
 * state is always re-derived from the entries. The init block registers listeners, loads values
 * and then adds observers, and onCleared removes the listener and every observer on the entries.
 */
package com.seldezo.ui.settings.history

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.config.DecentralizedConfigAnalyticsObserver
import com.seldezo.ui.settings.SettingsEnvironmentEvents
import com.seldezo.ui.settings.SettingsViewModel
import java.text.NumberFormat
import javax.inject.Inject

@HiltViewModel
class SettingsHistoryViewModel @Inject constructor(
    environment: SettingsHistoryEnvironment
) : SettingsViewModel<SettingsHistoryEnvironment>(environment, true) {

    /**
     * Each list's order defines the indices exposed to the UI, so the option label lists built in
     * bindValues line up with them one to one.
     */
    companion object {

        /**
         * Retention options.
         */
        private val RETENTION_OPTIONS =
                listOf(
                        SettingsHistoryRetentionOptionNever(),
                        SettingsHistoryRetentionOptionSignOut(),
                        SettingsHistoryRetentionOptionAfterDays(30),
                        SettingsHistoryRetentionOptionAfterDays(21),
                        SettingsHistoryRetentionOptionAfterDays(14),
                        SettingsHistoryRetentionOptionAfterDays(7),
                        SettingsHistoryRetentionOptionAfterDays(1),
                        SettingsHistoryRetentionOptionAfterHours(8),
                        SettingsHistoryRetentionOptionAfterHours(4),
                        SettingsHistoryRetentionImmediately())

        /**
         * Available voice cache sizes, in megabytes.
         */
        private val VOICE_SIZES_MB = arrayOf(1024, 512, 256, 128, 64, 32, 16)

        /**
         * Available image counts.
         */
        private val IMAGE_COUNTS = arrayOf(10_000, 5_000, 2_000, 1_000, 500, 100)
    }

    //region Data

    private val protectHistory = environment.accounts.protectHistory

    /**
     * Holds the selected retention option's value; a value of 0 makes bindStorage turn off the
     * voice-size, image-count and clear-all flags.
     */
    private val historyRetention = environment.accounts.historyRetention

    /**
     * Stored in megabytes, while selectVoiceSize compares it against the history's size in bytes.
     */
    private val voiceHistorySize = environment.accounts.voiceHistorySize

    /**
     * Stored as a plain image count, matched exactly against IMAGE_COUNTS.
     */
    private val imageHistorySize = environment.accounts.imageHistorySize

    //endregion

    //region Properties

    /**
     * Section title.
     */
    val sectionTitle: LiveData<String>
        get() = _sectionTitle

    private val _sectionTitle: MutableLiveData<String> = MutableLiveData()

    /**
     * Storage state.
     */
    val storageState: LiveData<HistoryStorageState>
        get() = _storageState

    private val _storageState: MutableLiveData<HistoryStorageState> = MutableLiveData()

    /**
     * True if the storage is unavailable.
     */
    val storageUnavailable: LiveData<Boolean>
        get() = _storageUnavailable

    private val _storageUnavailable: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Storage error text.
     */
    val storageErrorText: LiveData<String>
        get() = _storageErrorText

    private val _storageErrorText: MutableLiveData<String> = MutableLiveData()

    /**
     * True if the storage error text is not empty.
     */
    private val _storageErrorVisible: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Storage description text.
     */
    val storageDescription: LiveData<String>
        get() = _storageDescription

    private val _storageDescription: MutableLiveData<String> = MutableLiveData()

    /**
     * True if the storage description is not empty.
     */
    private val _storageDescriptionVisible: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Storage unavailable text.
     */
    val storageUnavailableText: LiveData<String>
        get() = _storageUnavailableText

    private val _storageUnavailableText: MutableLiveData<String> = MutableLiveData()

    /**
     * True if the storage unavailable text is not empty.
     */
    private val _storageUnavailableVisible: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Automatically delete messages title.
     */
    val autoDeleteTitle: LiveData<String>
        get() = _autoDeleteTitle

    private val _autoDeleteTitle: MutableLiveData<String> = MutableLiveData()

    /**
     * Retention label text.
     */
    val retentionLabelText: LiveData<String>
        get() = _retentionLabelText

    private val _retentionLabelText: MutableLiveData<String> = MutableLiveData()

    /**
     * Retention options.
     */
    val retentionOptions: LiveData<List<String>>
        get() = _retentionOptions

    private val _retentionOptions: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * Selected retention index.
     */
    val retentionIndex: LiveData<Int>
        get() = _retentionIndex

    /**
     * Holds -1 when the stored retention matches no option, and labelForRetention then gives an
     * empty label.
     */
    private val _retentionIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * Override flag for [retentionIndex].
     */
    val retentionOverride: LiveData<Boolean>
        get() = _retentionOverride

    private val _retentionOverride: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * True if the retention can be changed.
     */
    val retentionLocked: LiveData<Boolean>
        get() = _retentionLocked

    /**
     * Computed in bindStorage as true only when storage is AVAILABLE, the retention entry has no
     * server entry and history is not protected.
     */
    private val _retentionLocked: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Retention warning title.
     */
    val retentionWarningTitle: LiveData<String>
        get() = _retentionWarningTitle

    private val _retentionWarningTitle: MutableLiveData<String> = MutableLiveData()

    /**
     * Retention warning text.
     */
    val retentionWarningText: LiveData<String>
        get() = _retentionWarningText

    private val _retentionWarningText: MutableLiveData<String> = MutableLiveData()

    /**
     * Voice size title.
     */
    val voiceSizeTitle: LiveData<String>
        get() = _voiceSizeTitle

    private val _voiceSizeTitle: MutableLiveData<String> = MutableLiveData()

    /**
     * Voice size options.
     */
    val voiceSizeOptions: LiveData<List<String>>
        get() = _voiceSizeOptions

    private val _voiceSizeOptions: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * Selected voice size index.
     */
    val voiceSizeIndex: LiveData<Int>
        get() = _voiceSizeIndex

    private val _voiceSizeIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * Override flag for [voiceSizeIndex].
     */
    val voiceSizeOverride: LiveData<Boolean>
        get() = _voiceSizeOverride

    private val _voiceSizeOverride: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * True if the voice size can be changed.
     */
    val voiceSizeLocked: LiveData<Boolean>
        get() = _voiceSizeLocked

    /**
     * Like the retention flag, but it also needs a non-zero retention value.
     */
    private val _voiceSizeLocked: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Image count title.
     */
    val imageCountTitle: LiveData<String>
        get() = _imageCountTitle

    private val _imageCountTitle: MutableLiveData<String> = MutableLiveData()

    /**
     * Image count options.
     */
    val imageCountOptions: LiveData<List<String>>
        get() = _imageCountOptions

    private val _imageCountOptions: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * Selected image count index.
     */
    val imageCountIndex: LiveData<Int>
        get() = _imageCountIndex

    private val _imageCountIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * Override flag for [imageCountIndex].
     */
    val imageCountOverride: LiveData<Boolean>
        get() = _imageCountOverride

    private val _imageCountOverride: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * True if the image count can be changed.
     */
    val imageCountLocked: LiveData<Boolean>
        get() = _imageCountLocked

    /**
     * Same conditions as voiceSizeLocked, checked against the image count entry's server entry.
     */
    private val _imageCountLocked: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * "Clear all messages" title.
     */
    val clearAllLabel: LiveData<String>
        get() = _clearAllLabel

    private val _clearAllLabel: MutableLiveData<String> = MutableLiveData()

    /**
     * True if the "Clear all messages" cell should be enabled.
     */
    val clearAllEnabled: LiveData<Boolean>
        get() = _clearAllEnabled

    /**
     * Needs available storage, non-zero retention, unprotected history and
     * environment.hasHistory() all at once.
     */
    private val _clearAllEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * True if the "History is not protected" notice should be shown.
     */
    val notProtected: LiveData<Boolean>
        get() = _notProtected

    private val _notProtected: MutableLiveData<Boolean> = MutableLiveData()

    //endregion

    //region SettingsViewModel

    override fun loadValues() {
        // bindStorage runs first because it sets _retentionIndex, which bindRetentionLabel in
        // bindValues reads to build the label.
        bindStorage()
        bindValues()
    }

    override fun bindValues() {
        setIfChanged(_sectionTitle, getString("options_history"))
        setIfChanged(_autoDeleteTitle, getString("history_automatically_delete"))
        // Mapped in RETENTION_OPTIONS order, so a selected index in this list is also an index
        // into RETENTION_OPTIONS.
        setIfChanged(_retentionOptions, RETENTION_OPTIONS.map { optionLabel(it) })
        bindRetentionLabel()
        setIfChanged(_voiceSizeTitle, getString("options_history_voice_size_max"))
        setIfChanged(_voiceSizeOptions, VOICE_SIZES_MB.map { voiceSizeLabel(it) })
        setIfChanged(_imageCountTitle, getString("options_history_image_count_max"))
        setIfChanged(_imageCountOptions, IMAGE_COUNTS.map { imageCountLabel(it) })
        setIfChanged(_clearAllLabel, getString("options_history_total_clear"))
    }

    //endregion

    //region Public methods

    /**
     * Listen and update upon non-UI changes.
     */
    init {
        // Storage and permission changes only rebind the storage-dependent state; labels and
        // option lists stay as they are.
        environment.collectPttEvents(object : SettingsEnvironmentEvents {

            override fun onStorageChanged() {
                bindStorage()
            }

            override fun onPermissionsChanged() {
                bindStorage()
            }
        })
        // A retention change reported by the environment reloads both storage state and labels.
        environment.setRetentionListener { loadValues() }

        // Values are loaded before observers are added, and observeRetention comes last; the first
        // label is already set by this loadValues call.
        loadValues()
        addObservers()
        observeRetention()
    }

    override fun onHidden() {
        super.onHidden()
        // The select methods set an index before validating it, so a rejected pick can leave the
        // index out of step with its entry; reloading here re-derives it from the stored values.
        loadValues()
    }

    override fun onCleared() {
        super.onCleared()
        environment.clearRetentionListener()
        removeObservers()
    }

    fun setOnComplete(onComplete: () -> Unit) {
        // Calling this starts deleting all messages right away and passes the callback to the
        // environment; it does not just store the callback.
        environment.deleteAllMessages(onComplete)
    }

    /**
     * Updates [imageCountIndex] from [imageHistorySize].
     */
    fun refreshImageCountIndex() {
        // Gives -1 when the entry's value is null or is not one of IMAGE_COUNTS.
        _imageCountIndex.value = imageCountIndexOf(imageHistorySize.value)
    }

    /**
     * Updates [retentionIndex] from [historyRetention].
     */
    fun refreshRetentionIndex() {
        _retentionIndex.value = retentionIndexOf(historyRetention.value)
    }

    /**
     * Updates [voiceSizeIndex] from [voiceHistorySize].
     */
    fun refreshVoiceSizeIndex() {
        _voiceSizeIndex.value = voiceSizeIndexOf(voiceHistorySize.value)
    }

    /**
     * Checks [index], returns `true` if the number of images is valid. If so, then it also writes
     * it to [imageHistorySize].
     */
    fun selectImageCount(index: Int): Boolean {
        // An index outside IMAGE_COUNTS falls back to the entry's default value.
        val selected = imageCountForIndex(index)
        // The index is set before the check, so the UI shows the pick even when it is rejected.
        _imageCountIndex.value = index
        val history = environment.history
        // Rejects a maximum below the number of images already stored. For example, index 4 (500)
        // with 800 stored images returns false and leaves the entry unchanged. Without a history
        // object the pick is always written.
        if (history != null && selected < history.getImageCount()) {
            return false
        }
        imageHistorySize.value = selected
        return true
    }

    /**
     * Checks [index], returns `true` if the size is valid. If so, then it also writes it to
     * [voiceHistorySize].
     */
    fun selectVoiceSize(index: Int): Boolean {
        val selected = voiceSizeForIndex(index)
        _voiceSizeIndex.value = index
        val history = environment.history
        // The megabyte option is converted to bytes in Long arithmetic before the comparison. For
        // example, index 6 (16 MB) gives 16,777,216 bytes and is rejected if the stored voice
        // history is larger.
        if (history != null && selected * 1024L * 1024L < history.getVoiceHistorySize()) {
            return false
        }
        voiceHistorySize.value = selected
        return true
    }

    /**
     * Writes [_imageCountIndex] to [imageHistorySize].
     */
    fun applyImageCount() {
        // If no index was ever bound, it re-derives the index from the entry instead of writing
        // anything.
        val index = _imageCountIndex.value ?: run {
            refreshImageCountIndex()
            return
        }
        // Writes without the stored-count check that selectImageCount does, so a pick that
        // selectImageCount rejected can still be applied here.
        imageHistorySize.value = imageCountForIndex(index)
    }

    /**
     * Writes [_retentionIndex] to [historyRetention].
     */
    fun applyRetention() {
        val index = _retentionIndex.value ?: run {
            refreshRetentionIndex()
            return
        }
        // Like applyImageCount, this skips the checks in selectRetention, and an out-of-range
        // index writes the entry's default.
        historyRetention.value = retentionValueForIndex(index)
    }

    /**
     * Selects the retention option at [index], returns `true` if it was written to [historyRetention].
     * If not, then it populates [retentionWarningTitle] and [retentionWarningText].
     */
    fun selectRetention(index: Int): Boolean {
        _retentionIndex.value = index
        // An index outside the option list is treated as the Never option.
        val selected = if (index in RETENTION_OPTIONS.indices) {
            RETENTION_OPTIONS[index]
        } else {
            SettingsHistoryRetentionOptionNever()
        }
        val value = selected.value
        // Choosing the value already stored succeeds without writing it again.
        if (value == historyRetention.value) {
            return true
        }
        // The values -2 and -1 are written at once, without asking the retention policy about
        // existing messages.
        if ((value == -2) || (value == -1)) {
            historyRetention.value = value
            return true
        }
        // A non-zero value is written unless the policy reports messages older than it; a null
        // policy also lets the write through. For example, picking 7 when hasMessagesOlderThan(7)
        // is true falls through to the warning. A value of 0 always ends at the warning.
        if ((value != 0) && (environment.retentionPolicy?.hasMessagesOlderThan(value) != true)) {
            historyRetention.value = value
            return true
        }
        // The warning texts come from the chosen option and become empty strings when there is no
        // language manager.
        _retentionWarningTitle.value = environment.languageManager?.let { selected.getHint(it) } ?: ""
        _retentionWarningText.value = environment.languageManager?.let { selected.getDescription(it) } ?: ""
        return false
    }

    //endregion

    //region Private methods

    private fun bindStorage() {
        // Every flag below is recomputed from the current entry values and storage state on each
        // call, so calling this twice gives the same result.
        val notProtected = !protectHistory.value
        val storageState = environment.getStorageState()
        val available = storageState == HistoryStorageState.AVAILABLE
        val maxDays = historyRetention.value
        val retention = (maxDays != 0)
        setIfChanged(_storageState, storageState)
        // Any state other than AVAILABLE counts as unavailable, including permission states.
        setIfChanged(_storageUnavailable, storageState != HistoryStorageState.AVAILABLE)
        setIfChanged(_storageErrorText, errorText(storageState))
        setIfChanged(_storageErrorVisible, _storageErrorText.value?.isNotEmpty() == true)
        setIfChanged(_storageDescription, storageDescriptionFor(storageState))
        setIfChanged(
            _storageDescriptionVisible, _storageDescription.value?.isNotEmpty() == true)
        setIfChanged(_storageUnavailableText, unavailableText(storageState))
        setIfChanged(
            _storageUnavailableVisible, _storageUnavailableText.value?.isNotEmpty() == true)
        // The mapping lambda converts the entry's value into an index; an unmatched value yields
        // -1.
        bindOverridableValue(_retentionIndex, _retentionOverride, historyRetention) { entry ->
            retentionIndexOf(entry.value)
        }
        // Retention depends only on storage, server entry and protection, unlike the voice and
        // image flags, which also need non-zero retention.
        setIfChanged(
            _retentionLocked,
            available && !historyRetention.serverEntryExists && notProtected)
        bindOverridableValue(_voiceSizeIndex, _voiceSizeOverride, voiceHistorySize) { entry ->
            voiceSizeIndexOf(entry.value)
        }
        setIfChanged(
            _voiceSizeLocked,
            available && retention && !voiceHistorySize.serverEntryExists && notProtected)
        bindOverridableValue(_imageCountIndex, _imageCountOverride, imageHistorySize) { entry ->
            imageCountIndexOf(entry.value)
        }
        setIfChanged(
            _imageCountLocked,
            available && retention && !imageHistorySize.serverEntryExists && notProtected)
        setIfChanged(_clearAllEnabled, available && retention && environment.hasHistory() && notProtected)
        setIfChanged(_notProtected, notProtected)
    }

    private fun bindRetentionLabel() {
        // Reads the current index, so it must run after _retentionIndex has been bound.
        setIfChanged(_retentionLabelText, labelForRetention(_retentionIndex.value))
    }

    /**
     * Each config entry gets an analytics observer (except protection) and an observer that calls
     * bindStorage, so a change to any entry recomputes every flag that depends on it.
     */
    private fun addObservers() {
        // General protection.
        protectHistory.addObserver(
            createEntryObserver {
                bindStorage()
            }
        )

        // Retention.
        historyRetention.addObserver(
            DecentralizedConfigAnalyticsObserver(environment.analytics, historyRetention))
        historyRetention.addObserver(
            createEntryObserver {
                bindStorage()
            }
        )

        // Voice size.
        voiceHistorySize.addObserver(
            DecentralizedConfigAnalyticsObserver(environment.analytics, voiceHistorySize))
        voiceHistorySize.addObserver(
            createEntryObserver {
                bindStorage()
            }
        )

        // Image count.
        imageHistorySize.addObserver(
            DecentralizedConfigAnalyticsObserver(environment.analytics, imageHistorySize))
        imageHistorySize.addObserver(
            createEntryObserver {
                bindStorage()
            }
        )
    }

    private fun removeObservers() {
        // Deletes every observer on these entries, including the analytics observers added in
        // addObservers.
        protectHistory.deleteAllObservers()
        historyRetention.deleteAllObservers()
        voiceHistorySize.deleteAllObservers()
        imageHistorySize.deleteAllObservers()
    }

    private fun observeRetention() {
        // Keeps the retention label in step with every later index change, including those made by
        // selectRetention and refreshRetentionIndex.
        observe(_retentionIndex) { bindRetentionLabel() }
    }

    /**
     * Both permission states share the error text, AVAILABLE gives an empty string, and every
     * other state gets the unavailable text.
     */
    private fun errorText(state: HistoryStorageState) = when (state) {
        HistoryStorageState.NO_STORAGE_PERMISSION,
        HistoryStorageState.NO_STORAGE_PERMISSION_SILENT -> getString("details_history_error")
        HistoryStorageState.AVAILABLE -> ""
        else -> getString("details_history_unavailable")
    }

    private fun storageDescriptionFor(state: HistoryStorageState) = when (state) {
        // Only the two permission states get a description; every other state gives an empty
        // string, which makes the description hidden.
        HistoryStorageState.NO_STORAGE_PERMISSION,
        HistoryStorageState.NO_STORAGE_PERMISSION_SILENT,
        -> getString("details_history_unavailable_permission_description")
        else -> ""
    }

    /**
     * Unlike errorText, the two permission states map to different link texts here.
     */
    private fun unavailableText(state: HistoryStorageState) = when (state) {
        HistoryStorageState.NO_STORAGE_PERMISSION -> getString("details_history_grant_permission_link")
        HistoryStorageState.NO_STORAGE_PERMISSION_SILENT -> getString("details_history_unavailable_permission_link")
        HistoryStorageState.AVAILABLE -> ""
        else -> getString("details_history_unavailable")
    }

    /**
     * Gives the first option whose value matches, or -1 when none does.
     */
    private fun retentionIndexOf(days: Int) =
            RETENTION_OPTIONS.indexOfFirst { it.value == days }

    private fun retentionValueForIndex(index: Int) =
            if (index in RETENTION_OPTIONS.indices) {
                RETENTION_OPTIONS[index].value
            } else {
                historyRetention.defaultValue
            }

    /**
     * Empty when there is no language manager or when the index is null or outside the options.
     */
    private fun labelForRetention(index: Int?) =
            environment.languageManager?.let {
                index?.takeIf { it in RETENTION_OPTIONS.indices }?.let { index ->
                    RETENTION_OPTIONS[index].getExplanation(it)
                }
            } ?: ""

    private fun voiceSizeForIndex(index: Int) =
            VOICE_SIZES_MB.getOrNull(index) ?: voiceHistorySize.defaultValue

    private fun voiceSizeIndexOf(mb: Int?) =
            VOICE_SIZES_MB.indexOfFirst { mb != null && it == mb }

    private fun voiceSizeLabel(mb: Int): String {
        val template = getString("options_history_voice_size_item")
        // The megabyte value is converted to bytes for display; for example, 512 gives
        // 536,870,912. Without a language manager the %size% placeholder is replaced by an empty
        // string.
        val bytes = mb.toLong() * 1024L * 1024L
        val size = environment.languageManager?.getDataSizeString(bytes, 0) ?: ""
        return template.replace("%size%", size)
    }

    private fun imageCountForIndex(index: Int) =
            IMAGE_COUNTS.getOrNull(index) ?: imageHistorySize.defaultValue

    private fun imageCountIndexOf(count: Int?) =
            IMAGE_COUNTS.indexOfFirst { count != null && it == count }

    private fun imageCountLabel(count: Int): String {
        val template = getString("options_history_image_count_item")
        // Formatted with grouping for the default locale; for example, 10000 becomes "10,000" in a
        // US locale.
        val size = NumberFormat.getIntegerInstance().format(count)
        return template.replace("%count%", size)
    }

    private fun optionLabel(policy: SettingsHistoryRetentionOption) =
            environment.languageManager?.let { policy.getLabel(it) } ?: ""

    //endregion
}
