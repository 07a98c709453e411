/*
 * Resumes composing after a media pick. It reloads the catalog on the IO dispatcher and rejects
 * any owner change in the catalog or the result. It takes the attachment from the result's JSON
 * extra, or keeps the draft's own when result is null. Only a visible activity whose serial still
 * equals attempt gets updated.
 */
package eu.norronex.ghostlab

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun resumeMedia(draft: CommInboxActivity.Draft, result: Intent?, activity: CommInboxActivity, attempt: Int) {
    try {
        val catalog = withContext(Dispatchers.IO) {
            resumeMediaCatalogFor(activity)
        }
        if (catalog.getString("owner") != draft.owner) {
            throw IllegalStateException("MESSAGE_MAILBOX_CHANGED")
        }
        val attachment = if (result != null) {
            if (result.getStringExtra("owner") != draft.owner) {
                throw IllegalStateException("MESSAGE_MAILBOX_CHANGED")
            }
            JSONObject(result.getStringExtra("attachment") ?: throw IllegalStateException("MEDIA_INVALID_FILE"))
        } else {
            draft.attachment
        }
        if (activity.visible && attempt == activity.serial) {
            activity.mediaDraft = null
            activity.owner = catalog.getString("owner")
            activity.showComposer(catalog, draft.reply, attempt, draft.copy(attachment = attachment))
        }
    } catch (exception: Exception) {
        // mediaDraft is cleared even for a stale attempt, but fail reports only to a current,
        // visible activity.
        activity.mediaDraft = null
        if (activity.visible && attempt == activity.serial) {
            activity.fail(exception)
        }
    }
}
