/*
 * Turns a history message's raw text into either a HistoryListItemTextInfo for the list or a plain
 * string for notifications. Each public entry point calls produceResult with a builder lambda.
 * produceResult picks the links from explicit links, links stored on the item, or a fresh search.
 * It then returns one of three results: a link button, a sign-in button, or clickified text with
 * no button. The async variant returns a result at once and can later deliver a blocking parse on
 * the main thread through its callback.
 */
package com.seldezo.ui.history

import android.net.Uri
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.contacts.Contact
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.links.Link
import com.seldezo.core.links.Links
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.CustomizationMesh
import com.seldezo.platform.Utils
import com.seldezo.ui.Clickify
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class HistoryLink {

    /**
     * begin is the index where the message text before the button is cut off, and text is the
     * button label.
     */
    class LinkText(val begin: Int, val text: String)

    companion object {

        /**
         * A label longer than this, or an empty one, is replaced by the localized learn-more
         * string.
         */
        private const val MAX_LABEL_LENGTH = 25

        /**
         * Parses text message (called from the main thread), and creates
         * structured text info object.
         */
        @JvmStatic
        fun parseTextMessage(
            contactName: String?,
            contactIsChannel: Boolean,
            messageText: String?,
            historyItemImpl: HistoryItemImpl?,
            itemIsIncoming: Boolean,
            language: LanguageManager
        ): HistoryListItemTextInfo {
            // The search here is blocking, so links it finds are stored on the item for later
            // calls.
            return produceResult(
                contactName, contactIsChannel, messageText, historyItemImpl, null, true, itemIsIncoming, language,
            ) { parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager ->
                createTextInfo(parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager)
            }
        }

        /**
         * Parses text message (called from the main thread), and creates
         * structured text info object.
         */
        @JvmStatic
        fun parseTextMessageAsync(
            contactName: String?,
            contactIsChannel: Boolean,
            messageText: String?,
            historyItemImpl: HistoryItemImpl?,
            itemIsIncoming: Boolean,
            language: LanguageManager,
            cb: (HistoryListItemTextInfo) -> Unit
        ): HistoryListItemTextInfo {
            // Links are already stored in the history item, parse right away
            if (historyItemImpl != null && historyItemImpl.hasLinks()) {
                // Links stored on the item are reused here, so no search runs and the callback is
                // never invoked.
                return produceResult(
                    contactName, contactIsChannel, messageText,
                    historyItemImpl, null, false, itemIsIncoming, language,
                ) { parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager ->
                    createTextInfo(parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager)
                }
            }
            // Otherwise, some links may be found, so proceed parsing on a background
            // thread
            CoroutineScope(Dispatchers.Default).launch(Dispatchers.Default) {
                // The background parse takes the blocking path, which also writes the found links
                // onto the item.
                val info = parseTextMessage(
                    contactName, contactIsChannel, messageText,
                    historyItemImpl, itemIsIncoming, language
                )
                // The callback always runs on the main thread, so callers can update views from
                // it.
                withContext(Dispatchers.Main) {
                    cb(info)
                }
            }
            // The caller gets this non-blocking result at once; its links are not stored, and the
            // callback later delivers the blocking result.
            return produceResult(
                contactName, contactIsChannel, messageText, historyItemImpl, null, false, itemIsIncoming, language,
            ) { parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager ->
                createTextInfo(parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager)
            }
        }

        /**
         * Parses text message, and creates a structured text info object suitable
         * for using in notifications.
         */
        @JvmStatic
        fun parseTextMessageForNotification(
            contactName: String?,
            contactIsChannel: Boolean,
            messageText: String?,
            links: List<Link>?,
            language: LanguageManager
        ): String {
            // There is no item, so the given links override any search, and a search result is
            // never stored. The sign-in button flag is fixed to true, and the result is flattened
            // to a string.
            return produceResult(
                contactName, contactIsChannel, messageText, null, links, true, true, language,
            ) { parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager ->
                buildButtonText(parsed, links, buttonText, buttonEnabled, buttonType, buttonUrl, langManager)
            }
        }

        /**
         * This method parses text message and returns a text info suitable
         * to create UI model from it.
         */
        private fun <ResultType> produceResult(
            contactName: String?,
            contactIsChannel: Boolean,
            messageText: String?,
            historyItemImpl: HistoryItemImpl?,
            overrideLinks: List<Link>?,
            findLinksBlocking: Boolean,
            itemIsIncoming: Boolean,
            language: LanguageManager,
            produce: (CharSequence?, List<Link>?, String?, Boolean, HistoryListItemButtonType?, String?, LanguageManager) -> ResultType,
        ): ResultType {
            // A null message becomes an empty string through Utils.nullToEmpty, so the substring
            // calls below work on a non-null value.
            val parsedMessageText = Utils.nullToEmpty(messageText)
            // Order: explicit links, then links stored on the item, then a search; only a blocking
            // search's result is written back so later calls reuse it.
            val links = overrideLinks ?: historyItemImpl?.links ?: run {
                val foundLinks = Links.findLinks(parsedMessageText, 7, findLinksBlocking)
                if (findLinksBlocking) historyItemImpl?.links = foundLinks
                foundLinks
            }
            // History message with a button. Only happening in DM
            if (contactName != null && links.isNotEmpty()) {
                // Only the last link can become a button.
                val lastLink = links[links.size - 1]
                // A button is offered only when the message ends with the link. For example, in a
                // 20-character text with a link spanning 8 to 20, end 20 >= length 20 qualifies.
                if (lastLink.end >= parsedMessageText.length) {
                    val linkUrl = parsedMessageText.substring(
                        lastLink.begin, min(lastLink.end, parsedMessageText.length)
                    )
                    // The link-button case needs a direct chat, not a channel, a contact name that
                    // Contact.isSameName matches to "f##", and exactly one link.
                    if (!contactIsChannel && Contact.isSameName("f##", contactName) && links.size == 1) {
                        val linkInfo = findLinkLabel(parsedMessageText, lastLink, language)
                        val messageType = HistoryListItemButtonType.Link
                        // The text before the label or link is trimmed, and an empty remainder
                        // becomes null.
                        val linkText = Utils.emptyToNull(
                            parsedMessageText.substring(0, linkInfo.begin).trim()
                        )
                        // No links are passed on, so the remaining text is not clickified, and the
                        // button is always enabled.
                        return produce(linkText, null, linkInfo.text, true, messageType, linkUrl, language)
                    } else if (!contactIsChannel && isAsoLink(linkUrl)) {
                        // Any number of links is allowed here. The button is enabled only for
                        // incoming items.
                        val text = language.optString("history_button_sign_in")
                        val messageType = HistoryListItemButtonType.Aso(SignInContext(SignInMethod.LINK))
                        val linkText = Utils.emptyToNull(
                            parsedMessageText.substring(0, lastLink.begin).trim()
                        )
                        return produce(linkText, null, text, itemIsIncoming, messageType, linkUrl, language)
                    }
                }
            }
            // Default behavior with clickify formatting
            val text = Clickify.createText(parsedMessageText, links)
            // The fallback case clickifies every link and shows no button.
            return produce(Utils.emptyToNull(text.trim()), links, null, false, null, null, language)
        }

        /** Finds a hint string for the button that shows a link URL. */
        private fun findLinkLabel(
            messageText: String,
            lastLink: Link,
            language: LanguageManager
        ): LinkText {
            // For example, with "Intro\nGuide: " before the link, index is 6 and the colon is at
            // 11, so the label is "Guide" and begin is 6. That leaves "Intro" as the message.
            val linkBegin = messageText.substring(0, lastLink.begin)
            val index = linkBegin.lastIndexOf("\n") + 1
            var labelEnd = linkBegin.lastIndexOf(":")
            // A colon at or before the line start does not count, so the whole last line before
            // the link becomes the label candidate.
            if (labelEnd <= index) {
                labelEnd = lastLink.begin
            }
            val label = if (labelEnd > index) linkBegin.substring(index, labelEnd).trim() else null
            if (label.isNullOrEmpty() || label.length > MAX_LABEL_LENGTH) {
                // With the fallback label, begin stays at the link start, so all text before the
                // link remains as the message.
                return LinkText(lastLink.begin, language.optString("history_button_learn_more"))
            }
            return LinkText(index, label)
        }

        private fun buildButtonText(
            messageText: CharSequence?,
            links: List<Link>?,
            actionButtonName: String?,
            isActionButtonEnabled: Boolean,
            buttonType: HistoryListItemButtonType?,
            linkUrl: String?,
            language: LanguageManager
        ): String {
            return if (messageText != null &&
                actionButtonName != null
            ) {
                // The localized template has its %text% and %name% placeholders filled in. The
                // links, enabled flag, button type and URL play no part in the string.
                val message = language.optString("history_message_with_button_mock")
                message
                    .replace("%text%", messageText.toString())
                    .replace("%name%", actionButtonName)
            } else {
                Utils.nullToEmpty(messageText).toString()
            }
        }

        private fun createTextInfo(
            messageText: CharSequence?,
            links: List<Link>?,
            actionButtonName: String?,
            isActionButtonEnabled: Boolean,
            buttonType: HistoryListItemButtonType?,
            linkUrl: String?,
            language: LanguageManager
        ): HistoryListItemTextInfo {
            // The produced values are copied straight into the text info, with no further
            // processing.
            return HistoryListItemTextInfo(
                messageText,
                links,
                actionButtonName,
                isActionButtonEnabled,
                buttonType,
                linkUrl
            )
        }

        private fun isAsoLink(url: String): Boolean {
            // Only URLs that CustomizationMesh counts as hosted-network URLs qualify, and a parse
            // failure also yields false.
            if (!CustomizationMesh.isHostedNetworkUrl(url)) return false
            val uri = try {
                Uri.parse(url)
            } catch (e: Throwable) {
                return false
            }
            val segments = uri.pathSegments
            // The path must have at least three segments and start with app/aso. For example,
            // /app/aso/x matches, but /app/aso does not.
            return segments.size >= 3 &&
                    segments[0] == "app" &&
                    segments[1] == "aso"
        }
    }
}
