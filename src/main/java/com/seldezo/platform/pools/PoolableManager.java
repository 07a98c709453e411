package com.seldezo.platform.pools;

/**
 * Creates the items of a pool and prepares them as they leave and come back.
 */
public interface PoolableManager<T extends Poolable<T>> {
	T create();

	void initialize(T item);

	void cleanUp(T item);
}
