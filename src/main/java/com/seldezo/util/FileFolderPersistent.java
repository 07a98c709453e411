package com.seldezo.util;

import com.seldezo.core.PathsProvider;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The FileFolder for data kept across sessions, in the app's internal storage.
 */
public class FileFolderPersistent extends FileFolderStorage {
    @Inject
    public FileFolderPersistent(Lazy<PathsProvider> pathsProvider) {
        super(pathsProvider, "persistent");
    }
}
