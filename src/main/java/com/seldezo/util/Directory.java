package com.seldezo.util;

/**
 * A directory on disk addressed by path, with the file operations its users need.
 */
public interface Directory {
    void setPath(String path);

    String getPath();

    /**
     * Creates the directory (and its parents) when missing; true when it exists afterwards.
     */
    boolean create();

    boolean open();

    void close();

    /**
     * Names of the files in the directory; empty when it can't be read.
     */
    String[] list();

    boolean deleteFile(String name);

    /**
     * Total size in bytes of the files in the directory.
     */
    long getSize();

    /**
     * Deletes the directory itself; it must be empty.
     */
    boolean delete();
}
