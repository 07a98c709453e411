/*
 * Serves profile pictures for chatbot contacts. get returns the single cached downloaded picture
 * when it is current. Otherwise it returns a placeholder built from the contact and starts a
 * background download. The mutex-guarded pendingLoad deferred lets overlapping requests await one
 * shared fetch. The fetch's result is stored in cachedImage under the object's monitor and
 * reported through each caller's events callback. A cached picture older than the profile's
 * pictureTimestamp is destroyed before lookup.
 */
package com.seldezo.client.profiles

import android.content.Context
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageImpl
import com.seldezo.core.images.ImageLoader
import com.seldezo.di.BackgroundScope
import com.seldezo.profiles.ChatbotPictureCache
import com.seldezo.profiles.PictureCacheManagerEvents
import com.seldezo.ui.ProfileImageHelperImpl
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class ChatbotPictureCacheImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val logger: Logger,
    private val displayNames: DisplayNames,
    private val config: Config,
    @BackgroundScope private val scope: CoroutineScope,
    private val imageLoader: ImageLoader,
) : ChatbotPictureCache {
    companion object {
        private const val TIMEOUT_MS = 10_000
    }

    /**
     * Guarded by this object's monitor, because get reads it on the caller's thread while the
     * download coroutine writes it.
     */
    private var cachedImage: AccountProfileImage? = null

    private val loadMutex = Mutex()

    // Download in progress; concurrent callers await the same result.
    private var pendingLoad: CompletableDeferred<AccountProfileImage?>? = null

    override fun get(
        contact: Contact,
        events: PictureCacheManagerEvents?,
        token: Any?,
    ): AccountProfileImage {
        // Contacts without a profile bypass the cache and get the generated image.
        val profile = contact.profile ?: return createProfileImage(contact)

        // The stale check and the read share one lock, so a picture outdated by a newer profile
        // timestamp is never returned.
        synchronized(this) {
            discardStalePicture(profile)
            cachedImage?.let { image ->
                return image
            }
        }

        val downloadUrl = profile.largeImage ?: return createProfileImage(contact)

        scope.launch {
            // Only a caller arriving while no load is pending creates the deferred and launches
            // the fetch. It uses that caller's URL and timestamp. Later callers await the same
            // deferred until it is cleared.
            val deferred = loadMutex.withLock {
                pendingLoad
                    ?: CompletableDeferred<AccountProfileImage?>().also { newDeferred ->
                        pendingLoad = newDeferred
                        launch {
                            val image = loadFromNetwork(downloadUrl, profile.pictureTimestamp)
                            // Completing and clearing under the same mutex means a caller either
                            // gets this deferred before it completes or creates a new one
                            // afterwards.
                            loadMutex.withLock {
                                synchronized(this@ChatbotPictureCacheImpl) { cachedImage = image }
                                pendingLoad?.complete(image)
                                pendingLoad = null
                            }
                        }
                    }
            }
            // A failed download yields null, so no event fires and the caller keeps its
            // placeholder.
            val image = deferred.await() ?: return@launch
            events?.onPictureCachePictureLoaded(token, contact.type, "e##", image)
        }

        // Returned right away whether or not a download started; the real picture arrives only
        // through events.
        return createProfileImage(contact)
    }

    private fun createProfileImage(contact: Contact): ProfileImage =
        ProfileImageHelperImpl.contactImage(
            contact,
            displayNames,
            imageLoader,
            config.lightTheme.value.isLight(),
        )

    private fun discardStalePicture(profile: Profile) {
        val timestamp = profile.pictureTimestamp
        val image = cachedImage ?: return
        // For example, a cached timestamp of 100 against a profile timestamp of 120 destroys and
        // clears the cache, while 120 against 120 keeps it.
        if (image.timestamp < timestamp) {
            image.image?.destroy()
            cachedImage = null
        }
    }

    /**
     * Returns null when connecting fails. Otherwise the whole body is buffered in memory before
     * ImageImpl decodes it.
     */
    private fun loadFromNetwork(downloadUrl: String, timestamp: Long): ProfileImage? {
        val stream = try {
            (URL(downloadUrl).openConnection() as HttpURLConnection).run {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                doInput = true
                connect()
                inputStream
            }
        } catch (ex: Exception) {
            logger.writeError("(PROFILE) Error loading chatbot image from network", ex)
            return null
        }

        var result: ProfileImage? = null
        return try {
            stream.use { input ->
                ByteArrayOutputStream().use { output ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                    }
                    val bytes = output.toByteArray()
                    val loadedImage = ImageImpl(appContext, bytes)
                    result = ProfileImage(loadedImage, downloadUrl, timestamp)
                }
            }
            result
        } catch (ex: Exception) {
            logger.writeError("(PROFILE) Error loading chatbot image from network", ex)
            // After an exception, result is still null unless the image was already built, such as
            // when closing a stream throws.
            result
        }
    }
}
