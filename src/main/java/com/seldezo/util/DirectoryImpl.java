package com.seldezo.util;

import java.io.File;

public class DirectoryImpl implements Directory {
    private String path = "";

    @Override
    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    @Override
    public String getPath() {
        return path;
    }

    protected File getDir() {
        return path.isEmpty() ? null : new File(path);
    }

    protected File getFile(String name) {
        File dir = getDir();
        if (dir == null || name == null || name.isEmpty()) {
            return null;
        }
        return new File(dir, name);
    }

    @Override
    public boolean create() {
        File dir = getDir();
        if (dir == null) {
            return false;
        }
        try {
            return dir.isDirectory() || dir.mkdirs();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean open() {
        return create();
    }

    /**
     * Nothing is held open between the file operations, so there is nothing to release.
     */
    @Override
    public void close() {
    }

    @Override
    public String[] list() {
        File dir = getDir();
        String[] names = null;
        try {
            if (dir != null) {
                names = dir.list();
            }
        } catch (Throwable ignored) {
        }
        return names == null ? new String[0] : names;
    }

    @Override
    public boolean deleteFile(String name) {
        File f = getFile(name);
        try {
            return f != null && f.isFile() && f.delete();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public long getSize() {
        long size = 0;
        for (String name : list()) {
            size += getFileSize(name);
        }
        return size;
    }

    public long getFileSize(String name) {
        File f = getFile(name);
        try {
            return f != null && f.isFile() ? f.length() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    @Override
    public boolean delete() {
        File dir = getDir();
        try {
            return dir != null && dir.delete();
        } catch (Throwable ignored) {
            return false;
        }
    }
}
