/*
 * Opens WAV audio through native code from a file path, an Android asset or a raw resource, and
 * reads its samples as 8- or 16-bit arrays. nativeHandle is the shared state: zero means closed,
 * and every open method refuses to run while it is non-zero. After a successful native open, the
 * format values are cached in fields. Asset and resource opens keep their descriptor until close,
 * which releases both the descriptor and the native handle and resets every cached value. All
 * public methods synchronize on the instance.
 */
package com.seldezo.platform.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.seldezo.client.core.Log;

import java.io.FileDescriptor;

import javax.inject.Inject;

public class WaveFileImpl extends WaveFile {
    @Inject
    public WaveFileImpl() {}

    public static class WaveFileException extends Exception {
        public WaveFileException(String message) {
            super(message);
        }
    }

    /**
     * Succeeds only for 8- or 16-bit data with a positive rate and channel count. Any other
     * outcome, including a thrown error, closes the native handle again, so a failed call leaves
     * the object closed. The name is stored first so that failure logs can show it.
     */
    @Override
    public synchronized boolean openFile(String fileName) {
        // Check if the file is already open
        if (nativeHandle != 0) {
            return false;
        }

        // Make sure the file name is valid; we may exit prematurely if
        // this operation does not succeed
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }

        // Keep track of the file name
        this.fileName = fileName;

        // Open the file
        try {
            this.nativeHandle = nativeOpenFile(fileName);

            // Read some basic properties now that we have the audio file open
            if (nativeHandle != 0) {
                sampleSize = nativeGetSampleSize(nativeHandle);
                sampleRate = nativeGetSampleRate(nativeHandle);
                channels = nativeGetChannels(nativeHandle);
                duration = nativeGetDuration(nativeHandle);
                sampleCount = nativeGetSampleCount(nativeHandle);
            }

            // We only support WAV files with 8 or 16 bit data and positive sample
            // rates and channel counts (i.e. pretty much all WAV files)
            boolean ok = nativeHandle != 0 &&
                (this.sampleSize == 8 || this.sampleSize == 16) &&
                this.sampleRate > 0 &&
                this.channels > 0;
            if (!ok && nativeHandle != 0) {
                close();
            }
            return ok;
        }
        catch (Throwable t) {
            // If we failed to open the file for any reason we
            // close the file
            Log.writeError("(WAVE) Failed to open file " + fileName, t);
            if (nativeHandle != 0) {
                close();
            }
            return false;
        }
    }

    /**
     * On success the descriptor is kept in assetDescriptor so close can release it; when
     * openDescriptor returns false it is closed here.
     */
    @Override
    public synchronized boolean openAsset(Context context, String name) {
        if (context == null || name == null || nativeHandle != 0) {
            return false;
        }

        AssetFileDescriptor asset = null;
        try {
            asset = context.getAssets().openFd(name);
        }
        catch (Throwable e) {
            Log.writeError("(WAVE) Failed to open asset file " + name, e);
            return false;
        }

        try {
            boolean opened = openDescriptor(asset);
            if (opened) {
                assetDescriptor = asset;
            } else {
                asset.close();
            }
            return opened;
        }
        catch (Throwable e) {
            Log.writeError( "(WAVE) Failed to open asset file " + name, e);
            closeDescriptor(asset);
            return false;
        }
    }

    /**
     * Same flow as openAsset, for a resource id.
     */
    @Override
    public synchronized boolean openRawResource(Context context, int resourceId) {
        // Check if the descriptor is already open
        if (context == null || nativeHandle != 0) {
            return false;
        }

        // Open the resource
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getResources().openRawResourceFd(resourceId);
        }
        catch (Throwable t) {
            Log.writeError("(WAVE) Failed to open raw resource " + resourceId, t);
            return false;
        }

        try {
            boolean opened = openDescriptor(descriptor);
            if (opened) {
                this.assetDescriptor = descriptor;
            } else {
                closeDescriptor(descriptor);
            }
            return opened;
        }
        catch (Throwable t) {
            // If we failed to open the resource for any reason we
            // close the descriptor
            Log.writeError("(WAVE) Failed to open raw resource " + resourceId, t);
            closeDescriptor(descriptor);
            return false;
        }
    }

    /**
     * Shared by the asset and resource paths. A null descriptor throws, which the callers catch
     * and log, and a descriptor without a FileDescriptor gives false. Offset and length are passed
     * because an asset descriptor can cover a region inside a larger packaged file. Unlike
     * openFile, any non-zero handle counts as success.
     */
    private boolean openDescriptor(AssetFileDescriptor descriptor) throws WaveFileException {
        if (descriptor == null) {
            throw new WaveFileException("Null asset");
        }
        FileDescriptor fd = descriptor.getFileDescriptor();
        if (fd == null) {
            return false;
        }
        long startOffset = descriptor.getStartOffset();
        long length = descriptor.getLength();
        try {
            this.nativeHandle = nativeOpenResource(fd, startOffset, length);

            // Read some basic properties now that we have the audio file open
            if (nativeHandle != 0) {
                this.sampleSize = nativeGetSampleSize(this.nativeHandle);
                this.sampleRate = nativeGetSampleRate(this.nativeHandle);
                this.channels = nativeGetChannels(this.nativeHandle);
                this.duration = nativeGetDuration(this.nativeHandle);
                this.sampleCount = nativeGetSampleCount(this.nativeHandle);
            }

            // The sample format is not validated here
            return this.nativeHandle != 0;
        }
        catch (Throwable t) {
            Log.writeError("(WAVE) Failed to open raw resource " + resourceId, t);
            if (nativeHandle != 0) {
                close();
            }
            return false;
        }
    }

    /**
     * Swallows close errors so that cleanup inside a failure path cannot throw.
     */
    private static void closeDescriptor(AssetFileDescriptor descriptor) {
        try {
            descriptor.close();
        }
        catch (Throwable t) {
            // Ignore.
        }
    }

    @Override
    public synchronized int getChannels() {
        return this.channels;
    }

    @Override
    public synchronized int getSampleSize() {
        return this.sampleSize;
    }

    @Override
    public synchronized int getSampleRate() {
        return this.sampleRate;
    }

    @Override
    public synchronized int getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Returns at most maxSampleCount samples, or null when closed, on error or on an empty read,
     * so callers see those three cases alike.
     */
    @Override
    public synchronized byte[] read8BitData(int maxSampleCount) {
        // Check if the file is already open
        if (nativeHandle == 0) {
            return null;
        }

        try {
            var data = nativeRead8BitData(nativeHandle, maxSampleCount);
            return data != null && data.length > 0 ? data : null;
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same contract as read8BitData, for 16-bit samples.
     */
    @Override
    public synchronized short[] read16BitData(int maxSampleCount) {
        // Check if the file is already open
        if (nativeHandle == 0) {
            return null;
        }

        try {
            var data = nativeRead16BitData(nativeHandle, maxSampleCount);
            return data != null && data.length > 0 ? data : null;
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Each step checks its own state, so calling it on a closed object changes nothing. Format
     * values are zeroed before the native close, so they read 0 even if that close throws.
     */
    @Override
    public synchronized void close() {
        // Close the native file
        if (nativeHandle != 0) {
            // Reset native state
            sampleSize = 0;
            sampleRate = 0;
            channels = 0;
            duration = 0;
            sampleCount = 0;

            try {
                nativeClose(nativeHandle);
            }
            catch (Throwable t) {
                Log.writeError("(WAVE) Failed to close stream " + (fileName != null ? fileName : resourceId), t);
            }
            nativeHandle = 0;
        }
        if (assetDescriptor != null) {
            closeDescriptor(assetDescriptor);
            assetDescriptor = null;
        }

        // Reset instance state
        resourceId = 0;
        fileName = null;
    }

    @Override
    public synchronized int getDuration() {
        return duration;
    }

    private native int nativeOpenResource(Object fd, long startOffset, long length);

    private native int nativeGetSampleSize(int handle);

    private native int nativeGetSampleRate(int handle);

    private native int nativeGetChannels(int handle);

    private native int nativeGetDuration(int handle);

    private native int nativeGetSampleCount(int handle);

    private native byte[] nativeRead8BitData(int handle, int maxSampleCount);

    private native short[] nativeRead16BitData(int handle, int maxSampleCount);

    private native int nativeOpenFile(String fileName);

    private native void nativeClose(int handle);

    /**
     * Native handle; 0 means no file is open.
     */
    private int nativeHandle;
    private int sampleSize;
    private int sampleRate;
    private int channels;
    private int duration;
    private int sampleCount;
    private String fileName;
    private int resourceId;
    /**
     * Held for the life of an asset or resource open, then closed and cleared by close.
     */
    private AssetFileDescriptor assetDescriptor;
}
