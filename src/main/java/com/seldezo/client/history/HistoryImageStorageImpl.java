/*
 * Saves history item images as separate files in an "images" folder under the base path, with up
 * to two files per item: a full image and a thumbnail. Each file name joins the item timestamp,
 * zero-padded to 10 digits, the item id, and a "-1" suffix for a thumbnail or "-0" for a full
 * image. init must run before open, and saveImage, deleteImage, clear and getImage do nothing, or
 * return null or 0, until open has created the directory. clear and delete remove only files whose
 * names match that pattern.
 */
package com.seldezo.client.history;

import com.seldezo.history.HistoryImageData;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.platform.FileImpl;
import com.seldezo.util.Bool;
import com.seldezo.util.Directory;
import com.seldezo.util.DirectoryImpl;
import com.seldezo.util.FileHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.File;
import com.seldezo.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class HistoryImageStorageImpl implements HistoryImageStorage {

	@Inject
	public HistoryImageStorageImpl()
	{
	}

    private static final String DIRECTORY_NAME = "images";
    private static final int TIMESTAMP_LENGTH = 10;
    private static final int ID_LENGTH = 32;

    private String basePath;
    /**
     * Set by open and null until it succeeds; the public operations read it into a local variable
     * before using it.
     */
    private Directory directory;

	// INITIALIZATION

    /**
     * Closes the directory and invalidates the directory object.
     */
    public void closeDirectory() {
        Directory d = directory;
        // The field is cleared before close so isDirectoryOpen reports false from that point on.
        directory = null;
        if (d != null) {
            d.close();
        }
    }

    /**
     * Returns {@code true} if the directory referencing object is not null.
     * @return {@code true} if the directory referencing object is not null.
     */
    public boolean isDirectoryOpen() {
        return directory != null;
    }
	
	@Override
	public void init(String basePath) {
		this.basePath = basePath;
	}
	
	@Override
	public void open() {
		FileImpl.createFolder(basePath);
		directory = new DirectoryImpl();
		directory.setPath(basePath + DIRECTORY_NAME);
		// If the folder cannot be created, directory stays null and the storage behaves as closed.
		if (!directory.create()) {
			directory = null;
		}
	}
	
	@Override
	public void delete() {
		deleteStorage(basePath);
	}

    @Override
    public void clear() {
        Directory d = directory;
        if (d == null) {
            return;
        }
        // Other files in the folder are left in place.
        for (String file : d.list()) {
            if (isImageFileName(file)) {
                d.deleteFile(file);
            }
        }
    }

	// SAVE

	@Override
	public Map<String, Bool> saveImage(HistoryItem item, byte[] image, byte[] thumbnail) {
        if (directory == null || (image == null && thumbnail == null)) {
        	return null;
        }

        Map<String, Bool> res = new HashMap<String, Bool>();
        // The thumbnail is saved first. Each path maps to true for a thumbnail and false for a
        // full image, and failed saves are left out, so the map may be empty.
        if (thumbnail != null) {
        	String path = saveImage(item, thumbnail, true);
        	if (path != null) {
        		res.put(path, new Bool(true));
        	}
        }
        
        if (image != null) {
        	String path = saveImage(item, image, false);
        	if (path != null) {
        		res.put(path, new Bool(false));
        	}
        }
        
        return res;
	}
	
	@Override
	public void deleteImage(HistoryItemImage item) {
		Directory d = directory;
		if (d == null) {
			return;
		}
		// Both variants are removed, whichever of them exist.
		d.deleteFile(buildFileName(item, true));
		d.deleteFile(buildFileName(item, false));
	}

    @Override
    public long getSize() {
        Directory d = directory;
        return d != null ? d.getSize() : 0;
    }

    // LOAD

	@Override
	public HistoryImageData getImage(HistoryItem item, boolean thumbnail) {
        Directory d = directory;
        if (d == null) {
            return null;
        }

        String path = FileHelper.getPath(d.getPath(), buildFileName(item, thumbnail));
        File f = new FileImpl(path, 0); // Read mode
        if (!f.isValid()) {
        	return null;
        }
        int l = f.length();
        // Empty files are treated as missing, as are files that return fewer bytes than their
        // length.
        if (l <= 0) {
            f.close();
            return null; // Empty file
        }
        byte[] buf = Algorithms.createByteArray(l);
        int r = f.read(buf, 0, buf.length);
        f.close();
        if (r != l) {
            return null; // Not enough data read
        }
        // The third argument is the large flag, the opposite of thumbnail.
        return new HistoryImageData(item.getId(), buf, !thumbnail, path);
	}

	@Override
	public boolean loadImage(HistoryItem message, boolean large, HistoryImageEvents observer) {
    	// A large request loads the full image, and a small one loads the thumbnail.
    	HistoryImageData result = getImage(message, !large);
    	if (result == null) {
    		return false; // Fails
    	}
    	observer.onHistoryItemImageReady(result.getId(), result.getData(), result.getLarge(), result.getPath());
    	return true;
	}
	
	// PRIVATE METHODS
    
    private void deleteStorage(String basePath) {
        // Uses its own directory object, so delete works whether or not open was called.
        DirectoryImpl directory = new DirectoryImpl();
        directory.setPath(basePath + DIRECTORY_NAME);
        directory.open();
        for (String file : directory.list()) {
            if (isImageFileName(file)) {
                directory.deleteFile(file);
            }
        }
        directory.delete();
        directory.close();
    }
    
    private String saveImage(HistoryItem historyItem, byte[] data, boolean thumbnail) {
        String path = FileHelper.getPath(directory.getPath(), buildFileName(historyItem, thumbnail));
        File f = new FileImpl(path, 1); // Writable mode
        if (!f.isValid()) {
            return null;
        }
        boolean success = false;
        // Truncating first stops a shorter new image from leaving old trailing bytes behind.
        f.truncate(0); // We always will re-write current files
        int r = f.write(data);
        if (data.length == r) {
            f.flush();
            success = true;
        }
        f.close();
        if (!success) {
        	// A short write deletes the file so no partial image remains under that name.
        	FileImpl.deleteFile(path);
            return null;
        }
        return path;
	}
	
	private String buildFileName(HistoryItem historyItem, boolean thumbnail) {
        int timestampLength = TIMESTAMP_LENGTH;
        StringBuilder builder = new StringBuilder();
        String timestamp = Long.toString(historyItem.getTimestamp());
        // Pads to 10 digits; for example timestamp 12345 with a thumbnail gives
        // "0000012345-<id>-1".
        if (timestamp.length() < timestampLength) {
            for (int i = 0; i < timestampLength - timestamp.length(); ++i) {
                builder.append("0");
            }
        }
        builder.append(timestamp)
                .append("-")
                .append(historyItem.getId())
                .append(thumbnail ? "-1" : "-0");
        return builder.toString();
	}
	
    private boolean isImageFileName(String fileName) {
        if (fileName != null) {
            int ix = fileName.indexOf('-');
            // A valid name has at least 10 characters before its first dash, then exactly 32 id
            // characters, a dash, and one final character. Both ranges must also pass
            // StringHelper.isHexRange.
            if (ix < TIMESTAMP_LENGTH || fileName.length() - 1 - ix - 2 != ID_LENGTH
                    || !StringHelper.isHexRange(fileName, 0, ix) || !StringHelper.isHexRange(fileName, ix + 1, ID_LENGTH)
                    || fileName.charAt(ix + ID_LENGTH + 1) != '-') {
                return false;
            }
            char ch = fileName.charAt(ix + ID_LENGTH + 2);
            // The final character must be '0' for a full image or '1' for a thumbnail.
            return ch == '0' || ch == '1';
        }
        return false;
    }

}
