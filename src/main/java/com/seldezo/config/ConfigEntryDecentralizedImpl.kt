package com.seldezo.config

import com.seldezo.core.PersistingStorage

/**
 * An abstract implementation of a decentralized config entry that holds observers and gives an
 * empty default [configure] implementation.
 */
abstract class ConfigEntryDecentralizedImpl<T> : ConfigEntryDecentralized<T> {

    /** Observers. */
    private val observers = mutableListOf<ConfigEntryObserver>()

    /** Notify all observers about an entry change. */
    fun notifyObservers() =
        synchronized(observers) {
            // The lock is held while callbacks run, so other threads cannot add or remove
            // observers until every observer has been notified.
            observers.forEach { observer -> observer.onConfigEntryChanged(generic) }
        }

    override fun addObserver(observer: ConfigEntryObserver) =
        synchronized(observers) {
            // Duplicates are skipped, so each observer is notified once per change.
            if (!observers.contains(observer)) {
                observers.add(observer)
            }
        }

    override fun deleteAllObservers() =
        synchronized(observers) {
            observers.clear()
        }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        synchronized(observers) {
            observers.remove(observer)
        }
    }

    /**
     * This entry has no separately stored local value to remove.
     */
    override fun removeLocalValue() {
        // An empty body.
    }

    /**
     * A decentralized entry never has a server-side value.
     */
    override fun getServerEntryExists(): Boolean = false

    /**
     * The local value is always reported as present.
     */
    override fun getLocalEntryExists(): Boolean = true

    override fun configure(config: Config) {
        // An empty body.
    }

    /**
     * This stays null until the storage is assigned from outside.
     */
    private var entryStorage: PersistingStorage? = null

    override fun getStorage(): PersistingStorage? = entryStorage

    override fun setStorage(storage: PersistingStorage?) {
        entryStorage = storage
    }
}
