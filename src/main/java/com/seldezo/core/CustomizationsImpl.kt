package com.seldezo.core

import android.content.Context

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.network.HttpClient
import com.seldezo.platform.CustomizationMesh
import com.seldezo.platform.CustomizationStock
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase
import com.seldezo.utils.InvalidCustomization

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider

/**
 * Access to the customized configuration.
 */
class CustomizationsImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val accounts: Lazy<Accounts>,
    private val storage: Lazy<PersistingStorage>,
    private val logger: Logger,
    private val config: Config,
    private val uiManager: UiManager,
    private val httpClientFactory: Provider<HttpClient>,
    private val normalizeSeldezoWorkUrl: NormalizeSeldezoWorkUrlUseCase
) : Customizations {
    companion object {
        // The storage key for the server config
        private const val serversKey: String = "servers"
    }

    /**
     * Cached result of buildDefault(). Null means it is rebuilt on the next provideDefault(),
     * which is how setCustomDefaultConfig() forces a reload.
     */
    private var defaultCustomization: Customization? = null
    private var consumerCustomization: Customization? = null

    /**
     * A missing key yields an empty string, which buildDefault() treats the same as having no
     * stored server config.
     */
    private fun loadServersConfig(): String {
        return storage.get().getString(serversKey) ?: ""
    }

    private fun buildDefault(): Customization {
        val config: String = loadServersConfig()
        // With no stored config, the default is the shared consumer customization, so
        // provideDefault() and provideConsumer() return the same instance. Otherwise a mesh is
        // built from the stored text, with `true` as its last argument.
        return when (config.length) {
            0 -> provideConsumer()
            else -> CustomizationMesh(
                context,
                this.config,
                uiManager,
                logger,
                httpClientFactory,
                normalizeSeldezoWorkUrl,
                config,
                true
            )
        }
    }

    /**
     * Builds a new instance on every call and caches nothing. It passes `false` where
     * buildDefault() passes `true`.
     */
    override fun createFromConfig(serverConfig: String?): Customization {
        return CustomizationMesh(
            context,
            config,
            uiManager,
            logger,
            httpClientFactory,
            normalizeSeldezoWorkUrl,
            serverConfig,
            false
        )
    }

    override val isCustomConfigInUse: Boolean
        /**
         * Returns whether we are using a custom server configuration.
         *
         * @return `true` if a custom server configuration is in use.
         */
        get() {
            // Only checks that the key is present. setCustomDefaultConfig() removes the key for
            // null or empty input, so it never stores an empty value.
            return storage.get().entryExists(serversKey)
        }

    /**
     * Returns the customization descriptor for the consumer client.
     *
     * @return The customization descriptor for the consumer client.
     */
    override fun provideConsumer(): Customization {
        // Created once and then reused for the life of this object.
        var c: Customization? = consumerCustomization
        if (c == null) {
            c = CustomizationStock()
            consumerCustomization = c
        }
        return c
    }

    /**
     * Returns the current customization descriptor.
     * If the current account's customization is not valid,
     * returns the default customization descriptor.
     *
     * @return The current customization descriptor.
     */
    override fun provideCurrent(): Customization {
        // A valid customization on the current account takes priority. Otherwise the stored server
        // config decides, through provideDefault().
        val customConfigFromOtherNetworks: Customization = accounts.get().current.customization
        return if (customConfigFromOtherNetworks.isValid()) customConfigFromOtherNetworks else provideDefault()
    }

    /**
     * Returns the default customization descriptor.
     * It is built from the stored server configuration on first use.
     *
     * @return The default customization descriptor.
     */
    override fun provideDefault(): Customization {
        var c: Customization? = defaultCustomization
        if (c == null) {
            c = buildDefault()
            defaultCustomization = c
        }
        return c
    }

    /**
     * Returns the invalid customization descriptor.
     *
     * @return The invalid customization descriptor.
     */
    override fun provideInvalid(): Customization {
        return InvalidCustomization
    }

    override fun setCustomDefaultConfig(config: String?) {
        // Null or empty input removes the key, so isCustomConfigInUse becomes false and the next
        // default falls back to the consumer customization.
        if (config.isNullOrEmpty()) {
            storage.get().remove(serversKey)
            logger.write("(OEM) Unlocking app config")
        } else {
            storage.get().put(serversKey, config)
            logger.write("(OEM) Locking app config")
        }
        // Force reloading the customization.
        defaultCustomization = null
    }
}
