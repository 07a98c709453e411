/*
 * Suspends until CommMessageApi returns the compose catalog for the activity's application
 * context.
 */
package eu.norronex.ghostlab

import org.json.JSONObject

suspend fun composeCatalogFor(activity: CommInboxActivity): JSONObject {
    return CommMessageApi.composeCatalog(activity.applicationContext)
}
