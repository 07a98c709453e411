/*
 * Keeps history bytes in one file, "data" under the base path, as a ring buffer. A 4-byte
 * little-endian header at offset 0 holds the next write position, and records fill the bytes from
 * offset 4 up to capacity. When a record passes capacity, the rest of it wraps back to offset 4.
 * Call init, then open, then beginWrite, write and endWrite for each record, and read with the
 * offsets beginWrite returned. The header is saved to disk only by flush and close.
 */
package com.seldezo.client.history;

import com.seldezo.history.HistoryDataStorage;
import com.seldezo.platform.FileImpl;
import com.seldezo.utils.File;

import javax.inject.Inject;

public class HistoryDataStorageImpl implements HistoryDataStorage {

	/**
	 * The data file header.
	 */
	public static class Header {

		/**
		 * A new header points just past itself, at offset 4, so the first record never overwrites
		 * the header.
		 */
		private Header() {
			position = getLength();
		}
		
		/**
		 * Returns header length in bytes.
		 * @return the header length
		 */
		public int getLength() {
			return 4;
		}
		
		/**
		 * Writes the header to the file at the current position.
		 * @param file The target file
		 */
		public void writeTo(File file) {
			// Stores position little-endian; for example 0x01020304 becomes bytes 04 03 02 01.
			buffer[0] = (byte)(position & 0x000000FF);
			buffer[1] = (byte)((position & 0x0000FF00) >> 8);
			buffer[2] = (byte)((position & 0x00FF0000) >> 16);
			buffer[3] = (byte)((position & 0xFF000000) >> 24); 
			file.write(buffer, 0, getLength());
		}
		
		/**
		 * Reads the header from the file at the current position.
		 * @param file The target file.
		 */
		public void readFrom(File file) {
			// On a short read the stored position is ignored and writing restarts at offset 4.
			if (file.read(buffer, 0, 4) != 4) {
				position = getLength();
				return;
			}
            // The & 0xFF masks undo byte sign extension, so each byte adds 0 to 255.
            position = (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24); 
		}
		
		/**
		 * Resets the header content.
		 */
		public void reset() {
			// Only the in-memory copy is reset; the file keeps its old header until the next flush
			// writes this one.
			buffer[0] = buffer[1] = buffer[2] = buffer[3] = 0;
			position = getLength();
		}

		/**
		 * The current write position.
		 */
		public int position;
	
		private final byte[] buffer = new byte[4];		
	}
	
	@Inject
	public HistoryDataStorageImpl()
	{
	}

	/**
	 * The name is appended to basePath with no separator, so basePath must already end with one.
	 */
	private static final String fileName = "data";
	private static final int minSize = 16 * 1024 * 1024; // Min size: 16 MB
	private static final int maxSize = 1024 * 1024 * 1024; // Max size: 1024 MB

    private File file;
    private final Header header = new Header();
    private int capacity;
    /**
     * Highest file offset ever written, used by getSize and setMaxSize to tell how much data
     * exists.
     */
    private int dataSize;
    private String basePath;
    private boolean valid = true;
	
	// INITIALIZATION

	@Override
	public void init(String basePath) {
		this.basePath = basePath;
	}
	
	@Override
	public boolean isValid() {
		return valid;
	}
	
	@Override
	public boolean isOpened() {
		return file != null;
	}
	
	@Override
	public void delete() {
		FileImpl.deleteFile(basePath + fileName);
	}
	
	@Override
	public void open(int maxSize) {
		
		if (basePath == null) {
			return;
		}
		
        // Clamps the requested size; for example open(1000) gives a capacity of 16777216.
        if (maxSize < minSize) {
        	maxSize = minSize;
        } else if (maxSize > HistoryDataStorageImpl.maxSize) {
        	maxSize = HistoryDataStorageImpl.maxSize;
        }

        capacity = maxSize;
		FileImpl.createFolder(basePath);
		loadFile();
	}
	
	@Override
	public void close() {
        // Flush must run while the field is still set, because flush does nothing once file is
        // null.
        flush();
        File f = this.file;
        this.file = null;
        if (f != null) {
            f.close();
        }
	}

	@Override
	public void checkValid() {
        File f = file;
        if (f == null) {
            valid = false;
            return;
        }
        f.checkValid();
        valid = f.isValid();
	}

	private void loadFile() {
		// Reopening clears a false result left by an earlier checkValid, even when the file then
		// fails to open.
		valid = true;
		if (file != null) {
			return;
		}
		
		if (basePath == null) {
			return;
		}
		
		File f = new FileImpl(basePath + fileName, 1); // Writable mode
		if (!f.isValid()) {
			return;
		}
		
		file = f;
		
		int l = file.length();
		// The header is read only when the file holds more than 4 bytes; otherwise the position
		// stays at 4.
		if (l > header.getLength()) {
			header.readFrom(file);
		}
		
		// A file larger than capacity, for example after the maximum size was lowered, is cut back
		// before dataSize is taken.
		if (l > capacity) {
			f.truncate(capacity);
		}
		
	    dataSize = f.length();
		// Clamps a stored position into the range 4 to capacity, so a damaged or oversized header
		// cannot send writes outside the ring.
		header.position = Math.max(header.getLength(), Math.min(header.position, capacity));
	}
	
	// WRITE AND READ

	@Override
	public void clear() {
        File f = file;
        if (!valid || f == null) {
            return;
        }
		f.seek(0);
		f.truncate(0);
		header.reset();
		f.flush();
		dataSize = 0;
	}
	
	@Override
	public void flush() {
        File f = file;
        if (!valid || f == null) {
        	return;
        }
        // Rewrites the header at offset 0, so a later loadFile resumes writing where this session
        // stopped.
        f.seek(0);
        header.writeTo(f);
		f.flush();
	}

	@Override
	public int beginWrite() {
        File f = file;
		if (f == null) {
			return 0;
		}
		f.seek(header.position);
		return header.position;
	}

	@Override
	public int write(byte[] d) {
		File f = file;
		if (f == null) {
            return 0;
        }
		
		if (d == null) {
            return 0;
        }
		
		int len = d.length;

		int overflow = 0;
		// Example with capacity 100 and position 96: writing 10 bytes gives an overflow of 6, so 4
		// bytes go at offset 96 and 6 bytes at offset 4, ending with position 10.
		if (header.position + len > capacity) {
			overflow = header.position + len - capacity;
		}
		
		int l = len - overflow;		
		int t = f.write(d, 0, l);
		if (t != l) {
			// A short first write returns 0 and leaves position unchanged.
			return 0;
		}
		
		header.position += t;
		if (dataSize < header.position) {
			dataSize = header.position;
		}
		
		if (overflow > 0) {
			header.position = header.getLength();
			f.seek(header.position);
			l = f.write(d, l, overflow);
			header.position += l;
			t += l;
		} 
		
		if (dataSize < header.position) {
			dataSize = header.position;
		}
		
		return t;
	}

	@Override
	public void endWrite() {
        File f = file;
		if (f != null) { // No check for validity here!
			f.flush();
		}
	}
	
	@Override
	public boolean read(byte[] d, int offset, int size) {

        if (d == null ||offset < 0|| size < 1) {
        	return false;
        }

        File f = file;
        if (f == null) {
            return false;
        }

        // Maps an offset onto the ring. With capacity 100, offset 100 becomes (96 % 96) + 4 = 4,
        // and offset 50 stays 50.
        int start = (offset - header.getLength()) % (capacity - header.getLength()) + header.getLength();
        int end = start + size;

        int overflow = 0;
        // With capacity 100, reading 10 bytes at start 95 gives an overflow of 5: 5 bytes come
        // from offset 95 and 5 from offset 4.
        if (end > capacity) {
            overflow = end - capacity;
        }

        // Refuses a read whose first part runs past the bytes actually in the file.
        if (end - overflow > f.length()) {
            return false;
        }

        if (overflow > start) {
            return false;
        }

        int l = size - overflow;
        f.seek(start);
        f.read(d, 0, l);

        if (overflow > 0) {
            f.seek(header.getLength());
            f.read(d, l, overflow);
        }

        return true;
	}

	@Override
	public boolean hasData(int offset, int size) {
		if (offset < 0 || size <= 0) {
			return false;
		}
		// The answer depends only on capacity, not on what has been written.
		return offset + size <= capacity;
	}

	@Override
	public int getSize() {
		File f = file;
		if (f == null) {
			return 0;
		}
		int r = dataSize;
		// A file that holds only the 4-byte header counts as empty.
		if (r <= header.getLength()) {
			return 0;
		}
		return r;
	}
	
	@Override
	public boolean setMaxSize(int value) {
        if (value < minSize) {
        	value = minSize;
        } else if (value > maxSize) {
        	value = maxSize;
        }

        // Capacity cannot drop below the data already stored; the file itself is not truncated
        // here.
        if (value < dataSize) {
        	return false;
        }
        
        capacity = value;
		return true;
	}

}
