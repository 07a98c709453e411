package com.seldezo.ui.talk.accessories

import com.seldezo.config.Config

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Сохраняет выбранное устройство вывода звука (адрес и имя) в **Config**.
 */
@Singleton
class AudioOutputDevicePersister @Inject constructor(
    private val config: Config,
) {

    /**
     * Сохраняет адрес и имя устройства.
     */
    fun save(address: String, name: String) {
        // A blank address is still written, but load then reports nothing saved.
        config.putString(addressKey, address)
        config.putString(nameKey, name)
    }

    /** Прочитать сохраненное устройство; null, если адрес не задан или пуст. */
    fun load(): Remembered? = config.optString(addressKey)?.takeIf { it.isNotBlank() }?.let { address ->
        val name = config.optString(nameKey) ?: ""
        // A missing name still yields a device with an empty name; only the address decides.
        Remembered(address, name)
    }

    /** Очистить Config. */
    fun clear() {
        config.putString(addressKey, null)
        config.putString(nameKey, null)
    }

    data class Remembered(val addressText: String, val nameText: String)

    private companion object {
        /**
         * Renaming these keys loses values already stored.
         */
        const val addressKey = "accessoryStickyDualRoleAddress"
        const val nameKey = "accessoryStickyDualRoleName"
    }
}
