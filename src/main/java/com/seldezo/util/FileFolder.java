package com.seldezo.util;

/**
 * A folder of files that caches and logs keep their data in.
 */
public interface FileFolder {
    /**
     * True when the folder has a path and exists or can be created.
     */
    boolean valid();

    boolean open();

    void close();

    String getPath();

    /**
     * Private folders belong to the app alone; other files may be found in a shared one.
     */
    boolean isPrivate();

    String[] list();

    String getFullFilePath(String name);

    long getFileSize(String name);

    /**
     * Writes a new file of that name, replacing an old one.
     */
    boolean createFile(String name, byte[] data);

    /**
     * Writes a new file of that name from the pieces, one after the other, replacing an old one.
     */
    boolean createFile(String name, byte[][] data);

    boolean renameFile(String name, String newName);

    boolean deleteFile(String name);
}
