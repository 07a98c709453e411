package eu.norronex.ghostlab

import org.json.JSONObject

/**
 * resumeMedia calls this inside withContext(Dispatchers.IO), off the main thread.
 */
suspend fun resumeMediaCatalogFor(activity: CommInboxActivity): JSONObject {
    return CommMessageApi.composeCatalog(activity.applicationContext)
}
