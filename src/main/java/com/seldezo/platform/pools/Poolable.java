package com.seldezo.platform.pools;

/**
 * An item kept in a pool; free items are linked through the next-poolable reference.
 */
public interface Poolable<T> {
	T getNextPoolable();

	void setNextPoolable(T value);
}
