package com.seldezo.client.history;

/**
 * Converts a history kept in an older storage format before the history opens its storage. It
 * runs on the history's loading thread, before the index, data and image storages are opened;
 * HistoryMigrateFactory picks the migration a history needs, if any.
 */
public interface HistoryMigrate {

    /**
     * Migrates the stored history; a failure is logged and leaves the history to start empty.
     */
    void run();
}
