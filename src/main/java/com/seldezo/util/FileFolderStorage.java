package com.seldezo.util;

import com.seldezo.core.PathsProvider;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * A FileFolder on a directory of the disk. Injected, it is the folder of the log files in the
 * app's internal storage, resolved when first used.
 */
public class FileFolderStorage extends DirectoryImpl implements FileFolder {
    static final String LOGS_DIR = "logs";

    private final boolean privateFolder;
    private Lazy<PathsProvider> pathsProvider;
    private String subDir;

    public FileFolderStorage(String path, boolean privateFolder) {
        this.privateFolder = privateFolder;
        setPath(path);
    }

    @Inject
    public FileFolderStorage(Lazy<PathsProvider> pathsProvider) {
        this(pathsProvider, LOGS_DIR);
    }

    FileFolderStorage(Lazy<PathsProvider> pathsProvider, String subDir) {
        this.privateFolder = true;
        this.pathsProvider = pathsProvider;
        this.subDir = subDir;
    }

    @Override
    public synchronized String getPath() {
        Lazy<PathsProvider> paths = pathsProvider;
        if (paths != null) {
            String path = paths.get().getInternalStoragePath(subDir);
            if (path != null) {
                pathsProvider = null;
                setPath(path);
            }
        }
        return super.getPath();
    }

    @Override
    protected File getDir() {
        String path = getPath();
        return path.isEmpty() ? null : new File(path);
    }

    @Override
    public boolean valid() {
        return create();
    }

    @Override
    public boolean isPrivate() {
        return privateFolder;
    }

    @Override
    public String getFullFilePath(String name) {
        File f = getFile(name);
        return f == null ? "" : f.getAbsolutePath();
    }

    @Override
    public boolean createFile(String name, byte[] data) {
        File f = getFile(name);
        if (f == null || data == null || !create()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(f, false)) {
            out.write(data);
            return true;
        } catch (Throwable ignored) {
            f.delete();
            return false;
        }
    }

    @Override
    public boolean createFile(String name, byte[][] data) {
        File f = getFile(name);
        if (f == null || data == null || !create()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(f, false)) {
            for (byte[] piece : data) {
                if (piece != null) {
                    out.write(piece);
                }
            }
            return true;
        } catch (Throwable ignored) {
            f.delete();
            return false;
        }
    }

    @Override
    public boolean renameFile(String name, String newName) {
        File from = getFile(name);
        File to = getFile(newName);
        try {
            return from != null && to != null && from.isFile() && from.renameTo(to);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
