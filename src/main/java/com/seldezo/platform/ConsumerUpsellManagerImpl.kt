/*
 * Manages the upsell content shown to consumers, which is kept as two complete sets: a default one
 * read from the bundled "consumerupsell" asset folder and a server one fetched over HTTP. The data
 * property returns the server set once it has loaded and otherwise the default set, and the text
 * properties fall back from server to default to localized strings. loadContent decides from
 * needsReload and a one-day expiry stored in config whether to reload either set. update()
 * compares the current locale and theme with those sent in the last request and sets needsReload
 * when they differ. Server images are stored Base64-encoded in cachedImages, and all shared flags
 * are read and written under synchronized(this).
 */
package com.seldezo.platform

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.ConsumerUpsellContent
import com.seldezo.client.core.ConsumerUpsellImage
import com.seldezo.client.core.events.EventImpl
import com.seldezo.config.Config
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.core.Customization
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.UiHelper
import com.seldezo.util.ArrayUtils
import com.seldezo.util.Base64
import com.seldezo.util.StringUtils
import com.seldezo.util.StringUtils.nonEmptyOrNull
import com.seldezo.util.SystemUtils
import com.seldezo.util.TimeHelper
import com.seldezo.utils.StringHelper
import dagger.Lazy
import javax.inject.Provider
import org.json.JSONObject

abstract class ConsumerUpsellManagerImpl(
	private val appContext: Context,
	private val config: Config,
	private val accounts: Lazy<Accounts>,
	private val customizations: Lazy<Customizations>,
	private val powerManager: PowerManager,
	private val languageManager: LanguageManager,
	private val logger: Logger,
	private val consumerUpsellContentProvider: Provider<ConsumerUpsellContent>,
	private val consumerUpsellImageProvider: Provider<ConsumerUpsellImage>,
	private val imageLoader: ImageLoader
) : ConsumerUpsellManager {

	companion object {
		/**
		 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which is added to the stored load time.
		 */
		private const val CONTENT_CACHE_EXPIRATION_TIME_MS = 24 * 60 * 60 * 1000L
		private const val ASSET_FOLDER = "consumerupsell"
		private const val RAW_RESOURCE_TYPE = "raw"
	}

	enum class ConsumerUpsellTheme {
		ANDROID_LIGHT,
		ANDROID_DARK
	}

	enum class ImageExtensionType {
		PNG,
		SVG
	}

	// Save the flag that will let us know if there is actually template data
	private var hasDefaultContent = false
	/**
	 * Set while readDefaultContent is pending so that loadContent does not start a second default
	 * load.
	 */
	private var isLoadingDefaultContent = false
	private var hasServerContent = false
	/**
	 * Set when a request is sent and cleared by applyServerContent, whether the response succeeds
	 * or fails.
	 */
	private var fetchingServerContent = false

	// If the active locale or theme changes, then the content must be reloaded

	private var cachedImages: MutableMap<String, String>? = null
	/**
	 * The locale and theme sent with the last server request, which update() compares against.
	 */
	private var cachedLocale: String? = null
	/**
	 * Starts true so that the first loadContent loads both sets.
	 */
	private var needsReload = true
	private var cachedTheme: Int = ConsumerUpsellTheme.ANDROID_LIGHT.ordinal;

	// Fields -----------------------------------------------------------------------------------

	// The class is either completely default if the server content wasn't loaded
	// or completely server if it was
	private val defaultData = ConsumerUpsellDataImpl()
	private val serverData = ConsumerUpsellDataImpl()

	/**
	 * Never merges the two sets: the whole server set is used once hasServerContent is true.
	 */
	override val data: ConsumerUpsellDataImpl
		get() = synchronized(this) {
			if (hasServerContent) serverData else defaultData
		}

	// Properties ----------------------------------------------------------------------------------------

	override val hasContent: Boolean
		get() = synchronized(this) { hasServerContent || hasDefaultContent }

	override val showContent: Boolean
		get() = accounts.get().hasMeshAccount().not()

	/**
	 * Empty strings count as missing. For example, server "" and default "Go" returns "Go", and if
	 * both are empty the localized string is used. The next two properties follow the same chain.
	 */
	override val upsellTitle: String?
		get() = synchronized(this) {
			var str: String? = if (hasServerContent) serverData.upsellTitle else null
			if (str.isNullOrEmpty() && hasDefaultContent)
				str = defaultData.upsellTitle
			if (str.isNullOrEmpty())
				str = languageManager.optString("options_consumer_upsell")
			str
		}

	override val upsellSubtitle: String?
		get() = synchronized(this) {
			var str: String? = if (hasServerContent) serverData.upsellSubtitle else null
			if (str.isNullOrEmpty() && hasDefaultContent)
				str = defaultData.upsellSubtitle
			if (str.isNullOrEmpty())
				str = languageManager.optString("options_consumer_upsell_desc")
			str
		}

	override val seldezoWorkDescription: String?
		get() = synchronized(this) {
			var str: String? = if (hasServerContent) serverData.seldezoWorkDescription else null
			if (str.isNullOrEmpty() && hasDefaultContent)
				str = defaultData.seldezoWorkDescription
			if (str.isNullOrEmpty())
				str = languageManager.optString("add_account_atwork_info")
			str
		}

	override val isFetchingServerContent: Boolean
		get() = synchronized(this) { fetchingServerContent }

	// Public methods -----------------------------------------------------------------------------

	override fun loadContent(synchronous: Boolean) {
		// Read before taking the lock because it is only passed on to the server request.
		val customization = customizations.get().provideCurrent()
		var shouldLoadDefault = false
		var shouldFetchServer = false
		synchronized(this) {
			val triggerUpdate = needsReload
			// Reloads the default set when a reload was requested, or when it is neither loaded
			// nor loading, which happens after a failed read.
			if (triggerUpdate || (!hasDefaultContent && !isLoadingDefaultContent)) {
				shouldLoadDefault = true
			}

			shouldFetchServer = true
			// Refetches unless nothing changed and the server content is loaded or in flight
			// within a day. For example, a stored time of 1,000 gives an expiry of 86,401,000, so
			// any earlier "now" skips the fetch.
			if (!triggerUpdate && (hasServerContent || fetchingServerContent)) {
				val now = TimeHelper.getServerSystemTime()
				val expiry =
					config.optLong("consumerUpsellContentLoadTime") + CONTENT_CACHE_EXPIRATION_TIME_MS
				// Check if the local cache has expired
				if (expiry > now) shouldFetchServer = false
			}
			// Cleared inside the lock so that a concurrent call does not trigger a second reload.
			needsReload = false
		}

		if (shouldLoadDefault) {
			// Clearing first is required because loadFromJson appends to the existing lists.
			clearDefaultData()
			loadDefaultContent(synchronous)
		}

		if (shouldFetchServer) {
			// Reset the fetching time
			clearServerData()
			loadContentFromServer(customization)
			// The stored time is what the expiry check above compares against on later calls.
			config.putLong(
				"consumerUpsellContentLoadTime",
				TimeHelper.getServerSystemTime()
			)
		}
	}

	/**
	 * The image type comes only from the name's suffix. For example, "logo.svg" is an SVG, and a
	 * name with any other ending is ignored.
	 */
	override fun loadImageIntoImageView(imageName: String, imageView: ImageView) {
		var type: ImageExtensionType
		if (imageName.endsWith("svg"))
			type = ImageExtensionType.SVG
		else if (imageName.endsWith("png"))
			type = ImageExtensionType.PNG
		else
			return
		var serverSource: String? = null
		// While server content is active, a name missing from cachedImages returns here without
		// trying bundled resources.
		synchronized(this) {
			if (hasServerContent) {
				if (cachedImages?.contains(imageName) != true)
					return
				serverSource = cachedImages?.get(imageName)
			}
		}
		try {
			// SVG data is Base64-decoded to bytes for the image loader, while PNG data goes to
			// UiHelper.decodeBase64Bitmap.
			if (serverSource != null) {
				when (type) {
					ImageExtensionType.SVG -> imageLoader.setDrawable(imageView, Base64.decode(serverSource), null)
					ImageExtensionType.PNG -> imageView.setImageBitmap(
						UiHelper.decodeBase64Bitmap(
							serverSource!!))
				}
				return
			}
		} catch (e: Throwable) {
			logger.writeError("(UPSELL) Failed to load cached SVG image $imageName", e)
			// The file may be corrupted so continue trying to read from the local file
		}
		synchronized(this) {
			if (hasDefaultContent)
				// Returns only when the default set has no image list; a name that is absent from
				// the list still goes on to the resource lookup.
				defaultData.imageNames?.contains(imageName) ?: return
		}
		// For example, "hero.png" becomes "hero".
		val drawableName = imageName.substringBeforeLast(".")
		try {
			when (type) {
				ImageExtensionType.SVG -> {
					imageLoader.setDrawable(imageView, drawableName, null)
				}
				ImageExtensionType.PNG -> {
					// getIdentifier returns 0 for an unknown name, and getDrawable then throws,
					// which is logged below.
					imageView.setImageDrawable(
						ContextCompat.getDrawable(
							appContext, appContext.resources.getIdentifier(
								drawableName,
								RAW_RESOURCE_TYPE,
								appContext.packageName
							)
						)
					)
				}
			}
		} catch (e: Throwable) {
			logger.writeError("(UPSELL) Failed to load resource image $imageName", e)
		}
	}

	/**
	 * Only flags a reload; the content is reloaded on the next loadContent call. For example, a
	 * cached locale "en" and a current locale "de" trigger invalidate().
	 */
	override fun update() {
		if (hasContent) {
			val locale = languageManager.locale.nonEmptyOrNull()
			if (locale != null) {
				val theme = if (config.lightTheme.value.isLight)
					ConsumerUpsellTheme.ANDROID_LIGHT.ordinal
				else
					ConsumerUpsellTheme.ANDROID_DARK.ordinal
				if (StringHelper.compareStrings(locale, cachedLocale) != 0 || theme != cachedTheme)
					invalidate()
			}
		}
	}

	// Internal methods --------------------------------------------------------------------------

	private fun invalidate() {
		synchronized(this) {
			needsReload = true
		}
	}

	private fun clearDefaultData() {
		synchronized(this) {
			hasDefaultContent = false
			isLoadingDefaultContent = false
			defaultData.reset()
		}
	}

	/**
	 * Also drops the cached images and the locale and theme of the last request.
	 */
	private fun clearServerData() {
		synchronized(this) {
			hasServerContent = false
			fetchingServerContent = false
			serverData.reset()
			cachedImages = null
			cachedLocale = null
			cachedTheme = ConsumerUpsellTheme.ANDROID_LIGHT.ordinal
		}
	}

	/**
	 * A null JSON only clears the fetching flag and leaves hasServerContent as it was, which is
	 * false right after clearServerData.
	 */
	private fun applyServerContent(json: JSONObject?) {
		try {
			synchronized(this) {
				if (json == null) {
					fetchingServerContent = false
					return
				}
				serverData.loadFromJson(json)
				hasServerContent = true
				fetchingServerContent = false
			}
		} catch (e: Throwable) {
			logger.writeError("(UPSELL) Failed to fetch the server upsell content from JSON", e)
		}
	}

	/**
	 * The map is created on the first image, and a repeated name overwrites the earlier data.
	 */
	private fun putCachedImage(name: String, imageData: String) {
		synchronized(this) {
			var images = cachedImages
			if (images == null) {
				images = mutableMapOf()
				cachedImages = images
			}
			images[name] = imageData
		}
	}

	/**
	 * The flag is set before the work starts so that concurrent loadContent calls see the load as
	 * pending. Synchronous loads run on the caller's thread, and other loads run through
	 * powerManager.runAsync.
	 */
	fun loadDefaultContent(synchronous: Boolean) {
		synchronized(this) {
			isLoadingDefaultContent = true
		}
		if (synchronous) {
			readDefaultContent()
			return
		}
		powerManager.runAsync(
				{
					readDefaultContent()
				},
				"load consumer upsell content"
		)
	}

	private fun readDefaultContent() {
		try {
			// Only the first entry listed in the folder is read.
			val assets = appContext.assets?.list(ASSET_FOLDER)
			// There should only be one default set of content, so pick the first one
			if (assets.isNullOrEmpty()) {
				synchronized(this) {
					isLoadingDefaultContent = false
				}
				logger.writeError("(UPSELL) Failed to load the default upsell content from JSON (empty folder)")
				return
			}
			val json =
				JSONObject(UiHelper.readAssetText(appContext, "$ASSET_FOLDER/${assets.get(0)}"))
			synchronized(this) {
				defaultData.loadFromJson(json)
				hasDefaultContent = true
				isLoadingDefaultContent = false
			}
			// Let the Android UI know to update the upsell content
			val client = Environment.getClient()
			client?.sendEvent(EventImpl(127))
		} catch (e: Throwable) {
			// Clearing the flag on any failure lets a later loadContent retry the default load.
			synchronized(this) {
				isLoadingDefaultContent = false
			}
			logger.writeError("(UPSELL) Failed to load the default upsell content from JSON", e)
		}
	}

	/**
	 * Returns early when offline or when there is no locale, leaving fetchingServerContent unset.
	 */
	private fun loadContentFromServer(customization: Customization) {
		if (!NetworkInfoImpl.getInstance().isConnected)
			return
		val cachedLocale = languageManager.locale.nonEmptyOrNull()
		if (cachedLocale == null)
			return
		val cachedTheme = if (config.lightTheme.value.isLight)
			ConsumerUpsellTheme.ANDROID_LIGHT.ordinal
		else
			ConsumerUpsellTheme.ANDROID_DARK.ordinal
		val model = SystemUtils.getModel()
		synchronized(this) {
			// The locale and theme are recorded before the request is sent so that update() can
			// detect a change while it is in flight.
			this.cachedLocale = cachedLocale
			this.cachedTheme = cachedTheme
			fetchingServerContent = true
		}
		// Tick count used only for the durations in the log messages.
		val startTime = TimeHelper.getTickCount()
		val listener = object : HttpClientListenerAdapter() {
			override fun onHttpError(sender: HttpClient?, error: Int, message: String?, data: Array<ByteArray>?) {
				logger.writeError("(UPSELL) Failed to receive content data in ${TimeHelper.getTickCount() - startTime} ms ($error; $message)")
				applyServerContent(null)
			}

			override fun onHttpSuccess(sender: HttpClient?, data: Array<ByteArray>?) {
				if (data == null) {
					logger.writeError("(UPSELL) Failed to receive data in ${TimeHelper.getTickCount() - startTime} ms")
					applyServerContent(null)
					return
				}
				try {
					// An empty body makes the JSONObject constructor throw, and the catch below
					// then reports a failed fetch.
					val str = StringUtils.fromUtf8(data) ?: ""
					val json = JSONObject(str)
					applyServerContent(json)
					// Each item should contain the image name
					val content = json.optJSONArray("content")
					val len = content?.length() ?: 0
					// One image request is issued per item with a non-empty "image" name, each
					// with its own listener. The update event is sent once the requests are
					// issued, whether or not any image has arrived by then.
					for (i in 0 until len) {
						val item = content?.optJSONObject(i)
						if (item != null) {
							val imageName = item.optString("image")
							if (imageName.isNotEmpty()) {
								val startTimeImage = TimeHelper.getTickCount()
								val imageListener = object : HttpClientListenerAdapter() {
									override fun onHttpError(sender: HttpClient?, error: Int, message: String?, data: Array<ByteArray>?) {
										logger.writeError("(UPSELL) Failed to receive image data in ${TimeHelper.getTickCount() - startTimeImage} ms ($error; $message)")
									}

									override fun onHttpSuccess(sender: HttpClient?, data: Array<ByteArray>?) {
										if (data == null) {
											logger.writeError("(UPSELL) Failed to receive image data in ${TimeHelper.getTickCount() - startTimeImage} ms")
											return
										}
										try {
											// The chunks are joined and Base64-encoded so that the
											// image can be stored as a string and decoded later in
											// loadImageIntoImageView.
											val encodedImage = Base64.encodeBytes(ArrayUtils.join(data))
											putCachedImage(imageName, encodedImage)
										} catch (e: Throwable) {
											// If the content cannot be downloaded or cached, it is ok
										}
									}
								}
								consumerUpsellImageProvider.get().requestImage(customization, imageName, imageListener)
							}
						}
					}
					// Let the Android UI know to update the upsell content
					val client = Environment.getClient()
					client?.sendEvent(EventImpl(127))
				} catch (e: Throwable) {
					// If the content cannot be downloaded, it is ok
					applyServerContent(null)
				}
			}
		}
		// The theme is sent as its enum ordinal.
		consumerUpsellContentProvider.get().requestContent(customization, cachedLocale, model, cachedTheme, listener)
	}
}
