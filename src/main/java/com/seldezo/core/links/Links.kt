package com.seldezo.core.links

import android.util.Patterns
import java.util.Objects
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Finds web, mail and phone links in text.
 */
object Links {

    private val punctuationChars = arrayOf('.', '?', '!')

    /**
     * Lazily created comparator sorting links by begin, then by end.
     */
    private val comparator : Comparator<Link> by lazy {
        // A null link sorts as if it began and ended at 0.
        object : Comparator<Link> {
            override fun compare(a: Link?, b: Link?): Int {
                val thisBegin = a?.begin ?: 0
                val thisEnd = a?.end ?: 0
                val thatBegin = b?.begin ?: 0
                val thatEnd = b?.end ?: 0

                if (thisBegin != thatBegin) {
                    return if (thisBegin < thatBegin) -1 else 1
                }
                if (thisEnd != thatEnd) {
                    return if (thisEnd < thatEnd) -1 else 1
                }
                return 0
            }
        }
    }

    /**
     * Strings not longer than this are searched for links as a whole.
     */
    private const val MIN_LEN_PER_TASK = 1000

    /**
     * Length per task used to pick the number of tasks.
     */
    private const val MAX_LEN_PER_TASK = 5000

    /**
     * The minimum number of concurrent search coroutines allowed.
     */
    private const val MIN_PARALLEL_TASKS = 2

    /**
     * The maximum number of concurrent search coroutines allowed.
     */
    private const val MAX_PARALLEL_TASKS = 8

    /**
     * Checks if string ends with a punctuation mark.
     */
    private fun endsWithPunctuation(text: String): Boolean =
        punctuationChars.contains(text.last())

    /**
     * Searches the text for the link types in the mask, ignoring a trailing punctuation char.
     * Positions of found links are shifted by the offset.
     */
    private fun extractLinks(text: String, maskType: Int, offset: Int): List<Link> {
        // Text must not be empty, because last() throws on it. A sentence-ending '.', '?' or '!'
        // is left out so it is not taken into the last link.
        val textWithoutLastPunctuationChar = if (endsWithPunctuation(text)) {
            text.substring(0, text.length - 1)
        } else text

        val links = mutableListOf<Link>()

        if ((maskType and 1) != 0) {
            val matcher = Patterns.WEB_URL.matcher(textWithoutLastPunctuationChar)
            while (matcher.find()) {
                links.add(
                    Link(
                        Objects.requireNonNull<String>(matcher.group(0)),
                        1,
                        matcher.start() + offset,
                        matcher.end() + offset
                    )
                )
            }

        }
        if ((maskType and 2) != 0) {
            val matcher = Patterns.EMAIL_ADDRESS.matcher(textWithoutLastPunctuationChar)
            while (matcher.find()) {
                links.add(
                    Link(
                        Objects.requireNonNull<String>(matcher.group(0)),
                        2,
                        matcher.start() + offset,
                        matcher.end() + offset
                    )
                )
            }

        }
        if ((maskType and 4) != 0) {
            val matcher = Patterns.PHONE.matcher(textWithoutLastPunctuationChar)
            while (matcher.find()) {
                // Phone matches of 4 chars or fewer are skipped.
                if (matcher.end() - matcher.start() > 4) {
                    links.add(
                        Link(
                            Objects.requireNonNull<String>(matcher.group(0)),
                            4,
                            matcher.start() + offset,
                            matcher.end() + offset
                        )
                    )
                }
            }
        }

        // Matches from the three patterns may share or overlap positions, so only one link per
        // span is kept.
        return sortAndRemoveDuplicates(links)
    }

    /**
     * Checks this string for links, depending on the flags constructs collection of links sorted
     * by position and ending in the given string.
     *
     * @param string String to search links in.
     * @param maskType Link types to search for.
     * @param findLinksBlocking True to split long strings across coroutines, False to search on the current thread.
     * @return The list of found links sorted by position.
     */
    @JvmStatic
    fun findLinks(string: String?, maskType: Int, findLinksBlocking: Boolean): List<Link> {
        // Null or blank input returns an empty list without searching.
        if (string == null || string.isBlank()) {
            return emptyList()
        }

        var links: List<Link> = emptyList()
        val textLength = string.length
        if (findLinksBlocking && textLength > MIN_LEN_PER_TASK) {
            // For example, 12000 chars gives 12000 / 5000 = 2 tasks, 60000 gives 12, capped to 8,
            // and 1500 gives 0, raised to 2.
            val numberOfTasks = max(
                MIN_PARALLEL_TASKS,
                min(textLength / MAX_LEN_PER_TASK, MAX_PARALLEL_TASKS)
            )
            val substringLength = textLength / numberOfTasks

            // This blocks the caller until every chunk is searched, while the chunks run on
            // Dispatchers.Default.
            runBlocking {
                val tasks = mutableListOf<Deferred<List<Link>>>()
                withContext(coroutineContext) {
                    for (index in 0 until numberOfTasks) {
                        val chunkStart = index * substringLength
                        // Each chunk also covers the next one, so a link crossing a boundary is
                        // found whole; the last chunk takes the remainder. For example, 12001 chars
                        // in 2 tasks gives [0, 12000) and [6000, 12001).
                        val chunkEnd = if (index == numberOfTasks - 1) textLength else min(textLength, chunkStart + 2 * substringLength)
                        tasks.add(async(Dispatchers.Default) {
                            // chunkStart shifts chunk-relative positions back into positions in
                            // the whole string.
                            extractLinks(string.substring(chunkStart, chunkEnd), maskType, chunkStart)
                        })
                    }
                    // The per-chunk lists are each sorted, but they are sorted again and
                    // de-duplicated as one list.
                    links = sortAndRemoveDuplicates(tasks.awaitAll().flatten())
                }
            }
        } else {
            links = extractLinks(string, maskType, 0)
        }

        return links
    }

    /**
     * By default, strings longer than 1000 chars are split across coroutines.
     */
    @JvmStatic
    fun findLinks(string: String?, maskType: Int): List<Link> = findLinks(string, maskType, true)

    /**
     * Sorts link list by begin and end index, removes duplicates and overlapping links.
     */
    private fun sortAndRemoveDuplicates(links: List<Link>): List<Link> {
        // This sorts a copy, so the caller's list is left unchanged.
        val sorted = links.sortedWith(comparator).toMutableList()

        var head = 0
        var tail: Int
        var alreadySaved: Link
        var newCandidate: Link

        // Every link up to head is kept and overlaps none before it. When an entry at head is
        // removed, the next one moves into head and is compared again.
        while (head < sorted.size - 1) {
            alreadySaved = sorted[head]
            tail = head + 1
            newCandidate = sorted[tail]

            if (alreadySaved.begin == newCandidate.begin) {
                // the link with the larger end is preferred
                if (alreadySaved.end <= newCandidate.end) {
                    // On equal begin and end, the later one in sort order stays.
                    sorted.removeAt(head)
                } else {
                    sorted.removeAt(tail)
                }
                continue
            }
            // end is exclusive, so links that only touch, such as [0, 5) and [5, 9), are both
            // kept.
            if (alreadySaved.end > newCandidate.begin) {
                sorted.removeAt(tail)
                continue
            }
            head = tail
        }

        return sorted
    }
}
