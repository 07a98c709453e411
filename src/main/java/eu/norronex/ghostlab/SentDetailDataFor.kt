/*
 * Fetches sent-message detail for the given key and id using the application context.
 */
package eu.norronex.ghostlab

import org.json.JSONObject

suspend fun sentDetailDataFor(activity: CommInboxActivity, key: String, id: String): JSONObject {
    return CommMessageApi.sentDetail(activity.applicationContext, key, id)
}
