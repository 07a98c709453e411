package com.seldezo.platform.history;

import com.seldezo.client.history.HistoryImpl;
import com.seldezo.client.history.HistoryMigrate;
import com.seldezo.core.Logger;

/**
 * Picks the migration a history needs before its storage is opened. The SQLite index and the
 * data storage are the only formats this platform writes, so there is nothing to migrate and
 * create returns null.
 */
public class HistoryMigrateFactory {
    private final Logger logger;

    public HistoryMigrateFactory(Logger logger) {
        this.logger = logger;
    }

    public HistoryMigrate create(HistoryImpl history) {
        return null;
    }
}
