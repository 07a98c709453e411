/*
 * Gives plug-in notifications shared state. Each setter stores the new value and, while the
 * notification is visible, calls the subclass's refresh to rebuild what is shown. Most setters
 * skip the refresh when the value is unchanged, but primaryAction refreshes on every set. Actions
 * are kept unlocalized in a private list and are localized through the language manager each time
 * additionalActions, primaryText or primaryLabel is read.
 */
package com.seldezo.plugins

import com.seldezo.R
import com.seldezo.core.images.ReferencedImage
import com.seldezo.localization.LanguageManager

abstract class PlugInNotificationBase(private val languageManager: LanguageManager): PlugInNotification {

    override var smallIcon: Int = R.drawable.ic_warning
        set(value) {
            if (field != value) {
                field = value
                if (visible) {
                    refresh()
                }
            }
        }

    override var color: Int = com.seldezo.core.R.color.ic_white
        set(value) {
            if (field != value) {
                field = value
                if (visible) {
                    refresh()
                }
            }
        }

    override var multiLineItems: List<CharSequence> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                if (visible) {
                    refresh()
                }
            }
        }

    /**
     * Rebuilt from the localized actions on every read. When two actions share an id, the later
     * one wins because toMap keeps the last pair.
     */
    val actionsById: Map<CharSequence, PlugInNotificationAction>
        get() = additionalActions.map { it.id to it }.toMap()

    /**
     * Returns copies with the text and body localized and the localize flag set to false, so a
     * copy written back is not localized again. For a localized action, a null body is passed to
     * optString as an empty string.
     */
    override var additionalActions: List<PlugInNotificationAction>
        get() = actions.map { action ->
            PlugInNotificationAction(
                action.id,
                if (action.localizeText) languageManager.optString(action.text) else action.text,
                if (action.localizeText) languageManager.optString(action.body ?: "") else action.body,
                false,
                action.dismissOnTap,
                action.opensUi,
                action.tapAction
            )
        }
        set(value) {
            if (actions != value) {
                actions = value
                if (visible) {
                    refresh()
                }
            }
        }

    override var dismissalAction: ((PlugInNotification.Dismissal) -> Unit)? = null

    override var largeIcon: ReferencedImage? = null
        set(value) {
            if (field != value) {
                field = value
                if (visible) {
                    refresh()
                }
            }
        }

    override var primaryAction: PlugInNotificationAction? = null
        set(value) {
            field = value
            if (visible) {
                refresh()
            }
        }

    /**
     * Localizes the body only when the primary action's localizeText is true. It is null when
     * there is no primary action or no body.
     */
    val primaryText: String?
        get() = primaryAction?.body?.run { if (primaryAction?.localizeText == true) languageManager.optString(this) else this }

    val primaryLabel: String?
        get() = primaryAction?.text?.run { if (primaryAction?.localizeText == true) languageManager.optString(this) else this }

    /**
     * Holds the raw, unlocalized actions, and only the additionalActions setter writes them.
     */
    private var actions: List<PlugInNotificationAction> = emptyList()

    abstract override fun refresh()
}
