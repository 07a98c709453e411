/*
 * Makes the same compose catalog call as composeCatalogFor, through the application context.
 */
package eu.norronex.ghostlab

import org.json.JSONObject

suspend fun outboxCatalogFor(activity: CommInboxActivity): JSONObject {
    return CommMessageApi.composeCatalog(activity.applicationContext)
}
