/*
 * Fetches outbox data for the catalog's owner starting at cursor; getString throws JSONException
 * if owner is absent.
 */
package eu.norronex.ghostlab

import org.json.JSONObject

suspend fun outboxDataFor(activity: CommInboxActivity, catalog: JSONObject, cursor: String): JSONObject {
    return CommMessageApi.outbox(activity.applicationContext, catalog.getString("owner"), cursor)
}
