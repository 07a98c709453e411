package com.seldezo.history;

/**
 * The history data file: item records written one after another, up to a maximum size, and read
 * back by offset.
 */
public interface HistoryDataStorage {
	void init(String basePath);

	boolean isValid();

	boolean isOpened();

	void delete();

	void open(int maxSize);

	void close();

	void checkValid();

	void clear();

	void flush();

	/**
	 * Starts a record and returns its offset.
	 */
	int beginWrite();

	int write(byte[] d);

	void endWrite();

	boolean read(byte[] d, int offset, int size);

	boolean hasData(int offset, int size);

	int getSize();

	boolean setMaxSize(int value);
}
