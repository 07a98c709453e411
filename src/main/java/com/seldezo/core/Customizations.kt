package com.seldezo.core

/**
 * Gives the customization (network) for the current account, the defaults and the ones made
 * from a downloaded configuration; see CustomizationsImpl.
 */
interface Customizations {
    val isCustomConfigInUse: Boolean

    fun createFromConfig(serverConfig: String?): Customization

    fun provideConsumer(): Customization

    fun provideCurrent(): Customization

    fun provideDefault(): Customization

    fun provideInvalid(): Customization

    fun setCustomDefaultConfig(config: String?)
}
