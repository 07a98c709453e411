/*
 * Persists log lines into files under a folder and reads them back, so entries from the current
 * run and the previous run can both be dumped. Callers of write only enqueue text. A single
 * coroutine, started on demand, drains the queue and writes each entry to the standard store and
 * optionally to a per-tag diagnostic store. The same coroutine runs dump and stop requests as
 * FutureTasks while the caller blocks. The pendingEntries lock guards both queues and writerJob,
 * while stream, failure and rotation state is touched from the writer.
 */
package com.seldezo.core

import com.seldezo.di.IoDispatcher
import com.seldezo.util.FileFolder
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.util.LinkedList
import java.util.concurrent.FutureTask
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Standard store files are named log0/log1 for this run and old0/old1 for the previous one. Tag
 * files are named diag_<tag>_log<n> or diag_<tag>_old<n>. Within a run, index 1 is the current
 * file and index 0 the one rotated out before it.
 */
class PersistingLoggerImpl @Inject constructor(
	val folder: FileFolder,
	@param:IoDispatcher dispatcher: CoroutineDispatcher = Dispatchers.IO,
): PersistingLogger {
	override var maxEntryCount: Int = DEFAULT_MAX_ENTRY_COUNT
	var maxTagEntryCount: Int = DEFAULT_MAX_TAG_ENTRY_COUNT
	/**
	 * Caps the merged diagnostic dump as a whole. maxTagEntryCount caps each tag in a dump and
	 * each tag store before it rotates.
	 */
	var maxDiagEntryCount: Int = DEFAULT_MAX_DIAG_ENTRY_COUNT
	/**
	 * A writer started by write waits this long first, so a burst of entries shares one writer
	 * run; writers started for tasks skip the wait.
	 */
	override var writeDelayMs: Long = DEFAULT_WRITE_DELAY_MS

	private var errorHandler: ((String, Throwable) -> Unit)? = null

	private val scope = CoroutineScope(dispatcher)
	private var writerJob: Job? = null
	/**
	 * Both queues are guarded by locking pendingEntries, and queued entries are always taken
	 * before queued tasks.
	 */
	private val pendingEntries = LinkedList<PendingEntry>()
	private val pendingTasks = LinkedList<Runnable>()

	/**
	 * Holds the number of entries written into the store's current index-1 file and its open
	 * stream, which is null until the next write opens one.
	 */
	data class ActiveLogState(
		var entryCounter: Int = 0,
		var currentStream: FileOutputStream? = null,
	)

	/**
	 * Keyed by store key: standardStoreKey, or diagStorePrefix plus an encoded tag.
	 */
	private val activeStates = HashMap<String, ActiveLogState>()
	/**
	 * Stores that failed to open or write are skipped by perform until closeAllStreams clears this
	 * set.
	 */
	private val failedStoreKeys = HashSet<String>()

	/**
	 * Lets rotateFiles move the previous run aside once. closeAllStreams clears it, so the first
	 * write after stop moves this run's files to the old names.
	 */
	private var storageOpened: Boolean = false
	/**
	 * Matches a bracketed letter, a date, a time with milliseconds and a space; a tag, if any,
	 * follows right after in parentheses.
	 */
	private val timestampPattern = Regex("^\\[[A-Za-z]\\] \\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} ")

	/**
	 * One queued write: the two-line record and the store keys it goes to.
	 */
	data class PendingEntry(
		val data: String,
		val storeKeys: List<String>
	)

	// Used to sort "dumpDiagnostics" results, so "[e]" entries from the standard log files get merged with entries from the tag files.
	data class TimedLogEntry(
		val timestamp: Long,
		val entry: String,
		val order: Long
	)

	override fun setErrorHandler(handler: ((String, Throwable) -> Unit)?) {
		errorHandler = handler
	}

	/**
	 * Runs on the writer, so queued entries are written and flushed before reading. With since >
	 * 0, every entry at or after since is returned; otherwise each run's section keeps only its
	 * last maxEntryCount entries. The previous run comes first under oldLogBanner, then the
	 * current run under newLogBanner, and each banner is added only when its section is non-empty.
	 */
	override fun dump(entries: MutableList<String>, since: Long): Long {
		return runTaskSynchronously(
			task = java.util.concurrent.FutureTask {
				val limit = if (since > 0) Int.MAX_VALUE else maxEntryCount

				// Index 0 is read before index 1 because it holds the entries rotated out earlier,
				// which keeps the output in chronological order.
				val tmpOld = ArrayList<String>(maxEntryCount * 2)
				readEntriesSince(getLogFileName(true, 0), since, tmpOld)
				val latestOldTimestamp = readEntriesSince(getLogFileName(true, 1), since, tmpOld)

				if (tmpOld.isNotEmpty()) {
					entries.add(oldLogBanner)
				}
				appendLimited(tmpOld, entries, limit)
				tmpOld.clear()

				readEntriesSince(getLogFileName(false, 0), since, tmpOld)
				val latestNewTimestamp = readEntriesSince(getLogFileName(false, 1), since, tmpOld)

				if (tmpOld.isNotEmpty()) {
					entries.add(newLogBanner)
				}
				appendLimited(tmpOld, entries, limit)

				maxOf(latestOldTimestamp, latestNewTimestamp)
			},
			defaultResult = 0L,
			errorHandler = { error: Throwable ->
				errorHandler?.invoke("Failed to dump persisting log entries", error)
			}
		)
	}

	/**
	 * An empty tag set means every tag that has a file on disk. For each tag, a run's two files
	 * are read, sorted and cut to the last limit entries. Error entries from the standard log that
	 * the requested tags do not cover are then added, and the run is sorted again. The old and new
	 * runs are concatenated, and the total is capped.
	 */
	override fun dumpDiagnostics(
		entries: MutableList<String>,
		since: Long,
		tags: Set<String>
	): Long {
		return runTaskSynchronously(
			task = java.util.concurrent.FutureTask {
				val limit = if (since > 0) Int.MAX_VALUE else maxTagEntryCount
				val globalLimit = if (since > 0) Int.MAX_VALUE else maxDiagEntryCount
				var latestTimestamp = 0L
				// Sorting breaks equal timestamps by this counter, so such entries keep the order
				// in which they were read.
				var oldEntrySequence = 0L
				val encodedTags = if (tags.isEmpty()) {
					listTags()
				} else {
					// Requested tags are encoded to match file names, e.g. "net io" becomes
					// "net-io".
					tags.mapTo(linkedSetOf()) { tag -> encodeTag(tag) }
				}

				val allOldEntries = ArrayList<TimedLogEntry>(maxTagEntryCount * max(1, encodedTags.size))
				for (tag in encodedTags) {
					val tmpOld = ArrayList<TimedLogEntry>(maxTagEntryCount * 2)
					var tagLatest = readFileEntries(getDiagFileName(tag, true, 0), since) { timestamp, entry ->
						tmpOld.add(TimedLogEntry(timestamp, entry, oldEntrySequence++))
					}
					tagLatest = maxOf(
						tagLatest,
						readFileEntries(getDiagFileName(tag, true, 1), since) { timestamp, entry ->
							tmpOld.add(TimedLogEntry(timestamp, entry, oldEntrySequence++))
						}
					)
					latestTimestamp = maxOf(latestTimestamp, tagLatest)
					allOldEntries.addAll(trimTimedEntries(tmpOld, limit))
				}
				latestTimestamp = maxOf(
					latestTimestamp,
					dumpDiagFile(true, since, tags, allOldEntries) { oldEntrySequence++ }
				)

				val mergedEntries = ArrayList<String>()
				appendTimedEntries(allOldEntries, mergedEntries)

				val allNewEntries = ArrayList<TimedLogEntry>(maxTagEntryCount * max(1, encodedTags.size))
				var newEntrySequence = oldEntrySequence
				for (tag in encodedTags) {
					val tmpNew = ArrayList<TimedLogEntry>(maxTagEntryCount * 2)
					var tagLatest = readFileEntries(getDiagFileName(tag, false, 0), since) { timestamp, entry ->
						tmpNew.add(TimedLogEntry(timestamp, entry, newEntrySequence++))
					}
					tagLatest = maxOf(
						tagLatest,
						readFileEntries(getDiagFileName(tag, false, 1), since) { timestamp, entry ->
							tmpNew.add(TimedLogEntry(timestamp, entry, newEntrySequence++))
						}
					)
					latestTimestamp = maxOf(latestTimestamp, tagLatest)
					allNewEntries.addAll(trimTimedEntries(tmpNew, limit))
				}
				latestTimestamp = maxOf(
					latestTimestamp,
					dumpDiagFile(false, since, tags, allNewEntries) { newEntrySequence++ }
				)
				appendTimedEntries(allNewEntries, mergedEntries)

				// Only the combined list is capped by globalLimit, keeping its tail, e.g. 12,000
				// merged lines with a limit of 10,000 lose their first 2,000.
				appendLimited(mergedEntries, entries, globalLimit)

				latestTimestamp
			},
			defaultResult = 0L,
			errorHandler = { error: Throwable ->
				errorHandler?.invoke("Failed to dump persisting diagnostic entries", error)
			}
		)
	}

	/**
	 * Each record is a timestamp line and a text line, with embedded newlines stored as a
	 * backslash and n, so a record always spans exactly two lines. A tag failing isValidTag is
	 * dropped, leaving the entry in the standard store only, unless it is a "[v]" entry.
	 */
	override fun write(timestamp: Long, entry: String, tag: String?) {
		val data = "$timestamp\n${entry.replace("\n", "\\n")}\n"
		val diagTag = tag?.takeIf(::isValidTag)?.let(::encodeTag)?.let { encoded -> diagStorePrefix + encoded }
		// Untagged verbose entries go to a separate diagnostic store
		val fallbackDiagTag = if (diagTag == null && entry.startsWith("[v]")) encodeTag(untaggedTag) else null
		// The untagged name encodes to "--untagged--", giving files such as
		// diag_--untagged--_log1.
		val normalizedDiagTag = fallbackDiagTag?.let { encoded -> diagStorePrefix + encoded } ?: diagTag
		val storeKeys = if (normalizedDiagTag == null) {
			listOf(standardStoreKey)
		} else {
			listOf(standardStoreKey, normalizedDiagTag)
		}
		// A writer is started only when none is running; a running writer picks up the new entry
		// because it loops until both queues are empty.
		synchronized(pendingEntries) {
			pendingEntries.add(PendingEntry(data, storeKeys))
			if (writerJob == null) {
				val job = scope.launch {
					perform(true)
				}
				if (!job.isCompleted) {
					writerJob = job
				}
			}
		}
	}

	/**
	 * After queued entries are written, closes every stream on the writer and resets storage, so
	 * the next write starts a new run and moves the current files to the old names.
	 */
	override fun stop() {
		runTaskSynchronously(
			task = java.util.concurrent.FutureTask {
				closeAllStreams()
			},
			defaultResult = Unit,
			errorHandler = { error: Throwable ->
				errorHandler?.invoke("Failed to stop persisting logger", error)
			}
		)
	}

	/**
	 * Opens the folder once per run and moves the previous run aside for the standard log and
	 * every tag: old files are deleted, then new files are renamed to the old names.
	 */
	private fun rotateFiles() {
		if (storageOpened) {
			return
		}

		folder.open()
		storageOpened = true

		val oldLog0FileName = getLogFileName(true, 0)
		val oldLog1FileName = getLogFileName(true, 1)
		folder.deleteFile(oldLog0FileName)
		folder.deleteFile(oldLog1FileName)
		folder.renameFile(getLogFileName(false, 0), oldLog0FileName)
		folder.renameFile(getLogFileName(false, 1), oldLog1FileName)

		// The list is taken once, before any change. All old diag files are deleted in the first
		// loop, so renames in the second loop target names no longer present.
		val fileNames = folder.list()
		for (fileName in fileNames) {
			val parsed = parseDiagFileName(fileName)
			if (parsed != null && parsed.second) {
				folder.deleteFile(fileName)
			}
		}

		for (fileName in fileNames) {
			val parsed = parseDiagFileName(fileName) ?: continue
			val tag = parsed.first
			val fileNameOld = parsed.second
			val index = parsed.third
			if (fileNameOld) {
				continue
			}
			folder.renameFile(fileName, getDiagFileName(tag, old = true, index = index))
		}
	}

	/**
	 * Returns the tag, whether the file is old, and the index, e.g. "diag_net-io_old1" gives
	 * ("net-io", true, 1). Names that do not split into exactly three parts on '_' are ignored,
	 * which is why encodeTag replaces underscores.
	 */
	private fun parseDiagFileName(fileName: String): Triple<String, Boolean, Int>? {
		if (!fileName.startsWith(diagFilePrefix)) {
			return null
		}

		val parts = fileName.split('_')
		if (parts.size != 3) {
			return null
		}

		val tag = parts[1]
		val typeAndIndex = parts[2]
		val isOld = typeAndIndex.startsWith(oldFilePrefix)
		val isNew = typeAndIndex.startsWith(logFilePrefix)
		if (!isOld && !isNew) {
			return null
		}
		val index = typeAndIndex.lastOrNull()?.takeIf { it == '0' || it == '1' } ?: return null
		return Triple(tag, isOld, index.toString().toInt())
	}

	/**
	 * Replaces every character that is not an ASCII letter or digit with '-' and keeps at most 32
	 * characters, e.g. "my_tag x" becomes "my-tag-x". Distinct tags can therefore share one store.
	 */
	private fun encodeTag(tag: String): String {
		val sb = StringBuilder(minOf(tag.length, maxEncodedTagLength))
		for (ch in tag) {
			if (sb.length >= maxEncodedTagLength) {
				break
			}
			val isAsciiLetter = ch in 'A'..'Z' || ch in 'a'..'z'
			val isDigit = ch in '0'..'9'
			sb.append(if (isAsciiLetter || isDigit) ch else separatorChar)
		}
		return sb.toString()
	}

	/**
	 * Accepts at most 64 characters made of ASCII letters, digits, space, '-' and '_'; an empty
	 * tag also passes.
	 */
	private fun isValidTag(tag: String): Boolean {
		if (tag.length > maxTagLength) {
			return false
		}

		for (ch in tag) {
			val isAsciiLetter = ch in 'A'..'Z' || ch in 'a'..'z'
			val isDigit = ch in '0'..'9'
			val isSpecial = ch == ' ' || ch == '-' || ch == '_'
			if (!isAsciiLetter && !isDigit && !isSpecial) {
				return false
			}
		}

		return true
	}

	private fun getMaxEntriesFor(storeKey: String): Int {
		return when (storeKey) {
			standardStoreKey -> maxEntryCount
			else -> maxTagEntryCount
		}
	}

	/**
	 * Each pass takes one entry, or a task when no entry is queued, and the loop ends only when
	 * both queues are empty and all written streams are flushed. writerJob is cleared under the
	 * same lock as the emptiness check, so a write arriving afterwards starts a new writer.
	 */
	private suspend fun perform(wait: Boolean) {
		if (wait) {
			delay(writeDelayMs)
		}

		rotateFiles()

		var pendingStoreKeys = HashSet<String>()
		var isFinished = false
		while (!isFinished) {
			var writeEntry: PendingEntry?
			var task: Runnable?

			synchronized(pendingEntries) {
				writeEntry = if (pendingEntries.isNotEmpty()) pendingEntries.pop() else null
				task = if (writeEntry == null && pendingTasks.isNotEmpty()) pendingTasks.pop() else null
				if (task == null && writeEntry == null && pendingStoreKeys.isEmpty()) {
					writerJob = null
					isFinished = true
				}
			}

			// Flush the streams written so far before running a task and once nothing is left to write.
			if (pendingStoreKeys.isNotEmpty() && writeEntry == null) {
				for (key in pendingStoreKeys) {
					runSafely {
						activeStates[key]?.currentStream?.flush()
					}
				}
				pendingStoreKeys = HashSet()
			}

			task?.run()
			val entry = writeEntry
			if (entry != null) {
				// Called again here because a stop task run earlier in this loop clears
				// storageOpened.
				rotateFiles()
				for (storeKey in entry.storeKeys) {
					if (storeKey in failedStoreKeys) {
						continue
					}
					val state = activeStates.getOrPut(storeKey) { ActiveLogState() }
					// At the limit, the current file becomes index 0 and a fresh index 1 is
					// started, so a store with a limit of 10,000 holds up to 20,000 entries on
					// disk.
					if (state.entryCounter >= getMaxEntriesFor(storeKey)) {
						rotateStore(storeKey)
					}
					// A missing stream is opened on index 1, truncating any leftover file; if
					// opening fails, the store is marked failed and skipped.
					val stream = state.currentStream
						?: openStoreStream(storeKey, getStoreFileName(storeKey, 1))?.also { opened -> state.currentStream = opened }
						?: continue
					// A failed write is reported and marks the store failed, so later entries skip
					// it until the next run.
					runSafely(
						onError = { error: Throwable ->
							recordWriteFailure(storeKey, error)
						}
					) {
						stream.write(entry.data.toByteArray())
					}
					state.entryCounter++
					pendingStoreKeys.add(storeKey)
				}
			}
		}
	}

	/**
	 * Does nothing when the store has no open stream. Index 0 is deleted first so that index 1 can
	 * take its name.
	 */
	private fun rotateStore(storeKey: String) {
		val state = activeStates[storeKey] ?: return
		val stream = state.currentStream ?: return

		runSafely {
			stream.flush()
		}
		runSafely {
			stream.close()
		}

		val oldName = getStoreFileName(storeKey, 0)
		val newName = getStoreFileName(storeKey, 1)
		folder.deleteFile(oldName)
		folder.renameFile(newName, oldName)
		state.entryCounter = 0
		state.currentStream = null
	}

	/**
	 * Clearing failedStoreKeys lets failed stores be tried again in the next run.
	 */
	private fun closeAllStreams() {
		for (state in activeStates.values) {
			val stream = state.currentStream ?: continue
			runSafely {
				stream.flush()
			}
			runSafely {
				stream.close()
			}
		}
		activeStates.clear()
		failedStoreKeys.clear()
		storageOpened = false
	}

	private fun recordWriteFailure(storeKey: String, error: Throwable) {
		errorHandler?.invoke("Failed to write a persisting entry into $storeKey", error)
		failedStoreKeys.add(storeKey)
	}

	/**
	 * Catches any Throwable and passes it to onError when one is given, so flush and close
	 * failures are ignored.
	 */
	private fun runSafely(
		onError: ((Throwable) -> Unit)? = null,
		block: () -> Unit
	) {
		try {
			block()
		} catch (error: Throwable) {
			onError?.invoke(error)
		}
	}

	private fun openStoreStream(storeKey: String, fileName: String): FileOutputStream? {
		folder.deleteFile(fileName)
		return try {
			folder.open()
			FileOutputStream(File(folder.path, fileName), false)
		} catch (error: Throwable) {
			errorHandler?.invoke("Failed to open a file $fileName", error)
			failedStoreKeys.add(storeKey)
			null
		}
	}

	/**
	 * Reads records as pairs of a timestamp line and a text line and returns the latest timestamp
	 * delivered, or 0 for a missing file. For example, "5", newline, "hi", newline splits into
	 * "5", "hi" and a trailing empty string: (5, hi) is delivered, and the lone empty string ends
	 * the loop.
	 */
	private fun readFileEntries(fileName: String, since: Long, onEntry: (timestamp: Long, entry: String) -> Unit): Long {
		val file = File(folder.path, fileName)
		if (!file.exists()) {
			return 0
		}

		var latest: Long = 0

		try {
			BufferedReader(FileReader(file), 8192).use { reader ->
				val lines = reader.readText().split('\n').iterator()
				while (lines.hasNext()) {
					val ts = lines.next()
					if (!lines.hasNext()) {
						break
					}
					val line = lines.next()
					if (line.isEmpty()) {
						continue
					}

					// Pairs with a non-numeric timestamp or an empty text line are dropped, as are
					// pairs older than since.
					val timestamp = ts.toLongOrNull() ?: continue
					if (timestamp < since) {
						continue
					}

					onEntry(timestamp, line.replace("\\n", "\n"))
					if (timestamp > latest) {
						latest = timestamp
					}
				}
			}
		}
		catch (error: Throwable) {
			// A read error keeps the entries already delivered and returns the latest timestamp
			// seen so far.
			return latest
		}

		return latest
	}

	private fun readEntriesSince(fileName: String, since: Long, entries: MutableList<String>): Long {
		var latest: Long = 0
		readFileEntries(fileName, since) { timestamp, entry ->
			entries.add(entry)
			if (timestamp > latest) {
				latest = timestamp
			}
		}
		return latest
	}

	/**
	 * Keeps the last limit items, e.g. 12 items with a limit of 10 add items 2 through 11.
	 */
	private fun appendLimited(source: List<String>, target: MutableList<String>, limit: Int) {
		target.addAll(if (limit < source.size) source.subList(source.size - limit, source.size) else source)
	}

	/**
	 * Sorts source in place by timestamp, then order, and returns a view of its last limit
	 * entries.
	 */
	private fun trimTimedEntries(source: MutableList<TimedLogEntry>, limit: Int): List<TimedLogEntry> {
		source.sortWith(compareBy({ it.timestamp }, { it.order }))
		return source.subList(if (limit >= source.size) 0 else source.size - limit, source.size)
	}

	private fun appendTimedEntries(source: MutableList<TimedLogEntry>, target: MutableList<String>) {
		source.sortWith(compareBy({ it.timestamp }, { it.order }))
		for (entry in source) {
			target.add(entry.entry)
		}
	}

	/**
	 * Adds error entries from a run's two standard files when the entry has no tag or a tag
	 * outside the requested ones. With no requested tags, error entries carrying any valid tag are
	 * left out.
	 */
	private fun dumpDiagFile(old: Boolean, since: Long, tags: Set<String>, target: MutableList<TimedLogEntry>, nextOrder: () -> Long): Long {
		var latestTimestamp = 0L
		for (index in 0..1) {
			val fileLatest = readFileEntries(getLogFileName(old, index), since) { timestamp, entry ->
				if (entry.startsWith(errorEntryPrefix) && !matchesTags(entry, tags)) {
					target.add(TimedLogEntry(timestamp, entry, nextOrder()))
				}
			}
			latestTimestamp = maxOf(latestTimestamp, fileLatest)
		}
		return latestTimestamp
	}

	private fun matchesTags(line: String, tags: Set<String>): Boolean {
		val tag = extractTagFromEntry(line) ?: return false
		return tags.isEmpty() || tag in tags
	}

	/**
	 * Returns the raw, unencoded tag from the parentheses right after the timestamp prefix.
	 * Returns null when there is no prefix, no opening parenthesis, an empty or unclosed tag, or a
	 * tag failing isValidTag.
	 */
	private fun extractTagFromEntry(entry: String): String? {
		val timestampEnd = findTimestampEnd(entry)
		if (timestampEnd < 0 || timestampEnd >= entry.length || entry[timestampEnd] != '(') {
			return null
		}
		val start = timestampEnd + 1
		val end = entry.indexOf(')', startIndex = start)
		if (end <= start) {
			return null
		}
		val tag = entry.substring(start, end)
		return tag.takeIf(::isValidTag)
	}

	private fun findTimestampEnd(entry: String): Int {
		val match = timestampPattern.find(entry) ?: return -1
		return match.range.last + 1
	}

	/**
	 * Collects the encoded tags from both old and new diag file names, each tag once.
	 */
	private fun listTags(): Set<String> {
		val set = HashSet<String>()
		for (fileName in folder.list()) {
			val tag = parseDiagFileName(fileName)?.first ?: continue
			set.add(tag)
		}
		return set
	}

	private fun getLogFileName(old: Boolean, index: Int): String {
		return (if (old) oldFilePrefix else logFilePrefix) + "${index}"
	}

	private fun getDiagFileName(tag: String, old: Boolean, index: Int): String {
		return diagFilePrefix + tag + "_" + (if (old) oldFilePrefix else logFilePrefix) + "${index}"
	}

	/**
	 * Maps a store key to its current-run file, e.g. "diag:net-io" with index 1 gives
	 * diag_net-io_log1, and the standard key gives log1.
	 */
	private fun getStoreFileName(storeKey: String, index: Int): String {
		return when (storeKey) {
			standardStoreKey -> getLogFileName(false, index)
			else -> getDiagFileName(storeKey.removePrefix(diagStorePrefix), false, index)
		}
	}

	/**
	 * Queues the task, starts a writer with no delay if none is running, and blocks the caller
	 * until the writer has run the task. It must not be called from the writer itself. An
	 * exception thrown by the task, or an interrupted wait, is reported and yields defaultResult.
	 */
	private fun <T> runTaskSynchronously(
		task: FutureTask<T>,
		defaultResult: T,
		errorHandler: ((Throwable) -> Unit)?
	): T {
		synchronized(pendingEntries) {
			pendingTasks.add(task)
			if (writerJob == null) {
				val job = scope.launch {
					perform(false)
				}
				if (!job.isCompleted) {
					writerJob = job
				}
			}
		}

		return try {
			task.get()
		} catch (error: Throwable) {
			errorHandler?.invoke(error)
			defaultResult
		}
	}

	private companion object {
		private const val separatorChar = '-'
		private const val oldLogBanner = "----------- OLD LOG -----------"
		private const val newLogBanner = "----------- NEW LOG -----------"
		private const val standardStoreKey = "__standard__"
		private const val diagStorePrefix = "diag:"
		private const val errorEntryPrefix = "[e]"
		private const val DEFAULT_MAX_ENTRY_COUNT = 10_000
		private const val DEFAULT_MAX_TAG_ENTRY_COUNT = 10_000
		private const val DEFAULT_MAX_DIAG_ENTRY_COUNT = 10_000
		private const val DEFAULT_WRITE_DELAY_MS = 500L
		/**
		 * Longer tags are rejected, while accepted tags are cut to maxEncodedTagLength characters
		 * in file names.
		 */
		private const val maxTagLength = 64
		private const val logFilePrefix = "log"
		private const val oldFilePrefix = "old"
		private const val diagFilePrefix = "diag_"
		private const val untaggedTag = "__untagged__"
		private const val maxEncodedTagLength = 32
	}
}
