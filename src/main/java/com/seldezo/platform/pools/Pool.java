package com.seldezo.platform.pools;

/**
 * A pool of reusable items. It is not synchronized; callers lock it.
 */
public interface Pool<T extends Poolable<T>> {
	T acquire();

	void release(T item);
}
