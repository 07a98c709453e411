/*
 * Turns spoken phrases into app actions. start() opens a Vox capture and streams its audio frames
 * to the Transcriber, together with a grammar built from contact display names and their aliases.
 * Transcripts are matched against localized templates using Double Metaphone and edit distances,
 * and templates with a name slot then resolve a contact. Every public entry point posts to
 * mainScope, so the shared fields (vox, aliasMap, cachedTemplates, stateJob) change on the main
 * dispatcher, apart from the grammar builds that run on ioDispatcher. init() must run before
 * start() can do anything, and every state change goes through updateState, which publishes it and
 * opens or closes the dialog controller.
 */
package com.seldezo.speech

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonExitMethod
import com.seldezo.emergency.EmergencyButtonInitiateResult
import com.seldezo.fuzzysearch.levenshtein
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.ReplaySource
import com.seldezo.platform.audio.Vox
import com.seldezo.platform.audio.VoxEvents
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.recents.Recents
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.utils.StringHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.apache.commons.codec.language.DoubleMetaphone
import java.util.Locale
import kotlin.math.abs

/**
 * Most collaborators are Lazy and are resolved with get() where they are used, so building this
 * class does not build them. A Vox is requested from voxFactory once per capture in start().
 */
class VoiceCommandsImpl @Inject constructor(
    internal val logger: Logger,
    private val transcriber: Lazy<Transcriber>,
    private val language: LanguageManager,
    private val time: Time,
    private val pttBus: PttBus,
    private val messageManager: Lazy<MessageManager>,
    private val contactSelector: Lazy<ContactSelector>,
    private val uiManager: Lazy<UiManager>,
    private val emergency: Lazy<Emergency>,
    private val recents: Lazy<Recents>,
    private val alerter: Lazy<Alerter>,
    private val activeAccount: Lazy<GetActiveAccountUseCase>,
    private val voxFactory: Provider<Vox>,
    private val displayNames: Lazy<DisplayNames>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val aliasProber: Lazy<AliasProber>,
    private val lexicon: Lazy<Lexicon>,
    @param:MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @param:IoDispatcher internal val ioDispatcher: CoroutineDispatcher
) : VoiceCommands {

    /**
     * Filled on the first call to getTemplates and reused until uninit() sets it back to null;
     * only then are the localized template strings read again.
     */
    private var cachedTemplates: ArrayList<VoiceCommandTemplate>? = null
    /**
     * Maps a display name to its alias spellings. The map is always replaced as a whole, by
     * refreshAliases and warmUpAliases, and is read by resolveContactName for tier-1 candidate
     * forms.
     */
    @Volatile
    private var aliasMap: Map<String, List<String>> = emptyMap()
    /** Alias warm-up currently running, if any. */
    private var aliasWarmUpJob: Job? = null
    /**
     * Read to decide whether a dialog is already open (showVoiceCommandsDialog) and whether an
     * error state should schedule a delayed close.
     */
    override var controller: VoiceCommandsController? = null
    /**
     * The code length cap applies to each word on its own, because phoneticCodes encodes one word
     * at a time and concatenates the results.
     */
    private val metaphone = DoubleMetaphone().apply { setMaxCodeLen(MAX_PHONETIC_LENGTH) }
    /**
     * Non-null while the four observers started by init() are running; uninit() cancels this scope
     * and clears it, so the next init() starts fresh observers.
     */
    private var voiceScope: CoroutineScope? = null
    /**
     * Never cancelled here, so cancel(), start() and updateState can still post work after
     * uninit().
     */
    private val mainScope = CoroutineScope(mainDispatcher)
    /**
     * Non-null while a capture is running; observePttBus uses this to decide whether a
     * push-to-talk press has to stop it.
     */
    private var vox: Vox? = null
    /**
     * These three are reset by start() and updated per frame in onData.
     */
    private var listening = false
    private var sampleCount = 0
    private var lastSpeechTime = 0L
    override val state: MutableStateFlow<VoiceCommandsState> = MutableStateFlow(VoiceCommandsState.Uninitialized)
    /**
     * Kept in step with state by updateState: true for every state except Uninitialized.
     */
    override val available: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Latest level reported by Vox for the current capture; start() resets it to 0.
     */
    override val signalLevel: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * Pending delayed close of the controller after an error state; every updateState cancels it,
     * so a newer state stops an older close from firing.
     */
    private var stateJob: Job? = null

    override val wantsAccessoryClicks: Boolean
        get() = state.value !is VoiceCommandsState.Uninitialized && state.value !is VoiceCommandsState.Initializing

    /**
     * Only stops audio work and does not change state; every caller in this class sets Idle(null)
     * itself afterwards.
     */
    override fun cancel() {
        mainScope.launch {
            transcriber.get().cancel()
            vox?.stop()
            vox = null
        }
    }

    /**
     * Acts as a toggle. In any capture phase (PreparingToListen, Listening, Processing, Running) a
     * click stops the capture and goes idle. In a resting or error state it starts a new capture
     * and shows the dialog. Before init, or after an init error, it does nothing.
     */
    override fun handleAccessoryClick() {
        mainScope.launch {
            // The branches list every state on purpose, so a new state must be placed on one side
            // of the toggle before this compiles.
            when(state.value) {
                is VoiceCommandsState.Uninitialized -> return@launch
                is VoiceCommandsState.InitializationError -> return@launch
                is VoiceCommandsState.Initializing -> {}
                is VoiceCommandsState.AssetsMissing -> {}
                is VoiceCommandsState.AssetsInvalid -> {}
                is VoiceCommandsState.AssetsDownloading -> {}
                is VoiceCommandsState.AssetsDownloadError -> {}
                is VoiceCommandsState.Idle -> {}
                is VoiceCommandsState.TranscriptionError -> {}
                is VoiceCommandsState.CommandNotFoundError -> {}
                is VoiceCommandsState.ContactNotFoundError -> {}
                is VoiceCommandsState.RecordingError -> {}
                is VoiceCommandsState.Running -> {
                    cancel()
                    // Idle(null) has no Running previous state, so updateState already closes the
                    // controller; closeController then runs again on an already closed one.
                    updateState(VoiceCommandsState.Idle(null))
                    closeController()
                    return@launch
                }
                is VoiceCommandsState.Processing -> {
                    cancel()
                    updateState(VoiceCommandsState.Idle(null))
                    closeController()
                    return@launch
                }
                is VoiceCommandsState.Listening -> {
                    cancel()
                    updateState(VoiceCommandsState.Idle(null))
                    closeController()
                    return@launch
                }
                is VoiceCommandsState.PreparingToListen -> {
                    cancel()
                    updateState(VoiceCommandsState.Idle(null))
                    closeController()
                    return@launch
                }
            }

            // Start listening and show the dialog.
            start()
            showVoiceCommandsDialog()
        }
    }

    /**
     * Runs only from Uninitialized or a failed or missing-assets state; any other state returns,
     * so repeated calls do not restart the transcriber. The silent flag is passed on to
     * Transcriber.init unchanged.
     */
    override fun init(silent: Boolean) {
        mainScope.launch {
            when (state.value) {
                VoiceCommandsState.Uninitialized -> {}
                VoiceCommandsState.InitializationError -> {}
                VoiceCommandsState.AssetsMissing -> {}
                VoiceCommandsState.AssetsInvalid -> {}
                VoiceCommandsState.AssetsDownloadError -> {}
                else -> return@launch
            }

            updateState(VoiceCommandsState.Initializing)
            // Observers are created once per voiceScope, so a retry after an init or asset error
            // reuses them. They run in their own scope so that uninit() can cancel them without
            // touching mainScope.
            if (voiceScope == null) {
                val initScope = CoroutineScope(mainDispatcher)
                initScope.launch { observeTranscriberState() }
                initScope.launch { observePttBus() }
                initScope.launch { observeState() }
                initScope.launch { observeIdle() }
                voiceScope = initScope
            }
            transcriber.get().init(silent)
        }
    }

    /**
     * Does nothing unless the current state's canStart is true; init() has to have brought the
     * state there first.
     */
    override fun start() {
        mainScope.launch {
            if (!state.value.canStart) {
                return@launch
            }

            // Any earlier capture is stopped before a new Vox replaces it.
            vox?.stop()
            listening = false
            sampleCount = 0
            lastSpeechTime = 0L
            signalLevel.value = 0
            val vox = voxFactory.get()
            this@VoiceCommandsImpl.vox = vox
            updateState(VoiceCommandsState.PreparingToListen)
            val transcriber = transcriber.get()
            // The grammar is built from the current contacts for each capture.
            val grammar = refreshAliases()
            // Capture limits come from the companion: 10 000 ms maximum, 2 000 ms silence and a 5
            // 000 ms listen timeout, at the transcriber's native sample rate.
            vox.startVoiceCommandCapture(
                transcriber.getNativeSampleRate(),
                CAPTURE_MAX_MS,
                CAPTURE_SILENCE_MS,
                LISTEN_TIMEOUT_MS,
                object : VoxEvents {
                    override fun onUserStartedTalking(controller: Vox, onStartRecording: ((Boolean) -> Unit)?) {
                        // The microphone is ready; recording starts once this is confirmed.
                        onStartRecording?.invoke(true)
                    }

                    // The transcriber starts only once Vox reports that capture began, and it uses
                    // the grammar built for this capture and the current locale.
                    override fun onStarted(controller: Vox) {
                        transcriber.start(transcriber.getNativeChannels(), transcriber.getNativeSampleRate(), language.locale, grammar)
                        updateState(VoiceCommandsState.Listening)
                    }

                    // Each frame publishes its level. Frames marked as speech update
                    // lastSpeechTime from time.tickCount.
                    override fun onData(controller: Vox, data: ShortArray, isSpeaking: Boolean, level: Int) {
                        signalLevel.value = level
                        sampleCount += data.size
                        if (isSpeaking) {
                            listening = true
                            lastSpeechTime = time.tickCount
                        }
                        // Vox reuses its frame buffer, so the transcriber gets a copy.
                        transcriber.process(data.copyOf())
                    }

                    override fun onUserStoppedTalking(controller: Vox) {
                        controller.stop()
                        // Clears the field only if it still refers to this capture's Vox, so that
                        // a Vox installed by a newer start() is not dropped.
                        if (this@VoiceCommandsImpl.vox === vox) {
                            this@VoiceCommandsImpl.vox = null
                        }
                        updateState(VoiceCommandsState.Processing)
                        // The result comes back through the transcriber's state flow and is
                        // handled in runTranscriberState.
                        transcriber.stop()
                    }

                    // This capture never sends a message, so the send-related callbacks report
                    // false or do nothing.
                    override fun isSending(controller: Vox): Boolean = false

                    override fun messageCleanup(controller: Vox) = Unit

                    // RecordingError makes updateState alert and, while a dialog is open, close it
                    // after STATE_CLEAR_DELAY_MS.
                    override fun reportVoxError(controller: Vox) {
                        updateState(VoiceCommandsState.RecordingError)
                    }
                }
            )
        }
    }

    /**
     * Order matters: capture and transcriber stop before the observers are cancelled, and then the
     * state becomes Uninitialized. Clearing cachedTemplates makes the next getTemplates read the
     * localized strings again.
     */
    override fun uninit() {
        mainScope.launch {
            vox?.stop()
            vox = null
            transcriber.get().uninit()
            voiceScope?.cancel()
            voiceScope = null
            updateState(VoiceCommandsState.Uninitialized)
            cachedTemplates = null
        }
    }

    /**
     * Each state emitted by the transcriber, including its results after stop(), is handed to
     * runTranscriberState on the main dispatcher.
     */
    private suspend fun observeTranscriberState() {
        transcriber.get().state.collect { runTranscriberState(it) }
    }

    private suspend fun observePttBus() {
        // A push-to-talk press takes the microphone away from a running capture.
        pttBus.getFlow(MESSAGE_OUT_START_ATTEMPT).collect {
            // A press while no capture is running is ignored. Otherwise Idle(null) also closes the
            // dialog controller through updateState.
            if (vox != null) {
                cancel()
                updateState(VoiceCommandsState.Idle(null))
            }
        }
    }

    /**
     * Every published state is logged with the (HANDSFREE) prefix.
     */
    private suspend fun observeState() {
        state.collect { logger.write("(HANDSFREE) State: $it") }
    }

    /**
     * Each Idle emission asks for a warm-up; warmUpAliases drops the request while an earlier
     * warm-up is still active.
     */
    private suspend fun observeIdle() {
        state.collect {
            if (it is VoiceCommandsState.Idle) {
                warmUpAliases()
            }
        }
    }

    /** Trims leading and trailing punctuation. */
    private fun stripPunctuation(command: String): String {
        // Whitespace is trimmed first, then only PUNCTUATION_CHARS are removed from each end.
        // Inner punctuation stays, and so does whitespace left next to removed punctuation:
        // "...hi, there!?" becomes "hi, there" and ". hi" becomes " hi". Input made only of
        // punctuation gives "" because start ends at end + 1.
        val str = command.trim()
        var start = 0
        var end = str.length - 1
        var trimStart = true
        // One loop handles both ends: it moves start forward past punctuation, then switches to
        // moving end backward, and stops at the first kept character on the right.
        while (start <= end) {
            val value: Char = if (!trimStart) {
                str.get(end)
            } else {
                str.get(start)
            }
            val isPunctuation = PUNCTUATION_CHARS.contains(value)
            if (trimStart) {
                if (!isPunctuation) {
                    trimStart = false
                } else {
                    start++
                }
            } else if (!isPunctuation) {
                break
            } else {
                end--
            }
        }
        return str.substring(start, end + 1)
    }

    /**
     * Does nothing when no controller is set.
     */
    internal fun closeController() {
        controller?.close()
    }

    /**
     * Asks UiManager for the dialog only when none is open, so repeated clicks do not stack
     * dialogs.
     */
    private fun showVoiceCommandsDialog() {
        if (controller == null) {
            uiManager.get().showVoiceCommandsDialog(null)
        }
    }

    /**
     * Builds the grammar in the background and stores its alias forms. When tokens are waiting
     * to be probed, probes them and builds the grammar again so the new aliases replace the map.
     */
    internal fun warmUpAliases() {
        // Calls made while a warm-up is active are dropped, not queued.
        if (aliasWarmUpJob?.isActive == true) return
        aliasWarmUpJob = mainScope.launch {
            // The grammar is built on ioDispatcher, but aliasMap is assigned after withContext
            // returns, back on the main dispatcher.
            var result = withContext(ioDispatcher) { buildGrammar() }
            aliasMap = result.forms

            if (result.pendingTokens.isEmpty()) return@launch

            // Probing can add aliases for the pending out-of-vocabulary tokens; the second build
            // is what brings them into aliasMap.
            withContext(ioDispatcher) {
                aliasProber.get().generateMissingAliases(result.pendingTokens)
            }
            result = withContext(ioDispatcher) { buildGrammar() }
            aliasMap = result.forms
        }
    }

    /**
     * Smallest normalized edit distance between the primary and alternate Double Metaphone
     * codes of two phrases.
     */
    private fun phoneticDistance(s0: String, s1: String): Double {
        // Each ratio is relative to the code length of the first phrase, so the result is not
        // symmetric. An exact primary-code match (0.0) returns without computing the other three
        // pairs.
        val (a1, a2) = phoneticCodes(s0)
        val (b1, b2) = phoneticCodes(s1)
        val r11 = levenshteinRatio(a1, b1)
        if (r11 <= 0.0) return r11
        val r12 = levenshteinRatio(a1, b2)
        val r21 = levenshteinRatio(a2, b1)
        val r22 = levenshteinRatio(a2, b2)
        return minOf(r11, r12, r21, r22)
    }

    /**
     * Returns the smaller of the phonetic and edit distances, paired with the edit distance.
     * Punctuation is replaced by spaces first.
     */
    private fun phoneticAndEditDistance(s0: String, s1: String): Pair<Double, Double> {
        // Example: "call bob" against "call rob" is 1 edit over 8 characters, an edit ratio of
        // 0.125. The first value is the smaller of that and the phonetic ratio, and it is compared
        // to the thresholds. The second value is kept to break ties.
        val a = normalizeSpelling(s0)
        val b = normalizeSpelling(s1)
        val phone = phoneticDistance(a, b)
        val edit = levenshtein(a, b).toDouble() / maxOf(1, a.length)
        return minOf(phone, edit) to edit
    }

    /** Replaces punctuation with spaces, collapses double spaces and trims. */
    private fun normalizeSpelling(spelling: String): String {
        // Only these characters become spaces: hyphens, '!' and '?' are not in the set, so they
        // stay part of a word.
        val normalizedPhrase = StringHelper.replaceAll(replaceChars(spelling, ",.;\"(){}[]*.'", SPACE_CHAR), "  ", " ")
        return normalizedPhrase.trim()
    }

    // ────────────────────────────── Per-template scoring ─────────────────────────────

    /** Edit distance between two codes, relative to the length of the first. */
    private fun levenshteinRatio(code0: String, code1: String): Double {
        // Dividing by at least 1 keeps an empty first code from dividing by zero: "" against "AB"
        // gives 2 / 1 = 2.0.
        return levenshtein(code0, code1).toDouble() / maxOf(1, code0.length)
    }

    /** Resolves the name heard in the candidate's name slot to a contact. */
    private fun resolveContact(candidate: VoiceCommandCandidate): ContactLookup {
        val contactName = candidate.contactName ?: return ContactLookup.NotFound
        val trimmed = contactName.trim()

        val nonEmptyName = StringUtils.nonEmptyOrNull(trimmed)
            ?: return ContactLookup.NotFound

        val contactTypes = candidate.template.contactTypes
            ?: return ContactLookup.NotFound
        val resolution = resolveContactName(nonEmptyName, contactTypes, isFinal = true)

        return when (resolution) {
            is ContactResolution.Resolved -> ContactLookup.Found(resolution.contact, resolution.displayName, resolution.confidence)
            ContactResolution.Ambiguous -> ContactLookup.Ambiguous
            ContactResolution.NotFound -> ContactLookup.NotFound
            ContactResolution.Pending -> ContactLookup.NotFound
        }
    }

    /** Display names of the active account's contacts. */
    private fun loadContactNames(): List<String> {
        // The use case is invoked to get the active account; with no account the list is empty.
        val account = activeAccount.get()()
        // Contacts whose display name is null or empty are left out of the grammar.
        return account?.contactList?.contactsCopy?.mapNotNull { contact ->
            displayNames.get().getContactDisplayName(contact, null, false)?.let { StringUtils.nonEmptyOrNull(it) }
        } ?: emptyList()
    }

    /**
     * Runs on the main dispatcher from refreshAliases and on ioDispatcher from warmUpAliases.
     * Templates are passed as their normalized text paired with whether they have a name slot. The
     * first lambda is true for words the Lexicon does not contain. The second looks up a name's
     * aliases through the prober.
     */
    private fun buildGrammar(): VoiceCommandGrammar.Result {
        val contactNames = loadContactNames()
        val fixedTemplates = getTemplates().map { it.normalized to (it.contactTypes != null) }
        val lexiconInstance = lexicon.get()
        val prober = aliasProber.get()
        return VoiceCommandGrammar.buildGrammar(
            contactNames,
            NAME_PLACEHOLDER,
            fixedTemplates,
            { !lexiconInstance.contains(it) },
            { probeAliases(prober, it) }
        )
    }

    /**
     * May return null when the prober has nothing for the name.
     */
    private fun probeAliases(prober: AliasProber, name: String): List<String>? =
        prober.getAliases(name)

    /** Rebuilds the grammar, stores its alias forms, starts a warm-up and returns the grammar list. */
    private fun refreshAliases(): List<String> {
        val result = buildGrammar()
        aliasMap = result.forms
        // Only logs when some names cannot be reached yet; the counts come from the same build
        // result.
        if (result.unreachable.isNotEmpty()) {
            logger.write("(HANDSFREE) ${result.unreachable.size} name(s) not yet reachable; ${result.pendingTokens.size} OOV token(s) pending probe")
        }
        warmUpAliases()
        return result.grammar
    }

    /**
     * Publishes [newState]. Error states trigger an alert and, while a controller is open, close
     * it after a delay; an idle state closes the controller unless it follows a running command
     * or an asset download.
     */
    internal fun updateState(newState: VoiceCommandsState) {
        // Runs before the new state is published, so a delayed close scheduled for an earlier
        // error cannot close a dialog that the new state keeps open.
        stateJob?.cancel()
        stateJob = null

        when (newState) {
            is VoiceCommandsState.TranscriptionError,
            is VoiceCommandsState.CommandNotFoundError,
            is VoiceCommandsState.ContactNotFoundError,
            is VoiceCommandsState.RecordingError -> {
                // The alert is raised for every error state, but the delayed close is scheduled
                // only while a controller is open.
                alerter.get().onVoiceCommandError()
                if (controller != null) {
                    stateJob = mainScope.launch {
                        delay(STATE_CLEAR_DELAY_MS.toLong())
                        if (isActive) {
                            closeController()
                        }
                    }
                }
            }

            is VoiceCommandsState.Idle -> {
                if (newState.previousState !is VoiceCommandsState.Running && newState.previousState !is VoiceCommandsState.AssetsDownloading) {
                    closeController()
                }
            }

            else -> Unit
        }

        // Side effects run first, so collectors of state see the new value only after the alert or
        // close has happened.
        state.value = newState
        available.value = newState != VoiceCommandsState.Uninitialized
    }

    /**
     * Null stays null; otherwise only the outer punctuation is removed.
     */
    internal fun trimCommand(command: String?): String? =
        command?.let { stripPunctuation(it) }

    // ────────────────────────────── Command matching ─────────────────────────────

    /** Builds and caches the command templates from the localized strings. */
    private fun getTemplates(): List<VoiceCommandTemplate> {
        // The integers are the contact type codes each template family accepts; the same codes are
        // checked against contact.type in resolveContactName.
        cachedTemplates?.let { return it }

        val userTypes = intArrayOf(0, 2)
        val channelTypes = intArrayOf(1, 3)
        val adhocTypes = intArrayOf(4)
        val allTypes = intArrayOf(0, 2, 1, 3, 4)

        // These name-dictionary entries are never returned themselves. They exist only to expand
        // the contact templates below, and their own contactTypes override allTypes in each
        // expansion.
        val entityBased = ArrayList<VoiceCommandTemplate>().apply {
            // ── Name dictionary: user, channel and ad hoc group templates ────────────────
            addAll(expandTemplates(language.optString("voice_commands_template_user"), VoiceCommandType.Empty, userTypes))
            addAll(expandTemplates(language.optString("voice_commands_template_channel"), VoiceCommandType.Empty, channelTypes))
            addAll(expandTemplates(language.optString("voice_commands_template_adhoc"), VoiceCommandType.Empty, adhocTypes))
        }

        // List order matters: matchCommand walks it in this order, stops early on a candidate
        // flagged isNoMatch, and keeps the earlier template when scores are equal.
        val fixedBased = ArrayList<VoiceCommandTemplate>().apply {
            // Send, replay, reply and emergency commands.
            addAll(expandTemplates(language.optString("voice_commands_send"), VoiceCommandType.Send))
            addAll(expandTemplates(language.optString("voice_commands_replay"), VoiceCommandType.Replay))
            addAll(expandTemplates(language.optString("voice_commands_reply"), VoiceCommandType.Reply))
            addAll(expandTemplates(language.optString("voice_commands_sos"), VoiceCommandType.EmergencyStart))
            addAll(expandTemplates(language.optString("voice_commands_end_sos"), VoiceCommandType.EmergencyEnd))

            // ── Contact templates expanded with the name dictionary ───
            addAll(expandTemplates(language.optString("voice_commands_contact_message"), VoiceCommandType.ContactMessage, allTypes, entityBased))
            addAll(expandTemplates(language.optString("voice_commands_contact_select"), VoiceCommandType.ContactSelect, allTypes, entityBased))
        }

        return fixedBased.apply { cachedTemplates = this }
    }

    // ────────────────────────────── Helpers ─────────────────────────────

    private fun replaceDigitsWithWords(text: String): String {
        var indexToReplace = -1
        for (i in text.indices) {
            if (text[i].isDigit()) {
                indexToReplace = i
                break
            }
        }
        if (indexToReplace == -1) {
            return text
        }

        val sb = StringBuilder()
        var position = 0
        while (position < text.length) {
            val char = text[position]
            val wordForChar = DIGIT_WORDS[char]
            if (wordForChar != null) {
                sb.append(' ').append(wordForChar).append(' ')
            } else {
                sb.append(char)
            }
            position++
        }
        return WHITESPACE_REGEX.replace(sb.toString(), " ").trim()
    }

    /**
     * Fixed templates are scored as a whole, need a score of at most MAX_MATCH_DISTANCE, and carry
     * no contact name.
     */
    private fun matchFixedTemplate(template: VoiceCommandTemplate, command: String): VoiceCommandCandidate? {
        val (phoneticDist, rawDist) = phoneticAndEditDistance(template.normalized, command)
        if (phoneticDist > MAX_MATCH_DISTANCE) return null
        return VoiceCommandCandidate(template, phoneticDist, rawDist, null)
    }

    /**
     * Matches the text before and after %name% separately, anchored at the slot's position in the
     * template, and takes what lies between them as the name. Example: "select %name%" against
     * "select bob" gives a split at 7 and a suffix start at 10, so both halves score 0.0 and the
     * token is "bob".
     */
    private fun matchNamedTemplate(template: VoiceCommandTemplate, userInput: String): VoiceCommandCandidate? {
        val normalized = template.normalized
        val placeholderIdx = normalized.indexOf(NAME_PLACEHOLDER)
        // Input no longer than the template prefix leaves no room for a name.
        if (userInput.length <= placeholderIdx) return null

        val prefixTemplate = normalized.substring(0, placeholderIdx)
        val prefixUserInputSplit = findWordStart(userInput, placeholderIdx, ANCHOR_RADIUS)
        val prefixUserInput = userInput.substring(0, prefixUserInputSplit)
        val (prefixPhoneticDist, prefixRawDist) = phoneticAndEditDistance(prefixTemplate, prefixUserInput)

        if (prefixPhoneticDist > MAX_MATCH_DISTANCE) return null

        val suffixTemplate = normalized.substring(placeholderIdx + NAME_PLACEHOLDER.length)
        val suffixStartCandidate = userInput.length - suffixTemplate.length
        // The suffix may not start before the split point, so the token range can never be
        // inverted.
        val suffixUserInputStart = findWordEnd(userInput, suffixStartCandidate, ANCHOR_RADIUS).coerceIn(prefixUserInputSplit, userInput.length)
        val suffixUserInput = userInput.substring(suffixUserInputStart)
        val (suffixPhoneticDist, suffixRawDist) = phoneticAndEditDistance(suffixTemplate, suffixUserInput)

        if (suffixPhoneticDist > MAX_MATCH_DISTANCE) return null

        val token = userInput.substring(prefixUserInputSplit, suffixUserInputStart).trim()
        // A candidate whose name part is empty after trimming is rejected.
        StringUtils.nonEmptyOrNull(token) ?: return null

        // The candidate is scored by the worse of its two halves; the name is not scored here and
        // is resolved later by resolveContact.
        val maxPhoneticDist = maxOf(prefixPhoneticDist, suffixPhoneticDist)
        val maxRawDist = maxOf(prefixRawDist, suffixRawDist)
        return VoiceCommandCandidate(template, maxPhoneticDist, maxRawDist, token)
    }

    /**
     * Returns the index of a space at or near the anchor, checking right before left at each
     * distance. The caller's suffix therefore starts with that space, which normalizeSpelling
     * trims. With no space within the radius it returns the anchor, possibly mid-word or out of
     * range, and the caller coerces it.
     */
    private fun findWordEnd(userInput: String, anchorEnd: Int, radius: Int): Int {
        if (anchorEnd >= 0 && userInput.length > anchorEnd && userInput[anchorEnd] == SPACE_CHAR) {
            return anchorEnd
        }
        for (distance in 1..radius) {
            val rightSpace = anchorEnd + distance
            if (rightSpace >= 0 && userInput.length > rightSpace && userInput[rightSpace] == SPACE_CHAR) {
                return rightSpace
            }
            val leftSpace = anchorEnd - distance
            if (leftSpace >= 0 && userInput.length > leftSpace && userInput[leftSpace] == SPACE_CHAR) {
                return leftSpace
            }
        }
        return anchorEnd
    }

    /**
     * Makes one pass over the text for each character in the set.
     */
    private fun replaceChars(text: String, charsToReplace: String, replacement: Char): String {
        var result = text
        for (char in charsToReplace) {
            result = result.replace(char, replacement)
        }
        return result
    }

    /**
     * Matches a spoken name against contacts of the given types, first by display name and
     * aliases, then, for contact types 0 and 2, by sub-phrases of multi-word names. A tie for
     * the best score is ambiguous on a final pass and pending otherwise.
     */
    private fun resolveContactName(transcribedName: String, contactTypes: IntArray, isFinal: Boolean): ContactResolution {
        // Tier 2 is used only when no contact matched in tier 1. A tie means both scores are
        // within EPSILON of the best. On a non-final pass, Pending is also returned when both
        // tiers found matches.
        val account = activeAccount.get()()
            ?: return ContactResolution.NotFound
        val aliases = aliasMap

        val knownEntityMatches = ArrayList<ContactMatch>()
        val phoneticMatches = ArrayList<ContactMatch>()

        for (contact in account.contactList.contactsCopy) {
            if (contact.type !in contactTypes) continue
            // Contacts without a usable display name cannot be matched and are skipped.
            val displayName = displayNames.get().getContactDisplayName(contact, null, false)
                ?.let { StringUtils.nonEmptyOrNull(it) } ?: continue

            // ── Tier 1: display name and its aliases ────────────────────────────────
            val candidateForms = aliases[displayName]?.let { listOf(displayName) + it } ?: listOf(displayName)

            // Each form is scored with the form as the first argument, so ratios are relative to
            // the contact's spelling, not to the heard name.
            val bestKnownName = candidateForms
                .map { phoneticAndEditDistance(it, transcribedName) }
                .minWithOrNull(compareBy({ it.first }, { it.second }))
            if (bestKnownName != null && bestKnownName.first <= MAX_CONTACT_DISTANCE) {
                knownEntityMatches.add(ContactMatch(contact, displayName, bestKnownName.first, bestKnownName.second))
            }

            // ── Tier 2: sub-phrases of the names ────────
            if (contact.type in PHONETIC_CONTACT_TYPES) {
                val splits = candidateForms.flatMap { splitPhrases(it) }
                val bestPhoneticName = splits
                    .map { phoneticAndEditDistance(it, transcribedName) }
                    .minWithOrNull(compareBy({ it.first }, { it.second }))
                if (bestPhoneticName != null && bestPhoneticName.first <= MAX_CONTACT_DISTANCE) {
                    phoneticMatches.add(ContactMatch(contact, displayName, bestPhoneticName.first, bestPhoneticName.second))
                }
            }
        }

        // Example: heard "bob" against the type-0 contact "Bob Smith". The whole name is too far
        // off for tier 1, but its sub-phrase "Bob" can match in tier 2.
        val matches = if (knownEntityMatches.isEmpty()) phoneticMatches else knownEntityMatches

        if (matches.isEmpty()) {
            return ContactResolution.NotFound
        }

        val ranked = matches.sortedWith(
            compareBy({ it.confidence }, { it.rawConfidence })
        )
        val best = ranked.first()
        // The count includes best itself, so more than 1 means another contact scored the same.
        // Two contacts with the same display name always tie here.
        val tied = ranked.count { abs(it.confidence - best.confidence) < EPSILON && abs(it.rawConfidence - best.rawConfidence) < EPSILON }
        if (tied > 1) {
            return if (isFinal) ContactResolution.Ambiguous else ContactResolution.Pending
        }
        if (!isFinal && knownEntityMatches.isNotEmpty() && phoneticMatches.isNotEmpty()) {
            return ContactResolution.Pending
        }

        return ContactResolution.Resolved(best.contact, best.displayName, best.confidence)
    }

    /** All runs of consecutive words of a name, shorter than the whole name. */
    private fun splitPhrases(spelling: String): List<String> {
        // Example: "Ann Marie Lee" yields Ann, Ann Marie, Marie, Marie Lee and Lee: n(n+1)/2 - 1 =
        // 5 for three words. A single word gives none, and distinct drops repeats such as the two
        // "Lee" in "Lee Lee".
        val words = normalizeSpelling(spelling).split(SPACE_CHAR).filter { it.isNotEmpty() }
        if (words.size < 2) {
            return emptyList()
        }
        val phrases = ArrayList<String>()
        for (start in 0 until words.size) {
            for (end in start until words.size) {
                if (end - start + 1 < words.size) {
                    phrases.add(words.subList(start, end + 1).joinToString(" "))
                }
            }
        }
        return phrases.distinct()
    }

    /**
     * Returns the index just after a space, which is where a word starts, checking right before
     * left at each distance. With no space within the radius it returns the anchor unchanged.
     */
    private fun findWordStart(userInput: String, anchorStart: Int, radius: Int): Int {
        if (anchorStart > 0 && userInput.length >= anchorStart && userInput[anchorStart - 1] == SPACE_CHAR) {
            return anchorStart
        }
        for (distance in 1..radius) {
            val rightSpace = anchorStart + distance
            if (rightSpace > 0 && userInput.length >= rightSpace && userInput[rightSpace - 1] == SPACE_CHAR) {
                return rightSpace
            }

            val leftSpace = anchorStart - distance
            if (leftSpace > 0 && userInput.length >= leftSpace && userInput[leftSpace - 1] == SPACE_CHAR) {
                return leftSpace
            }
        }
        return anchorStart
    }

    /**
     * Returns (primary, alt) Metaphone codes of a phrase. Empty input → ("", "").
     * Each word contributes its primary and alt codes; tokens are appended in spoken order.
     * Per-word fallback: if the encoder throws or returns empty, the word itself is used.
     */
    private fun phoneticCodes(phrase: String): Pair<String, String> {
        val primary = StringBuilder()
        val alt = StringBuilder()
        for (token in phrase.split(SPACE_CHAR).filter { it.isNotEmpty() }) {
            try {
                // Empty codes fall back to the word itself, so digits or symbols still add
                // something to compare.
                primary.append(StringUtils.nonEmptyOrNull(metaphone.doubleMetaphone(token)) ?: token)
                alt.append(StringUtils.nonEmptyOrNull(metaphone.doubleMetaphone(token, true)) ?: token)
            } catch (t: Throwable) {
                logger.writeError("(HANDSFREE) Failed to perform phonetic encoding", t)
                primary.append(token)
                alt.append(token)
            }
        }
        return primary.toString() to alt.toString()
    }

    /**
     * Splits a comma-separated template list and normalizes each entry. When a dictionary is
     * given, also adds a copy of each entry with the name slot filled from every dictionary entry.
     */
    private fun expandTemplates(text: String, type: VoiceCommandType, contactTypes: IntArray? = null, namesTemplates: List<VoiceCommandTemplate>? = null): List<VoiceCommandTemplate> {
        // Entries are comma-separated. Empty entries, such as the one after a trailing comma, are
        // skipped after normalization.
        val list = ArrayList<VoiceCommandTemplate>()
        for (originalTemplate in text.split(',')) {
            // Normalized, lowercased with Locale.ROOT and digit-spelled, the same way matchCommand
            // cleans its input, so that distances compare like with like.
            var commandString = StringUtils.normalizeAndRemove(stripPunctuation(originalTemplate)).lowercase(Locale.ROOT)
            commandString = replaceDigitsWithWords(commandString)
            if (commandString.isEmpty()) continue

            if (namesTemplates != null) {
                for (namePlaceholder in namesTemplates) {
                    val expanded = commandString.replace(NAME_PLACEHOLDER, namePlaceholder.normalized)
                    // A dictionary entry is used only when the template contains the slot. The
                    // display text is built from the raw template, so its original wording is kept
                    // for showing the command.
                    if (expanded != commandString) {
                        list.add(
                            VoiceCommandTemplate(
                                originalTemplate.replace(NAME_PLACEHOLDER, namePlaceholder.originalText),
                                expanded,
                                type,
                                namePlaceholder.contactTypes ?: contactTypes
                            )
                        )
                    }
                }
            }

            // The plain template is added after its expansions, so the expansions are checked
            // first when scores tie.
            list.add(VoiceCommandTemplate(originalTemplate, commandString, type, contactTypes))
        }
        return list
    }

    private fun matchCommand(command: String): VoiceCommand? {
        logger.write("(HANDSFREE) Command input: $command")
        // Input that is empty after normalization matches nothing.
        val clean = StringUtils.normalizeAndRemove(command).lowercase(Locale.ROOT)
        val lowerCommand = StringUtils.nonEmptyOrNull(clean) ?: return null

        val fullDistParts = ArrayList<VoiceCommandCandidate>()
        var bestMatch: VoiceCommandCandidate? = null

        // Fixed and named templates are told apart only by whether contactTypes is null.
        for (template in getTemplates()) {
            val candidate = when {
                template.contactTypes == null -> matchFixedTemplate(template, lowerCommand)
                else -> matchNamedTemplate(template, lowerCommand)
            }
            if (candidate == null) continue

            if (candidate.isNoMatch) {
                bestMatch = candidate
                break
            } else {
                fullDistParts.add(candidate)
            }
        }

        if (bestMatch == null) {
            // Lowest phonetic score first, then lowest edit score; minWithOrNull keeps the first
            // of equal minima, so template order breaks exact ties.
            bestMatch = fullDistParts.minWithOrNull(compareBy({ it.confidence }, { it.rawConfidence }))
        }

        val bestMatch2 = bestMatch ?: return null
        // Contact-based types resolve their contact only now, for the single winning template; any
        // other command type gives null.
        return when (bestMatch2.template.commandType) {
            VoiceCommandType.Send -> createSendCommand(bestMatch2)
            VoiceCommandType.Replay -> createReplayCommand(bestMatch2)
            VoiceCommandType.Reply -> createReplyCommand(bestMatch2)
            VoiceCommandType.EmergencyStart -> createStartEmergencyCommand(bestMatch2)
            VoiceCommandType.EmergencyEnd -> createEndEmergencyCommand(bestMatch2)
            VoiceCommandType.ContactMessage -> createMessageCommand(bestMatch2, resolveContact(bestMatch2))
            VoiceCommandType.ContactSelect -> createContactSelectCommand(bestMatch2, resolveContact(bestMatch2))
            else -> null
        }
    }

    /**
     * Takes the first transcript, in list order, whose command has no error or is ambiguous.
     * Otherwise it keeps the first command that had an error. It returns null when no transcript
     * matched any template.
     */
    internal fun matchTranscripts(transcripts: List<String>): VoiceCommand? {
        var fallback: VoiceCommand? = null
        for (transcript in transcripts) {
            val command = matchCommand(transcript) ?: continue
            if (command.error == null || command.ambiguous) {
                return command
            }
            if (fallback == null) {
                fallback = command
            }
        }
        return fallback
    }

    /**
     * Sends to whatever is currently selected, keeping its subchannel and channel user; with
     * nothing selected it only shows a toast.
     */
    private fun createSendCommand(candidate: VoiceCommandCandidate): VoiceCommand =
        VoiceCommandImpl(candidate, candidate.template.originalText, null) {
            val selectedContact = contactSelector.get().selectedContact
            val contact = selectedContact.contact
            if (contact != null) {
                messageManager.get().startOutgoingVoxMessage(contact, selectedContact.subchannel, selectedContact.channelUser, PttButtonType.VoiceCommand)
            } else {
                uiManager.get().showToast(language.optString("car_mode_no_contact_selected"))
            }
        }

    private fun createStartEmergencyCommand(candidate: VoiceCommandCandidate): VoiceCommand =
        VoiceCommandImpl(candidate, candidate.template.originalText, null) {
            // Emergency mode starts only when an emergency channel exists; otherwise a toast
            // explains that it is unavailable.
            if (emergency.get().emergencyChannel != null) {
                emergency.get().startEmergencyMode(EmergencyButtonInitiateResult.SEND)
            } else {
                uiManager.get().showToast(language.optString("voice_commands_sos_unavailable"))
            }
        }

    private fun createEndEmergencyCommand(candidate: VoiceCommandCandidate): VoiceCommand =
        VoiceCommandImpl(candidate, candidate.template.originalText, null) {
            emergency.get().endEmergencyMode(EmergencyButtonExitMethod.EXIT, null, null, null, null)
        }

    private fun createReplayCommand(candidate: VoiceCommandCandidate): VoiceCommand =
        VoiceCommandImpl(candidate, candidate.template.originalText, null) {
            messageManager.get().repeatLastIncomingMessage(ReplaySource.HANDSFREE)
        }

    /**
     * With no recent contact the action does nothing and shows no toast.
     */
    private fun createReplyCommand(candidate: VoiceCommandCandidate): VoiceCommand =
        VoiceCommandImpl(candidate, candidate.template.originalText, null) {
            val recentContact = recents.get().findMostRecentContact()
            if (recentContact != null) {
                contactSelector.get().setSelectedContact(recentContact, null, null)
                messageManager.get().startOutgoingVoxMessage(recentContact, null, null, PttButtonType.VoiceCommand)
            }
        }

    /**
     * The shown text replaces the name slot with the matched contact's display name, not with what
     * was heard.
     */
    private fun createContactSelectCommand(candidate: VoiceCommandCandidate, lookup: ContactLookup): VoiceCommand =
        when (lookup) {
            is ContactLookup.Found -> VoiceCommandImpl(candidate, candidate.template.originalText.replace(NAME_PLACEHOLDER, lookup.displayName), null) {
                contactSelector.get().setSelectedContact(lookup.contact, null, null)
            }
            else -> createNotFoundCommand(candidate, lookup)
        }

    /**
     * Selects the contact first, then starts the message to it, the same sequence as the Reply
     * command.
     */
    private fun createMessageCommand(candidate: VoiceCommandCandidate, lookup: ContactLookup): VoiceCommand =
        when (lookup) {
            is ContactLookup.Found -> VoiceCommandImpl(candidate, candidate.template.originalText.replace(NAME_PLACEHOLDER, lookup.displayName), null) {
                val contact = lookup.contact
                contactSelector.get().setSelectedContact(contact, null, null)
                messageManager.get().startOutgoingVoxMessage(contact, null, null, PttButtonType.VoiceCommand)
            }
            else -> createNotFoundCommand(candidate, lookup)
        }

    /** Opens the texting screen for the named contact. */
    private fun createTextCommand(candidate: VoiceCommandCandidate, lookup: ContactLookup): VoiceCommand =
        when (lookup) {
            is ContactLookup.Found -> VoiceCommandImpl(candidate, candidate.template.originalText.replace(NAME_PLACEHOLDER, lookup.displayName), null) {
                contactSelector.get().setSelectedContact(lookup.contact, null, null, null, ContactSelectionTarget.TextingScreen)
            }
            else -> createNotFoundCommand(candidate, lookup)
        }

    /**
     * The text and the error use the name as heard. The last argument is true only for Ambiguous,
     * and matchTranscripts returns such a command at once instead of trying later transcripts.
     */
    private fun createNotFoundCommand(candidate: VoiceCommandCandidate, lookup: ContactLookup): VoiceCommand {
        val spokenText = candidate.template.originalText.replace(NAME_PLACEHOLDER, candidate.contactName ?: "")
        return VoiceCommandImpl(
            candidate,
            spokenText,
            VoiceCommandsState.ContactNotFoundError(spokenText, candidate.contactName ?: ""),
            lookup is ContactLookup.Ambiguous
        )
    }

    /**
     * A Channel contact gets a channel alert and a User contact a user alert; any other contact
     * type does nothing.
     */
    private fun createAlertCommand(candidate: VoiceCommandCandidate, lookup: ContactLookup): VoiceCommand =
        when (lookup) {
            is ContactLookup.Found -> VoiceCommandImpl(candidate, candidate.template.originalText.replace(NAME_PLACEHOLDER, lookup.displayName), null) {
                (lookup.contact as? Channel)?.let { messageEnvironment.get().sendChannelAlert(it, null, 3, null, null) }
                (lookup.contact as? User)?.let { messageEnvironment.get().sendUserAlert(it, null, null, true) }
            }
            else -> createNotFoundCommand(candidate, lookup)
        }

    /**
     * Both scores are distances, so lower is better. confidence is the smaller of the phonetic and
     * edit ratios, and rawConfidence is the edit ratio used to break ties.
     */
    data class ContactMatch(
        val contact: Contact,
        val displayName: String,
        val confidence: Double,
        val rawConfidence: Double
    )

    /**
     * Outcome of resolving a spoken contact name.
     *
     *  - `Resolved` — a unique best match; [Resolved.confidence] is its distance.
     *  - `Ambiguous` — two or more contacts tied for the best distance on a final pass.
     *  - `Pending` — no decision yet on a non-final pass.
     *  - `NotFound` — no contact within [MAX_CONTACT_DISTANCE].
     */
    sealed interface ContactResolution {
        data class Resolved(val contact: Contact, val displayName: String, val confidence: Double) : ContactResolution
        data object Ambiguous : ContactResolution
        data object Pending : ContactResolution
        data object NotFound : ContactResolution
    }

    /**
     * Returned by resolveContact; Pending from ContactResolution is folded into NotFound.
     */
    sealed interface ContactLookup {
        data class Found(
            val contact: Contact,
            val displayName: String,
            val confidence: Double
        ) : ContactLookup

        data object Ambiguous : ContactLookup
        data object NotFound : ContactLookup
    }

    companion object {
        /**
         * Tolerance for treating two contact scores as a tie.
         */
        private const val EPSILON = 1e-6
        /**
         * How many characters on either side of a template anchor are searched for a word
         * boundary.
         */
        private const val ANCHOR_RADIUS = 2
        /**
         * Limit for a whole fixed template or for each half of a named template; contact names
         * allow the looser MAX_CONTACT_DISTANCE.
         */
        private const val MAX_MATCH_DISTANCE = 0.2
        private const val MAX_CONTACT_DISTANCE = 0.3
        private const val LISTEN_TIMEOUT_MS = 5000
        private const val STATE_CLEAR_DELAY_MS = 3000
        private const val ONE_SECOND_MS = 1000
        private const val CAPTURE_MAX_MS = 10 * ONE_SECOND_MS
        private const val CAPTURE_SILENCE_MS = 2 * ONE_SECOND_MS
        private const val MIN_SPEECH_MS = 50
        /** Name slot in voice-command templates. */
        private const val NAME_PLACEHOLDER = "%name%"
        private const val SPACE_CHAR = ' '
        private const val PUNCTUATION_CHARS = ",.!?-="
        private const val HANDSFREE_TAG = "(HANDSFREE)"
        /** The bus event of an outgoing message starting, such as a push-to-talk press. */
        private const val MESSAGE_OUT_START_ATTEMPT = 71
        private const val MAX_PHONETIC_LENGTH = 8
        /**
         * Only ASCII digits are spelled out. Other characters for which isDigit is true still
         * trigger the rewrite in replaceDigitsWithWords but are copied unchanged.
         */
        private val DIGIT_WORDS = mapOf(
            '0' to "zero", '1' to "one", '2' to "two", '3' to "three", '4' to "four",
            '5' to "five", '6' to "six", '7' to "seven", '8' to "eight", '9' to "nine"
        )
        /**
         * Matches runs of whitespace or hyphens, so each run collapses to a single space.
         */
        private val WHITESPACE_REGEX = Regex("[\\s-]+")
        /** Contact types also matched by sub-phrases of their names. */
        private val PHONETIC_CONTACT_TYPES = intArrayOf(0, 2)
    }
}
