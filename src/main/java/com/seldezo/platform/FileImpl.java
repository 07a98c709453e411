/*
 * Wraps a RandomAccessFile behind the File interface so that callers get status values instead of
 * exceptions. The constructor opens the path read-only or read-write. It leaves the handle null
 * when opening fails or the file is too long for an int length, and isValid reports on that
 * handle. Each operation copies the handle into a local first and returns -1, 0 or false when it
 * is null or the call throws. close and checkValid clear the handle, after which the object stays
 * invalid, and static helpers create folders and delete files by path.
 */
package com.seldezo.platform;

import com.seldezo.client.core.Log;
import com.seldezo.utils.File;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileImpl implements File {

    /*
     * File
     */
    
    private String path;
    /**
     * Null means closed or never opened, and every instance method tests for this before use.
     */
    private RandomAccessFile file;
    
    public FileImpl(String path, int mode) {
        this.path = path;
        // Mode 1 opens the file for writing
        String attrs = (mode == 1) ? "rw" : "r";
        try {
            file = new RandomAccessFile(path, attrs);
            
            // Files whose length doesn't fit in an int are rejected.
            try {
                // A length up to Integer.MAX_VALUE keeps the file open. A longer file, or a
                // failure while reading its length, falls through and is closed.
                if (file.length() <= Integer.MAX_VALUE)
                    return;
            }
            catch (IOException ignored) {
            }
            
            try {
                file.close();
            }
            catch (IOException ignored) {
            }

            // A null handle makes isValid false, and all later operations then fail without
            // throwing.
            file = null;
        }
        catch (Throwable ex) {
            // Opening errors are logged, and the handle stays null.
            Log.writeError("Error opening file", ex);
        }
    }

    public static boolean createFolder(String path) {
        if (path == null)
            return false;
        try {
            java.io.File file = new java.io.File(path);
            // mkdirs returns false when the folder already exists, so an existing directory still
            // counts as success. An existing regular file at the path does not.
            if (!file.mkdirs()) {
                if (file.isDirectory() && file.exists())
                    return true;
                Log.writeErrorEntry("Error creating folder");
                return false;
            }
            else {
                return true;
            }
        }
        catch (Throwable ex) {
            Log.writeError("Error opening folder", ex);
            return false;
        }
    }

    @Override
    public boolean isValid() {
        return file != null;
    }

    @Override
    public void checkValid() {
        // Closes the handle when the path no longer exists on disk, so a deleted file turns
        // invalid.
        if (file != null)
            if (!new java.io.File(path).exists())
                close();
    }
    
    @Override
    public void close() {
        RandomAccessFile f = file;
        if (f == null)
            return;
        try {
            f.close();
        }
        catch (Throwable ignored) {
        }
        // Cleared even if closing threw, so a second close does nothing.
        file = null;
    }
    
    @Override
    public int read(byte[] bytes, int off, int len) {
        RandomAccessFile f = file;
        if (f == null)
            return -1;
        try {
            // Returns the byte count, or -1 at end of file. An exception also gives -1, so callers
            // cannot tell the two apart.
            return f.read(bytes, off, len);
        }
        catch (Throwable ignored) {
            return -1;
        }
    }
    
    @Override
    public int write(byte[] bytes) {
        if (bytes != null)
            return write(bytes, 0, bytes.length);
        return 0;
    }
    
    @Override
    public int write(byte[] bytes, int off, int len) {
        RandomAccessFile f = file;
        if (f == null)
            return 0;
        try {
            f.write(bytes, off, len);
            // Reports all len bytes as written when no exception occurs. A failure gives 0.
            return len;
        }
        catch (Throwable ignored) {
            return 0;
        }
    }
    
    @Override
    public boolean truncate(long size) {
        RandomAccessFile f = file;
        if (f == null)
            return false;
        try {
            f.setLength(size);
            return true;
        }
        catch (Throwable ignored) {
            return false;
        }
    }
    
    @Override
    public boolean seek(int position) {
        RandomAccessFile f = file;
        if (f == null)
            return false;
        try {
            // Taking an int limits seeking to the same range as the length check in the
            // constructor.
            f.seek((long)position);
            return true;
        }
        catch (Throwable ignored) {
            return false;
        }
    }
    
    @Override
    public int length() {
        RandomAccessFile f = file;
        if (f == null)
            return 0;
        try {
            // The constructor rejected files longer than Integer.MAX_VALUE, so the cast holds for
            // lengths checked there.
            return (int)f.length();
        }
        catch (Throwable ignored) {
            return 0;
        }
    }

    @Override
    public void flush() {
        RandomAccessFile f = file;
        if (f != null)
            try {
                // Syncs the file descriptor, forcing written data to the device. Failures are
                // ignored.
                f.getFD().sync();
            }
            catch (Throwable ignored) {
            }
    }

    public static boolean deleteFile(String path) {
        try {
            // Any exception, such as one from a null path, yields false.
            return new java.io.File(path).delete();
        }
        catch (Throwable ex) {
            return false;
        }
    }
}
